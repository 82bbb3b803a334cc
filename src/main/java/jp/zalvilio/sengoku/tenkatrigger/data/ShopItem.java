/*
 * Holds one shop product row: a store product ID, display text, category, image, a preformatted
 * price string and the list of goods a purchase grants. Unlike the other master rows it holds a
 * mutable List, so a clone shares that list with its source until a new list is set on one of
 * them.
 */
package jp.zalvilio.sengoku.tenkatrigger.data;

import java.util.List;

/**
 * ショップマスタ(shop_item_master)の1件分。
 */
public class ShopItem implements Cloneable {

	/** 商品ID */
	private int item_id;
	/** ストアの商品ID */
	private String product_id;
	/** 表示名 */
	private String display_name;
	/** 説明文 */
	private String comment;
	/** カテゴリ */
	private int category;
	/** 画像名 */
	private String image;
	/** 価格表示 */
	private String price;
	/** 購入で得られるアイテム (DBでは goods_1/value_1 ～ goods_3/value_3) */
	private List<GoodsItem> goods;

	public int getItem_id() {
		return item_id;
	}
	public void setItem_id(int item_id) {
		this.item_id = item_id;
	}
	public String getProduct_id() {
		return product_id;
	}
	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}
	public String getDisplay_name() {
		return display_name;
	}
	public void setDisplay_name(String display_name) {
		this.display_name = display_name;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public int getCategory() {
		return category;
	}
	public void setCategory(int category) {
		this.category = category;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	/**
	 * May return null when no list has been set, since the field has no initial value.
	 */
	public List<GoodsItem> getGoods() {
		return goods;
	}
	/**
	 * Stores the caller's list reference as is, so later changes to that list show through
	 * getGoods and through any clone made while this list was set.
	 */
	public void setGoods(List<GoodsItem> goods) {
		this.goods = goods;
	}

	/**
	 * Shallow copy. The goods list is shared with the original; the DB reader sets a new list on
	 * each copy.
	 */
	@Override
	public ShopItem clone() {
		ShopItem item = null;
		try { item = (ShopItem)super.clone(); } catch (CloneNotSupportedException e) {}
		return item;
	}
}

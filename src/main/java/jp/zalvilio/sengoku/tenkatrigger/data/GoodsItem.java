/*
 * Pairs an item ID with a count; a ShopItem holds a list of these to say what one purchase grants.
 */
package jp.zalvilio.sengoku.tenkatrigger.data;

/**
 * ショップ商品1件に含まれるアイテムと個数 (goods_master)。
 */
public class GoodsItem {

	/** アイテムID */
	private int item_id;
	/** 個数 */
	private int value;

	public int getItem_id() {
		return item_id;
	}
	public void setItem_id(int item_id) {
		this.item_id = item_id;
	}
	public int getValue() {
		return value;
	}
	public void setValue(int value) {
		this.value = value;
	}
}

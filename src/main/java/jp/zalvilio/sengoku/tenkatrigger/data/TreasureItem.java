package jp.zalvilio.sengoku.tenkatrigger.data;

/**
 * 宝マスタ(treasure_master)の1件分。
 */
public class TreasureItem implements Cloneable {

	/** 財宝ID */
	private int item_id;
	/** 財宝名 */
	private String name;
	/** 財宝名の読み */
	private String r_name;
	/** 説明文 */
	private String comment;
	/** 価格 */
	private int price;
	/** レアリティ */
	private int rarity;
	/** カテゴリ */
	private int category;
	/** バージョン */
	private int version;

	public int getItem_id() {
		return item_id;
	}
	public void setItem_id(int item_id) {
		this.item_id = item_id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getR_name() {
		return r_name;
	}
	public void setR_name(String r_name) {
		this.r_name = r_name;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public int getPrice() {
		return price;
	}
	public void setPrice(int price) {
		this.price = price;
	}
	public int getRarity() {
		return rarity;
	}
	public void setRarity(int rarity) {
		this.rarity = rarity;
	}
	public int getCategory() {
		return category;
	}
	public void setCategory(int category) {
		this.category = category;
	}
	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}

	/**
	 * Shallow copy. Every field is an int or an immutable String, so the copy shares no mutable
	 * state with the original.
	 */
	@Override
	public TreasureItem clone() {
		TreasureItem item = null;
		try { item = (TreasureItem)super.clone(); } catch (CloneNotSupportedException e) {}
		return item;
	}
}

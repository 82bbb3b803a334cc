package jp.zalvilio.sengoku.tenkatrigger.data;

/**
 * アイテムマスタ(item_master)の1件分。
 */
public class Item implements Cloneable {

	/** アイテムID */
	private int item_id;
	/** アイテム名 */
	private String name;
	/** カテゴリ (1:秘伝の書) */
	private int category;
	/** 効果の値 */
	private int value;
	/** 説明文 */
	private String comment;
	/** 画像名 */
	private String image;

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
	public int getCategory() {
		return category;
	}
	public void setCategory(int category) {
		this.category = category;
	}
	public int getValue() {
		return value;
	}
	public void setValue(int value) {
		this.value = value;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * Shallow copy. Every field is an int or an immutable String, so the copy shares no mutable
	 * state with the original.
	 */
	@Override
	public Item clone() {
		Item item = null;
		try { item = (Item)super.clone(); } catch (CloneNotSupportedException e) {}
		return item;
	}
}

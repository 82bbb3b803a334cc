package jp.zalvilio.sengoku.tenkatrigger.data;

/**
 * スキルマスタ(skill_master)の1件分。
 */
public class SkillItem implements Cloneable {

	/** スキルID */
	private int item_id;
	/** スキル名 */
	private String name;
	/** 説明文 */
	private String comment;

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
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * Shallow copy. Every field is an int or an immutable String, so the copy shares no mutable
	 * state with the original.
	 */
	@Override
	public SkillItem clone() {
		SkillItem item = null;
		try { item = (SkillItem)super.clone(); } catch (CloneNotSupportedException e) {}
		return item;
	}
}

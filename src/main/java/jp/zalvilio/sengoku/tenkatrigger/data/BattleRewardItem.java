package jp.zalvilio.sengoku.tenkatrigger.data;

/**
 * 報酬マスタ(battle_reward_master)の1件分。
 */
public class BattleRewardItem implements Cloneable {

	/** 報酬ID */
	private int item_id;
	/** 報酬の中身のID (アイテムIDまたは武将ID) */
	private int reward_id;
	/** 数 */
	private int num;
	/** 報酬の種類 */
	private int type;
	/** バージョン */
	private int version;

	public int getItem_id() {
		return item_id;
	}
	public void setItem_id(int item_id) {
		this.item_id = item_id;
	}
	public int getReward_id() {
		return reward_id;
	}
	public void setReward_id(int reward_id) {
		this.reward_id = reward_id;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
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
	public BattleRewardItem clone() {
		BattleRewardItem item = null;
		try { item = (BattleRewardItem)super.clone(); } catch (CloneNotSupportedException e) {}
		return item;
	}
}

/*
 * Read-only data for one battle event, a character ID with its level and maximum HP, filled only
 * by Gson.
 */
package jp.zalvilio.sengoku.tenkatrigger.model;

/**
 * 合戦イベントの内容。EventLogItem.battle_event としてGsonで受け取る。
 */
public class BattleEvent {

	/** 武将ID */
	private int character_id;
	/** レベル */
	private int level;
	/** 最大体力 */
	private int max_hp;

	public int getCharacter_id() {
		return character_id;
	}
	public int getLevel() {
		return level;
	}
	public int getMax_hp() {
		return max_hp;
	}
}

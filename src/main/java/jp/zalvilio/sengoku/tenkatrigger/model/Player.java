/*
 * Read-only record of one owned character: its ID, number of copies held, level and a release time
 * kept as an unparsed string.
 */
package jp.zalvilio.sengoku.tenkatrigger.model;

/**
 * プレイヤーが持つ武将1件分。PlayerValue.characters / Characters.value としてGsonで受け取る。
 */
public class Player {

	/** 武将ID */
	private int character_id;
	/** 所持数 */
	private int stock;
	/** レベル */
	private int level;
	/** 捕虜の解放日時 */
	private String remove_time;

	public int getCharacter_id() {
		return character_id;
	}
	public int getStock() {
		return stock;
	}
	public int getLevel() {
		return level;
	}
	public String getRemove_time() {
		return remove_time;
	}
}

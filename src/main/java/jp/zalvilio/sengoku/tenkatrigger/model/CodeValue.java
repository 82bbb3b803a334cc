/*
 * Read-only result of a code entry: a result code and what was granted, where item_id names an
 * item or a character depending on item_type.
 */
package jp.zalvilio.sengoku.tenkatrigger.model;

/**
 * コード入力の結果。CodeItem.value としてGsonで受け取る。
 */
public class CodeValue {

	/** 結果 */
	private int result;
	/** 獲得したものの種類 */
	private int item_type;
	/** 獲得したアイテムIDまたは武将ID */
	private int item_id;
	/** 獲得した数 */
	private int item_num;

	public int getResult() {
		return result;
	}
	public int getItem_type() {
		return item_type;
	}
	public int getItem_id() {
		return item_id;
	}
	public int getItem_num() {
		return item_num;
	}
}

/*
 * Holds one advisor event: a lottery country ID, an evaluation kept as a numeric string, a comment
 * and a hint. Unlike most response classes here, it has setters as well as getters.
 */
package jp.zalvilio.sengoku.tenkatrigger.model;

/**
 * 軍師イベントの内容。EventLogItem.tips_event としてGsonで受け取る。
 */
public class TipsEvent {

	/** 抽選の国ID */
	private int lot_country_id;
	/** 評価 (数値の文字列) */
	private String result;
	/** コメント */
	private String comment;
	/** ヒント */
	private String hint;

	public int getLot_country_id() {
		return lot_country_id;
	}
	public void setLot_country_id(int lot_country_id) {
		this.lot_country_id = lot_country_id;
	}
	/**
	 * The result is a string, so callers must parse it to compare it as a number.
	 */
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getHint() {
		return hint;
	}
	public void setHint(String hint) {
		this.hint = hint;
	}
}

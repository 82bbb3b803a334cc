/*
 * Read-only entry of a battle log. Every field, including the event ID and timestamp, stays a
 * string as received, with no parsing.
 */
package jp.zalvilio.sengoku.tenkatrigger.online.data;

/**
 * 合戦ログ1件分。BattleLogValue.log / BattleSortieValue.log の要素としてGsonで受け取る。
 */
public class BattleLog {

	/** アイコン画像名 */
	private String image;
	/** 状態 */
	private String status;
	/** メッセージ */
	private String message;
	/** イベントID */
	private String event_id;
	/** 日時 */
	private String datetime;

	public String getImage() {
		return image;
	}
	public String getStatus() {
		return status;
	}
	public String getMessage() {
		return message;
	}
	public String getEvent_id() {
		return event_id;
	}
	public String getDatetime() {
		return datetime;
	}
}

/*
 * Read-only holder for one tip; with no setters, its private fields are filled only by Gson.
 */
package jp.zalvilio.sengoku.tenkatrigger.data;

/**
 * Tipsの1件分。Data4L.tips としてGsonで受け取る。
 */
public class TipsItem {

	/** メッセージ (書式文字列の場合がある) */
	private String message;
	/** 種類 (0:ランダム表示用) */
	private int type;
	/** 副種類 */
	private int subtype;

	public String getMessage() {
		return message;
	}
	public int getType() {
		return type;
	}
	public int getSubtype() {
		return subtype;
	}
}

package jp.zalvilio.sengoku.tenkatrigger.model;

/**
 * お知らせ1件分。Data4L.information としてGsonで受け取るほか、クライアント側でも作ってキューに積む。
 */
public class Information implements Cloneable {

	/** お知らせID (負の値はクライアントが作るお知らせ) */
	private int item_id;
	/** 武将ID (または実績ID) */
	private int character_id;
	/** 有効フラグ */
	private int enable;
	/** 開始日時 */
	private String start_date;
	/** 終了日時 */
	private String end_date;
	/** タイトル */
	private String title;
	/** 本文 */
	private String message;
	/** リンク先 (空文字はリンクなし) */
	private String url;

	public int getItem_id() {
		return item_id;
	}
	public void setItem_id(int item_id) {
		this.item_id = item_id;
	}
	public int getCharacter_id() {
		return character_id;
	}
	public void setCharacter_id(int character_id) {
		this.character_id = character_id;
	}
	public int getEnable() {
		return enable;
	}
	public String getStart_date() {
		return start_date;
	}
	public String getEnd_date() {
		return end_date;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Shallow copy. Every field is an int or an immutable String, so the copy shares no mutable
	 * state with the original.
	 */
	@Override
	public Information clone() {
		Information item = null;
		try { item = (Information)super.clone(); } catch (CloneNotSupportedException e) {}
		return item;
	}
}

package jp.zalvilio.sengoku.tenkatrigger.data;

/**
 * 期間限定戦場マスタ(event_field_master)の1件分。共通項目はFieldItemCommonが持ち、
 * ここには期間限定戦場だけの列を置く。
 */
public class EventFieldItem extends FieldItemCommon implements Cloneable {

	/** クリア済みか否か */
	private int is_clear;
	/** 開始日時 */
	private String start_date;
	/** 終了日時 */
	private String end_date;
	/** 開催曜日 */
	private String day_week;
	/** 有効フラグ */
	private int enable;
	/** 戦場アイコンの色 */
	private int color_img;
	/** 表示番号 */
	private int number;
	/** 出陣に必要なクリア済み戦場ID (0:条件なし) */
	private int need_clear_field;

	public int getIs_clear() {
		return is_clear;
	}
	public void setIs_clear(int is_clear) {
		this.is_clear = is_clear;
	}
	public String getStart_date() {
		return start_date;
	}
	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}
	public String getEnd_date() {
		return end_date;
	}
	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}
	public String getDay_week() {
		return day_week;
	}
	public void setDay_week(String day_week) {
		this.day_week = day_week;
	}
	public int getEnable() {
		return enable;
	}
	public void setEnable(int enable) {
		this.enable = enable;
	}
	public int getColor_img() {
		return color_img;
	}
	public int getNumber() {
		return number;
	}
	public int getNeed_clear_field() {
		return need_clear_field;
	}

	/**
	 * Shallow copy. Every field is an int or an immutable String, so the copy shares no mutable
	 * state with the original.
	 */
	@Override
	public EventFieldItem clone() {
		EventFieldItem item = null;
		try { item = (EventFieldItem)super.clone(); } catch (CloneNotSupportedException e) {}
		return item;
	}
}

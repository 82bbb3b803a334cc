/*
 * Holds one row of the limited-time or item lottery master as plain fields with getters and
 * setters. It also has two fields that the master lacks and that are filled in later, so the same
 * object can serve as a row of the lottery list. clone() gives an independent copy because every
 * field is a primitive or a String.
 */
package jp.zalvilio.sengoku.tenkatrigger.data;

/**
 * 期間限定福引マスタ(event_lot_master / item_lot_master)の1件分。抽選一覧の1行にも使う。
 */
public class EventLotItem implements Cloneable {

	/** 抽選ID */
	private int item_id;
	/** 抽選名 */
	private String name;
	/** 抽選の種類ID */
	private int lot_id;
	/** 消費するアイテムID */
	private int use_item;
	/** 消費する数 */
	private int use_num;
	/** バナー画像名 */
	private String image;
	/** 開始日時 */
	private String start_date;
	/** 終了日時 */
	private String end_date;
	/** 有効フラグ */
	private int enable;
	/** 国別抽選の国ID (マスタにはなく、LotUtilが設定する) */
	private int country_id;
	/** 抽選ではない行(収集ボタン)なら1。マスタにはなく、LotUtilが設定する。 */
	private int isNotLot;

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
	public int getLot_id() {
		return lot_id;
	}
	public void setLot_id(int lot_id) {
		this.lot_id = lot_id;
	}
	public int getUse_item() {
		return use_item;
	}
	public void setUse_item(int use_item) {
		this.use_item = use_item;
	}
	public int getUse_num() {
		return use_num;
	}
	public void setUse_num(int use_num) {
		this.use_num = use_num;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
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
	public int getEnable() {
		return enable;
	}
	public void setEnable(int enable) {
		this.enable = enable;
	}
	public int getCountry_id() {
		return country_id;
	}
	public void setCountry_id(int country_id) {
		this.country_id = country_id;
	}
	/**
	 * 抽選ではない行か否か。
	 * @return 1以上なら収集ボタンの行
	 */
	public int isNotLot() {
		// Returns the raw int rather than a boolean, so callers test for 1 or more; 0, the default
		// for a field never set, marks an ordinary lottery row.
		return isNotLot;
	}
	public void setIsNotLot(int isNotLot) {
		this.isNotLot = isNotLot;
	}

	/**
	 * Shallow copy. Every field is an int or an immutable String, so the copy shares no mutable
	 * state with the original.
	 */
	@Override
	public EventLotItem clone() {
		EventLotItem item = null;
		// Because the class implements Cloneable, Object.clone does not throw here, so the empty
		// catch and the null result are not reached in practice.
		try { item = (EventLotItem)super.clone(); } catch (CloneNotSupportedException e) {}
		return item;
	}
}

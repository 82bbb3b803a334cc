package jp.zalvilio.sengoku.tenkatrigger.data;

/**
 * 国マスタ(country_master)の1件分。
 */
public class CountryItem implements Cloneable {

	/** 新日本の最初の国ID (CountryNewJapan1View) */
	private static final int NEW_JAPAN_FIRST_ID = 40;
	/** 新日本の最後の国ID (CountryNewJapan3View) */
	private static final int NEW_JAPAN_LAST_ID = 57;

	/** 国ID */
	private int item_id;
	/** 国名 */
	private String name;
	/** 説明文 */
	private String comment;
	/** 地方 */
	private int area;
	/** 国主ID */
	private int master_id;
	/** 難易度 (出陣に必要なプレイヤーレベル) */
	private int difficulty;
	/** 国の最終戦場ID */
	private int battlefield_id;
	/** バージョン */
	private int version;
	/** 戦場ボーナスのグループ */
	private int bonus_group;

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
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public int getArea() {
		return area;
	}
	public void setArea(int area) {
		this.area = area;
	}
	public int getMaster_id() {
		return master_id;
	}
	public void setMaster_id(int master_id) {
		this.master_id = master_id;
	}
	public int getDifficulty() {
		return difficulty;
	}
	public void setDifficulty(int difficulty) {
		this.difficulty = difficulty;
	}
	public int getBattlefield_id() {
		return battlefield_id;
	}
	public void setBattlefield_id(int battlefield_id) {
		this.battlefield_id = battlefield_id;
	}
	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public int getBonus_group() {
		return bonus_group;
	}
	public void setBonus_group(int bonus_group) {
		this.bonus_group = bonus_group;
	}

	/**
	 * 新日本の国か否か。新日本は国ID 40～57 (SelectCountryActivityのエリア7～9)。
	 * @param countryId 国ID
	 * @return 新日本の国ならtrue
	 */
	public static boolean isCountryUnderNewJapan(int countryId) {
		return NEW_JAPAN_FIRST_ID <= countryId && countryId <= NEW_JAPAN_LAST_ID;
	}

	/**
	 * Shallow copy. Every field is an int or an immutable String, so the copy shares no mutable
	 * state with the original.
	 */
	@Override
	public CountryItem clone() {
		CountryItem item = null;
		try { item = (CountryItem)super.clone(); } catch (CloneNotSupportedException e) {}
		return item;
	}
}

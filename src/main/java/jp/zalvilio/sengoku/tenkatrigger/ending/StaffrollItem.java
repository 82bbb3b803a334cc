package jp.zalvilio.sengoku.tenkatrigger.ending;

/**
 * スタッフロールの1行。1つの項目を使い回し、clone() を一覧に追加してから clear() する。
 */
public class StaffrollItem implements Cloneable {

	/** 行の種類 */
	private int columnType;
	/** タイトル */
	private String title;
	/** 名前 */
	private String name;
	/** 回数 */
	private int count;
	/** 国ID */
	private int countryId;
	/** 戦場ID */
	private int fieldId;
	/** 評価 */
	private int result;
	/** 順位 */
	private String rank;
	/** 武将ID */
	private int characterId;

	public int getColumnType() {
		return columnType;
	}
	public void setColumnType(int columnType) {
		this.columnType = columnType;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setCountryId(int countryId) {
		this.countryId = countryId;
	}
	public int getFieldId() {
		return fieldId;
	}
	public void setFieldId(int fieldId) {
		this.fieldId = fieldId;
	}
	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public String getRank() {
		return rank;
	}
	public void setRank(String rank) {
		this.rank = rank;
	}
	public int getCharacterId() {
		return characterId;
	}
	public void setCharacterId(int characterId) {
		this.characterId = characterId;
	}

	/**
	 * すべての項目を初期値(0 / null)に戻す。
	 */
	public void clear() {
		columnType = 0;
		title = null;
		name = null;
		count = 0;
		countryId = 0;
		fieldId = 0;
		result = 0;
		rank = null;
		characterId = 0;
	}

	/**
	 * Shallow copy. Every field is an int or an immutable String, so the copy shares no mutable
	 * state with the original.
	 */
	@Override
	public StaffrollItem clone() {
		StaffrollItem item = null;
		try { item = (StaffrollItem)super.clone(); } catch (CloneNotSupportedException e) {}
		return item;
	}
}

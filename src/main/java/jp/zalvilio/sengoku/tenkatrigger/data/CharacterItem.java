package jp.zalvilio.sengoku.tenkatrigger.data;

/**
 * 武将マスタ(character_master)の1件分。Gsonのキーとテーブルの列名はフィールド名と同じ。
 */
public class CharacterItem implements Cloneable {

	/** モブ武将のレアリティ。レアリティ名も未所持カード画像も持たない。 */
	private static final int RARITY_MOB = 0;

	/** 武将ID */
	private int item_id;
	/** 武将名 */
	private String name;
	/** 武将名の読み */
	private String r_name;
	/** 画像名 */
	private String image;
	/** 説明文 */
	private String comment;
	/** 性別 0:男 1:女 */
	private int sex;
	/** 兵種 */
	private int type;
	/** 家紋ID */
	private int crest;
	/** レアリティ 0:モブ 1:C ～ 8:SP */
	private int rarity;
	/** スキルID */
	private int skill;
	/** 財宝の数 */
	private int treasure_num;
	/** バージョン */
	private int version;
	/** 表示グループ (系統 * 10000 + ページ * 100 + 位置) */
	private int display_group;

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
	public String getR_name() {
		return r_name;
	}
	public void setR_name(String r_name) {
		this.r_name = r_name;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getCrest() {
		return crest;
	}
	public void setCrest(int crest) {
		this.crest = crest;
	}
	public int getRarity() {
		return rarity;
	}
	public void setRarity(int rarity) {
		this.rarity = rarity;
	}
	public int getSkill() {
		return skill;
	}
	public void setSkill(int skill) {
		this.skill = skill;
	}
	public int getTreasure_num() {
		return treasure_num;
	}
	public void setTreasure_num(int treasure_num) {
		this.treasure_num = treasure_num;
	}
	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public int getDisplay_group() {
		return display_group;
	}
	public void setDisplay_group(int display_group) {
		this.display_group = display_group;
	}

	/**
	 * モブ武将か否か。マスタに専用の列はなく、レアリティ0の武将をモブとして扱う
	 * (TextTable.getRarityName(0) と IconTable.ICON_SECRET_CARD[0] はどちらも空)。
	 * @return モブ武将ならtrue
	 */
	public boolean isMob() {
		return rarity == RARITY_MOB;
	}

	/**
	 * Shallow copy. Every field is an int or an immutable String, so the copy shares no mutable
	 * state with the original.
	 */
	@Override
	public CharacterItem clone() {
		CharacterItem item = null;
		try { item = (CharacterItem)super.clone(); } catch (CloneNotSupportedException e) {}
		return item;
	}
}

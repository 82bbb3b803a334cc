/*
 * Combines a character's fixed master record and its per-level growth record behind one set of
 * getters, both fetched from MasterItemManager once in the constructor. Text getters return null
 * and numeric getters return -1 when the record they read from is missing. setItem_id and setLevel
 * change only the stored numbers and never fetch again, so the name and stats keep reflecting the
 * id and level passed to the constructor.
 */
package jp.zalvilio.sengoku.tenkatrigger.model;

import android.content.Context;

import jp.zalvilio.sengoku.tenkatrigger.data.CharacterGrowItem;
import jp.zalvilio.sengoku.tenkatrigger.data.CharacterItem;
import jp.zalvilio.sengoku.tenkatrigger.data.MasterItemManager;

/**
 * キャラクターのModelクラス
 *
 */
public class CharacterModel implements Cloneable{
	private int item_id;
	private int level;

	/**
	 * Master data for item_id, fixed at construction; it may be null, which every name and
	 * attribute getter checks.
	 */
	private final CharacterItem characterItem;
	/**
	 * Growth data for the item_id and level pair given at construction; it stays the same even
	 * after setLevel.
	 */
	private final CharacterGrowItem growItem;



	/**
	 * Both lookups happen here, so the context is needed only during construction and is not kept.
	 */
	public CharacterModel(Context context, int item_id, int level) {
		this.item_id = item_id;
		this.level = level;

		characterItem = MasterItemManager.getCharacter(context, item_id);
		growItem = MasterItemManager.getCharacterGrowItem(context, item_id, level);
	}



	/**
	 * アイテムIDを取得する。
	 * @return アイテムID
	 */
	public int getItem_id() {
		return item_id;
	}
	/**
	 * アイテムIDをセットする。
	 * @param item_id 
	 */
	public void setItem_id(int item_id) {
		this.item_id = item_id;
	}

	/**
	 * レベルを取得する。
	 * @return level が返る。
	 */
	public int getLevel() {
		return level;
	}
	/**
	 * レベルをセットする。
	 * @param level
	 */
	public void setLevel(int level) {
		this.level = level;
	}


	public String getName() {
		return characterItem!=null ? characterItem.getName() : null;
	}

	public String getR_name() {
		return characterItem!=null ? characterItem.getR_name() : null;
	}

	public String getImage() {
		return characterItem!=null ? characterItem.getImage() : null;
	}

	public String getComment() {
		return characterItem!=null ? characterItem.getComment() : null;
	}

	public int getSex() {
		// -1 marks a missing master record for every numeric getter here, so callers should test
		// for it before using the value.
		return characterItem!=null ? characterItem.getSex() : -1;
	}

	public int getType() {
		return characterItem!=null ? characterItem.getType() : -1;
	}

	public int getCrest() {
		return characterItem!=null ? characterItem.getCrest() : -1;
	}

	public int getRarity() {
		return characterItem!=null ? characterItem.getRarity() : -1;
	}

	public int getSkill() {
		return characterItem!=null ? characterItem.getSkill() : -1;
	}

	public int getTreasure_num() {
		return characterItem!=null ? characterItem.getTreasure_num() : -1;
	}


	public int getHp(){
		// HP, attack, defense, luck and tension come from the growth record, so a missing growth
		// row gives -1 even when the master record exists.
		return growItem!=null ? growItem.getHp() : -1;
	}

	public int getAttack(){
		return growItem!=null ? growItem.getAttack() : -1;
	}

	public int getDefense(){
		return growItem!=null ? growItem.getDefense() : -1;
	}

	public int getLuck() {
		return growItem!=null ? growItem.getLuck() : -1;
	}

	public int getTension() {
		return growItem!=null ? growItem.getTension() : -1;
	}

	public int getVersion() {
		return characterItem!=null ? characterItem.getVersion() : -1;
	}


	/**
	 * Object.clone makes a shallow copy, so the copy shares the same characterItem and growItem
	 * objects but keeps its own item_id and level ints.
	 */
	@Override
	public CharacterModel clone() {
		CharacterModel model = null;
		try {
			model = (CharacterModel) super.clone();
		} catch (CloneNotSupportedException e) {
			// not thrown, since this class implements Cloneable
		}
		return model;
	}
}

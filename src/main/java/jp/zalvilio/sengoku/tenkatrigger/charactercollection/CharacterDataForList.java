/*
 * Wraps one owned character for the collection list. The constructor takes an item id and level
 * and fetches the matching master character record and level growth record once; the getters
 * forward to them. Name, image and other descriptive getters read the character record, the stat
 * getters read the growth record, and each falls back to null or -1 when its lookup gave null. The
 * section field carries the slot assigned by the selection screen.
 */
package jp.zalvilio.sengoku.tenkatrigger.charactercollection;

import android.content.Context;

import jp.zalvilio.sengoku.tenkatrigger.data.CharacterGrowItem;
import jp.zalvilio.sengoku.tenkatrigger.data.CharacterItem;
import jp.zalvilio.sengoku.tenkatrigger.data.MasterItemManager;

public class CharacterDataForList implements Cloneable{
	
	private int item_id;
	private int level;
	private CharacterItem characterItem;
	private CharacterGrowItem growItem;
	
	private int section;
	
	/**
	 * Lookups happen only here, so later setItem_id or setLevel calls change the stored numbers
	 * but not the records the other getters read.
	 */
	public CharacterDataForList(Context context, int item_id, int level){
		this.item_id = item_id;
		this.level = level;
		characterItem = MasterItemManager.getCharacter(context, item_id);
		growItem = MasterItemManager.getCharacterGrowItem(context, item_id, level);
	}
	
	public int getItem_id() {
		return item_id;
	}
	public void setItem_id(int item_id) {
		this.item_id = item_id;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	
	public String getName(){
		return characterItem != null ? characterItem.getName() : null;
	}
	
	public String getR_name(){
		return characterItem != null ? characterItem.getR_name() : null;
	}
	
	public String getImage(){
		return characterItem != null ? characterItem.getImage() : null;
	}
	
	public String getComment(){
		return characterItem != null ? characterItem.getComment() : null;
	}
	
	public int getSex(){
		return characterItem != null ? characterItem.getSex() : -1;
	}
	
	public int getType(){
		return characterItem != null ? characterItem.getType() : -1;
	}
	
	public int getCrest(){
		return characterItem != null ? characterItem.getCrest() : -1;
	}
	
	public int getRarity(){
		return characterItem != null ? characterItem.getRarity() : -1;
	}
	
	public int getSkill(){
		return characterItem != null ? characterItem.getSkill() : -1;
	}
	
	public int getTreasure_num(){
		return characterItem != null ? characterItem.getTreasure_num() : -1;
	}

	public int getHp() {
		return growItem != null ? growItem.getHp() : -1;
	}
	
	public int getAttack() {
		return growItem != null ? growItem.getAttack() : -1;
	}
	
	public int getDefense() {
		return growItem != null ? growItem.getDefense() : -1;
	}
	
	public int getLuck() {
		return growItem != null ? growItem.getLuck() : -1;
	}
	
	public int getTension() {
		return growItem != null ? growItem.getTension() : -1;
	}
	
	public int getVersion()	{
		return characterItem != null ? characterItem.getVersion() : -1;
	}
	
	/**
	 * Object.clone copies fields shallowly, so the copy shares the same characterItem and growItem
	 * objects, while item_id, level and section are copied as values.
	 */
	@Override
	public CharacterDataForList clone() {
		CharacterDataForList obj = null;
		try {
			obj = (CharacterDataForList)super.clone();
		} catch(CloneNotSupportedException e) {}
		return obj;
	}

	/**
	 * Holds one of the selection screen's section values: 0 unpicked, 1 front, 2 mid, 3 back.
	 */
	public int getSection() {
		return section;
	}

	public void setSection(int section) {
		this.section = section;
	}
}

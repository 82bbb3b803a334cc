/*
 * Holds one level's stats for one character from the grow master, keyed by item_id and level: hp,
 * attack, defense, luck and tension. Every field is a plain int with a getter and a setter and no
 * checks, so an unset stat reads as zero.
 */
package jp.zalvilio.sengoku.tenkatrigger.data;

/**
 * 武将育成マスタ(character_grow_master)の1件分。武将IDとレベルの組で1件になる。
 */
public class CharacterGrowItem {

	/** 武将ID */
	private int item_id;
	/** レベル */
	private int level;
	/** 体力 */
	private int hp;
	/** 攻撃力 */
	private int attack;
	/** 防御力 */
	private int defense;
	/** 運 */
	private int luck;
	/** 兵糧 */
	private int tension;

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
	public int getHp() {
		return hp;
	}
	public void setHp(int hp) {
		this.hp = hp;
	}
	public int getAttack() {
		return attack;
	}
	public void setAttack(int attack) {
		this.attack = attack;
	}
	public int getDefense() {
		return defense;
	}
	public void setDefense(int defense) {
		this.defense = defense;
	}
	public int getLuck() {
		return luck;
	}
	public void setLuck(int luck) {
		this.luck = luck;
	}
	public int getTension() {
		return tension;
	}
	public void setTension(int tension) {
		this.tension = tension;
	}
}

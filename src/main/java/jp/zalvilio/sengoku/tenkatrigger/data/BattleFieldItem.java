package jp.zalvilio.sengoku.tenkatrigger.data;

/**
 * 戦場マスタ(battle_field_master)の1件分。項目はすべてFieldItemCommonが持つ。
 */
public class BattleFieldItem extends FieldItemCommon implements Cloneable {

	/**
	 * Shallow copy. Every field is an int or an immutable String, so the copy shares no mutable
	 * state with the original.
	 */
	@Override
	public BattleFieldItem clone() {
		BattleFieldItem item = null;
		try { item = (BattleFieldItem)super.clone(); } catch (CloneNotSupportedException e) {}
		return item;
	}
}

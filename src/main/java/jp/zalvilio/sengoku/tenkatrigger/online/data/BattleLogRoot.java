/*
 * Pairs an integer result with a BattleLogValue payload; value stays null and result stays 0 until
 * set.
 */
package jp.zalvilio.sengoku.tenkatrigger.online.data;

public class BattleLogRoot {
	private int result;
	private BattleLogValue value;
	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public BattleLogValue getValue() {
		return value;
	}
	public void setValue(BattleLogValue value) {
		this.value = value;
	}
}

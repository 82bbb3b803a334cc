/*
 * Pairs an integer result with a BattleSortieValue payload, the same shape BattleLogRoot uses for
 * BattleLogValue.
 */
package jp.zalvilio.sengoku.tenkatrigger.online.data;

public class BattleSortieRoot {
	private int result;
	private BattleSortieValue value;

	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public BattleSortieValue getValue() {
		return value;
	}
	public void setValue(BattleSortieValue value) {
		this.value = value;
	}
}

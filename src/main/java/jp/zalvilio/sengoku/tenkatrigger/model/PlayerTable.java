/*
 * Pairs an integer result with a PlayerValue payload; each stays 0 or null until its setter is
 * called.
 */
package jp.zalvilio.sengoku.tenkatrigger.model;

public class PlayerTable {
	private int result;
	private PlayerValue value;
	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public PlayerValue getValue() {
		return value;
	}
	public void setValue(PlayerValue value) {
		this.value = value;
	}
}

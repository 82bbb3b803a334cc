/*
 * Pairs an integer result with a PlayerRecordValue payload; each stays 0 or null until its setter
 * is called.
 */
package jp.zalvilio.sengoku.tenkatrigger.model;

public class PlayerRecord {
	private int result;
	private PlayerRecordValue value;
	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public PlayerRecordValue getValue() {
		return value;
	}
	public void setValue(PlayerRecordValue value) {
		this.value = value;
	}
}

/*
 * Pairs an integer result with a CollaboCodeValue payload; each stays 0 or null until its setter
 * is called.
 */
package jp.zalvilio.sengoku.tenkatrigger.model;

public class CollaboCodeItem {
	private int result;
	private CollaboCodeValue value;
	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public CollaboCodeValue getValue() {
		return value;
	}
	public void setValue(CollaboCodeValue value) {
		this.value = value;
	}
}

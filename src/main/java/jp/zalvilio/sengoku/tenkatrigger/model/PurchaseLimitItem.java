/*
 * Pairs an integer result with a PurchaseLimitValue payload; each stays 0 or null until its setter
 * is called.
 */
package jp.zalvilio.sengoku.tenkatrigger.model;

public class PurchaseLimitItem {
	private int result;
	private PurchaseLimitValue value;
	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public PurchaseLimitValue getValue() {
		return value;
	}
	public void setValue(PurchaseLimitValue value) {
		this.value = value;
	}
}

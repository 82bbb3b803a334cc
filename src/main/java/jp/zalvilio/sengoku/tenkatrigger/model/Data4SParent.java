/*
 * Pairs an integer result with a Data4S payload; each stays 0 or null until its setter is called.
 */
package jp.zalvilio.sengoku.tenkatrigger.model;

public class Data4SParent {
	private int result;
	private Data4S value;

	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public Data4S getValue() {
		return value;
	}
	public void setValue(Data4S value) {
		this.value = value;
	}
}

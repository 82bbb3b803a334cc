/*
 * Pairs an integer result with a Data4L payload; each stays 0 or null until its setter is called.
 */
package jp.zalvilio.sengoku.tenkatrigger.model;

public class Data4LParent {
	private int result;
	private Data4L value;
	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public Data4L getValue() {
		return value;
	}
	public void setValue(Data4L value) {
		this.value = value;
	}
}

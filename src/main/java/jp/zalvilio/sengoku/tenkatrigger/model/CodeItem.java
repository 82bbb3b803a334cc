/*
 * Pairs an integer result with a CodeValue payload; each stays 0 or null until its setter is
 * called.
 */
package jp.zalvilio.sengoku.tenkatrigger.model;

public class CodeItem {
	private int result;
	private CodeValue value;
	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public CodeValue getValue() {
		return value;
	}
	public void setValue(CodeValue value) {
		this.value = value;
	}
}

/*
 * Plain holder of an int result and an int value, written by its setters and read by its getters
 * with no checks.
 */
package jp.zalvilio.sengoku.tenkatrigger.other;

/**
 * 汎用の結果。result と value の組で受け取る。
 */
public class Result {

	/** 結果 */
	private int result;
	/** 値 */
	private int value;

	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public int getValue() {
		return value;
	}
	public void setValue(int value) {
		this.value = value;
	}
}

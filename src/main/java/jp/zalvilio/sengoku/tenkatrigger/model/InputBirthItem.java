/*
 * Holds only a result code for the birth-date entry.
 */
package jp.zalvilio.sengoku.tenkatrigger.model;

/**
 * 生年月日入力の結果。
 */
public class InputBirthItem {

	/** 結果 */
	private int result;

	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
}

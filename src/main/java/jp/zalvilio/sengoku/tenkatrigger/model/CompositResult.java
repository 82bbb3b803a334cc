package jp.zalvilio.sengoku.tenkatrigger.model;

/**
 * 合成の結果。result と value の組で受け取る。
 */
public class CompositResult {

	/** 結果 (負の値はエラー) */
	private int result;
	/** 合成結果 */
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
}

/*
 * Holds one result code, which this class lets callers set but not read.
 */
package jp.zalvilio.sengoku.tenkatrigger.model;

/**
 * 実績取得の結果。
 */
public class LoadAchievementItem {

	/** 結果 */
	private int result;

	public void setResult(int result) {
		this.result = result;
	}
}

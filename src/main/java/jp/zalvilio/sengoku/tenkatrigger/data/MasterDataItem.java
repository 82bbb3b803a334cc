/*
 * Top-level holder that pairs a numeric result with the ValueItem carrying all master data lists,
 * both stored as plain mutable fields.
 */
package jp.zalvilio.sengoku.tenkatrigger.data;

/**
 * マスタデータ群をまとめたクラス<br>
 */
public class MasterDataItem {
	/** result */
	private int result;
	/** マスタデータの値*/
	private ValueItem value;

	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public ValueItem getValue() {
		return value;
	}
	public void setValue(ValueItem value) {
		this.value = value;
	}
}

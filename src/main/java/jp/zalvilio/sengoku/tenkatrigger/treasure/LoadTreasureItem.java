package jp.zalvilio.sengoku.tenkatrigger.treasure;

import android.util.SparseArray;

import java.util.HashMap;

import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;

/**
 * 所持財宝の取得結果。result と value(財宝IDごとの所持数)の組で受け取る。
 */
public class LoadTreasureItem {

	/** 結果 */
	private int result;
	/** 財宝IDごとの所持数 */
	private HashMap<Integer, Integer> value;

	public void setResult(int result) {
		this.result = result;
	}
	/**
	 * Like Data4L.getTreasure, each call builds a new SparseArray from the map.
	 */
	public SparseArray<Integer> getValue() {
		SparseArray<Integer> array = new SparseArray<>();
		TTGPUtility.convMapToArray(value, array);
		return array;
	}
}

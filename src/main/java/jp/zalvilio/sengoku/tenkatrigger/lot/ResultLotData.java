/*
 * Wraps a character lottery response. RootObject carries the result, and Value carries an error
 * code and the drawn character IDs, both read-only.
 */
package jp.zalvilio.sengoku.tenkatrigger.lot;

import java.util.ArrayList;

import jp.zalvilio.sengoku.tenkatrigger.model.RootObject;

/**
 * 武将抽選の結果。result と value の組で受け取る。
 */
public class ResultLotData extends RootObject<ResultLotData.Value> {

	/**
	 * 抽選結果の中身。
	 */
	public static class Value {
		/** エラーコード (負の値はエラー) */
		private int error;
		/** 引いた武将ID */
		private ArrayList<Integer> items;

		public int getError() {
			return error;
		}
		public ArrayList<Integer> getItems() {
			return items;
		}
	}
}

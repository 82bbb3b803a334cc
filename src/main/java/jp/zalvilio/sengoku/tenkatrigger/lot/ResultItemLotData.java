/*
 * Wraps an item lottery response. RootObject carries the result, and Value carries an error code
 * and the drawn items, each a list of integers.
 */
package jp.zalvilio.sengoku.tenkatrigger.lot;

import java.util.ArrayList;
import java.util.List;

import jp.zalvilio.sengoku.tenkatrigger.model.RootObject;

/**
 * アイテム抽選の結果。result と value の組で受け取る。
 */
public class ResultItemLotData extends RootObject<ResultItemLotData.Value> {

	/**
	 * 抽選結果の中身。
	 */
	public static class Value {
		/** エラーコード (負の値はエラー) */
		private int error;
		/** 引いたアイテム (1件ごとの値のリスト) */
		private ArrayList<List<Integer>> items;

		public int getError() {
			return error;
		}
		public ArrayList<List<Integer>> getItems() {
			return items;
		}
	}
}

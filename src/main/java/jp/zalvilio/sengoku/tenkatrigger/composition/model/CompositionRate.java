/*
 * Wraps the composition rate response; its Value holds the list of CompositionRateItem rows from
 * composition_rate_master.
 */
package jp.zalvilio.sengoku.tenkatrigger.composition.model;

import java.util.ArrayList;

import jp.zalvilio.sengoku.tenkatrigger.model.RootObject;

/**
 * 合成レートの取得結果。result と value の組で受け取る。
 */
public class CompositionRate extends RootObject<CompositionRate.Value> {

	/**
	 * 合成レートの中身。
	 */
	public static class Value {
		/** 合成レートマスター */
		private ArrayList<CompositionRateItem> composition_rate_master;

		public ArrayList<CompositionRateItem> getComposition_rate_master() {
			return composition_rate_master;
		}
	}
}

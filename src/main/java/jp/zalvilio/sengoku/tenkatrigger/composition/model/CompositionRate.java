package jp.zalvilio.sengoku.tenkatrigger.composition.model;

import java.util.ArrayList;

/**
 * 合成レートの取得結果。result と value の組で受け取る。
 */
public class CompositionRate {

	/** 結果 */
	private int result;
	/** 合成レート */
	private Value value;

	public void setResult(int result) {
		this.result = result;
	}
	public Value getValue() {
		return value;
	}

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

package jp.zalvilio.sengoku.tenkatrigger.model;

/**
 * 戦場1件分の戦績。PlayerRecordValue.fields の値としてGsonで受け取る。
 */
public class ResultField {

	/** クリアとみなす最低の戦績 (B) */
	private static final int RESULT_CLEARED = 2;

	/** 戦績 (2:B 3:A 4:S、1以下は未クリア) */
	private int result;
	/** 勝利数 */
	private int win_count;
	/** 敗北数 */
	private int lose_count;
	/** 撤退数 */
	private int retreat_count;

	public int getResult() {
		return result;
	}
	public int getWin_count() {
		return win_count;
	}
	public int getLose_count() {
		return lose_count;
	}
	public int getRetreat_count() {
		return retreat_count;
	}

	/**
	 * この戦場をクリア済みか否か。
	 * @return 戦績がB以上ならtrue
	 */
	public boolean isCleared() {
		return isCleared(result);
	}

	/**
	 * 戦績の値がクリア済みを表すか否か。B(2)・A(3)・S(4)がクリア、0(未挑戦)と1はクリアではない。
	 * @param result 戦績
	 * @return B以上ならtrue
	 */
	public static boolean isCleared(int result) {
		return RESULT_CLEARED <= result;
	}
}

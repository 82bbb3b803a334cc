package jp.zalvilio.sengoku.tenkatrigger.sortie.view;

/**
 * コンテンツ選択時の処理
 *
 */
public interface FieldSelectCallback {
	
	/**
	 * 詳細選択時のコールバック
	 * @param clickId クリックしたid
	 * @param detailInfo 詳細情報（FieldItem etc）
	 */
	public abstract void onDetailSelect(int clickId, Object detailInfo);

	/**
	 * 戦闘完了コールバック
	 * @param isWin true:武将側勝利
	 */
	void stageComplete(boolean isWin);

	/**
	 * バインド表示
	 * @param waitTime 表示時間(MilliSecond)
	 * @param max 最大値
	 * @param cur 現在値
	 * @param x 位置x
	 * @param y 位置y
	 */
	void showBind(int waitTime, int max, int cur, int x, int y);
}

package jp.zalvilio.sengoku.tenkatrigger.database.loadmanager;

/**
 * setMaxProgress sets the bar's upper bound. loadDataInProgress reports progress against it.
 */
public interface LoadResourceCallback {
	/**
	 * プログレスを変更.
	 *
	 * @param currentCount カウント
	 */
	public void loadDataInProgress(int currentCount);

	/**
	 * プログレスバーの最大パーセント数.
	 */
	public void setMaxProgress(int max);

	/**
	 * 終了後.
	 */
	public void switchView();
}

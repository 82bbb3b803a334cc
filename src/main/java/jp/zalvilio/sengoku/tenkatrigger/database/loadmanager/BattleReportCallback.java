/*
 * Callback invoked once a battle's result processing has finished.
 */
package jp.zalvilio.sengoku.tenkatrigger.database.loadmanager;

public interface BattleReportCallback {

	/**
	 * 戦の結果処理後に呼び出す.
	 */
	public void finishDataLoading();
}

/*
 * Receives a result object once data loading has finished.
 */
package jp.zalvilio.sengoku.tenkatrigger.database.loadmanager;

public interface RestManagerCallback {

	/**
	 * 処理終了後
	 * @param obj
	 */
	public void finishDataLoadingWithObject(Object obj);
}

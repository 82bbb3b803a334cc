package jp.zalvilio.sengoku.tenkatrigger.database.loadmanager;

/**
 * Receives RestManager's last stored result code, or 0 after cancel.
 */
public interface RestCallback {
	/**
	 * 全処理完了後に呼ばれるメソッド.
	 *
	 * @param result エラーコード
	 */
	public void complite(int result);
}

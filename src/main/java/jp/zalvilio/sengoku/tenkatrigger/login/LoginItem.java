/*
 * Read-only pair of a resource file name and its version; it has no setters.
 */
package jp.zalvilio.sengoku.tenkatrigger.login;

/**
 * ダウンロードするリソースファイル1件分。
 */
public class LoginItem {

	/** リソースのバージョン */
	private int version;
	/** リソースファイル名 */
	private String filename;

	public int getVersion() {
		return version;
	}
	public String getFilename() {
		return filename;
	}
}

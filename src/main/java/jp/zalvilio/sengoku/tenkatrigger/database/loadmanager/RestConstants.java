/*
 * Holds the settings that network code reads to reach the REST server: build flags, the response
 * timeout, user agent strings, and entry points for the live and test servers. The test server
 * entry points take their base from a system property when it is set and otherwise use a built-in
 * default. getUserAgent builds its string once from the installed package's version name and
 * caches it in a static field.
 */
package jp.zalvilio.sengoku.tenkatrigger.database.loadmanager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;

/**
 * Rest関係の定数定義をしておくクラス.
 */
public class RestConstants {

	public static final boolean IS_SERVER = true;

	/**
	 * Chooses CONNECTION_TIME_OUT: false gives 10000 ms, true gives 3000 ms.
	 */
	public static final boolean IS_DEBUG = false;

	public static final boolean IS_TARGET_DEV2 = false;

	/**レスポンスの待ち時間10000=10秒、3000=3秒*/
	public static final int CONNECTION_TIME_OUT = (IS_DEBUG ? 3000 : 10000);

	/**
	 * Tag for the version debug log in getUserAgent.
	 */
	private static final String TAG = "RestConstants";

	/**
	 * UAに含める接頭辞.
	 */
	public static final String AGENT = "Jonney-android/";

	/** テスト環境.*/
	public static final String REST_ENTRY_POINT = "http://10.10.35.95:8888/JonneyServer/rest/1.0.5/";

	/**リソース取得用のURI**/
	public static final String RESOURCE_ENTRY_POINT = "http://10.10.35.95:8888/JonneyServer/resource/";

	/** 送信ヘッダ：バージョン文字列. */
	public static final String USER_AGENT = "Jonney-android/1.0.5";

	/** クライアントバージョン文字列メンバ変数. */
	private static String userAgent;

	/**
	 * クライアントのバージョン文字列を取得する.
	 *
	 * @param context コンテキスト
	 * @return ユーザーエージェント文字列 (AGENT + バージョン名)
	 */
	public static String getUserAgent(Context context) {
		// The string is built at most once per process; if the lookup fails it stays null, so the
		// next call tries again.
		if (userAgent == null) {
			PackageManager packageManager = context.getPackageManager();
			try {
				// Only versionName is read; a version name of 1.2.3 gives AGENT followed by 1.2.3.
				PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
				userAgent = AGENT + packageInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// Logged even when the lookup failed, in which case the value is null.
			TTGPUtility.DebugLog(TAG, "client version : " + userAgent);
		}
		// Callers may receive null when the package lookup threw.
		return userAgent;
	}

	/** エンコード：ACCEPT_ENCORDING */
	public static final String ACCEPT_ENCORDING = "gzip";

	/** UIID. */
	public static final String UIID = "353501-0000-0000-0000-000000000000";

	/** 接続先. */
	public static final String TARGET_NAME = "[Live]";


	/** テストサーバー接続先. **/
	public static final String REST_ENTRY_POINT_TEST_SERVER = System.getProperty("tenkatrigger.server", "http://test-server.example") + "/rest/2.0.0/";
	/** テストサーバーリソース接続先. **/
	public static final String RESOURCE_ENTRY_POINT_TEST_SERVER = System.getProperty("tenkatrigger.server", "http://test-server.example") + "/resource/";
	/** テストサーバー 高解像度. **/
	public static final String LARGE_IMAGE_ENTRY_POINT_TEST_SERVER = System.getProperty("tenkatrigger.server", "http://test-server.example") + "/resource/png/hd/resource.png?passwd=YOUR_IMAGE_PASSWORD&file_name=";

}

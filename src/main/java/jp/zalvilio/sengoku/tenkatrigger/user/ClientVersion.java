/*
 * Reads the app's version name from PackageManager once and caches it in a static field.
 * getInstance creates the singleton lazily on its first call, and the constructor skips the lookup
 * when version is already set. If the package lookup fails, version stays null and
 * getClientVersion returns null.
 */
package jp.zalvilio.sengoku.tenkatrigger.user;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;

public class ClientVersion {

	private final static String TAG = "ClientVersion";

	private static ClientVersion instance = null;
	private static String version = null;

	private ClientVersion(Context context) {
		if (version == null) {

			PackageManager manager = context.getPackageManager();

			try {
				// 取得するパッケージ情報のフラグ
				int flags = PackageManager.GET_ACTIVITIES;

				// パッケージ情報の取得
				PackageInfo info;
				info = manager.getPackageInfo(context.getPackageName(), flags);

				version = info.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			TTGPUtility.DebugLog(TAG, "client version : " + version);

		}

	}

	public static ClientVersion getInstance(Context context) {
		if (instance == null) {
			instance = new ClientVersion(context);
		}
		return instance;
	}

	public String getClientVersion() {
		return version;
	}
}

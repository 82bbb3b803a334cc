/*
 * Gathers static helpers used across the app: gated debug logging, int and boolean settings in the
 * private "ttgp" preferences file, parsing and period checks for server date strings, text sizing,
 * storage checks, status bar notifications and GCM registration. The GCM helpers keep the
 * registration ID in the same preferences file and queue a GCMOperation on the RestManager
 * singleton to register or unregister it with the server. The class cannot be instantiated and
 * holds no mutable state of its own. Every preference write it makes ends with
 * SharedPreferences.Editor.commit.
 */
package jp.zalvilio.sengoku.tenkatrigger.common;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Debug;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.util.SparseArray;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import jp.zalvilio.sengoku.tenkatrigger.BootActivity;
import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestCallback;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestManager;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.GCMOperation;
import jp.zalvilio.sengoku.tenkatrigger.gcm.GCMManager;

/**
 * 共通の static ユーティリティ.
 * ログ出力、プリファレンス ("ttgp") の読み書き、日時、GCM登録と通知、端末の状態確認など.
 */
public class TTGPUtility {

	private static final String TAG = "TTGPUtility";

	/**
	 * ログを出す場合はtrue. false の間は DebugLog と showNativeHeap は何も出力しない.
	 */
	private static final boolean IS_LOG = false;

	/** アプリ共通のプリファレンス名 */
	private static final String PREF_NAME = "ttgp";

	/** 初めて起動したクライアントのバージョン (versionCode) を保存するキー */
	private static final String PREF_START_CLIENT_VERSION = "start_client_version";

	/** GCM登録IDを保存するキー */
	private static final String PREF_REGISTRATION_ID = "registration_id";

	/** サーバの日時文字列の書式 (例 "2000-01-31 09:00:00") */
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/** 起動に必要な外部ストレージの空き容量 (リソースのダウンロードと展開用) */
	private static final long NEED_FREE_SPACE = 50L * 1024L * 1024L;

	/** パスワードに使える文字 (半角英数字) */
	private static final Pattern PAT_PASSWORD = Pattern.compile("^[0-9a-zA-Z]+$");

	/** GCM登録要求のアクション */
	private static final String GCM_ACTION_REGISTER = "com.google.android.c2dm.intent.REGISTER";

	/** GCM登録要求の送り先パッケージ */
	private static final String GCM_PACKAGE = "com.google.android.gsf";

	/** 通知を受け取らない場合のコールバック */
	private static final RestCallback EMPTY_CALLBACK = new RestCallback() {
		// The empty complite lets startGCMOperation always pass a non-null callback when the
		// caller gives none.
		@Override
		public void complite(int result) {
		}
	};

	private TTGPUtility() {
	}

	//
	// ログ
	//

	/**
	 * デバッグログ. IS_LOG が true の時だけ出力する.
	 */
	public static void DebugLog(String tag, String message) {
		// IS_LOG is a constant, so both log methods do nothing unless it is set to true. Callers
		// still build their message strings before calling.
		if (IS_LOG) {
			Log.d(tag, message);
		}
	}

	/**
	 * ネイティブヒープの状態をログに出す. IS_LOG が true の時だけ出力する.
	 */
	public static void showNativeHeap() {
		if (IS_LOG) {
			Log.d(TAG, "NativeHeapSize : " + Debug.getNativeHeapSize()
					+ " Allocated : " + Debug.getNativeHeapAllocatedSize()
					+ " Free : " + Debug.getNativeHeapFreeSize());
		}
	}

	//
	// プリファレンス
	//

	public static int getPreferences(Context context, String key, int defValue) {
		// Returns defValue when the key is absent; a key stored with another type makes the typed
		// getter throw ClassCastException.
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getInt(key, defValue);
	}

	public static boolean getPreferences(Context context, String key, boolean defValue) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(key, defValue);
	}

	public static void putPreferences(Context context, String key, int value) {
		// commit writes to storage synchronously before returning, so a read that follows sees the
		// new value.
		SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public static void putPreferences(Context context, String key, boolean value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * 初めて起動したクライアントのバージョン (versionCode) を "start_client_version" に保存する.
	 * 保存済みの場合は何もしないので、最初に起動したバージョンが残る.
	 * 未保存の間は 0 と読まれ、旧バージョンから続けている扱いになる.
	 */
	public static void setStartClientVersion(Context context) throws PackageManager.NameNotFoundException {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// The contains check keeps the first recorded versionCode. A NameNotFoundException from
		// the package lookup propagates to the caller, and nothing is stored.
		if (!sp.contains(PREF_START_CLIENT_VERSION)) {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt(PREF_START_CLIENT_VERSION, info.versionCode);
			editor.commit();
			DebugLog(TAG, "start_client_version : " + info.versionCode);
		}
	}

	//
	// 日時
	//

	public static SimpleDateFormat getSimpleDateFormat(String pattern) {
		// SimpleDateFormat keeps mutable parse state, so a new instance per call avoids sharing
		// one formatter between threads. Locale.JAPAN fixes the locale, but the time zone is still
		// the device default.
		return new SimpleDateFormat(pattern, Locale.JAPAN);
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss" の日時文字列を端末のタイムゾーンでミリ秒に変換する.
	 * 変換できない場合 (null を含む) は 0.
	 */
	public static long getTime(String date) {
		if (date == null) {
			return 0;
		}
		try {
			// The default formatter is lenient and parses from the start without requiring the
			// whole string. For example, "2000-13-01 00:00:00" rolls over into January of the next
			// year, and trailing text after a valid date is ignored.
			return getSimpleDateFormat(DATE_FORMAT).parse(date).getTime();
		} catch (ParseException e) {
			DebugLog(TAG, "getTime : " + e.getMessage());
			return 0;
		}
	}

	/**
	 * 現在時刻が開始日時から終了日時まで (両端を含む) の間にあれば true.
	 * どちらかの日時を変換できない場合は期間外 (false).
	 */
	public static boolean checkExpiration(String start, String end) {
		long startTime = getTime(start);
		long endTime = getTime(end);
		// 0 is the failure value of getTime, so an unparsable or null date makes the period
		// invalid.
		if (startTime == 0 || endTime == 0) {
			return false;
		}
		long now = System.currentTimeMillis();
		// For example, with start "2000-01-01 00:00:00" and end "2000-01-01 23:59:59", a current
		// time of exactly 23:59:59 on that day still returns true because both ends are inclusive.
		return (startTime <= now && now <= endTime);
	}

	//
	// 配列
	//

	/**
	 * Map の内容を SparseArray に入れる. 同じキーは上書きし、SparseArray の他の要素は残す.
	 */
	public static <T> void convMapToArray(Map<Integer, T> map, SparseArray<T> array) {
		if (map == null) {
			return;
		}
		for (Map.Entry<Integer, T> entry : map.entrySet()) {
			// SparseArray.put replaces an existing value under the same key, so map entries win
			// over earlier contents.
			array.put(entry.getKey(), entry.getValue());
		}
	}

	/**
	 * 配列の要素をすべて開放する.
	 */
	public static void cleanupArray(List<?> list) {
		if (list != null) {
			list.clear();
		}
	}

	/**
	 * 配列の要素をすべて開放する.
	 */
	public static void cleanupArray(SparseArray<?> array) {
		if (array != null) {
			array.clear();
		}
	}

	//
	// 文字
	//

	/**
	 * 文字列が幅 width に収まる最大の文字サイズを返す. 上限は height.
	 * paint の文字サイズは計算に使った値に変わる.
	 */
	public static int getFontSize(String text, int width, int height, Paint paint) {
		// Starts at height and shrinks one step at a time. For example, with height 20 and width
		// 100, a text measuring 120 at size 20 is retried at 19, 18 and so on until it measures
		// 100 or less.
		int size = height;
		paint.setTextSize(size);
		// The 1 < size bound stops the loop at size 1, even when the text never fits the width.
		while (1 < size && width < paint.measureText(text)) {
			size--;
			paint.setTextSize(size);
		}
		return size;
	}

	/**
	 * パスワードに使える文字 (半角英数字) だけで 1 文字以上なら true.
	 */
	public static boolean stringCheck(String str) {
		// matches() must cover the whole string, and + needs at least one character, so "" returns
		// false and any space or symbol fails.
		return PAT_PASSWORD.matcher(str).matches();
	}

	//
	// 端末
	//

	/**
	 * SDカード (外部ストレージ) が読み書きできる状態なら true.
	 */
	public static boolean isSdcardEnabled() {
		// A card mounted read-only reports MEDIA_MOUNTED_READ_ONLY, so it counts as unavailable
		// here.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 外部ストレージの空き容量が NEED_FREE_SPACE 以上なら true.
	 */
	public static boolean isEnoughMemory() {
		// NEED_FREE_SPACE is 50 × 1024 × 1024 = 52,428,800 bytes, compared with the space usable
		// by this app rather than the total free space.
		long usable = Environment.getExternalStorageDirectory().getUsableSpace();
		DebugLog(TAG, "usable space : " + usable);
		return NEED_FREE_SPACE <= usable;
	}

	//
	// 通知
	//

	/**
	 * ステータスバーに通知を出す. タップするとアプリを起動する.
	 * 同じ id の通知は置き換えられる.
	 */
	public static void requestNotification(Context context, int id, String ticker, String title, String message) {
		Intent intent = new Intent(context, BootActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Using id as the request code gives each notification its own PendingIntent;
		// FLAG_UPDATE_CURRENT refreshes an existing one for the same id.
		PendingIntent contentIntent = PendingIntent.getActivity(context, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setSmallIcon(R.drawable.icon);
		builder.setTicker(ticker);
		builder.setContentTitle(title);
		builder.setContentText(message);
		builder.setContentIntent(contentIntent);
		builder.setWhen(System.currentTimeMillis());
		// Auto cancel removes the notification when the user taps it.
		builder.setAutoCancel(true);

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(id, builder.build());
	}

	//
	// GCM
	//

	/**
	 * 保存しているGCM登録ID. 無ければ空文字.
	 */
	private static String getRegistrationId(Context context) {
		// The empty-string default is what registGCM tests to decide whether a registration
		// request is needed.
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(PREF_REGISTRATION_ID, "");
	}

	private static void setRegistrationId(Context context, String registrationId) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(PREF_REGISTRATION_ID, registrationId);
		editor.commit();
	}

	/**
	 * GCM登録IDを持っていなければ、GCMに端末の登録を要求する.
	 * 登録IDは GCMIntentService.onRegistered に届き、そこからサーバに登録される.
	 */
	public static void registGCM(Context context) {
		String registrationId = getRegistrationId(context);
		DebugLog(TAG, "registGCM registrationId : " + registrationId);
		// Only an empty stored ID triggers a request, so an ID that is already saved is never
		// refreshed here.
		if (registrationId.length() == 0) {
			Intent intent = new Intent(GCM_ACTION_REGISTER);
			intent.setPackage(GCM_PACKAGE);
			intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
			intent.putExtra("sender", GCMManager.SENDER_ID);
			context.startService(intent);
		}
	}

	/**
	 * GCM登録IDを保存し、サーバに登録する (c2dmRegist).
	 * @param callback 通信完了時の通知先. null の場合は通知しない.
	 */
	public static void setRestRegistGCM(Context context, String registrationId, RestCallback callback) {
		// The ID is saved before the server call, so the overload without an ID reuses it whether
		// or not the server request succeeds.
		setRegistrationId(context, registrationId);
		startGCMOperation(context, GCMOperation.REGIST, registrationId, callback);
	}

	/**
	 * 保存しているGCM登録IDでサーバに登録する (c2dmRegist).
	 */
	public static void setRestRegistGCM(Context context, RestCallback callback) {
		startGCMOperation(context, GCMOperation.REGIST, getRegistrationId(context), callback);
	}

	/**
	 * GCMから登録解除された端末の登録IDを消し、サーバの登録を解除する (c2dmUnRegist).
	 * @param callback 通信完了時の通知先. null の場合は通知しない.
	 */
	public static void setRestUnRegistGCM(Context context, String registrationId, RestCallback callback) {
		// Clearing the stored ID first means the next registGCM call asks GCM for a new one.
		setRegistrationId(context, "");
		startGCMOperation(context, GCMOperation.UNREGIST, registrationId, callback);
	}

	/**
	 * サーバの登録を解除する (c2dmUnRegist). GCM登録IDはそのまま残す.
	 */
	public static void setRestUnRegistGCM(Context context, RestCallback callback) {
		startGCMOperation(context, GCMOperation.UNREGIST, getRegistrationId(context), callback);
	}

	/**
	 * GCMOperation を RestManager のキューに積んで通信を開始する.
	 * 他の通信の実行中はそのキューの続きとして実行され、callback は呼ばれない.
	 */
	private static void startGCMOperation(Context context, int regist, String registrationId, RestCallback callback) {
		RestManager restManager = RestManager.getInstance();
		restManager.setOperation(new GCMOperation(context, null, GCMOperation.buildArgs(regist, registrationId)));
		// A null callback is replaced by EMPTY_CALLBACK, so RestManager.start never receives null
		// from here.
		restManager.start((callback != null) ? callback : EMPTY_CALLBACK);
	}
}

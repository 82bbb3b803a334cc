package jp.zalvilio.sengoku.tenkatrigger.user;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 端末ごとのユーザ識別子(uiid)を管理するクラス。
 * 全てのREST通信が "uiid" としてサーバに送り、サーバはこの値でユーザを識別する。
 * 初回に作った値をプリファレンス "ttgp" に保存し、以後は同じ値を使い続ける。
 * アプリのデータを消すと新しい値になるため、以前のデータはデータ引継ぎ(フレンドコードとパスワード)で戻す。
 */
public class Uiid {

	/** プリファレンス名 */
	private static final String PREF_NAME = "ttgp";
	/** uiidを保存するキー */
	private static final String PREF_KEY_UIID = "uiid";

	private static Uiid instance = null;

	/** uiid (URLにそのまま連結されるので英数字とハイフンのみ) */
	private final String uiid;

	private Uiid(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		String stored = sp.getString(PREF_KEY_UIID, null);
		if (stored == null || stored.length() == 0) {
			// 初回起動: 新しいuiidを作って保存する
			stored = UUID.randomUUID().toString();
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(PREF_KEY_UIID, stored);
			editor.commit();
		}
		uiid = stored;
	}

	/**
	 * The context is used only on the first call, to read or create the stored uiid. Later calls
	 * return the cached instance.
	 */
	public static synchronized Uiid getInstance(Context context) {
		if (instance == null) {
			instance = new Uiid(context);
		}
		return instance;
	}

	/**
	 * @return この端末のuiid
	 */
	public String getUiid() {
		return uiid;
	}
}

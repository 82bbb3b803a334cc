/*
 * Requests composition rate data for the version of the locally stored master data and parses the
 * reply into a CompositionRate. The constructor reads that version from MasterDatabaseManager,
 * opening and closing the database around the single read, and then fixes the GET URL and method.
 * The getters return only what the constructor set. getParamsArray and getParamsMap both return
 * null here, so the request carries no header list or parameter map. parseJson produces the
 * CompositionRate that setData then returns unchanged.
 */
package jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;

import jp.zalvilio.sengoku.tenkatrigger.composition.model.CompositionRate;
import jp.zalvilio.sengoku.tenkatrigger.database.MasterDatabaseManager;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestConstants;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestManagerCallback;
import jp.zalvilio.sengoku.tenkatrigger.user.Uiid;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public class LoadCompoRateOperation extends RestOperation {
	private static final String TAG = "LoadCompoRateOperation";

	private static final int CANCEL = -99;

	private Context context;
	private String url;
	private HashMap<String, String> paramsMap = new HashMap<String, String>();;
	private String methodType;
	private ArrayList<Header> paramsArray;

	private MasterDatabaseManager mMasterDatabaseManager;

	/**
	 * コンストラクタ
	 * 
	 * @param context
	 * @param callback
	 */
	public LoadCompoRateOperation(Context context,
			RestManagerCallback callback) {
		super(context, callback);
		
		final Uiid mUiid = Uiid.getInstance(context);
		mUiid.getUiid();

		mMasterDatabaseManager = MasterDatabaseManager.getInstance();
		// The database is opened only for the version read and closed right after it, so this
		// constructor leaves no connection open; getMasterVersion has to stay between open and
		// close.
		mMasterDatabaseManager.open(context);
		final int compositionVersion = mMasterDatabaseManager.getMasterVersion();
		mMasterDatabaseManager.close();

		// The version is the only query parameter; for example master version 42 yields a URL
		// ending in "compoRate?version=42".
		final String setUrl = RestConstants.REST_ENTRY_POINT_TEST_SERVER + "compoRate?version=" + compositionVersion;
		this.url = setUrl;

		paramsArray = new ArrayList<Header>();
		paramsArray.add(new BasicHeader("Accept-Encoding", "gzip"));

		methodType = "GET";
	}

	/**
	 * リクエスト種別の取得
	 * 
	 * @return
	 */
	@Override
	public String getMethodType() {
		return methodType != null ? methodType : null;
	}

	/**
	 * 要求先URLの取得
	 * 
	 * @return
	 */
	@Override
	public String getUrl() {
		return url != null ? url : null;
	}

	/**
	 * 要求パラメータ(配列)の取得
	 * 
	 * @return
	 */
	@Override
	public ArrayList<Header> getParamsArray() {
		return null;
	}

	/**
	 * 要求パラメータ(マップ)の取得
	 * 
	 * @return
	 */
	@Override
	public HashMap<String, String> getParamsMap() {
		return !paramsMap.isEmpty() ? paramsMap : null;
	}

	/**
	 * ポストオブジェクトを取得
	 * 
	 * @return
	 */
	@Override
	public JSONObject getPostObject() {
		return null;
	}

	/**
	 * ファイル名を取得
	 * 
	 * @return
	 */
	@Override
	public String getFilename() {
		return null;
	}

	/**
	 * JSON文字列をパースして格納クラスにセット
	 * 
	 * @param json
	 * @return
	 */
	@Override
	public Object parseJson(String json) {
		Gson gson = new Gson();
		CompositionRate data = null;
        try {
            // Gson gives null for a null or empty body, so the -1 fallback below applies only to
            // malformed JSON.
            data = gson.fromJson(json, CompositionRate.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            data = new CompositionRate();
            // Result -1 marks the parse failure on an otherwise empty object instead of returning
            // null.
            data.setResult(-1);
        }
		return data;
	}

	/**
	 * JSONの格納クラスをそのまま返す
	 * 
	 * @param context
	 *            コンテキスト
	 * @param jsonObj
	 *            JSONの格納クラス
	 * @return 格納したデータ
	 */
	@Override
	public Object setData(Context context, Object jsonObj) {
		// Expects the object returned by parseJson; a value of another type throws
		// ClassCastException, while null passes through unchanged.
		CompositionRate data = (CompositionRate) jsonObj;

		return data;
	}

	/**
	 * キャンセル
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
	}

}

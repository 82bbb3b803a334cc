/*
 * Asks the server for the events running now for the device user with a GET request and decodes
 * the reply into a RootObject holding a list of NowEvent. The constructor fixes the URL, the
 * method and a gzip header. The getters only read these back and return null for the map, the body
 * and the file. parseJson builds the typed RootObject, and setData returns that same object after
 * logging.
 */
package jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestConstants;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestManagerCallback;
import jp.zalvilio.sengoku.tenkatrigger.model.NowEvent;
import jp.zalvilio.sengoku.tenkatrigger.model.RootObject;
import jp.zalvilio.sengoku.tenkatrigger.user.Uiid;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public class LoadNowEventOperation extends RestOperation {
	private static final String TAG = "LoadNowEventOperation";

	private String methodType;
	private ArrayList<Header> paramsArray;
	private String url;

	/**
	 * コンストラクタ
	 * 
	 * @param context
	 * @param callback
	 */
	public LoadNowEventOperation(Context context, RestManagerCallback callback) {
		super(context, callback);

		final Uiid mUiid = Uiid.getInstance(context);
		final String uiid = mUiid.getUiid();

		// The user id is the only query parameter and is appended without encoding.
		final String setUrl = RestConstants.REST_ENTRY_POINT_TEST_SERVER
				+ "nowEventId?uiid=" + uiid;
		this.url = setUrl;

		paramsArray = new ArrayList<Header>();
		paramsArray.add(new BasicHeader("Accept-Encoding", "gzip"));

		methodType = "GET";
	}

	/**
	 * キャンセル
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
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
		return !paramsArray.isEmpty() ? paramsArray : null;
	}

	/**
	 * 要求パラメータ(マップ)の取得
	 * 
	 * @return
	 */
	@Override
	public HashMap<String, String> getParamsMap() {
		return null;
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
		RootObject<ArrayList<NowEvent>> data = null;
		try {
			// The anonymous TypeToken subclass keeps the full generic type at runtime; with a
			// plain class literal Gson could not know the list holds NowEvent and would fill it
			// with its own map objects. A null or empty body returns null.
			data = gson.fromJson(json,
					new TypeToken<RootObject<ArrayList<NowEvent>>>() {
					}.getType());
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			// A parse failure returns an empty RootObject marked with result -1 rather than null.
			data = new RootObject<ArrayList<NowEvent>>();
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
	@SuppressWarnings("unchecked")
	@Override
	public Object setData(Context context, Object jsonObj) {
		// The cast is unchecked because of erasure: an argument that is not a RootObject fails
		// here, but a list holding the wrong element type fails only later, when an element is
		// used as a NowEvent.
		RootObject<ArrayList<NowEvent>> data = (RootObject<ArrayList<NowEvent>>) jsonObj;
		TTGPUtility.DebugLog(TAG, "Result:" + data);

		return data;
	}

}

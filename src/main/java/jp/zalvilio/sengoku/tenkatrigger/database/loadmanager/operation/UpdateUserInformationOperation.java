/*
 * Describes one REST call that sends the device's uiid, a user name and a tutorial count as a JSON
 * POST body to the "updateUserInformation" path under RestConstants.REST_ENTRY_POINT_TEST_SERVER.
 * The constructor builds the whole request up front. The getters then give RestOperation's request
 * flow the method, URL, header map and body. The reply text goes through parseJson, and the Result
 * it returns is passed to setData; a reply that Gson can't parse becomes a Result with code -1.
 */
package jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;

import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestConstants;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestManagerCallback;
import jp.zalvilio.sengoku.tenkatrigger.user.Uiid;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUserInformationOperation extends RestOperation {
	/** デバッグログ用 */
	private static final String TAG = UpdateUserInformationOperation.class.getSimpleName();
	
	/** MethodType */
	private String methodType;
	/** URL */
	private String url;
	/** JSONオブジェクト */
	private JSONObject postObj;
	/** ヘッダ */
	private HashMap<String, String> paramsMap = new HashMap<String, String>();

	/**
	 * コンストラクタ
	 * @param context
	 * @param callback
	 * @param userName
	 * @param tutorialCount
	 */
	public UpdateUserInformationOperation(Context context, RestManagerCallback callback,
			String userName, int tutorialCount) {
		super(context, callback);

		/** UIIDを取得する */
		Uiid mUiid = Uiid.getInstance(context);
		// The uiid is read once here, so the body carries the value stored at construction time.
		String uiid = mUiid.getUiid();
		
		/** URL設定 */
		url = RestConstants.REST_ENTRY_POINT_TEST_SERVER + "updateUserInformation";
		/** ヘッダ */
		paramsMap.put("User-Agent", "Jonney-android/1.0.5");
		paramsMap.put("Accept-Encoding", "gzip");
		paramsMap.put("Content-Type", "application/json");
		
		/** MethodType */
		methodType = "POST";
		
		/** POSTのJSONデータを設定 */
		postObj = new JSONObject();
		// If a put fails, the exception is only printed and construction goes on, so the body
		// keeps just the keys added before the failure.
		try {
			postObj.put("uiid", uiid);
			postObj.put("name", userName);
			postObj.put("tutorial_count", tutorialCount);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public String getMethodType() {
		String result = null;

		if (methodType != null) {
			result = methodType;
		}
		return (result);
	}

	@Override
	public String getUrl() {
		String result = null;

		if (url != null) {
			result = url;
		}
		return (result);
	}

	@Override
	public ArrayList<Header> getParamsArray() {
		return (null);
	}

	@Override
	public HashMap<String, String> getParamsMap() {
		HashMap<String, String> result = null;

		// The constructor always puts three headers, so this returns the field's own map rather
		// than a copy; null comes back only if the map has been emptied.
		if (!paramsMap.isEmpty()) {
			result = paramsMap;
		}
		return (result);
	}

	@Override
	public String getFilename() {
		return (null);
	}

	@Override
	public JSONObject getPostObject() {
		JSONObject result = null;

		if (postObj != null) {
			result = postObj;
		}
		return (result);
	}

	@Override
	public Object parseJson(String json) {
		/** JSONをパース */
	    Gson gson = new Gson();
	    jp.zalvilio.sengoku.tenkatrigger.other.Result code;
	    try {
	    	// Gson returns null for null or empty input, so callers can still get null; only
	    	// malformed text reaches the catch below.
	    	code = gson.fromJson(json, jp.zalvilio.sengoku.tenkatrigger.other.Result.class);
	    } catch (JsonSyntaxException e) {
	    	code = new jp.zalvilio.sengoku.tenkatrigger.other.Result();
	    	code.setResult(-1);
	    	e.printStackTrace();
	    }
	    return (code);
	}

	/**
	 * データをセットする
	 * @param context
	 * @param jsonObj
	 * @return Result
	 */
	@Override
	public Object setData(Context context, Object jsonObj) {
		// jsonObj must be the Result from parseJson; any other type throws ClassCastException
		// here, and a null passes through and is returned unchanged.
		jp.zalvilio.sengoku.tenkatrigger.other.Result root = (jp.zalvilio.sengoku.tenkatrigger.other.Result) jsonObj;
		TTGPUtility.DebugLog(TAG, "Result:" + root);
		return (root);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}
}

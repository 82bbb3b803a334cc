/*
 * Every request field is set in the constructor. That covers the URL, three header entries, the
 * method "POST" and a body pairing the device uiid with the given user name. The getters return
 * those values unchanged. The reply text is parsed with Gson, and a JsonSyntaxException becomes a
 * Result with result -1. setData casts that object back and logs it.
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

/**
 * POST to "rename" carrying uiid and the new name. The reply is read into
 * jp.zalvilio.sengoku.tenkatrigger.other.Result.
 */
public class RenameOperation extends RestOperation {
	/*
	 * 各種 - 変数クラス
	 */
	private final static String TAG = "UpdateUserInformationOperation";
	
	private JSONObject postObj;
	private String url;
	private HashMap<String, String> paramsMap = new HashMap<String, String>();
	private String methodType;
	
	/**
	 * ユーザー名変更
	 * @param context
	 * @param handler
	 * @param userName : 入力されたユーザー名をセットしてください
	 */
	public RenameOperation(Context context, RestManagerCallback handler, String userName) {
		super(context, handler);
		
		Uiid mUiid = Uiid.getInstance(context);
		// The uiid is read once here and copied into the body at construction.
		String uiid = mUiid.getUiid();

		this.url = RestConstants.REST_ENTRY_POINT_TEST_SERVER + "rename";
		
		paramsMap.put("User-Agent", "Jonney-android/1.0.5");
		paramsMap.put("Accept-Encoding", "gzip");
		paramsMap.put("Content-Type", "application/json");
		methodType = "POST";
		postObj = new JSONObject();
		try {
			postObj.put("uiid", uiid);
			// userName is stored as given. Per org.json, putting a null value removes the key, so
			// a null name leaves no "name" entry in the body.
			postObj.put("name", userName);
		} catch (JSONException e) {
			// If a put throws, the trace is printed and construction continues with whatever keys
			// were already put.
			e.printStackTrace();
		}
	}

	@Override
	public void onCancel(DialogInterface arg0) {
	}

	/**
	 * POST or GET　の出力結果
	 */
	@Override
	public String getMethodType() {
		return (methodType != null) ? methodType : null;
	}

	/**
	 * URL を出力
	 */
	@Override
	public String getUrl() {
		return (url != null) ? url : null;
	}

	/**
	 * arraylist パラメータ
	 */
	@Override
	public ArrayList<Header> getParamsArray() {
		// This operation keeps its headers in paramsMap only, so the list form is null.
		return null;
	}

	/**
	 * Map パラメータ
	 */
	@Override
	public HashMap<String, String> getParamsMap() {
		// Three entries are always present after construction, so this returns the map itself.
		return (!paramsMap.isEmpty()) ? paramsMap : null;
	}

	/**
	 * JSONObject パラメータ
	 */
	@Override
	public JSONObject getPostObject() {
		return (postObj != null) ? postObj : null;
	}

	/**
	 * JSON parser
	 */
	@Override
	public Object parseJson(String jsonStr) {
		Gson gson = new Gson();
		jp.zalvilio.sengoku.tenkatrigger.other.Result root = null;
		try {
			// Gson returns null for a null or empty reply, and that case bypasses the -1 fallback.
			root = gson.fromJson(jsonStr, jp.zalvilio.sengoku.tenkatrigger.other.Result.class);
		} catch (JsonSyntaxException e) {
			// Malformed JSON is replaced by a new Result whose result is -1, so parseJson never
			// throws JsonSyntaxException.
			root = new jp.zalvilio.sengoku.tenkatrigger.other.Result();
			root.setResult(-1);
			e.printStackTrace();
		}
		return root;
	}

	@Override
	public Object setData(Context con, Object jsonObj) {
		// ObjectならばResultをｷｬｽﾄすること
		jp.zalvilio.sengoku.tenkatrigger.other.Result root = (jp.zalvilio.sengoku.tenkatrigger.other.Result) jsonObj;
		// The cast throws ClassCastException for anything but other.Result; a null input is logged
		// as "Result:null" and returned as null.
		TTGPUtility.DebugLog(TAG,"Result:"+root);
		return root;
	}

	@Override
	public String getFilename() {
		return null;
	}
}

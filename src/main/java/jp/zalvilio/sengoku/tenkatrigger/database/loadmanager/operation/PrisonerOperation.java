/*
 * All request state is fixed in the constructor: the URL, three header entries, the method "POST"
 * and a body of uiid plus the given character ID. The getters return those fields directly. The
 * reply is parsed with Gson, and result -1 stands in for JSON that cannot be parsed. setData then
 * casts the parsed object back and logs it.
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
 * POST to "prisoner" with the user's uiid and character_id. The reply is read into
 * jp.zalvilio.sengoku.tenkatrigger.other.Result.
 */
public class PrisonerOperation extends RestOperation {
	private final static String TAG = "SavePasswordOperation";

	private JSONObject postObj;
	private String url;
	private HashMap<String, String> paramsMap = new HashMap<String, String>();
	private String methodType;

	/**
	 * @param context
	 * @param handler
	 * @param characterID : 武将ID
	 */
	public PrisonerOperation(Context context, RestManagerCallback handler, int characterID) {
		super(context, handler);
		
		Uiid mUiid = Uiid.getInstance(context);
		// The uiid is read once here and copied into the body at construction.
		String uiid = mUiid.getUiid();

		this.url = RestConstants.REST_ENTRY_POINT_TEST_SERVER + "prisoner";
		
		paramsMap.put("User-Agent", "Jonney-android/1.0.5");
		paramsMap.put("Accept-Encoding", "gzip");
		paramsMap.put("Content-Type", "application/json");
		methodType = "POST";
		postObj = new JSONObject();
		try {
			postObj.put("uiid", uiid);
			postObj.put("character_id", characterID);
		} catch (JSONException e) {
			// If a put throws, the trace is printed and the body keeps only the keys put before
			// the failure.
			e.printStackTrace();
		}
	}

	@Override
	public void onCancel(DialogInterface arg0) {}

	/**
	 * POST or GET　の出力結果
	 */
	@Override
	public String getMethodType() {
		// Returns the field directly; it is "POST" for every instance built by this constructor.
		return methodType;
	}

	/**
	 * URL を出力
	 */
	@Override
	public String getUrl() {
		return url;
	}

	/**
	 * arraylist パラメータ
	 */
	@Override
	public ArrayList<Header> getParamsArray() {
		// This operation keeps its headers only in paramsMap, so the list form is null.
		return null;
	}

	/**
	 * Map パラメータ
	 */
	@Override
	public HashMap<String, String> getParamsMap() {
		// Three entries are always present after construction, so the map itself comes back.
		return (!paramsMap.isEmpty()) ? paramsMap : null;
	}

	/**
	 * JSONObject パラメータ
	 */
	@Override
	public JSONObject getPostObject() {
		return postObj;
	}

	/**
	 * JSON parser
	 */
	@Override
	public Object parseJson(String jsonStr) {
		Gson gson = new Gson();
		jp.zalvilio.sengoku.tenkatrigger.other.Result root = null;
		try {
			// Gson returns null for a null or empty reply, and the catch does not cover that case.
			root = gson.fromJson(jsonStr, jp.zalvilio.sengoku.tenkatrigger.other.Result.class);
		}catch(JsonSyntaxException e) {
			// Malformed JSON is replaced by a new Result whose result is -1, so no
			// JsonSyntaxException escapes.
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
		// and returned as null.
		TTGPUtility.DebugLog(TAG,"Result:"+root);
		return root;
	}

	@Override
	public String getFilename() {
		return null;
	}
}

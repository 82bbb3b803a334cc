/*
 * Posts the device's uiid as a JSON body to the userInformation endpoint and decodes the reply
 * into a UserInformationRoot. The constructor sets the "POST" method, three request headers kept
 * as a name-to-value map, and the body object. Because the headers live in the map, getParamsArray
 * is always null and getParamsMap carries them. parseJson logs and decodes the reply, and setData
 * returns it typed.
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
import jp.zalvilio.sengoku.tenkatrigger.user.data.UserInformationRoot;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadUserInfoOperation extends RestOperation {

	private static final String TAG = "LoadUserInfoOperation";

	private String url;
	private String methodType;
	/**
	 * Created at declaration, so the map exists before the constructor body adds entries.
	 */
	private HashMap<String, String> paramsMap = new HashMap<String, String>();
	private JSONObject postObj;

	public LoadUserInfoOperation(Context context, RestManagerCallback callback) {
		super(context, callback);

		Uiid uiidInstance = Uiid.getInstance(context);
		String uiid = uiidInstance.getUiid();

		// No query string is added; the uiid travels only in the posted body.
		url = RestConstants.REST_ENTRY_POINT_TEST_SERVER + "userInformation";

		paramsMap.put("User-Agent", "Jonney-android/1.0.5");
		paramsMap.put("Accept-Encoding", "gzip");
		paramsMap.put("Content-Type", "application/json");
		methodType = "POST";

		postObj = new JSONObject();
		// If put throws, the trace is printed and postObj stays an empty object, which
		// getPostObject still returns.
		try {
			postObj.put("uiid", uiid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getMethodType() {
		return (methodType != null ? methodType : null);
	}

	@Override
	public String getUrl() {
		return (url != null ? url : null);
	}

	@Override
	public ArrayList<Header> getParamsArray() {
		return null;
	}

	@Override
	public HashMap<String, String> getParamsMap() {
		// Holds three entries after construction, so the map is returned, not null.
		return (!paramsMap.isEmpty() ? paramsMap : null);
	}

	@Override
	public JSONObject getPostObject() {
		return (postObj != null ? postObj : null);
	}

	@Override
	public Object setData(Context context, Object jsonObj) {
		UserInformationRoot root = (UserInformationRoot) jsonObj;

		return root;
	}

	@Override
	public Object parseJson(String json) {
		TTGPUtility.DebugLog(TAG, "loadUserInfoOp json : " + json);
		Gson gson = new Gson();
		UserInformationRoot data = null;

		try {
			// Malformed JSON yields a new UserInformationRoot with result -1 instead of an
			// exception.
			data = gson.fromJson(json, UserInformationRoot.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			data = new UserInformationRoot();
			data.setResult(-1);
		}
		return data;
	}

	@Override
	public String getFilename() {
		return null;
	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}
}

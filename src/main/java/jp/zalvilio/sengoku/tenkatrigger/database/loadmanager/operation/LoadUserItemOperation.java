/*
 * Sends the device's uiid in a JSON POST body to the userItem endpoint and decodes the reply into
 * a UserItem. Headers are kept as a map of three name-value pairs, so getParamsArray is null and
 * getParamsMap returns them. The constructor fixes the URL, the "POST" method, the headers and the
 * body. parseJson logs and decodes the reply, and setData logs the typed result and returns it.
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
import jp.zalvilio.sengoku.tenkatrigger.model.UserItem;
import jp.zalvilio.sengoku.tenkatrigger.user.Uiid;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadUserItemOperation extends RestOperation {

	private static final String TAG = "LoadUserItemOperation";

	private String url;
	private String methodType;
	private HashMap<String, String> paramsMap = new HashMap<String, String>();
	private JSONObject postObj;

	public LoadUserItemOperation(Context context, RestManagerCallback callback) {
		super(context, callback);

		Uiid uiidInstance = Uiid.getInstance(context);
		String uiid = uiidInstance.getUiid();

		// The URL has no query; the uiid is sent only inside postObj.
		url = RestConstants.REST_ENTRY_POINT_TEST_SERVER + "userItem";

		paramsMap.put("User-Agent", "Jonney-android/1.0.5");
		paramsMap.put("Accept-Encoding", "gzip");
		paramsMap.put("Content-Type", "application/json");

		methodType = "POST";
		postObj = new JSONObject();

		// A JSONException from put is printed and postObj remains an empty object, which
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
		return (!paramsMap.isEmpty() ? paramsMap : null);
	}

	@Override
	public JSONObject getPostObject() {
		return (postObj != null ? postObj : null);
	}

	@Override
	public Object setData(Context context, Object jsonObj) {
		UserItem root = (UserItem) jsonObj;

		// Logs the item's toString, or "Result:null" when root is null.
		TTGPUtility.DebugLog(TAG, "Result:" + root);
		return root;
	}

	@Override
	public Object parseJson(String json) {
		TTGPUtility.DebugLog(TAG, "userItemOperation json : " + json);
		Gson gson = new Gson();
		UserItem userItem = null;

		try {
			// On JsonSyntaxException a new UserItem with result -1 is returned, so a malformed
			// reply still gives a non-null object.
			userItem = gson.fromJson(json, UserItem.class);
		} catch (JsonSyntaxException e) {
			userItem = new UserItem();
			userItem.setResult(-1);
			e.printStackTrace();
		}

		return userItem;
	}

	@Override
	public String getFilename() {
		return null;
	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}
}

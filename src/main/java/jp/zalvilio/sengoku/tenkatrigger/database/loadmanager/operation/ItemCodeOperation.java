/*
 * Submits an item code entered by the user to the game server's itemCode endpoint in a POST body
 * with the device uiid, and maps the reply into a CodeItem. The constructor builds the URL, fixed
 * headers and body once. The RestOperation caller reads these through the getters, feeds the reply
 * text to parseJson, and hands that result to setData, which logs and returns it.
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
import jp.zalvilio.sengoku.tenkatrigger.model.CodeItem;
import jp.zalvilio.sengoku.tenkatrigger.user.Uiid;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemCodeOperation extends RestOperation {

	private String url;
	private String methodType;
	private HashMap<String, String> paramsMap = new HashMap<String, String>();
	private JSONObject postObj;

	@Override
	public String getMethodType() {
		return methodType != null ? methodType : null;
	}

	@Override
	public String getUrl() {
		return url != null ? url : null;
	}

	@Override
	public ArrayList<Header> getParamsArray() {
		return null;
	}

	@Override
	public HashMap<String, String> getParamsMap() {
		// The constructor always adds three headers, so this returns the map rather than null.
		return paramsMap.isEmpty() != true ? paramsMap : null;
	}

	@Override
	public JSONObject getPostObject() {
		return postObj != null ? postObj : null;
	}

	@Override
	public Object parseJson(String json) {
		Gson gson = new Gson();
		CodeItem data = null;
		
		try {
			data = gson.fromJson(json, CodeItem.class);
		} catch (JsonSyntaxException e) {
			// On a JSON syntax error a CodeItem with result -1 is returned in place of a parsed
			// one.
			data = new CodeItem();
			data.setResult(-1);
			e.printStackTrace();
		}
		
		return data;
	}

	@Override
	public Object setData(Context context, Object jsonObj) {
		// A parseJson output of another type would throw ClassCastException here.
		CodeItem data = (CodeItem) jsonObj;
		
		TTGPUtility.DebugLog(TAG, "Result:" + data);
		return data;
	}

	@Override
	public void onCancel(DialogInterface arg0) {
	}

	@Override
	public String getFilename() {
		return null;
	}

	private static final String TAG = "ItemCodeOperation";

	public ItemCodeOperation(Context context, RestManagerCallback managerCallback, String itemCode) {
		super(context, managerCallback);
		Uiid mUiid = Uiid.getInstance(context);
		String uiid = mUiid.getUiid();
		
		url = RestConstants.REST_ENTRY_POINT_TEST_SERVER + "itemCode";
		paramsMap.put("User-Agent", "Jonney-android/1.0.5");
		paramsMap.put("Accept-Encoding", "gzip");
		paramsMap.put("Content-Type", "application/json");

		this.methodType = "POST";
		this.postObj = new JSONObject();
		try {
			this.postObj.put("uiid", uiid);
			// The code string is sent as given; a null code leaves the code key out, since
			// JSONObject.put with a null value removes the mapping.
			this.postObj.put("code", itemCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}

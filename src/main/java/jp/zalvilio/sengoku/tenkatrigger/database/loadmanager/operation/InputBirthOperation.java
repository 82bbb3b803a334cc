/*
 * Posts the user's birth date, as the caller's string, together with the device uiid to the game
 * server's inputBirth endpoint, and maps the JSON reply into an InputBirthItem. All request pieces
 * are built in the constructor and are read back unchanged through the getters by the
 * RestOperation caller. That caller then passes the reply text to parseJson and its output to
 * setData.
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
import jp.zalvilio.sengoku.tenkatrigger.model.InputBirthItem;
import jp.zalvilio.sengoku.tenkatrigger.user.Uiid;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class InputBirthOperation extends RestOperation {

	private static final String TAG = "InputBirthOperation";
	
	private String url;
	private String methodType;
	private HashMap<String, String> paramsMap = new HashMap<String, String>();
	private JSONObject postObj;

	public InputBirthOperation(Context context, RestManagerCallback managerCallback, String birthDate) {
		super(context, managerCallback);
		Uiid mUiid = Uiid.getInstance(context);
		String uiid = mUiid.getUiid();
		
		url = RestConstants.REST_ENTRY_POINT_TEST_SERVER + "inputBirth";
		paramsMap.put("User-Agent", "Jonney-android/1.0.5");
		paramsMap.put("Accept-Encoding", "gzip");
		paramsMap.put("Content-Type", "application/json");

		this.methodType = "POST";
		this.postObj = new JSONObject();
		try {
			this.postObj.put("uiid", uiid);
			// birthDate is stored as the caller's string, with no format check here.
			this.postObj.put("birth", birthDate);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		TTGPUtility.DebugLog(TAG, uiid);
		TTGPUtility.DebugLog(TAG, birthDate);
	}
	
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
		// Returns the three headers set in the constructor; the null branch applies only to an
		// empty map.
		return paramsMap.isEmpty() != true ? paramsMap : null;
	}

	@Override
	public JSONObject getPostObject() {
		return postObj != null ? postObj : null;
	}

	@Override
	public Object parseJson(String json) {
		Gson gson = new Gson();
		InputBirthItem data = null;
		
		try {
			data = gson.fromJson(json, InputBirthItem.class);
		} catch (JsonSyntaxException e) {
			// A syntax error gives an InputBirthItem with result -1 instead of an exception, so
			// the caller gets an object whose result it can inspect.
			data = new InputBirthItem();
			data.setResult(-1);
			e.printStackTrace();
		}
		
		// Logged after parsing, so the raw reply is recorded for both success and failure.
		TTGPUtility.DebugLog(TAG, "json[" + json + "]");
		
		return data;
	}

	@Override
	public Object setData(Context context, Object jsonObj) {
		// Casts the parseJson output back, logs it and returns it unchanged.
		InputBirthItem data = (InputBirthItem) jsonObj;
		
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

}

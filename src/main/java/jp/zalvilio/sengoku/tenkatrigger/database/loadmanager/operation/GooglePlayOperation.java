/*
 * Sends an in-app purchase record to the game server's buyItem endpoint as a POST and reads back a
 * BillingResult. The constructor puts the device uiid, together with the caller's signedData and
 * signature strings, into a JSON body and sets fixed headers. The RestOperation caller reads these
 * pieces through the getters. parseJson maps the reply with Gson, and setData logs it and passes
 * it through unchanged.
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

public class GooglePlayOperation extends RestOperation {

	private String url;
	private String methodType;
	private HashMap<String, String> paramsMap = new HashMap<String, String>();
	private JSONObject postObj;
	
	/**
	 * Mirrors the reply's integer result and value fields; Gson fills the private fields directly,
	 * so the setters are not needed for parsing.
	 */
	public class BillingResult {
		private int result;
		private int value;
		
		public int getResult() {
			return result;
		}
		public void setResult(int result) {
			this.result = result;
		}
		public int getValue() {
			return value;
		}
		public void setValue(int value) {
			this.value = value;
		}
	}

	@Override
	public void onCancel(DialogInterface arg0) {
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
		return paramsMap.isEmpty() != true ? paramsMap : null;
	}

	@Override
	public JSONObject getPostObject() {
		return postObj != null ? postObj : null;
	}

	@Override
	public Object parseJson(String json) {
		TTGPUtility.DebugLog(TAG, "json:" + json);
		
		Gson gson = new Gson();
		BillingResult resultData = null;
		
		try {
			resultData = gson.fromJson(json, BillingResult.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		
		return resultData;
	}

	@Override
	public Object setData(Context context, Object jsonObj) {
		// jsonObj is returned without a cast, so a null from parseJson passes straight through.
		TTGPUtility.DebugLog(TAG, "Result:" + jsonObj);
		
		return jsonObj;
	}

	@Override
	public String getFilename() {
		return null;
	}
	
	private static final String TAG = "GooglePlayOperation";
	public GooglePlayOperation(Context context, RestManagerCallback managerCallback, String signedData, String signature) {
		super(context, managerCallback);
		
		Uiid mUiid = Uiid.getInstance(context);
		String uiid = mUiid.getUiid();
		
		url = RestConstants.REST_ENTRY_POINT_TEST_SERVER + "buyItem";
		
		paramsMap.put("User-Agent", "Jonney-android/1.0.5");
		paramsMap.put("Accept-Encoding", "gzip");
		paramsMap.put("Content-Type", "application/json");

		this.methodType = "POST";
		this.postObj = new JSONObject();
		try {
			this.postObj.put("uiid", uiid);
			// Both strings are forwarded as given; a null value leaves its key out of the body,
			// since JSONObject.put with null removes the mapping.
			this.postObj.put("signedData", signedData);
			this.postObj.put("signature", signature);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		TTGPUtility.DebugLog(TAG, "uiid:" + uiid);
		TTGPUtility.DebugLog(TAG, "signedData:" + signedData);
		TTGPUtility.DebugLog(TAG, "signature:" + signature);		
	}
}

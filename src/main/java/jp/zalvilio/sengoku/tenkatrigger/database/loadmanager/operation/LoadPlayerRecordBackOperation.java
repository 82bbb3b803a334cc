/*
 * Builds a GET request for the current device's player record from the playerRecordBack endpoint
 * and turns the reply into a PlayerRecord. The constructor fixes every request detail once: the
 * URL with the uiid as a query value, one gzip Accept-Encoding header, and the method "GET". The
 * getters only hand those values out, and getParamsMap, getPostObject and getFilename are always
 * null. parseJson logs the raw reply before decoding it, and setData returns its argument typed as
 * a PlayerRecord.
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
import jp.zalvilio.sengoku.tenkatrigger.model.PlayerRecord;
import jp.zalvilio.sengoku.tenkatrigger.user.Uiid;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public class LoadPlayerRecordBackOperation extends RestOperation {

	private static final String TAG = "LoadPlayerRecordBackOperation";

	private String url;
	private String methodType;
	private ArrayList<Header> paramsArray;

	public LoadPlayerRecordBackOperation(Context context,
			RestManagerCallback callback) {
		super(context, callback);

		// uiid
		Uiid uiidInstance = Uiid.getInstance(context);
		String uiid = uiidInstance.getUiid();

		String entryPoint = RestConstants.REST_ENTRY_POINT_TEST_SERVER;
		// The uiid is appended as returned, so a uiid "abc" gives the path
		// "playerRecordBack?uiid=abc".
		String path = "playerRecordBack?uiid=" + uiid;
		url = entryPoint + path;

		paramsArray = new ArrayList<Header>();
		paramsArray.add(new BasicHeader("Accept-Encoding", "gzip"));

		methodType = "GET";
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
		// The constructor always adds the gzip header, so the list has one entry and is returned
		// rather than null.
		return (!paramsArray.isEmpty() ? paramsArray : null);
	}

	@Override
	public HashMap<String, String> getParamsMap() {
		return null;
	}

	@Override
	public JSONObject getPostObject() {
		return null;
	}

	@Override
	public Object setData(Context context, Object jsonObj) {
		// A PlayerRecord or null passes through; any other type throws ClassCastException.
		PlayerRecord data = (PlayerRecord) jsonObj;
		return data;
	}

	@Override
	public Object parseJson(String json) {
		TTGPUtility.DebugLog(TAG, json);
		Gson gson = new Gson();
		PlayerRecord data = null;
		// Malformed JSON does not escape: the catch returns a new PlayerRecord with result -1
		// instead.
		try {
			data = gson.fromJson(json, PlayerRecord.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			data = new PlayerRecord();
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

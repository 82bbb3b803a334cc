/*
 * Builds a GET request for the tutorial event log and turns the JSON reply into a Result. The
 * constructor does all the work up front. It composes the URL from the device's uiid, the
 * hierarchy, and either the event id or the uiid, and adds a gzip Accept-Encoding header. The
 * overridden getters then hand those fixed values to the RestOperation machinery, while the
 * filename, parameter map and POST body stay null.
 */
package jp.zalvilio.sengoku.tenkatrigger.battlereport.model;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;

import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestConstants;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestManagerCallback;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.RestOperation;
import jp.zalvilio.sengoku.tenkatrigger.other.Result;
import jp.zalvilio.sengoku.tenkatrigger.user.Uiid;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public class LoadTutorialEventLogOperation extends RestOperation {
	private static final String TAG = "LoadTutorialEventLogOperation";
	private String url;
	private ArrayList<Header> paramsArray;
	private int hierarchy;
	private long eventId;
	private String methodType;
	@SuppressWarnings("unused")
	private boolean isCacheEnabled;
	
	/**
	 * hierarchy decides which id goes in the query: a nonzero value sends eventId, zero sends the
	 * uiid instead. isCacheEnabled is only stored.
	 */
	public LoadTutorialEventLogOperation(Context context,
			RestManagerCallback restManagerCallback, int hierarchy, long eventId,
			boolean isCacheEnabled) {
		super(context, restManagerCallback);
		this.hierarchy = hierarchy;
		this.eventId = eventId;
		this.isCacheEnabled = isCacheEnabled;

		Uiid mUiid = Uiid.getInstance(context);
		String uiid = mUiid.getUiid();

		final StringBuilder uri = new StringBuilder();

		uri.append(RestConstants.REST_ENTRY_POINT_TEST_SERVER);
		uri.append("tutorialEventLog?uiid=" + uiid);
		// For example, hierarchy 2 with eventId 15 appends "&id=15&hierarchy=2", while hierarchy 0
		// ignores eventId and appends "&id=" plus the uiid, then "&hierarchy=0".
		if (hierarchy != 0) {
			uri.append("&id=" + eventId);
		} else {
			uri.append("&id=" + uiid);
		}
		uri.append("&hierarchy=" + Integer.toString(hierarchy));
		url = uri.toString();
		paramsArray = new ArrayList<Header>();
		paramsArray.add(new BasicHeader("Accept-Encoding", "gzip"));
		methodType = "GET";
	}

	@Override
	public String getFilename() {
		return null;
	}

	@Override
	public String getMethodType() {
		return methodType != null ? methodType : null;
	}

	@Override
	public HashMap<String, String> getParamsMap() {
		return null;
	}

	@Override
	public String getUrl() {
		return url != null ? url : null;
	}

	/**
	 * Returns null when there are no headers, but the constructor always adds the gzip header, so
	 * this returns that one-element list.
	 */
	@Override
	public ArrayList<Header> getParamsArray() {
		return !paramsArray.isEmpty() ? paramsArray : null;
	}

	@Override
	public void onCancel(DialogInterface arg0) {

	}
	
	/**
	 * Malformed JSON prints its stack trace and yields null, so callers must handle a null result
	 * as well as a Result.
	 */
	@Override
	public Object parseJson(String json) {
		TTGPUtility.DebugLog(TAG, "LoadTutorialEventLog json : " + json);

		Gson gson = new Gson();
		Result res = null;
		try {
			res = gson.fromJson(json, Result.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * Passes the parsed object through unchanged.
	 */
	@Override
	public Object setData(Context context, Object obj) {

		return obj;
	}

	@Override
	public JSONObject getPostObject() {
		return null;
	}
}

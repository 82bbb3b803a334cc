/*
 * Requests an item lottery draw for a given lot_id from the game server's itemLot endpoint as a
 * POST, and maps the reply into ResultItemLotData. The constructor sets the URL, fixed headers and
 * a body of uiid and lot_id. The getters return these to the RestOperation caller, which then
 * passes the reply to parseJson and that output to setData.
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
import jp.zalvilio.sengoku.tenkatrigger.lot.ResultItemLotData;
import jp.zalvilio.sengoku.tenkatrigger.user.Uiid;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemLotOperation extends RestOperation {

	private String url;
	private String methodType;
	private HashMap<String, String> paramsMap = new HashMap<String, String>();
	private JSONObject postObj;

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
		// The raw reply is logged before parsing, so it appears even when parsing fails.
		TTGPUtility.DebugLog(TAG, "item lot result json : " + json);
		
		Gson gson = new Gson();
		ResultItemLotData resultData = null;
		
		try {
			resultData = gson.fromJson(json, ResultItemLotData.class);
		} catch (JsonSyntaxException e) {
			// A syntax error yields a ResultItemLotData with result -1, so the failure reaches
			// setData as an object rather than an exception.
			e.printStackTrace();
			resultData = new ResultItemLotData();
			resultData.setResult(-1);
		}
		
		return resultData;
	}

	@Override
	public Object setData(Context context, Object jsonObj) {
		// Casts back the parseJson output, logs it and returns it unchanged.
		ResultItemLotData data = (ResultItemLotData) jsonObj;
		
		TTGPUtility.DebugLog(TAG, "Result:" + data);
		return data;
	}

	@Override
	public String getFilename() {
		return null;
	}

	private static final String TAG = "EventLotOperation";

	public ItemLotOperation(Context context, RestManagerCallback managerCallback, int lot_id) {
		super(context, managerCallback);
		Uiid mUiid = Uiid.getInstance(context);
		String uiid = mUiid.getUiid();
		
		url = RestConstants.REST_ENTRY_POINT_TEST_SERVER + "itemLot";
		
		paramsMap.put("User-Agent", "Jonney-android/1.0.5");
		paramsMap.put("Accept-Encoding", "gzip");
		paramsMap.put("Content-Type", "application/json");

		this.methodType = "POST";
		this.postObj = new JSONObject();
		try {
			this.postObj.put("uiid", uiid);
			// lot_id goes into the body as a JSON number; for example, lot 3 with uiid abc gives
			// {"uiid":"abc","lot_id":3}.
			this.postObj.put("lot_id", lot_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}

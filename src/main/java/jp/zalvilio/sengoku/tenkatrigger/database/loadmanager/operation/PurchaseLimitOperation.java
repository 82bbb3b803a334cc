/*
 * Builds a POST to the "purchaseLimit" endpoint whose body carries only the device uiid, with
 * three fixed header entries. Every request field is set in the constructor, and the getters
 * return those values unchanged. The reply goes through Gson into the nested Result holder, where
 * result -1 marks JSON that could not be parsed. setData casts it back and logs it.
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

public class PurchaseLimitOperation extends RestOperation {
	private final static String TAG = "PurchaseLimitOperation";
	
	private JSONObject postObj;
	private String url;
	private HashMap<String, String> paramsMap = new HashMap<String, String>();
	private String methodType;

	public PurchaseLimitOperation(Context context, RestManagerCallback handler) {
		super(context, handler);
		
		Uiid mUiid = Uiid.getInstance(context);
		// The uiid is read once and copied into the body at construction.
		String uiid = mUiid.getUiid();

		this.url = RestConstants.REST_ENTRY_POINT_TEST_SERVER + "purchaseLimit";
		
		paramsMap.put("User-Agent", "Jonney-android/1.0.5");
		paramsMap.put("Accept-Encoding", "gzip");
		paramsMap.put("Content-Type", "application/json");
		methodType = "POST";
		postObj = new JSONObject();
		try {
			postObj.put("uiid", uiid);
		} catch (JSONException e) {
			// If the put throws, the trace is printed and the body stays empty.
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
		// Headers live only in paramsMap for this operation, so the list form is null.
		return null;
	}

	/**
	 * Map パラメータ
	 */
	@Override
	public HashMap<String, String> getParamsMap() {
		// After construction the map holds three entries, so it is returned rather than null.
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
		Result root = null;
		try {
			// A null or empty reply makes Gson return null, which the catch does not turn into -1.
			root = gson.fromJson(jsonStr, Result.class);
		}catch(JsonSyntaxException e) {
			// Malformed JSON becomes a new Result with result -1 and value 0 in place of an
			// exception.
			root = new Result();
			root.setResult(-1);
			e.printStackTrace();
		}
		return root;
	}

	@Override
	public Object setData(Context con, Object jsonObj) {
		// ObjectならばResultをｷｬｽﾄすること
		Result root = (Result) jsonObj;
		// The cast throws ClassCastException on a foreign type; null passes, is logged as
		// "Result:null" and is returned.
		TTGPUtility.DebugLog(TAG,"Result:"+root);
		return root;
	}

	@Override
	public String getFilename() {
		return null;
	}
	
	/**
	 * Gson fills this from the keys "result" and "value", and absent keys stay 0. It is a
	 * different class from PurchaseHistoryOperation.Result even though it has the same fields, so
	 * a cast between them fails.
	 */
	public class Result {
		private int result;
		private int value;

		public void setResult(int result) {
			this.result = result;
		}

		public int getResult() {
			return result;
		}

		public void setValue(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}
}

/*
 * Describes a GET request that asks the game server for the user's purchased-item counts, keyed by
 * the device uiid in the query string. The JSON reply is parsed into the nested Result and Value
 * types. The constructor builds only the URL and method, and sets no headers or body, so
 * getParamsMap and getPostObject return null. parseJson maps the reply, and setData logs it and
 * passes it through unchanged.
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
import org.json.JSONObject;

public class GetBuyItemInfoOperation extends RestOperation {
	private static final String TAG = GetBuyItemInfoOperation.class.getSimpleName();
	
	private String url;
	private String methodType;
	private HashMap<String, String> paramsMap = new HashMap<String, String>();
	private JSONObject postObj;

	/**
	 * Gson fills result and value from the reply's matching keys; a reply without a value object
	 * leaves value null.
	 */
	public class Result {
		int result;
		Value value;

		void setResult(int result) {
			this.result = result;
		}
		public int getResult() {
			return result;
		}
		
		void setValue(Value value) {
			this.value = value;
		}
		public Value getValue() {
			return value;
		}
		
		/**
		 * valueがnullの場合は0を返す。
		 */
		public int getItem_1() {
			if (value != null)
				return value.getItem_1();
			else
				return 0;
		}

		/**
		 * Same null guard as getItem_1: 0 when the reply carried no value object.
		 */
		public int getItem_4() {
			if (value != null)
				return value.getItem_4();
			else
				return 0;
		}
		
		class Value {
			int item_1;
			int item_4;
			
	        int getItem_1() { return item_1; }
	        int getItem_4() { return item_4; }
		}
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
		// paramsMap is never filled in this class, so this returns null.
		return paramsMap.isEmpty() != true ? paramsMap : null;
	}

	@Override
	public JSONObject getPostObject() {
		return postObj != null ? postObj : null;
	}

	@Override
	public String getFilename() {
		return null;
	}

	@Override
	public Object parseJson(String json) {
		Gson gson = new Gson();
		Result data = null;
		
		try {
			data = gson.fromJson(json, Result.class);
		} catch (JsonSyntaxException e) {
			// On malformed JSON a Result with result -1 and a null value is returned, so getItem_1
			// and getItem_4 then read 0.
			data = new Result();
			data.setResult(-1);
			e.printStackTrace();
		}
		
		return data;
	}

	@Override
	public Object setData(Context context, Object jsonObj) {
		Result data = (Result) jsonObj;

		TTGPUtility.DebugLog(TAG, "Result:" + data);
		return data;
	}

	@Override
	public void onCancel(DialogInterface arg0) {
	}
	
	public GetBuyItemInfoOperation(Context context, RestManagerCallback managerCallback) {
		super(context, managerCallback);
		
		Uiid mUiid = Uiid.getInstance(context);
		String uiid = mUiid.getUiid();
		
		// uiid is concatenated as is; for example, uiid abc gives the entry point followed by
		// getBuyItemInfo?uiid=abc.
		url = RestConstants.REST_ENTRY_POINT_TEST_SERVER
				+ "getBuyItemInfo" + "?"
				+ "uiid" + "=" + uiid;

		methodType = "GET";
	}
}

/*
 * Builds a POST request that registers or unregisters this device's push registration ID with the
 * game server, and turns the server's JSON reply into a Result. The constructor fixes the URL,
 * headers and body once, from the caller's Args and the device's uiid. The RestOperation caller
 * then reads them back through the getters, passes the response text to parseJson, and passes that
 * output on to setData. Registration sends uiid plus registrationId, while unregistration sends
 * only uiid.
 */
package jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;

import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestConstants;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestManagerCallback;
import jp.zalvilio.sengoku.tenkatrigger.other.Result;
import jp.zalvilio.sengoku.tenkatrigger.user.Uiid;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * GCM処理用
 */
public class GCMOperation extends RestOperation {

	private static final String TAG = "GCMOperation";
	
	/** GCM登録 */
	public static final int REGIST = 1;
	/** GCM解除 */
	public static final int UNREGIST = 2;
	
	private final String url;
	private final String methodType;
	/**
	 * Request headers, filled once in the constructor; getParamsMap hands out this same map rather
	 * than a copy.
	 */
	private final HashMap<String, String> paramsMap = new HashMap<String, String>();
	private final JSONObject postObj;
	
	/**
	 * パラメータ
	 */
	public static class Args {
		/**
		 * Holds REGIST or UNREGIST; the constructor's switch picks the endpoint from it, and the
		 * body only carries registrationId when it equals REGIST.
		 */
		private int regist;
		private String registrationId;

		/**
		 * Private, so callers obtain Args through buildArgs and may then adjust it with the
		 * chained setters.
		 */
		private Args() {}

		/**
		 * @param regist GCM登録、解除のフラグを設定します。
		 * @return セットした登録フラグ付のArgsを返します。
		 */
		public Args setRegist(int regist) {
			this.regist = regist;
			return this;
		}

		/**
		 * @param reg_id GCM登録ID
		 * @return セットした登録IDを持つArgsを返します。
		 */
		public Args setRegistrationId(String reg_id) {
			this.registrationId = reg_id;
			return this;
		}
	}

	/**
	 * @param regist GCM登録、解除のフラグ
	 * @param registrationId GCM登録ID
	 * @return 値をセットしたArgsを返します。
	 */
	public static Args buildArgs(int regist, String registrationId) {
		Args args = new Args();
		args.regist = regist;
		args.registrationId = registrationId;
		return args;
	}

	public GCMOperation(Context context, RestManagerCallback managerCallback, Args args) {
		super(context, managerCallback);
		Uiid mUiid = Uiid.getInstance(context);
		String uiid = mUiid.getUiid();
		
		// The endpoint name is appended to the shared entry point; for example, REGIST gives the
		// entry point followed by c2dmRegist.
		StringBuilder uri = new StringBuilder();
		uri.append(RestConstants.REST_ENTRY_POINT_TEST_SERVER);
		
		// Values other than REGIST and UNREGIST append nothing, so the URL stays the bare entry
		// point.
		switch (args.regist) {
		case REGIST:
			uri.append("c2dmRegist");
			break;
		case UNREGIST:
			uri.append("c2dmUnRegist");
			break;
		}
		url = uri.toString();
		
		paramsMap.put("User-Agent", "Jonney-android/1.0.5");
		paramsMap.put("Accept-Encoding", "gzip");
		paramsMap.put("Content-Type", "application/json");

		this.methodType = "POST";
		this.postObj = new JSONObject();
		try {
			this.postObj.put("uiid", uiid);
			// For UNREGIST the body holds only the uiid key.
			if (args.regist == REGIST) {
				this.postObj.put("registrationId", args.registrationId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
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
		// Returns null instead of an empty map; the constructor here always adds three headers, so
		// the map itself is returned.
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
			data = new Result();
			data.setResult(-1);
			e.printStackTrace();
		}
		return data;
	}

	@Override
	public Object setData(Context context, Object jsonObj) {
		// Only casts the parseJson output back to Result; any other object type here would throw
		// ClassCastException.
		Result data = (Result) jsonObj;
		
		return data;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}
}

/*
 * Builds a POST to the "purchaseHistory" endpoint whose body holds only the device uiid, sent with
 * three fixed header entries. The constructor sets every request field, and the getters return
 * them unchanged. Replies are parsed with Gson into the nested Result holder, with result -1
 * marking malformed JSON. setData only casts the parsed object back.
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
import jp.zalvilio.sengoku.tenkatrigger.user.Uiid;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseHistoryOperation extends RestOperation {
	private static final String TAG = PurchaseHistoryOperation.class.getSimpleName();
	/*
	 * 各種 - 変数クラス
	 */
	private JSONObject postObj;
	private String url;
	private ArrayList<Header> paramsArray;
	private HashMap<String, String> paramsMap = new HashMap<String, String>();
	private String methodType;

	public PurchaseHistoryOperation(Context context, RestManagerCallback handler) {
		super(context, handler);

		Uiid mUiid = Uiid.getInstance(context);
		// The uiid is read once here and copied into postObj.
		String uiid = mUiid.getUiid();

		this.url = RestConstants.REST_ENTRY_POINT_TEST_SERVER + "purchaseHistory";

		paramsMap.put("User-Agent", "Jonney-android/1.0.5");
		paramsMap.put("Accept-Encoding", "gzip");
		paramsMap.put("Content-Type", "application/json");

		// post set method type
		methodType = "POST";
		postObj = new JSONObject();
		try {
			postObj.put("uiid", uiid);
		} catch (JSONException e) {
			// On failure the trace is printed and construction goes on with an empty body.
			e.printStackTrace();
		}
	}

	@Override
	public void onCancel(DialogInterface arg0) {
	}

	@Override
	public String getMethodType() {
		return (methodType != null) ? methodType : null;
	}

	@Override
	public String getUrl() {
		return (url != null) ? url : null;
	}

	@Override
	public ArrayList<Header> getParamsArray() {
		return null;
	}

	@Override
	public HashMap<String, String> getParamsMap() {
		// The constructor puts three entries, so this returns the map rather than null.
		return (!paramsMap.isEmpty()) ? paramsMap : null;
	}

	@Override
	public JSONObject getPostObject() {
		return (postObj != null) ? postObj : null;
	}

	@Override
	public Object parseJson(String jsonStr) {
		Gson gson = new Gson();
		Result root = null;
		try {
			// Gson returns null for a null or empty string, so such a reply gives null instead of
			// the -1 fallback.
			root = gson.fromJson(jsonStr, Result.class);
		} catch(JsonSyntaxException e) {
			// Malformed JSON yields a new Result with result -1 and value 0, so parseJson does not
			// throw.
			root = new Result();
			root.setResult(-1);
			e.printStackTrace();
		}
		return root;
	}

	@Override
	public Object setData(Context con, Object jsonObj) {
		// The cast throws ClassCastException on any other type; a null input comes back as null.
		// Unlike the sibling operations, nothing is logged here.
		Result root = (Result) jsonObj;

		return root;
	}

	@Override
	public String getFilename() {
		return null;
	}

	/**
	 * Gson fills this holder from the reply keys "result" and "value"; a key missing from the
	 * reply leaves its int at 0.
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

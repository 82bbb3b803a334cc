/*
 * Builds the request for the "lot" endpoint and turns its JSON reply into a ResultLotData. The
 * constructor does all of the setup. It reads the device uiid, fixes the URL, fills three header
 * entries and builds the POST body from uiid, type and country. Each getter only hands back state
 * fixed at that point. parseJson maps the reply text to ResultLotData, and setData casts that same
 * object back and logs it.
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
import jp.zalvilio.sengoku.tenkatrigger.lot.ResultLotData;
import jp.zalvilio.sengoku.tenkatrigger.user.Uiid;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LotOperation extends RestOperation {
	private final static String TAG = "LotOperation";
	private JSONObject postObj;
	private String url;
	private HashMap<String, String> paramsMap = new HashMap<String, String>();
	private String methodType;

	/**
	 * ガチャイベント
	 * @param context
	 * @param handler
	 * @param type
	 * @param countryId
	 */
	public LotOperation(Context context, RestManagerCallback handler, int type, int countryId) {
		super(context, handler);
		TTGPUtility.DebugLog(TAG, "* * * * * lotOperation * * * * *");
		TTGPUtility.DebugLog(TAG, "type:"+type+" countryId:"+countryId);
		
		// The uiid is read once here and copied into postObj, so the body keeps the value seen at
		// construction.
		Uiid mUiid = Uiid.getInstance(context);
		String uiid = mUiid.getUiid();

		this.url = RestConstants.REST_ENTRY_POINT_TEST_SERVER + "lot";
		
		/*
		 * パラメータをmapに事前にセット
		 */
		paramsMap.put("User-Agent", "Jonney-android/1.0.5");
		paramsMap.put("Accept-Encoding", "gzip");
		paramsMap.put("Content-Type", "application/json");

		// post set method type
		methodType = "POST";
		// The body keys are "uiid", "type" and "country"; countryId is sent under the key
		// "country".
		postObj = new JSONObject();
		try {
			postObj.put("uiid", uiid);
			postObj.put("type", type);
			postObj.put("country", countryId);
		} catch (JSONException e) {
			// If a put throws, the stack trace is printed and construction goes on, leaving
			// postObj with only the keys put before the failure.
			e.printStackTrace();
		}
	}

	@Override
	public void onCancel(DialogInterface arg0) {
	}

	/**
	 * POST or GET　のセット
	 */
	@Override
	public String getMethodType() {
		return (methodType != null) ? methodType : null;
	}

	/**
	 * URLを出力
	 */
	@Override
	public String getUrl() {
		return (url != null) ? url : null;
	}

	/**
	 * 解析出力用のarraylistを出力
	 */
	@Override
	public ArrayList<Header> getParamsArray() {
		// This operation keeps its headers in paramsMap only, so the list form is null.
		return null;
	}

	/**
	 * 解析用のMapを出力(POSTメソッド)
	 */
	@Override
	public HashMap<String, String> getParamsMap() {
		// The constructor puts three entries, so for an instance built here this returns the map
		// rather than null.
		return (!paramsMap.isEmpty()) ? paramsMap : null;
	}

	/**
	 * 解析用のJSONObjectを出力(POSTメソッド)
	 */
	@Override
	public JSONObject getPostObject() {
		return (postObj != null) ? postObj : null;
	}

	/**
	 * GSONパーサーを使用して解析させる
	 */
	@Override
	public Object parseJson(String jsonStr) {
		// The raw reply is logged before parsing, so the text shows up even when parsing fails.
		TTGPUtility.DebugLog(TAG, "json : " + jsonStr);
		Gson gson = new Gson();
		ResultLotData root = null;
		try {
			// Gson returns null for a null or empty string, so such a reply gives null rather than
			// the -1 fallback below.
			root = gson.fromJson(jsonStr, ResultLotData.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			// Malformed JSON becomes a fresh ResultLotData with result -1, so no
			// JsonSyntaxException leaves this method.
			root = new ResultLotData();
			root.setResult(-1);
		}
		return root;
	}

	@Override
	public Object setData(Context con, Object object) {
		// ObjectならばResultをｷｬｽﾄすること
		ResultLotData root = (ResultLotData) object;
		// The cast throws ClassCastException for anything other than a ResultLotData; a null input
		// passes the cast, is logged as "Result:null" and is returned as null.
		TTGPUtility.DebugLog(TAG,"Result:"+root);
		return root;
	}

	@Override
	public String getFilename() {
		// 現時点では必要なし
		return null;
	}
}

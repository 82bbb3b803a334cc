/*
 * Describes a request to the "networkState" endpoint that carries one Accept-Encoding: gzip header
 * and hands back the reply text untouched. Unlike the POST operations, it sets no body, no header
 * map and no method type. parseJson and setData both return their input as is.
 */
package jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation;

import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.HashMap;

import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestConstants;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestManagerCallback;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public class NetworkStateOperation extends RestOperation {
	/*
	 * 各種 - 変数クラス
	 */
	private final static String TAG = "NetworkStateOperation";

	private String url;
	/**
	 * Headers are kept as a list. After construction it holds one entry, so getParamsArray returns
	 * the list rather than null.
	 */
	private ArrayList<Header> params = new ArrayList<Header>();

	public NetworkStateOperation(Context context, RestManagerCallback handler) {
		super(context, handler);

		this.url = RestConstants.REST_ENTRY_POINT_TEST_SERVER + "networkState";
		// parameters
		this.params.add(new BasicHeader("Accept-Encoding", "gzip"));
	}

	@Override
	public void onCancel(DialogInterface arg0) {
	}

	/**
	 * POST or GET　の出力結果
	 */
	@Override
	public String getMethodType() {
		// Returns null, where the other operations return "POST".
		return null;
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
		return (!this.params.isEmpty()) ? this.params : null;
	}

	/**
	 * Map パラメータ
	 */
	@Override
	public HashMap<String, String> getParamsMap() {
		return null;
	}

	/**
	 * JSONObject パラメータ
	 */
	@Override
	public JSONObject getPostObject() {
		return null;
	}

	@Override
	public Object parseJson(String jsonStr) {
		// No parsing is done: the reply string itself is the result object, and setData passes it
		// on unchanged.
		return jsonStr;
	}

	@Override
	public Object setData(Context con, Object jsonObj) {
		return jsonObj;
	}

	@Override
	public String getFilename() {
		return null;
	}
}

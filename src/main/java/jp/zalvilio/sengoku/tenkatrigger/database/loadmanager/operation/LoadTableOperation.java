/*
 * Fetches the device's player state from the playerState endpoint and decodes the reply into a
 * PlayerTable. The constructor builds the URL with the uiid as a query value and adds one gzip
 * Accept-Encoding header. No method type is stored, so getMethodType returns null. parseJson turns
 * the reply into a PlayerTable and setData returns it with that type.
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
import jp.zalvilio.sengoku.tenkatrigger.model.PlayerTable;
import jp.zalvilio.sengoku.tenkatrigger.user.Uiid;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public class LoadTableOperation extends RestOperation {

	private static final String TAG = "LoadTableOperation";

	private String url;
	private ArrayList<Header> params;

	public LoadTableOperation(Context context, RestManagerCallback callback) {
		super(context, callback);
		Uiid uiidInstance = Uiid.getInstance(context);
		String uiid = uiidInstance.getUiid();

		String entryPoint = RestConstants.REST_ENTRY_POINT_TEST_SERVER;
		// For uiid "abc" the URL ends in "playerState?uiid=abc"; the value is not encoded.
		String path = "playerState?uiid=" + uiid;
		url = entryPoint + path;

		params = new ArrayList<Header>();
		params.add(new BasicHeader("Accept-Encoding", "gzip"));
	}

	@Override
	public String getMethodType() {
		return null;
	}

	@Override
	public String getUrl() {
		return (url != null ? url : null);
	}

	@Override
	public ArrayList<Header> getParamsArray() {
		// Always returns the list, since the constructor added one header to it.
		return (!params.isEmpty() ? params : null);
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
		// Passes a PlayerTable or null through; any other type throws ClassCastException.
		PlayerTable root = (PlayerTable) jsonObj;
		return root;
	}

	@Override
	public Object parseJson(String json) {
		Gson gson = new Gson();
		PlayerTable playerTable = null;

		// Malformed JSON is replaced by an empty PlayerTable whose result is -1, so a parse
		// failure still yields a non-null object.
		try {
			playerTable = gson.fromJson(json, PlayerTable.class);
		} catch (JsonSyntaxException e) {
			playerTable = new PlayerTable();
			playerTable.setResult(-1);
			e.printStackTrace();
		}
		return playerTable;
	}

	@Override
	public String getFilename() {
		return null;
	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}
}

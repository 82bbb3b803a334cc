/*
 * Builds the login request: the uiid is URL-encoded and sent as a query value to the login
 * endpoint, with one gzip Accept-Encoding header. No method type is stored, so getMethodType
 * returns null, and the map, the post body and the filename are null too. parseJson logs the reply
 * and decodes it into a LoginParent, which setData returns with that type.
 */
package jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.database.MasterDatabaseManager;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestConstants;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestManagerCallback;
import jp.zalvilio.sengoku.tenkatrigger.login.LoginParent;
import jp.zalvilio.sengoku.tenkatrigger.user.Uiid;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public class LoginOperation extends RestOperation {

	private static final String TAG = "LoginOperation";

	private String url;
	private ArrayList<Header> params;

	public LoginOperation(Context context, RestManagerCallback callback) {
		super(context, callback);

		MasterDatabaseManager.getInstance();

		StringBuilder uri = new StringBuilder();

		// uiid
		Uiid uiidInstance = Uiid.getInstance(context);
		String uiid = null;
		String rawUiid = uiidInstance.getUiid();
		try {
			// Encoding escapes characters that are not allowed in a query value; for example a
			// uiid "a b" becomes "a+b".
			uiid = URLEncoder.encode(rawUiid, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		uri.append(RestConstants.REST_ENTRY_POINT_TEST_SERVER);
		uri.append("login?uiid=" + uiid);
		url = uri.toString();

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
		// The gzip header is always added, so the list is returned rather than null.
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
		// A LoginParent or null passes through; other types throw ClassCastException.
		LoginParent root = (LoginParent) jsonObj;
		return root;
	}

	@Override
	public Object parseJson(String json) {
		TTGPUtility.DebugLog(TAG, "json : " + json);
		Gson gson = new Gson();
		LoginParent data = null;

		// Malformed JSON is caught and replaced by a new LoginParent with result -1.
		try {
			data = gson.fromJson(json, LoginParent.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			data = new LoginParent();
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

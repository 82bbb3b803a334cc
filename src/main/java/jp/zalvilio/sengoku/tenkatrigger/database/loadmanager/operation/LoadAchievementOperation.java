/*
 * Fetches the user's achievement data with a GET whose only parameter is the device uiid in the
 * query string, and maps the reply into a LoadAchievementItem. Unlike the POST operations, it
 * supplies its header as a list of Header objects through getParamsArray. It returns null from
 * getParamsMap and getPostObject. All three fields are final and set once in the constructor.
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
import jp.zalvilio.sengoku.tenkatrigger.model.LoadAchievementItem;
import jp.zalvilio.sengoku.tenkatrigger.user.Uiid;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public class LoadAchievementOperation extends RestOperation {
	
	private static final String TAG = "LoadAchievementOperation";
	
	private final ArrayList<Header> params;
	private final String url;
	private final String methodType;

	@Override
	public String getUrl() {
		return url != null ? url : null;
	}

	@Override
	public ArrayList<Header> getParamsArray() {
		// params always holds the single gzip header added in the constructor, so the list itself
		// is returned.
		return params.isEmpty() != true ? params : null;
	}

	@Override
	public HashMap<String, String> getParamsMap() {
		return null;
	}

	@Override
	public void onCancel(DialogInterface arg0) {
	}

	@Override
	public Object parseJson(String json) {
		Gson gson = new Gson();
		LoadAchievementItem data = null;
		
		try {
			data = gson.fromJson(json, LoadAchievementItem.class);
		} catch (JsonSyntaxException e) {
			// A JSON syntax error is logged and replaced by a LoadAchievementItem with result -1.
			e.printStackTrace();
			data = new LoadAchievementItem();
			data.setResult(-1);
		}
		
		return data;
	}

	@Override
	public Object setData(Context context, Object jsonObj) {
		LoadAchievementItem data = (LoadAchievementItem) jsonObj;
		
		TTGPUtility.DebugLog(TAG, "Result:" + data);
		return data;
	}

	@Override
	public String getMethodType() {
		return methodType != null ? methodType : null;
	}

	@Override
	public JSONObject getPostObject() {
		return null;
	}

	@Override
	public String getFilename() {
		return null;
	}
	
	public LoadAchievementOperation(Context context, RestManagerCallback managerCallback) {
		super(context, managerCallback);
		Uiid mUiid = Uiid.getInstance(context);
		String uiid = mUiid.getUiid();
		
		// The query is built by plain concatenation; for example, uiid abc gives the entry point
		// followed by achievement?uiid=abc.
		url = RestConstants.REST_ENTRY_POINT_TEST_SERVER
				+ "achievement" + "?"
				+ "uiid" + "=" + uiid;
		
		methodType = "GET";
		
		params = new ArrayList<Header>();
		// Only Accept-Encoding is sent; no Content-Type is set, since this request has no body.
		params.add(new BasicHeader("Accept-Encoding", "gzip"));
	}
}

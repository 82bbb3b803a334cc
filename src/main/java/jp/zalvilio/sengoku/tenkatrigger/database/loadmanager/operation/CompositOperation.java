/*
 * Posts a composition request, a target number and an item number with the device's uiid, to the
 * composition endpoint and reads the reply into a CompositResult. The constructor sets the URL,
 * three headers, the POST method and the JSON body. The getters return them directly. parseJson
 * does the Gson conversion, and setData passes the parsed object through.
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
import jp.zalvilio.sengoku.tenkatrigger.model.CompositResult;
import jp.zalvilio.sengoku.tenkatrigger.user.Uiid;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CompositOperation extends RestOperation {

	private static final String TAG = "CompositOperation";

    private String url;
    private HashMap<String, String> paramsMap;
    private String methodType;
    private JSONObject postObj;

	/*==========================================================================*
	 * Constructer
	 *==========================================================================*/
	public CompositOperation(Context context, RestManagerCallback callback,
            int target, int item) {
        super(context, callback);
        paramsMap = new HashMap<String, String>();
        
        Uiid mUiid = Uiid.getInstance(context);
        String uiid = mUiid.getUiid();

        // The endpoint is the shared REST entry point with "composition" appended.
        url = RestConstants.REST_ENTRY_POINT_TEST_SERVER + "composition";

        paramsMap.put("User-Agent", "Jonney-android/1.0.5");
        paramsMap.put("Accept-Encoding", "gzip");
        paramsMap.put("Content-Type", "application/json");


        methodType = "POST";

        postObj = new JSONObject();
        try {
            postObj.put("uiid", uiid);
            // target and item go into the body as plain JSON numbers, exactly as passed in.
            postObj.put("target", target);
            postObj.put("item", item);
        } catch (JSONException e) {
            e.printStackTrace();
        }
	}

	@Override
	public void onCancel(DialogInterface dialog) {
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
		return (!paramsMap.isEmpty()) ? paramsMap : null;
	}

    @Override
    public JSONObject getPostObject() {
        return (postObj != null) ? postObj : null;
    }

	@Override
	public Object parseJson(String json) {
        Gson gson = new Gson();
        CompositResult result = null;
        
		try {
			// When the text is not valid JSON, the catch builds a CompositResult with result -1,
			// so a parse failure reads as an error code instead of an exception.
			result = gson.fromJson(json, CompositResult.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			result = new CompositResult();
			result.setResult(-1);
		}
        return result;
	}

	@Override
	public Object setData(Context context, Object jsonObj) {
		// Only casts and returns. There is no result-code check or logging here, so checking the
		// code is left entirely to the caller. A null jsonObj passes through as null.
		CompositResult result = (CompositResult) jsonObj;

		return result;
	}

	@Override
	public String getFilename() {
		return null;
	}

}

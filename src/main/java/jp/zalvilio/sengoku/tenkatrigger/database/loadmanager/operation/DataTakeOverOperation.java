/*
 * Sends a friend code and a password, with the device's uiid, to the dataTakeOver endpoint and
 * reads the reply into a Result. Both strings are URL-encoded before they go into the JSON body.
 * The constructor fixes the URL, headers, POST method and body. parseJson converts the reply with
 * Gson, and setData returns the parsed object as is.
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

import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestConstants;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestManagerCallback;
import jp.zalvilio.sengoku.tenkatrigger.other.Result;
import jp.zalvilio.sengoku.tenkatrigger.user.Uiid;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class DataTakeOverOperation  extends RestOperation {

	/*==========================================================================*
	 * FIELD
	 *==========================================================================*/

    private static final String TAG = "DataTakeOverOperation";

    private String url;
    private HashMap<String, String> paramsMap;
    private String methodType;
    private JSONObject postObj;

    public DataTakeOverOperation(Context context, RestManagerCallback callback,
                                 String friendcode, String password) {
        super(context, callback);

        paramsMap = new HashMap<String, String>();

        Uiid mUiid = Uiid.getInstance(context);
        String uiid = mUiid.getUiid();

       
                url = RestConstants.REST_ENTRY_POINT_TEST_SERVER + "dataTakeOver";

                paramsMap.put("User-Agent", "Jonney-android/1.0.5");
                paramsMap.put("Accept-Encoding", "gzip");
                paramsMap.put("Content-Type", "application/json");
        
        methodType = "POST";

        // Stays null if encoding fails. JSONObject.put then drops the password key from the body
        // instead of sending a null.
        String urlPass = null;
        try {
            // URLEncoder applies form encoding: "a b&c" becomes "a+b%26c". password must be
            // non-null, because encode dereferences it.
            urlPass = URLEncoder.encode(password,"UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        String urlFriendcode = null;
        try {
            // The same encoding applies to the friend code, so spaces and reserved characters
            // reach the server in %XX or + form.
            urlFriendcode = URLEncoder.encode(friendcode,"UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        postObj = new JSONObject();
        try {
            postObj.put("uiid", uiid);
            // The body holds the encoded forms, not the raw strings the constructor received.
            postObj.put("friendcode", urlFriendcode);
            postObj.put("password", urlPass);
        } catch (JSONException e) {
            e.printStackTrace();
        }
	}

	/*==========================================================================*
	 * Override Method
	 *==========================================================================*/

    @Override
	public void onCancel(DialogInterface dialog) {
	}

	/*==========================================================================*
	 * Abstract Method
	 *==========================================================================*/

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

		// JSONをResultクラスに変換する
        Gson gson = new Gson();
        Result result = null;

        try {
            // A syntax error in the reply yields a new Result with result -1, so the caller checks
            // one error path instead of catching exceptions.
            result = gson.fromJson(json,Result.class);
        } catch (JsonSyntaxException e) {
            result = new Result();
            result.setResult(-1);
            e.printStackTrace();
        }

		return result;
	}

	@Override
	public Object setData(Context context, Object jsonObj) {
		// Only casts and returns. jsonObj must be the Result from parseJson, otherwise the cast
		// throws.
		Result result = (Result)jsonObj;

		return result;
	}

	@Override
	public String getFilename() {
		return null;
	}

}

/*
 * Posts a friend code string, together with the device's uiid, to the friendcode endpoint and
 * reads the reply into a Result. The constructor prepares the URL, three headers, the POST method
 * and the JSON body, and the getters only return them. parseJson converts the reply with Gson, and
 * setData logs the parsed object and hands it back.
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
import jp.zalvilio.sengoku.tenkatrigger.other.Result;
import jp.zalvilio.sengoku.tenkatrigger.user.Uiid;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

// friend code をサーバに送信するREST
public class FriendCodeOperation  extends RestOperation {

	/*==========================================================================*
	 * FIELD
	 *==========================================================================*/

    private static final String TAG = "FriendCodeOperation";

    private String url;
    private HashMap<String, String> paramsMap;
    private String methodType;
    private JSONObject postObj;

    public FriendCodeOperation(Context context, RestManagerCallback callback,
                               String friendcode) {
        super(context, callback);

        paramsMap = new HashMap<String, String>();

        Uiid mUiid = Uiid.getInstance(context);
        String uiid = mUiid.getUiid();

        
                url = RestConstants.REST_ENTRY_POINT_TEST_SERVER + "friendcode";

                paramsMap.put("User-Agent", "Jonney-android/1.0.5");
                paramsMap.put("Accept-Encoding", "gzip");
                paramsMap.put("Content-Type", "application/json");
        
        methodType = "POST";

        postObj = new JSONObject();
        try {
            postObj.put("uiid", uiid);
            // The body key is friend_code, although the endpoint path is friendcode. A null
            // friendcode makes JSONObject.put drop the key.
            postObj.put("friend_code", friendcode);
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
		// Returns no header list, because the headers are supplied through getParamsMap.
		return null;
    }

    @Override
	public HashMap<String, String> getParamsMap() {
		return (!paramsMap.isEmpty()) ? paramsMap : null;
	}

    @Override
    public JSONObject getPostObject() {
        // Returns the same JSONObject built in the constructor, not a copy, so any key a caller
        // adds or removes changes what later calls return.
        return (postObj != null) ? postObj : null;
    }

	@Override
	public Object parseJson(String json) {

		// JSONをResultクラスに変換する
        Gson gson = new Gson();
        Result result = null;

        try {
            // An unparseable reply becomes a new Result with result -1, so a syntax error reaches
            // setData as an ordinary object.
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
		Result result = (Result)jsonObj;
        // String concatenation turns a null result into "null", so this line cannot throw even
        // without a parsed object.
        TTGPUtility.DebugLog(TAG, "Result:" +result);
		return result;
	}

	@Override
	public String getFilename() {
		// No file name is associated with this request, so this returns null.
		return null;
	}

}

/*
 * Posts a lot id, with the device's uiid, to the eventLot endpoint and reads the reply into a
 * ResultLotData. The constructor fixes the URL, three headers, the POST method and the JSON body,
 * and the getters return those fields. parseJson converts the reply with Gson, and setData logs
 * the parsed object and returns it.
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

public class EventLotOperation  extends RestOperation {

	/*==========================================================================*
	 * FIELD
	 *==========================================================================*/

    private static final String TAG = "EventLotOperation";

    private String url;
    private HashMap<String, String> paramsMap;
    private String methodType;
    private JSONObject postObj;

    public EventLotOperation(Context context, RestManagerCallback callback,
                             int lot_id) {
        super(context, callback);

        paramsMap = new HashMap<String, String>();

        Uiid mUiid = Uiid.getInstance(context);
        String uiid = mUiid.getUiid();

        
                url = RestConstants.REST_ENTRY_POINT_TEST_SERVER + "eventLot";

                paramsMap.put("User-Agent", "Jonney-android/1.0.5");
                paramsMap.put("Accept-Encoding", "gzip");
                paramsMap.put("Content-Type", "application/json");
        
        // Set once here. getMethodType returns this same string on every call.
        methodType = "POST";

        postObj = new JSONObject();
        try {
            postObj.put("uiid", uiid);
            // lot_id is sent as a plain JSON number, with no check on its range.
            postObj.put("lot_id", lot_id);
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
		// Returns no header list, because the headers for this request live only in getParamsMap.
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
        ResultLotData result = null;

        try {
            // When Gson rejects the text, a new ResultLotData with result -1 is returned, so the
            // caller sees a failure code instead of an exception.
            result = gson.fromJson(json,ResultLotData.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            result = new ResultLotData();
            result.setResult(-1);
        }

		return result;
	}

	@Override
	public Object setData(Context context, Object jsonObj) {
        // The cast expects the object from parseJson. The log line uses string concatenation, so
        // even a null result logs as "null" without throwing.
        ResultLotData result = (ResultLotData)jsonObj;

        TTGPUtility.DebugLog(TAG, "Result:" +result);
		return result;
	}

	@Override
	public String getFilename() {
		// No file name is tied to this operation, so this returns null.
		return null;
	}

}

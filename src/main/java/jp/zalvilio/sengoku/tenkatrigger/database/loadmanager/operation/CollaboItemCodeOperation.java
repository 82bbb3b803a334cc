/*
 * Sends a collaboration code string, with the device's uiid, to the collaboItemCode endpoint and
 * reads the reply into a CollaboCodeItem. The constructor fixes the URL, headers, POST method and
 * JSON body. parseJson converts the response with Gson, and setData logs and returns whatever
 * parseJson produced.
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
import jp.zalvilio.sengoku.tenkatrigger.model.CollaboCodeItem;
import jp.zalvilio.sengoku.tenkatrigger.user.Uiid;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CollaboItemCodeOperation  extends RestOperation {

	/*==========================================================================*
	 * FIELD
	 *==========================================================================*/

    private static final String TAG = "CollaboItemCodeOperation";

    private String url;
    private HashMap<String, String> paramsMap;
    private String methodType;
    private JSONObject postObj;

    /**
     * url_code is placed in the body as given, with no encoding or trimming.
     */
    public CollaboItemCodeOperation(Context context, RestManagerCallback callback,
                                    String url_code) {
        super(context, callback);

        paramsMap = new HashMap<String, String>();

        Uiid mUiid = Uiid.getInstance(context);
        String uiid = mUiid.getUiid();

       
                url = RestConstants.REST_ENTRY_POINT_TEST_SERVER + "collaboItemCode";

                paramsMap.put("User-Agent", "Jonney-android/1.0.5");
                paramsMap.put("Accept-Encoding", "gzip");
                paramsMap.put("Content-Type", "application/json");
        
        methodType = "POST";

        postObj = new JSONObject();
        try {
            // If uiid or url_code is null, JSONObject.put removes that key instead of storing it,
            // so the body may hold fewer than two fields.
            postObj.put("uiid", uiid);
            postObj.put("url_code", url_code);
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
		// The three headers added in the constructor keep this map non-empty, so it is returned
		// rather than null unless a caller empties it.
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
    	CollaboCodeItem collaboItemCodeResult = null;
    	try {
    		// A reply Gson cannot parse becomes a fresh CollaboCodeItem with result -1, so the
    		// caller always gets an object to check instead of an exception.
    		collaboItemCodeResult = gson.fromJson(json, CollaboCodeItem.class);
        } catch (JsonSyntaxException e) {
            collaboItemCodeResult = new CollaboCodeItem();
            collaboItemCodeResult.setResult(-1);
            e.printStackTrace();
        }

		return collaboItemCodeResult;
	}

	@Override
	public Object setData(Context context, Object jsonObj) {
		CollaboCodeItem collaboItemCodeResult = (CollaboCodeItem)jsonObj;
        // String concatenation calls toString on the item, and a null item prints as "null"
        // instead of throwing, so this logging works for any input.
        TTGPUtility.DebugLog(TAG, "Result:" + collaboItemCodeResult);
		return collaboItemCodeResult;
	}

	@Override
	public String getFilename() {
		return null;
	}

}

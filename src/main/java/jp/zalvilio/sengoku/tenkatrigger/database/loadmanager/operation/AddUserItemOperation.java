/*
 * Posts an item id and a count, with the uiid from Uiid.getInstance(context), to the addUserItem
 * endpoint and turns the reply into an AddItemResult. The constructor fixes every request detail
 * at once: the URL, three headers, the POST method and the JSON body. The getters only hand these
 * back. parseJson maps the response text with Gson, and setData must then be given that parsed
 * object: it logs any result code other than 1 and returns the object unchanged.
 */
package jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;

import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestConstants;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestManagerCallback;
import jp.zalvilio.sengoku.tenkatrigger.user.Uiid;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AddUserItemOperation extends RestOperation {

	/*==========================================================================*
	 * FIELD
	 *==========================================================================*/

    private static final String TAG = "AddUserItemOperation";

    /**
     * Set once in the constructor and never reassigned. The getters return these same instances,
     * not copies, so a change made through getParamsMap or getPostObject shows up in later calls.
     */
    private final String url;
    private final HashMap<String, String> paramsMap;
    private final String methodType;
    private final JSONObject postObj;

    /**
     * Gson fills this from the reply: a top-level result code and an optional value object. A
     * field missing from the JSON keeps its default, so an absent result reads as 0, and setData
     * treats 0 like any other code that is not 1.
     */
    public class AddItemResult {
        private int result;
        private Value value;

        public int getResult() {
            return this.result;
        }

        public void setResult(int result) {
            this.result = result;
        }

        public void setValue(Value value) {
            this.value = value;
        }

        /**
         * Falls back to 0 when the reply had no value object. For
         * {"result":1,"value":{"item_id":5,"num":3}} this returns 5, and getNum returns 3.
         */
        public int getItem_id() {
            return (value != null) ? value.getItem_id() : 0;
        }

        public int getNum() {
            return (value != null) ? value.getNum() : 0;
        }

        public class Value {
            private int item_id;

            private int num;

            public int getItem_id() {
                return item_id;
            }

            public void setItem_id(int item_id) {
                this.item_id = item_id;
            }

            public int getNum() {
                return num;
            }

            public void setNum(int num) {
                this.num = num;
            }
        }
    }

    public AddUserItemOperation(Context context, RestManagerCallback callback,
                                int item_id, int num) {
        super(context, callback);

        paramsMap = new HashMap<String, String>();

        Uiid mUiid = Uiid.getInstance(context);
        String uiid = mUiid.getUiid();

        Log.d("CompositOperation ", "CompositOperation");

        
                Log.d("CONNECT ", "SERVER");
                url = RestConstants.REST_ENTRY_POINT_TEST_SERVER + "addUserItem";

                paramsMap.put("User-Agent", "Jonney-android/1.0.5");
                paramsMap.put("Accept-Encoding", "gzip");
                paramsMap.put("Content-Type", "application/json");

        methodType = "POST";
        // JSON Object を Build
        postObj = new JSONObject();
        try {
            // If uiid is null, JSONObject.put removes the key instead of storing it, so the body
            // then carries only item_id and num.
            postObj.put("uiid", uiid);
            postObj.put("item_id", item_id);
            postObj.put("num", num);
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
        Log.d("LOAD_DATA4L_OPERATION ", "GET METHOD TYPE");
		return (methodType != null) ? methodType : null;
	}

	@Override
	public String getUrl() {
        Log.d("LOAD_DATA4L_OPERATION ", "GET URI");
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
        TTGPUtility.DebugLog(TAG, json);

		// JSONをResultクラスに変換する
        Gson gson = new Gson();
        AddItemResult result = null;

        // A malformed reply never escapes as an exception. It becomes a new AddItemResult with
        // result -1 and no value, so getItem_id and getNum both read 0.
        try {
            result = gson.fromJson(json, AddItemResult.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            result = new AddItemResult();
            result.setResult(-1);
        }

		return result;
	}

	@Override
	public Object setData(Context context, Object jsonObj) {
		AddItemResult add_result = (AddItemResult)jsonObj;

	    // Only 1 counts as success here. A -1 from a parse failure, a 0 from a missing field or
	    // any other code is logged, but the object is returned in every case and the caller
	    // decides what to do.
	    if(add_result.getResult()!=1) {
		    Log.d(TAG, "ERROR: RESULT_CODE = "+Integer.toString(add_result.getResult()));
	    }

        return add_result;
	}

	@Override
	public String getFilename() {
		return null;
	}

}

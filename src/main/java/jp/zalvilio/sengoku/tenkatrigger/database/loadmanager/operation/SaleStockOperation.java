/*
 * Builds a POST request to the saleStock endpoint whose JSON body holds the device's uiid, a
 * character_id and a num, and turns the reply into a Result. The two ints come straight from the
 * constructor arguments with no range check, so zero or negative values reach the server as given.
 * Headers live in a map, so getParamsArray returns null, while getParamsMap and getPostObject
 * return the stored map and body. parseJson yields a Result, or a -1 fallback on malformed JSON,
 * and setData casts, logs and returns it.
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

public class SaleStockOperation extends RestOperation {

    private static final String TAG = "SaleStockOperation";

    private String url;
    private HashMap<String, String> paramsMap = new HashMap<String, String>();
    private JSONObject postObj;
    private String methodType;

    /**
     * character_id and num are stored only in the JSON body. For example, character_id 12 and num
     * 3 give a body with those two keys alongside uiid, and the class keeps no separate copy of
     * them.
     */
    public SaleStockOperation(Context context, RestManagerCallback restManagerCallback,
            int character_id, int num) {
        super(context, restManagerCallback);

        Uiid mUiid = Uiid.getInstance(context);
        String uiid = mUiid.getUiid();

        this.url = RestConstants.REST_ENTRY_POINT_TEST_SERVER + "saleStock";

        paramsMap.put("User-Agent", "Jonney-android/1.0.5");
        paramsMap.put("Accept-Encoding", "gzip");
        paramsMap.put("Content-Type", "application/json");

        methodType = "POST";

        postObj = new JSONObject();

        // A JSONException here is only printed. Keys put before the failure stay, so the body can
        // be partial, for example holding uiid but not num.
        try {
            postObj.put("uiid", uiid);
            postObj.put("character_id", character_id);
            postObj.put("num", num);
        } catch (JSONException e) {
            e.printStackTrace();
        }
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
        // Returns the header map filled in the constructor; null is returned only if the map is
        // empty.
        return (!paramsMap.isEmpty()) ? paramsMap : null;
    }

    @Override
    public JSONObject getPostObject() {
        return (postObj != null) ? postObj : null;
    }

    @Override
    public Object parseJson(String json) {

        Gson gson = new Gson();
        Result code;
        try {
            // On a syntax error, the catch builds a Result with result -1 before it prints the
            // trace, so a malformed reply still yields a Result.
            code = gson.fromJson(json, Result.class);
        } catch (JsonSyntaxException e) {
            code = new Result();
            code.setResult(-1);
            e.printStackTrace();
        }

        return code;
    }

    @Override
    public Object setData(Context context, Object obj) {
        // Requires the Result from parseJson. It is logged through its string form and returned
        // unchanged.
        Result root = (Result) obj;

        TTGPUtility.DebugLog(TAG, "Result:" + root);

        return root;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
    }

    @Override
    public String getFilename() {
        return null;
    }
}

/*
 * Builds a GET request to the retreat endpoint for the device's uiid and turns the JSON reply into
 * a Result. The constructor sets the method, the URL and a one-entry header list once. The getters
 * then hand those values out, while getParamsMap and getPostObject return null because a GET sends
 * no map headers and no body. parseJson maps the reply text to a Result, and setData casts that
 * same object back, logs it and returns it unchanged.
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
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

/*
 * 	処理概要：撤退
 * 
 */
public class RetreatOperation extends RestOperation {

    private static final String TAG = "RetreatOperation";

    private String url;
    /**
     * Extra headers for the GET request. The constructor creates and fills this list, and nothing
     * else assigns it, so it is never null afterwards.
     */
    private ArrayList<Header> paramsArray;
    private String methodType;

    public RetreatOperation(Context context, RestManagerCallback restManagerCallback) {
        super(context, restManagerCallback);

        Uiid mUiid = Uiid.getInstance(context);
        String uiid = mUiid.getUiid();
        // The uiid goes into the query string, concatenated as-is after the base entry point
        // constant, so the URL is complete once it is built.
        this.url = RestConstants.REST_ENTRY_POINT_TEST_SERVER + "retreat?uiid=" + uiid;
        paramsArray = new ArrayList<Header>();

        paramsArray.add(new BasicHeader("Accept-Encoding", "gzip"));

        methodType = "GET";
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
        // The constructor leaves one gzip header in the list, so this returns it; null comes back
        // only for an empty list.
        return (!paramsArray.isEmpty()) ? paramsArray : null;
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
    public void onCancel(DialogInterface dialogInterface) {
    }

    @Override
    public Object parseJson(String json) {

        TTGPUtility.DebugLog(TAG, "RetreatOperation json : " + json);

        Gson gson = new Gson();
        Result code;
        try {
            // Malformed JSON falls to the catch below, which substitutes a new Result with result
            // -1, so a syntax error in the reply still yields a Result object.
            code = gson.fromJson(json, Result.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            code = new Result();
            code.setResult(-1);
        }

        return code;
    }

    @Override
    public Object setData(Context context, Object obj) {
        // The cast requires obj to be the Result produced by parseJson; any other type throws
        // ClassCastException.
        Result root = (Result) obj;

        TTGPUtility.DebugLog(TAG, "Result:" + root);

        return root;
    }

    @Override
    public String getFilename() {
        return null;
    }

}

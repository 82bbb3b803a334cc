/*
 * Builds a GET request to the tutorialLot03 endpoint for the device's uiid and turns the JSON
 * reply into a ResultLotData rather than a plain Result. The constructor fixes the URL, a
 * one-entry gzip header list and the method. getParamsMap and getPostObject return null because a
 * GET sends no map headers and no body. parseJson turns the reply text into a ResultLotData, and
 * setData expects that object back, logs it and returns it.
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
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

/**
 * 処理概要：チュートリアル抽選データ取得：3回目
 * 
 */
public class TutorialLot03Operation extends RestOperation {

    private static final String TAG = "TutorialLot03Operation";

    private String url;
    /**
     * Extra headers for the GET request. The constructor creates and fills this list, and nothing
     * else assigns it, so it is never null afterwards.
     */
    private ArrayList<Header> paramsArray;
    private String methodType;

    public TutorialLot03Operation(Context context, RestManagerCallback restManagerCallback) {
        super(context, restManagerCallback);

        Uiid mUiid = Uiid.getInstance(context);
        String uiid = mUiid.getUiid();

        // The uiid is concatenated as-is into the query string after the base entry point; only
        // the endpoint name differs from the tutorialLot01 and tutorialLot02 requests.
        this.url = RestConstants.REST_ENTRY_POINT_TEST_SERVER + "tutorialLot03?uiid=" + uiid;

        paramsArray = new ArrayList<Header>();

        paramsArray.add(new BasicHeader("Accept-Encoding", "gzip"));

        methodType = "GET";
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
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
        // Returns the header list, which the constructor leaves with one gzip entry; null comes
        // back only if the list is empty.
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
    public Object parseJson(String json) {
        Gson gson = new Gson();
        ResultLotData code;
        try {
            // Malformed JSON is caught below and replaced by a new ResultLotData with result -1,
            // so the caller still gets an object of that type.
            code = gson.fromJson(json, ResultLotData.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            code = new ResultLotData();
            code.setResult(-1);
        }

        return code;
    }

    @Override
    public Object setData(Context context, Object obj) {
        // The cast requires the ResultLotData from parseJson; any other type throws
        // ClassCastException.
        ResultLotData root = (ResultLotData) obj;

        TTGPUtility.DebugLog(TAG, "Result:" + root);

        return root;
    }

    @Override
    public String getFilename() {
        return null;
    }

}

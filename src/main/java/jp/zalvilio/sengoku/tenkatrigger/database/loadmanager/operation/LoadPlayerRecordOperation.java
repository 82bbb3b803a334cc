/*
 * Requests the current device's player record with a GET to the playerRecord endpoint and decodes
 * the reply into a PlayerRecord. All request data is fixed in the constructor: the URL carrying
 * the uiid as a query value, a single gzip Accept-Encoding header and the "GET" method. The
 * getters return those values unchanged, while the map, the post body and the filename are always
 * null. parseJson produces the PlayerRecord and setData hands it back with its static type
 * restored.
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
import jp.zalvilio.sengoku.tenkatrigger.model.PlayerRecord;
import jp.zalvilio.sengoku.tenkatrigger.user.Uiid;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

/**
 * プレイヤー記録情報を取得するためのオペレーション
 *
 */
public class LoadPlayerRecordOperation extends RestOperation {

    private static final String TAG = "LoadPlayerRecordOperation";

    private String url;
    private String methodType;
    private ArrayList<Header> paramsArray;

    public LoadPlayerRecordOperation(Context context, RestManagerCallback callback) {
        super(context, callback);

        // uiid
        Uiid uiidInstance = Uiid.getInstance(context);
        String uiid = uiidInstance.getUiid();

        String entryPoint = RestConstants.REST_ENTRY_POINT_TEST_SERVER;
        // The uiid is concatenated without encoding; for uiid "abc" the URL ends in
        // "playerRecord?uiid=abc".
        String path = "playerRecord?uiid=" + uiid;
        url = entryPoint + path;

        paramsArray = new ArrayList<Header>();
        paramsArray.add(new BasicHeader("Accept-Encoding", "gzip"));

        methodType = "GET";
    }

    @Override
    public String getMethodType() {
        return (methodType != null ? methodType : null);
    }

    @Override
    public String getUrl() {
        return (url != null ? url : null);
    }

    @Override
    public ArrayList<Header> getParamsArray() {
        // The gzip header added in the constructor means the list is never empty here, so callers
        // receive it rather than null.
        return (!paramsArray.isEmpty() ? paramsArray : null);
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
    public Object setData(Context context, Object jsonObj) {
        // Only a PlayerRecord or null is accepted; other objects throw ClassCastException.
        PlayerRecord data = (PlayerRecord) jsonObj;
        return data;
    }

    @Override
    public Object parseJson(String json) {
        Gson gson = new Gson();
        PlayerRecord data = null;

        // Only JsonSyntaxException is caught, and on it the result is a fresh PlayerRecord whose
        // result code is -1; Gson returns null for an empty reply.
        try {
            data = gson.fromJson(json, PlayerRecord.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            data = new PlayerRecord();
            data.setResult(-1);
        }
        return data;
    }

    @Override
    public String getFilename() {
        return null;
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }
}

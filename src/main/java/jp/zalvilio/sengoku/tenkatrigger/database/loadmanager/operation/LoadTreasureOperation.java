/*
 * Loads the device's treasure data with a GET to the treasure endpoint and decodes it into a
 * LoadTreasureItem. The constructor fixes the URL with the uiid as a query value, the "GET" method
 * and one gzip Accept-Encoding header. The getters return these values, and the map, the post body
 * and the filename are always null. parseJson builds the LoadTreasureItem, and setData logs it and
 * returns it typed.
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
import jp.zalvilio.sengoku.tenkatrigger.treasure.LoadTreasureItem;
import jp.zalvilio.sengoku.tenkatrigger.user.Uiid;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public class LoadTreasureOperation extends RestOperation {

    private static final String TAG = "LoadTreasureOperation";

    private String url;
    private String methodType;
    private ArrayList<Header> params;

    public LoadTreasureOperation(Context context, RestManagerCallback callback) {
        super(context, callback);
        Uiid uiidInstance = Uiid.getInstance(context);
        String uiid = uiidInstance.getUiid();

        String entryPoint = RestConstants.REST_ENTRY_POINT_TEST_SERVER;
        // The uiid is concatenated without encoding, so uiid "abc" gives a URL ending in
        // "treasure?uiid=abc".
        String path = "treasure?uiid=" + uiid;
        url = entryPoint + path;

        methodType = "GET";
        params = new ArrayList<Header>();
        params.add(new BasicHeader("Accept-Encoding", "gzip"));
    }

    @Override
    public String getUrl() {
        return (url != null ? url : null);
    }

    @Override
    public ArrayList<Header> getParamsArray() {
        // Not null after construction, as the list always holds the gzip header.
        return (!params.isEmpty() ? params : null);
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
        // An argument that is not a LoadTreasureItem throws ClassCastException before anything is
        // logged.
        LoadTreasureItem root = (LoadTreasureItem) jsonObj;
        // The concatenation uses the item's toString, and a null item is logged as "Result:null"
        // without failing.
        TTGPUtility.DebugLog(TAG, "Result:" + root);
        return root;
    }

    @Override
    public Object parseJson(String json) {
        Gson gson = new Gson();
        LoadTreasureItem treasure = null;
        // On malformed JSON a fresh LoadTreasureItem with result -1 is returned; other exceptions
        // are not caught.
        try {
            treasure = gson.fromJson(json, LoadTreasureItem.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            treasure = new LoadTreasureItem();
            treasure.setResult(-1);
        }
        return treasure;
    }

    @Override
    public String getFilename() {
        return null;
    }

    @Override
    public String getMethodType() {
        return (methodType != null ? methodType : null);
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }
}

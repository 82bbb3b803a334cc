/*
 * Builds a POST request to the sortie endpoint whose JSON body holds the device's uiid plus ten
 * values read from a PostSortie, and turns the reply into a Result. The constructor calls each
 * PostSortie getter once, and the body then keeps what they returned. Headers are held in a map
 * for getParamsMap, getParamsArray returns null, and getPostObject returns the body. parseJson
 * maps the reply to a Result, falling back to result -1 on malformed JSON, and setData casts, logs
 * and returns it.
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
import jp.zalvilio.sengoku.tenkatrigger.model.PostSortie;
import jp.zalvilio.sengoku.tenkatrigger.other.Result;
import jp.zalvilio.sengoku.tenkatrigger.user.Uiid;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/*
 *  処理概要：武将出陣
 * 
 */
public class SortieOperation extends RestOperation {

    private static final String TAG = "SortieOperation";

    private String url;
    private HashMap<String, String> paramsMap = new HashMap<String, String>();
    private JSONObject postObj;
    private String methodType;

    /**
     * postSortie must not be null. Its getters are called inside the try below, and a
     * NullPointerException there is not caught by the JSONException handler.
     */
    public SortieOperation(Context context, RestManagerCallback restManagerCallback,
            PostSortie postSortie) {
        super(context, restManagerCallback);

        Uiid mUiid = Uiid.getInstance(context);
        String uiid = mUiid.getUiid();

        this.url = RestConstants.REST_ENTRY_POINT_TEST_SERVER + "sortie";

        paramsMap.put("User-Agent", "Jonney-android/1.0.5");
        paramsMap.put("Accept-Encoding", "gzip");
        paramsMap.put("Content-Type", "application/json");

        methodType = "POST";

        postObj = new JSONObject();

        // Keys are written in a fixed order. If any put throws, the trace is printed and the body
        // keeps only the earlier keys; for example, a failure at country_id leaves uiid through
        // battlefield_id.
        try {
            postObj.put("uiid", uiid);

            postObj.put("strategy_id", postSortie.getStrategy_id());
            postObj.put("difficulty", postSortie.getDifficulty());
            // The three character slots are sent as separate keys, character_1 to character_3, not
            // as an array.
            postObj.put("character_1", postSortie.getCharacter_1());
            postObj.put("character_2", postSortie.getCharacter_2());
            postObj.put("character_3", postSortie.getCharacter_3());
            postObj.put("battlefield_id", postSortie.getBattlefield_id());
            postObj.put("country_id", postSortie.getCountry_id());
            postObj.put("sortie_country_id", postSortie.getSortie_country_id());
            postObj.put("tension", postSortie.getTension());
            postObj.put("level", postSortie.getLevel());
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
    public JSONObject getPostObject() {
        return (postObj != null) ? postObj : null;
    }

    @Override
    public HashMap<String, String> getParamsMap() {
        // Returns the three-header map built in the constructor; null is returned only for an
        // empty map.
        return (!paramsMap.isEmpty()) ? paramsMap : null;
    }

    @Override
    public Object parseJson(String json) {

        TTGPUtility.DebugLog(TAG, "json : ");

        Gson gson = new Gson();
        Result code;
        try {
            // A JsonSyntaxException is caught and replaced by a new Result with result -1, so a
            // malformed reply still yields a Result.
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
        // Requires the Result from parseJson. It is logged and returned as is.
        Result root = (Result) obj;

        TTGPUtility.DebugLog(TAG, "Result:" + root);

        return root;
    }

    @Override
    public ArrayList<Header> getParamsArray() {
        // This POST carries its headers in the map, so the Header list form is not used and this
        // returns null.
        return null;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
    }

    @Override
    public String getFilename() {
        return null;
    }
}

/*
 * Posts a sortie request to the battleSortie endpoint. It carries three player characters, a
 * strategy id, a friend code and a rule taken from a BattleSortieItem, plus the device's uiid. The
 * constructor builds the URL, headers, POST method and JSON body in one pass, and the getters
 * return those fields as they are. parseJson turns a reply into a BattleSortieResultData, setting
 * result to -1 when the JSON cannot be read. setData then logs any code other than 1 before
 * returning the same object.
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
import jp.zalvilio.sengoku.tenkatrigger.online.data.BattleSortieItem;
import jp.zalvilio.sengoku.tenkatrigger.user.Uiid;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BattleSortieOperation extends RestOperation {

	/*==========================================================================*
	 * FIELD
	 *==========================================================================*/

    private static final String TAG = "BattleSortieOperation";

    /**
     * Not final, but assigned only in the constructor. Nothing here changes them afterwards, so
     * every getter call sees the values fixed at construction.
     */
    private String url;
    private HashMap<String, String> paramsMap;
    private String methodType;
    private JSONObject postObj;

    /**
     * Mirrors the reply JSON as Gson reads it: a result code and an optional value holding res and
     * name. If the reply has no value object, getValue returns null, so callers must check it
     * before reading res or name.
     */
    public class BattleSortieResultData{
        private int result;

        private Value value;

        public int getResult() {
            return result;
        }

        public void setResult(int result) {
            this.result = result;
        }

        public Value getValue() {
            return value;
        }

        public void setValue(Value value) {
            this.value = value;
        }

        public class Value{
            private int res;
            private String name;

            public int getRes() {
                return res;
            }

            public void setRes(int res) {
                this.res = res;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }

    /**
     * sortie_item must be non-null, because its getters are called both for the debug log and for
     * the body.
     */
    public BattleSortieOperation(Context context, RestManagerCallback callback
            , BattleSortieItem sortie_item) {
        super(context, callback);

        paramsMap = new HashMap<String, String>();

        Uiid mUiid = Uiid.getInstance(context);
        String uiid = mUiid.getUiid();

        
                url = RestConstants.REST_ENTRY_POINT_TEST_SERVER + "battleSortie";

                paramsMap.put("User-Agent", "Jonney-android/1.0.5");
                paramsMap.put("Accept-Encoding", "gzip");
                paramsMap.put("Content-Type", "application/json");

        methodType = "POST";

        postObj = new JSONObject();

        // Logs strategy_id, friend_code and rule between two marker lines before the body is
        // built, so the values sent can be checked in the debug output.
        TTGPUtility.DebugLog(TAG, "* * * * * * * * * * BattleSortieOperation * * * * * * * * * *");
        TTGPUtility.DebugLog(TAG, "strategy_id:" +sortie_item.getStrategy_id() +
                "  friend_code:" +sortie_item.getFriend_code() + "  rule:" +sortie_item.getRule());
        TTGPUtility.DebugLog(TAG, "* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *");

        try {
            // The body keys match the server's field names one to one. A null value for any string
            // field makes JSONObject.put drop that key instead of sending it.
            postObj.put("uiid", uiid);
            postObj.put("player_character_1", sortie_item.getPlayer_character_1());
            postObj.put("player_character_2", sortie_item.getPlayer_character_2());
            postObj.put("player_character_3", sortie_item.getPlayer_character_3());
            postObj.put("strategy_id", sortie_item.getStrategy_id());
            postObj.put("friend_code", sortie_item.getFriend_code());
            postObj.put("rule", sortie_item.getRule());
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
		// An empty map is reported as null. The constructor always adds three headers, so this
		// returns the map unless a caller has cleared it through the returned reference.
		return (!paramsMap.isEmpty()) ? paramsMap : null;
	}

    @Override
    public JSONObject getPostObject() {
        return (postObj != null) ? postObj : null;
    }

	@Override
	public Object parseJson(String json) {
        TTGPUtility.DebugLog(TAG, "BattleSortieOperation json : "+ json);

		// JSONをResultクラスに変換する
        Gson gson = new Gson();
        BattleSortieResultData battleSortieResult = null;

        try {
            // On a JsonSyntaxException the result becomes a new object with result -1 and a null
            // value, so a bad reply still reaches setData as a typed object.
            battleSortieResult = gson.fromJson(json,BattleSortieResultData.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            battleSortieResult = new BattleSortieResultData();
            battleSortieResult.setResult(-1);
        }

		return battleSortieResult;
	}

	@Override
	public Object setData(Context context, Object jsonObj) {
		// jsonObj must be the BattleSortieResultData from parseJson. Another type fails the cast,
		// and null fails at getResult().
		BattleSortieResultData battleSortieResultData = (BattleSortieResultData)jsonObj;

	    // Any code other than 1, including -1 from a parse failure, is only logged. The object is
	    // returned either way, and the caller inspects the code.
	    if(battleSortieResultData.getResult()!=1) {
		    Log.d(TAG, "ERROR: RESULT_CODE = "+Integer.toString(battleSortieResultData.getResult()));
	    }

        return battleSortieResultData;
	}

	@Override
	public String getFilename() {
		return null;
	}

}

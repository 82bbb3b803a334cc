/*
 * Requests one level of the event log from the REST server and caches the result in
 * EventLogManager. The constructor fixes a GET URL and a gzip Accept-Encoding header. parseJson
 * maps the response body onto EventLog with Gson, and setData, which casts its argument to
 * EventLog, stores the state and the logs according to the hierarchy level given to the
 * constructor.
 */
package jp.zalvilio.sengoku.tenkatrigger.battlereport.model;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;

import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestConstants;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestManagerCallback;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.RestOperation;
import jp.zalvilio.sengoku.tenkatrigger.user.Uiid;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

/**
 * 戦闘ログロード用Operationクラス
 */
public class LoadEventLogOperation extends RestOperation {
	
	private static final String TAG = "LoadEventLogOperation";
	private String methodType;
	private String url;
	private ArrayList<Header> paramsArray;
	private int hierarchy;
	private long eventId;
	private boolean isCacheEnabled;

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 * @param callback 非同期処理完了用コールバック
	 * @param hierarchy 階層(イベント一覧、バトル一覧、バトルログ)
	 * @param eventId イベントID
	 * @param isCacheEnabled キャッシュ使用の有無
	 */
	public LoadEventLogOperation(Context context, RestManagerCallback callback, int hierarchy, long eventId, boolean isCacheEnabled) {
		super(context, callback);
		
		this.hierarchy = hierarchy;
		this.eventId = eventId;
		this.isCacheEnabled = isCacheEnabled;
		Uiid mUiid = Uiid.getInstance(context);
		String uiid = mUiid.getUiid();
		
		// For example, hierarchy 1 and eventId 42 give "<entry
		// point>eventLog?uiid=U&id=42&hierarchy=1"; at hierarchy 0 the id parameter repeats the
		// uiid instead of an event id.
		StringBuilder uri = new StringBuilder();
		uri.append(RestConstants.REST_ENTRY_POINT_TEST_SERVER);
		uri.append("eventLog" + "?" + "uiid=" + uiid);
		
		if(hierarchy != 0) {
			uri.append("&" + "id=" + eventId);
		} else {
			uri.append("&" + "id=" + uiid);
		}
		uri.append("&" + "hierarchy=" + Integer.toString(hierarchy));
		url = uri.toString();

		paramsArray = new ArrayList<Header>();

		BasicHeader header = new BasicHeader("Accept-Encoding", "gzip");
		paramsArray.add(header);
		
		methodType = "GET";
	}

	@Override
	public String getMethodType() {
		return methodType != null ? methodType : null;
	}

	@Override
	public String getUrl() {
		return url != null ? url : null;
	}
	@Override
	public ArrayList<Header> getParamsArray() {
		// The constructor always adds one header, so after construction this returns the list.
		return !paramsArray.isEmpty() ? paramsArray : null;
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
	public void onCancel(DialogInterface arg0) {
	}

	@Override
	public Object parseJson(String json) {
		TTGPUtility.DebugLog(TAG, "json : " + json);
		
		// Malformed JSON is printed and yields null.
		Gson gson = new Gson();
		Object obj = null;
		try {
			obj = gson.fromJson(json, EventLog.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return obj;
	}

	@Override
	public Object setData(Context context, Object jsonObj) {
		
		EventLogManager logManager = EventLogManager.getInstance();
		EventLog root = (EventLog)jsonObj;
		EventLogValue value = root.getValue();

		// 個別状態も記憶
		if(value.getState().size() != 0) {
			// Only the first state is kept; an empty state list stores null, replacing any earlier
			// state.
			logManager.setEventState(value.getState().get(0));
		} else {
			logManager.setEventState(null);
		}
		
		// Hierarchy 0 fills the event-level list, 1 the second-level cache and 2 the third-level
		// cache; any other value stores only the state.
		switch (hierarchy) {
		case 0:
			logManager.setFirstDictionary(root.getValue().getLogs());
			break;
		case 1:
			// キャッシュされたものは弾く
			if(!isCacheEnabled) {
				// nowSecondList is replaced only when isCacheEnabled is false, while the
				// second-level cache is written either way.
				logManager.setNowSecondList(root.getValue().getLogs());
			}
			logManager.setSecondDictionary(eventId, root.getValue().getLogs());
			break;
		case 2:
			logManager.setTherdDictionary(eventId, root.getValue().getLogs());
			break;
		}

		// Returns the same list object the manager stored, so for hierarchies 0 to 2 it is already
		// reversed.
		return value.getLogs();

	}
	
	@Override
	public String getFilename() {
		return null;
	}

}

/*
 * Downloads one of two kinds of startup data for the device user with a JSON POST. For the larger
 * kind it spreads the reply into the local master database and into MasterItemManager's in-memory
 * dictionaries. The loadDataType given to the constructor picks the endpoint, whether a version
 * goes into the body, which class parseJsonReader decodes into and which branch setData runs.
 * setData must be handed the object parseJsonReader returned for the same loadDataType. A
 * cancelled or unparsable load comes back with a result code other than 1, and setData then stores
 * nothing.
 */
package jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.HashMap;

import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.data.MasterItemManager;
import jp.zalvilio.sengoku.tenkatrigger.data.ValueItem;
import jp.zalvilio.sengoku.tenkatrigger.database.MasterDatabaseManager;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestConstants;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestManagerCallback;
import jp.zalvilio.sengoku.tenkatrigger.model.Data4L;
import jp.zalvilio.sengoku.tenkatrigger.model.Data4LParent;
import jp.zalvilio.sengoku.tenkatrigger.model.Data4SParent;
import jp.zalvilio.sengoku.tenkatrigger.user.Uiid;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadDataOperation extends RestOperation {
	private static final String TAG = "LoadDataOperation";

	private static final int CANCEL = -99;

	private static final int INT_LOAD_DATA_4S = 1;
	private static final int INT_LOAD_DATA_4L = 2;
	/**
	 * Indexed directly by loadDataType, so 1 selects "loadData4S" and 2 selects "loadData4L"; a
	 * negative value or one above 2 throws ArrayIndexOutOfBoundsException in the constructor.
	 */
	private static final String[] ENTRY_NAME = { "",
												"loadData4S",
												"loadData4L" };

	private final int loadDataType;
	private final String url;
	private final HashMap<String, String> paramsMap = new HashMap<String, String>();
	private final String methodType;
	private final JSONObject postObj;

	/**
	 * コンストラクタ
	 * 
	 * @param context
	 * @param callback
	 * @param loadDataType
	 * @param version
	 */
	public LoadDataOperation(Context context,
			RestManagerCallback callback,
			int loadDataType,
			int version) {
		super(context, callback);

		this.loadDataType = loadDataType;

		final Uiid mUiid = Uiid.getInstance(context);
		final String uiid = mUiid.getUiid();

		this.url = RestConstants.REST_ENTRY_POINT_TEST_SERVER
				+ ENTRY_NAME[loadDataType];

		// These are kept in paramsMap as name-value pairs and returned by getParamsMap, while
		// getParamsArray stays null for this class.
		paramsMap.put("User-Agent", "Jonney-android/1.0.5");
		paramsMap.put("Accept-Encoding", "gzip");
		paramsMap.put("Content-Type", "application/json");

		methodType = "POST_READER";

		// The body always has "uiid", and only the 4L load adds "version"; for example type 2 with
		// version 7 gives {"uiid": <id>, "version": 7}. If put throws JSONException the error is
		// only printed and the object keeps whatever was added before it.
		postObj = new JSONObject();
		try {
			postObj.put("uiid", uiid);

			if (loadDataType == INT_LOAD_DATA_4L) {
				postObj.put("version", version);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * リクエスト種別の取得
	 * 
	 * @return
	 */
	@Override
	public String getMethodType() {
		return methodType != null ? methodType : null;
	}

	/**
	 * 要求先URLの取得
	 * 
	 * @return
	 */
	@Override
	public String getUrl() {
		return url != null ? url : null;
	}

	/**
	 * 要求パラメータ(配列)の取得
	 * 
	 * @return
	 */
	@Override
	public ArrayList<Header> getParamsArray() {
		return null;
	}

	/**
	 * 要求パラメータ(マップ)の取得
	 * 
	 * @return
	 */
	@Override
	public HashMap<String, String> getParamsMap() {
		return !paramsMap.isEmpty() ? paramsMap : null;
	}

	/**
	 * ポストオブジェクトを取得
	 * 
	 * @return
	 */
	@Override
	public JSONObject getPostObject() {
		return postObj != null ? postObj : null;
	}

	/**
	 * ファイル名を取得
	 * 
	 * @return
	 */
	@Override
	public String getFilename() {
		return null;
	}

	/**
	 * JSON文字列でのパースは行わない(parseJsonReaderを使用)
	 * 
	 * @param json
	 * @return
	 */
	@Override
	public Object parseJson(String json) {
		return null;
	}

	/**
	 * InputStreamをパースして格納クラスにセット
	 * 
	 * @param json
	 * @return
	 */
	@Override
	public Object parseJsonReader(BufferedReader json) {
		Gson gson = new Gson();
		Object data = null;

		TTGPUtility.DebugLog(TAG, "json[" + json + "]");

		// Types other than 1 and 2 fall to default and return null without reading the stream.
		switch (loadDataType) {
		case INT_LOAD_DATA_4S:
			try {
				data = gson.fromJson(json, Data4SParent.class);

				// A cancel noticed after parsing overrides the server's result code with CANCEL
				// (-99), so a cancelled load never reports success even if the data arrived
				// complete.
				if (super.isCancelled()) {
					((Data4SParent) data).setResult(CANCEL);
				}

			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				// Malformed JSON yields an empty Data4SParent with result -1 instead of null.
				data = new Data4SParent();
				((Data4SParent) data).setResult(-1);
			}

			break;
		case INT_LOAD_DATA_4L:
			try {
				data = gson.fromJson(json, Data4LParent.class);

				if (super.isCancelled()) {
					((Data4LParent) data).setResult(CANCEL);
				}

			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				// The same fallback for the 4L shape: an empty Data4LParent with result -1.
				data = new Data4LParent();
				((Data4LParent) data).setResult(-1);
			}

			break;
		default :
			break;
		}
		return data;
	}

	/**
	 * JSONからデータキャッシュへ各データをセットする
	 * 
	 * @param context
	 *            コンテキスト
	 * @param jsonObj
	 *            JSONの格納クラス
	 * @return 格納したデータ
	 */
	@Override
	public Object setData(Context context, Object jsonObj) {
		Object result = null;

		MasterDatabaseManager mdbMan = null;

		switch (loadDataType) {
		case INT_LOAD_DATA_4S:
			TTGPUtility.DebugLog(TAG, "loadDataType[INT_LOAD_DATA_4S]");
			// The 4S data is only passed back; nothing from it is stored here.
			result = (Data4SParent) jsonObj;

			if (((Data4SParent) result).getResult() != 1) {
			}

			break;
		case INT_LOAD_DATA_4L:
			TTGPUtility.DebugLog(TAG, "loadDataType[INT_LOAD_DATA_4L]");
			result = (Data4LParent) jsonObj;

			// A null parse result is returned as null without touching any cache or database. Any
			// result other than 1, such as -1 from a parse failure or -99 from a cancel, skips the
			// whole block below and returns the parent unchanged.
			if (result == null) {
				TTGPUtility.DebugLog(TAG, "LoadDataOperation:setData[Data4LParentがnull]");
				break;
			} else if (((Data4LParent) result).getResult() == 1) {
				// Dataクラスを格納
				Data4L data4L = ((Data4LParent) result).getValue();
				// A successful reply without a value makes the method return null rather than the
				// parent object.
				if (data4L == null) {
					TTGPUtility.DebugLog(TAG, "LoadDataOperation:setData[Data4Lがnull]");
					result = null;
					break;
				}

				if (data4L.getTips() != null) {
					// Tips are replaced in MasterItemManager whenever they are present, even when
					// no master data follows.
					MasterItemManager.setTipsDictionary(data4L.getTips());
				}
				if (data4L.getMaster() != null) {					
					// ValueClassを各クラスへ格納する
					ValueItem master = data4L.getMaster();
					
					// Opened only when master data exists; the matching close at the end of this
					// block comes after every add call and after addVersion.
					mdbMan = MasterDatabaseManager.getInstance();
					mdbMan.open(context);
					
					TTGPUtility.DebugLog(TAG, "master.getAchievementSize:" + (master.getAchievement_master() != null ? master.getAchievement_master().size() : 0));
					TTGPUtility.DebugLog(TAG, "master.getBattlefieldSize:" + (master.getBattlefield_master() != null ? master.getBattlefield_master().size() : 0));
					TTGPUtility.DebugLog(TAG, "master.getBattleRewardSize:" + (master.getBattle_reward_master() != null ? master.getBattle_reward_master().size() : 0));
					TTGPUtility.DebugLog(TAG, "master.getCharacterSize:" + (master.getCharacter_master() != null ? master.getCharacter_master().size() : 0));
					TTGPUtility.DebugLog(TAG, "master.getCountrySize:" + (master.getCountry_master() != null ? master.getCountry_master().size() : 0));
					
					// マスタに更新があればtrueをセット
					if (master.getAchievement_master() != null) {
						// Each database-backed list follows one rule: a non-empty list raises
						// MasterItemManager's update flag, and the list is passed to the database
						// even when it is empty. This method only sets the flag to true and never
						// clears it.
						if (master.getAchievement_master().size() > 0) {
							MasterItemManager.setUpdate(true);					
						}
						mdbMan.addAchievementItem(master.getAchievement_master());
					}
					if (master.getBattlefield_master() != null) {
						if (master.getBattlefield_master().size() > 0) {
							MasterItemManager.setUpdate(true);
						}
						mdbMan.addBattleFieldItem(master.getBattlefield_master());
					}
					if (master.getBattle_reward_master() != null) {
						if (master.getBattle_reward_master().size() > 0) {
							MasterItemManager.setUpdate(true);
						}
						mdbMan.addBattleRewardItem(master.getBattle_reward_master());
					}
					if (master.getCharacter_master() != null) {
						if (master.getCharacter_master().size() > 0) {
							MasterItemManager.setUpdate(true);
						}
						mdbMan.addCharacterItem(master.getCharacter_master());
					}
					if (master.getCharacter_grow_master() != null) {
						if (master.getCharacter_grow_master().size() > 0) {
							MasterItemManager.setUpdate(true);
						}
						mdbMan.addCharacterGrowItem(master.getCharacter_grow_master());
					}
					if (master.getCountry_master() != null) {
						if (master.getCountry_master().size() > 0) {
							MasterItemManager.setUpdate(true);
						}
						mdbMan.addCountryItem(master.getCountry_master());
					}
					if (master.getEvent_field_master() != null) {
						// The event, lottery, rule, bonus, item and shop lists go only into
						// MasterItemManager dictionaries and, unlike the database lists, never
						// raise the update flag.
						MasterItemManager.setEventfieldDictionary(master.getEvent_field_master());
					}
					if (master.getEvent_lot_master() != null) {
						MasterItemManager.setEventLotDictionary(master.getEvent_lot_master());
					}

					if (master.getItem_lot_master() != null) {
						MasterItemManager.setItemLotDictionary(master.getItem_lot_master());
					}
					
					if (master.getBattle_rule_master() != null) {
						MasterItemManager.setBattleRuleDictionary(master.getBattle_rule_master());
					}

					if (master.getBattlefield_bonus_master() != null) {
						MasterItemManager.setBattlefieldBonusDictionary(master.getBattlefield_bonus_master());
					}

					if (master.getItem_master() != null) {
						MasterItemManager.setItemDictionary(master.getItem_master());
					}
					
					if (master.getSkill_master() != null) {
						if (master.getSkill_master().size() > 0) {
							MasterItemManager.setUpdate(true);
						}
						mdbMan.addSkillItem(master.getSkill_master());
					}
					if (master.getStrategy_master() != null) {
						if (master.getStrategy_master().size() > 0) {
							MasterItemManager.setUpdate(true);
						}
						mdbMan.addStrategyItem(master.getStrategy_master());
					}
					if (master.getTreasure_master() != null) {
						if (master.getTreasure_master().size() > 0) {
							MasterItemManager.setUpdate(true);
						}
						mdbMan.addTreasureItem(master.getTreasure_master());
					}

					if (master.getShop_item_master() != null) {
						MasterItemManager.setShopDictionary(master.getShop_item_master());
					}

					// The version from the same master payload is stored last, after every list
					// above has been written.
					mdbMan.addVersion(master.getVersion());
					mdbMan.close();
				}
			}
			break;
		default :
			break;
		}
		return result;
	}

	/**
	 * キャンセル
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
	}

}

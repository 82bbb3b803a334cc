/*
 * Keeps, as a lazily created singleton, the user's achievement states keyed by achievement id.
 * setDictionary replaces the stored array, and the getters and counters read it.
 * getNewArrivalAchievement compares it with an earlier snapshot and returns ids that now have a
 * nonzero state, were absent from the snapshot, and exist in the master data.
 * getPlayerAchievementNum counts the entries with a nonzero state.
 */
package jp.zalvilio.sengoku.tenkatrigger.achievement;

import android.content.Context;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import jp.zalvilio.sengoku.tenkatrigger.data.AchievementItem;
import jp.zalvilio.sengoku.tenkatrigger.data.MasterItemManager;

/**
 * 達成状態の管理.
 */
public class AchievementManager {

	/** シングルトン */
	private static AchievementManager instance;
	
	/**
	 * コンストラクタ.
	 */
	private AchievementManager() {}
	
	/**
	 * インスタンスの取得.
	 * @return 
	 */
	public static AchievementManager getInstance() {
		
		// The instance is created on the first call and reused afterwards.
		if (instance == null) {
			instance = new AchievementManager();
		}
		
		return instance;
	}

	/** ユーザ達成情報の配列(達成Id, 状態) */
	private SparseArray<Integer> dictionary = new SparseArray<Integer>();
	
	/**
	 * 達成情報のセット.
	 * @param value	配列
	 */
	public void setDictionary(SparseArray<Integer> value) {
		// The old array is cleared before it is dropped, so any reference obtained earlier from
		// getUserAchievement turns empty.
		if (dictionary != null) {
			dictionary.clear();
		}
		dictionary = value;
	}

	/**
	 * データが有効であることの確認
	 * @return true:ok / false:ng
	 */
	public boolean isDataEnabled() {
		return dictionary != null;
	} 

	/**
	 * ユーザの達成配列を返す.
	 * @return
	 */
	public SparseArray<Integer> getUserAchievement() {
		return dictionary;
	}

	/**
	 * 最新の達成Id値の取得
	 * @return IDリスト
	 */
	public List<Integer> getNewArrivalAchievement(Context context, SparseArray<Integer> map) {
		SparseArray<AchievementItem> achieveDic = MasterItemManager.getAchievementDictionary(context);
		List<Integer> returnList = new ArrayList<Integer>();
		
		int size = dictionary.size();
		for (int index = 0; index < size; index++) {
			final int value = dictionary.valueAt(index);
			if (value != 0) {
				// 達成数値のある条件のみを抽出
				final int key = dictionary.keyAt(index);
				// Example: stored {5:1, 7:0, 9:2} and map {5:1} give [9] if the master has id 9; 5
				// is already known and 7 is zero.
				if (map.indexOfKey(key) < 0) {
					// 存在しないをトリガーとするため、keyがない（nullを返す）場合は差分から抽出できる
					if (achieveDic.indexOfKey(key) >= 0) {
						// マスターデータ時点での存在確認
						returnList.add(key);
					}
				}
			}
		}

		return returnList;
	}
	
	/**
	 * プレイヤーユーザが保有している達成数を返す.
	 * @return 個数
	 */
	public int getPlayerAchievementNum() {
		
		int users = 0;
		int size = dictionary.size();
		for (int index = 0; index < size; index++) {
			final int value = dictionary.valueAt(index);
			// A zero state counts as not achieved; {1:0, 2:3, 4:1} gives 2.
			if (value != 0) {
				users++;
			}
		}
		
		return users;
	}
}

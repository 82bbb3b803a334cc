/*
 * Holds the player's online battle state across screens as a lazily created singleton. It keeps
 * the server state, win and lose lists, logs and per-rule win counts from setValue, plus the
 * choices made before a sortie: characters, strategy, friend and rule. Each setValue first copies
 * the old per-rule counts into previousWinCntMap, so isPlayerDataUpdate can compare new counts
 * against them. Screens also read text helpers for the rule name and the battle time window, and
 * canBattleStart combines the character and strategy choices.
 */
package jp.zalvilio.sengoku.tenkatrigger.online.util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.data.MasterItemManager;
import jp.zalvilio.sengoku.tenkatrigger.online.data.BattleListItem;
import jp.zalvilio.sengoku.tenkatrigger.online.data.BattleLog;
import jp.zalvilio.sengoku.tenkatrigger.online.data.BattleLogValue;
import jp.zalvilio.sengoku.tenkatrigger.online.data.BattleRuleMaster;
import jp.zalvilio.sengoku.tenkatrigger.online.data.BattleRuleWinCount;
import jp.zalvilio.sengoku.tenkatrigger.online.data.BattleSortieValue;
import jp.zalvilio.sengoku.tenkatrigger.online.data.BattleStateItem;

public class BattleSortieManager {

	private final String TAG = "BattleSortieManager";
	private static BattleSortieManager instance;

	/**
	 * Starts as an empty state object, so the state getters do not meet null before the first
	 * setValue.
	 */
	private BattleStateItem state = new BattleStateItem();
	private ArrayList<BattleListItem> win;
	private ArrayList<BattleListItem> lose;
	private ArrayList<BattleLog> log;
	private BattleLogValue logValue = new BattleLogValue();
	private long startTime;
	
	private boolean isBindSelected = false;
	/**
	 * -1 means no temporary rule choice; the confirmed choice lives in selectedBindId.
	 */
	private int tmpSelectBindId = -1;
	/**
	 * Defaults to 0, which getBindText shows as a friend match only when both the bind and friend
	 * flags are set; a negative value shows the choose text.
	 */
	private int selectedBindId;

	// ルールごとの前回の勝利数
	private final Map<Integer,Integer> previousWinCntMap = new HashMap<Integer,Integer>();
	
	// キャラクターの並び
	private static int PLAYER_CHARACTER_NUM = 4;
	/**
	 * Only indices 1 to 3 are ever written, so index 0 stays 0.
	 */
	private final int[] changedCharacterId = new int[PLAYER_CHARACTER_NUM];
	private boolean isCharacterChanged;

	// 作戦選択
	private int selectedStrategyId;
	private boolean isStrategySelected = false;

	// フレンド選択
	private boolean isFriendSelected = false;
	private String selectedFriendCode = "";

	// 到達ランク
	private boolean isHighestRank;

	private boolean nowBattle = false;//現在Battle中じゃない

	// 文字列
	private final static String BATTLE_BIND_NONE = "対戦条件を選択してください";
	private final static String BATTLE_BIND_UNKNOWN = "不明";

	private ArrayList<BattleRuleWinCount> ruleWinCounts;

	public void setIsHighest(boolean tof) {
		this.isHighestRank = tof;
	}

	public boolean isHighest() {
		return this.isHighestRank;
	}
	
	public void setNowBattle(boolean tof) {
		this.nowBattle = tof;
	}

	public boolean nowBattle() {
		return this.nowBattle;
	}


	private BattleSortieManager() {
	}

	public static BattleSortieManager getInstance() {
		if (instance == null)
			instance = new BattleSortieManager();
		return instance;
	}

	public void setValue(BattleSortieValue value) {
		this.state = value.getState();
		this.win = value.getWinList();
		this.lose = value.getLoseList();
		this.log = value.getLog();
		TTGPUtility.DebugLog(TAG, "winCounts.size : " + value.getWinCount().size());
		// Order matters: the old counts are saved before ruleWinCounts is replaced. On the first
		// call the list is still null, so the map stays empty and isPlayerDataUpdate returns false
		// until a second setValue.
		for (int i = 0; this.ruleWinCounts != null && i < this.ruleWinCounts.size(); i++) {
			previousWinCntMap.put(this.ruleWinCounts.get(i).getRule(), this.ruleWinCounts.get(i).getWin_now());
		}
		this.ruleWinCounts = value.getWinCount();
	}
	
	public int getWin() {
		return this.state.getWin();
	}

	public int getLose() {
		return this.state.getLose();
	}

	public int getBattleCount() {
		int cnt = this.state.getWin() + this.state.getLose();
		return cnt;
	}

	public int getWinCount() {
		return this.state.getWin_count();
	}

	public int getRank() {
		// The stored rank is offset by one for display, so a stored 0 reads as 1; setRank stores
		// its argument unchanged.
		return this.state.getRank() + 1;
	}
	
	public void setRank(int rank) {
		this.state.setRank(rank);
	}

	public ArrayList<BattleListItem> getWinList() {
		return this.win;
	}

	public ArrayList<BattleListItem> getLoseList() {
		return this.lose;
	}

	public ArrayList<BattleLog> getLog() {
		return this.log;
	}

	// バトル開始可能
	public boolean canBattleStart() {
		
		// Friend and rule choices play no part here; one selected character plus a chosen strategy
		// is enough.
		return (isCharacterSelected() && isStrategySelected());
	}

	public void setSelectedFriendCode(String friendCode) {
		this.selectedFriendCode = friendCode;
	}

	public void setFriendSelected(boolean tof) {
		this.isFriendSelected = tof;
	}

	public boolean isFriendSelected() {
		return this.isFriendSelected;
	}

	public String getSelectedFriendCode() {
		return this.selectedFriendCode;
	}

	public void setStrategySelected(boolean tof) {
		this.isStrategySelected = tof;
	}

	public boolean isStrategySelected() {
		return this.isStrategySelected;
	}

	public int getSelectedStrategyId() {
		return this.selectedStrategyId;
	}

	public void setSelectedStrategyId(int selectedStrategyId) {
		this.selectedStrategyId = selectedStrategyId;
	}

	// キャラクターが選ばれているか
	public boolean isCharacterSelected() {
		int[] characterId = getSelectedCharacterIds();

		// Index 0 is always 0 from getSelectedCharacterIds, so in effect slots 1 to 3 decide.
		for (int i = 0; i < PLAYER_CHARACTER_NUM; i++) {
			if (characterId[i] > 0) {
				return true;
			}
		}

		return false;
	}

	public boolean isCharacterChanged() {
		return this.isCharacterChanged;
	}

	public void setCharacterChanged(boolean tof) {
		this.isCharacterChanged = tof;
	}

	public int[] getSelectedCharacterIds() {
		int[] ids = new int[PLAYER_CHARACTER_NUM];

		// Once the lineup is changed, the locally chosen characters replace those in the server
		// state.
		if (isCharacterChanged) {
			ids[1] = this.changedCharacterId[1];
			ids[2] = this.changedCharacterId[2];
			ids[3] = this.changedCharacterId[3];
		} else {
			ids[1] = this.state.getPlayer_character_1();
			ids[2] = this.state.getPlayer_character_2();
			ids[3] = this.state.getPlayer_character_3();
		}

		return ids;
	}

	public void setChangedCharacterIds(int characterId_1, int characterId_2, int characterId_3) {
		this.changedCharacterId[1] = characterId_1;
		this.changedCharacterId[2] = characterId_2;
		this.changedCharacterId[3] = characterId_3;
	}

	// 最新の1戦分の情報を取得する
	public BattleLog getNewestLog() {
		BattleLog log = null;

		// Returns null for a missing or empty log; otherwise the last entry is taken as the
		// newest.
		if ((this.log != null) && (this.log.size() != 0)) {
			int last = this.log.size() - 1;
			log = this.log.get(last);
		}

		return log;
	}

	public long getActiveIdInState() {
		return this.state.getActive_id();
	}

	///// battle
	public void setBattleLogValue(BattleLogValue value) {
		this.logValue = value;
	}

	public BattleLogValue getBattleLogValue() {
		return this.logValue;
	}

	public String getActiveId() {
		return this.logValue.getActive_id();
	}

	public void setStartTime(long start) {
		this.startTime = start;
	}

	public String getBattleTimeText(String start_date) {
		String text = "";

		// Outside a battle the text is empty.
		if (!nowBattle) {
            return text;
        }

		// A result of 0 from getTime falls back to the time given to setStartTime.
		long start_time = TTGPUtility.getTime(start_date);

		if (start_time == 0) {//取得できない場合は保持している開始時刻を使う
			start_time = this.startTime;
		}

		Date start = new Date(start_time);
		// The return time is fixed at 180000 ms, three minutes after the start, so a start at
		// 10:58 shows a return at 11:01.
		Date end = new Date(start_time + 180000L);

		SimpleDateFormat sdf = TTGPUtility.getSimpleDateFormat("HH:mm");

		text = "  出陣 " + sdf.format(start) + " 帰還 " + sdf.format(end);

		return text;
	}

	public void setBindSelected(boolean isBindSelected) {
		this.isBindSelected = isBindSelected;
	}
	
	public boolean isBindSelected() {
		return this.isBindSelected;
	}
	
	public void setSelectedBindId(int selectedId) {
		this.selectedBindId = selectedId;
	}
	
	public int getSelectedBindId() {
		return this.selectedBindId;
	}
	

	public void setTmpSelectBindId(int id) {
		this.tmpSelectBindId = id;
	}
	
	public int getTmpSelectBindId() {
		return this.tmpSelectBindId;
	}
	

	public String getBindText() {
		int bindId = this.selectedBindId;
		
		// Negative ids show the choose text, and id 0 with both flags set shows the friend code.
		// Any other id uses the master rule name, or the choose text when the master has no such
		// rule.
		if (bindId < 0) {
			return BATTLE_BIND_NONE;
		} else if (this.isBindSelected && this.isFriendSelected && bindId == 0) {
			return "フレンドコード対戦：" + this.selectedFriendCode;
		} else {
			BattleRuleMaster item = MasterItemManager.getBattleRuleItem(bindId);
			if (item != null) {
	    		return item.getName();
	    	}
			else {
				return BATTLE_BIND_NONE;
	    	}
		}
		
	}
	
	public BattleRuleWinCount getRuleWinCount(int rule) {
		if (this.ruleWinCounts == null) {
            return null;
        }
		if (this.ruleWinCounts.size() < 1) {
            return null;
        }
		// Linear search: the first entry with a matching rule is returned, otherwise null.
		Iterator<BattleRuleWinCount> iter = this.ruleWinCounts.iterator();
		
		BattleRuleWinCount item;
		while (iter.hasNext()) {
			item= iter.next();
			if (item.getRule() == rule)
			{
				return item;
			}
		}
		
		return null;
	}
	
	public List<BattleRuleWinCount>getRuleWinCountList(){
		return ruleWinCounts;
	}
	
	// 報酬受け取りが出たかどうかをチェック
	public boolean isPlayerDataUpdate() {
		// 状態の変更チェック
		if (this.ruleWinCounts == null) {
            return false;
        }
		if (this.ruleWinCounts.size() < 1) {
            return false;
        }
		// Ids below 1, meaning none or a friend match, have no rule rewards to check.
		if (this.selectedBindId < 1) {
            return false;
        }
		
		BattleRuleMaster brItem = MasterItemManager.getBattleRuleItem(this.selectedBindId);
		if (brItem == null) {
            return false;
        }
		
		// 所持しているルール毎の戦績をチェック
		Iterator<BattleRuleWinCount> iter = this.ruleWinCounts.iterator();
		BattleRuleWinCount brwItem;
		
		while (iter.hasNext()) {
			brwItem = iter.next();
			int winCnt = brwItem.getWin_now();

			if (brwItem.getRule() != this.selectedBindId) {
                continue;
            }

			// Skips unless the current win count equals one of the rule's three non-zero reward
			// thresholds; with thresholds 3, 5 and 0, five wins passes.
			if (  (brItem.getReward1_wincount() == 0 ||
			       brItem.getReward1_wincount() != winCnt) &&
			      (brItem.getReward2_wincount() == 0 ||
			       brItem.getReward2_wincount() != winCnt) &&
			      (brItem.getReward3_wincount() == 0 ||
			       brItem.getReward3_wincount() != winCnt)) {
                continue;
            }//この勝利数での報酬はない

			// The previous count is looked up under the master item's id; with no earlier entry
			// there is nothing to compare.
			if (!previousWinCntMap.containsKey(brItem.getItem_id())) {
                continue;
            }

			TTGPUtility.DebugLog(TAG, "previousWinCnt:"
					+ this.previousWinCntMap.get(brItem.getItem_id()) + " winCnt:" + winCnt);

			// 報酬受け取り可能な場合
			if (this.previousWinCntMap.get(brItem.getItem_id()) < winCnt) {
				return true;
			}
			
		}

		return false;
	}
}

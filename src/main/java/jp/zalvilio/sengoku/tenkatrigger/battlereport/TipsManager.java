/*
 * Picks one hint message for the player. getTips runs every condition check up front, storing in
 * an array either 0 or the tips type that check stands for, and takes the first non-zero entry in
 * array order. That type becomes text through getTipsByType, or through getTipsUnreadReportWon for
 * unread wins; when no check fires, a random hint is returned. Both message lists are static
 * caches loaded lazily from MasterItemManager and refilled only while empty, and player data is
 * read through one PlayerManager captured at class load.
 */
package jp.zalvilio.sengoku.tenkatrigger.battlereport;

import android.content.Context;
import android.util.SparseArray;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.zalvilio.sengoku.tenkatrigger.achievement.AchievementManager;
import jp.zalvilio.sengoku.tenkatrigger.battlereport.model.EventLogItem;
import jp.zalvilio.sengoku.tenkatrigger.battlereport.model.EventState;
import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.data.BattleFieldItem;
import jp.zalvilio.sengoku.tenkatrigger.data.CountryItem;
import jp.zalvilio.sengoku.tenkatrigger.data.MasterItemManager;
import jp.zalvilio.sengoku.tenkatrigger.data.TipsItem;
import jp.zalvilio.sengoku.tenkatrigger.player.PlayerManager;
import jp.zalvilio.sengoku.tenkatrigger.user.UserInformationManager;
import jp.zalvilio.sengoku.tenkatrigger.user.UserItemManager;

/**
 * Every member is static; getInstance only hands out a lazily created object with no state of its
 * own.
 */
public class TipsManager {
	private static final int ACHIEVEMENT_FIRST_LOT_ID = 168;
	
	/**
	 * Tips type values: each check returns one of these or MES_ID_NOT_APPLICABLE (0), and the same
	 * number is matched against TipsItem.getType() to find the text.
	 */
	private static final int MES_ID_NOT_APPLICABLE = 0;
	private static final int MES_ID_NOT_YET_SORTIE = 1;
	private static final int MES_ID_AFTER_FIRST_SORTIE = 2;
	private static final int MES_ID_NOT_YET_LOT = 3;
	
	private static final int MES_ID_UNREAD_REPORT_WON = 5;
	private static final int MES_ID_UNREAD_REPORT_LOST = 6;
	private static final int MES_ID_UNREAD_REPORT_RETREAT = 7;
	
	private static final int MES_ID_WITHIN_10MIN = 8;
	
	private static final int MES_ID_NOT_YET_CONQUER = 11;
	private static final int MES_ID_NOT_YET_CONQUER_PLAYER_LEVEL = 12;
	
	/**
	 * Result image codes compared with EventLogItem.getImgcode(): the three rank codes count as a
	 * win, the two lost codes as a loss and the retreat code as a retreat.
	 */
	private static final int IMGCODE_RANK_S = 10;
	private static final int IMGCODE_RANK_A = 8;
	private static final int IMGCODE_RANK_B = 9;
	private static final int IMGCODE_LOST_1 = 11;
	private static final int IMGCODE_LOST_2 = 12;
	private static final int IMGCODE_RETREAT = 22;

	private static final int SUB_TYPE_S = 1;
	private static final int SUB_TYPE_A = 2;
	private static final int SUB_TYPE_B = 3;
	private static final int SUB_TYPE_PRISONER = 4;
	
	private static final String TAG = "TipsManager";

	private static TipsManager instance;
	private static final PlayerManager playerManager = PlayerManager.getInstance();
	
	/**
	 * Cache for getTipsByType and getTipsUnreadReportWon, reloaded from MasterItemManager only
	 * while it is empty.
	 */
	private static List<TipsItem> tipsList = new ArrayList<TipsItem>();
	/**
	 * Cache for getTipsAtRandom; each call shuffles this list in place, so its order changes
	 * between calls.
	 */
	private static List<TipsItem> tipsListForRandom = new ArrayList<TipsItem>();
	
	public static TipsManager getInstance() {
		if(instance == null) {
			instance = new TipsManager();
		}
		return instance;
	}
	
	/**
	 * Returns the first message after a shuffle. When the field is null, or the list is still
	 * empty after reloading, a fixed fallback text is returned.
	 */
	static String getTipsAtRandom() {
		if(tipsListForRandom != null) {
			if(tipsListForRandom.size() < 1) {
				tipsListForRandom = MasterItemManager.getTipsListForRandom();
			}
			Collections.shuffle(tipsListForRandom);
			if(tipsListForRandom.size() > 0) {
				return tipsListForRandom.get(0).getMessage();
			}
		}
		return "Tipsが存在しない";
	}
	
	/**
	 * The loop keeps the last log with coins and an unread flag, not the first; if none matches, a
	 * fresh EventLogItem is used. Its image code picks a subtype (rank S 10 → 1, A 8 → 2, B 9 → 3,
	 * anything else → 0), and every type 5 message with that subtype is concatenated in list
	 * order.
	 */
	static String getTipsUnreadReportWon(List<EventLogItem> logs) {
		
		if(tipsList == null) {
			tipsList = new ArrayList<TipsItem>();
		}
		if(tipsList.size() < 1) {
			tipsList = MasterItemManager.getTipsListForType();
		}
		EventLogItem log = new EventLogItem();
		
		// ログから未読の結果を取り出す
		for(EventLogItem item : logs) {
			if(item.getCoin() > 0 && item.getAlready() < 1) {
				log = item;
			}
		}
		// 取り出した結果から対象のサブタイプを求める
		int subtype = 0;
		switch (log.getImgcode()) {
		case IMGCODE_RANK_S:
			subtype = SUB_TYPE_S;
			break;
		case IMGCODE_RANK_A:
			subtype = SUB_TYPE_A;
			break;
		case IMGCODE_RANK_B:
			subtype = SUB_TYPE_B;
			break;
		default:
			break;
		}
		
		StringBuilder sb = new StringBuilder();
		for(TipsItem item : tipsList) {
			if(item.getType() == MES_ID_UNREAD_REPORT_WON &&
				item.getSubtype() == subtype) {
				sb.append(item.getMessage());
			}
		}
		
		// Line breaks are stripped because '.' in a regex does not match them, so enemy text
		// spanning several lines would fail matches(). On a hit, every prisoner-subtype win
		// message is appended.
		if(log.getEnemy().replace("\n", "").replace("\r", "").matches(".*捕虜.*")) {
			for(TipsItem item : tipsList) {
				if(item.getType() == MES_ID_UNREAD_REPORT_WON &&
					item.getSubtype() == SUB_TYPE_PRISONER) {
					sb.append(item.getMessage());
				}
			}
			
		}
		// The joined messages act as one format string with the coin count as its only argument;
		// for example, a %d with 30 coins becomes 30.
		return String.format(sb.toString(), log.getCoin());
	}

	/**
	 * Returns the message of the last item whose type equals the argument, or an empty string when
	 * none does. Only type 12 is formatted, with the player level; for example, level 4 fills a %d
	 * with 4.
	 */
	static String getTipsByType(int type) {
		
		if(tipsList == null) {
			tipsList = new ArrayList<TipsItem>();
		}
		if(tipsList.size() < 1) {
			tipsList = MasterItemManager.getTipsListForType();
		}

		String message = "";
		for(TipsItem item : tipsList) {
			if(type == item.getType()) {
				message = item.getMessage();
			}
		}
		
		switch (type) {
		case MES_ID_NOT_YET_CONQUER_PLAYER_LEVEL:
			message = String.format(message, playerManager.getPlayerLevel());
			break;
		default:
			break;
		}
		
		TTGPUtility.DebugLog(TAG, "type:" + type + " message" + message);
		return message;
		
	}
	
	public static String getTips(Context context, List<EventLogItem> logs, EventState state) {
		
//		Tips表示の優先度（先に該当したものを表示）
//		0:-
//		1:初回出撃前
//		2:初回出撃後
//		3:初回ロット前（コイン10以上）
//		5:未読勝利の結果がある
//		6:未読ロストの結果がある
//		7:未読撤退の結果がある
//		8:出撃後10分以内
//		11:プレイヤーレベルが1
//		12:同難易度の戦場が未踏陣
		int[] condition = new int[13];

		// Priority follows the array index, and each slot holds the type its check returns. Slots
		// 8 to 10 stay 0, and slot 3's check always returns 0, so those slots never win.
		condition[0] = notYetSorite(context);
		condition[1] = afterFirstSortie(context);
		condition[2] = notYetLot();
		condition[3] = notYetSuperLot();
		condition[4] = unreadReportWon(logs);
		condition[5] = unreadReportLost(logs);
		condition[6] = unreadReportRetreat(logs);
		condition[7] = afterSortieWithin10min(logs, state);
		condition[11] = notYetConquerCountry();
		condition[12] = notYetConquerPlayerLevelCountry(context);
		
		// cnt is tested before it is overwritten, so a slot yielding 2 at index 1 stops the loop
		// at index 2. With no hit, cnt ends as 0.
		int cnt = -1; 
		for(int i = 0, len = condition.length; i < len; i++) {
			if(cnt > 0) {
				break;
			}
			cnt = condition[i];
		}
		
		if(cnt > 0 && cnt != MES_ID_UNREAD_REPORT_WON) {
			return getTipsByType(cnt);
		} else if(cnt == MES_ID_UNREAD_REPORT_WON) {
			return getTipsUnreadReportWon(logs);
		}
		return getTipsAtRandom();
		
	}

	static int notYetSorite(Context context) {
		UserInformationManager userInfoManager = UserInformationManager.getInstance();
		if(userInfoManager.isTutorialFinished(context, 9)) {
			return MES_ID_NOT_APPLICABLE;
		} else {
			return MES_ID_NOT_YET_SORTIE;
		}
	}
	
	/**
	 * Returns type 2 until isTutorialFinished reports true for 20. Because it sits in slot 1, only
	 * the type 1 check outranks it.
	 */
	static int afterFirstSortie(Context context) {
		UserInformationManager userInfoManager = UserInformationManager.getInstance();
		if(userInfoManager.isTutorialFinished(context, 20)) {
			return MES_ID_NOT_APPLICABLE;
		} else{
			return MES_ID_AFTER_FIRST_SORTIE;
		}
	}

	/**
	 * Fires only when the value stored under ACHIEVEMENT_FIRST_LOT_ID is below 1 and the user
	 * holds at least 10 coins; 9 coins never fires.
	 */
	static int notYetLot() {
		AchievementManager achieveManager = AchievementManager.getInstance();
		SparseArray<Integer> achieveDic = achieveManager.getUserAchievement();
		UserItemManager userItemManager = UserItemManager.getInstance();
		int coin = userItemManager.getCoin();
		
		if(achieveDic.get(ACHIEVEMENT_FIRST_LOT_ID) < 1 && 10 <= coin) {
			return MES_ID_NOT_YET_LOT;
		}
		return MES_ID_NOT_APPLICABLE;
	}
	
	static int notYetSuperLot() {
		return MES_ID_NOT_APPLICABLE;
	}

	/**
	 * Fires on the first unread log (getAlready() below 1) that carries coins and a rank S, A or B
	 * image code. A null or empty list never fires.
	 */
	static int unreadReportWon(List<EventLogItem> logs) {
		if(logs == null || logs.size() < 1) {
			return MES_ID_NOT_APPLICABLE;
		}
		for(EventLogItem item : logs) {
			if(item.getCoin() > 0 && item.getAlready() < 1) {
				switch(item.getImgcode()) {
				case IMGCODE_RANK_S:
				case IMGCODE_RANK_A:
				case IMGCODE_RANK_B:	
					return MES_ID_UNREAD_REPORT_WON;
				}
			}
		}
		return MES_ID_NOT_APPLICABLE;
	}

	/**
	 * The same scan for losses, except that the entry needs a non-null enemy instead of coins; the
	 * retreat check below follows the same pattern.
	 */
	static int unreadReportLost(List<EventLogItem> logs) {
		if(logs == null || logs.size() < 1) {
			return MES_ID_NOT_APPLICABLE;
		}
		for(EventLogItem item : logs) {
			if(item.getEnemy() != null && item.getAlready() < 1) {
				switch(item.getImgcode()) {
				case IMGCODE_LOST_1:
				case IMGCODE_LOST_2:
					return MES_ID_UNREAD_REPORT_LOST;
				}
			}
		}
		return MES_ID_NOT_APPLICABLE;
	}

	static int unreadReportRetreat(List<EventLogItem> logs) {
		if(logs == null || logs.size() < 1) {
			return MES_ID_NOT_APPLICABLE;
		}
		for(EventLogItem item : logs) {
			if(item.getEnemy() != null && item.getAlready() < 1) {
				switch(item.getImgcode()) {
				case IMGCODE_RETREAT:
					return MES_ID_UNREAD_REPORT_RETREAT;
				}
			}
		}
		return MES_ID_NOT_APPLICABLE;
	}
	
	/**
	 * Fires when an event state exists with an id other than "0" and the first log's time, parsed
	 * in the default time zone, lies less than 600000 ms before now; for example, a log 5 minutes
	 * old gives 300000 and fires. A future time gives a negative difference and fires too. An
	 * unparsable time is printed and counts as not applicable.
	 */
	static int afterSortieWithin10min(List<EventLogItem> logs, EventState state) {

		if(state == null || "0".equals(state.getEvent_id())) {
			return MES_ID_NOT_APPLICABLE;
		}
		
		if(logs == null || logs.size() < 1) {
			return MES_ID_NOT_APPLICABLE;
		}
		EventLogItem log = logs.get(0);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long time = 0;
		try {
			time = sdf.parse(log.getDatetime()).getTime();
			long now = System.currentTimeMillis();
			// 10分
			if((now - time) < 1000 * 60 * 10) {
				return MES_ID_WITHIN_10MIN;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return MES_ID_NOT_APPLICABLE;
	}

	static int notYetConquerCountry() {
		if(playerManager.getPlayerLevel() == 1) {
			return MES_ID_NOT_YET_CONQUER;
		}
		return MES_ID_NOT_APPLICABLE;
	}
	
	/**
	 * Collects the battlefield ids of every country whose difficulty equals the player level.
	 * Fires (type 12) unless at least one of them has a conquered field beneath it, so it also
	 * fires when no country matches the level.
	 */
	private static int notYetConquerPlayerLevelCountry(Context context) {
		int level = playerManager.getPlayerLevel();
		boolean isConquered = false;
		boolean tmpIsConquered = false;
		
		SparseArray<BattleFieldItem> fieldDic = MasterItemManager.getBattleFieldDictionary(context);
		ArrayList<BattleFieldItem> battlefields = MasterItemManager.arrayToList(fieldDic);
		
		List<Integer> list = new ArrayList<Integer>();
		SparseArray<CountryItem> countryDic = MasterItemManager.getCountryDictionary(context);
		for(int i = 0, len = countryDic.size(); i < len; i++) {
			CountryItem item = countryDic.valueAt(i);
			if(item.getDifficulty() == level) {
				list.add(item.getBattlefield_id());
			}
		}
		if(list.size() > 0) {
			for(int parentId : list) {
				tmpIsConquered = checkChildren(battlefields, parentId);
				if(tmpIsConquered) {
					isConquered = tmpIsConquered;
				}
			}
		}
		if(!isConquered) {
			return MES_ID_NOT_YET_CONQUER_PLAYER_LEVEL;
		}
		return MES_ID_NOT_APPLICABLE;
	}
	
	/**
	 * Depth-first search over the flat battlefield list. Entries with a non-zero hierarchy are
	 * searched by their own id, and hierarchy 0 entries are leaves checked with isConqueredField.
	 * The result is true when any leaf under parentId is conquered, and each call rescans the
	 * whole list.
	 */
	private static boolean checkChildren(ArrayList<BattleFieldItem> battlefields, int parentId) {
		
		boolean isConquered = false;
		boolean tmpIsConquered = false;

		for(BattleFieldItem item : battlefields) {
			if(item.getParent_id() == parentId) {
				if(item.getHierarchy() != 0) {
					tmpIsConquered = checkChildren(battlefields, item.getItem_id());
					if(tmpIsConquered) {
						isConquered = tmpIsConquered;
					}
					continue;
				}
				tmpIsConquered = playerManager.isConqueredField(item.getItem_id());
				if(tmpIsConquered) {
					isConquered = tmpIsConquered;
				}
			}
		}

		return isConquered;
	}
	
}

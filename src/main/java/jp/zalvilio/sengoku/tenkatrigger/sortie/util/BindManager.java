/*
 * Decides whether a sortie party meets a battlefield's entry condition, and builds the condition's
 * display text. checkBind loads the field record, event or normal, and passes its condition code,
 * two arguments and comparison code to canSortie, which dispatches to one checker per condition.
 * Most checkers count how many of the three character slots match req_arg1, or sum a stat, then
 * compare that number with req_arg2 through checkEquality. getBindText dispatches on the same
 * codes to text builders that join a header, the subject, the count and a comparison word from
 * REQ_EQUALITY.
 */
package jp.zalvilio.sengoku.tenkatrigger.sortie.util;

import android.content.Context;
import android.support.v4.util.SparseArrayCompat;

import jp.zalvilio.sengoku.tenkatrigger.constants.TextTable;
import jp.zalvilio.sengoku.tenkatrigger.data.BattleFieldItem;
import jp.zalvilio.sengoku.tenkatrigger.data.CharacterItem;
import jp.zalvilio.sengoku.tenkatrigger.data.FieldItemCommon;
import jp.zalvilio.sengoku.tenkatrigger.data.MasterItemManager;
import jp.zalvilio.sengoku.tenkatrigger.model.CharacterModel;
import jp.zalvilio.sengoku.tenkatrigger.model.Player;
import jp.zalvilio.sengoku.tenkatrigger.model.PostSortie;
import jp.zalvilio.sengoku.tenkatrigger.player.PlayerManager;
import jp.zalvilio.sengoku.tenkatrigger.user.UserItemManager;

/**
 * 出陣条件を保持/処理する<br>
 */
public class BindManager
{
	private static final String TAG = "BindManager";
	
	private static final boolean IS_LOG = false;
	
	private static final String BIND_HEADER = "[出陣条件] ";
	
	private static final String NO_BIND_MESSAGE = "条件無し";
	
	/** 出陣条件 なし */
	private static final int BIND_NO = 0;
	/** 出陣条件 レア度 */
	private static final int BIND_RARITY = 1;
	/** 出陣条件 ステータス */
	private static final int BIND_STATUS = 2;
	/** 出陣条件 性別 */
	private static final int BIND_SEX = 3;
	/** 出陣条件 兵種 */
	private static final int BIND_TYPE = 4;
	/** 出陣条件 家紋 */
	private static final int BIND_CREST = 5;
	/** 出陣条件 武将 */
	private static final int BIND_CHARACTER = 6;
	/** 出陣条件 コイン */
	private static final int BIND_COIN = 7;
	
	private static final int BIND_ARG_HP = 0;
	private static final int BIND_ARG_ATTACK = 1;
	private static final int BIND_ARG_TENSION = 2;
	
	/**
	 * Comparison codes run from -2 to 2, so adding 2 turns them into indices 0 to 4 of
	 * REQ_EQUALITY; the checks and the words line up, e.g. EQUALITY_NOT_LESS tests cnt <= req_arg2
	 * and reads 以下.
	 */
	private static final int EQUALITY_LESS = -2;
	private static final int EQUALITY_NOT_LESS = -1;
	private static final int EQUALITY_EQUAL = 0;
	private static final int EQUALITY_NOT_GREATER = 1;
	private static final int EQUALITY_GREATER = 2;

	private static final String[] REQ_EQUALITY = {"未満", "以下", "", "以上", "を超える"};
	/**
	 * Indexed by the BIND_ARG_* stat code; only the first three entries carry text.
	 */
	private static final String[] STATUS = {"兵数 合計 ", "攻撃力 合計 ", "兵糧 合計 ", "", "", "", ""};
	/**
	 * Indexed directly by the troop-type value in req_arg1 when the text is built.
	 */
	public static final String[] TYPE = {"足軽", "弓兵", "騎馬", "水兵", "鉄砲", "忍者"};
	
	/**
	 * Created on the first getInstance call; the class holds no other state, so every instance
	 * behaves the same.
	 */
	private static BindManager instance = null;
	
	private BindManager() {
	}
	
	/**
	 * Slot order is fixed as character 1, 2, 3; the checkers treat an ID of 0 or less as an empty
	 * slot, except checkCharacter, which compares every slot ID as it is.
	 */
	private static final int[] getCharacterIds(PostSortie item) {
		final int[] CHARA_IDS = {
				item.getCharacter_1() ,
				item.getCharacter_2() ,
				item.getCharacter_3()
				};
		return CHARA_IDS;
	}
	
	public static BindManager getInstance() {
		if (instance == null) {
			instance = new BindManager();
		}
		return instance;
	}
	
	/**
	 * Any code outside the five EQUALITY_* values falls through to false, so an unknown comparison
	 * blocks the sortie for every checker that uses this.
	 */
	private static final boolean checkEquality(int req_equality, int cnt, int req_arg2) {
		switch(req_equality) {
		case EQUALITY_LESS:
			// req_arg2未満
			if (cnt < req_arg2) {
				return true;
			}
		break;
		case EQUALITY_NOT_LESS:
			// req_arg2以下
			if (cnt <= req_arg2) {
				return true;
			}
		break;
		case EQUALITY_EQUAL:
			// req_arg2と同数
			if (cnt == req_arg2) {
				return true;
			}
		break;
		case EQUALITY_NOT_GREATER:
			// req_arg2以上
			if (req_arg2 <= cnt) {
				return true;
			}
		break;
		case EQUALITY_GREATER:
			// req_arg2より大きい
			if (req_arg2 < cnt) {
				return true;
			}
		break;
		}
		return false;
	}

	public boolean checkBind(Context context, PostSortie item) {
		
		// 戦場情報
		FieldItemCommon field;
		// Event battlefields come from a separate master table, so the ID decides which lookup
		// runs; the returned field must not be null, because its getters are called directly.
		if (BattleFieldItem.isEventField(item.getBattlefield_id())) {
			field = MasterItemManager.getEventfield(item.getBattlefield_id());
		} else {
			field = MasterItemManager.getBattleField(context, item.getBattlefield_id());
		}
		
		return canSortie(context, item, field.getReq_condition(), field.getReq_arg1(), field.getReq_arg2(), field.getReq_equality());
	}
	
	private boolean canSortie(Context context, PostSortie item, int req_condition, int req_arg1, int req_arg2, int req_equality) {
		boolean ret = true;
		
		// BIND_NO and any unknown condition code leave ret true, so the sortie is allowed.
		switch(req_condition) {
		
		// 出陣条件が[レア度]の場合
		case BIND_RARITY:
			ret = checkRarity(context, item, req_arg1, req_arg2, req_equality);
		break;
		// 出陣条件が[ステータス]の場合
		case BIND_STATUS:
			ret = checkStatus(context, item, req_arg1, req_arg2, req_equality);
		break;
		// 出陣条件が[性別]の場合
		case BIND_SEX:
			ret = checkSex(context, item, req_arg1, req_arg2, req_equality);
		break;
		// 出陣条件が[兵種]の場合
		case BIND_TYPE:
			ret = checkType(context, item, req_arg1, req_arg2, req_equality);
		break;
		// 出陣条件が[家紋]の場合
		case BIND_CREST:
			ret = checkCrest(context, item, req_arg1, req_arg2, req_equality);
		break;
		// 出陣条件が[キャラクター]の場合
		case BIND_CHARACTER:
			ret = checkCharacter(item, req_arg1, req_arg2, req_equality);
		break;
		// 出陣条件が[コイン]の場合
		case BIND_COIN:
			ret = checkCoin(item, req_arg1, req_arg2, req_equality);
		break;
		// 出陣条件が[なし]の場合
		case BIND_NO:
		default:
		break;
		}
		
		return ret;
	}
	
	private boolean checkRarity(Context context, PostSortie item, int req_arg1, int req_arg2, int req_equality) {
		int cnt = 0; 
		
		int[] CHARA_IDS = getCharacterIds(item);
		
		for(int cId : CHARA_IDS) {
			if (cId > 0) {
				CharacterItem chara = MasterItemManager.getCharacter(context,  cId);
				
				// 対象のレア度ならカウント
				if ((chara != null) && (req_arg1 == chara.getRarity())) {
					cnt ++;
				}
			}
		}

		return checkEquality(req_equality, cnt, req_arg2);
	}
	
	private boolean checkStatus(Context context, PostSortie item, int req_arg1, int req_arg2, int req_equality) {
		int cnt = 0; 
		
		PlayerManager playerManager = PlayerManager.getInstance();
		SparseArrayCompat<Player> charaMap = playerManager.getCharacterMap();
		
		// Sized to the three slots; index advances for empty slots too, so an empty slot leaves a
		// null that the summing loop skips.
		CharacterModel[] model = new CharacterModel[3];
		
		int[] CHARA_IDS = getCharacterIds(item);
		
		int index = 0;
		for(int cId : CHARA_IDS) {
			if (cId > 0) {
				// Each filled slot must be present in the player's character map, since its level
				// is read straight from the lookup result.
				int lv = charaMap.get(cId).getLevel();
				model[index] = new CharacterModel(context, cId, lv);
			}
			index ++;
		}
		
    	// Sums one stat over the party at each character's current level; e.g. HP 120 and 150 with
    	// an empty third slot give 270, which passes EQUALITY_NOT_GREATER with req_arg2 250. An
    	// unrecognised stat code leaves the sum at 0.
    	for(CharacterModel cm : model) {
    		if (cm != null) {
	    		switch(req_arg1) {
	    		case BIND_ARG_HP:
	    			cnt += cm.getHp(); 
	    		break;
	    		case BIND_ARG_ATTACK:
	    			cnt += cm.getAttack();
	    		break;
	    		case BIND_ARG_TENSION:
	    			cnt += cm.getTension();
	    		break;
	    		}
    		}
    	}
    	
		return checkEquality(req_equality, cnt, req_arg2);
	}
	
	private boolean checkSex(Context context, PostSortie item, int req_arg1, int req_arg2, int req_equality) {
		int cnt = 0; 
		
		int[] CHARA_IDS = getCharacterIds(item);

		for(int cId : CHARA_IDS) {
			if (cId > 0) {
				CharacterItem chara = MasterItemManager.getCharacter(context,  cId);
				
				// 対象の性別ならカウント
				if (chara.getSex() > 0) {
					cnt ++;
				}
			}
		}

		return checkEquality(req_equality, cnt, req_arg2);
	}
	
	private boolean checkType(Context context, PostSortie item, int req_arg1, int req_arg2, int req_equality) {
		int cnt = 0; 
		
		int[] CHARA_IDS = getCharacterIds(item);

		for(int cId : CHARA_IDS) {
			if (cId > 0) {
				// Unlike in checkRarity, the lookup result is used without a null test, so every
				// placed ID must exist in the master data.
				CharacterItem chara = MasterItemManager.getCharacter(context,  cId);
				
				// 対象の兵種ならカウント
				if (req_arg1 == chara.getType()) {
					cnt ++;
				}
			}
		}

		return checkEquality(req_equality, cnt, req_arg2);
	}
	
	private boolean checkCrest(Context context, PostSortie item, int req_arg1, int req_arg2, int req_equality) {
		int cnt = 0; 
		
		int[] CHARA_IDS = getCharacterIds(item);

		for(int cId : CHARA_IDS) {
			if (cId > 0) {
				CharacterItem chara = MasterItemManager.getCharacter(context,  cId);
				int crestId = chara.getCrest();
				
				// 対象の家紋ならカウント
				if (req_arg1 == crestId) {
					cnt ++;
				}
			}
		}

		return checkEquality(req_equality, cnt, req_arg2);
	}
	
	private boolean checkCharacter(PostSortie item, int req_arg1, int req_arg2, int req_equality) {
		int cnt = 0; 
		
		int[] CHARA_IDS = getCharacterIds(item);

		for(int cId : CHARA_IDS) {
			// 対象のIDならカウント
			if (req_arg1 == cId) {
				cnt ++;
			}
		}

		return checkEquality(req_equality, cnt, req_arg2);
	}
	
	private boolean checkCoin(PostSortie item, int req_arg1, int req_arg2, int req_equality) {
		UserItemManager userItemManager = UserItemManager.getInstance();
		
		// Only req_arg2 and the player's coins matter, and req_equality is not used; the sortie
		// passes only when coins strictly exceed req_arg2, so holding exactly req_arg2 coins
		// fails.
		return (req_arg2 < userItemManager.getCoin());
	}
	
	/**
	 * 出陣条件のクエスト画面説明文字列を取得
	 * @param req_condition
	 * @param req_arg1
	 * @param req_arg2
	 * @param req_equality
	 * @return 説明文字列
	 */
	public String getBindText(Context context, int req_condition, int req_arg1, int req_arg2, int req_equality) {
		String str = null;
		final int EQU_ARRAY = 2;
		// Shifts the comparison code from -2..2 to index 0..4 of REQ_EQUALITY; e.g.
		// EQUALITY_GREATER (2) becomes 4, を超える. Codes outside that range would overrun the array
		// in the builders that read it.
		int reqEqu = (req_equality + EQU_ARRAY);
		
		switch(req_condition) {
		
		// 出陣条件が[レア度]の場合
		case BIND_RARITY:
			str = getRarityText(req_arg1, req_arg2, reqEqu);
		break;
		// 出陣条件が[ステータス]の場合
		case BIND_STATUS:
			str = getStatusText(req_arg1, req_arg2, reqEqu);
		break;
		// 出陣条件が[性別]の場合
		case BIND_SEX:
			str = getSexText(req_arg1, req_arg2, reqEqu);
		break;
		// 出陣条件が[兵種]の場合
		case BIND_TYPE:
			str = getTypeText(req_arg1, req_arg2, reqEqu);
		break;
		// 出陣条件が[家紋]の場合
		case BIND_CREST:
			str = getCrestText(req_arg1, req_arg2, reqEqu);
		break;
		// 出陣条件が[キャラクター]の場合
		case BIND_CHARACTER:
			str = getCharacterText(context, req_arg1, req_arg2, reqEqu);
		break;
		// 出陣条件が[コイン]の場合
		case BIND_COIN:
			str = getCoinText(req_arg1, req_arg2, reqEqu);
		break;
		// 出陣条件が[なし]の場合
		case BIND_NO:
		default:
			str = NO_BIND_MESSAGE;
		break;
		}
		
		return str;
	}
	
	private String getRarityText(int req_arg1, int req_arg2, int reqEqu) {
		
		StringBuilder sb = new StringBuilder();
		
		sb.append(BIND_HEADER);
		sb.append(TextTable.getRarityName(req_arg1));
		sb.append("武将"+" ");

		// 使用禁止?
		if (req_arg2 == 0) {
			sb.append("使用禁止");
		} else {
			// A nonzero count is rendered as the count, 名, then the comparison word; e.g. 2 with
			// EQUALITY_NOT_GREATER gives 2名以上. A count of zero reads 使用禁止 whatever the comparison.
			sb.append(req_arg2);
			sb.append("名");
			sb.append(REQ_EQUALITY[reqEqu]);
		}
		
		return sb.toString();
	}
	
	private String getStatusText(int req_arg1, int req_arg2, int reqEqu) {
		// req_arg1 must be 0 to 6 to index STATUS; e.g. code 1, value 500 and index 3 give [出陣条件]
		// 攻撃力 合計 500以上.
		return BIND_HEADER + STATUS[req_arg1] + req_arg2 + REQ_EQUALITY[reqEqu];
	}
	
	private String getSexText(int req_arg1, int req_arg2, int reqEqu) {
		StringBuilder sb = new StringBuilder();
		
		sb.append(BIND_HEADER);
		// The subject is fixed, matching checkSex, which does not read req_arg1.
		sb.append("姫武将");

		// 使用禁止?
		if (req_arg2 == 0) {
			sb.append("使用禁止");
		} else {
			sb.append(req_arg2);
			sb.append("名");
			sb.append(REQ_EQUALITY[reqEqu]);
		}
		
		return sb.toString();
	}
	
	private String getTypeText(int req_arg1, int req_arg2, int reqEqu) {
		StringBuilder sb = new StringBuilder();
		
		sb.append(BIND_HEADER);
		// req_arg1 must be 0 to 5 to index TYPE.
		sb.append(TYPE[req_arg1]);

		// 使用禁止?
		if (req_arg2 == 0) {
			sb.append("使用禁止");
		} else {
			sb.append(req_arg2);
			sb.append("名");
			sb.append(REQ_EQUALITY[reqEqu]);
		}
		
		return sb.toString();
	}
	
	private String getCrestText(int req_arg1, int req_arg2, int reqEqu) {
		StringBuilder sb = new StringBuilder();
		
		sb.append(BIND_HEADER);
		sb.append(TextTable.getCrestName(req_arg1));
		sb.append("武将");

		// 使用禁止?
		if (req_arg2 == 0) {
			sb.append("使用禁止");
		} else {
			sb.append(req_arg2);
			sb.append("名");
			sb.append(REQ_EQUALITY[reqEqu]);
		}
		
		return sb.toString();
	}
	
	private String getCharacterText(Context context, int req_arg1, int req_arg2, int reqEqu) {
		CharacterItem chara = MasterItemManager.getCharacter(context, req_arg1);
		// Shows only the rarity name and the character name, without count or comparison; the
		// character must exist in master data, since its getters are called directly.
		return BIND_HEADER + TextTable.getRarityName(chara.getRarity()) + chara.getName();
	}
	
	private String getCoinText(int req_arg1, int req_arg2, int reqEqu) {
		// Shows only the threshold req_arg2; req_arg1 and reqEqu are not used.
		return BIND_HEADER + "銀" + " " + req_arg2+"枚";
	}

}

/*
 * Helpers for the character collection screens: crest ID constants and their mapping to and from
 * radio button IDs, index arithmetic for a three-page flipper, and counts of owned versus listed
 * characters per crest or display group. Ownership is decided throughout by whether a character ID
 * is a key in PlayerManager's shared character map, so every count and image choice reflects that
 * map at call time. Master data comes from MasterItemManager as a list of pages, each a list of
 * CharacterItem. The remaining helpers build display texts: the prisoner escape countdown, the
 * employment button label, drawer button labels and level text.
 */
package jp.zalvilio.sengoku.tenkatrigger.charactercollection.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.SparseArrayCompat;
import android.util.SparseArray;
import android.widget.ImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.composition.util.CompositionUtil;
import jp.zalvilio.sengoku.tenkatrigger.constants.IconTable;
import jp.zalvilio.sengoku.tenkatrigger.constants.TextTable;
import jp.zalvilio.sengoku.tenkatrigger.data.CharacterItem;
import jp.zalvilio.sengoku.tenkatrigger.data.MasterItemManager;
import jp.zalvilio.sengoku.tenkatrigger.model.CharacterModel;
import jp.zalvilio.sengoku.tenkatrigger.model.Player;
import jp.zalvilio.sengoku.tenkatrigger.model.PostSortie;
import jp.zalvilio.sengoku.tenkatrigger.player.PlayerManager;
import jp.zalvilio.sengoku.tenkatrigger.user.UserItemManager;
import jp.zalvilio.sengoku.tenkatrigger.util.ImageCache;

public class CharacterCollectionUtil {

	public static final String TAG = "CharacterCollectionUtil";
	
	public static final int CREST_UESUGI	= 12;		// 上杉家
	public static final int CREST_ODA		= 19;		// 織田家
	public static final int CREST_IMAGAWA	= 14;		// 今川家
	public static final int CREST_TAKEDA	= 15;		// 武田家
	public static final int CREST_ASAKURA	= 16;		// 朝倉家
	public static final int CREST_ASAI		= 17;		// 浅井家
	public static final int CREST_TOKUGAWA	= 18;		// 徳川家
	
	public static final int CREST_ASHIKAGA_HOSOKAWA	= 20;	// 足利家・細川家
	public static final int CREST_MATUNAGA_HONGANJI	= 21;	// 松永家・本願寺家
	public static final int CREST_MOURI				= 22;	// 毛利家
	public static final int CREST_CYOUSOKABE		= 23;	// 長曾我部家
	public static final int CREST_OTOMO_RYUZOUZI	= 24;	// 大友家・龍造寺家
	public static final int CREST_SHIMAZU			= 25;	// 島津家
	public static final int CREST_TOYOTOMI			= 26;	// 豊臣家
	public static final int CREST_SPESIAL			= 27;	// 特別家
	public static final int CREST_LEGEND			= 50;	// 伝説の武将
	
	/**
	 * CREST_LIST_START and CREST_LIST_END bound the crest range shown in the collection; crests 28
	 * to 32 have no named constant and appear as literals in the conversions below.
	 */
	public static final int CREST_LIST_START		= 10;	// 図鑑表示開始家紋
	public static final int CREST_LIST_END			= 28;	// 図鑑表示終了家紋
	
	public static final int CREST_HOUROU	= 10;
	public static final int CREST_DATE		= 11;		// 伊達家
	public static final int CREST_HOJO		= 13;		// 北条家
	
	/**
	 * Number of pages the flipper cycles through; getCenter, getPrevious and getNext all assume
	 * indexes 0 to 2.
	 */
	private static final int FLIPPER_VIEW_NUM = 3;	// フリッパーの表示画面枚数
	
	/**
	 * キャラクターIDをキー(SparseArray)にしたプレイヤーキャラクターのデータ構造体を得るユーティリティ
	 */
	public static SparseArray<Player> convertPlayerArrayToMap(ArrayList<Player> charaList) {
		// A later entry with the same character ID overwrites an earlier one, so the map holds one
		// Player per ID.
		SparseArray<Player> re_array = new SparseArray<Player>();
		
		for(Player chara : charaList) {
			re_array.put(chara.getCharacter_id(), chara);
		}
		return re_array;
	}
	
	// フリッパーの表示位置のカレントインデックス取得(0～2)
	public static int getCenter(int poisition) {
		// Example: position 7 gives 7 % 3 = 1. A negative position yields a negative result,
		// because Java's % keeps the sign of the dividend.
		return poisition % FLIPPER_VIEW_NUM;
	}
	// フリッパーの表示位置の1つ手前のインデックス取得
	public static int getPrevious(int currentCenter) {
		int center = 0;
		// Steps back cyclically: 0 to 2, 1 to 0, 2 to 1. Any value outside 0 to 2 falls through
		// and returns 0.
		switch(currentCenter) {
		case 0:
			center = 2;
			break;
		case 1:
			center = 0;
			break;
		case 2:
			center = 1;
			break;
		default:
			break;
		}
		
		return center;
	}
	// フリッパーの表示位置の1つ先のインデックス取得
	public static int getNext(int currentCenter) {
		int center = 0;
		// Steps forward cyclically: 0 to 1, 1 to 2, 2 to 0. Any other value returns 0.
		switch(currentCenter) {
		case 0:
			center = 1;
			break;
		case 1:
			center = 2;
			break;
		case 2:
			center = 0;
			break;
		default:
			break;
		}
		
		return center;
	}

	// 家紋IDが0なら織田家の家紋IDを返すユーティリティ
	public static int getIndex(int familyId) {
		int base_num = 0;
		
		// A family ID of 0 is treated as unset and replaced by CREST_ODA, 19; any other value is
		// returned unchanged.
		if(familyId != 0) {
			base_num = familyId;
		} else {
			base_num = CREST_ODA;
		}
		
		return base_num;
	}
	
	public static int getPreviousIndex(int center_num) {
		int prev = 0;
		// Yields center_num - 1, so 0 gives -1, which callers can read as no earlier page;
		// negative input is not rejected.
		if(center_num == 0) {
			prev = -1;
		} else {
			prev = center_num - 1;
		}
		
		return prev;
	}
	
	public static int getNextIndex(int center_num) {
		// The result is not capped at any page count, so the caller compares it with its own page
		// total.
		return center_num + 1;
	}
	
	// 家紋別キャラ所持数取得ユーティリティ
	public static int[] getCrestCharacterNum(ArrayList<ArrayList<CharacterItem>> chara_list) {
		PlayerManager pManager = PlayerManager.getInstance();
		SparseArrayCompat<Player> cMap = pManager.getCharacterMap();
		int have_cnt = 0;
		int num = 0;
		if (chara_list.size() != 0) {
			int array_size = chara_list.size();
			CharacterItem item;
			for (int i = 0; i < array_size; i++) {
				ArrayList<CharacterItem> item_list = chara_list.get(i);
				// Null pages are skipped entirely and add to neither count.
				if(item_list != null) {
					for (Iterator<CharacterItem> it = item_list.iterator(); it.hasNext();) {
						item = it.next();
						// A character counts as owned when its item ID is a key in the player's
						// character map.
						if(cMap.indexOfKey(item.getItem_id()) >= 0) {
							have_cnt++;
						}
						num++;
					}
				}
			}
		}
		
		// Returns {owned, total}; e.g. pages of 3 and 2 items with 4 owned give {4, 5}.
		int re[] = {have_cnt, num};
		return re;
	}
	
	public static int getCrestCharaCnt(Context context, int familyId) {
		// Loads master characters by family ID and counts the owned ones; getCrestCharaCntSpecial
		// does the same by display group.
		ArrayList<ArrayList<CharacterItem>> chara_list = MasterItemManager.getCharacterForCollection(context, familyId);
		
		return getListOfCrestCharaCnt(chara_list);
	}
	
	public static int getCrestCharaCntSpecial(Context context, int displayGroup) {
		ArrayList<ArrayList<CharacterItem>> chara_list = MasterItemManager.getCharacterForCollectionDisplayGroup(context, displayGroup);

		return getListOfCrestCharaCnt(chara_list);
	}
	
	/**
	 * Uses the same ownership test as getCrestCharacterNum but returns only the owned count; an
	 * empty outer list gives 0.
	 */
	public static int getListOfCrestCharaCnt(ArrayList<ArrayList<CharacterItem>> chara_list) {
		PlayerManager pManager = PlayerManager.getInstance();
		SparseArrayCompat<Player> cMap = pManager.getCharacterMap();
		int chara_cnt = 0;
		if (chara_list.size() != 0) {
			final int array_size = chara_list.size();
			CharacterItem item;
			for (int i = 0; i < array_size; i++) {
				final ArrayList<CharacterItem> item_list = chara_list.get(i);
				if(item_list != null) {
					for (final Iterator<CharacterItem> it = item_list.iterator(); it.hasNext();) {
						item = it.next();
						if(cMap.indexOfKey(item.getItem_id()) >= 0) {
							chara_cnt++;
						}
					}
				}
			}
		}

		return chara_cnt;
	}
	
	public static int getCrestAllCharaCnt(Context context, int displayGroup) {
		// Counts every listed character, owned or not, through getListOfCrestAllCharaCnt; the
		// Special variant loads by display group instead.
		ArrayList<ArrayList<CharacterItem>> chara_list = MasterItemManager.getCharacterForCollection(context, displayGroup);
		
		return getListOfCrestAllCharaCnt(chara_list);
	}
	
	public static int getCrestAllCharaCntSpecial(Context context, int familyId) {
		ArrayList<ArrayList<CharacterItem>> chara_list = MasterItemManager.getCharacterForCollectionDisplayGroup(context, familyId);
		
		return getListOfCrestAllCharaCnt(chara_list);
	}
	
	public static int getListOfCrestAllCharaCnt(ArrayList<ArrayList<CharacterItem>> chara_list) {
		int chara_cnt = 0;
		if (!chara_list.isEmpty()) {
			final int array_size = chara_list.size();
			for (int i = 0; i < array_size; i++) {
				final ArrayList<CharacterItem> item_list = chara_list.get(i);
				if (item_list != null) {
					// Sums page sizes without consulting the player map; e.g. pages of 12, 12 and
					// 5 give 29.
					chara_cnt += item_list.size();
				}
			}
		}
		
		return chara_cnt;
	}
	
	public static String getImagePath(CharacterModel chara, int familyId) {
		PlayerManager pManager = PlayerManager.getInstance();
		SparseArrayCompat<Player> cMap = pManager.getCharacterMap();
		// Unowned characters get a silhouette, except in the CREST_HOUROU list, where the real
		// image is shown whether or not the character is owned.
		String path = "";
		// 未所持かつCREST_HOUROU以外
		if ((cMap.get (chara.getItem_id ()) == null) && (familyId != CharacterCollectionUtil.CREST_HOUROU)){
			// 未所持の場合は性別に従ってシルエットキャラに変更
			switch(chara.getSex()) {
			// Sex 1 selects the lady silhouette table and any other value the default one; rarity
			// indexes the table directly, so it must lie within the table's bounds.
			case 1:
				path = IconTable.ICON_SECRET_LADY_CARD[chara.getRarity()];
				break;
			default:
				path = IconTable.ICON_SECRET_CARD[chara.getRarity()];
				break;
			}
		} else {
			// 所持している場合
			path = chara.getImage();
		}

		return path;
	}
	
	public static String getEmploymentBtnText() {
		UserItemManager userItemManager = UserItemManager.getInstance();
		// The key count is read from UserItemManager on each call, so the label shows the count at
		// the moment it is built.
		return "登用(ココロの鍵" + userItemManager.getHeartKey() + "個保有)";
	}
	
	public static String getPrisonerTimeText(String remove_time_str) {
		String time_str = null;
		
		// The removal time must match this pattern; it is parsed in the device's default time zone
		// and compared with the current time.
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date current = new Date();
		Date remove_time = null;
		try {
			remove_time = fmt.parse(remove_time_str);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// Once now is strictly after the removal time the escaped text is returned; otherwise the
		// days, hours and minutes left until removal are assembled.
		if(current.after(remove_time)) {
			// 逃げてる
			time_str = "既に逃走しました。";
		} else {
			// 逃げるまで時間あり
			StringBuilder builder = new StringBuilder();
			// Example: a removal 1 day 2 hours 5 minutes ahead gives "1日と2時間5分後に逃走します。"; when the
			// leftover hours are 0 the hour part is omitted, giving "1日と5分後に逃走します。".
			builder.append(differenceDays(remove_time, current));
			builder.append("日と");
			if(differenceHours(current, remove_time) != 0) {
				builder.append(differenceHours(remove_time, current));
				builder.append("時間");
			}
			builder.append(differenceMinutes(remove_time, current));
			builder.append("分後に逃走します。");
			time_str = builder.toString();
		}
		
		return time_str;
	}
	
	private static int differenceDays (Date date1, Date date2)
	{
		long datetime1 = date1.getTime();
		long datetime2 = date2.getTime();
		// 86,400,000 ms per day fits in an int before widening; the division truncates, so 1 day
		// 23 hours counts as 1 day.
		long one_date_time = 1000 * 60 * 60 * 24;
		long diffDays = (long)((datetime1 - datetime2) / one_date_time);
		return (int)diffDays;
	}
	
	private static int differenceHours (Date date1, Date date2)
	{
		long datetime1 = date1.getTime();
		long datetime2 = date2.getTime();
		long one_hour = 1000 * 60 * 60;
		// Whole hours modulo 24 leave the remainder after full days; e.g. 26.5 hours gives 2.
		long diffHouars = (long)((datetime1 - datetime2) / one_hour % 24);
		return (int)diffHouars;
	}
	
	private static int differenceMinutes (Date date1, Date date2)
	{
		long datetime1 = date1.getTime();
		long datetime2 = date2.getTime();
		long one_minute = 1000 * 60;
		// Whole minutes modulo 60 leave the remainder after full hours; e.g. 125 minutes gives 5.
		long diffMinutes = (long)((datetime1 - datetime2) / one_minute % 60);
		return (int)diffMinutes;
	}
	
	// 軍師が城に配置されているのか判定するユーティリティ
	public static boolean isGunshiSelected(PostSortie fortress) {
		boolean	selected = false;
		
		// True when any of the fortress's three character slots holds a character that
		// CompositionUtil.isGunshikun accepts.
		if(CompositionUtil.isGunshikun(fortress.getCharacter_1()) || CompositionUtil.isGunshikun(fortress.getCharacter_2()) || CompositionUtil.isGunshikun(fortress.getCharacter_3())) {
			selected = true;
		}
		
		return selected;
	}
	
	public static ArrayList<ArrayList<CharacterItem>> getPrisonerArray(Context context) {
		PlayerManager playerManager = PlayerManager.getInstance();
		ArrayList<ArrayList<CharacterItem>> chara_array = new ArrayList<ArrayList<CharacterItem>>();
		ArrayList<CharacterItem> temp_chara_array = new ArrayList<CharacterItem>();
		
		ArrayList<Player> prisoners = playerManager.getPrisonerArray(context);
		int	prisoner_size = prisoners.size();
		
		int index1 = 0;
		int count = 0;
		// 捕虜武将の数が0ではないなら
		if(prisoner_size != 0){
			// 捕虜武将数分繰り返す
			for(Player null_chara: prisoners) {
				// Each prisoner is replaced by its master CharacterItem and grouped into pages of
				// 12, e.g. 14 prisoners give pages of 12 and 2; with no prisoners the outer list
				// stays empty.
				temp_chara_array.add(MasterItemManager.getCharacter(context, null_chara.getCharacter_id()));
				count++;
				
				if(count == 12) {
					// 12件分集まったらADDして次のArrayに切り替える
					chara_array.add(index1, temp_chara_array);
					temp_chara_array = new ArrayList<CharacterItem>();
					count = 0;
					index1++;
				}
			}
			
			// ADDされずに残っているArrayをAddする。
			chara_array.add(index1, temp_chara_array);
		}
		
		return chara_array;
	}
	
	public static void setCharacterSmallImage(Context context, ImageView image_view, final int character_id) {
		final CharacterItem base_chara = MasterItemManager.getCharacter(context, character_id);
		String path = base_chara.getImage();
		// The bitmap comes from ImageCache's small variant, keyed by the master item's image path.
		Bitmap bmp = ImageCache.getSmallImage(path);
		image_view.setImageBitmap(bmp);
	}
	
	/***
	 * 家紋IDから動作用ラジオボタンのIDへのコンバートユーティリティ
	 * @param familyId
	 */
	public static int crestIdToRadioId(final int familyId) {
		// Any crest ID without a case, including CREST_ODA itself, maps to the crest19 button;
		// crest values 28 to 32 map to the buttons of the same number.
		int id = R.id.crest19;
		
		switch(familyId) {
		case CharacterCollectionUtil.CREST_HOUROU:
			id = R.id.crest10;
			break;
		case CharacterCollectionUtil.CREST_DATE:
			id = R.id.crest11;
			break;
		case CharacterCollectionUtil.CREST_UESUGI:
			id = R.id.crest12;
			break;
		case CharacterCollectionUtil.CREST_HOJO:
			id = R.id.crest13;
			break;
		case CharacterCollectionUtil.CREST_IMAGAWA:
			id = R.id.crest14;
			break;
		case CharacterCollectionUtil.CREST_TAKEDA:
			id = R.id.crest15;
			break;
		case CharacterCollectionUtil.CREST_ASAKURA:
			id = R.id.crest16;
			break;
		case CharacterCollectionUtil.CREST_ASAI:
			id = R.id.crest17;
			break;
		case CharacterCollectionUtil.CREST_TOKUGAWA:
			id = R.id.crest18;
			break;
		case CharacterCollectionUtil.CREST_ASHIKAGA_HOSOKAWA:
			id = R.id.crest20;
			break;
		case CharacterCollectionUtil.CREST_MATUNAGA_HONGANJI:
			id = R.id.crest21;
			break;
		case CharacterCollectionUtil.CREST_MOURI:
			id = R.id.crest22;
			break;
		case CharacterCollectionUtil.CREST_CYOUSOKABE:
			id = R.id.crest23;
			break;
		case CharacterCollectionUtil.CREST_OTOMO_RYUZOUZI:
			id = R.id.crest24;
			break;
		case CharacterCollectionUtil.CREST_SHIMAZU:
			id = R.id.crest25;
			break;
		case CharacterCollectionUtil.CREST_TOYOTOMI:
			id = R.id.crest26;
			break;
		case CharacterCollectionUtil.CREST_SPESIAL:
			id = R.id.crest27;
			break;
		case 28:
			id = R.id.crest28;
			break;
		case 29:
			id = R.id.crest29;
			break;
		case 30:
			id = R.id.crest30;
			break;
		case 31:
			id = R.id.crest31;
			break;
		case 32:
			id = R.id.crest32;
			break;
		}
		
		return id;
	}
	
	/**
	 * ラジオボタンのRidから家紋IDへのコンバートユーティリティ
	 */
	public static int radioIdToCrestId(final int radioId) {
		// Inverse of crestIdToRadioId: crest19 and any unmatched ID give 19. Switching on R.id
		// values requires them to be compile-time constants.
		int id = 19;
		
		switch(radioId) {
		case R.id.crest10:
			id = CharacterCollectionUtil.CREST_HOUROU;
			break;
		case R.id.crest11:
			id = CharacterCollectionUtil.CREST_DATE;
			break;
		case R.id.crest12:
			id = CharacterCollectionUtil.CREST_UESUGI;
			break;
		case R.id.crest13:
			id = CharacterCollectionUtil.CREST_HOJO;
			break;
		case R.id.crest14:
			id = CharacterCollectionUtil.CREST_IMAGAWA;
			break;
		case R.id.crest15:
			id = CharacterCollectionUtil.CREST_TAKEDA;
			break;
		case R.id.crest16:
			id = CharacterCollectionUtil.CREST_ASAKURA;
			break;
		case R.id.crest17:
			id = CharacterCollectionUtil.CREST_ASAI;
			break;
		case R.id.crest18:
			id = CharacterCollectionUtil.CREST_TOKUGAWA;
			break;
		case R.id.crest20:
			id = CharacterCollectionUtil.CREST_ASHIKAGA_HOSOKAWA;
			break;
		case R.id.crest21:
			id = CharacterCollectionUtil.CREST_MATUNAGA_HONGANJI;
			break;
		case R.id.crest22:
			id = CharacterCollectionUtil.CREST_MOURI;
			break;
		case R.id.crest23:
			id = CharacterCollectionUtil.CREST_CYOUSOKABE;
			break;
		case R.id.crest24:
			id = CharacterCollectionUtil.CREST_OTOMO_RYUZOUZI;
			break;
		case R.id.crest25:
			id = CharacterCollectionUtil.CREST_SHIMAZU;
			break;
		case R.id.crest26:
			id = CharacterCollectionUtil.CREST_TOYOTOMI;
			break;
		case R.id.crest27:
			id = CharacterCollectionUtil.CREST_SPESIAL;
			break;
		case R.id.crest28:
			id = 28;
			break;
		case R.id.crest29:
			id = 29;
			break;
		case R.id.crest30:
			id = 30;
			break;
		case R.id.crest31:
			id = 31;
			break;
		case R.id.crest32:
			id = 32;
			break;
		}
		
		return id;
	}

	/**
	 * 配置位置と武将からボタンの表示テキストを組み立てるユーティリティ
	 */
	public static String getDrawerBtnText(Context context, int position, int characterId) {
		PlayerManager pManager = PlayerManager.getInstance();
		StringBuilder builder = new StringBuilder();
		
		// Positions 1 to 3 add a prefix; any other position adds none, so the text starts with the
		// parenthesis.
		switch(position) {
		case 1:
			builder.append("前衛");
			break;
		case 2:
			builder.append("中衛");
			break;
		case 3:
			builder.append("後衛");
			break;
		}
		
		builder.append("(");
		
		// Character ID 0 means the slot is empty; any other ID must be a key in the player's
		// character map, whose Player supplies the level.
		if(characterId != 0) {
			CharacterItem chara = MasterItemManager.getCharacter(context, characterId);
			builder.append(TextTable.getRarityName(chara.getRarity()));
			builder.append(" ");
			builder.append(chara.getName());
			builder.append(" ");
			builder.append("Lv.");
			builder.append(pManager.getCharacterMap().get(characterId).getLevel());
			builder.append(")");
		} else {
			builder.append("既存武将無し)");
		}
		
		return builder.toString();
	}
	
	// レベル表示用テキスト
	public static String getLevelText(int level) {
		return "Lv." + level;
	}

	public static int getFamilyId(final int displayGroup) {
		int familyId = 0;
		// Display groups 28 to 32 map to 10, 20, 30, 40 and 50; any other group gives 0.
		switch(displayGroup) {
		case 28:
			familyId = 10;
			break;
		case 29:
			familyId = 20;
			break;
		case 30:
			familyId = 30;
			break;
		case 31:
			familyId = 40;
			break;
		case 32:
			familyId = 50;
			break;
		}
		
		return familyId;
	}
}

/*
 * Holds the game's master data in static in-memory tables and answers lookups against them for the
 * rest of the app. Some tables are filled lazily from MasterDatabaseManager on first use, with
 * each load opening the database, reading one table and closing it. The others are pushed in from
 * outside through the set methods and are only read here. Setting the update flag makes the next
 * lazy getter call clearCache, which empties the database-backed tables and the per-crest caches
 * and lowers the flag, so the following loads reread the database. Derived views such as
 * collection pages, event-field availability and battlefield trees are computed from these tables
 * on request.
 */
package jp.zalvilio.sengoku.tenkatrigger.data;

import android.content.Context;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.composition.model.CompositionRateItem;
import jp.zalvilio.sengoku.tenkatrigger.database.MasterDatabaseManager;
import jp.zalvilio.sengoku.tenkatrigger.online.data.BattleRuleMaster;
import jp.zalvilio.sengoku.tenkatrigger.player.PlayerManager;
import jp.zalvilio.sengoku.tenkatrigger.sortie.BattlefieldBonus;
import jp.zalvilio.sengoku.tenkatrigger.sortie.view.BattlefieldNode;
import jp.zalvilio.sengoku.tenkatrigger.util.SortByDisplayGroupImplComparator;
import jp.zalvilio.sengoku.tenkatrigger.util.SortByItemIdImplComparator;

public class MasterItemManager {
	private static final String TAG = "MasterItemManager";
	private static final boolean IS_LOG = false;
	
	/**
	 * Raised from outside to request a reload; only the first lazy getter that sees it clears
	 * anything, since clearCache lowers it again.
	 */
	private static boolean isUpdate = false;
	public static boolean isUpdate() {
		return isUpdate;
	}
	public static void setUpdate(boolean isUpdate) {
		MasterItemManager.isUpdate = isUpdate;
	}

	private static SparseArray<CharacterItem> characterDictionary = new SparseArray<CharacterItem>();
	private static SparseArray<SkillItem> skillDictionary = new SparseArray<SkillItem>();
	private static SparseArray<AchievementItem> achievementDictionary = new SparseArray<AchievementItem>();
	private static SparseArray<BattleFieldItem> battlefieldDictionary = new SparseArray<BattleFieldItem>();
	private static SparseArray<StrategyItem> strategyDictionary = new SparseArray<StrategyItem>();
	private static SparseArray<CountryItem> countryDictionary = new SparseArray<CountryItem>();
	private static SparseArray<Item> itemDictionary = new SparseArray<Item>();
	private static SparseArray<EventFieldItem> eventfieldDictionary = new SparseArray<EventFieldItem>();
	private static SparseArray<EventLotItem> eventLotDictionary = new SparseArray<EventLotItem>();
	private static SparseArray<EventLotItem> itemLotDictionary = new SparseArray<EventLotItem>();
	private static ArrayList<BattleRewardItem> battleRewardDictionary = new ArrayList<BattleRewardItem>();
	private static List<ShopItem> shopDictionary = new ArrayList<ShopItem>();
	private static ArrayList<TreasureItem> treasureDictionary = new ArrayList<TreasureItem>();
	private static List<BattleRuleMaster> battleRuleDictionary = new ArrayList<BattleRuleMaster>();
	private static ArrayList<TipsItem> tipsDictionary = new ArrayList<TipsItem>();
	private static List<BattlefieldBonus> fieldBonusDictionary = new ArrayList<BattlefieldBonus>();
	
	private static SparseArray<ArrayList<CharacterItem>> characterDicKeyByCrest = new SparseArray<ArrayList<CharacterItem>>();			// その他アプリに適用
	private static SparseArray<ArrayList<CharacterItem>> characterDicKeyByCollectionCrest = new SparseArray<ArrayList<CharacterItem>>();	// 図鑑詳細に適用
	/**
	 * Per crest id, the grouped character lists built by getCharacterForCollection.
	 */
	private static SparseArray<ArrayList<ArrayList<CharacterItem>>> collectionDictionary = new SparseArray<ArrayList<ArrayList<CharacterItem>>>();
	private static SparseArray<CompositionRateItem> compRateDictionary = new SparseArray<CompositionRateItem>();

	/**
	 * True when the key is present, even if the value stored under it is null.
	 */
	private static final <T> boolean arrayContainsKey(SparseArray<T> array, int key) {
		return (array.indexOfKey(key) >= 0);
	}
	
	private static final <T> boolean arrayIsEmpty(SparseArray<T> array) {
		return (array.size() <= 0);
	}
	
	/**
	 * Copies values in SparseArray key order, which is ascending; a null array yields an empty
	 * list instead of failing.
	 */
	public static final <T> ArrayList<T> arrayToList(SparseArray<T> array) {
		ArrayList<T> list = new ArrayList<T>();
		if (array != null) {
			for (int idx = 0, length = array.size(); idx < length; ++idx) {
				list.add(array.valueAt(idx));
			}
			return list;
		} else {
			return list;
		}
	}
	
	/**
	 * Only the database-backed tables, the crest caches and compRateDictionary are emptied; the
	 * item, event field, event lot, item lot, shop, battle rule, tips and field bonus tables fed
	 * by setters keep their contents.
	 */
	private static void clearCache() {
		MasterItemManager.characterDictionary.clear();
		MasterItemManager.skillDictionary.clear();
		MasterItemManager.achievementDictionary.clear();
		MasterItemManager.battlefieldDictionary.clear();
		MasterItemManager.strategyDictionary.clear();
		MasterItemManager.countryDictionary.clear();
		MasterItemManager.battleRewardDictionary.clear();
		MasterItemManager.treasureDictionary.clear();
		MasterItemManager.characterDicKeyByCrest.clear();
		MasterItemManager.characterDicKeyByCollectionCrest.clear();
		MasterItemManager.collectionDictionary.clear();
		MasterItemManager.compRateDictionary.clear();
		MasterItemManager.setUpdate(false);
	}
	
	/**
	 * Empties the list held until now before taking the caller's list by reference, so a list
	 * returned earlier by getBattleRuleDictionary is left empty, and later changes to the caller's
	 * list show here.
	 */
	public static void setBattleRuleDictionary(List<BattleRuleMaster> dictionary) {
		MasterItemManager.battleRuleDictionary.clear();
		MasterItemManager.battleRuleDictionary = dictionary;
	}

	public static List<BattleRuleMaster> getBattleRuleDictionary() {
		return MasterItemManager.battleRuleDictionary;
	}
	
	/**
	 * Linear scan returning the first rule whose id matches, or null when none matches or the
	 * table is null.
	 */
	public static BattleRuleMaster getBattleRuleItem(int ruleId)
	{
		if (MasterItemManager.battleRuleDictionary != null) {
			for (BattleRuleMaster master : MasterItemManager.battleRuleDictionary) {
				if (master.getItem_id() == ruleId) {
					return master;
				}
			}
			return null;
		} else {
			return null;
		}
	}
	
	/**
	 * Same pattern as setBattleRuleDictionary: the old list is emptied, then the caller's list is
	 * held by reference.
	 */
	public static void setBattlefieldBonusDictionary(List<BattlefieldBonus> dictionary) {
		MasterItemManager.fieldBonusDictionary.clear();
		MasterItemManager.fieldBonusDictionary = dictionary;
	}
	
	public static List<BattlefieldBonus> getBattlefieldBonusDictionary() {
		return MasterItemManager.fieldBonusDictionary;
	}
	
	/**
	 * Linear scan; the first bonus with the id wins, null when absent.
	 */
	public static BattlefieldBonus getBattlefieldBonus(int bonusId) {
		if (MasterItemManager.fieldBonusDictionary != null) {
			for (BattlefieldBonus bonus : MasterItemManager.fieldBonusDictionary) {
				if (bonus.getItem_id() == bonusId) {
					return bonus;
				}
			}
			return null;
		} else {
			return null;
		}
	}
	
	/**
	 * Keyed by item id; when two entries share an id, the later one replaces the earlier.
	 */
	public static void setEventLotDictionary(List<EventLotItem> dictionary) {
		MasterItemManager.eventLotDictionary.clear();
		for (EventLotItem item : dictionary) {
			eventLotDictionary.put(item.getItem_id(), item);
		}
	}
		
	/**
	 * Keyed by field id, so the event field getters below iterate in ascending id order.
	 */
	public static void setEventfieldDictionary(List<EventFieldItem> dictionary) {
		MasterItemManager.eventfieldDictionary.clear();
		for (EventFieldItem item : dictionary) {
			eventfieldDictionary.put(item.getItem_id(), item);
		}
	}

	public static SparseArray<EventFieldItem> getEventfieldDictionary() {
		return MasterItemManager.eventfieldDictionary;
	}

	/**
	 * Holds the caller's list by reference after emptying the previous one, like
	 * setBattleRuleDictionary.
	 */
	public static void setShopDictionary(List<ShopItem> dictionary) {
		MasterItemManager.shopDictionary.clear();
		MasterItemManager.shopDictionary = dictionary;
	}
	
	/**
	 * Mobs are left out, so the result can be smaller than the dictionary size.
	 */
	public static int getAllCharacterNum(Context context) {
		if (MasterItemManager.isUpdate()) MasterItemManager.clearCache();
		if (MasterItemManager.arrayIsEmpty(characterDictionary)) MasterItemManager.getCharacterDictionary(context);
		
		int cnt = 0;
		for (int idx = 0, length = MasterItemManager.characterDictionary.size(); idx < length; ++idx) {
			CharacterItem item = characterDictionary.valueAt(idx);
			if ( ! item.isMob())
				++cnt;
		}
		return cnt;
	}
	
	public static int getAllTreasureNum(Context context) {
		if (MasterItemManager.isUpdate()) MasterItemManager.clearCache();
		if (MasterItemManager.treasureDictionary.isEmpty()) MasterItemManager.getTreasureDictionary(context);
		return MasterItemManager.treasureDictionary.size();
	}
	
	public static int getAllFieldNum(Context context) {
		if (MasterItemManager.isUpdate()) MasterItemManager.clearCache();
		if (MasterItemManager.arrayIsEmpty(battlefieldDictionary)) MasterItemManager.getBattleFieldDictionary(context);
		return MasterItemManager.battlefieldDictionary.size();
	}
	
	public static int getAllAchievementNum(Context context) {
		if (MasterItemManager.isUpdate()) MasterItemManager.clearCache();
		if (MasterItemManager.arrayIsEmpty(MasterItemManager.achievementDictionary)) MasterItemManager.getAchievementDictionary(context);
		return MasterItemManager.achievementDictionary.size();
	}

	public static List<ShopItem> getShopDictionary() {
		return MasterItemManager.shopDictionary;
	}

	/**
	 * The loaded list replaces the field, so an empty result from the database leaves the cache
	 * empty and the next call opens the database again; the same holds for every lazy getter here.
	 */
	public static ArrayList<TreasureItem> getTreasureDictionary(Context context) {
		if (MasterItemManager.isUpdate()) MasterItemManager.clearCache();
		if (MasterItemManager.treasureDictionary.isEmpty()) {
			MasterDatabaseManager mdbMan = MasterDatabaseManager.getInstance();
			mdbMan.open(context);
			MasterItemManager.treasureDictionary = mdbMan.getTreasureItem();
			mdbMan.close();
		}
		return MasterItemManager.treasureDictionary;
	}
	
	/**
	 * Not cached: each call reads the database and returns a fresh list in the order that query
	 * gives.
	 */
	public static ArrayList<TreasureItem> getSortedTreasureDictionary(Context context) {
		if (MasterItemManager.isUpdate()) MasterItemManager.clearCache();
		MasterDatabaseManager mdbMan = MasterDatabaseManager.getInstance();
		mdbMan.open(context);
		ArrayList<TreasureItem> list = mdbMan.getTreasureItemSortByCategoryRarity();
		mdbMan.close();
		return list;
	}
	
	/**
	 * Builds a new id-keyed map on every call from the cached list; on duplicate ids the later
	 * treasure wins.
	 */
	public static SparseArray<TreasureItem> getTreasureMap(Context context) {
		if (MasterItemManager.isUpdate()) MasterItemManager.clearCache();
		if (MasterItemManager.treasureDictionary.isEmpty()) getTreasureDictionary(context);
		SparseArray<TreasureItem> map = new SparseArray<TreasureItem>();
		for (TreasureItem item : MasterItemManager.treasureDictionary) {
			map.put(item.getItem_id(), item);
		}
		return map;
	}
	
	/**
	 * Rebuilt from scratch on each call, keyed by item id; clearCache never touches this table.
	 */
	public static void setItemDictionary(List<Item> dictionary) {
		MasterItemManager.itemDictionary.clear();
		for (Item item : dictionary) {
			MasterItemManager.itemDictionary.put(item.getItem_id(), item);
		}
	}
	
	public static SparseArray<Item> getItemDictionary() {
		return MasterItemManager.itemDictionary;
	}
	
	/**
	 * Never returns null: an unknown id gives a fresh default Item that is not stored in the
	 * table.
	 */
	public static Item getItem(int itemId) {
		return (arrayContainsKey(MasterItemManager.itemDictionary, itemId)) ? MasterItemManager.itemDictionary.get(itemId) : new Item();
	}
	
	/**
	 * Returns clones, so callers can change the items without touching the shared table; order
	 * follows ascending item id.
	 */
	public static ArrayList<Item> getItemByCategory(int categoryId) {
		ArrayList<Item> returnList = new ArrayList<Item>();
		SparseArray<Item> map = MasterItemManager.getItemDictionary();
		for (int idx = 0, length = map.size(); idx < length; ++idx) {
			Item item = map.valueAt(idx);
			if (item.getCategory() == categoryId) {
				returnList.add(item.clone());
			}
		}
		return returnList;
	}

	/**
	 * Returns null for an id not in the table.
	 */
	public static EventFieldItem getEventfield(int fieldId) {
		return MasterItemManager.eventfieldDictionary.get(fieldId);
	}
	
	/**
	 * Builds the list of event fields to announce, skipping disabled entries. When checkExpiration
	 * passes, a field is listed if its weekday mask includes today, or if it has no mask (day_week
	 * 0) and no clear requirement; a negative mask adds nothing there. When checkExpiration fails,
	 * a field is listed if it has a clear requirement and its country is completed, or if its
	 * weekday mask includes today. day_week must parse as an integer, or Integer.parseInt throws
	 * NumberFormatException.
	 */
	public static Collection<EventFieldItem> getInformationEventfield(Context context) {
		PlayerManager playerManager = PlayerManager.getInstance();
		Collection<EventFieldItem> collection = new ArrayList<EventFieldItem>();
		int size = MasterItemManager.eventfieldDictionary.size();
		for (int idx = 0; idx < size; ++idx) {
			EventFieldItem item = MasterItemManager.eventfieldDictionary.valueAt(idx);
			
			if (item.getEnable() <= 0) {
				continue;
			}
			
			boolean isAppend = false;
			
			if (TTGPUtility.checkExpiration(item.getStart_date(), item.getEnd_date()) == true) {
				final int dayWeek = Integer.parseInt(item.getDay_week());
				if (dayWeek > 0) {
					if (MasterItemManager.isTodaysEvent(dayWeek)) {
						isAppend = true;
					}
				} else {
					// With no weekday mask, only fields without a clear requirement are listed in
					// this branch, unlike getOpenEventfield.
					if ((item.getIs_clear() == 0) && (dayWeek == 0)) {
						isAppend = true;
					}
				}
			} else {
				// マップクリアによりイベントフィールドがオープンする場合。
				if (item.getIs_clear() > 0) {
					boolean isClear = playerManager.isCountryComplited(context, item.getCountry_id());
					if (isClear) {
						isAppend = true;
					}
				}
				
				final int dayWeek = Integer.parseInt(item.getDay_week());
				if (dayWeek > 0) {
					// 曜日によるイベント制限があるかどうか。あれば当日の日曜をチェックする。
					if (MasterItemManager.isTodaysEvent(dayWeek)) {
						isAppend = true;
					}
				}
			}
			if (isAppend) {
				collection.add(item);
			}
		}
		return collection;
	}
	
	/**
	 * Like getInformationEventfield, except that when checkExpiration passes, a field with a clear
	 * requirement also opens once its country is completed. Example: an enabled field inside its
	 * period with is_clear 1 and day_week "0" is missing from the information list but appears
	 * here when isCountryComplited returns true for its country. Iteration follows ascending field
	 * id, and the LinkedHashSet keeps the order of each field's first addition.
	 */
	public static Collection<EventFieldItem> getOpenEventfield(Context context) {
		PlayerManager playerManager = PlayerManager.getInstance();
		Collection<EventFieldItem> collection = new LinkedHashSet<EventFieldItem>();
		int size = MasterItemManager.eventfieldDictionary.size();
		for (int idx = 0; idx < size; ++idx) {
			EventFieldItem item = MasterItemManager.eventfieldDictionary.valueAt(idx);
			
			if (item.getEnable() <= 0) {
				continue;
			}
			
			// Each passing rule below adds the item on its own; the set keeps one entry per
			// field even when more than one rule passes.
			if (TTGPUtility.checkExpiration(item.getStart_date(), item.getEnd_date()) == true) {
				if (item.getIs_clear() > 0) {
					boolean isClear = playerManager.isCountryComplited(context, item.getCountry_id());
					if (isClear) {
						collection.add(item);
					}
				}
				
				final int dayWeek = Integer.parseInt(item.getDay_week());
				if (dayWeek > 0) {
					// 曜日によるイベント制限があるかどうか。あれば当日の日曜をチェックする。
					if (MasterItemManager.isTodaysEvent(dayWeek)) {
						collection.add(item);
					}
				}

				if ((item.getIs_clear() == 0) && (dayWeek == 0)) {
					collection.add(item);
				}
			} else {
				// マップクリアによりイベントフィールドがオープンする場合。
				if (item.getIs_clear() > 0) {
					boolean isClear = playerManager.isCountryComplited(context, item.getCountry_id());
					if (isClear) {
						collection.add(item);
					}
				}
				
				final int dayWeek = Integer.parseInt(item.getDay_week());
				if (dayWeek > 0) {
					// 曜日によるイベント制限があるかどうか。あれば当日の日曜をチェックする。
					if (MasterItemManager.isTodaysEvent(dayWeek)) {
						collection.add(item);
					}
				}
			}
		}
		return collection;
	}
	
	/**
	 * Reads day_week as a bit mask with the lowest bit for Sunday, matching Calendar.DAY_OF_WEEK
	 * minus one. Example: mask 5 is "101" in binary and also "101" reversed. Sunday (1) reads
	 * index 0, which is '1', so it is true. Monday reads index 1, which is '0', so it is false.
	 * Tuesday reads index 2, which is '1'. Wednesday's index 3 is past the string, so it stays
	 * false. The current day comes from the default time zone.
	 */
	private static boolean isTodaysEvent(int dayWeek) {
		final int week = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		int tof = 0;
		String binary = Integer.toBinaryString(dayWeek);
		// Days beyond the highest set bit have no digit in the string and count as not scheduled.
		if ((week - 1) < binary.length()) {
			StringBuffer sb = new StringBuffer(binary);
			sb.reverse();
			char flg = sb.charAt((week - 1));
			tof = Integer.parseInt(flg + "");
		}
		return (tof > 0);
	}

	/**
	 * Filters the open event fields to one country, keeping their open order; each call recomputes
	 * availability.
	 */
	public static Collection<EventFieldItem> getEnableEventfields(Context context, int countryId) {
		Collection<EventFieldItem> reList = new ArrayList<EventFieldItem>();
		Collection<EventFieldItem> list = MasterItemManager.getOpenEventfield(context);
		for (EventFieldItem item : list) {
			if (item.getCountry_id() == countryId) {
				reList.add(item);
			}
		}
		return reList;
	}

	public static EventLotItem getEventLotItem(int item_id) {
		return eventLotDictionary.get(item_id);
	}
	
	/**
	 * Linear scan over the table keyed by item id; returns the first entry in key order with that
	 * lot id, or null.
	 */
	public static EventLotItem getEventLotItemByLotId(int lot_id) {
		for (int idx = 0, length = eventLotDictionary.size(); idx < length; ++idx) {
			EventLotItem item = eventLotDictionary.valueAt(idx);
			if (item.getLot_id() == lot_id) {
				return item;
			}
		}
		return null;
	}
	
	public static EventLotItem getItemLotItemByLotId(int lot_id) {
		for (int idx = 0, length = itemLotDictionary.size(); idx < length; ++idx) {
			EventLotItem item = itemLotDictionary.valueAt(idx);
			if (item.getLot_id() == lot_id) {
				return item;
			}
		}
		return null;
	}
	
	/**
	 * Keeps entries whose enable is positive and for which checkExpiration passes, in ascending
	 * item id order.
	 */
	public static ArrayList<EventLotItem> getEnableEventLot() {
		ArrayList<EventLotItem> list = new ArrayList<EventLotItem>();
		if (!arrayIsEmpty(eventLotDictionary)) {
			for (int index = 0, size = eventLotDictionary.size(); index < size; ++index) {
				EventLotItem item = eventLotDictionary.valueAt(index);
				if (item.getEnable() > 0) {
					if (TTGPUtility.checkExpiration(item.getStart_date(), item.getEnd_date()) == true) {
						list.add(item);
					}
				}
			}
		}
		return list;
	}
	
	/**
	 * Same keying as setEventLotDictionary, but into the separate item lot table.
	 */
	public static void setItemLotDictionary(List<EventLotItem> dictionary) {
		itemLotDictionary.clear();
		for (EventLotItem item : dictionary) {
			itemLotDictionary.put(item.getItem_id(), item);
		}
	}

	public static EventLotItem getItemLotItem(int item_id) {
		return itemLotDictionary.get(item_id);
	}
	
	public static ArrayList<EventLotItem> getEnableItemLot() {
		ArrayList<EventLotItem> list = new ArrayList<EventLotItem>();
		if (!arrayIsEmpty(itemLotDictionary)) {
			for (int index = 0, size = itemLotDictionary.size(); index < size; ++index) {
				EventLotItem item = itemLotDictionary.valueAt(index);
				if (item.getEnable() > 0) {
					if (TTGPUtility.checkExpiration(item.getStart_date(), item.getEnd_date()) == true) {
						list.add(item);
					}
				}
			}
		}
		return list;
	}
	
	/**
	 * Loads the whole character table on first use; callers share the returned array, so changes
	 * to it affect every later lookup.
	 */
	public static SparseArray<CharacterItem> getCharacterDictionary(Context context){
		if (MasterItemManager.isUpdate()) MasterItemManager.clearCache();
		if (MasterItemManager.arrayIsEmpty(characterDictionary)) {
			MasterDatabaseManager mdbMan = MasterDatabaseManager.getInstance();
			mdbMan.open(context);
			MasterItemManager.characterDictionary = mdbMan.getCharacter();
			mdbMan.close();
		}
		return MasterItemManager.characterDictionary;
	}
	
	/**
	 * Returns null for an unknown id.
	 */
	public static CharacterItem getCharacter(Context context, int characterId) {
		if (MasterItemManager.isUpdate()) MasterItemManager.clearCache();
		if (MasterItemManager.arrayIsEmpty(characterDictionary)) {
			MasterDatabaseManager mdbMan = MasterDatabaseManager.getInstance();
			mdbMan.open(context);
			MasterItemManager.characterDictionary = mdbMan.getCharacter();
			mdbMan.close();
		}
		return characterDictionary.get(characterId);
	}
	
	/**
	 * Caches one database query per crest id; the cached list is shared with later callers. If the
	 * query returns null, the entry stays null and the database is queried again on the next call.
	 */
	public static ArrayList<CharacterItem> getCharacterArrayByCrestId(Context context, int crestId) {
		if (MasterItemManager.isUpdate()) MasterItemManager.clearCache();
		if (MasterItemManager.characterDicKeyByCrest.get(crestId) == null) {
			MasterDatabaseManager mdbMan = MasterDatabaseManager.getInstance();
			mdbMan.open(context);
			MasterItemManager.characterDicKeyByCrest.put(crestId, mdbMan.getCharacterByCrest(crestId));
			mdbMan.close();
			return characterDicKeyByCrest.get(crestId); 
		} else return characterDicKeyByCrest.get(crestId);
	}
	
	/**
	 * Splits one crest's non-mob characters into groups, each group starting at an item id whose
	 * last two digits are 00 or 01. Crest 27 takes every id from 27000 up; other crests take ids
	 * whose thousands part equals the crest. Example for crest 3 with ids 3001, 3002, 3101, 3102
	 * in sorted order: 3001 pushes the empty starter list and opens a group, and 3002 joins it.
	 * Then 3101 closes [3001, 3002] and opens another, and the end appends [3101, 3102]. The
	 * result is cached per crest and shared.
	 */
	public static ArrayList<ArrayList<CharacterItem>> getCharacterForCollection(Context context, int crestId) {
		if (MasterItemManager.isUpdate()) MasterItemManager.clearCache();
		
		if (MasterItemManager.collectionDictionary.get(crestId) == null) {
			ArrayList<ArrayList<CharacterItem>> list = new ArrayList<ArrayList<CharacterItem>>();
			ArrayList<CharacterItem> characters = new ArrayList<CharacterItem>();
			// カードマスターを読み込む前に呼び出し。
			SparseArray<CharacterItem> characterMap = MasterItemManager.getCharacterDictionary(context);
			
			ArrayList<CharacterItem> tmpArray = MasterItemManager.arrayToList(characterMap);
			Collections.sort(tmpArray, new SortByItemIdImplComparator());
			
			// マスターテーブルが最新であると仮定しリストを作成する。
			for (CharacterItem item : tmpArray) {
				// mob除外。
				if (item.isMob()) continue;
				// 紋章27はitem_idが27000以上のキャラのみ対象
				if (crestId == 27 && item.getItem_id() < 27000) continue;
				// 紋章27以外はitem_id / 1000が紋章IDと一致するキャラのみ対象
				if (crestId != 27) {
					if (item.getItem_id() / 1000 != crestId) continue;
				}
				// item_idの下2桁が2未満なら新しいグループを開始する
				if ((item.getItem_id() % 100) < 2) {
					if (characters != null) {
						list.add((ArrayList<CharacterItem>)characters.clone());
					}
					characters = new ArrayList<CharacterItem>();
				}
				characters.add(item);
			}
			// The last open group is appended here. remove(0) then drops the first entry, which is
			// the empty starter list whenever the first matching id opens a group; with no
			// matching ids the result is an empty list.
			list.add((ArrayList<CharacterItem>)characters.clone());
			list.remove(0);
			MasterItemManager.collectionDictionary.put(crestId, list);
			return list;
		} else {
			return MasterItemManager.collectionDictionary.get(crestId);
		}
	}

	/**
	 * Collects characters whose display_group divided by 10000 equals family_id and splits them
	 * into pages by the hundreds digits, (display_group / 100) % 100. Example: display_group 10305
	 * belongs to family 1 and page 3. Pages run from 1 up to the page of the last item after
	 * sorting. A page with no characters is skipped, and a page number of 0 is never collected.
	 * Nothing is cached, and mobs are not excluded.
	 */
	public static ArrayList<ArrayList<CharacterItem>> getCharacterForCollectionDisplayGroup(Context context, int family_id) {
		ArrayList<CharacterItem> categoryArray = new ArrayList<CharacterItem>();

		SparseArray<CharacterItem> characterMap = MasterItemManager.getCharacterDictionary(context);

		ArrayList<CharacterItem> tmpArray = MasterItemManager.arrayToList(characterMap);

		// 担当表示順ごとにカードを格納
		for (CharacterItem item : tmpArray) {
			int temp_family_id = (item.getDisplay_group() / 10000);

			if (temp_family_id == family_id) {
				categoryArray.add(item);
			}
		}

		// display_groupで昇順にする
		Collections.sort(categoryArray, new SortByDisplayGroupImplComparator());

		// ページごとに別の配列に分ける
		ArrayList<ArrayList<CharacterItem>> charactersArray = new ArrayList<ArrayList<CharacterItem>>();

		if (!categoryArray.isEmpty()){
			// displayGroupの100の位を反復回数として使う（この処理がdisplayGroupをリスト分けのキーにしている理由）
			CharacterItem lastItem = categoryArray.get(categoryArray.size() - 1);
			int lastDisplayGroup = lastItem.getDisplay_group();
			// The last sorted item sets the loop bound; with every item in one family, ascending
			// display_group order makes its page the highest. Example: last display_group 10412
			// gives 4 iterations, collecting pages 1 to 4.
			int lastPage = (lastDisplayGroup / 100) % 100;

			for (int i = 0; i < lastPage; ++i){
				ArrayList<CharacterItem> pageArray = new ArrayList<CharacterItem>();

				for (CharacterItem item : categoryArray) {
					// Scans the whole family list once per page, so the cost grows with pages
					// times characters.
					int page = (item.getDisplay_group() / 100) % 100;
					if (i == page - 1) pageArray.add(item);
				}
				if (!pageArray.isEmpty()) charactersArray.add(pageArray);
			}
		}
		return charactersArray;
	}

	
	/**
	 * Unlike getCharacterForCollection, mobs are kept and ids are not grouped: every character
	 * whose item id divided by 1000 equals the crest is returned as one list, cached per crest and
	 * shared with later callers.
	 */
	public static ArrayList<CharacterItem> getCharacterForDetail(Context context, int crestId) {
		if (MasterItemManager.isUpdate()) MasterItemManager.clearCache();
		if (MasterItemManager.characterDicKeyByCollectionCrest.get(crestId) == null) {
			ArrayList<CharacterItem> list = new ArrayList<CharacterItem>();
			// カードマスターを読み込む前に呼び出し。
			SparseArray<CharacterItem> characterMap = MasterItemManager.getCharacterDictionary(context);
			
			ArrayList<CharacterItem> tmpArray = MasterItemManager.arrayToList(characterMap);
			Collections.sort(tmpArray, new SortByItemIdImplComparator());
			
			for (CharacterItem item : tmpArray) {
				if ((item.getItem_id() / 1000) == crestId) {
					list.add(item);
				}
			}
			MasterItemManager.characterDicKeyByCollectionCrest.put(crestId, list);
			return list;
		} else {
			return MasterItemManager.characterDicKeyByCollectionCrest.get(crestId);
		}
	}
	
	/**
	 * Not cached; each call opens the database for one row and returns what the query gives for
	 * that character and level.
	 */
	public static CharacterGrowItem getCharacterGrowItem(Context context, int characterId, int level) {
		MasterDatabaseManager mdbMan = MasterDatabaseManager.getInstance();
		mdbMan.open(context);
		CharacterGrowItem grow = mdbMan.getCharacterGrowItem(characterId, level);
        mdbMan.close();
        return grow;
	}
	
	/**
	 * Loads the skill table on first use; returns null for an unknown id.
	 */
	public static SkillItem getSkillById(Context context, int id) {
		return getSkillDictionary(context).get(id);
	}
	
	public static SparseArray<SkillItem> getSkillDictionary(Context context){
		if (isUpdate) clearCache();
		if (arrayIsEmpty(skillDictionary)) {
			MasterDatabaseManager mdbMan = MasterDatabaseManager.getInstance();
			mdbMan.open(context);
			MasterItemManager.skillDictionary = mdbMan.getSkill();
			mdbMan.close();
		}
		return MasterItemManager.skillDictionary;
	}
	
	/**
	 * Shares the achievement cache with getAchievementDictionary and returns null for an unknown
	 * id.
	 */
	public static AchievementItem getAchievement(Context context, int achievementId) {
		if (MasterItemManager.isUpdate()) MasterItemManager.clearCache();
		if (MasterItemManager.arrayIsEmpty(achievementDictionary)) {
			MasterDatabaseManager mdbMan = MasterDatabaseManager.getInstance();
			mdbMan.open(context);
			MasterItemManager.achievementDictionary = mdbMan.getAchievement();
			mdbMan.close();
		}
		return achievementDictionary.get(achievementId);
	}
	
	public static SparseArray<AchievementItem> getAchievementDictionary(Context context) {
		if (MasterItemManager.isUpdate()) MasterItemManager.clearCache();
		if (MasterItemManager.arrayIsEmpty(achievementDictionary)) {
			MasterDatabaseManager mdbMan = MasterDatabaseManager.getInstance();
			mdbMan.open(context);
			MasterItemManager.achievementDictionary = mdbMan.getAchievement();
			mdbMan.close();
		}
		return MasterItemManager.achievementDictionary;
	}
	
	public static SparseArray<BattleFieldItem> getBattleFieldDictionary(Context context) {
		if (isUpdate) clearCache();
		if (arrayIsEmpty(battlefieldDictionary)) {
			MasterDatabaseManager mdbMan = MasterDatabaseManager.getInstance();
			mdbMan.open(context);
			MasterItemManager.battlefieldDictionary = mdbMan.getBattleField();
			mdbMan.close();
		}
		return MasterItemManager.battlefieldDictionary;
	}
	
	/**
	 * Returns a new list on each call, in ascending field id order.
	 */
	public static ArrayList<BattleFieldItem> getBattleFieldArray(Context context) {
		if (isUpdate) clearCache();
		if (arrayIsEmpty(battlefieldDictionary)) getBattleFieldDictionary(context);		
		return MasterItemManager.arrayToList(MasterItemManager.battlefieldDictionary);
	}
	
	/**
	 * The empty check only picks between loading and reading the cache; both branches perform the
	 * same lookup, giving null for an unknown id.
	 */
	public static BattleFieldItem getBattleField(Context context, int battlefield_id) {
		if (isUpdate) MasterItemManager.clearCache();
		return arrayIsEmpty(battlefieldDictionary) ?
				getBattleFieldDictionary(context).get(battlefield_id) :
					MasterItemManager.battlefieldDictionary.get(battlefield_id);
	}
	
	public static SparseArray<StrategyItem> getStrategyDictionary(Context context) {
		if (isUpdate) clearCache();
		if (arrayIsEmpty(MasterItemManager.strategyDictionary)) {
			MasterDatabaseManager mdbMan = MasterDatabaseManager.getInstance();
			mdbMan.open(context);
			MasterItemManager.strategyDictionary = mdbMan.getStrategy();
			mdbMan.close();
		}
		return MasterItemManager.strategyDictionary;
	}
	
	public static StrategyItem getStrategy(Context context, int strategy_id) {
		if (isUpdate) clearCache();
		return (arrayIsEmpty(MasterItemManager.strategyDictionary)) ?
				getStrategyDictionary(context).get(strategy_id) :
					MasterItemManager.strategyDictionary.get(strategy_id);
	}
	
	/**
	 * Returns a reversed shallow copy on each call, so the cached list keeps the database order
	 * and callers may reorder their copy freely.
	 */
	public static ArrayList<BattleRewardItem> getBattleRewardDictionary(Context context) {
		if (isUpdate) clearCache();
		if (battleRewardDictionary.isEmpty()) {
			MasterDatabaseManager mdbMan = MasterDatabaseManager.getInstance();
			mdbMan.open(context);
			MasterItemManager.battleRewardDictionary = mdbMan.getBattleReward();
			mdbMan.close();
		}
		
		ArrayList<BattleRewardItem> list = (ArrayList<BattleRewardItem>) MasterItemManager.battleRewardDictionary.clone();
		Collections.reverse(list);
		return list;
	}
	
	public static ArrayList<AchievementItem> getAchievementArray(Context context) {
		if (MasterItemManager.isUpdate()) MasterItemManager.clearCache();
		if (MasterItemManager.arrayIsEmpty(MasterItemManager.achievementDictionary)) getAchievementDictionary(context);
		return MasterItemManager.arrayToList(MasterItemManager.achievementDictionary);
	}
	
	public static SparseArray<CountryItem> getCountryDictionary(Context context) {
		if (MasterItemManager.isUpdate()) MasterItemManager.clearCache();
		if (MasterItemManager.arrayIsEmpty(countryDictionary)) {
			MasterDatabaseManager mdbMan = MasterDatabaseManager.getInstance();
			mdbMan.open(context);
			MasterItemManager.countryDictionary = mdbMan.getCountry();
			mdbMan.close();
		}
		return MasterItemManager.countryDictionary;
	}
	
	/**
	 * The country table is loaded on first use through getCountryDictionary; null for an unknown
	 * id.
	 */
	public static CountryItem getCountry(Context context, int country_id) {
		SparseArray<CountryItem> tmpDic = getCountryDictionary(context);
		return tmpDic.get(country_id);
	}
	
	/**
	 * Event field ids are resolved through the event field table fed by setEventfieldDictionary,
	 * other ids through the battlefield table. The field must exist in the chosen table; a missing
	 * id yields null, and the getCountry_id call then throws NullPointerException.
	 */
	public static CountryItem getCountryByBattleFieldId(Context context, int field_id) {
		int cId;
		if (FieldItemCommon.isEventField(field_id)) {
			cId = getEventfield(field_id).getCountry_id();
			return getCountry(context, cId);
		} else {
			cId = ((BattleFieldItem)getBattleFieldDictionary(context).get(field_id)).getCountry_id();
			return (CountryItem)getCountryDictionary(context).get(cId);
		}
	}
	
	/**
	 * Counts battlefields whose country id is at most country_id_end, a running total over all
	 * countries numbered up to it. Example: fields in countries 1, 1, 2 and 3 with an end of 2
	 * give 3.
	 */
	public static int getFieldCount(Context context, int country_id_end) {
		List<BattleFieldItem> list = getBattleFieldArray(context);
		int cnt = 0;
		for (BattleFieldItem item : list) {
			if (item.getCountry_id() <= country_id_end)
				++cnt;
		}
		return cnt;
	}
	
	/**
	 * Builds the battlefield tree rooted at the country's battlefield_id; returns null when the
	 * country is unknown or has battlefield_id 0. The root node gets only its id and its children.
	 */
	public static BattlefieldNode getCountryTree(Context context, int country_id) {
		CountryItem country = getCountry(context, country_id);
		int field_id = (country != null ? country.getBattlefield_id() : 0);
		if (field_id == 0) {
			return null;
		} else {
			SparseArray<BattleFieldItem> tmpDic = getBattleFieldDictionary(context);
			ArrayList<BattleFieldItem> battlefields = arrayToList(tmpDic);
			final BattlefieldNode node = new BattlefieldNode();
			node.setItemId(field_id);
			node.setChildren(getChildBattlefield(battlefields, field_id));
			return node;
		}
	}
	
	/**
	 * Recursively gathers the fields whose parent_id is the given id; a field with hierarchy 0
	 * becomes a leaf and is not searched further. Parent links through nonzero-hierarchy fields
	 * must not form a cycle, or the recursion never ends. Each level scans the full list in
	 * ascending field id order.
	 */
	private static ArrayList<BattlefieldNode> getChildBattlefield(ArrayList<BattleFieldItem> battlefields, int parent_id) {
		ArrayList<BattlefieldNode> returnNode = new ArrayList<BattlefieldNode>();
		for (BattleFieldItem item :battlefields) {
			if (item.getParent_id() == parent_id) {
				if (item.getHierarchy() != 0) {
					BattlefieldNode node = new BattlefieldNode();
					node.setItemId(item.getItem_id());
					node.setChildren(getChildBattlefield(battlefields, item.getItem_id()));
					returnNode.add(node);
				} else {
					BattlefieldNode node = new BattlefieldNode();
					node.setItemId(item.getItem_id());
					returnNode.add(node);
				}
			}
		}
		
		return returnNode;
	}

	/**
	 * Copies entries into the existing list instead of taking the caller's list, so a list
	 * returned earlier by getTipsDictionary shows the new contents.
	 */
	public static void setTipsDictionary(List<TipsItem> dictionary) {
		tipsDictionary.clear();
		for (TipsItem item : dictionary) {
			tipsDictionary.add(item);
		}
	}
	
	public static ArrayList<TipsItem> getTipsDictionary() {
		return tipsDictionary;
	}
	
	/**
	 * Type 0 tips form the random pool; getTipsListForType returns all the others, so together the
	 * two lists cover every tip once.
	 */
	public static List<TipsItem> getTipsListForRandom() {
		List<TipsItem> list = new ArrayList<TipsItem>();
		for (TipsItem item : tipsDictionary) {
			if (item.getType() == 0) {
				list.add(item);
			}
		}
		return list;
	}
	
	public static List<TipsItem> getTipsListForType() {
		List<TipsItem> list = new ArrayList<TipsItem>();
		for (TipsItem item : tipsDictionary) {
			if (item.getType() != 0) {
				list.add(item);
			}
		}
		return list;
	}
	
}

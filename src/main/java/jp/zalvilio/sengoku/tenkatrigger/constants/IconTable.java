/*
 * Maps game data values (array indices, item ids, asset file names, probabilities and counts) to
 * Android drawable resource ids, with 0 as the "no icon" result for unknown keys and for indices
 * past a table's end. Index-keyed tables are int arrays read through a bounds-checked helper, or
 * public arrays with no accessor. Name-keyed tables are lists of name/id pairs that static blocks
 * copy into HashMaps on first class initialization. Static initializers run in textual order, so
 * each map field precedes the block that fills it. The one Bitmap-producing method loads lock
 * images either from bundled resources or, by a built file name, from ImageCache, using a single
 * shared decode options object.
 */
package jp.zalvilio.sengoku.tenkatrigger.constants;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.util.ImageCache;

public class IconTable {

	////////////////////////////////////////////////////////////////
	// ユーティリティ
	////////////////////////////////////////////////////////////////
	private static final int getTableValue(final int[] TABLE, final int index) {
		// Only the upper bound is checked. An index at or past the end yields 0, the shared "no
		// icon" value, while a negative index throws ArrayIndexOutOfBoundsException. With a
		// 6-entry table, index 6 returns 0.
		return index < TABLE.length ? TABLE[index] : 0;
	}

	////////////////////////////////////////////////////////////////
	// カタログ用
	////////////////////////////////////////////////////////////////
	private static final int CATALOG_CREST_ICON[] = new int[50]; // 家紋(不明)
	static {
		// Fifty slots, of which only 0-19, 48 and 49 are filled. Slots 20-47 keep Java's default
		// 0, so those crest ids return 0. Slot numbers do not follow the resource suffixes: 0
		// holds _090, 4 holds _005 and 5 holds _004. Entries must therefore be placed by id, not
		// derived from the name.
		CATALOG_CREST_ICON[0] = R.drawable.ic_kamon_090;
		CATALOG_CREST_ICON[1] = R.drawable.ic_kamon_001;
		CATALOG_CREST_ICON[2] = R.drawable.ic_kamon_002;
		CATALOG_CREST_ICON[3] = R.drawable.ic_kamon_003;
		CATALOG_CREST_ICON[4] = R.drawable.ic_kamon_005;
		CATALOG_CREST_ICON[5] = R.drawable.ic_kamon_004;
		CATALOG_CREST_ICON[6] = R.drawable.ic_kamon_006;
		CATALOG_CREST_ICON[7] = R.drawable.ic_kamon_007;
		CATALOG_CREST_ICON[8] = R.drawable.ic_kamon_008;
		CATALOG_CREST_ICON[9] = R.drawable.ic_kamon_009;
		CATALOG_CREST_ICON[10] = R.drawable.ic_kamon_010;
		CATALOG_CREST_ICON[11] = R.drawable.ic_kamon_011;
		CATALOG_CREST_ICON[12] = R.drawable.ic_kamon_012;
		CATALOG_CREST_ICON[13] = R.drawable.ic_kamon_013;
		CATALOG_CREST_ICON[14] = R.drawable.ic_kamon_014;
		CATALOG_CREST_ICON[15] = R.drawable.ic_kamon_015;
		CATALOG_CREST_ICON[16] = R.drawable.ic_kamon_016;
		CATALOG_CREST_ICON[17] = R.drawable.ic_kamon_017;
		CATALOG_CREST_ICON[18] = R.drawable.ic_kamon_018;
		CATALOG_CREST_ICON[19] = R.drawable.ic_kamon_019;
		CATALOG_CREST_ICON[48] = R.drawable.ic_kamon_091;
		CATALOG_CREST_ICON[49] = R.drawable.ic_kamon_092;
	}

	/**
	 * Delegates to getTableValue, so a crestId of 50 or more gives 0 and a negative id throws.
	 */
	public static final int getCatalogCrestIcon(final int crestId) {
		return getTableValue(CATALOG_CREST_ICON, crestId);
	}

	///////////////////////////////////////////////
	// マスタから取得アイコン
	///////////////////////////////////////////////
	private static final int CHARACTER_TYPE_ICON[] = {
		R.drawable.ic_status_type_sword01,
		R.drawable.ic_status_type_bow01,
		R.drawable.ic_status_type_horse01,
		R.drawable.ic_status_type_seaman01,
		R.drawable.ic_status_type_gun01,
		R.drawable.ic_status_type_ninjya01
	};

	/**
	 * Types are zero-based over six entries, from the sword01 drawable at 0 to ninjya01 at 5. A
	 * type of 6 or more returns 0.
	 */
	public static final int getCharacterTypeIcon(final int chara_type) {
		return getTableValue(CHARACTER_TYPE_ICON, chara_type);
	}

	/**
	 * No accessor wraps this array, so direct reads are not bounds-checked. Index 0 is a 0
	 * placeholder and ranks run 1-4 as c, b, a, s. Reading index 5 or more throws.
	 */
	public static final int GUNSHI_RANK_ICON[] = {
		0, // 不明
		R.drawable.ic_rank_c,
		R.drawable.ic_rank_b,
		R.drawable.ic_rank_a,
		R.drawable.ic_rank_s,
	};

	/**
	 * Indices 0 and 1 both hold 0, so usable ranks start at 2 (b), then 3 (a) and 4 (s). Nothing
	 * bounds-checks this array, so reading index 5 or more throws.
	 */
	public static final int RANK_ICON[] = {
		0, 0, // エラー処理
		R.drawable.ic_map_rank_b,
		R.drawable.ic_map_rank_a,
		R.drawable.ic_map_rank_s,
	};

	/**
	 * Index 0 is a 0 placeholder; sections 1-3 map to the _f, _m and _b checkmark drawables.
	 */
	public static final int BATTLE_SECTION_ICON[] = {
		0, // 不明
		R.drawable.ic_checkmark02_f,
		R.drawable.ic_checkmark02_m,
		R.drawable.ic_checkmark02_b
	};

	/**
	 * Twenty-one entries: 0 is a placeholder and ids 1-20 map in order to bf_001 through bf_020.
	 */
	public static final int NEWJP_BATTLE_FIELD_ICON[] = {
		0, // 不明
		R.drawable.select_map_event_ic_newjp_bf_001,
		R.drawable.select_map_event_ic_newjp_bf_002,
		R.drawable.select_map_event_ic_newjp_bf_003,
		R.drawable.select_map_event_ic_newjp_bf_004,
		R.drawable.select_map_event_ic_newjp_bf_005,
		R.drawable.select_map_event_ic_newjp_bf_006,
		R.drawable.select_map_event_ic_newjp_bf_007,
		R.drawable.select_map_event_ic_newjp_bf_008,
		R.drawable.select_map_event_ic_newjp_bf_009,
		R.drawable.select_map_event_ic_newjp_bf_010,
		R.drawable.select_map_event_ic_newjp_bf_011,
		R.drawable.select_map_event_ic_newjp_bf_012,
		R.drawable.select_map_event_ic_newjp_bf_013,
		R.drawable.select_map_event_ic_newjp_bf_014,
		R.drawable.select_map_event_ic_newjp_bf_015,
		R.drawable.select_map_event_ic_newjp_bf_016,
		R.drawable.select_map_event_ic_newjp_bf_017,
		R.drawable.select_map_event_ic_newjp_bf_018,
		R.drawable.select_map_event_ic_newjp_bf_019,
		R.drawable.select_map_event_ic_newjp_bf_020,
	};

	/**
	 * Bounds-checked read: a color_img of 21 or more returns 0 instead of throwing.
	 */
	public static final int getNewjpBattleFieldIconResId(final int color_img) {
		return getTableValue(NEWJP_BATTLE_FIELD_ICON, color_img);
	}

	/**
	 * The index equals the displayed number, so 1 maps to no1 and 9 to no9, with 0 as the
	 * placeholder.
	 */
	public static final int BATTLE_FIELD_NUMBER_ICON[] = {
		0, // 不明
		R.drawable.ic_newjp_bf_no1,
		R.drawable.ic_newjp_bf_no2,
		R.drawable.ic_newjp_bf_no3,
		R.drawable.ic_newjp_bf_no4,
		R.drawable.ic_newjp_bf_no5,
		R.drawable.ic_newjp_bf_no6,
		R.drawable.ic_newjp_bf_no7,
		R.drawable.ic_newjp_bf_no8,
		R.drawable.ic_newjp_bf_no9,
	};

	/**
	 * A number of 10 or more returns 0, so two-digit numbers get no icon from this table.
	 */
	public static final int getBattleFieldNumberIconResId(final int number) {
		return getTableValue(BATTLE_FIELD_NUMBER_ICON, number);
	}



	////////////////////////////////////////////////////////////////
	// 秘伝書
	////////////////////////////////////////////////////////////////
	private static class IconData {
		/**
		 * The asset file name as it appears in data, hyphens included, and used as the map key.
		 * The drawable resource name uses underscores instead, e.g. ic_hiden-sho_a.png maps to
		 * ic_hiden_sho_a.
		 */
		private final String name;
		private final int drawable_id; // androidのdrawablesのID
		public IconData(final String name, final int id) {
			this.name = name;
			this.drawable_id = id;
		}
	}

	/**
	 * These pairs are copied into sHidenshoDic at class initialization. Order does not matter for
	 * lookup, but a repeated name would leave only its last id in the map.
	 */
	private static final IconData[] HIDENSHO_ICON_TBL = {
		new IconData("ic_hiden-sho_a.png", R.drawable.ic_hiden_sho_a),
		new IconData("ic_hiden-sho_b.png", R.drawable.ic_hiden_sho_b),
		new IconData("ic_hiden-sho_c.png", R.drawable.ic_hiden_sho_c),
		new IconData("ic_hiden-sho01.png", R.drawable.ic_hiden_sho01),
		new IconData("ic_hiden-sho02.png", R.drawable.ic_hiden_sho02),
		new IconData("ic_hiden-sho03.png", R.drawable.ic_hiden_sho03),
		new IconData("ic_hiden-sho04.png", R.drawable.ic_hiden_sho04),
		new IconData("ic_hiden-sho05.png", R.drawable.ic_hiden_sho05),
		new IconData("ic_hiden-sho06.png", R.drawable.ic_hiden_sho06),
		new IconData("ic_hiden-sho07.png", R.drawable.ic_hiden_sho07),
		new IconData("ic_hiden-sho08.png", R.drawable.ic_hiden_sho08),
		new IconData("ic_hiden-sho09.png", R.drawable.ic_hiden_sho09),
		new IconData("ic_gunshi01.png", R.drawable.ic_gunshi01),
	};

	/**
	 * Declared before the static block that fills it. Static initializers run top to bottom, so
	 * moving this field below that block would make setTable throw NullPointerException during
	 * class initialization.
	 */
	private static final HashMap<String, Integer> sHidenshoDic
		= new HashMap<String, Integer>();

	/**
	 * Copies each pair into the given map with put, so a later duplicate name overwrites an
	 * earlier one. It is called once per table from static blocks, which run before any lookup
	 * can.
	 */
	private static final void setTable(final IconData[] tbl, final HashMap<String, Integer> dic) {
		for (IconData d: tbl) {
			dic.put(d.name, d.drawable_id);
		}
	}

	static {
		setTable(HIDENSHO_ICON_TBL, sHidenshoDic);
	}

	/**
	 * Matches the full file name exactly, including case and the .png extension. An unknown or
	 * null name returns 0, because HashMap.get yields null for both.
	 */
	public static final int getHidenshoIcon(final String filename) {
		Integer id = sHidenshoDic.get(filename);
		return id != null ? id.intValue() : 0;
	}

	/**
	 * Starts from the 100 percent image so the ids that share it only need to break. Trace: itemId
	 * 11 gives ic_plus_020per; 15 or 27112 keep ic_plus_100per; any other id, such as 13, reaches
	 * default and returns 0.
	 */
	public static final int getHidenshoPlusImage(final int itemId) {
		int imageId = R.drawable.ic_plus_100per;
		switch (itemId) {
		case 10:
			imageId = R.drawable.ic_plus_010per;
			break;
		case 11:
			imageId = R.drawable.ic_plus_020per;
			break;
		case 12:
			imageId = R.drawable.ic_plus_030per;
			break;
		// Both cases fall straight to break, which keeps the preset 100 percent image.
		case 15:
		case 27112:
			break;
		// Overwrites the preset value, so unlisted ids return 0 rather than the 100 percent image.
		default:
			imageId = 0;
			break;
		}
		return imageId;
	}


	////////////////////////////////////////////////////////////
	// イベントログのアイコン
	////////////////////////////////////////////////////////////
	private static final IconData[] CLEAR_EVENT_ICON_TBL = {
		new IconData("ic_log_affinity01.png", R.drawable.ic_log_affinity01),
		new IconData("ic_log_affinity02.png", R.drawable.ic_log_affinity02),
		new IconData("ic_log_affinity03.png", R.drawable.ic_log_affinity03),
		new IconData("ic_log_battle01.png", R.drawable.ic_log_battle01),
		new IconData("ic_log_battle02.png", R.drawable.ic_log_battle02),
		new IconData("ic_log_battle03.png", R.drawable.ic_log_battle03),
		new IconData("ic_log_clear01.png", R.drawable.ic_log_clear01),
		new IconData("ic_log_clear_rank_a.png", R.drawable.ic_log_clear_rank_a),
		new IconData("ic_log_clear_rank_b.png", R.drawable.ic_log_clear_rank_b),
		new IconData("ic_log_clear_rank_s.png", R.drawable.ic_log_clear_rank_s),
		new IconData("ic_log_dead01.png", R.drawable.ic_log_dead01),
		new IconData("ic_log_dead02.png", R.drawable.ic_log_dead02),
		new IconData("ic_log_defense01.png", R.drawable.ic_log_defense01),
		new IconData("ic_log_defense02.png", R.drawable.ic_log_defense02),
		new IconData("ic_log_defense03.png", R.drawable.ic_log_defense03),
		new IconData("ic_log_down01.png", R.drawable.ic_log_down01),
		new IconData("ic_log_down02.png", R.drawable.ic_log_down02),
		new IconData("ic_log_event-bad01.png", R.drawable.ic_log_event_bad01),
		new IconData("ic_log_event-good01.png", R.drawable.ic_log_event_good01),
		new IconData("ic_log_excl01.png", R.drawable.ic_log_excl01),
		new IconData("ic_log_excl02.png", R.drawable.ic_log_excl02),
		new IconData("ic_log_failed01.png", R.drawable.ic_log_failed01),
		new IconData("ic_log_gunshikun01.png", R.drawable.ic_log_gunshikun01),
		new IconData("ic_log_happening01.png", R.drawable.ic_log_happening01),
		new IconData("ic_log_hostilities01.png", R.drawable.ic_log_hostilities01),
		new IconData("ic_log_hostilities02.png", R.drawable.ic_log_hostilities02),
		new IconData("ic_log_hostilities03.png", R.drawable.ic_log_hostilities03),
		new IconData("ic_log_morale-down01.png", R.drawable.ic_log_morale_down01),
		new IconData("ic_log_morale-down02.png", R.drawable.ic_log_morale_down02),
		new IconData("ic_log_move01.png", R.drawable.ic_log_move01),
		new IconData("ic_log_poison01.png", R.drawable.ic_log_poison01),
		new IconData("ic_log_poison02.png", R.drawable.ic_log_poison02),
		new IconData("ic_log_position01.png", R.drawable.ic_log_position01),
		new IconData("ic_log_position02.png", R.drawable.ic_log_position02),
		new IconData("ic_log_position03.png", R.drawable.ic_log_position03),
		new IconData("ic_log_position04.png", R.drawable.ic_log_position04),
		new IconData("ic_log_position05.png", R.drawable.ic_log_position05),
		new IconData("ic_log_prisoner01.png", R.drawable.ic_log_prisoner01),
		new IconData("ic_log_prisoner02.png", R.drawable.ic_log_prisoner02),
		new IconData("ic_log_rest01.png", R.drawable.ic_log_rest01),
		new IconData("ic_log_skill01.png", R.drawable.ic_log_skill01),
		new IconData("ic_log_skill02.png", R.drawable.ic_log_skill02),
		new IconData("ic_log_skill03.png", R.drawable.ic_log_skill03),
		new IconData("ic_log_skill04.png", R.drawable.ic_log_skill04),
		new IconData("ic_log_surprise-attack01.png", R.drawable.ic_log_surprise_attack01),
		new IconData("ic_log_surprise-attack02.png", R.drawable.ic_log_surprise_attack02),
		new IconData("ic_log_tactics01.png", R.drawable.ic_log_tactics01),
		new IconData("ic_log_tactics02.png", R.drawable.ic_log_tactics02),
		new IconData("ic_log_tactics03.png", R.drawable.ic_log_tactics03),
		new IconData("ic_log_tactics04.png", R.drawable.ic_log_tactics04),
		new IconData("ic_log_tactics05.png", R.drawable.ic_log_tactics05),
		new IconData("ic_log_trap01.png", R.drawable.ic_log_trap01),
		new IconData("ic_log_treasure01.png", R.drawable.ic_log_treasure01),
		new IconData("ic_log_up01.png", R.drawable.ic_log_up01),
		new IconData("ic_log_weather-bad01.png", R.drawable.ic_log_weather_bad01),
		new IconData("ic_log_win01.png", R.drawable.ic_log_win01),
		new IconData("ic_log_win02.png", R.drawable.ic_log_win02),
	};

	/**
	 * Filled from CLEAR_EVENT_ICON_TBL by the static block that follows. Like the other maps, it
	 * must be declared before that block.
	 */
	private static final HashMap<String, Integer> sEventClearIconDic
		= new HashMap<String, Integer>();

	static {
		setTable(CLEAR_EVENT_ICON_TBL, sEventClearIconDic);
	}

	/**
	 * Same lookup as getHidenshoIcon, against the event-log map. Keys keep their hyphens, e.g.
	 * ic_log_event-good01.png, and any name not in the table returns 0.
	 */
	public static final int getEventClearIcon(final String filename) {
		Integer id = sEventClearIconDic.get(filename);
		return id != null ? id.intValue() : 0;
	}


	////////////////////////////////////////////////////////////
	// ショップアイコン
	////////////////////////////////////////////////////////////
	private static final IconData[] SHOP_ICON_TBL = {
		new IconData("ic_hiden-sho02.png", R.drawable.ic_hiden_sho02),
		new IconData("ic_lo\uff54_ticket01.png", R.drawable.ic_lot_ticket01),
		new IconData("ic_heartkey01.png", R.drawable.ic_heartkey01),
	};
	/**
	 * This map is separate from sHidenshoDic. Because ic_hiden-sho02.png appears in both tables,
	 * getShopIcon and getHidenshoIcon each resolve it to the same drawable.
	 */
	private static final HashMap<String, Integer> sShopIconDic = new HashMap<String, Integer>();
	static {
		setTable(SHOP_ICON_TBL, sShopIconDic);
	}

	/**
	 * Returns 0 for any name outside the three shop entries.
	 */
	public static int getShopIcon(final String filename) {
		Integer id = sShopIconDic.get(filename);
		return id != null ? id.intValue() : 0;
	}


	////////////////////////////////////////////////////////////////
	// 宝箱
	////////////////////////////////////////////////////////////////
	public static final int TREASURE_ICON[][] = {
		{ 0, 0, 0, 0, 0, 0, }, 
		{
			R.drawable.ic_treasure01_0,
			R.drawable.ic_treasure01_1,
			R.drawable.ic_treasure01_2,
			R.drawable.ic_treasure01_3,
			R.drawable.ic_treasure01_4,
			R.drawable.ic_treasure01_5,
		}, {
			R.drawable.ic_treasure02_0,
			R.drawable.ic_treasure02_1,
			R.drawable.ic_treasure02_2,
			R.drawable.ic_treasure02_3,
			R.drawable.ic_treasure02_4,
			R.drawable.ic_treasure02_5,
		}, {
			R.drawable.ic_treasure03_0,
			R.drawable.ic_treasure03_1,
			R.drawable.ic_treasure03_2,
			R.drawable.ic_treasure03_3,
			R.drawable.ic_treasure03_4,
			R.drawable.ic_treasure03_5,
		}, {
			R.drawable.ic_treasure04_0,
			R.drawable.ic_treasure04_1,
			R.drawable.ic_treasure04_2,
			R.drawable.ic_treasure04_3,
			R.drawable.ic_treasure04_4,
			R.drawable.ic_treasure04_5,
		}, {
			R.drawable.ic_treasure05_0,
			R.drawable.ic_treasure05_1,
			R.drawable.ic_treasure05_2,
			R.drawable.ic_treasure05_3,
			R.drawable.ic_treasure05_4,
			R.drawable.ic_treasure05_5,
		}, {
			R.drawable.ic_treasure06_0,
			R.drawable.ic_treasure06_1,
			R.drawable.ic_treasure06_2,
			R.drawable.ic_treasure06_3,
			R.drawable.ic_treasure06_4,
			R.drawable.ic_treasure06_5,
		}, {
			R.drawable.ic_treasure07_0,
			R.drawable.ic_treasure07_1,
			R.drawable.ic_treasure07_2,
			R.drawable.ic_treasure07_3,
			R.drawable.ic_treasure07_4,
			R.drawable.ic_treasure07_5,
		}, {
			R.drawable.ic_treasure08_0,
			R.drawable.ic_treasure08_1,
			R.drawable.ic_treasure08_2,
			R.drawable.ic_treasure08_3,
			R.drawable.ic_treasure08_4,
			R.drawable.ic_treasure08_5,
		}, {
			R.drawable.ic_treasure09_0,
			R.drawable.ic_treasure09_1,
			R.drawable.ic_treasure09_2,
			R.drawable.ic_treasure09_3,
			R.drawable.ic_treasure09_4,
			R.drawable.ic_treasure09_5,
		}, {
			R.drawable.ic_treasure10_0,
			R.drawable.ic_treasure10_1,
			R.drawable.ic_treasure10_2,
			R.drawable.ic_treasure10_3,
			R.drawable.ic_treasure10_4,
			R.drawable.ic_treasure10_5,
		},
	};

	/**
	 * The same sixty drawables as TREASURE_ICON rows 1-10, keyed by file name for callers that
	 * hold a name rather than a category and rarity. A new treasure image needs an entry in both
	 * tables to be reachable both ways.
	 */
	private static final IconData[] TREASURE_ICON_TBL = {
		new IconData("ic_treasure01_0.png", R.drawable.ic_treasure01_0),
		new IconData("ic_treasure01_1.png", R.drawable.ic_treasure01_1),
		new IconData("ic_treasure01_2.png", R.drawable.ic_treasure01_2),
		new IconData("ic_treasure01_3.png", R.drawable.ic_treasure01_3),
		new IconData("ic_treasure01_4.png", R.drawable.ic_treasure01_4),
		new IconData("ic_treasure01_5.png", R.drawable.ic_treasure01_5),
		new IconData("ic_treasure02_0.png", R.drawable.ic_treasure02_0),
		new IconData("ic_treasure02_1.png", R.drawable.ic_treasure02_1),
		new IconData("ic_treasure02_2.png", R.drawable.ic_treasure02_2),
		new IconData("ic_treasure02_3.png", R.drawable.ic_treasure02_3),
		new IconData("ic_treasure02_4.png", R.drawable.ic_treasure02_4),
		new IconData("ic_treasure02_5.png", R.drawable.ic_treasure02_5),
		new IconData("ic_treasure03_0.png", R.drawable.ic_treasure03_0),
		new IconData("ic_treasure03_1.png", R.drawable.ic_treasure03_1),
		new IconData("ic_treasure03_2.png", R.drawable.ic_treasure03_2),
		new IconData("ic_treasure03_3.png", R.drawable.ic_treasure03_3),
		new IconData("ic_treasure03_4.png", R.drawable.ic_treasure03_4),
		new IconData("ic_treasure03_5.png", R.drawable.ic_treasure03_5),
		new IconData("ic_treasure04_0.png", R.drawable.ic_treasure04_0),
		new IconData("ic_treasure04_1.png", R.drawable.ic_treasure04_1),
		new IconData("ic_treasure04_2.png", R.drawable.ic_treasure04_2),
		new IconData("ic_treasure04_3.png", R.drawable.ic_treasure04_3),
		new IconData("ic_treasure04_4.png", R.drawable.ic_treasure04_4),
		new IconData("ic_treasure04_5.png", R.drawable.ic_treasure04_5),
		new IconData("ic_treasure05_0.png", R.drawable.ic_treasure05_0),
		new IconData("ic_treasure05_1.png", R.drawable.ic_treasure05_1),
		new IconData("ic_treasure05_2.png", R.drawable.ic_treasure05_2),
		new IconData("ic_treasure05_3.png", R.drawable.ic_treasure05_3),
		new IconData("ic_treasure05_4.png", R.drawable.ic_treasure05_4),
		new IconData("ic_treasure05_5.png", R.drawable.ic_treasure05_5),
		new IconData("ic_treasure06_0.png", R.drawable.ic_treasure06_0),
		new IconData("ic_treasure06_1.png", R.drawable.ic_treasure06_1),
		new IconData("ic_treasure06_2.png", R.drawable.ic_treasure06_2),
		new IconData("ic_treasure06_3.png", R.drawable.ic_treasure06_3),
		new IconData("ic_treasure06_4.png", R.drawable.ic_treasure06_4),
		new IconData("ic_treasure06_5.png", R.drawable.ic_treasure06_5),
		new IconData("ic_treasure07_0.png", R.drawable.ic_treasure07_0),
		new IconData("ic_treasure07_1.png", R.drawable.ic_treasure07_1),
		new IconData("ic_treasure07_2.png", R.drawable.ic_treasure07_2),
		new IconData("ic_treasure07_3.png", R.drawable.ic_treasure07_3),
		new IconData("ic_treasure07_4.png", R.drawable.ic_treasure07_4),
		new IconData("ic_treasure07_5.png", R.drawable.ic_treasure07_5),
		new IconData("ic_treasure08_0.png", R.drawable.ic_treasure08_0),
		new IconData("ic_treasure08_1.png", R.drawable.ic_treasure08_1),
		new IconData("ic_treasure08_2.png", R.drawable.ic_treasure08_2),
		new IconData("ic_treasure08_3.png", R.drawable.ic_treasure08_3),
		new IconData("ic_treasure08_4.png", R.drawable.ic_treasure08_4),
		new IconData("ic_treasure08_5.png", R.drawable.ic_treasure08_5),
		new IconData("ic_treasure09_0.png", R.drawable.ic_treasure09_0),
		new IconData("ic_treasure09_1.png", R.drawable.ic_treasure09_1),
		new IconData("ic_treasure09_2.png", R.drawable.ic_treasure09_2),
		new IconData("ic_treasure09_3.png", R.drawable.ic_treasure09_3),
		new IconData("ic_treasure09_4.png", R.drawable.ic_treasure09_4),
		new IconData("ic_treasure09_5.png", R.drawable.ic_treasure09_5),
		new IconData("ic_treasure10_0.png", R.drawable.ic_treasure10_0),
		new IconData("ic_treasure10_1.png", R.drawable.ic_treasure10_1),
		new IconData("ic_treasure10_2.png", R.drawable.ic_treasure10_2),
		new IconData("ic_treasure10_3.png", R.drawable.ic_treasure10_3),
		new IconData("ic_treasure10_4.png", R.drawable.ic_treasure10_4),
		new IconData("ic_treasure10_5.png", R.drawable.ic_treasure10_5),
	};

	/**
	 * Filled from TREASURE_ICON_TBL by the static block below, and declared first for the same
	 * initialization-order reason as the other maps.
	 */
	private static final HashMap<String, Integer> sTreasureIconDic = new HashMap<String, Integer>();
	static {
		setTable(TREASURE_ICON_TBL, sTreasureIconDic);
	}

	/**
	 * Reads TREASURE_ICON by category row, then rarity column. Row 0 is all zeros and rows 1-10
	 * hold categories, each with six rarities 0-5. Trace: (3, 2) gives ic_treasure03_2; (0, 4)
	 * gives 0 from the placeholder row; (11, 0) and (3, 6) fail a length check and give 0. Only
	 * upper bounds are checked, so a negative category or rarity throws.
	 */
	public static final int getTreasureIcon(final int category, final int rarity) {
		int iconId = 0;
		if (category < TREASURE_ICON.length) {
			final int[] tbl = TREASURE_ICON[category];
			if (rarity < tbl.length) {
				iconId = tbl[rarity];
			}
		}
		return iconId;
	}

	/**
	 * Overload keyed by file name through sTreasureIconDic, e.g. ic_treasure05_3.png. Unknown
	 * names return 0.
	 */
	public static int getTreasureIcon(final String filename) {
		Integer id = sTreasureIconDic.get(filename);
		return id != null ? id.intValue() : 0;
	}


	/**
	 * Image names by index, with index 0 as a placeholder so that entries line up from 1, and
	 * indices 4-7 sharing one name. Unlike the tables above, these hold string names, not int
	 * resource ids, and no accessor bounds-checks them.
	 */
	public static final String[] ICON_SECRET_CARD = {
		"", // 0
		"cd_char_secret01",
		"cd_char_secret02",
		"cd_char_secret03",
		"cd_secret",
		"cd_secret",
		"cd_secret",
		"cd_secret",
		"cd_char_secret07",
	};

	/**
	 * Same shape as ICON_SECRET_CARD; only index 3 differs, holding cd_char_secret08.
	 */
	public static final String[] ICON_SECRET_LADY_CARD = {
		"", // 0
		"cd_char_secret01",
		"cd_char_secret02",
		"cd_char_secret08",
		"cd_secret",
		"cd_secret",
		"cd_secret",
		"cd_secret",
		"cd_char_secret07",
	};

	/**
	 * Index 0 duplicates index 1, so level 0 shows the lv01 image. Levels 1-20 each map to their
	 * own image.
	 */
	public static final int EXTEND_LEVEL_ICON[] = {
		R.drawable.img_lv01,
		R.drawable.img_lv01, // 1
		R.drawable.img_lv02,
		R.drawable.img_lv03,
		R.drawable.img_lv04,
		R.drawable.img_lv05,
		R.drawable.img_lv06,
		R.drawable.img_lv07,
		R.drawable.img_lv08,
		R.drawable.img_lv09, // 9
		R.drawable.img_lv10,
		R.drawable.img_lv11,
		R.drawable.img_lv12,
		R.drawable.img_lv13,
		R.drawable.img_lv14,
		R.drawable.img_lv15,
		R.drawable.img_lv16,
		R.drawable.img_lv17,
		R.drawable.img_lv18,
		R.drawable.img_lv19, // 19
		R.drawable.img_lv20,
	};

	/**
	 * A level of 21 or more returns 0; a negative level throws.
	 */
	public static final int getExtendLevelIcon(final int lv) {
		return getTableValue(EXTEND_LEVEL_ICON, lv);
	}

	////////////////////////////////////////////////////////////////
	// 究極可能確率
	////////////////////////////////////////////////////////////////
	public static final int EXTEND_PROBABILITY_IMAGE[] = {
		R.drawable.img_gage100per,
		R.drawable.img_gage100per, // 1
		R.drawable.img_gage090per,
		R.drawable.img_gage080per,
		R.drawable.img_gage050per,
		R.drawable.img_gage030per,
		R.drawable.img_gage010per,
		R.drawable.img_gage010per, // 7
		R.drawable.img_gage010per,
		R.drawable.img_gage010per,
		R.drawable.img_gage010per,
	};
	/**
	 * One threshold step. min_prob is an exclusive lower bound, so an entry applies only when the
	 * probability is strictly greater than it.
	 */
	private static final class ExtendProb {
		private final int min_prob;
		private final int imd_id;
		public ExtendProb(final int min_prob, final int imd_id) {
			this.min_prob = min_prob;
			this.imd_id = imd_id;
		}
	}
	/**
	 * Must stay sorted by min_prob from high to low, because getExtendProbabilityImage takes the
	 * first match; in ascending order the 0 entry would match nearly everything. The last two
	 * entries share the 10 percent image, so every probability from 1 to 19 shows it.
	 */
	private static final ExtendProb[] EXTEND_PROB_TBL = {
		new ExtendProb(99, R.drawable.img_gage100per),
		new ExtendProb(89, R.drawable.img_gage090per),
		new ExtendProb(79, R.drawable.img_gage080per),
		new ExtendProb(69, R.drawable.img_gage070per),
		new ExtendProb(59, R.drawable.img_gage060per),
		new ExtendProb(49, R.drawable.img_gage050per),
		new ExtendProb(39, R.drawable.img_gage040per),
		new ExtendProb(29, R.drawable.img_gage030per),
		new ExtendProb(19, R.drawable.img_gage020per),
		new ExtendProb(9, R.drawable.img_gage010per),
		new ExtendProb(0, R.drawable.img_gage010per),
	};
	/**
	 * Scans the thresholds in order and keeps the first whose min_prob is below prob. Trace: 100
	 * gives the 100 percent gauge (99 < 100); 99 skips 99 and gives the 90 percent gauge; 50 gives
	 * 50 percent; 5 gives 10 percent through the 0 threshold. A prob of 0 or less matches nothing
	 * and returns 0.
	 */
	public static int getExtendProbabilityImage(final int prob) {
		int imageId = 0;
		for (ExtendProb ep: EXTEND_PROB_TBL) {
			if (ep.min_prob < prob) {
				imageId = ep.imd_id;
				break;
			}
		}
		return imageId;
	}

	///////////////////////////////////////////////
	// 数字画像
	///////////////////////////////////////////////
	public static final int NUMBER_IMAGE[] = {
		R.drawable.img_gage_0, R.drawable.img_gage_1,
		R.drawable.img_gage_2, R.drawable.img_gage_3,
		R.drawable.img_gage_4, R.drawable.img_gage_5,
		R.drawable.img_gage_6, R.drawable.img_gage_7,
		R.drawable.img_gage_8, R.drawable.img_gage_9,
	};

	//////////////////////////////////////////
	// 宝箱の残回数(ダウンロードした画像)
	//////////////////////////////////////////
	public static Bitmap getChainIcon(final Context context, final int treasureCnt) {
		// Counts 1, 2, 3 and 100 use bundled lock drawables. Any other count, including 0 and
		// negatives, leaves chainImgId at 0 and takes the file-name path below.
		int chainImgId = 0;
		switch (treasureCnt) {
		case 1: chainImgId = R.drawable.ic_lock01_s; break;
		case 2: chainImgId = R.drawable.ic_lock02_s; break;
		case 3: chainImgId = R.drawable.ic_lock03_s; break;
		case 100: chainImgId = R.drawable.ic_lock04_s; break;
		default: break;
		}
		
		final Resources res = context.getResources();
		Bitmap icon;
		// Each call decodes a new Bitmap from the resource; nothing in this method keeps the
		// bundled images.
		if (chainImgId != 0) {
			icon = BitmapFactory.decodeResource(res, chainImgId);
		} else {
			// Builds the name from the raw count without padding, so treasureCnt 5 gives
			// ic_lock5_s.png, while the bundled drawables use two digits such as ic_lock01_s. The
			// name goes to ImageCache together with the shared sBmOpt.
			StringBuilder sb = new StringBuilder();
			sb.append("ic_lock").append(treasureCnt).append("_s.png");
			icon = ImageCache.getBitmap(context, sb.toString(), sBmOpt);
		}
		// Covers both paths. A missing downloaded image, or a resource that fails to decode, falls
		// back to the one-lock image, so callers get null only if that decode also fails.
		if (icon == null) {
			icon = BitmapFactory.decodeResource(res, R.drawable.ic_lock01_s);
		}
		
		return icon;
	}

	/**
	 * One options object shared by every ImageCache call in getChainIcon. The next static block
	 * fills it at class initialization, before the method can run, and changing its fields affects
	 * every later decode.
	 */
	private static final BitmapFactory.Options sBmOpt = new BitmapFactory.Options();
	static {
		final BitmapFactory.Options opt = sBmOpt;
		// Requests four bytes per pixel with an alpha channel.
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// Marks decoded pixel data as purgeable, so the system may reclaim it under memory
		// pressure and decode it again when it is needed.
		opt.inPurgeable = true;
	}

}

/*
 * Stores game master data in an SQLite database and reads it back as item objects, through one
 * shared instance returned by getInstance. open must run first, because it sets the database
 * handle that every other method uses. The first time open runs while the stored refresh value is
 * below 2, it also rebuilds the database and carries the resource versions over. Each add method
 * compiles one insert-or-replace statement and binds every element of a list inside a single
 * transaction, committing only if all rows succeed. Each get method runs a select, reads each row
 * from column index 1 onward, and fills either a SparseArray keyed by item_id or an ArrayList in
 * cursor order.
 */
package jp.zalvilio.sengoku.tenkatrigger.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.util.SparseArray;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;

import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.data.AchievementItem;
import jp.zalvilio.sengoku.tenkatrigger.data.BattleFieldItem;
import jp.zalvilio.sengoku.tenkatrigger.data.BattleRewardItem;
import jp.zalvilio.sengoku.tenkatrigger.data.CharacterGrowItem;
import jp.zalvilio.sengoku.tenkatrigger.data.CharacterItem;
import jp.zalvilio.sengoku.tenkatrigger.data.CountryItem;
import jp.zalvilio.sengoku.tenkatrigger.data.EventFieldItem;
import jp.zalvilio.sengoku.tenkatrigger.data.EventLotItem;
import jp.zalvilio.sengoku.tenkatrigger.data.GoodsItem;
import jp.zalvilio.sengoku.tenkatrigger.data.Item;
import jp.zalvilio.sengoku.tenkatrigger.data.ShopItem;
import jp.zalvilio.sengoku.tenkatrigger.data.SkillItem;
import jp.zalvilio.sengoku.tenkatrigger.data.StrategyItem;
import jp.zalvilio.sengoku.tenkatrigger.data.TreasureItem;

public class MasterDatabaseManager {
    /**
     * "replace into" is SQLite's INSERT OR REPLACE. A new row replaces an old one only when the
     * two collide on a unique key defined by the table schema; otherwise it is added as another
     * row. These two statements fill the tables that getMasterVersion and the resource version
     * getters read back.
     */
    private static final String VERSION_MASTER_INSERT_OR_REPLACE_STATEMENT = "replace into version_master(version) values (?);";
    private static final String VERSION_RESOURCE_VERSION_INSERT_OR_REPLACE_STATEMENT = "replace into resource_version_master(version) values (?);";

    /**
     * The column lists fix the parameter positions. The add methods bind by these positions, so
     * adding, removing or reordering a column means changing the bind indexes in the matching add
     * method and the read indexes in the matching get method, which read from index 1 in this same
     * order.
     */
    private static final String ACHIEVEMENT_MASTER_INSERT_OR_REPLACE_STATEMENT =
            "replace into achievement_master(item_id,number,category,name,comment,sns,strategy_id,character_id,lot_id,lot_comment,tweet) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
    private static final String BATTLE_FIELD_MASTER_INSERT_OR_REPLACE_STATEMENT =
            "replace into battle_field_master(item_id,name,r_name,difficulty,comment,hint,treasure_id,hierarchy,parent_id,length1,length2,length3,length4,length5,pos_x_iph,pos_y_iph,req_condition,req_arg1,req_arg2,req_equality, country_id) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
    private static final String BATTLE_REWARD_MASTER_INSERT_OR_REPLACE_STATEMENT =
            "replace into battle_reward_master(item_id,reward_id,num,type,version) values (?, ?, ?, ?, ?);";
    private static final String CHARACTER_MASTER_INSERT_OR_REPLACE_STATEMENT =
            "replace into character_master(item_id,name,r_name,image,comment,sex,type,crest,rarity,skill,treasure_num,version,display_group) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
    private static final String CHARACTER_GROW_MASTER_INSERT_OR_REPLACE_STATEMENT =
            "replace into character_grow_master(item_id,level,hp,attack,defense,luck,tension) values (?, ?, ?, ?, ?, ?, ?);";
    private static final String COUNTRY_MASTER_INSERT_OR_REPLACE_STATEMENT =
            "replace into country_master(item_id, name, comment, area, master_id, difficulty, battlefield_id, version, bonus_group) values (?, ?, ?, ?, ?, ?, ?, ?, ?);";
    /**
     * This list puts is_clear at position 15, so every later column sits one position further on
     * than in the battle field statement. For example, country_id is parameter 22 here but 21
     * there, and addEventFieldItem and getEventField use the shifted indexes.
     */
    private static final String EVENT_FIELD_MASTER_INSERT_OR_REPLACE_STATEMENT =
            "replace into event_field_master(item_id,name,r_name,difficulty,comment,hint,treasure_id,hierarchy,parent_id,length1,length2,length3,length4,length5,is_clear,pos_x_iph,pos_y_iph,req_condition,req_arg1,req_arg2,req_equality,country_id,start_date,end_date,day_week,enable,color_img,number,need_clear_field) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
    private static final String EVENT_LOT_MASTER_INSERT_OR_REPLACE_STATEMENT =
            "replace into event_lot_master(item_id,name,lot_id,use_item,use_num,image,start_date,end_date,enable) values (?, ?, ?, ?, ?, ?, ?, ?, ?);";
    private static final String ITEM_MASTER_INSERT_OR_REPLACE_STATEMENT =
            "replace into item_master(item_id,name,category,value,comment,image) values (?, ?, ?, ?, ?, ?);";
    /**
     * Positions 8 to 13 hold up to three goods as item id and value pairs. addShopItem leaves an
     * unused pair NULL, and getShopItem treats a pair whose id reads as 0 as absent.
     */
    private static final String SHOP_MASTER_INSERT_OR_REPLACE_STATEMENT =
            "replace into shop_item_master(item_id,product_id,display_name,comment,category,image,price,goods_1,value_1,goods_2,value_2,goods_3,value_3,use_flag) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
    private static final String SKILL_MASTER_INSERT_OR_REPLACE_STATEMENT =
            "replace into skill_master(item_id,name,comment) values (?, ?, ?);";
    private static final String STRATEGY_MASTER_INSERT_OR_REPLACE_STATEMENT =
            "replace into strategy_master(item_id,name,comment) values (?, ?, ?);";
    private static final String TREASURE_MASTER_INSERT_OR_REPLACE_STATEMENT =
            "replace into treasure_master(item_id,name,r_name,comment,price,rarity,category,version) values (?, ?, ?, ?, ?, ?, ?, ?);";

    /**
     * With numbered parameters, item_id can be bound as ?1 even though it appears last in the
     * WHERE clause. This lets updateAchievementItem bind the same indexes in the same order as
     * addAchievementItem.
     */
    private static final String ACHIEVEMENT_MASTER_UPDATE_STATEMENT =
            "update achievement_master set number=?2,category=?3,name=?4,comment=?5,sns=?6,strategy_id=?7,character_id=?8,lot_id=?9,lot_comment=?10,tweet=?11 where item_id=?1;";

    /**
     * The table and column names used by addGoodsItem, which writes through ContentValues instead
     * of a compiled statement.
     */
    private static final String GOODS_MASTER_TABLE = "goods_master";

    private static final String ITEM_ID = "item_id";
    private static final String VALUE = "value";

    private static final String TAG = "MasterDatabaseManager";

    /**
     * The helper is static and is created only when it is null in open, so it outlives close and
     * later open calls reuse it. Only the rebuild branch of open replaces it.
     */
    private static MasterDatabaseOpenHelper connection;

    /**
     * Created lazily by getInstance and never cleared, so every caller shares this one object and
     * its db handle.
     */
    private static MasterDatabaseManager instance;

    /**
     * Set only in open. Every other method uses it directly, so calling one before open fails with
     * a NullPointerException. getBattleFieldByParentId is the only method that turns that failure
     * into a null result.
     */
    private SQLiteDatabase db;

    private MasterDatabaseManager() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call; it
     * does not open the database.
     */
    public static MasterDatabaseManager getInstance() {
        if (instance == null) {
            instance = new MasterDatabaseManager();
        }

        return instance;
    }

    /**
     * Writes one row inside a transaction. An SQLiteException leaves the transaction unmarked, so
     * endTransaction rolls the row back; unlike most add methods, nothing is logged in that case.
     */
    public void addVersion(int version) {
        db.beginTransaction();
        try {
            SQLiteStatement stmt = db.compileStatement(VERSION_MASTER_INSERT_OR_REPLACE_STATEMENT);
            stmt.bindLong(1, version);
            stmt.executeInsert();

            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
        } finally {
            db.endTransaction();
        }
    }
    /**
     * Walks every row and keeps column 1 of the last one read, so rows holding 3 and then 5 give
     * 5. With no rows the loop never runs and 0 is returned. There is no catch, so an
     * SQLiteException reaches the caller, while the finally block still closes the cursor.
     */
    public int getMasterVersion() {
        Cursor c = null;
        int version = 0;

        try {
            c = db.rawQuery("select * from version_master;", null);
            // On an empty result moveToFirst returns false, but the loop is bounded by getCount,
            // which is then 0, so no column is read from the unpositioned cursor.
            c.moveToFirst();
            int cnt = c.getCount();
            for (int i = 0; i< cnt; i++) {
                version = c.getInt(1);
                c.moveToNext();
            }
            return version;

        } finally {
            if (c != null)
                c.close();
        }

    }

    /**
     * Same single-row transaction as addVersion, but aimed at resource_version_master, and a
     * failure is logged before the rollback.
     */
    public void addResourceVersion(int version) {
        db.beginTransaction();
        try {
            SQLiteStatement stmt = db.compileStatement(VERSION_RESOURCE_VERSION_INSERT_OR_REPLACE_STATEMENT);
            stmt.bindLong(1, version);
            stmt.executeInsert();

            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            TTGPUtility.DebugLog(TAG, e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns column 1 of the last row, or 0 when the table is empty. An SQLiteException is logged
     * and the value read so far is returned, which is 0 if the query itself failed.
     */
    public int getResourceVersion() {
        Cursor c = null;
        int version = 0;

        try {
            c = db.rawQuery("select * from resource_version_master;", null);
            c.moveToFirst();
            int cnt = c.getCount();
            for (int i = 0; i< cnt; i++) {
                version = c.getInt(1);
                c.moveToNext();
            }
            return version;

        } catch (SQLiteException e) {
            TTGPUtility.DebugLog(TAG, e.getMessage());
            return version;
        } finally {
            if (c != null)
                c.close();
        }

    }
    /**
     * Builds a map from row position to the version in column 1, so rows holding 4, 7 and 9 give
     * {0:4, 1:7, 2:9}. On an SQLiteException the entries read so far are returned. open calls this
     * method to save the versions before it rebuilds the database.
     */
    public SparseIntArray getResourceVersions() {
        SparseIntArray versions = new SparseIntArray();
        Cursor c = null;

        try {
            c = db.rawQuery("select * from resource_version_master;", null);
            c.moveToFirst();
            int cnt = c.getCount();
            for (int i = 0; i< cnt; i++) {
                int version = c.getInt(1);
                // append suits keys that only rise, and the row index goes 0, 1, 2 in order.
                versions.append(i, version);
                c.moveToNext();
            }
            return versions;

        } catch (SQLiteException e) {
            TTGPUtility.DebugLog(TAG, e.getMessage());
            return versions;
        } finally {
            if (c != null)
                c.close();
        }
    }

    /**
     * versions.get(i) looks up by key, not by position, so this method expects keys 0 to size-1 as
     * built by getResourceVersions. Given keys {0, 5}, size is 2, so it writes the value for key 0
     * and then 0 for the absent key 1. All rows share one transaction and are rolled back together
     * if any insert fails.
     */
    public void addResourceVersions(SparseIntArray versions) {
        db.beginTransaction();
        try {
            SQLiteStatement stmt = db.compileStatement(VERSION_RESOURCE_VERSION_INSERT_OR_REPLACE_STATEMENT);
            int size = versions.size();
            for (int i = 0; i < size; i++) {
                stmt.bindLong(1, versions.get(i));
                stmt.executeInsert();
            }

            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            TTGPUtility.DebugLog(TAG, e.getMessage());
        } finally {
            db.endTransaction();
        }
    }


    /**
     * One compiled statement is reused for every element. All eleven parameters are rebound for
     * each row, so no value carries over from the previous element. If any row raises an
     * SQLiteException, the transaction is never marked successful and the whole list is rolled
     * back: in a list of three whose second row fails, none is stored. bindString throws
     * IllegalArgumentException on a null string; that is not caught here, so the batch rolls back
     * in finally and the exception reaches the caller. An empty list commits an empty transaction.
     */
    public void addAchievementItem(List<AchievementItem> list) {
        db.beginTransaction();
        try {
            SQLiteStatement stmt = db
                    .compileStatement(ACHIEVEMENT_MASTER_INSERT_OR_REPLACE_STATEMENT);
            for (AchievementItem item : list) {
                stmt.bindLong(1, item.getItem_id());
                stmt.bindLong(2, item.getNumber());
                stmt.bindLong(3, item.getCategory());
                stmt.bindString(4, item.getName());
                stmt.bindString(5, item.getComment());
                stmt.bindString(6, item.getSns());
                stmt.bindLong(7, item.getStrategy_id());
                stmt.bindLong(8, item.getCharacter_id());
                stmt.bindLong(9, item.getLot_id());
                stmt.bindString(10, item.getLot_comment());
                stmt.bindLong(11, item.getTweet());
                stmt.executeInsert();
            }

            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            TTGPUtility.DebugLog(TAG, e.getMessage());
        } finally {
            db.endTransaction();
        }

    }

    /**
     * Same all-or-nothing batch as addAchievementItem, binding 21 parameters per row. Each item's
     * id and country id are logged before binding.
     */
    public void addBattleFieldItem(List<BattleFieldItem> list) {
        db.beginTransaction();
        try {
            SQLiteStatement stmt = db
                    .compileStatement(BATTLE_FIELD_MASTER_INSERT_OR_REPLACE_STATEMENT);
            for (BattleFieldItem item : list) {
                TTGPUtility.DebugLog(TAG,"addBattlefieldItem itemId = " + item.getItem_id() + " countryId = " + item.getCountry_id());
                stmt.bindLong(1, item.getItem_id());
                stmt.bindString(2, item.getName());
                stmt.bindString(3, item.getR_name());
                stmt.bindLong(4, item.getDifficulty());
                stmt.bindString(5, item.getComment());
                stmt.bindString(6, item.getHint());
                stmt.bindLong(7, item.getTreasure_id());
                stmt.bindLong(8, item.getHierarchy());
                stmt.bindLong(9, item.getParent_id());
                stmt.bindLong(10, item.getLength1());
                stmt.bindLong(11, item.getLength2());
                stmt.bindLong(12, item.getLength3());
                stmt.bindLong(13, item.getLength4());
                stmt.bindLong(14, item.getLength5());
                stmt.bindLong(15, item.getPos_x_iph());
                stmt.bindLong(16, item.getPos_y_iph());
                stmt.bindLong(17, item.getReq_condition());
                stmt.bindLong(18, item.getReq_arg1());
                stmt.bindLong(19, item.getReq_arg2());
                stmt.bindLong(20, item.getReq_equality());
                stmt.bindLong(21, item.getCountry_id());
                stmt.executeInsert();
            }

            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            TTGPUtility.DebugLog(TAG, e.getMessage());
        } finally {
            db.endTransaction();
        }

    }

    /**
     * Binds five numeric parameters per row in one transaction; a single failing row rolls back
     * the whole list.
     */
    public void addBattleRewardItem(List<BattleRewardItem> list) {
        db.beginTransaction();
        try {
            SQLiteStatement stmt = db
                    .compileStatement(BATTLE_REWARD_MASTER_INSERT_OR_REPLACE_STATEMENT);
            for (BattleRewardItem item : list) {
                stmt.bindLong(1, item.getItem_id());
                stmt.bindLong(2, item.getReward_id());
                stmt.bindLong(3, item.getNum());
                stmt.bindLong(4, item.getType());
                stmt.bindLong(5, item.getVersion());
                stmt.executeInsert();
            }

            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            TTGPUtility.DebugLog(TAG, e.getMessage());
        } finally {
            db.endTransaction();
        }

    }

    /**
     * Binds thirteen parameters per row. Any null among name, r_name, image or comment makes
     * bindString throw, which undoes the whole batch.
     */
    public void addCharacterItem(List<CharacterItem> list) {
        db.beginTransaction();
        try {
            SQLiteStatement stmt = db
                    .compileStatement(CHARACTER_MASTER_INSERT_OR_REPLACE_STATEMENT);
            for (CharacterItem item : list) {
                stmt.bindLong(1, item.getItem_id());
                stmt.bindString(2, item.getName());
                stmt.bindString(3, item.getR_name());
                stmt.bindString(4, item.getImage());
                stmt.bindString(5, item.getComment());
                stmt.bindLong(6, item.getSex());
                stmt.bindLong(7, item.getType());
                stmt.bindLong(8, item.getCrest());
                stmt.bindLong(9, item.getRarity());
                stmt.bindLong(10, item.getSkill());
                stmt.bindLong(11, item.getTreasure_num());
                stmt.bindLong(12, item.getVersion());
                stmt.bindLong(13, item.getDisplay_group());
                stmt.executeInsert();
            }

            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            TTGPUtility.DebugLog(TAG, e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Stores per-level stats. The level goes into parameter 2, and getCharacterGrowItem later
     * selects by item_id and level together.
     */
    public void addCharacterGrowItem(List<CharacterGrowItem> list) {
        db.beginTransaction();
        try {
            SQLiteStatement stmt = db
                    .compileStatement(CHARACTER_GROW_MASTER_INSERT_OR_REPLACE_STATEMENT);
            for (CharacterGrowItem item : list) {
                stmt.bindLong(1, item.getItem_id());
                stmt.bindLong(2, item.getLevel());
                stmt.bindLong(3, item.getHp());
                stmt.bindLong(4, item.getAttack());
                stmt.bindLong(5, item.getDefense());
                stmt.bindLong(6, item.getLuck());
                stmt.bindLong(7, item.getTension());
                stmt.executeInsert();
            }

            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            TTGPUtility.DebugLog(TAG, e.getMessage());
        } finally {
            db.endTransaction();
        }

    }

    /**
     * Logs each country's id and bonus group, then binds nine parameters per row in one
     * all-or-nothing transaction.
     */
    public void addCountryItem(List<CountryItem> list) {
        db.beginTransaction();
        try {
            SQLiteStatement stmt = db
                    .compileStatement(COUNTRY_MASTER_INSERT_OR_REPLACE_STATEMENT);
            for (CountryItem item : list) {
                TTGPUtility.DebugLog(TAG, "addCountryItem itemId = " + item.getItem_id() + " bonusGroup = " + item.getBonus_group());
                stmt.bindLong(1, item.getItem_id());
                stmt.bindString(2, item.getName());
                stmt.bindString(3, item.getComment());
                stmt.bindLong(4, item.getArea());
                stmt.bindLong(5, item.getMaster_id());
                stmt.bindLong(6, item.getDifficulty());
                stmt.bindLong(7, item.getBattlefield_id());
                stmt.bindLong(8, item.getVersion());
                stmt.bindLong(9, item.getBonus_group());
                stmt.executeInsert();
            }

            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            TTGPUtility.DebugLog(TAG, e.getMessage());
        } finally {
            db.endTransaction();
        }

    }

    /**
     * Binds 29 parameters per row. start_date, end_date and day_week go in as strings, so a null
     * in any of them throws from bindString and the batch is rolled back.
     */
    public void addEventFieldItem(List<EventFieldItem> list) {
        db.beginTransaction();
        try {
            SQLiteStatement stmt = db
                    .compileStatement(EVENT_FIELD_MASTER_INSERT_OR_REPLACE_STATEMENT);
            for (EventFieldItem item : list) {
                stmt.bindLong(1, item.getItem_id());
                stmt.bindString(2, item.getName());
                stmt.bindString(3, item.getR_name());
                stmt.bindLong(4, item.getDifficulty());
                stmt.bindString(5, item.getComment());
                stmt.bindString(6, item.getHint());
                stmt.bindLong(7, item.getTreasure_id());
                stmt.bindLong(8, item.getHierarchy());
                stmt.bindLong(9, item.getParent_id());
                stmt.bindLong(10, item.getLength1());
                stmt.bindLong(11, item.getLength2());
                stmt.bindLong(12, item.getLength3());
                stmt.bindLong(13, item.getLength4());
                stmt.bindLong(14, item.getLength5());
                stmt.bindLong(15, item.getIs_clear());
                stmt.bindLong(16, item.getPos_x_iph());
                stmt.bindLong(17, item.getPos_y_iph());
                stmt.bindLong(18, item.getReq_condition());
                stmt.bindLong(19, item.getReq_arg1());
                stmt.bindLong(20, item.getReq_arg2());
                stmt.bindLong(21, item.getReq_equality());
                stmt.bindLong(22, item.getCountry_id());
                stmt.bindString(23, item.getStart_date());
                stmt.bindString(24, item.getEnd_date());
                stmt.bindString(25, item.getDay_week());
                stmt.bindLong(26, item.getEnable());
                stmt.bindLong(27, item.getColor_img());
                stmt.bindLong(28, item.getNumber());
                stmt.bindLong(29, item.getNeed_clear_field());
                stmt.executeInsert();
            }

            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            TTGPUtility.DebugLog(TAG, e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Binds nine parameters per row. Name, image and both dates are strings and must not be null.
     */
    public void addEventLotItem(List<EventLotItem> list) {
        db.beginTransaction();
        try {
            SQLiteStatement stmt = db
                    .compileStatement(EVENT_LOT_MASTER_INSERT_OR_REPLACE_STATEMENT);
            for (EventLotItem item : list) {
                stmt.bindLong(1, item.getItem_id());
                stmt.bindString(2, item.getName());
                stmt.bindLong(3, item.getLot_id());
                stmt.bindLong(4, item.getUse_item());
                stmt.bindLong(5, item.getUse_num());
                stmt.bindString(6, item.getImage());
                stmt.bindString(7, item.getStart_date());
                stmt.bindString(8, item.getEnd_date());
                stmt.bindLong(9, item.getEnable());
                stmt.executeInsert();
            }

            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            TTGPUtility.DebugLog(TAG, e.getMessage());
        } finally {
            db.endTransaction();
        }

    }

    /**
     * Writes a single row with no explicit transaction. SQLiteDatabase.replace catches SQL errors
     * and returns -1, and that result is not looked at, so true comes back whenever no exception
     * escapes.
     */
    public boolean addGoodsItem(GoodsItem item) {
        ContentValues values = new ContentValues();
        values.put(ITEM_ID, item.getItem_id());
        values.put(VALUE, item.getValue());
        db.replace(GOODS_MASTER_TABLE, null, values);
        return true;
    }

    /**
     * Binds six parameters per row. name, comment and image must be non-null strings.
     */
    public void addItem(List<Item> list) {
        db.beginTransaction();
        try {
            SQLiteStatement stmt = db
                    .compileStatement(ITEM_MASTER_INSERT_OR_REPLACE_STATEMENT);
            for (Item item : list) {
                stmt.bindLong(1, item.getItem_id());
                stmt.bindString(2, item.getName());
                stmt.bindLong(3, item.getCategory());
                stmt.bindLong(4, item.getValue());
                stmt.bindString(5, item.getComment());
                stmt.bindString(6, item.getImage());
                stmt.executeInsert();
            }

            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            TTGPUtility.DebugLog(TAG, e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    public void addShopItem(List<ShopItem> list) {
        db.beginTransaction();
        try {
            SQLiteStatement stmt = db
                    .compileStatement(SHOP_MASTER_INSERT_OR_REPLACE_STATEMENT);
            for (ShopItem item : list) {
                // Clearing is needed here because the goods pairs are bound only for goods that
                // exist. Without it, a shop item with one goods that follows an item with three
                // goods would also store the earlier item's second and third pairs.
                stmt.clearBindings();
                stmt.bindLong(1, item.getItem_id());
                stmt.bindString(2, item.getProduct_id());
                stmt.bindString(3, item.getDisplay_name());
                stmt.bindString(4, item.getComment());
                stmt.bindLong(5, item.getCategory());
                stmt.bindString(6, item.getImage());
                stmt.bindString(7, item.getPrice());

                // Goods map to fixed column pairs: index 0 to 8/9, index 1 to 10/11 and index 2 to
                // 12/13. The switch has no case for a fourth or later goods, so only the first
                // three are stored. Pairs left unbound are NULL, since each row clears the bindings.
                int len = item.getGoods().size();

                for (int i = 0; i < len; i++) {
                    switch (i) {
                        case 0:
                            stmt.bindLong(8, item.getGoods().get(0).getItem_id());
                            stmt.bindLong(9, item.getGoods().get(0).getValue());
                            break;
                        case 1:
                            stmt.bindLong(10, item.getGoods().get(1).getItem_id());
                            stmt.bindLong(11, item.getGoods().get(1).getValue());
                            break;
                        case 2:
                            stmt.bindLong(12, item.getGoods().get(2).getItem_id());
                            stmt.bindLong(13, item.getGoods().get(2).getValue());
                            break;
                    }
                }
                stmt.executeInsert();
            }

            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            TTGPUtility.DebugLog(TAG, e.getMessage());
        } finally {
            db.endTransaction();
        }
    }


    /**
     * Same batch pattern as the other add methods, but an SQLiteException is neither logged nor
     * rethrown; the list is simply rolled back.
     */
    public void addSkillItem(List<SkillItem> list) {
        db.beginTransaction();
        try {
            SQLiteStatement stmt = db
                    .compileStatement(SKILL_MASTER_INSERT_OR_REPLACE_STATEMENT);
            for (SkillItem item : list) {
                stmt.bindLong(1, item.getItem_id());
                stmt.bindString(2, item.getName());
                stmt.bindString(3, item.getComment());
                stmt.executeInsert();
            }

            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Identical in shape to addSkillItem: three parameters per row, with a failure rolled back
     * silently.
     */
    public void addStrategyItem(List<StrategyItem> list) {
        db.beginTransaction();
        try {
            SQLiteStatement stmt = db
                    .compileStatement(STRATEGY_MASTER_INSERT_OR_REPLACE_STATEMENT);
            for (StrategyItem item : list) {
                stmt.bindLong(1, item.getItem_id());
                stmt.bindString(2, item.getName());
                stmt.bindString(3, item.getComment());
                stmt.executeInsert();
            }

            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Binds eight parameters per row. name, r_name and comment must be non-null strings, or the
     * whole batch is undone.
     */
    public void addTreasureItem(List<TreasureItem> list) {
        db.beginTransaction();
        try {
            SQLiteStatement stmt = db
                    .compileStatement(TREASURE_MASTER_INSERT_OR_REPLACE_STATEMENT);
            for (TreasureItem item : list) {
                stmt.bindLong(1, item.getItem_id());
                stmt.bindString(2, item.getName());
                stmt.bindString(3, item.getR_name());
                stmt.bindString(4, item.getComment());
                stmt.bindLong(5, item.getPrice());
                stmt.bindLong(6, item.getRarity());
                stmt.bindLong(7, item.getCategory());
                stmt.bindLong(8, item.getVersion());
                stmt.executeInsert();
            }

            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            TTGPUtility.DebugLog(TAG, e.getMessage());
        } finally {
            db.endTransaction();
        }

    }
    /**
     * Changes only rows whose item_id already exists. An element with no matching row changes
     * nothing and is not added, which is where this method differs from addAchievementItem.
     * executeInsert runs the UPDATE, and its return value is ignored. The whole list shares one
     * transaction.
     */
    public void updateAchievementItem(List<AchievementItem> list) {
        db.beginTransaction();
        try {
            SQLiteStatement stmt = db
                    .compileStatement(ACHIEVEMENT_MASTER_UPDATE_STATEMENT);
            for (AchievementItem item : list) {
                stmt.bindLong(1, item.getItem_id());
                stmt.bindLong(2, item.getNumber());
                stmt.bindLong(3, item.getCategory());
                stmt.bindString(4, item.getName());
                stmt.bindString(5, item.getComment());
                stmt.bindString(6, item.getSns());
                stmt.bindLong(7, item.getStrategy_id());
                stmt.bindLong(8, item.getCharacter_id());
                stmt.bindLong(9, item.getLot_id());
                stmt.bindString(10, item.getLot_comment());
                stmt.bindLong(11, item.getTweet());
                stmt.executeInsert();
            }

            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            TTGPUtility.DebugLog(TAG, e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Reads every character into a map keyed by item_id; if two rows share an item_id, the row
     * read later overwrites the earlier one. Column 0 is never read, and the reads from index 1
     * follow the insert column order. Each row fills a clone of one blank template. On an
     * SQLiteException the rows read so far are returned.
     */
    public SparseArray<CharacterItem> getCharacter() {
        Cursor c = null;
        SparseArray<CharacterItem> map = new SparseArray<CharacterItem>();
        try {
            c = db.rawQuery("select * from character_master;", null);
            c.moveToFirst();
            int cnt = c.getCount();
            CharacterItem tmp = new CharacterItem();
            for (int i = 0; i < cnt; i++) {
                CharacterItem item = tmp.clone();
                item.setItem_id(c.getInt(1));
                item.setName(c.getString(2));
                item.setR_name(c.getString(3));
                item.setImage(c.getString(4));
                item.setComment(c.getString(5));
                item.setSex(c.getInt(6));
                item.setType(c.getInt(7));
                item.setCrest(c.getInt(8));
                item.setRarity(c.getInt(9));
                item.setSkill(c.getInt(10));
                item.setTreasure_num(c.getInt(11));
                item.setVersion(c.getInt(12));
                item.setDisplay_group(c.getInt(13));

                map.put(item.getItem_id(), item);
                c.moveToNext();
            }
        } catch (SQLiteException e) {
            TTGPUtility.DebugLog(TAG, e.getMessage());
        } finally {
            if (c != null)
                c.close();
        }

        return map;
    }

    /**
     * Returns the matching characters as a list in whatever order SQLite yields them, since the
     * query has no ORDER BY. crestId is an int, so the text built into the query is always a
     * number literal.
     */
    public ArrayList<CharacterItem> getCharacterByCrest(int crestId) {
        Cursor c = null;
        ArrayList<CharacterItem> list = new ArrayList<CharacterItem>();
        try {
            c = db.rawQuery("select * from character_master where crest=" + crestId + ";", null);
            c.moveToFirst();
            int cnt = c.getCount();
            CharacterItem tmp = new CharacterItem();
            for (int i = 0; i < cnt; i++) {
                CharacterItem item = tmp.clone();
                item.setItem_id(c.getInt(1));
                item.setName(c.getString(2));
                item.setR_name(c.getString(3));
                item.setImage(c.getString(4));
                item.setComment(c.getString(5));
                item.setSex(c.getInt(6));
                item.setType(c.getInt(7));
                item.setCrest(c.getInt(8));
                item.setRarity(c.getInt(9));
                item.setSkill(c.getInt(10));
                item.setTreasure_num(c.getInt(11));
                item.setVersion(c.getInt(12));
                item.setDisplay_group(c.getInt(13));

                list.add(item);
                c.moveToNext();
            }
        } catch (SQLiteException e) {
            TTGPUtility.DebugLog(TAG, e.getMessage());
        } finally {
            if (c != null)
                c.close();
        }

        return list;
    }

    /**
     * Returns one stats row for a character. With no match, or on an SQLiteException, the caller
     * gets an item that none of these setters have touched.
     */
    public CharacterGrowItem getCharacterGrowItem(int item_id, int level) {
        Cursor c = null;
        CharacterGrowItem item = new CharacterGrowItem();
        try {
            TTGPUtility.DebugLog(TAG, "id=" + item_id + " level=" + level);
            // A level of 0 or below falls back to level 1, so a request for level 0 or -3 returns
            // the level 1 row.
            if (level > 0 ) {
                c = db.rawQuery("select * from character_grow_master where item_id=" + item_id + " and level=" + level + ";", null);
            } else {
                c = db.rawQuery("select * from character_grow_master where item_id=" + item_id + " and level=1;", null);
            }
            // The reads below assume a matching row. With none, moveToFirst leaves the cursor
            // unpositioned and getInt throws CursorIndexOutOfBoundsException, which is not an
            // SQLiteException, so it escapes after finally closes the cursor.
            c.moveToFirst();
            TTGPUtility.DebugLog(TAG, "c.getCount:" + c.getCount());
            item.setItem_id(c.getInt(1));
            item.setLevel(c.getInt(2));
            item.setHp(c.getInt(3));
            item.setAttack(c.getInt(4));
            item.setDefense(c.getInt(5));
            item.setLuck(c.getInt(6));
            item.setTension(c.getInt(7));
        } catch (SQLiteException e) {
            TTGPUtility.DebugLog(TAG, e.getMessage());
        } finally {
            if (c != null)
                c.close();
        }

        return item;
    }

    /**
     * Returns only the item ids of characters with the given crest, in cursor order.
     */
    public List<Integer> getCharacterIdGroupByCrest(int crest) {
        Cursor c = null;
        List<Integer> list = new ArrayList<Integer>();

        try {
            c = db.rawQuery("select _id, item_id from character_master where crest = " + crest + ";", null);
            c.moveToFirst();
            int cnt = c.getCount();
            for (int i = 0; i < cnt; i++) {
                // Index 1 is item_id here because the select lists _id first.
                list.add(c.getInt(1));
                c.moveToNext();
            }

        } catch (SQLiteException e) {
            TTGPUtility.DebugLog(TAG, e.getMessage());
        } finally {
            if (c != null)
                c.close();
        }

        return list;
    }

    /**
     * Reads id, name and comment into a map keyed by item_id; a later duplicate id overwrites the
     * earlier one.
     */
    public SparseArray<SkillItem> getSkill() {
        Cursor c = null;
        SparseArray<SkillItem> map = new SparseArray<SkillItem>();
        try {
            c = db.rawQuery("select * from skill_master;", null);
            c.moveToFirst();
            int cnt = c.getCount();
            SkillItem tmp = new SkillItem();
            for (int i = 0; i < cnt; i++) {
                SkillItem item = tmp.clone();
                item.setItem_id(c.getInt(1));
                item.setName(c.getString(2));
                item.setComment(c.getString(3));

                map.put(item.getItem_id(), item);
                c.moveToNext();
            }
        } catch (SQLiteException e) {
            TTGPUtility.DebugLog(TAG, e.getMessage());
        } finally {
            if (c != null)
                c.close();
        }

        return map;
    }

    /**
     * Same map build as the other getters, but with no catch: an SQLiteException reaches the
     * caller, and the finally block only closes the cursor.
     */
    public SparseArray<AchievementItem> getAchievement() {
        Cursor c = null;
        SparseArray<AchievementItem> map = new SparseArray<AchievementItem>();

        try {
            c = db.rawQuery("select * from achievement_master;", null);
            c.moveToFirst();
            int cnt = c.getCount();
            AchievementItem tmp = new AchievementItem();
            for (int i = 0; i < cnt; i++) {
                AchievementItem item = tmp.clone();
                item.setItem_id(c.getInt(1));
                item.setNumber(c.getInt(2));
                item.setCategory(c.getInt(3));
                item.setName(c.getString(4));
                item.setComment(c.getString(5));
                item.setSns(c.getString(6));
                item.setStrategy_id(c.getInt(7));
                item.setCharacter_id(c.getInt(8));
                item.setLot_id(c.getInt(9));
                item.setLot_comment(c.getString(10));
                item.setTweet(c.getInt(11));
                map.put(item.getItem_id(), item);
                c.moveToNext();
            }
        } finally {
            if (c != null)
                c.close();
        }

        return map;
    }

    /**
     * Reads all 21 battle field columns from index 1 into a map keyed by item_id. An
     * SQLiteException is logged and the partial map is returned.
     */
    public SparseArray<BattleFieldItem> getBattleField() {
        Cursor c = null;
        SparseArray<BattleFieldItem> map = new SparseArray<BattleFieldItem>();
        try {
            c = db.rawQuery("select * from battle_field_master;", null);
            c.moveToFirst();
            int cnt = c.getCount();
            BattleFieldItem tmp = new BattleFieldItem();
            for (int i = 0; i < cnt; i++) {
                BattleFieldItem item = tmp.clone();
                item.setItem_id(c.getInt(1));
                item.setName(c.getString(2));
                item.setR_name(c.getString(3));
                item.setDifficulty(c.getInt(4));
                item.setComment(c.getString(5));
                item.setHint(c.getString(6));
                item.setTreasure_id(c.getInt(7));
                item.setHierarchy(c.getInt(8));
                item.setParent_id(c.getInt(9));
                item.setLength1(c.getInt(10));
                item.setLength2(c.getInt(11));
                item.setLength3(c.getInt(12));
                item.setLength4(c.getInt(13));
                item.setLength5(c.getInt(14));
                item.setPos_x_iph(c.getInt(15));
                item.setPos_y_iph(c.getInt(16));
                item.setReq_condition(c.getInt(17));
                item.setReq_arg1(c.getInt(18));
                item.setReq_arg2(c.getInt(19));
                item.setReq_equality(c.getInt(20));
                item.setCountry_id(c.getInt(21));
                map.put(item.getItem_id(), item);
                c.moveToNext();
            }
        } catch (SQLiteException e) {
            TTGPUtility.DebugLog(TAG, e.getMessage());
        } finally {
            if (c != null)
                c.close();
        }

        return map;
    }

    /**
     * Unlike the other getters, this fills one reused object for every row and adds a clone of it
     * to the list, so each list entry depends on clone producing a separate copy.
     */
    public  ArrayList<BattleFieldItem> getBattleFieldByParentId(int parentId) {
        ArrayList<BattleFieldItem> list = new ArrayList<BattleFieldItem>();

        Cursor c = null;
        try {
            c = db.rawQuery("select * from battle_field_master where parent_id = " + parentId + ";", null);
            c.moveToFirst();
            int cnt = c.getCount();
            BattleFieldItem item = new BattleFieldItem();
            for (int i = 0; i < cnt; i++) {
                item.setItem_id(c.getInt(1));
                item.setName(c.getString(2));
                item.setR_name(c.getString(3));
                item.setDifficulty(c.getInt(4));
                item.setComment(c.getString(5));
                item.setHint(c.getString(6));
                item.setTreasure_id(c.getInt(7));
                item.setHierarchy(c.getInt(8));
                item.setParent_id(c.getInt(9));
                item.setLength1(c.getInt(10));
                item.setLength2(c.getInt(11));
                item.setLength3(c.getInt(12));
                item.setLength4(c.getInt(13));
                item.setLength5(c.getInt(14));
                item.setPos_x_iph(c.getInt(15));
                item.setPos_y_iph(c.getInt(16));
                item.setReq_condition(c.getInt(17));
                item.setReq_arg1(c.getInt(18));
                item.setReq_arg2(c.getInt(19));
                item.setReq_equality(c.getInt(20));
                item.setCountry_id(c.getInt(21));
                list.add(item.clone());
                c.moveToNext();
            }
        } catch (SQLiteException e) {
            TTGPUtility.DebugLog(TAG, e.getMessage());
        } catch (Throwable e) {
            if (c != null)
                c.close();
            // without an open database the failure is reported as null
            if (db != null) {
                throw e;
            }
            return null;
        }
        // Closes the cursor on the normal path and after a logged SQLiteException.
        if (c != null)
            c.close();
        if (db == null) {
            return null;
        }
        return list;
    }

    /**
     * Reads id, name and comment into a map keyed by item_id, logging and returning what was read
     * if the query fails.
     */
    public SparseArray<StrategyItem> getStrategy() {
        Cursor c = null;
        SparseArray<StrategyItem> map = new SparseArray<StrategyItem>();

        try {
            c = db.rawQuery("select * from strategy_master;", null);
            c.moveToFirst();
            int cnt = c.getCount();
            StrategyItem tmp = new StrategyItem();
            for (int i = 0; i < cnt; i++) {
                StrategyItem item = tmp.clone();
                item.setItem_id(c.getInt(1));
                item.setName(c.getString(2));
                item.setComment(c.getString(3));
                map.put(item.getItem_id(), item);
                c.moveToNext();
            }
        } catch (SQLiteException e) {
            TTGPUtility.DebugLog(TAG, e.getMessage());
        } finally {
            if (c != null)
                c.close();
        }

        return map;
    }

    /**
     * Reads all nine country columns into a map keyed by item_id. getCountryByItemId reads the
     * same indexes for a single row.
     */
    public SparseArray<CountryItem> getCountry() {
        Cursor c = null;
        SparseArray<CountryItem> map = new SparseArray<CountryItem>();
        try {
            c = db.rawQuery("select * from country_master;", null);
            c.moveToFirst();
            int cnt = c.getCount();
            CountryItem tmp = new CountryItem();
            for (int i = 0; i < cnt; i++) {
                CountryItem item = tmp.clone();
                item.setItem_id(c.getInt(1));
                item.setName(c.getString(2));
                item.setComment(c.getString(3));
                item.setArea(c.getInt(4));
                item.setMaster_id(c.getInt(5));
                item.setDifficulty(c.getInt(6));
                item.setBattlefield_id(c.getInt(7));
                item.setVersion(c.getInt(8));
                item.setBonus_group(c.getInt(9));
                map.put(item.getItem_id(), item);
                c.moveToNext();
            }
        } catch (SQLiteException e) {
            TTGPUtility.DebugLog(TAG, e.getMessage());
        } finally {
            if (c != null)
                c.close();
        }

        return map;
    }

    /**
     * Returns the countries of one area as a list, in whatever order SQLite yields them, since the
     * query has no ORDER BY.
     */
    public  ArrayList<CountryItem> getCountryByAreaId(int areaId) {
        Cursor c = null;
        ArrayList<CountryItem> list = new ArrayList<CountryItem>();
        try {
            c = db.rawQuery("select * from country_master where area=" + areaId + ";", null);
            c.moveToFirst();
            int cnt = c.getCount();
            CountryItem tmp = new CountryItem();
            for (int i = 0; i < cnt; i++) {
                CountryItem item = tmp.clone();
                item.setItem_id(c.getInt(1));
                item.setName(c.getString(2));
                item.setComment(c.getString(3));
                item.setArea(c.getInt(4));
                item.setMaster_id(c.getInt(5));
                item.setDifficulty(c.getInt(6));
                item.setBattlefield_id(c.getInt(7));
                item.setVersion(c.getInt(8));
                item.setBonus_group(c.getInt(9));
                list.add(item);
                c.moveToNext();
            }
        } catch (SQLiteException e) {
            TTGPUtility.DebugLog(TAG, e.getMessage());
        } finally {
            if (c != null)
                c.close();
        }

        return list;
    }

    /**
     * Returns a list rather than a map, so several rows with the same item_id are all kept; a
     * SparseArray keyed by item_id would collapse them.
     */
    public ArrayList<BattleRewardItem> getBattleReward() {
        Cursor c = null;
        ArrayList<BattleRewardItem> list = new ArrayList<BattleRewardItem>();
        try {
            c = db.rawQuery("select * from battle_reward_master;", null);
            c.moveToFirst();
            int cnt = c.getCount();
            BattleRewardItem tmp = new BattleRewardItem();
            for (int i = 0; i < cnt; i++) {
                BattleRewardItem item = tmp.clone();
                item.setItem_id(c.getInt(1));
                item.setReward_id(c.getInt(2));
                item.setNum(c.getInt(3));
                item.setType(c.getInt(4));
                item.setVersion(c.getInt(5));
                list.add(item);
                c.moveToNext();
            }
        } catch (SQLiteException e) {
            TTGPUtility.DebugLog(TAG, e.getMessage());
        } finally {
            if (c != null)
                c.close();
        }

        return list;
    }

    /**
     * Selects one country by item_id. With no matching row, the first getInt throws
     * CursorIndexOutOfBoundsException, which is not caught. On an SQLiteException, the CountryItem
     * is returned with none of these setters applied.
     */
    public CountryItem getCountryByItemId(int itemId) {
        Cursor c = null;
        CountryItem item = new CountryItem();
        try {
            c = db.rawQuery("select * from country_master where item_id=" + itemId + ";", null);
            c.moveToFirst();
            item.setItem_id(c.getInt(1));
            item.setName(c.getString(2));
            item.setComment(c.getString(3));
            item.setArea(c.getInt(4));
            item.setMaster_id(c.getInt(5));
            item.setDifficulty(c.getInt(6));
            item.setBattlefield_id(c.getInt(7));
            item.setVersion(c.getInt(8));
            item.setBonus_group(c.getInt(9));
        } catch (SQLiteException e) {
            TTGPUtility.DebugLog(TAG, e.getMessage());
        } finally {
            if (c != null)
                c.close();
        }

        return item;
    }

    /**
     * Reads every item into a map keyed by item_id; if ids are duplicated, the last row read wins.
     */
    public SparseArray<Item> getItem() {
        Cursor c = null;
        SparseArray<Item> map = new SparseArray<Item>();
        try {
            c = db.rawQuery("select * from item_master;", null);
            c.moveToFirst();
            int cnt = c.getCount();
            Item tmp = new Item();
            for (int i = 0; i < cnt; i++) {
                Item item = tmp.clone();
                item.setItem_id(c.getInt(1));
                item.setName(c.getString(2));
                item.setCategory(c.getInt(3));
                item.setValue(c.getInt(4));
                item.setComment(c.getString(5));
                item.setImage(c.getString(6));
                map.put(item.getItem_id(), item);
                c.moveToNext();
            }
        } catch (SQLiteException e) {
            TTGPUtility.DebugLog(TAG, e.getMessage());
        } finally {
            if (c != null)
                c.close();
        }

        return map;
    }

    /**
     * Builds a map keyed by item_id. Only part of the columns the add method writes are read back.
     */
    public SparseArray<EventFieldItem> getEventField() {
        Cursor c = null;
        SparseArray<EventFieldItem> map = new SparseArray<EventFieldItem>();
        try {
            c = db.rawQuery("select * from event_field_master;", null);
            c.moveToFirst();
            int cnt = c.getCount();
            EventFieldItem tmp = new EventFieldItem();
            for (int i = 0; i < cnt; i++) {
                EventFieldItem item = tmp.clone();
                item.setItem_id(c.getInt(1));
                item.setName(c.getString(2));
                item.setR_name(c.getString(3));
                item.setDifficulty(c.getInt(4));
                item.setComment(c.getString(5));
                item.setHint(c.getString(6));
                item.setTreasure_id(c.getInt(7));
                item.setHierarchy(c.getInt(8));
                item.setParent_id(c.getInt(9));
                item.setLength1(c.getInt(10));
                item.setLength2(c.getInt(11));
                item.setLength3(c.getInt(12));
                item.setLength4(c.getInt(13));
                item.setLength5(c.getInt(14));
                item.setIs_clear(c.getInt(15));
                item.setPos_x_iph(c.getInt(16));
                item.setPos_y_iph(c.getInt(17));
                // The reads jump from index 17 to 22 and stop at 26. The req_condition, req_arg1,
                // req_arg2 and req_equality values, and color_img, number and need_clear_field,
                // are therefore not set by this method.
                item.setCountry_id(c.getInt(22));
                item.setStart_date(c.getString(23));
                item.setEnd_date(c.getString(24));
                item.setDay_week(c.getString(25));
                item.setEnable(c.getInt(26));
                map.put(item.getItem_id(), item);
                c.moveToNext();
            }
        } catch (SQLiteException e) {
            TTGPUtility.DebugLog(TAG, e.getMessage());
        } finally {
            if (c != null)
                c.close();
        }

        return map;
    }

    /**
     * Reads all nine event lot columns into a map keyed by item_id, logging and returning a
     * partial map if the query fails.
     */
    public SparseArray<EventLotItem> getEventLot() {
        Cursor c = null;
        SparseArray<EventLotItem> map = new SparseArray<EventLotItem>();
        try {
            c = db.rawQuery("select * from event_lot_master;", null);
            c.moveToFirst();
            int cnt = c.getCount();
            EventLotItem tmp = new EventLotItem();
            for (int i = 0; i < cnt; i++) {
                EventLotItem item = tmp.clone();
                item.setItem_id(c.getInt(1));
                item.setName(c.getString(2));
                item.setLot_id(c.getInt(3));
                item.setUse_item(c.getInt(4));
                item.setUse_num(c.getInt(5));
                item.setImage(c.getString(6));
                item.setStart_date(c.getString(7));
                item.setEnd_date(c.getString(8));
                item.setEnable(c.getInt(9));
                map.put(item.getItem_id(), item);
                c.moveToNext();
            }
        } catch (SQLiteException e) {
            TTGPUtility.DebugLog(TAG, e.getMessage());
        } finally {
            if (c != null)
                c.close();
        }

        return map;
    }

    /**
     * Rebuilds each shop item's goods list from the three column pairs, then returns the items in
     * cursor order.
     */
    public  ArrayList<ShopItem> getShopItem() {
        Cursor c = null;
        ArrayList<ShopItem> list = new ArrayList<ShopItem>();
        try {
            c = db.rawQuery("select * from shop_item_master;", null);
            c.moveToFirst();
            int cnt = c.getCount();
            ShopItem tmp = new ShopItem();
            for (int i = 0; i < cnt; i++) {
                ShopItem item = tmp.clone();
                item.setItem_id(c.getInt(1));
                item.setProduct_id(c.getString(2));
                item.setDisplay_name(c.getString(3));
                item.setComment(c.getString(4));
                item.setCategory(c.getInt(5));
                item.setImage(c.getString(6));
                item.setPrice(c.getString(7));
                List<GoodsItem> goodsList = new ArrayList<GoodsItem>();
                // A pair is included only when its item id is nonzero, and a NULL column reads as
                // 0. So a row with goods only in the first and third pairs yields a two-element
                // list in pair order, and a goods stored with item id 0 is dropped on read.
                if (c.getInt(8) != 0) {
                    GoodsItem goods = new GoodsItem();
                    goods.setItem_id(c.getInt(8));
                    goods.setValue(c.getInt(9));
                    goodsList.add(goods);
                }
                if (c.getInt(10) != 0) {
                    GoodsItem goods = new GoodsItem();
                    goods.setItem_id(c.getInt(10));
                    goods.setValue(c.getInt(11));
                    goodsList.add(goods);
                }
                if (c.getInt(12) != 0) {
                    GoodsItem goods = new GoodsItem();
                    goods.setItem_id(c.getInt(12));
                    goods.setValue(c.getInt(13));
                    goodsList.add(goods);
                }
                item.setGoods(goodsList);
                list.add(item);
                c.moveToNext();
            }
        } catch (SQLiteException e) {
            TTGPUtility.DebugLog(TAG, e.getMessage());
        } finally {
            if (c != null)
                c.close();
        }

        return list;
    }

    /**
     * Returns all treasures as a list in cursor order.
     */
    public  ArrayList<TreasureItem> getTreasureItem() {
        Cursor c = null;
        ArrayList<TreasureItem> list = new ArrayList<TreasureItem>();
        try {
            c = db.rawQuery("select * from treasure_master;", null);
            c.moveToFirst();
            int cnt = c.getCount();
            TreasureItem tmp = new TreasureItem();
            for (int i = 0; i < cnt; i++) {
                TreasureItem item = tmp.clone();
                item.setItem_id(c.getInt(1));
                item.setName(c.getString(2));
                item.setR_name(c.getString(3));
                item.setComment(c.getString(4));
                item.setPrice(c.getInt(5));
                item.setRarity(c.getInt(6));
                item.setCategory(c.getInt(7));
                item.setVersion(c.getInt(8));
                list.add(item);
                c.moveToNext();
            }
        } catch (SQLiteException e) {
            TTGPUtility.DebugLog(TAG, e.getMessage());
        } finally {
            if (c != null)
                c.close();
        }

        return list;
    }

    /**
     * Sorts by category ascending, then by rarity descending within a category. Rows (category 1,
     * rarity 3), (category 1, rarity 5) and (category 0, rarity 1) come back as category 0 rarity
     * 1, then category 1 rarity 5, then category 1 rarity 3.
     */
    public  ArrayList<TreasureItem> getTreasureItemSortByCategoryRarity() {
        Cursor c = null;
        ArrayList<TreasureItem> list = new ArrayList<TreasureItem>();
        try {
            c = db.rawQuery("select * from treasure_master order by category asc, rarity desc;", null);
            c.moveToFirst();
            int cnt = c.getCount();
            TreasureItem tmp = new TreasureItem();
            for (int i = 0; i < cnt; i++) {
                TreasureItem item = tmp.clone();
                item.setItem_id(c.getInt(1));
                item.setName(c.getString(2));
                item.setR_name(c.getString(3));
                item.setComment(c.getString(4));
                item.setPrice(c.getInt(5));
                item.setRarity(c.getInt(6));
                item.setCategory(c.getInt(7));
                item.setVersion(c.getInt(8));
                list.add(item);
                c.moveToNext();
            }
        } catch (SQLiteException e) {
            TTGPUtility.DebugLog(TAG, e.getMessage());
        } finally {
            if (c != null)
                c.close();
        }

        return list;
    }

    /**
     * Must be called before any other method, since it is the only place db is set. Calling it
     * again reuses the existing helper and refreshes db from it.
     */
    public void open(Context context) {
        if (connection == null)
            connection = new MasterDatabaseOpenHelper(context, null, null, 0);
        db = connection.getWritableDatabase();

        // When the preference is missing, the default 0 is below 2, so the rebuild runs.
        int oldDbVer = TTGPUtility.getPreferences(context
                ,"dbmaster_refresh_version", 0);
        if (oldDbVer < 2) {
            // The value is stored before the rebuild steps. If a later step fails, the next open
            // does not repeat the rebuild, provided putPreferences has already stored the value.
            TTGPUtility.putPreferences(context, "dbmaster_refresh_version", 2);
            // DB作り直しの前にリソースバージョンを保持
            SparseIntArray tempResourceVersions = null;
            // Only resource_version_master rows are carried across the rebuild; version_master and
            // the item tables are not copied.
            if (db != null) {
                tempResourceVersions = getResourceVersions();
            }
            // The helper is closed before deleteDB runs, so its open connection is released first.
            connection.close();
            MasterDatabaseOpenHelper.deleteDB(context);

            connection = null;
            // A new helper is created after the old one is closed, so the database is created
            // anew after the delete.
            connection = new MasterDatabaseOpenHelper(context, null, null, 0);

            // The saved resource versions go back in one transaction, and only when at least one
            // row was read before the delete.
            db = connection.getWritableDatabase();
            if (tempResourceVersions != null && tempResourceVersions.size() > 0) {
                addResourceVersions(tempResourceVersions);
            }
        }
    }

    /**
     * Closes only the database handle. The static helper is kept, so a later open gets db from it
     * again. Calling this before open fails, because db is still null; after it, the other methods
     * cannot use db until open runs again.
     */
    public void close() {

        if (db.isOpen()) {
            db.close();
        }
    }

}

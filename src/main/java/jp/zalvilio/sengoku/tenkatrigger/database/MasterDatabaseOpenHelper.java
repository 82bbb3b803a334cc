/*
 * Creates the local SQLite database for master data and can delete it from disk. On the first
 * open, onCreate runs sixteen create table statements, one per master table, in a fixed order. The
 * constructor ignores its arguments, so every instance opens the same file at the same schema
 * version. deleteDB resolves that file through the context and passes it to the private
 * deleteDatabase. deleteDatabase removes the main file, the rollback journal, the write-ahead log
 * and shared memory files, and any master journals beside it.
 */
package jp.zalvilio.sengoku.tenkatrigger.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileFilter;

import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;

/**
 * Opens the database through getReadableDatabase or getWritableDatabase of SQLiteOpenHelper, which
 * compare the stored schema version with DATABASE_VERSION.
 */
public class MasterDatabaseOpenHelper extends SQLiteOpenHelper {

	/**
	 * Tag passed to TTGPUtility.DebugLog in deleteDB.
	 */
	private static final String TAG = "MasterDatabaseOpenHelper";

	/**
	 * Bare file name that Android resolves inside the app's private databases directory; deleteDB
	 * resolves the same name, so both act on one file.
	 */
	private static final String DATABASE_NAME = "master_data.db";

	/** データベースのバージョン. */
	private static final int DATABASE_VERSION = 3;

	/** リフレッシュするためのバージョン. */
	static final int DATABASE_REFRESH_VERSION = 2;

	/**
	 * The name, factory and version arguments are discarded; the helper always uses DATABASE_NAME,
	 * the default cursor factory and DATABASE_VERSION.
	 */
	public MasterDatabaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * SQLiteOpenHelper calls this only when the database has no schema version yet, inside a
	 * transaction, so a failing statement rolls back the tables already created.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The tables have no foreign keys, so the order of these statements does not matter; a
		// duplicate table name would make execSQL throw.
		db.execSQL(CREATE_VERSION_MASTER_TABLE_SQL);
		db.execSQL(CREATE_RESOURCE_VERSION_TABLE_SQL);
		db.execSQL(CREATE_CHARACTER_MASTER_TABLE_SQL);
		db.execSQL(CREATE_CHARACTER_GROW_MASTER_TABLE_SQL);
		db.execSQL(CREATE_BATTLE_FIELD_MASTER_TABLE_SQL);
		db.execSQL(CREATE_COUNTRY_MASTER_TABLE_SQL);
		db.execSQL(CREATE_ACHIEVEMENT_MASTER_TABLE_SQL);
		db.execSQL(CREATE_SKILL_MASTER_TABLE_SQL);
		db.execSQL(CREATE_STRATEGY_MASTER_TABLE_SQL);
		db.execSQL(CREATE_TREASURE_MASTER_TABLE_SQL);
		db.execSQL(CREATE_BATTLE_REWARD_MASTER_TABLE_SQL);
		db.execSQL(CREATE_SHOP_MASTER_TABLE_SQL);
		db.execSQL(CREATE_GOODS_MASTER_TABLE_SQL);
		db.execSQL(CREATE_EVENT_FIELD_MASTER_TABLE_SQL);
		db.execSQL(CREATE_ITEM_MASTER_TABLE_SQL);
		db.execSQL(CREATE_EVENT_LOT_MASTER_TABLE_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * DBを削除。
	 */
	public static void deleteDB(Context context) {
 		// getDatabasePath only builds the path, so the file may not exist yet.
 		File dbFile = context.getDatabasePath(DATABASE_NAME);
		// When there is no file, nothing is deleted and nothing is logged.
		if (dbFile != null && dbFile.exists()) {
			// Goes through deleteDatabase rather than File.delete so the journal and write-ahead
			// log files are removed with the main file.
			MasterDatabaseOpenHelper.deleteDatabase(dbFile);
			TTGPUtility.DebugLog(TAG,"データベース[" + dbFile.getPath()+"]を削除");
		}
	}

	/**
	 * バージョンテーブルの作成.
	 */
	private static final String CREATE_VERSION_MASTER_TABLE_SQL =
		"create table version_master (_id integer , version integer primary key)";

	/**
	 * リソースバージョンテーブルの作成.
	 */
	private static final String CREATE_RESOURCE_VERSION_TABLE_SQL =
		"create table resource_version_master (_id integer , version integer primary key)";

	/**
	 * キャラクターマスタの作成.
	 */
	private static final String CREATE_CHARACTER_MASTER_TABLE_SQL =
		"create table character_master"
		+ " (_id integer, item_id integer primary key, name text not null, r_name text not null"
		+ ", image text not null, comment text not null, sex integer not null, type integer not null"
		+ ", crest integer not null, rarity integer not null, skill integer not null, treasure_num integer not null"
		+ ", version integer not null, display_group integer not null) ";

	/**
	 * キャラクター育成マスタの作成.
	 */
	private static final String CREATE_CHARACTER_GROW_MASTER_TABLE_SQL =
		"create table character_grow_master"
		+ " (_id integer, item_id integer, level integer, hp integer not null, attack integer not null"
		+ ", defense integer not null, luck integer not null, tension integer not null, primary key(item_id, level))";

	/**
	 * 戦場マスタの作成.
	 */
	private static final String CREATE_BATTLE_FIELD_MASTER_TABLE_SQL =
		"create table battle_field_master"
		+ " (_id integer, item_id integer primary key, name text not null, r_name text not null, difficulty integer not null, "
		+ " comment text not null, hint text not null, treasure_id integer not null"
		+ ", hierarchy integer not null, parent_id integer not null"
		+ ", length1 integer not null, length2 integer not null, length3 integer not null"
		+ ", length4 integer not null, length5 integer not null"
		+ ", pos_x_iph integer not null, pos_y_iph integer not null"
		+ ", req_condition integer, req_arg1 integer, req_arg2 integer, req_equality integer"
		+ ", country_id integer)";

	/**
	 * 国マスタの作成.
	 */
	private static final String CREATE_COUNTRY_MASTER_TABLE_SQL =
		"create table country_master (_id integer, item_id integer primary key"
		+ ", name text not null, comment text not null, area integer not null"
		+ ", master_id text not null, difficulty integer not null, battlefield_id integer not null"
		+ ", version integer not null, bonus_group integer not null)";

	/**
	 * 実績マスタの作成.
	 */
	private static final String CREATE_ACHIEVEMENT_MASTER_TABLE_SQL =
		"create table achievement_master"
		+ " (_id integer, item_id integer primary key, number integer not null, category integer not null"
		+ ", name text not null, comment text not null, sns text not null"
		+ ", strategy_id integer not null, character_id integer not null"
		+ ", lot_id integer not null, lot_comment text not null, tweet integer not null)";

	/**
	 * スキルマスタの作成.
	 */
	private static final String CREATE_SKILL_MASTER_TABLE_SQL =
		"create table skill_master (_id integer, item_id integer primary key, name text not null, comment text not null)";

	/**
	 * 戦法マスタの作成.
	 */
	private static final String CREATE_STRATEGY_MASTER_TABLE_SQL =
		"create table strategy_master (_id integer, item_id integer primary key, name text not null, comment text not null)";

	/**
	 * 宝マスタの作成.
	 */
	private static final String CREATE_TREASURE_MASTER_TABLE_SQL =
		"create table treasure_master (_id integer, item_id integer primary key, name text not null, r_name text not null"
		+ ", comment text not null, price integer not null, rarity integer not null, category integer not null"
		+ ", version integer not null)";

	/**
	 * 報酬マスタの作成.
	 */
	private static final String CREATE_BATTLE_REWARD_MASTER_TABLE_SQL =
		"create table battle_reward_master"
		+ " (_id integer, item_id integer primary key, reward_id integer not null, num integer not null"
		+ ", type integer not null, version integer not null)";

	/**
	 * ショップマスタの作成.
	 */
	private static final String CREATE_SHOP_MASTER_TABLE_SQL =
		"create table shop_item_master (_id integer, item_id integer primary key, product_id text not null"
		+ ", display_name text not null, comment text not null, category integer not null, image text not null"
		+ ", price text not null, goods_1 integer, value_1 integer, goods_2 integer, value_2 integer"
		+ ", goods_3 integer, value_3 integer, use_flag integer)";

	/**
	 * グッズマスタの作成.
	 */
	private static final String CREATE_GOODS_MASTER_TABLE_SQL =
		"create table goods_master (_id integer, item_id integer primary key, value integer not null)";

	/**
	 * 期間限定戦場マスタの作成.
	 */
	private static final String CREATE_EVENT_FIELD_MASTER_TABLE_SQL =
		"create table event_field_master"
		+ " (_id integer, item_id integer primary key, name text not null, r_name text not null, difficulty integer not null, "
		+ " comment text not null, hint text not null, treasure_id integer not null"
		+ ", hierarchy integer not null, parent_id integer not null"
		+ ", length1 text not null, length2 text not null, length3 text not null"
		+ ", length4 text not null, length5 text not null"
		+ ", is_clear integer not null"
		+ ", pos_x_iph integer not null, pos_y_iph integer not null"
		+ ", req_condition integer default 0, req_arg1 integer default 0, req_arg2 integer default 0, req_equality integer default 0"
		+ ", country_id integer not null"
		+ ", start_date text not null, end_date text not null, day_week text not null, enable integer not null"
		+ ",color_img integer not null, number integer not null"
		+ ", need_clear_field integer not null )";

	/**
	 * アイテムマスタの作成.
	 */
	private static final String CREATE_ITEM_MASTER_TABLE_SQL =
		"create table item_master (_id integer, item_id integer primary key, name text not null, category integer not null"
		+ ", value integer not null, comment text not null, image text not null)";

	/**
	 * 期間限定福引マスタの作成.
	 */
	private static final String CREATE_EVENT_LOT_MASTER_TABLE_SQL =
		"create table event_lot_master"
		+ " (_id integer, item_id integer primary key, name text not null, lot_id integer not null"
		+ ", use_item integer not null, use_num integer not null, image text not null"
		+ ", start_date text not null, end_date text not null, enable integer not null)";


	/**
	 * データベースファイル及び、そのワークファイル群を削除する.
	 *
	 * @param file		データベースファイル
	 * @return			いずれかのファイルが削除された場合はtrue
	 * @throws IllegalArgumentException	引数がnull.
	 */
	private static boolean deleteDatabase(File file) {
		// deleteDB already checks for null, so this guards only other callers.
		if (file == null) {
			throw new IllegalArgumentException("file must not be null");
		}

		// Set to true if at least one of the deletions below succeeds.
		boolean deleted = false;

		// The non-short-circuit |= runs every delete even after one returns true; a missing file
		// just yields false.
		deleted |= file.delete();
		// SQLite names its side files by adding a suffix to the database path, for example
		// master_data.db-journal, master_data.db-shm and master_data.db-wal.
		deleted |= new File(file.getPath() + "-journal").delete();
		deleted |= new File(file.getPath() + "-shm").delete();
		deleted |= new File(file.getPath() + "-wal").delete();

		// getParentFile returns null for a path with no directory part, and then the master
		// journal scan is skipped.
		File dir = file.getParentFile();
		if (dir != null) {
			// For master_data.db the prefix is master_data.db-mj, which matches names such as
			// master_data.db-mjXXXX.
			final String prefix = file.getName() + "-mj";
			FileFilter filter = new FileFilter() {
				@Override
				public boolean accept(File candidate) {
					return candidate.getName().startsWith(prefix);
				}
			};

			// listFiles returns null when the directory does not exist or cannot be read, hence
			// the null check.
			File[] files = dir.listFiles(filter);
			if (files != null) {
				for (File masterJournal : files) {
					deleted |= masterJournal.delete();
				}
			}
		}
		// False means no file was found or none could be removed.
		return deleted;
	}


}

/*
 * Defines the schema of the local database file: five tables, namely information, tutorial,
 * achievement, character and info_history, each keyed by an integer primary key. onCreate builds
 * them on first open. onUpgrade drops all five and rebuilds them, so a version change discards
 * every stored row.
 */
package jp.zalvilio.sengoku.tenkatrigger.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseOpenHelper extends SQLiteOpenHelper{

    private static final String DATABASE_NAME = "info_data.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which wipes all stored data.
     */
    private static final int DATABASE_VERSION = 1;

	private static final String CREATE_INFORMATION_TABLE_SQL = "create table information (_id integer primary key,friend_code_count integer,battle_rank interger,battle_flag integer,version integer,facebook_count integer,facebook_lastdate integer)";

	private static final String DROP_INFORMATION_TABLE_SQL = "drop table if exists information";

	private static final String CREATE_TUTORIAL_TABLE_SQL = "create table tutorial (_id integer primary key, flag integer)";

    private static final String CREATE_ACHIEVEMENT_TABELE_SQL = "create table achievement (item_id integer primary key)";
    private static final String DROP_ACHIEVEMENT_TABELE_SQL = "drop table if exists achievement";

    private static final String CREATE_CHARACTER_TABELE_SQL = "create table character (isShowed integer, item_id integer primary key)";
    private static final String DROP_CHARACTER_TABELE_SQL = "drop table if exists character";

    private static final String CREATE_INFO_HISTORY_TABELE_SQL = "create table info_history (item_id integer primary key)";
    private static final String DROP_INFO_HISTORY_TABELE_SQL = "drop table if exists info_history";
    private static final String DROP_TUTORIAL_TABLE_SQL = "drop table if exists tutorial";


	public DatabaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version){
        // The name, factory and version arguments are ignored and the fixed name and version are
        // always used, which is why callers pass null, null and 0.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
	    db.execSQL(CREATE_INFORMATION_TABLE_SQL);
        db.execSQL(CREATE_TUTORIAL_TABLE_SQL);
        db.execSQL(CREATE_ACHIEVEMENT_TABELE_SQL);
        db.execSQL(CREATE_CHARACTER_TABELE_SQL);
        db.execSQL(CREATE_INFO_HISTORY_TABELE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    db.execSQL(DROP_INFORMATION_TABLE_SQL);
        db.execSQL(DROP_TUTORIAL_TABLE_SQL);
        db.execSQL(DROP_ACHIEVEMENT_TABELE_SQL);
        db.execSQL(DROP_CHARACTER_TABELE_SQL);
        db.execSQL(DROP_INFO_HISTORY_TABELE_SQL);
        // Rebuilds the five tables empty after they are dropped, so an upgrade loses tutorial
        // flags, achievements and both histories.
        onCreate(db);
    }
}

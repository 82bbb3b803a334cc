/*
 * Stores the player's local progress in SQLite: tutorial flags, unlocked achievements, a single
 * information row holding the friend code count and battle rank, per-character shown flags, and an
 * info history of item ids. The one instance from getInstance keeps no connection; each method
 * builds a DatabaseOpenHelper, opens a writable database, does its work and closes it in a finally
 * block, so calls need no ordering or setup. Writers that use compiled statements wrap them in a
 * transaction, and readers walk a cursor and return 0 or an empty collection when nothing is
 * found. Except in getCharacterHistory, an SQLiteException is logged through TTGPUtility.DebugLog
 * and swallowed.
 */
package jp.zalvilio.sengoku.tenkatrigger.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;

public class DatabaseManager {
	/**
	 * The INSERT statements fail when a row with that primary key already exists, while the
	 * REPLACE statements overwrite the row with that item_id. Callers choose between a first-time
	 * write and a repeatable upsert.
	 */
	private final static String INSERT_INFO_HISTORY_STATEMENT = "insert into info_history(item_id) values (?);";
	private final static String INSERT_CHARACTER_STATEMENT = "insert into character(isShowed, item_id) values (?, ?);";
	private final static String REPLACE_CHARACTER_STATEMENT = "replace into character(isShowed, item_id) values (?, ?);";
	private final static String REPLACE_ACHIEVEMENT_STATEMENT = "replace into achievement(item_id) values (?);";
    private final static String TAG = "DatabaseManager";

    /**
     * Created on the first getInstance call; it holds no other state, since every method opens and
     * closes its own connection.
     */
    private static DatabaseManager instance;

    private DatabaseManager(){}

    public static DatabaseManager getInstance(){
    	if(instance == null){
    		instance = new DatabaseManager();
    	}
    	return instance;
    }
/***************************    TUTORIAL     ***************************/
    public void updateUserTutorialCnt(Context context, int tutorialNum) {
        // データベースの準備.
        DatabaseOpenHelper connection = new DatabaseOpenHelper(context, null, null, 0);
        // Each call builds its own helper and writable handle, and the finally block closes it, so
        // no connection outlives a method call.
        SQLiteDatabase db = connection.getWritableDatabase();

        db.beginTransaction();
        try{
        	// REPLACE keyed on _id makes the write repeatable: calling with tutorialNum 3 twice
        	// leaves a single row (3, 1).
        	SQLiteStatement sqlStatement = db.compileStatement("replace into tutorial(_id, flag) values (?, ?);");
        	sqlStatement.bindLong(1, tutorialNum);
        	sqlStatement.bindLong(2, 1);
	        sqlStatement.executeInsert();
	        db.setTransactionSuccessful();
        }catch(SQLiteException e){
            TTGPUtility.DebugLog(TAG, e.getMessage());
        	// The finally block still runs, ending the transaction and closing the database;
        	// because setTransactionSuccessful was not reached, the replace is rolled back.
        	return;
        }finally{
	        db.endTransaction();
            db.close();
        }
    }

    public void revertUserTutorialCnt(Context context, int tutorialNum) {
        // データベースの準備.
        DatabaseOpenHelper connection = new DatabaseOpenHelper(context, null, null, 0);
        SQLiteDatabase db = connection.getWritableDatabase();

        db.beginTransaction();
        try{
        	// This is the same upsert as updateUserTutorialCnt but with flag 0, so
        	// getUserTutorialCnt then returns 0 for that tutorial.
        	SQLiteStatement sqlStatement = db.compileStatement("replace into tutorial(_id, flag) values (?, ?);");
        	sqlStatement.bindLong(1, tutorialNum);
        	sqlStatement.bindLong(2, 0);
	        sqlStatement.executeInsert();
	        db.setTransactionSuccessful();
        }catch(SQLiteException e){
            TTGPUtility.DebugLog(TAG, e.getMessage());
        	return;
        }finally{
	        db.endTransaction();
            db.close();
        }
    }

    public int getUserTutorialCnt(Context context, int tutorialNum) {
        DatabaseOpenHelper connection = new DatabaseOpenHelper(context, null, null, 0);
        SQLiteDatabase db = connection.getWritableDatabase();

        // Stays 0 when no row exists for tutorialNum or the query fails, so a tutorial that was
        // never written reads as flag 0.
        int tutorialCnt = 0;
        Cursor c = null;

        try {
            c = db.rawQuery("select flag from tutorial where _id = " + tutorialNum + ";", null);
            c.moveToFirst();
            int cnt = c.getCount();

            // _id is the primary key, so at most one row comes back. The loop keeps the last value
            // read and is skipped when the count is 0.
            for(int i=0; i<cnt; i++){
            	tutorialCnt = c.getInt(0);
            	c.moveToNext();
            }
        }catch(SQLiteException e){
            TTGPUtility.DebugLog(TAG, e.getMessage());
        }finally{
            if (c != null) {
                c.close();
            }
            db.close();
        }
        return tutorialCnt;
    }
/***************************    ACHIEVEMENT  ***************************/
    public void updateUserAchievementForAll(Context context, List<Integer> performedAchievement){
        // データベースの準備.
        DatabaseOpenHelper connection = new DatabaseOpenHelper(context, null, null, 0);
        SQLiteDatabase db = connection.getWritableDatabase();

        db.beginTransaction();
        try{
        	// Compiled once and rebound for each id. All rows commit together, so one failure
        	// rolls back the whole list, and an empty list writes nothing.
        	SQLiteStatement sqlStatement = db.compileStatement(REPLACE_ACHIEVEMENT_STATEMENT);
        	for(Integer itemId : performedAchievement){
	        	sqlStatement.bindLong(1, itemId);
		        sqlStatement.executeInsert();
        	}
	        db.setTransactionSuccessful();
        }catch(SQLiteException e){
            TTGPUtility.DebugLog(TAG, e.getMessage());
        	return;
        }finally{
	        db.endTransaction();
            db.close();
        }
    }

    public void updateUserAchievement(Context context, int itemId){
        // データベースの準備.
        DatabaseOpenHelper connection = new DatabaseOpenHelper(context, null, null, 0);
        SQLiteDatabase db = connection.getWritableDatabase();

        db.beginTransaction();
        try{
            SQLiteStatement sqlStatement = db.compileStatement(REPLACE_ACHIEVEMENT_STATEMENT);
            sqlStatement.bindLong(1, itemId);
            sqlStatement.executeInsert();
            db.setTransactionSuccessful();
        }catch(SQLiteException e){
            TTGPUtility.DebugLog(TAG, e.getMessage());
            return;
        }finally{
            db.endTransaction();
            db.close();
        }
    }

    public SparseArray<Integer> getUserAchievement(Context context) {
        DatabaseOpenHelper connection = new DatabaseOpenHelper(context, null, null, 0);
        SQLiteDatabase db = connection.getWritableDatabase();

        Cursor c = null;
        // Used as a set: the keys are achievement item_ids and every value is 0, so callers test
        // membership with a key lookup.
        SparseArray<Integer> results = new SparseArray<Integer>();

        try {
            c = db.rawQuery("select * from achievement;", null);
            c.moveToFirst();
            int cnt = c.getCount();

            for(int i=0; i<cnt; i++){
            	// Column 0 is item_id, the only column of the achievement table.
            	results.put(c.getInt(0), 0);
            	c.moveToNext();
            }
        } catch (SQLiteException e) {
            TTGPUtility.DebugLog(TAG, e.getMessage());
        }finally{
            if (c != null) {
                c.close();
            }
            db.close();
        }
        return results;
    }
/***************************    FRIEND_CODE     ***************************/
    public void updateUserFriendCodeCnt(Context context, int userFriendCodeCnt) {
        // データベースの準備.
        DatabaseOpenHelper connection = new DatabaseOpenHelper(context, null, null, 0);
        SQLiteDatabase db = connection.getWritableDatabase();

        try {

            ContentValues values = new ContentValues();
            values.put("friend_code_count", userFriendCodeCnt);
	        // information keeps a single row with _id 0. The code updates first and inserts only
	        // when no row changed, so the first call creates the row. This is not wrapped in a
	        // transaction.
	        int colNum = db.update("information", values, "_id = 0", null);

	        if(colNum == 0){
		        // The insert sets only _id and friend_code_count, leaving the row's other columns
		        // null until their own setters run.
		        String sqlString = "insert into information(_id, friend_code_count) values (?, ?);";
		        db.execSQL(sqlString, new Object[] {0, userFriendCodeCnt});
	        }

        }catch(SQLiteException e){
            TTGPUtility.DebugLog(TAG, e.getMessage());
        	return;
        }finally{
            db.close();
        }
    }

    public int getUserFriendCodeCnt(Context context) {
        DatabaseOpenHelper connection = new DatabaseOpenHelper(context, null, null, 0);
        SQLiteDatabase db = connection.getWritableDatabase();

        Cursor c = null;
        int userFriendCodeCnt = 0;

        try {
            // Reads the same _id 0 row that updateUserFriendCodeCnt and updateUserBattleRank
            // share; returns 0 if that row is absent.
            c = db.rawQuery("select friend_code_count from information where _id = 0;", null);
            c.moveToFirst();
            int cnt = c.getCount();

            for(int i=0; i<cnt; i++){
            	userFriendCodeCnt = c.getInt(0);
            	c.moveToNext();
            }
        } catch (SQLiteException e) {
            TTGPUtility.DebugLog(TAG, e.getMessage());
        }finally{
            if (c != null) {
                c.close();
            }
            db.close();
        }

        return userFriendCodeCnt;
    }

/***************************    BATTLE_RANK     ***************************/
    public void updateUserBattleRank(Context context, int userBattleRank) {
        // データベースの準備.
        DatabaseOpenHelper connection = new DatabaseOpenHelper(context, null, null, 0);
        SQLiteDatabase db = connection.getWritableDatabase();

        try {

            ContentValues values = new ContentValues();
            values.put("battle_rank", userBattleRank);
	        // Uses the same update-then-insert pattern as updateUserFriendCodeCnt on the shared
	        // _id 0 row. For example, updateUserFriendCodeCnt(ctx, 5) inserts the row, and a later
	        // updateUserBattleRank(ctx, 2) updates that same row, so it holds both values.
	        int colNum = db.update("information", values, "_id = 0", null);

	        if(colNum == 0){
		        String sqlString = "insert into information(_id, battle_rank) values (?, ?);";
		        db.execSQL(sqlString, new Object[] {0, userBattleRank});
	        }

        }catch(SQLiteException e){
            TTGPUtility.DebugLog(TAG, e.getMessage());
        	return;
        }finally{
            db.close();
        }
    }

    public int getUserBattleRank(Context context) {
        DatabaseOpenHelper connection = new DatabaseOpenHelper(context, null, null, 0);
        SQLiteDatabase db = connection.getWritableDatabase();

        Cursor c = null;
        int userBattleRank = 0;

        try {
            c = db.rawQuery("select battle_rank from information where _id = 0;", null);
            c.moveToFirst();
            int cnt = c.getCount();

            for(int i=0; i<cnt; i++){
            	userBattleRank = c.getInt(0);
            	c.moveToNext();
            }
        } catch (SQLiteException e) {
            TTGPUtility.DebugLog(TAG, e.getMessage());
        }finally{
            if (c != null) {
                c.close();
            }
            db.close();
        }

        return userBattleRank;
    }
/***************************    CHARACTER HISTORY    ***************************/
    public void insertCharacterHistory(Context context, int isShowed, int characterId) {
        // データベースの準備.
        DatabaseOpenHelper connection = new DatabaseOpenHelper(context, null, null, 0);
        SQLiteDatabase db = connection.getWritableDatabase();

        db.beginTransaction();
        try{
            // Plain insert: if characterId already has a row, the primary-key constraint makes
            // executeInsert throw an SQLiteException subclass. That is logged and rolled back, so
            // the existing isShowed is unchanged; updateCharacterHistory or
            // updateCharacterHistoryForAll change existing rows.
            SQLiteStatement sqlStatement = db.compileStatement(INSERT_CHARACTER_STATEMENT);
            sqlStatement.bindLong(1, isShowed);
            sqlStatement.bindLong(2, characterId);
            sqlStatement.executeInsert();
            db.setTransactionSuccessful();
        }catch(SQLiteException e){
            TTGPUtility.DebugLog(TAG, e.getMessage());
            return;
        }finally{
            db.endTransaction();
            db.close();
        }
    }

    public void updateCharacterHistory(Context context, int isShowed, int characterId) {
        // データベースの準備.
        DatabaseOpenHelper connection = new DatabaseOpenHelper(context, null, null, 0);
        SQLiteDatabase db = connection.getWritableDatabase();

        try {
            ContentValues values = new ContentValues();
            values.put("isShowed", isShowed);

            // Only changes an existing row; if characterId has none, zero rows are affected and
            // nothing is written or logged.
            db.update("character", values, "item_id = " + characterId, null);

        }catch(SQLiteException e){
            TTGPUtility.DebugLog(TAG, e.getMessage());
            return;
        }finally{
            db.close();
        }
    }

    public void updateCharacterHistoryForAll(Context context, List<Integer> performedCharacter){
        // データベースの準備.
        DatabaseOpenHelper connection = new DatabaseOpenHelper(context, null, null, 0);
        SQLiteDatabase db = connection.getWritableDatabase();

        db.beginTransaction();
        try{
            SQLiteStatement sqlStatement = db.compileStatement(REPLACE_CHARACTER_STATEMENT);
            for(Integer itemId : performedCharacter){
                // Every id in the list is stored with isShowed 1, replacing any earlier value, and
                // the whole list commits in one transaction.
                sqlStatement.bindLong(1, 1);
                sqlStatement.bindLong(2, itemId);
                sqlStatement.executeInsert();
            }
            db.setTransactionSuccessful();
        }catch(SQLiteException e){
            TTGPUtility.DebugLog(TAG, e.getMessage());
            return;
        }finally{
            db.endTransaction();
            db.close();
        }
    }

    public SparseArray<Integer> getCharacterHistory(Context context) {
        DatabaseOpenHelper connection = new DatabaseOpenHelper(context, null, null, 0);
        SQLiteDatabase db = connection.getWritableDatabase();

        Cursor c = null;
        SparseArray<Integer> results = new SparseArray<Integer>();

        try {
            c = db.rawQuery("select * from character;", null);
            c.moveToFirst();
            int cnt = c.getCount();

            for(int i=0; i<cnt; i++){
            	// select * returns columns in table order (isShowed, item_id), so column 1 is the
            	// key and column 0 the value. This reader has no catch, so an SQLiteException
            	// reaches the caller after the cursor and database are closed.
            	results.put(c.getInt(1), c.getInt(0));
            	c.moveToNext();
            }
        } finally{
            if (c != null) {
                c.close();
            }
            db.close();
        }

        return results;
    }
/***************************    INFORMATION HISTORY    ***************************/
    public void insertInfoHistory(Context context, int informationId) {
        // データベースの準備.
        DatabaseOpenHelper connection = new DatabaseOpenHelper(context, null, null, 0);
        SQLiteDatabase db = connection.getWritableDatabase();

        db.beginTransaction();
        try{
            // A repeated informationId hits the primary key of info_history and is logged and
            // rolled back, so each id is recorded at most once.
            SQLiteStatement sqlStatement = db.compileStatement(INSERT_INFO_HISTORY_STATEMENT);
            sqlStatement.bindLong(1, informationId);
            sqlStatement.executeInsert();
            db.setTransactionSuccessful();
        }catch(SQLiteException e){
            TTGPUtility.DebugLog(TAG, e.getMessage());
            return;
        }finally{
            db.endTransaction();
            db.close();
        }
    }

    public ArrayList<Integer> getInfoHistory(Context context) {
        DatabaseOpenHelper connection = new DatabaseOpenHelper(context, null, null, 0);
        SQLiteDatabase db = connection.getWritableDatabase();

        Cursor c = null;
        // Empty when the table has no rows or the query fails; entries come in whatever order
        // SQLite returns for select *.
        ArrayList<Integer> results = new ArrayList<Integer>();

        try {
            c = db.rawQuery("select * from info_history;", null);
            c.moveToFirst();
            int cnt = c.getCount();

            for(int i=0; i<cnt; i++){
            	int item = c.getInt(0);
            	results.add(item);
            	c.moveToNext();
            }
        } catch (SQLiteException e) {
            TTGPUtility.DebugLog(TAG, e.getMessage());
        }finally{
            if (c != null) {
                c.close();
            }
            db.close();
        }

        return results;
    }

/***************************    END HISTORY    ***************************/

    public void allClear(Context context) {
        // データベースの準備.
        DatabaseOpenHelper connection = new DatabaseOpenHelper(context, null, null, 0);
        SQLiteDatabase db = connection.getWritableDatabase();

	    try{
		    // Deletes the rows of all five tables but keeps the tables. The deletes are not in a
		    // transaction, so a failure part way leaves the earlier tables already emptied.
		    // Afterwards the readers return their defaults of 0 or empty.
		    db.delete("information", null, null);
		    db.delete("tutorial", null, null);
		    db.delete("achievement", null, null);
		    db.delete("character", null, null);
		    db.delete("info_history", null, null);
	    }catch(SQLiteException e){
	            TTGPUtility.DebugLog(TAG, e.getMessage());
		    return;
	    }finally{
		    db.close();
	    }
    }
}

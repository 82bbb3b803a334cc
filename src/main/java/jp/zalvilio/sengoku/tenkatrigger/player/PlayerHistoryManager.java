/*
 * Records which characters have appeared by choosing, through DatabaseManager, between updating
 * and inserting a history row. The choice depends on a static cached map that only
 * getAlreadyCharacterDictionary refreshes from the database. That method must therefore run before
 * setAlreadyCharacterDictionary, or the insert-or-update decision rests on stale or empty data.
 */
package jp.zalvilio.sengoku.tenkatrigger.player;

import android.content.Context;
import android.util.SparseArray;

import jp.zalvilio.sengoku.tenkatrigger.database.DatabaseManager;

public class PlayerHistoryManager {

	private static PlayerHistoryManager instance;
	/**
	 * 開始時に取得した登場済キャラマップ
	 */
	private static SparseArray<Integer> alreadyCharacterDictionary = new SparseArray<Integer>();
	
	private PlayerHistoryManager(){}
	
	public static PlayerHistoryManager getInstance(){
		if(instance == null){
			instance = new PlayerHistoryManager();
		}
		return instance;
	}
	
	public void setAlreadyCharacterDictionary(Context con,int result,int characterid){

		DatabaseManager databasemgr = DatabaseManager.getInstance();
		
		// The cached map is not changed here, so a character inserted now still counts as absent
		// until the next reload.
		if(alreadyCharacterDictionary.indexOfKey(characterid) >= 0){
			
			//アップデート
			databasemgr.updateCharacterHistory(con,result,characterid);
			
		}else{
			
			//インサート
			databasemgr.insertCharacterHistory(con,result,characterid);
		}
	}
	
	/**
	 * 登場キャラ履歴取得
	 */
	public SparseArray<Integer> getAlreadyCharacterDictionary(Context con){
		DatabaseManager databasemgr = DatabaseManager.getInstance();
		alreadyCharacterDictionary.clear();
		// The static field now points to the database's map; the clear above emptied the previous
		// object, so any caller still holding that earlier return value now sees it empty.
		alreadyCharacterDictionary = databasemgr.getCharacterHistory(con);
		return alreadyCharacterDictionary;
	}
	
}

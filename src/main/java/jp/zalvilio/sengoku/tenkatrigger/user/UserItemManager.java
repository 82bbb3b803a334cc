/*
 * Keeps the user's item counts in a SparseArray keyed by item ID inside a lazily created
 * singleton. setUserItemValue replaces the whole map from server data, while the single-item
 * setters overwrite one key each. The getters read fixed keys 1 through 4 and return 0 or an empty
 * string when the map has no entries at all.
 */
package jp.zalvilio.sengoku.tenkatrigger.user;

import android.util.SparseArray;

import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.model.UserItemInfo;

/**
 * ユーザ所持アイテムの数を管理するクラス。
 */
public class UserItemManager {

	private static final boolean IS_LOG = false;

	private final static String TAG = "UserItemManager";
	private static UserItemManager instance;


	/**
	 * Static, and created by the constructor, which getInstance runs once.
	 */
	private static SparseArray<Integer> userItemDictionary;

	private UserItemManager(){

		userItemDictionary = new SparseArray< Integer>();

	}

	public static UserItemManager getInstance(){

		if( instance==null ){
			instance = new UserItemManager();
		}

		return instance;

	}

	public boolean isDataEnabled(){

		boolean isAvailable = userItemDictionary!=null;

		return isAvailable;

	}

	public int getUserItemDictionarySize(){

		return userItemDictionary.size();

	}

	/**
	 * 所持アイテムが空でなければ、内容を置き換える
	 * @param value
	 */
	public void setUserItemValue( UserItemInfo value ){

		// A null or empty item list leaves the current counts unchanged instead of clearing them.
		if( value.getItems() != null  ){

			if( value.getItems().size() != 0 ){

				userItemDictionary.clear();
				TTGPUtility.convMapToArray( value.getItems() , userItemDictionary );

			}

		}

	}

	public void setUserItem( int key, int value ){

		userItemDictionary.put(key, value);

	}

	/**
	 * 指定アイテムの所持数を返す
	 * @param key
	 */
	public int getUserItemStock( int key ){

		// A key that is not present gives 0.
		return userItemDictionary.get( key, 0 );

	}

	/**
	 * 札の所持数（アイテムID 1 と 4 の合計）を返す
	 */
	public int getFuda(){

		int num=0;

		if( userItemDictionary.size() == 0 ){
			num = 0;
		}else{
			// Each key is added only if present: for example, key 1 holding 3 and no key 4 gives
			// 3.
			if( userItemDictionary.indexOfKey( 1 ) >= 0 ){
				num += userItemDictionary.get( 1 );
			}
			if( userItemDictionary.indexOfKey( 4 ) >= 0 ){
				num += userItemDictionary.get( 4 );
			}
		}

		return num;

	}

	public void setCoin( int num ){

		userItemDictionary.put(2, num);

	}

	public int getCoin(){

		int num;

		if( userItemDictionary.size() == 0 ){
			num = 0;
		}else{
			num =  userItemDictionary.get(2);
		}

		return num;

	}

	public String getCoinForString(){

		String num;

		if( userItemDictionary.size() == 0 ){
			num = "";
		}else{
			num =  Integer.toString( userItemDictionary.get(2) )  ;
		}

		return num;

	}

	public int getHeartKey(){

		int num;

		if( userItemDictionary.size() == 0 ){
			num = 0;
		}else{
			num =  userItemDictionary.get(3);
		}

		return num;

	}

	public int getUserItemByItemId( int itemId ){

		int count;

		if( userItemDictionary.size() == 0 ){
			count = 0;
		}else{
			// Item ID 1 is reported as the sum of IDs 1 and 4 through getFuda; other IDs fall back
			// to 0 when absent.
			if( itemId == 1 ){
				count = getFuda();
			}else{
				count = userItemDictionary.get( itemId, 0 );
			}
		}

		return count;

	}

	public void setFuda( int num ){

		userItemDictionary.put(1, num);

	}

}

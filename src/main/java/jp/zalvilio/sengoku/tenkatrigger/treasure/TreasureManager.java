package jp.zalvilio.sengoku.tenkatrigger.treasure;

import android.util.SparseArray;

public class TreasureManager {

	private static TreasureManager instance=new TreasureManager();

	private SparseArray<Integer> dictionary;

	private TreasureManager(){

		dictionary = new SparseArray<Integer>();

	}

	public static TreasureManager getInstance(){

		return instance;

	}

	/**
	 * set values
	 * @param value -> array of exist treasure
	 */
	public void setDictionary( SparseArray<Integer> value ){

		// A different old map is emptied before the field switches to the caller's map. The caller's
		// object is stored as is, not copied.
		if( dictionary != null && dictionary != value ){
			dictionary.clear();
		}
		dictionary = value;

	}

	public boolean isDataEnabled(){

		boolean isAvailable = dictionary!=null;

		return isAvailable;

	}

	public SparseArray<Integer > getUserTreasure(){

		return dictionary;

	}

	/**
	 * Counts entries whose value is not zero. For example, {10:2, 11:0, 12:1} gives 2.
	 */
	public int getPlayerTreasureNum(){

		int num = dictionary.size();

		int user = 0;

		for( int i=0;i<num;i++ ){

			int count = dictionary.valueAt(i);

			if( count != 0 ){
				user++;
			}

		}

		return user;

	}


}

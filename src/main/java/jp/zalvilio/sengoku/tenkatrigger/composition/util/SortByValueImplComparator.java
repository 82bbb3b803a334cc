/*
 * Orders Item objects by ascending getValue(), comparing with < rather than subtracting so extreme
 * int values cannot overflow the result.
 */
package jp.zalvilio.sengoku.tenkatrigger.composition.util;

import java.util.Comparator;

import jp.zalvilio.sengoku.tenkatrigger.data.Item;

/**
 * 値でソートさせる為のクラス
 *
 */
public class SortByValueImplComparator implements Comparator<Item>{

	@Override
	public int compare(Item obj1, Item obj2) {
		
		int num_a = obj1.getValue();
		int num_b = obj2.getValue();
		
		return (num_b<num_a)? 1 : (num_a<num_b)? -1 : 0;
		
	}


}

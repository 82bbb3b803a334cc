/*
 * Orders CharacterItem objects by ascending item id.
 */
package jp.zalvilio.sengoku.tenkatrigger.util;

import java.util.Comparator;

import jp.zalvilio.sengoku.tenkatrigger.data.CharacterItem;

public class SortByItemIdImplComparator implements Comparator<CharacterItem> {

	/**
	 * Smaller ids come first: 3 against 7 returns -1, equal ids return 0, and avoiding subtraction
	 * rules out overflow.
	 */
	@Override
	public int compare(CharacterItem lhs, CharacterItem rhs) {

		// in_item_idを渡す
		int idLhs = lhs.getItem_id();
		int idRhs = rhs.getItem_id();

		// 同じ値は同順
		if (idLhs == idRhs) {
			return 0;
		}

		// 値が小さいほうが上へ
		return (idRhs < idLhs) ? 1 : -1;
	}

}

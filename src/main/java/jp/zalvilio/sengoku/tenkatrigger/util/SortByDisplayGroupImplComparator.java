/*
 * Orders CharacterItem objects by ascending display group.
 */
package jp.zalvilio.sengoku.tenkatrigger.util;

import java.util.Comparator;

import jp.zalvilio.sengoku.tenkatrigger.data.CharacterItem;

public class SortByDisplayGroupImplComparator implements Comparator<CharacterItem> {

	/**
	 * Comparing instead of subtracting cannot overflow, so even Integer.MIN_VALUE against
	 * MAX_VALUE sorts right; equal groups return 0.
	 */
	@Override
	public int compare(CharacterItem lhs, CharacterItem rhs) {

		// 表示グループを渡す
		int idLhs = lhs.getDisplay_group();
		int idRhs = rhs.getDisplay_group();

		// 同じ値は同順
		if (idLhs == idRhs) {
			return 0;
		}

		// 値が小さいほうが上へ
		return (idRhs < idLhs) ? 1 : -1;
	}
}

/*
 * Orders shop items by price, parsed as an integer, from lowest to highest, and breaks price ties
 * by ascending item id; only equal price and id compare as 0.
 */
package jp.zalvilio.sengoku.tenkatrigger.shop;

import java.util.Comparator;

import jp.zalvilio.sengoku.tenkatrigger.data.ShopItem;

/**
 * @class	ShopItemImplComparator
 * @desc	レコードのソートクラス
 */
public class ShopItemImplComparator implements Comparator<ShopItem> {
	@Override
	public int compare(ShopItem lhs, ShopItem rhs) {
		int		ret = 1;
		// A price that is not an integer string makes Integer.parseInt throw
		// NumberFormatException.
		int		idLhs = Integer.parseInt(lhs.getPrice());
		int		idRhs = Integer.parseInt(rhs.getPrice());

		if (idLhs < idRhs) {
			ret = -1;
		} else if (idLhs == idRhs) {
			idLhs = lhs.getItem_id();
			idRhs = rhs.getItem_id();
			if (idLhs < idRhs) {
				ret = -1;
			} else if (idLhs == idRhs) {
				ret = 0;
			}
		}

		return ret;
	}

}

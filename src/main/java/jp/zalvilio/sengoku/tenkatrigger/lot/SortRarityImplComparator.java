/*
 * Orders character ids by rarity, highest first. On every comparison it fetches each id's master
 * CharacterItem through MasterItemManager with the stored context and logs both rarities.
 */
package jp.zalvilio.sengoku.tenkatrigger.lot;

import android.content.Context;

import java.util.Comparator;

import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.data.MasterItemManager;

public class SortRarityImplComparator implements Comparator<Integer> {
    private static final String TAG = "SortRarityImplComparator";
    private final Context context;

    SortRarityImplComparator(Context _context) {
        context = _context;
    }

    @Override
    public int compare(Integer lhs, Integer rhs) {
        int l = MasterItemManager.getCharacter(context, lhs).getRarity();
        int r = MasterItemManager.getCharacter(context, rhs).getRarity();
        TTGPUtility.DebugLog(TAG, "lhs:" + l + " rhs:" + r);

        // The r <= l branch only sees unequal values. Ids with rarities 4 and 2 therefore give -1,
        // which keeps the higher rarity first.
        return r == l ? 0 : r <= l ? -1 : 1;
    }
}

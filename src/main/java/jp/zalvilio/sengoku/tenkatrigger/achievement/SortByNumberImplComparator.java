/*
 * Orders achievement items by ascending number, using Integer.compare so that subtracting large
 * values cannot overflow.
 */
package jp.zalvilio.sengoku.tenkatrigger.achievement;

import java.util.Comparator;

import jp.zalvilio.sengoku.tenkatrigger.data.AchievementItem;

public class SortByNumberImplComparator implements Comparator<AchievementItem> {
    
    // 番号の昇順で比較
    public int compare(AchievementItem lhs, AchievementItem rhs) {
        int hpLhs = lhs.getNumber();
        int hpRhs = rhs.getNumber();
        return Integer.compare(hpLhs, hpRhs);
    }
}

/*
 * Orders CharacterItems by rarity, highest first. A left rarity of 5 against a right rarity of 3
 * returns -1, and equal rarities return 0.
 */
package jp.zalvilio.sengoku.tenkatrigger.lot;

import java.util.Comparator;

import jp.zalvilio.sengoku.tenkatrigger.data.CharacterItem;

public class SortByRarityCharacterItem implements Comparator<CharacterItem> {
    @Override
    public int compare(CharacterItem left, CharacterItem right) {
        int l = left.getRarity();
        int r = right.getRarity();
        return r == l ? 0 : r < l ? -1 : 1;
    }
}

/*
 * Orders CharacterDataForList entries by one numeric field chosen by type, ascending for
 * NORMAL_SORT and descending for REVERSE_SORT, breaking ties by name. Field and direction are
 * fixed at construction.
 */
package jp.zalvilio.sengoku.tenkatrigger.charactercollection.util;

import java.util.Comparator;

import jp.zalvilio.sengoku.tenkatrigger.charactercollection.CharacterDataForList;

public class MyComparator implements Comparator<CharacterDataForList> {
    private final int type;
    private final int sort;
    public static final int NORMAL_SORT = 0;
    public static final int REVERSE_SORT = 1;
    /**
     * Type codes select the compared field; SORT_BY_HP shares the value 1 with REVERSE_SORT, but
     * the two are read from separate parameters.
     */
    public static final int SORT_BY_HP = 1;
    public static final int SORT_BY_LEVEL = 2;
    public static final int SORT_BY_RARITY = 3;
    public static final int SORT_BY_TENSION = 4;
    public static final int SORT_BY_TYPE = 5;

    public MyComparator(int type, int sort) {
        this.type = type;
        this.sort = sort;
    }
    @Override
    public int compare(final CharacterDataForList lhs, final CharacterDataForList rhs) {
    	int re = 1;
    	int tLhs = 0;
    	int tRhs = 0;
        // An unknown type leaves both values at 0, so entries are ordered by name alone.
        switch (type) {
        case SORT_BY_HP:
            tLhs = lhs.getHp();
            tRhs = rhs.getHp();
            break;
        case SORT_BY_LEVEL:
            tLhs = lhs.getLevel();
            tRhs = rhs.getLevel();
            break;
        case SORT_BY_RARITY:
            tLhs = lhs.getRarity();
            tRhs = rhs.getRarity();
            break;
        case SORT_BY_TENSION:
            tLhs = lhs.getTension();
            tRhs = rhs.getTension();
            break;
        case SORT_BY_TYPE:
            tLhs = lhs.getType();
            tRhs = rhs.getType();
            break;
        }
        
        if(tLhs == tRhs) {
        	final String nameLhs = lhs.getName();
            final String nameRhs = rhs.getName();
            // Equal values fall back to String.compareTo on names, e.g. equal levels put "A"
            // before "B".
            re = nameLhs.compareTo(nameRhs);
        } else {
        	// The result starts at 1. NORMAL_SORT returns -1 when lhs is smaller, giving ascending
        	// order: HP 10 against 20 gives -1. REVERSE_SORT returns -1 when lhs is larger. Any
        	// other sort value returns -1 whenever the values differ.
        	switch (sort) {
                case NORMAL_SORT :
                	if (tRhs >= tLhs) {
                		re = -1;
                	}
                	break;
                case REVERSE_SORT :
                    if (tRhs < tLhs) {
                        re = -1;
                    }
                    break;
                default :
                    re = -1;
                    break;
            }
        }
        return re;
    }
}

/*
 * Keeps one shared CompositionRateItem and answers, for a level from 1 to 19, the matching rate or
 * coin value from it. Callers obtain the single instance with getInstance, install the data with
 * setCompositionRateItem, and then query getRate or getCoin; until an item is installed both
 * queries return 0. Each query logs the level it received through TTGPUtility.DebugLog, and also
 * the value it returns when an item is installed.
 */
package jp.zalvilio.sengoku.tenkatrigger.composition.model;

import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;

public class CompositionRateManager {
    private static final String TAG = "CompositionRateManager";
    
    /**
     * Created lazily by the first getInstance call and reused by every later call.
     */
    private static CompositionRateManager	instance = null;
    /**
     * Current rate table; null until setCompositionRateItem is called and replaced wholesale by
     * each later call, so setting null again makes every query return 0.
     */
    private CompositionRateItem item;
    
    /**
     * Private so that instances come only from getInstance.
     */
    private CompositionRateManager() {
        //処理なし
    }
    
    /**
     * インスタンス取得
     * 
     * @return インスタンス
     */
    public static CompositionRateManager getInstance() {
        if ( instance == null) {
            instance = new CompositionRateManager();
        }
        
        return instance;
    }
    
    public void setCompositionRateItem(CompositionRateItem item) {
        this.item = item;
    }
    
    /**
     * レート取得
     * @param level レベル
     * @return int レート
     */
    public int getRate(int level) {
        // Stays 0 when the level matches no case, so levels below 1 or above 19, such as 0 or 20,
        // yield 0 rather than an error.
        int rate = 0;

        TTGPUtility.DebugLog(TAG, "level : "+level);

        // With no table installed the method returns 0 before the switch and skips the second log
        // line.
        if(item == null) {
            return 0;
        }

        // Level n selects rate_n directly; for example level 7 returns item.getRate_7().
        switch(level) {
        case 1:
            rate = item.getRate_1();
            break;
        case 2:
            rate = item.getRate_2();
            break;
        case 3:
            rate = item.getRate_3();
            break;
        case 4:
            rate = item.getRate_4();
            break;
        case 5:
            rate = item.getRate_5();
            break;
        case 6:
            rate = item.getRate_6();
            break;
        case 7:
            rate = item.getRate_7();
            break;
        case 8:
            rate = item.getRate_8();
            break;
        case 9:
            rate = item.getRate_9();
            break;
        case 10:
            rate = item.getRate_10();
            break;
        case 11:
            rate = item.getRate_11();
            break;
        case 12:
            rate = item.getRate_12();
            break;
        case 13:
            rate = item.getRate_13();
            break;
        case 14:
            rate = item.getRate_14();
            break;
        case 15:
            rate = item.getRate_15();
            break;
        case 16:
            rate = item.getRate_16();
            break;
        case 17:
            rate = item.getRate_17();
            break;
        case 18:
            rate = item.getRate_18();
            break;
        case 19:
            rate = item.getRate_19();
            break;
        }

        TTGPUtility.DebugLog(TAG, "rate : "+rate);

        return rate;
    }

    /**
     * コイン取得
     * @param level レベル
     * @return int コイン
     */
    public int getCoin(int level) {
        // As in getRate, an unmatched level leaves 0, so a coin requirement of 0 is reported for
        // levels outside 1 to 19.
        int coin = 0;

        TTGPUtility.DebugLog(TAG, "level : "+level);

        if(item == null) {
            return 0;
        }

        // Level n selects coin_n, the coin field paired with rate_n in the same item.
        switch(level) {
        case 1:
            coin = item.getCoin_1();
            break;
        case 2:
            coin = item.getCoin_2();
            break;
        case 3:
            coin = item.getCoin_3();
            break;
        case 4:
            coin = item.getCoin_4();
            break;
        case 5:
            coin = item.getCoin_5();
            break;
        case 6:
            coin = item.getCoin_6();
            break;
        case 7:
            coin = item.getCoin_7();
            break;
        case 8:
            coin = item.getCoin_8();
            break;
        case 9:
            coin = item.getCoin_9();
            break;
        case 10:
            coin = item.getCoin_10();
            break;
        case 11:
            coin = item.getCoin_11();
            break;
        case 12:
            coin = item.getCoin_12();
            break;
        case 13:
            coin = item.getCoin_13();
            break;
        case 14:
            coin = item.getCoin_14();
            break;
        case 15:
            coin = item.getCoin_15();
            break;
        case 16:
            coin = item.getCoin_16();
            break;
        case 17:
            coin = item.getCoin_17();
            break;
        case 18:
            coin = item.getCoin_18();
            break;
        case 19:
            coin = item.getCoin_19();
            break;
        }

        TTGPUtility.DebugLog(TAG, "coin : "+coin);

        return coin;
    }

}

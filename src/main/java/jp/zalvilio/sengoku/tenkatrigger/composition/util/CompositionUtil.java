/*
 * Gathers the static checks and helpers used around character composition: building the
 * confirmation text with its success percentage, formatting stock counts, creating the item that
 * stands for 万能軍師くん, and deciding whether a character may be used. The character checks combine
 * the coin requirement from CompositionRateManager, the character's level and stock from
 * PlayerManager, and two party lists. One is the player state's three characters, tested only
 * while EventLogManager reports a battle; the other is BattleSortieManager's selected ids, tested
 * only while that manager reports a battle. getDisableDialogId runs the same kinds of tests in the
 * same order but returns a number for the first failing test instead of a boolean.
 */
package jp.zalvilio.sengoku.tenkatrigger.composition.util;

import android.content.Context;

import jp.zalvilio.sengoku.tenkatrigger.battlereport.model.EventLogManager;
import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.composition.model.CompositionRateManager;
import jp.zalvilio.sengoku.tenkatrigger.data.Item;
import jp.zalvilio.sengoku.tenkatrigger.data.MasterItemManager;
import jp.zalvilio.sengoku.tenkatrigger.model.Player;
import jp.zalvilio.sengoku.tenkatrigger.online.util.BattleSortieManager;
import jp.zalvilio.sengoku.tenkatrigger.player.PlayerManager;
import jp.zalvilio.sengoku.tenkatrigger.user.UserItemManager;

public class CompositionUtil {
    private static final String TAG = "CompositionUtil";

    /**
     * Manager instances are looked up once when the class is initialized and then reused by every
     * static method.
     */
    private static final CompositionRateManager compRateManager = CompositionRateManager.getInstance();
    private static UserItemManager userItemManager = UserItemManager.getInstance();
    private static PlayerManager playerManager = PlayerManager.getInstance();
    private static BattleSortieManager battleSortieManager = BattleSortieManager.getInstance();
    private static EventLogManager logManager = EventLogManager.getInstance();

    private static final String GUNSHI_NAME = "万能軍師くん";
    private static final String GUNSHI_COMMENT = "あらゆる武将と100%継承が行える";

    /**
     * Id of 万能軍師くん; this class compares it with both item ids and character ids, and the item
     * built by getGunshiItem carries it.
     */
    public static final int BAN_NO_GUNSHI_ID = 27112;
    /**
     * Item ids of the secret books; each maps to a fixed bonus in getDrawerString, and the ids do
     * not follow the bonus order, for example id 15 gives 100 while id 16 gives 40.
     */
    private static final int HIDENSHO_010_ID = 10;
    private static final int HIDENSHO_020_ID = 11;
    private static final int HIDENSHO_030_ID = 12;
    private static final int HIDENSHO_040_ID = 16;
    private static final int HIDENSHO_050_ID = 17;
    private static final int HIDENSHO_070_ID = 18;
    private static final int HIDENSHO_080_ID = 19;
    private static final int HIDENSHO_090_ID = 20;
    private static final int HIDENSHO_100_ID = 15;


    public static String getDrawerString(
            Context context, int mainChara, int mainLevel, int subItemId) {
        StringBuilder sb = new StringBuilder();

        // With 万能軍師くん the text always states 100% and does not consult the rate table; mainLevel
        // is not used on this path.
        if (subItemId == BAN_NO_GUNSHI_ID) {//万能軍師くんの場合
            sb.append("万能軍師くんを使います。\n");
            sb.append(MasterItemManager.getCharacter(
                    context, mainChara).getName());
            sb.append("を確率100%で継承します。\n");
            sb.append("使用すると万能軍師くんを1枚失います。\n");
            sb.append("よろしいですか？");
        } else {
            int hidenshoRate = 0;
            // An id not listed leaves the bonus at 0, so the displayed percentage is the level's
            // base rate alone.
            switch (subItemId) {//秘伝書の場合
                case HIDENSHO_010_ID:
                    hidenshoRate = 10;
                    break;
                case HIDENSHO_020_ID:
                    hidenshoRate = 20;
                    break;
                case HIDENSHO_030_ID:
                    hidenshoRate = 30;
                    break;
                case HIDENSHO_040_ID:
                    hidenshoRate = 40;
                    break;
                case HIDENSHO_050_ID:
                    hidenshoRate = 50;
                    break;
                case HIDENSHO_070_ID:
                    hidenshoRate = 70;
                    break;
                case HIDENSHO_080_ID:
                    hidenshoRate = 80;
                    break;
                case HIDENSHO_090_ID:
                    hidenshoRate = 90;
                    break;
                case HIDENSHO_100_ID:
                    hidenshoRate = 100;
                    break;
            }

            // Base rate for the main character's level; 0 when no rate table is installed or the
            // level is outside 1 to 19.
            int baseRate = compRateManager.getRate(mainLevel);
            int totalRate = baseRate + hidenshoRate;

            // Caps the sum for display: a base of 60 plus the 50 bonus of HIDENSHO_050_ID gives
            // 110, shown as 100%.
            if (totalRate > 100) {
                totalRate = 100;
            }

            sb.append("継承を開始します。\n");
            sb.append("【");
            sb.append(MasterItemManager.getCharacter(
                    context, mainChara).getName());
            sb.append("】を確率");
            sb.append(totalRate);
            sb.append("%で継承します。\n");
            sb.append("成功しても失敗しても\n武将を１枚消費します\n");
            sb.append("よろしいですか？");
        }

        return sb.toString();
    }

    /**
     * Appends the counter suffix, so 5 becomes "5個"; negative values are formatted as given.
     */
    public static String getStockString(int stock) {
        return String.valueOf(stock) + "個";
    }

    /**
     * Builds a new Item on every call with the fixed name, comment, icon file and
     * BAN_NO_GUNSHI_ID, so list code can show 万能軍師くん alongside owned items.
     */
    public static Item getGunshiItem() {
        Item item = new Item();
        item.setName(GUNSHI_NAME);
        item.setComment(GUNSHI_COMMENT);
        item.setImage("ic_gunshi01.png");
        item.setItem_id(BAN_NO_GUNSHI_ID);

        return item;
    }

    /**
     * 継承可能かどうかの判定
     * @param cId Character ID
     * @return 継承可能ならtrue
     */
    public static boolean isCompositionEnabledInDetail(int cId) {
        //ユーザー情報を取得
        int sortie[] = new int[3];
        // Applies the same party tests as isCompositionEnabled(int, int) but without the coin and
        // stock checks, so the result depends only on whether cId is in a party during a battle.
        sortie[0] = playerManager.getPlayerValue().getPlayerState().getCharacter_1();
        sortie[1] = playerManager.getPlayerValue().getPlayerState().getCharacter_2();
        sortie[2] = playerManager.getPlayerValue().getPlayerState().getCharacter_3();
        int battleSortie[] = battleSortieManager.getSelectedCharacterIds();

        //出陣中は継承できない
        if(logManager.nowBattle()) {
            for(int i = 0; i < 3; i++) {
                if(cId == sortie[i]) {
                    return false;
                }
            }
        }

        if(battleSortieManager.nowBattle()) {
            // Only indices 1 to 3 of the selected id array are compared here, so the array must
            // hold at least four entries.
            for(int i = 1; i < 4; i++) {
                if(cId == battleSortie[i]) return false;
            }
        }

        return true;
    }

    /**
     * 継承可能かどうかの判定
     * @param cId Character ID
     * @return 継承可能ならtrue
     */
    public static boolean isCompositionEnabled(int cId) {
        // Passes -1 as hId, which is neither 0 nor positive, so neither stock rule applies and a
        // stock of 0 does not block the result.
        return isCompositionEnabled(cId, -1);
    }

    /**
     * 継承可能かどうかの判定
     * @param cId Character ID
     * @param hId 選択中の秘伝書・軍師くんのID
     * @return 継承可能ならtrue
     */
    public static boolean isCompositionEnabled(int cId, int hId) {
        int coin = userItemManager.getCoin();
        // cId must be a key of the character map, since the looked-up value is dereferenced
        // directly; both level and stock come from it.
        int level = playerManager.getCharacterMap().get(cId).getLevel();
        int stock = playerManager.getCharacterMap().get(cId).getStock();
        TTGPUtility.DebugLog(TAG, "cId:"+cId+" coin:"+coin+" level:"+level+" stock:"+stock);

        //ユーザー情報を取得
        int sortie[] = new int[3];
        sortie[0] = playerManager.getPlayerValue().getPlayerState().getCharacter_1();
        sortie[1] = playerManager.getPlayerValue().getPlayerState().getCharacter_2();
        sortie[2] = playerManager.getPlayerValue().getPlayerState().getCharacter_3();
        int battleSortie[] = battleSortieManager.getSelectedCharacterIds();

        TTGPUtility.DebugLog(TAG, "sortie[0]:"+sortie[0]+" sortie[1]:"+sortie[1]+" sortie[2]:"+sortie[2]);
        TTGPUtility.DebugLog(TAG, "battle[0]:"+battleSortie[1]+" battle[1]:"+battleSortie[2]+" battle[2]:"+battleSortie[3]);
        TTGPUtility.DebugLog(TAG, "cId:"+cId+" hId:"+hId);
        //コインが要求分に満たない
        if(coin < compRateManager.getCoin(level)) {
            TTGPUtility.DebugLog(TAG, "coin < requirement");
            return false;
        }
        //出陣中は継承できない
        if(logManager.nowBattle()) {
            for(int i = 0; i < 3; i++) {
                if(cId == sortie[i]) return false;
            }
        }

        if(battleSortieManager.nowBattle()) {
            for(int i = 1; i < 4; i++) {
                if(cId == battleSortie[i]) return false;
            }
        }
        //軍師くん以外が選択されていて所持数が０
        if(hId > 0 && stock < 1 && hId != BAN_NO_GUNSHI_ID) {
            return false;
        }
        //未選択で所持数が０
        else if(hId == 0 && stock < 1) {
            return false;
        }

        return true;
    }

    /**
     * Returns 0 when every test passes, otherwise the code of the first failing test in this
     * order: 9 for too few coins, 13 for the player-state party during a logged battle, 15 for the
     * battle selection, 10 for stock below 1.
     */
    public static int getDisableDialogId(int cId, int hId) {
        int coin = userItemManager.getCoin();
        int level = playerManager.getCharacterMap().get(cId).getLevel();
        int stock = playerManager.getCharacterMap().get(cId).getStock();
        //ユーザー情報を取得
        int sortie[] = new int[3];
        sortie[0] = playerManager.getPlayerValue().getPlayerState().getCharacter_1();
        sortie[1] = playerManager.getPlayerValue().getPlayerState().getCharacter_2();
        sortie[2] = playerManager.getPlayerValue().getPlayerState().getCharacter_3();
        int battleSortie[] = battleSortieManager.getSelectedCharacterIds();
        //コインが要求分に満たない
        if(coin < compRateManager.getCoin(level)) {
            return 9;
        }
        //出陣中は継承できない
        if(logManager.nowBattle()) {
            for(int i = 0; i < 3; i++) {
                if(cId == sortie[i]) return 13;
            }
        }

        if(battleSortieManager.nowBattle()) {
            // Here all four entries from index 0 are compared, so the selected id array needs at
            // least four entries.
            for(int i = 0; i < 4; i++) {
                if(cId == battleSortie[i]) return 15;
            }
        }
        //所持数が０で軍師くんが選択されていない
        if(stock < 1 && hId != BAN_NO_GUNSHI_ID) {
            return 10;
        }

        return 0;
    }

    /**
     * 軍師君の継承が可能かの判定
     * @return 継承可能ならtrue
     */
    public static boolean isCompositGunshiEnabled() {
        boolean	ret = false;


        // The do-while(false) block lets each failed test break out with ret still false; reaching
        // the end sets it to true.
        do {
            // 軍師選択時は無効
            if (playerManager.isGunshiSelected()) {
                break;
            }

            // パーティ配列を取得
            int[] chara;
            // Uses the changed party ids when PlayerManager reports a change, otherwise the
            // selected ones; in both arrays index 0 is not compared below.
            if (playerManager.isCharacterChanged()) {
                chara = playerManager.getChangedCharacterIds();
            } else {
                chara = playerManager.getSelectedCharacterIds();
            }

            // パーティの武将に自身が含まれていたら無効
            if ((BAN_NO_GUNSHI_ID == chara[1])
                    || (BAN_NO_GUNSHI_ID == chara[2])
                    || (BAN_NO_GUNSHI_ID == chara[3])) {
                break;
            }

            // 対戦用の選択武将に含まれていたら無効
            int[] battleSortie = battleSortieManager.getSelectedCharacterIds();
            // Every entry of the battle selection is compared, regardless of whether a battle is
            // running, and a match returns false directly, which gives the same result as
            // breaking.
            for (int id : battleSortie) {
                if (id == BAN_NO_GUNSHI_ID) {
                    return false;
                }
            }
            ret = true;
        } while (false);
        return ret;
    }

    /**
     * 継承機能用判定
     * @param chara_id キャラクターID
     * @return true=軍師くん, false=その他キャラ
     */
    public static final boolean isGunshikun(int chara_id) {
        // True only for BAN_NO_GUNSHI_ID, letting callers recognise 万能軍師くん among character ids.
        return (chara_id == BAN_NO_GUNSHI_ID);
    }

}

/*
 * Static helpers that build the entries of the lot list and derive their texts, costs and dialog
 * ids. getLotItemList and getTutorialLotItemList combine entries from getCountryBukeData and
 * getNormalBukeDataByType; the full list also gets the enabled item and event lots from
 * MasterItemManager, and both lists are then reversed. Title and message helpers pick their text
 * by lot id range. isItemEnough and getDisableLotDialogId check and report the cost held in
 * use_item and use_num.
 */
package jp.zalvilio.sengoku.tenkatrigger.lot;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;

import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.data.CountryItem;
import jp.zalvilio.sengoku.tenkatrigger.data.EventLotItem;
import jp.zalvilio.sengoku.tenkatrigger.data.MasterItemManager;
import jp.zalvilio.sengoku.tenkatrigger.player.PlayerManager;
import jp.zalvilio.sengoku.tenkatrigger.user.UserItemManager;

public class LotUtil {
    static final private String TAG = "LotUtil";

    /**
     * Throwing keeps the class from being instantiated, even through reflection.
     */
    private LotUtil() {
        throw new AssertionError();
    }

    /**
     * 抽選タイトル文言を取得
     *
     */
    public static String getLotTitle(EventLotItem item) {
        // This empty title is returned when no branch sets one, for example for a built-in lot
        // whose use_num is neither 1 nor 10, such as the ten-draw (100 coins) or the 100-draw
        // (1000 coins).
        String title = "";

        // 抽選IDとItemIDを取得
        int itemId = item.getItem_id();
        // The checks run in order and use strict comparisons: 20001 to 69999 is an event lot named
        // through item_id, 70001 and above is an item lot, and exactly 3 is a country lot named
        // from LOT_CREST_NAME by country_id. Everything else, including 20000 and 70000, is titled
        // by use_num.
        int lotId = item.getLot_id();

        // イベント抽選
        if (LotConsts.THRESHOLD_EVENT_LOT_ID < lotId &&
            lotId < LotConsts.THRESHOLD_ITEM_LOT_ID) {

            // タイトル名のセット
            title = MasterItemManager.getEventLotItem(itemId).getName();
        } else if (LotConsts.THRESHOLD_ITEM_LOT_ID < lotId) {

            // タイトル名のセット
            title = MasterItemManager.getItemLotItem(item.getItem_id()).getName();
        } else if (lotId == LotConsts.LOT_TYPE_COUNTRY_ID) {

            // タイトル名のセット
            title = LotConsts.LOT_CREST_NAME[item.getCountry_id()];
        } else {

            // 超弩級11連くじ
            if (item.getUse_num() == 10) {
                // This branch checks only use_num, so the eleven-draw entry (type 2, 10 fuda)
                // lands here.
                title = "超弩級11連宝武将くじ";
            }

            // 超武将くじ
            if (item.getUse_num() == 1) {
                title = "超武将くじ";
            }
        }
        return title;
    }

    /**
     * 抽選確認ダイアログのメインテキストを取得
     *
     */
    public static String getLotDialogMessage(EventLotItem item) {
        int itemId = item.getItem_id();
        int lotId = item.getLot_id();
        int useNum = item.getUse_num();
        StringBuilder sb = new StringBuilder();

        // Only a use_num of 10 gets the stronger prefix; every other cost, 1 and 1000 included,
        // gets the default.
        switch (useNum) {
            case 10:
                sb.append("なんとっ!!");
                break;
            default:
                sb.append("おおっ!");
                break;
        }

        // Repeats the branches of getLotTitle; the message is the prefix, then the title, then the
        // closing question.
        String title = null;
        // イベント抽選
        if (LotConsts.THRESHOLD_EVENT_LOT_ID < lotId &&
            lotId < LotConsts.THRESHOLD_ITEM_LOT_ID) {

            // タイトル名のセット
            title = MasterItemManager.getEventLotItem(itemId).getName();
        } else if (LotConsts.THRESHOLD_ITEM_LOT_ID < lotId) {

            // タイトル名のセット
            title = MasterItemManager.getItemLotItem(item.getItem_id()).getName();
        } else if (lotId == LotConsts.LOT_TYPE_COUNTRY_ID) {

            // タイトル名のセット
            title = LotConsts.LOT_CREST_NAME[item.getCountry_id()];
        } else {

            // 超弩級11連くじ
            if (item.getUse_num() == 10) {
                title = "超弩級11連宝武将くじ";
            }

            // 超武将くじ
            if (item.getUse_num() == 1) {
                title = "超武将くじ";
            }
        }
        sb.append(title);
        sb.append("を引きますか？");
        return sb.toString();
    }

    /**
     * 戦国札不足時のメッセージを取得
     *
     */
    public static String getEventTicketInsufficienceMessage(EventLotItem item) {
        // Reuses getLotTitle, so the title comes from the same lot id ranges.
        return new StringBuilder()
                .append(LotUtil.getLotTitle(item))
                .append("を引くには戦国札が１枚必要です。\n*戦国札を購入しますか?")
                .toString();

    }

    /**
     * Entries are added in this order: collection placeholder, country lots, Toyotomi, eleven,
     * super, 100-draw, ten, normal, item lots, event lots. The list is then reversed, so event
     * lots come first and the placeholder last. Completed countries and the player level are read
     * from PlayerManager at call time.
     */
    public static ArrayList<EventLotItem> getLotItemList(Context context) {
        PlayerManager playerManager = PlayerManager.getInstance();
        ArrayList<CountryItem> compCountries = playerManager.getCompliteCountry(context);
        ArrayList<EventLotItem> list = new ArrayList<EventLotItem>();

        EventLotItem toCollection = new EventLotItem();
        // isNotLot 1 marks an entry with no lot fields set, which stands for moving to the
        // collection.
        toCollection.setIsNotLot(1);
        list.add(toCollection);

        // 豊臣特別抽選以外
        for (CountryItem item : compCountries) {
            // The loop stops at the first completed country whose id is 19 or above, so any
            // countries listed after it are skipped too; Toyotomi is added separately below, based
            // on level.
            if (LotConsts.LOT_ID_TOYOTOMI <= item.getItem_id())
                break;
            EventLotItem lotItem = getCountryBukeData(item.getItem_id());
            list.add(lotItem);
        }

        // 定期ガチャ：豊臣抽選
        int pLevel = playerManager.getPlayerLevel();
        // The comparison is strict: at level 10 the Toyotomi and 100-draw entries are still left
        // out, and at level 11 both are added.
        if (10 < pLevel) {
            EventLotItem item = getCountryBukeData(LotConsts.LOT_ID_TOYOTOMI);
            list.add(item);
        }

        // 共通ガチャリスト
        list.add(getNormalBukeDataByType(LotConsts.LOT_TYPE_ELEVEN_ID));
        list.add(getNormalBukeDataByType(LotConsts.LOT_TYPE_SUPER_ID));

        if (10 < pLevel) {
            list.add(getNormalBukeDataByType(LotConsts.LOT_TYPE_100_ID));
        }

        list.add(getNormalBukeDataByType(LotConsts.LOT_TYPE_TEN_ID));
        list.add(getNormalBukeDataByType(LotConsts.LOT_TYPE_NORMAL_ID));

        // アイテム抽選
        ArrayList<EventLotItem> itemLotList = MasterItemManager.getEnableItemLot();
        for (EventLotItem item : itemLotList) {
            // Every hyphen becomes an underscore and the .png suffix is removed, so ban-lot-a.png
            // becomes ban_lot_a; the objects returned by MasterItemManager are changed in place.
            item.setImage(item.getImage().replaceAll("-", "_"));
            item.setImage(item.getImage().replaceAll(".png", ""));
            list.add(item);
        }

        // イベント抽選
        ArrayList<EventLotItem> eventLotList = MasterItemManager.getEnableEventLot();
        for (EventLotItem item : eventLotList) {
            item.setImage(item.getImage().replaceAll("-", "_"));
            item.setImage(item.getImage().replaceAll(".png", ""));
            list.add(item);
        }

        // リスト逆順
        Collections.reverse(list);
        return list;
    }

    /**
     * チュートリアル用抽選一覧を取得
     */
    public static ArrayList<EventLotItem> getTutorialLotItemList() {
        // Same shape as the full list without the player-dependent entries; after reversing, the
        // order is normal, ten, super, eleven, then the collection placeholder.
        ArrayList<EventLotItem> list = new ArrayList<EventLotItem>();

        EventLotItem toCollection = new EventLotItem();
        toCollection.setIsNotLot(1);
        list.add(toCollection);

        // 共通ガチャリスト
        list.add(getNormalBukeDataByType(LotConsts.LOT_TYPE_ELEVEN_ID));
        list.add(getNormalBukeDataByType(LotConsts.LOT_TYPE_SUPER_ID));
        list.add(getNormalBukeDataByType(LotConsts.LOT_TYPE_TEN_ID));
        list.add(getNormalBukeDataByType(LotConsts.LOT_TYPE_NORMAL_ID));

        Collections.reverse(list);
        return list;
    }

    /**
     * 家紋抽選グループくじの定義
     *
     *
     */
    public static EventLotItem getCountryBukeData(int countryId) {
        // Every country lot costs one fuda and uses lot id 3. countryId must be 0 to 19, the range
        // of BUKE_BANNER_IMG, or the banner lookup throws ArrayIndexOutOfBoundsException.
        EventLotItem item = new EventLotItem();
        item.setLot_id(LotConsts.LOT_TYPE_COUNTRY_ID);
        item.setUse_item(LotConsts.ITEM_FUDA_ID);
        item.setUse_num(1);
        item.setCountry_id(countryId);

        String image = LotConsts.BUKE_BANNER_IMG[countryId];
        item.setImage(image);
        return item;
    }

    /**
     * 抽選タイプ別くじの定義
     *
     *
     */
    public static EventLotItem getNormalBukeDataByType(int type) {
        EventLotItem item = new EventLotItem();
        item.setLot_id(type);
        // Costs by type are: normal 10 coins, super 1 fuda, eleven 10 fuda, ten 100 coins,
        // 100-draw 1000 coins. Any other type gets no cost set here.
        switch (type) {
            case LotConsts.LOT_TYPE_NORMAL_ID:
                item.setUse_item(LotConsts.ITEM_COIN_ID);
                item.setUse_num(10);
                break;
            case LotConsts.LOT_TYPE_SUPER_ID:
                item.setUse_item(LotConsts.ITEM_FUDA_ID);
                item.setUse_num(1);
                break;
            case LotConsts.LOT_TYPE_ELEVEN_ID:
                item.setUse_item(LotConsts.ITEM_FUDA_ID);
                item.setUse_num(10);
                break;
            case LotConsts.LOT_TYPE_TEN_ID:
                item.setUse_item(LotConsts.ITEM_COIN_ID);
                item.setUse_num(100);
                break;
            case LotConsts.LOT_TYPE_100_ID:
                item.setUse_item(LotConsts.ITEM_COIN_ID);
                item.setUse_num(1000);
                break;
            default:
                break;
        }
        item.setCountry_id(0);
        // type also serves as the index into KUJI_BANNER_IMG, so it must be between 0 and 7.
        String image = LotConsts.KUJI_BANNER_IMG[type];
        item.setImage(image);

        return item;
    }

    /**
     * 抽選実行可能か判定
     *
     */
    public static boolean isItemEnough(EventLotItem item) {
        UserItemManager userManager = UserItemManager.getInstance();
        // Holding exactly use_num items is enough: 10 coins against the normal lot's cost of 10
        // returns true, and 9 returns false.
        int userItemNum = userManager.getUserItemByItemId(item.getUse_item());          // アイテム残数

        TTGPUtility.DebugLog(TAG, "userItemNum: " + userItemNum +
                                  " < useNum: " + item.getUse_num());

        if (userItemNum < item.getUse_num()) {
            TTGPUtility.DebugLog(TAG, "return false");
            return false;
        } else {
            return true;
        }
    }

    /**
     * 抽選種別に対応した抽選費用不足ダイアログ（メッセージ）を取得します
     *
     */
    public static int getDisableLotDialogId(EventLotItem item) {
        // 表示するダイアログテキスト
        int disableLotDialogId = 0;

        // 消費アイテム別
        switch (item.getUse_item()) {
            case LotConsts.ITEM_FUDA_ID:
                // For one fuda, lot ids above 20000 (event and item lots alike) or the country lot
                // id 3 give 26, while other single-fuda lots such as super (type 1) give 24. The
                // 10-fuda eleven-draw gives 32.
                if (item.getUse_num() == 1) {
                    disableLotDialogId = (LotConsts.THRESHOLD_EVENT_LOT_ID < item.getLot_id() ||
                                          item.getLot_id() == LotConsts.LOT_TYPE_COUNTRY_ID) ?
                            26 :                // on event
                            24;                 // commnon lot
                } else if (item.getUse_num() == 10) {
                    disableLotDialogId = 32;    // commnon lot
                }
                break;
            case LotConsts.ITEM_COIN_ID:
                // Coin lots map by cost: 10 gives 25, 100 gives 33, 1000 gives 34.
                if (item.getUse_num() == 10) {
                    disableLotDialogId = 25;
                } else if (item.getUse_num() == 100) {
                    disableLotDialogId = 33;
                } else if (item.getUse_num() == 1000) {
                    disableLotDialogId = 34;
                }
                break;
            default:
                break;
        }

        // Stays 0 for any pair of use_item and use_num not matched above.
        return disableLotDialogId;
    }
}

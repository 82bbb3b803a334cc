/*
 * Holds shared constants for lots: the fuda and coin item ids, the lot id thresholds LotUtil uses
 * to tell event and item lots from built-in ones, the built-in lot type ids, and tables of banners
 * and titles. KUJI_BANNER_IMG is indexed by lot type, while LOT_CREST_NAME and BUKE_BANNER_IMG are
 * indexed by country id from 0 to 19.
 */
package jp.zalvilio.sengoku.tenkatrigger.lot;

/**
 * LotUtil treats ids strictly between 20000 and 70000 as event lots and ids above 70000 as item
 * lots; 20000 and 70000 themselves fall through to the built-in checks. LOT_ID_TOYOTOMI is 19, the
 * last index of both country tables, and type 3 takes its banner from BUKE_BANNER_IMG rather than
 * from KUJI_BANNER_IMG.
 */
public class LotConsts {
    // ITEM:フダ
    public static final int ITEM_FUDA_ID = 1;
    // ITEM:コイン
    public static final int ITEM_COIN_ID = 2;
    // 20000番台:イベント抽選
    public static final int THRESHOLD_EVENT_LOT_ID = 20000;
    // 70000番台:アイテム抽選
    public static final int THRESHOLD_ITEM_LOT_ID = 70000;
    // 抽選タイプ:通常ガチャ
    public static final int LOT_TYPE_NORMAL_ID = 0;
    // 抽選タイプ:超ガチャ
    public static final int LOT_TYPE_SUPER_ID = 1;
    // 抽選タイプ:11連
    public static final int LOT_TYPE_ELEVEN_ID = 2;
    // 抽選タイプ:家紋ガチャ
    public static final int LOT_TYPE_COUNTRY_ID = 3;
    // 抽選タイプ:100連
    public static final int LOT_TYPE_100_ID = 7;
    // 抽選タイプ:10連
    public static final int LOT_TYPE_TEN_ID = 5;
    // 定期ガチャ：豊臣
    public static final int LOT_ID_TOYOTOMI = 19;
    // Header Banner 画像
    public static final String LOT_BANNER_IMG = "ban_lot_header00";
    // 家紋名称
    public static final String[] LOT_CREST_NAME = {
            "伊達家くじ",
            "伊達家くじ",
            "上杉家くじ",
            "北条家くじ",
            "今川家くじ",
            "武田家くじ",
            "朝倉家くじ",
            "浅井家くじ",
            "徳川家くじ",
            "織田家くじ",
            "足利家くじ",
            "細川家くじ",
            "松永家くじ",
            "本願寺くじ",
            "毛利家くじ",
            "長宗我部家くじ",
            "大友家くじ",
            "龍造寺家くじ",
            "島津家くじ",
            "豊臣家くじ"
    };

    // 家紋抽選バナー画像
    public static final String[] BUKE_BANNER_IMG = {
            "bt_buke_kuji01_a",
            "bt_buke_kuji01_a",
            "bt_buke_kuji02_a",
            "bt_buke_kuji03_a",
            "bt_buke_kuji04_a",
            "bt_buke_kuji05_a",
            "bt_buke_kuji06_a",
            "bt_buke_kuji07_a",
            "bt_buke_kuji08_a",
            "bt_buke_kuji09_a",
            "bt_buke_kuji10_a",
            "bt_buke_kuji11_a",
            "bt_buke_kuji12_a",
            "bt_buke_kuji13_a",
            "bt_buke_kuji14_a",
            "bt_buke_kuji15_a",
            "bt_buke_kuji16_a",
            "bt_buke_kuji17_a",
            "bt_buke_kuji18_a",
            "bt_buke_kuji19_a"
    };

    // 抽選バナー画像
    public static final String[] KUJI_BANNER_IMG = {
            "bt_lot_kuji01_a",
            "bt_lot_kuji02_a",
            "bt_lot_kuji03_a",
            "",
            "",
            "bt_lot_kuji04_a",
            "",
            "bt_lot_kuji99_a"
    };
}

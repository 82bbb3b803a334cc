/*
 * Keeps display text, page addresses and lookup tables of names, and resolves crest and rarity
 * names by numeric ID through three accessor methods. The private name tables are read only
 * through those methods, which fall back to a default name or an empty string when the ID is past
 * the end of a table. Several public tables are indexed by the same numbers as NumberTable, with
 * slot 0 left empty or zero.
 */
package jp.zalvilio.sengoku.tenkatrigger.constants;

public class TextTable {

    public static final String NAZO1 = "?";
    public static final String NAZO5 = "?????";
    public static final String NAZO10 = "??????????";

    public static final String PRIV_POLICY_URL = "http://portal.example/reg/sengoku/privacy/index.html";//プライバシーポリシー

    public static final String TRADE_LAW_URL = "http://portal.example/reg/trade/index.html";//取引法

    public static final String USERPOLICY_URL = "http://portal.example/reg/rules/index2.html";//利用規約

    //お問い合わせ
    public static final String SUPPORT_URL = "http://site.example/help/index.html";

    public static final String GOOGLE_PLAY_URL = "https://play.google.com/store/apps/details?id=jp.zalvilio.sengoku.tenkatrigger";

    public static final String NEWS_URL = "http://site.example/news/";

    public static final String MORE_URL = "http://site.example/member/new/";

    public static final String KOUZA_URL = "http://site.example/member/gunshikun.html";

    public static final String CAPITAL_URL = "http://portal.example/reg/shikin/";

    public static final String FAQ_URL = "http://game-a.example/more/faq/";

    /**
     * Indexed by NumberTable's RANKING_* and FAQ values 1 to 6, with slot 0 empty; each ranking
     * entry ends with a query parameter left without a value.
     */
    public static final String RANKING_URL[] = {
            "",
            "http://game-a.example/more/ranking/?page=most_win&fc=",
            "http://game-a.example/more/ranking/?page=win_chain&fc=",
            "http://game-a.example/more/ranking/?page=sortie&fc=",
            "http://game-a.example/more/ranking/?page=distance&fc=",
            "http://game-a.example/more/ranking/?page=succession_cnt&fc=",
            "http://game.example/more/faq/"
    };
    public static final String RANKING_AFTER = "&type=today";

    public static final String[] TECHNICAL_LINK = {
            "http://blog.example/archives/20120810-android-kouryaku-matome-tenkatrigger.html"
    };

    public static final int ITEM_FUDA_ID = 1;
    public static final int ITEM_COIN_ID = 2;
    public static final String ITEM_HEARTKEY_NAME = "ココロの鍵";

    public static final int ITEM_KOKORO_KEY_ID = 3;
    public static final int ITEM_SALE_FUDA_ID = 4;

    public static final String MINUTE = "分";

    /**
     * Slot n names the crest whose ID is CREST_START plus n, so CREST_DATE (11) reads slot 1 and
     * CREST_OTHER (32) reads slot 22; the 23 entries cover exactly that range.
     */
    private static final String[] COLLECTION_CREST_NAME = {
            "伊達家",
            "伊達家",
            "上杉家",
            "北条家",
            "今川家",
            "武田家",
            "朝倉家",
            "浅井家",
            "徳川家",
            "織田家",
            "足利・細川家",
            "松永家・本願寺",
            "毛利家",
            "長宗我部家",
            "大友家・龍造寺",
            "島津家",
            "豊臣家",
            "特別",
            "鎌倉",
            "江戸",
            "幕末",
            "偉人",
            "他"
    };
    private static final String[] CREST_NAME = {
            "放浪",
            "伊達家",
            "上杉家",
            "北条家",
            "今川家",
            "武田家",
            "朝倉家",
            "浅井家",
            "徳川家",
            "織田家",
            "足利家",
            "細川家",
            "松永家",
            "本願寺",
            "毛利家",
            "長宗我部家",
            "大友家",
            "龍造寺家",
            "島津家",
            "豊臣家"
    };

    /**
     * Text of the first ten entries of NumberTable.COMPOSITION_USE_COIN; there is no slot 10,
     * which the numeric table has. The probability strings below follow the same pattern.
     */
    public static final String[] USE_COIN_STRINGS = {
            "0",
            "0",
            "10",
            "20",
            "30",
            "40",
            "50",
            "60",
            "70",
            "100"
    };

    public static final String[] COMPOSITION_PROBABILITY_STRINGS = {
            "0",
            "100",
            "90",
            "80",
            "50",
            "30",
            "10",
            "5",
            "3",
            "1"
    };

    private static final String[] RARITY_TEXT = {
            "",
            "C",	//１：普通
            "UC",	//２：珍しい
            "R",	//３：レア
            "SR",	//４：ものすごくレア
            "SSR",	//５：超レア
            "UR",	//６：激レア
            "LOB",
            "SP",	//８：特別
    };

    /**
     * Indexed by march speed 1 to 3, with slot 0 empty; SORTIE_SPEED below uses the same slots.
     */
    public static final String[] SORTIE_TIME = {
            "",
            "慎重に進軍　出陣時間 ",
            "駆け足進軍　出陣時間 ",
            "電撃強行軍　出陣時間 "
    };

    public static final String[] SORTIE_SPEED = {
            "",
            "慎重に進軍",
            "駆け足進軍",
            "電撃強行軍"
    };

    private static final String CREST_NAME_48 = "特別";
    private static final String CREST_NAME_49 = "伝説";

    //家紋の名前によって引き分けるようにする
    public static final String getCollectionCrestName(int id){

        // IDs from 23 upward get the special name; a negative ID is not range-checked and throws
        // ArrayIndexOutOfBoundsException.
        return (id<COLLECTION_CREST_NAME.length)? COLLECTION_CREST_NAME[id] : CREST_NAME_48;
    }

    public static final String getCrestName(int id){

        String return_text = "";

        // 48 and 49 are tested first; any other ID of 20 or more also yields the special name, so
        // 19 gives the last CREST_NAME entry and 30 gives the special one.
        switch(id){
            case 49:return_text = CREST_NAME_49; break;	//49:伝説
            case 48:return_text = CREST_NAME_48; break;	//48:特別
            default:{

                return_text = (id<CREST_NAME.length)? CREST_NAME[id] : CREST_NAME_48;
            }
        }

        return return_text;
    }

    public static final String getRarityName(int id){

        // RARITY_TEXT has nine slots, so 8 gives "SP" and 9 or more gives an empty string.
        return (id<RARITY_TEXT.length)?RARITY_TEXT[id]:"";
    }

}

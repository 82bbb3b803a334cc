/*
 * Holds shared numeric codes: rarity levels, era categories, crest item IDs, image size flags,
 * battle sections, ranking kinds, and per-level composition coin costs and chances. Several tables
 * are read by index, so their order and length are part of the contract. Some values repeat across
 * groups, such as COMMON and LOAD_DATA_4S both being 1.
 */
package jp.zalvilio.sengoku.tenkatrigger.constants;

/**
 *各種数値保存
 *
 */
public class NumberTable {
    public static final int COMMON = 1;
    public static final int LOAD_DATA_4S =  1;
    public static final int LOAD_DATA_4L =  2;

    /**
     * Rarity levels run from COMMON at 1 up to URARE at 6, with LOD at 7 and SP at 8 further down;
     * these match the slots of TextTable.RARITY_TEXT, so for example SRARE 4 reads as "SR".
     */
    public static final int URARE		 =  6;
    public static final int SSRARE		 =  5;
    public static final int SRARE		 =  4;
    public static final int RARE		 =  3;
    public static final int UNCOMON		 =  2;

    //カテゴリ
    public static final int CATEGORY_KAMAKURA = 10;
    public static final int CATEGORY_EDO = 20;
    public static final int CATEGORY_BAKUMATSU = 30;
    public static final int CATEGORY_GREAT_MAN = 40;
    public static final int CATEGORY_OTHER	 = 50;

    //家紋アイテムID
    public static final int CREST_START	 = 10;
    /**
     * Crest IDs are consecutive from CREST_START at 10 through CREST_OTHER at 32, and CREST_END at
     * 33 is one past the last, so a loop from START while below END visits all 23.
     */
    public static final int CREST_HOUROU = 10;
    public static final int CREST_DATE = 11;
    public static final int CREST_UESUGI = 12;
    public static final int CREST_HOJO = 13;
    public static final int CREST_IMAGAWA = 14;
    public static final int CREST_TAKEDA = 15;
    public static final int CREST_ASAKURA = 16;
    public static final int CREST_ASAI = 17;
    public static final int CREST_TOKUGAWA = 18;
    public static final int CREST_ODA = 19;
    public static final int CREST_ASHIKAGA_HOSOKAWA = 20;
    public static final int CREST_MATUNAGA_HONGANJI = 21;
    public static final int CREST_MOURI = 22;
    public static final int CREST_CYOUSOKABE = 23;
    public static final int CREST_OTOMO_RYUZOUZI = 24;
    public static final int CREST_SHIMAZU = 25;
    public static final int CREST_TOYOTOMI = 26;
    public static final int CREST_SPESIAL = 27;
    public static final int CREST_KAMAKURA = 28;
    public static final int CREST_EDO	 = 29;
    public static final int CREST_BAKUMATSU = 30;
    public static final int CREST_GREAT_MAN = 31;
    public static final int CREST_OTHER = 32;
    public static final int CREST_END = 33;

    //レジェンド
    public static final int CREST_LEGEND = CREST_END+17;

    public static final int LARGE_TYPE_IMAGE = 1;
    public static final int SMALL_TYPE_IMAGE = 0;
    public static final int OTHER_TYPE_IMAGE = 5;

    public static final int ITEM_HIDENSHO_CATEGORY = 1;//秘伝の書

    //アイテムID
    public static final int ITEM_FUDA_ID = 1;
    public static final int ITEM_COIN_ID = 2;

    public static final int BATTLE_SECTION_FRONT = 1;
    public static final int BATTLE_SECTION_MID = 2;
    public static final int BATTLE_SECTION_BACK = 3;

    public static final int LOD = 7;
    public static final int SP = 8;

    /**
     * Ranking kinds 1 to 5, with FAQ at 6, line up with the slots of TextTable.RANKING_URL, whose
     * slot 0 is empty; FAQ picks the last entry.
     */
    public static final int RANKING_WIN = 1;//勝利数
    public static final int RANKING_LINEAR = 2;//連勝
    public static final int RANKING_SORTIE= 3;//出陣回数
    public static final int RANKING_LENGTH = 4;//領土距離
    public static final int RANKING_COMPOSITION = 5;
    public static final int FAQ = 6;

    //合成で消費するコイン
    public static final int[] COMPOSITION_USE_COIN = {
            0,
            0,
            10,
            20,
            30,
            40,
            50,
            60,
            70,
            100,
            0
    };
    /**
     * Pairs slot by slot with COMPOSITION_USE_COIN: both have 11 entries and are 0 at slots 0 and
     * 10, so slot 3 costs 20 coins and holds 80 here.
     */
    public static final int[] COMPOSITION_PROBABILITY = {
            0,
            100,
            90,
            80,
            50,
            30,
            10,
            5,
            3,
            1,
            0
    };

    /**
     * Maps a country index to a crest ID, where several countries share one crest; slots 10 and 11
     * both give CREST_ASHIKAGA_HOSOKAWA (20). The 38 entries cover indices 0 to 37, and the first
     * 20 follow the order of TextTable.CREST_NAME.
     */
    public static final int[] COUNTRY_TO_CREST = {
            CREST_HOUROU,
            CREST_DATE,
            CREST_UESUGI,
            CREST_HOJO,
            CREST_IMAGAWA,
            CREST_TAKEDA,
            CREST_ASAKURA,
            CREST_ASAI,
            CREST_TOKUGAWA,
            CREST_ODA,
            CREST_ASHIKAGA_HOSOKAWA,
            CREST_ASHIKAGA_HOSOKAWA,
            CREST_MATUNAGA_HONGANJI,
            CREST_MATUNAGA_HONGANJI,
            CREST_MOURI,
            CREST_CYOUSOKABE,
            CREST_OTOMO_RYUZOUZI,
            CREST_OTOMO_RYUZOUZI,
            CREST_SHIMAZU,
            CREST_TOYOTOMI,
            CREST_TAKEDA,
            CREST_UESUGI,
            CREST_TOKUGAWA,
            CREST_MOURI,
            CREST_SHIMAZU,
            CREST_CYOUSOKABE,
            CREST_DATE,
            CREST_HOJO,
            CREST_OTOMO_RYUZOUZI,
            CREST_OTOMO_RYUZOUZI,
            CREST_IMAGAWA,
            CREST_MATUNAGA_HONGANJI,
            CREST_MATUNAGA_HONGANJI,
            CREST_ASAI,
            CREST_ASAKURA,
            CREST_ASHIKAGA_HOSOKAWA,
            CREST_ASHIKAGA_HOSOKAWA,
            CREST_ODA
    };
}

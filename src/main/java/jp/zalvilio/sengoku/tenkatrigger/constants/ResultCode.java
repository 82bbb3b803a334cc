/*
 * Groups integer codes for activity results per tab, REST outcomes, server errors and internal
 * errors. Tab codes are a base in steps of 1000 plus a small offset, so each tab owns its own
 * range.
 */
package jp.zalvilio.sengoku.tenkatrigger.constants;

/**
 * 結果コード定数クラス
 *
 */
public class ResultCode {

    //アクティビティのリザルトコード
    public static final int CODE_TAB_1		= 1000;
    public static final int CODE_TAB_2		= 2000;
    public static final int CODE_TAB_3		= 3000;
    public static final int CODE_TAB_4		= 4000;
    public static final int CODE_TAB_5		= 5000;

    //REST用
    public static final int REST_OK			= 1;
    public static final int REST_CANCELED	= 0;

    //タブ1関係
    public static final int CODE_SELECT_SPEED      = CODE_TAB_1+1;	//進軍速度選択
    public static final int CODE_SELECT_STRATEGY   = CODE_TAB_1+2;	//フォーメーション
    public static final int CODE_SELECT_COUNTRY    = CODE_TAB_1+3;	//国選択
    public static final int CODE_CHARACTER_COLLECTION   = CODE_TAB_1+4;	//武将コレクション

    public static final int CODE_CHARACTER_LIST    = CODE_TAB_1+5;	//武将選択から
    public static final int CODE_CHARACTER_DETAIL  = CODE_TAB_1+6;	//武将選択から

    //タブ3関係
    public static final int CODE_SELECT_RIVAL      = CODE_TAB_3+3;	//ライバル選択

    /**
     * Gives 3001, below CODE_SELECT_RIVAL's 3003; offsets within a tab are not in declaration
     * order.
     */
    public static final int CODE_COMPOSITION	   = CODE_TAB_3+1;

    //タブ4関係
    public static final int CODE_TAB_4_TUTORIAL    = CODE_TAB_4+4;	//割り込み用ID
    public static final int CODE_CHARACTER_LOT	   = CODE_TAB_4+1;
    public static final int CODE_RESULT_LOT 	   = CODE_TAB_4+2;
    public static final int CODE_RESULT_TUTORIAL_LOT 	   = CODE_TAB_4+3;

    //タブ5関係
    public static final int CODE_TREASURE_COLLECTION	  = CODE_TAB_5+1;
    public static final int CODE_WEB	  = CODE_TAB_5+2;
    public static final int CODE_HELP	  = CODE_TAB_5+3;	//ヘルプ
    public static final int CODE_SNS_REMOVE  = CODE_TAB_5+4;

    // ぷろふぁいり画面結果
    public static final int CODE_FACEBOOK	   = 32665;
    /**
     * CODE_TWITTER shares the value 1 with REST_OK, and CODE_FACEBOOK is a fixed value outside the
     * tab ranges.
     */
    public static final int CODE_TWITTER	   = 1;

    //抽選演出結果
    public static final int CODE_LOT_ANIMATION	   = CODE_TAB_5+1001;

    //ショップ画面結果
    public static final int CODE_SHOP	   = CODE_TAB_5+2000;

    //チュートリアル
    public static final int CODE_TUTORIAL	   = 9999;
    /**
     * The two tutorial codes sit just below 10000, while the lottery animation and shop codes
     * above resolve to 6001 and 7000, beyond the 5000 tab base.
     */
    public static final int CODE_TUTORIAL_FIRST_SORTIE	   = 9998;

    // サーバーエラー
    public static final int ERROR_SERVER_MAINTENANCE = -1;
    public static final int ERROR_SERVER_VERSIONUP = -2;
    public static final int ERROR_SERVER_SOMETHING = -3;
    /**
     * Same value as ERROR_SERVER_MAINTENANCE, so the number alone does not tell these two apart.
     */
    public static final int ERROR_JSON_PARSE = -1;

    // 内部エラー
    public static final int ERROR_CONNECT_TIMEOUT = -11;
    public static final int ERROR_SOCKET_TIMEOUT = -12;
    public static final int HTTP_CANCEL	  = -81;
}

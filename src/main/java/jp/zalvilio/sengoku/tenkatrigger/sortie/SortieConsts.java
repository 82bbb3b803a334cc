/*
 * Constants shared by the sortie screens: speed ids, dialog and message ids, a label for no
 * condition, per-speed multipliers, a super-strategy threshold and battlefield category names.
 * RATE is indexed by speed id with index 0 unused, so RATE[SPEED_MID_ID] is 4. FIELD_CATEGORY
 * keeps a blank entry at index 0, so category numbers 1 to 18 map to names.
 */
package jp.zalvilio.sengoku.tenkatrigger.sortie;

public class SortieConsts {

    /**
     * Speed ids start at 1 so they can index RATE directly.
     */
    public static final int SPEED_LOW_ID                    = 1;
    public static final int SPEED_MID_ID                    = 2;
    public static final int SPEED_HIGH_ID                   = 3;
    /**
     * Ids 8 to 23 are distinct and do not overlap the speed ids 1 to 3.
     */
    public static final int RETREAT_START                   = 8;
    public static final int RETREAT_ALREADY_START           = 9;
    public static final int RETREAT_NOT_BATTLE_NOW_ID       = 10;
    public static final int ALEART_SORTIE_ID                = 11;
    public static final int USE_SUPER_STRATEGY_ID           = 12;
    public static final int UNLESS_TENSION_SUM_ID           = 13;
    public static final int POST_TWITTER_ID                 = 14;
    public static final int POST_FACEBOOK_ID                = 15;
    public static final int POST_TWITTER_FACEBOOK_ID        = 16;
    public static final int FIELD_NOT_SELECTED_ID           = 17;
    public static final int SORTIE_ANIM_DIALOG_ID           = 18;
    public static final int ASK_SORTIE_DIALOG_ID            = 19;
    public static final int ASK_RETREAT_DIALOG_ID           = 20;
    public static final int NOT_SATISFY_SORTIE_BIND_ID      = 21;
    public static final int SORTIE_EXPIRATION_DIALOG_ID     = 22;
    public static final int INFORMATION_DIALOG_ID           = 23;
    private static final int DIALOG_ID_NUM                  = 8;

    /**
     * Japanese label meaning "no condition".
     */
    public static final String NO_BIND_MESSAGE              = "条件無し";

    // 進軍速度ごとの倍率
    public static final int[] RATE = { 0, 1, 4, 10 };
    // 超策の閾値
    public static final int THRESHOLD_SUPER_STRATEGY = 100;
    // 戦場カテゴリ
    public static final String[] FIELD_CATEGORY = {
        "", "陸奥・出羽", "越後", "上野・武蔵", "駿河", "信濃・甲斐", "越前", "近江", "三河", "尾張・美濃",
        "山城", "河内", "紀伊・大和", "摂津・備前", "安芸・山陽", "土佐・南海", "豊前・豊後", "肥前・肥後", "薩摩"
    };

}

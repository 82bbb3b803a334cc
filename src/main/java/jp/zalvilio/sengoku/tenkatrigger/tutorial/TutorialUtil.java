/*
 * Turns tutorial progress into UI decisions: it reads per-step finished flags from
 * UserInformationManager, cleared-field, cleared-country and unification counts from
 * PlayerManager, and battle or event state from EventLogManager, then returns a start tab, step
 * number, tab state or dialog id, or queues an Information entry. Screens are told apart by
 * matching a class-name or tag string against the contains-style patterns below, and public
 * dispatchers hand off to private per-screen methods. Arrow methods put an animated arrow, or a
 * larger static seal, into a LinearLayout at margins scaled from the content width. Each arrow
 * method empties the layout first, so a new call replaces the last arrow. setTutorialFlag and
 * setOldVersionTutorialCount write flags that the readers test.
 */
package jp.zalvilio.sengoku.tenkatrigger.tutorial;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.battlereport.model.EventLogManager;
import jp.zalvilio.sengoku.tenkatrigger.common.DeviceManager;
import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.information.InformationManager;
import jp.zalvilio.sengoku.tenkatrigger.model.Information;
import jp.zalvilio.sengoku.tenkatrigger.player.PlayerManager;
import jp.zalvilio.sengoku.tenkatrigger.sortie.SelectCountryActivity;
import jp.zalvilio.sengoku.tenkatrigger.user.UserInformationManager;
import jp.zalvilio.sengoku.tenkatrigger.util.LayoutUtil;

/**
 * [チュートリアル用処理 補助クラス] 画面に矢印を出したり、チュートリアルのタイミングを管理する。
 * TutorialManager のユーティリティクラス
 *
 */
public class TutorialUtil {
    /**
     * Tag for the TTGPUtility.DebugLog calls throughout this class.
     */
    static final String TAG = "TutorialUtil";

    /**
     * Throws even when reached through reflection, so the class is used through its static members
     * alone.
     */
    private TutorialUtil() {
        throw new AssertionError();
    }

    /**
     * Singleton references are fetched once when the class is initialised and are shared by every
     * static method below; nothing here reassigns them.
     */
    private static UserInformationManager userInfoManager = UserInformationManager.getInstance();
    private static PlayerManager playerManager = PlayerManager.getInstance();
    private static InformationManager infoManager = InformationManager.getInstance();
    private static EventLogManager logManager = EventLogManager.getInstance();
    private static TutorialManager tutorialManager = TutorialManager.getInstance();

    /**
     * Tab numbers returned by getStartTab; DEFAULT_TAB is also what it returns when no tutorial
     * rule applies.
     */
    static final int DEFAULT_TAB = 0;
    static final int SORTIE_TAB = 1;
    static final int REPORT_TAB = 2;
    static final int FINISH_LOT_TUTORIAL = -9999;
    static final int LOT_TAB = 4;

    /**
     * String.matches must match the whole input, so the leading and trailing .* turn each pattern
     * into a substring test: a fully qualified class name, or a toString value with a suffix,
     * still matches.
     */
    static final String BATTLE_TAB_FRAGMENT = ".*BattleTabFragment.*";
    static final String GUNSHI_FRAGMENT = ".*GunshiFragment.*";
    static final String SORTIE_TAB_FRAGMENT = ".*SortieTabFragment.*";
    static final String RESULT_REPORT_FRAGMENT = ".*ResultReportFragment.*";
    static final String EVENT_SECOND_FRAGMENT = ".*EventSecondFragment.*";
    /**
     * NowEventSecondFragment also contains EventSecondFragment, so any name matching this pattern
     * matches EVENT_SECOND_FRAGMENT as well, and methods that test only EVENT_SECOND_FRAGMENT
     * treat both screens alike.
     */
    static final String EVENT_SECOND_NOW_FRAGMENT = ".*NowEventSecondFragment.*";
    static final String EVENT_THERD_FRAGMENT = ".*EventTherdFragment.*";
    static final String REPORT_TAB_FRAGMENT = ".*ReportTabFragment.*";
    static final String LOT_TAB_FRAGMENT = ".*LotTabFragment.*";
    /**
     * Matched in getTutorialNum so that the lot list adapter gets the same lot step numbers as the
     * lot tab itself.
     */
    static final String LOT_LIST_ADAPTER = ".*CharacterLotListAdapter.*";
    static final String SELECT_COUNTRY = ".*SelectCountryActivity.*";
    static final String SELECT_STRATEGY = ".*SelectStrategyActivity.*";

    /**
     * [チュートリアル用処理] チュートリアルクリア状態を一通り設定する<br>
     *
     * @param context
     */
    public static void setTutorialFlag(Context context) {

        // Writes every step number that getStartTab tests, plus 0, 9 and 201, with one call each.
        // Steps that are read elsewhere but absent here, such as 11, 15, 18, 21, 22, 26, 35 and 96
        // to 99, keep whatever state they had.
        userInfoManager.updateUserTutorialCnt(context, 0);
        userInfoManager.updateUserTutorialCnt(context, 1);
        userInfoManager.updateUserTutorialCnt(context, 2);
        userInfoManager.updateUserTutorialCnt(context, 3);
        userInfoManager.updateUserTutorialCnt(context, 9);
        userInfoManager.updateUserTutorialCnt(context, 300);
        userInfoManager.updateUserTutorialCnt(context, 23);
        userInfoManager.updateUserTutorialCnt(context, 36);
        userInfoManager.updateUserTutorialCnt(context, 30);
        userInfoManager.updateUserTutorialCnt(context, 37);
        userInfoManager.updateUserTutorialCnt(context, 31);
        userInfoManager.updateUserTutorialCnt(context, 38);
        userInfoManager.updateUserTutorialCnt(context, 20);
        userInfoManager.updateUserTutorialCnt(context, 200);
        userInfoManager.updateUserTutorialCnt(context, 201);
        userInfoManager.updateUserTutorialCnt(context, 5);
        userInfoManager.updateUserTutorialCnt(context, 106);
        userInfoManager.updateUserTutorialCnt(context, 105);
        userInfoManager.updateUserTutorialCnt(context, 34);
    }

    /**
     * 旧バージョンからのユーザーのチュートリアル進捗データを更新する
     *
     * @param context
     */
    public static void setOldVersionTutorialCount(Context context) {
        // Upgrades progress in three nested tiers, each needing the one above. If step 9 is
        // finished, it marks lot steps 1 to 3 and 300. If step 20 is also finished, it marks the
        // report-flow steps and 20 itself. The cleared-field count then adds later steps. Step 0
        // is never written here, and nothing at all is written while 9 is unfinished.
        if(userInfoManager.isTutorialFinished(context,9)){
            userInfoManager.updateUserTutorialCnt(context,1);
            userInfoManager.updateUserTutorialCnt(context,2);
            userInfoManager.updateUserTutorialCnt(context,3);
            userInfoManager.updateUserTutorialCnt(context,300);

            // Everything from here on needs step 20 as well as step 9.
            if(userInfoManager.isTutorialFinished(context,20)){
                userInfoManager.updateUserTutorialCnt(context,23);
                userInfoManager.updateUserTutorialCnt(context,36);
                userInfoManager.updateUserTutorialCnt(context,30);
                userInfoManager.updateUserTutorialCnt(context,37);
                userInfoManager.updateUserTutorialCnt(context,31);
                userInfoManager.updateUserTutorialCnt(context,38);
                userInfoManager.updateUserTutorialCnt(context,20);

                // The two field-count tests exclude each other (exactly 1 versus more than 1), so
                // at most one block runs. With exactly one field cleared, the extra steps are
                // written only while an event state exists; for example, one field and a null
                // event state write nothing more.
                if((playerManager.getCompleteFieldNum(context) == 1) && (logManager.getEventState() != null)){
                    userInfoManager.updateUserTutorialCnt(context,200);
                    userInfoManager.updateUserTutorialCnt(context,201);
                    userInfoManager.updateUserTutorialCnt(context,5);
                }

                // Two or more cleared fields write the 200/201/5 set plus 106, 105 and 34, which
                // are the steps getStartTab checks first.
                if(1 < playerManager.getCompleteFieldNum(context)){
                    userInfoManager.updateUserTutorialCnt(context,200);
                    userInfoManager.updateUserTutorialCnt(context,201);
                    userInfoManager.updateUserTutorialCnt(context,5);
                    userInfoManager.updateUserTutorialCnt(context,106);
                    userInfoManager.updateUserTutorialCnt(context,105);
                    userInfoManager.updateUserTutorialCnt(context,34);
                }
            }
        }
    }

    /**
     * [チュートリアル用処理] チュートリアルクリア状態から始まるタブ番号を決める<br>
     *
     * @param context
     * @return successNum 始まるタブ番号
     */
    public static int getStartTab(Context context) {
        // Starts at DEFAULT_TAB, which is returned unchanged when the tutorial is not ready, when
        // more than two fields are cleared, or when step 34 is already finished.
        int successNum = DEFAULT_TAB;

        // チュートリアルがON & クリア戦場数2以下
        if (tutorialManager.isTutorialReady(context)
                && (2 >= playerManager.getCompleteFieldNum(context))) {

            // These logs re-read the same flags for diagnostics and do not affect the chosen tab.
            TTGPUtility.DebugLog(TAG, "playerManager.getCompliteFieldNum:" + playerManager.getCompleteFieldNum(context));
            TTGPUtility.DebugLog(TAG, "logManager.getEventState:" + logManager.getEventState());
            TTGPUtility.DebugLog(TAG, "tutorial_ukino_finish:" + userInfoManager.isTutorialFinished(context, 34));
            TTGPUtility.DebugLog(TAG, "tutorial_afew_time:" + userInfoManager.isTutorialFinished(context, 105));
            TTGPUtility.DebugLog(TAG, "tutorial_howto_strategy:" + userInfoManager.isTutorialFinished(context, 5));
            TTGPUtility.DebugLog(TAG, "tutorial_second_field_select:" + userInfoManager.isTutorialFinished(context, 200));
            TTGPUtility.DebugLog(TAG, "tutorial_first_win_sortie:" + userInfoManager.isTutorialFinished(context, 20));
            TTGPUtility.DebugLog(TAG, "tutorial_sec_gunshi:" + userInfoManager.isTutorialFinished(context, 36));
            TTGPUtility.DebugLog(TAG, "tutorial_sec_gunshi:" + userInfoManager.isTutorialFinished(context, 30));
            TTGPUtility.DebugLog(TAG, "tutorial_sec_result:" + userInfoManager.isTutorialFinished(context, 37));
            TTGPUtility.DebugLog(TAG, "tutorial_sec_result:" + userInfoManager.isTutorialFinished(context, 31));
            TTGPUtility.DebugLog(TAG, "tutorial_first_gtips:" + userInfoManager.isTutorialFinished(context, 23));

            if (!userInfoManager.isTutorialFinished(context, 34)) {

                // The chain tests the furthest steps first, so the most advanced finished step
                // decides the tab. With only step 1 finished the result is LOT_TAB. With only
                // steps 1 to 3 finished it is SORTIE_TAB. Exactly one cleared field with a
                // non-null event state gives REPORT_TAB even if 5 and 200 are finished. No
                // finished step leaves DEFAULT_TAB.
                if(userInfoManager.isTutorialFinished(context,105)){
                    successNum = REPORT_TAB;
                } else if (userInfoManager.isTutorialFinished(context,106)) {
                    successNum = REPORT_TAB;
                } else if ((playerManager.getCompleteFieldNum(context) == 1) && (logManager.getEventState() != null)) {
                    successNum = REPORT_TAB;
                } else if (userInfoManager.isTutorialFinished(context,5)) {
                    successNum = SORTIE_TAB;
                } else if (userInfoManager.isTutorialFinished(context,200)) {
                    successNum = SORTIE_TAB;
                } else if (userInfoManager.isTutorialFinished(context,20)) {
                    successNum = SORTIE_TAB;
                } else if (userInfoManager.isTutorialFinished(context,38)) {
                    successNum = SORTIE_TAB;
                } else if (userInfoManager.isTutorialFinished(context,36)) {
                    successNum = REPORT_TAB;
                } else if (userInfoManager.isTutorialFinished(context,30)) {
                    successNum = REPORT_TAB;
                } else if (userInfoManager.isTutorialFinished(context,37)) {
                    successNum = REPORT_TAB;
                } else if (userInfoManager.isTutorialFinished(context,31)) {
                    successNum = REPORT_TAB;
                } else if (userInfoManager.isTutorialFinished(context,23)) {
                    successNum = REPORT_TAB;
                } else if (userInfoManager.isTutorialFinished(context,300)) {
                    successNum = REPORT_TAB;
                    // LOT処理
                } else if (userInfoManager.isTutorialFinished(context,3)) {
                    successNum = SORTIE_TAB;
                    // LOT処理
                } else if (userInfoManager.isTutorialFinished(context,2)) {
                    successNum = LOT_TAB;
                    // LOT処理
                } else if (userInfoManager.isTutorialFinished(context,1)) {
                    successNum = LOT_TAB;
                }
            }
        }

        return successNum;
    }

    /**
     * [チュートリアル用処理] チュートリアルステップ番号を取得する<br>
     *
     * @param context
     * @param clsName
     * @return チュートリアルステップ番号 or -1 (存在しない場合)
     */
    public static int getTutorialNum(Context context, String clsName) {
        // clsName must not be null, because every branch calls matches on it.
        TTGPUtility.DebugLog(TAG, "clsName:" + clsName);

        // Lot screens are checked before the readiness test, so lot step numbers are returned even
        // while isTutorialReady is false; every other screen gets -1 in that state.
        if (clsName.matches(LOT_TAB_FRAGMENT)) {
            return getTutorialNumOnLotTab(context, clsName);

        } else if (clsName.matches(LOT_LIST_ADAPTER)) {
            return getTutorialNumOnLotTab(context, clsName);

        } else if (!tutorialManager.isTutorialReady(context)) {
            return -1;

        } else if (clsName.matches(SORTIE_TAB_FRAGMENT)) {
            return getTutorialNumOnSortieTab(context);

        } else if (clsName.matches(REPORT_TAB_FRAGMENT)) {
            // Report, result, gunshi and event screens all go to getTutorialNumOnReportTab. That
            // method yields a step only for ReportTabFragment and EventSecondFragment names
            // (NowEventSecondFragment included); the other names reach its final -1.
            return getTutorialNumOnReportTab(context, clsName);

        } else if (clsName.matches(RESULT_REPORT_FRAGMENT)) {
            return getTutorialNumOnReportTab(context, clsName);

        } else if (clsName.matches(GUNSHI_FRAGMENT)) {
            return getTutorialNumOnReportTab(context, clsName);

        } else if (clsName.matches(EVENT_SECOND_NOW_FRAGMENT)) {
            return getTutorialNumOnReportTab(context, clsName);

        } else if (clsName.matches(EVENT_SECOND_FRAGMENT)) {
            return getTutorialNumOnReportTab(context, clsName);

        } else if (clsName.matches(EVENT_THERD_FRAGMENT)) {
            return getTutorialNumOnReportTab(context, clsName);

        } else if (clsName.matches(LOT_TAB_FRAGMENT)) {
            return getTutorialNumOnLotTab(context, clsName);

        } else if (clsName.matches(LOT_LIST_ADAPTER)) {
            return getTutorialNumOnLotTab(context, clsName);

        } else {
            // Any name not matched above, such as the country selection screen or the battle tab,
            // is handled by getTutorialNumOtherActivity.
            return getTutorialNumOtherActivity(context, clsName);
        }
    }

    /**
     * 出撃タブ用のタブステートを返却する。
     * @param context
     * @return
     */
    public static int getTabStateNumOnSotrieTab(Context context){
        // Returns 1 while the tutorial is ready, at most one field is cleared and step 34 is
        // unfinished; every other case returns -1. For example, two cleared fields give -1
        // whatever the flags say.
        int num = -1;

        if(!tutorialManager.isTutorialReady(context)){
            return num;
        }

        if(1 < playerManager.getCompleteFieldNum(context)){
            return num;
        }

        if(!userInfoManager.isTutorialFinished(context, 34)){
            num = 1;
        }

        return num;
    }

    /**
     * 報告書タブ用のタブステートを返却する。
     * @param context
     * @return
     */
    public static int getTabStateNumOnReportTab(Context context,String clsName){
        // Returns -1 unless the tutorial is ready and at most two fields are cleared. While step
        // 20 is unfinished, it gives 1 if step 31 is finished and 2 otherwise. Once step 20 is
        // finished, it gives 2 until step 34 finishes, then -1.
        int num = -1;

        if(!tutorialManager.isTutorialReady(context)){
            return num;
        }

        if(2 < playerManager.getCompleteFieldNum(context)){
            return num;
        }

        if(!userInfoManager.isTutorialFinished(context,20)){
            if(userInfoManager.isTutorialFinished(context,31)){
                num = 1;
            } else {
                num = 2;
            }
        } else if(!userInfoManager.isTutorialFinished(context, 34)){
            num = 2;
        }

        return num;
    }

    /**
     * メッセージダイアログ用
     * 現在のチュートリアル進捗を取得する
     *
     * @param context
     * @return int 状態番号
     */
    private static int getTutorialNumOnSortieTab(Context context) {
        // Both counts are read up front; the unification level matters only in the last two tests.
        int num;
        int completeFiedNum = playerManager.getCompleteFieldNum(context);
        int unificationLevel = playerManager.getUnificationLevel(context);

        // Exactly one cleared field with step 20 unfinished goes straight to step 20. Any other
        // field count, including 0, or a finished step 20, enters the ordered checks below.
        if (userInfoManager.isTutorialFinished(context,20) || (completeFiedNum != 1)) {

            // First match wins. Step 5 needs 200 finished, 5 unfinished and exactly one cleared
            // field; 34 and 18 need exactly two and three fields. Example: three fields, 18 and 21
            // finished, unification level 2 and 26 unfinished gives 26. Because the level >= 1
            // test comes first, 26 is returned only once 21 is finished.
            if (userInfoManager.isTutorialFinished(context,200)
                    && !userInfoManager.isTutorialFinished(context,5)
                    && (1 == completeFiedNum)) {

                num = 5;

            } else if (!userInfoManager.isTutorialFinished(context,34) && (completeFiedNum == 2)) {
                num = 34;

            } else if (!userInfoManager.isTutorialFinished(context,18) && (completeFiedNum == 3)) {
                num = 18;

            } else if (!userInfoManager.isTutorialFinished(context,21) && (unificationLevel >= 1)) {
                num = 21;

            } else if (!userInfoManager.isTutorialFinished(context,26) && (unificationLevel >= 2)) {
                num = 26;

            } else {
                // -1 means no sortie-tab step applies, for example four cleared fields with steps
                // 21 and 26 finished.
                num = -1;
            }

        } else {
            num = 20;
        }

        return num;
    }

    /**
     * レポート画面タブのチュートリアルステップ番号取得<br>
     *
     * @param context
     * @param clsName
     * @return int 番号
     */
    private static int getTutorialNumOnReportTab(Context context, String clsName) {
        int num;

        TTGPUtility.DebugLog(TAG, "clsName:" + clsName);

        // Step 105 is offered on the report tab once step 20 is finished and until 105 itself is.
        if (clsName.matches(REPORT_TAB_FRAGMENT)
                && userInfoManager.isTutorialFinished(context,20)
                && !userInfoManager.isTutorialFinished(context,105)) {

            num = 105;
        } else if (clsName.matches(EVENT_SECOND_FRAGMENT)) {

            // Pairs are tested in order: 30 after 36, 31 after 37, 35 after 105. The first step
            // whose prerequisite is finished, but which is itself unfinished, is returned. If 36
            // and 37 are both finished but 30 and 31 are not, 30 comes first.
            if (userInfoManager.isTutorialFinished(context,36)
                    && !userInfoManager.isTutorialFinished(context,30)) {
                num = 30;

            } else if (userInfoManager.isTutorialFinished(context,37)
                    && !userInfoManager.isTutorialFinished(context,31)) {
                num = 31;

            } else if(userInfoManager.isTutorialFinished(context, 105)
                    && !userInfoManager.isTutorialFinished(context, 35)) {

                num = 35;
            } else {
                num = -1;
            }

            // それ以外
        } else {
            num = -1;
        }
        return num;
    }

    /**
     * ロット画面＆ロット画面ダイアログのチュートリアルステップ番号取得
     *
     * @param context
     * @param clsName
     * @return
     */
    private static int getTutorialNumOnLotTab(Context context, String clsName) {
        // Returns the first unfinished step among 0 to 3, or -1 when all four are finished. Each
        // else-if also requires the previous step, which reaching that branch already implies.
        // Example: 0 and 1 finished and 2 not gives 2.
        int num;

        TTGPUtility.DebugLog(TAG, "tutorial start game:" + userInfoManager.isTutorialFinished(context,0));
        TTGPUtility.DebugLog(TAG, "tutorial first lot:" + userInfoManager.isTutorialFinished(context, 1));
        TTGPUtility.DebugLog(TAG, "tutorial second lot:" + userInfoManager.isTutorialFinished(context, 2));
        TTGPUtility.DebugLog(TAG, "tutorial super lot:" + userInfoManager.isTutorialFinished(context, 3));

        if (!userInfoManager.isTutorialFinished(context, 0)){
            num = 0;

            TTGPUtility.DebugLog(TAG, "lot 1");

        } else if (!userInfoManager.isTutorialFinished(context, 1)
                && userInfoManager.isTutorialFinished(context, 0)) {
            num = 1;

            TTGPUtility.DebugLog(TAG, "lot 2");

        } else if (!userInfoManager.isTutorialFinished(context, 2)
                && userInfoManager.isTutorialFinished(context, 1)) {
            num = 2;

            TTGPUtility.DebugLog(TAG, "lot 3");

        } else if (!userInfoManager.isTutorialFinished(context, 3)
                && userInfoManager.isTutorialFinished(context, 2)) {
            num = 3;

            TTGPUtility.DebugLog(TAG, "lot 4");

        } else {
            num = -1;
        }

        return num;
    }

    /**
     * [チュートリアル用処理] 国選択画面や戦場タブなど、上記以外の画面のチュートリアルステップ番号を取得
     *
     * @param context
     * @param clsName
     * @return tutorialNum
     */
    private static int getTutorialNumOtherActivity(Context context, String clsName) {
        // The country selection screen returns 15 when exactly one country is cleared and 22 when
        // exactly five are, each until that step is finished. Any other count falls through to the
        // battle-tab test below.
        int tutorialNum;

        // 国選択画面
        if(clsName.matches(SELECT_COUNTRY)) {
            // The counts must match exactly: two, three or four cleared countries give neither 15
            // nor 22.
            if (!userInfoManager.isTutorialFinished(context, 15)
                    && 1 == playerManager.getCompliteCountry(context).size()) {
                return 15;
            }

            if (!userInfoManager.isTutorialFinished(context, 22)
                    && 5 == playerManager.getCompliteCountry(context).size()) {
                return 22;
            }
        }

        // The battle tab returns 11 until that step is finished; otherwise the result is -1.
        if (clsName.matches(BATTLE_TAB_FRAGMENT)
                && !userInfoManager.isTutorialFinished(context,11)) {

            tutorialNum = 11;

            // 上記以外
        } else {
            tutorialNum = -1;
        }

        return tutorialNum;
    }

    /**
     * [チュートリアル用処理] 出撃画面に矢印表示
     *
     * @param context Activity or Fragment application context
     * @param buttonLayout 矢印表示用レイアウト
     * @param arrowImg 矢印表示用の画像ビュー
     */
    public static void setTutorialArrowOnSortieTab(Context context,LinearLayout buttonLayout,ImageView arrowImg) {

        // チュートリアル中 & 戦闘中以外の処理
        if (!tutorialManager.isTutorialReady(context) || logManager.nowBattle() || 3 < playerManager.getCompleteFieldNum(context)) {
            // No arrow is drawn when the tutorial is not ready, a battle is in progress or more
            // than three fields are cleared; this early return leaves any arrow already in
            // buttonLayout untouched.
            return;
        }

        // 矢印あり アニメーションリソース
        Animation arrowAnim =  AnimationUtils.loadAnimation(context, R.anim.anim_tutorial_arrow);

        // All margins and the arrow size are derived from this width, so positions scale with the
        // screen; the animation above is loaded again on each call.
        int contentWidth = DeviceManager.getContentWidth();

        // 戦場未クリア
        if (playerManager.getCompleteFieldNum(context) < 1) {
            // With no field cleared, the submit-button arrow is shown regardless of the 200 and
            // 201 flags.
            setSubmitButtonArrow(buttonLayout, arrowImg, arrowAnim, contentWidth);
            return;
        }

        // After the first clear the steps go in order. The country button is pointed at until 200
        // is finished, then the strategy button until 201 is finished. Next comes the
        // first-conquer arrow, when exactly three fields and one country are cleared and the
        // selected battlefield is not 101; otherwise the submit button.
        if (!userInfoManager.isTutorialFinished(context,200)) {
            setCountryArrow(buttonLayout, arrowImg, arrowAnim, contentWidth);

        } else if (!userInfoManager.isTutorialFinished(context,201)) {
            setStrategyArrow(buttonLayout, arrowImg, arrowAnim, contentWidth);

        } else if ((3 == playerManager.getCompleteFieldNum(context) && 1 == playerManager.getCompliteCountryNum(context))
                && playerManager.getSelectedBattlefieldId() != 101) {

            showFirstConquerArrow(buttonLayout, arrowImg, arrowAnim, contentWidth);

            // その他出撃ボタン
        } else {
            setSubmitButtonArrow(buttonLayout, arrowImg, arrowAnim, contentWidth);
        }
    }

    /**
     * [チュートリアル用処理] 報告書画面に矢印表示
     *
     * @param context Activity or Fragment context
     * @param buttonLayout 矢印表示用レイアウト
     * @param arrowImg 矢印表示用の画像ビュー
     * @param clsName サブクラス
     */
    public static void setTutorialArrowOnReportTab(Context context,LinearLayout buttonLayout, ImageView arrowImg, String clsName) {
        // The report screens stop guiding once more than two fields are cleared; as on the sortie
        // tab, an existing arrow is left in place.
        if (!tutorialManager.isTutorialReady(context) || (2 < playerManager.getCompleteFieldNum(context)) ) {
            return;
        }

        // 矢印あり アニメーションリソース
        Animation arrowAnim =  AnimationUtils.loadAnimation(context, R.anim.anim_tutorial_arrow);

        int contentWidth = DeviceManager.getContentWidth();

        TTGPUtility.DebugLog(TAG, "TUTORIAL_UKINO_FINISH:" + userInfoManager.isTutorialFinished(context,34));
        TTGPUtility.DebugLog(TAG, "playerManager.getCompleteFieldNum:" + playerManager.getCompleteFieldNum(context));

        // 報告書画面
        if (clsName.matches(REPORT_TAB_FRAGMENT)) {
            // On the report tab the checks run in order and each returns after drawing. The reload
            // arrow shows until 23 and the first-report arrow until 31. The sortie-tab arrow shows
            // once 37 and 31 are done but 20 is not. It shows again after 20, while 34 is
            // unfinished and no event state exists.
            TTGPUtility.DebugLog(TAG, "TUTORIAL_FIRST_GTIPS:" + userInfoManager.isTutorialFinished(context,23));

            if (!userInfoManager.isTutorialFinished(context, 23)) {
                setReloadArrow(buttonLayout, arrowImg, arrowAnim, contentWidth);
                return;
            }

            if (userInfoManager.isTutorialFinished(context, 23)
                    && !userInfoManager.isTutorialFinished(context, 31)) {

                setReportFirstArrow(buttonLayout, arrowImg, arrowAnim, contentWidth);
                return;
            }

            // 出撃タブに矢印を設定
            if (userInfoManager.isTutorialFinished(context, 37)
                    && userInfoManager.isTutorialFinished(context, 31)
                    && !userInfoManager.isTutorialFinished(context, 20)) {

                setSortieTabArrow(buttonLayout, arrowImg, arrowAnim, contentWidth);
                return;
            }

            // 出撃タブに矢印を設定 (イベント状態なし)
            if (!userInfoManager.isTutorialFinished(context, 34)
                    && userInfoManager.isTutorialFinished(context, 20)
                    && logManager.getEventState() == null) {

                setSortieTabArrow(buttonLayout, arrowImg, arrowAnim, contentWidth);
                return;
            }
        }

        // This branch also covers NowEventSecondFragment names. It shows the result seal until 36,
        // then the gunshi seal until 37, then the sortie-tab arrow until 20; the seals are drawn
        // without the animation.
        if (clsName.matches(EVENT_SECOND_FRAGMENT)) {
            if (!userInfoManager.isTutorialFinished(context, 36)) {
                setResultSeal(buttonLayout, arrowImg, contentWidth);
                return;
            }

            if (!userInfoManager.isTutorialFinished(context, 37)) {
                setGunshiSeal(buttonLayout, arrowImg, contentWidth);
                return;
            }

            if (userInfoManager.isTutorialFinished(context, 37)
                    && !userInfoManager.isTutorialFinished(context, 20)) {
                setSortieTabArrow(buttonLayout, arrowImg, arrowAnim, contentWidth);
                return;
            }
        }

        // 報酬リザルト画面
        if (clsName.matches(RESULT_REPORT_FRAGMENT) && !userInfoManager.isTutorialFinished(context, 36)) {
            // The reward result and gunshi screens point at their submit button until steps 36 and
            // 37 respectively are finished.
            setSubmitButtonArrow(buttonLayout, arrowImg, arrowAnim, contentWidth);

            // 軍師画面
        } else if (clsName.matches(GUNSHI_FRAGMENT) && !userInfoManager.isTutorialFinished(context, 37)) {
            setSubmitButtonArrow(buttonLayout, arrowImg, arrowAnim, contentWidth);
        }
    }

    /**
     * [チュートリアル用処理] 戦場選択画面で矢印表示
     *
     * @param context
     * @param holder 矢印ビューとレイアウトのホルダ
     * @param params 表示中の階層・エリア・国・戦場
     */
    public static void setTutorialArrowOnSelectField(Context context, SelectCountryActivity.CountryArrowHolder holder,SelectCountryActivity.ArrowParams params) {

        // These logs print the holder views and the position being shown; they run before the null
        // check, so they appear even when nothing is drawn.
        TTGPUtility.DebugLog(TAG, "setTutorialArrowOnSelectStrategy");

        TTGPUtility.DebugLog(TAG, "arrow1 : " + holder.arrow1);
        TTGPUtility.DebugLog(TAG, "arrow2 : " + holder.arrow2);
        TTGPUtility.DebugLog(TAG, "arrow3 : " + holder.arrow3);
        TTGPUtility.DebugLog(TAG, "layout1 : " + holder.arrowLayout);
        TTGPUtility.DebugLog(TAG, "layout2 : " + holder.arrowLayout2);

        TTGPUtility.DebugLog(TAG, "hierarchy : " + params.hierarchy);
        TTGPUtility.DebugLog(TAG, "area : " + params.area);
        TTGPUtility.DebugLog(TAG, "field : " + params.battlefield);
        TTGPUtility.DebugLog(TAG, "country : " + params.country);

        // removeArrow(holder) sets arrow1 to arrow3 to null, so after it this method draws nothing
        // until the caller puts new views in the holder.
        if (null == holder.arrow1 || null == holder.arrow2 || null == holder.arrow3 || null == holder.arrowLayout
                || null == holder.arrowLayout2) {
            return;
        }

        // 矢印あり アニメーションリソース
        Animation arrowAnim = AnimationUtils.loadAnimation(context, R.anim.anim_tutorial_arrow);

        int contentWidth = DeviceManager.getContentWidth();

        // Until step 201 is finished the showUkinoArrow layout is used. This branch needs the
        // tutorial to be ready but, unlike the next ones, does not check whether a battle is
        // running.
        if (!userInfoManager.isTutorialFinished(context, 201)
                && tutorialManager.isTutorialReady(context)) {
            showUkinoArrow(holder, params, arrowAnim, contentWidth);

            // 戦闘中以外
        } else if (!logManager.nowBattle()) {
            // These counts are read only when no battle is running; during a battle with step 201
            // finished, the holder is left unchanged.
            int completeCountryNum = playerManager.getCompliteCountryNum(context);
            int completeFieldNum = playerManager.getCompleteFieldNum(context);

            // The 5-country layout needs exactly five countries and eighteen fields cleared, and
            // it does not check isTutorialReady, unlike the branch above it.
            if (1 == completeCountryNum && 3 == completeFieldNum && tutorialManager.isTutorialReady(context)) {

                showHieizanArrow(holder, params, arrowAnim, contentWidth);

            } else if (5 == completeCountryNum && 18 == completeFieldNum) {
                show5CountryArrow(holder, params, arrowAnim, contentWidth);
            }
        }
    }

    /**
     * [チュートリアル用処理] 編成選択画面で矢印表示
     *
     * @param context
     * @param buttonLayout
     * @param arrowImg
     * @param setReady
     */
    public static void setTutorialArrowOnSelectStrategy(Context context, LinearLayout buttonLayout, ImageView arrowImg, int setReady) {

        // Nothing is drawn when the tutorial is not ready or step 105 is finished, and in both
        // cases buttonLayout is left as it is.
        if (!tutorialManager.isTutorialReady(context)) {
            return;
        }

        if (userInfoManager.isTutorialFinished(context, 105)) {
            return;
        }

        // 矢印あり アニメーションリソース
        Animation arrowAnim = AnimationUtils.loadAnimation(context, R.anim.anim_tutorial_arrow);

        int contentWidth = DeviceManager.getContentWidth();

        TTGPUtility.DebugLog(TAG, "showTutorialArrow");

        // This clear uses cleanupView rather than cleanupViewArrow; setArrow then finds the layout
        // empty and skips its own clearing.
        if (buttonLayout.getChildCount() > 0) {
            // 一度全ての子要素のメモリ参照を解除する
            LayoutUtil.cleanupView(buttonLayout);
            // 子要素を全てクリアする
            buttonLayout.removeAllViews();
        }

        // The two values become setArrow's right and bottom margins. With contentWidth 1080 and
        // setReady > 0 they are 464 and 270. With setReady 0 or less they are 464 and 1080, a
        // bottom margin of the full content width.
        int[] sizes = setReady > 0
                ? new int[]{ Math.round(contentWidth * 0.43F), Math.round(contentWidth * 0.25F)}
                : new int[]{ Math.round(contentWidth * 0.43F), Math.round(contentWidth * 1.00F)};

        setArrow(buttonLayout, arrowImg, arrowAnim, contentWidth, 0, 0, sizes[0], sizes[1]);
    }

    /**
     * [チュートリアル用処理] 比叡山選択時の矢印レイアウト制御
     *
     * @param holder 矢印ビューとレイアウトのホルダ
     * @param arrowParams 表示中の階層・エリア・国・戦場
     * @param anim アニメーションオブジェクト
     * @param contentWidth コンテンツ幅
     */
    private static void showHieizanArrow(final SelectCountryActivity.CountryArrowHolder holder, SelectCountryActivity.ArrowParams arrowParams, Animation anim, int contentWidth) {
        // Both margins start at 0, which setCountryArrow treats as hiding arrow 1, so hierarchy 1
        // with a battlefield other than 101 shows no arrow. The ifs are not exclusive: later ones
        // override earlier ones, and battlefield 101 overrides all.
        int right1 = 0;
        int bottom1 = 0;

        TTGPUtility.DebugLog(TAG, "hierarchy:" + arrowParams.hierarchy + " area:" + arrowParams.area + " country:" + arrowParams.country + " field:" + arrowParams.battlefield);

        // This is the default position for any country other than 10 at hierarchy 3 and any area
        // other than 2 at hierarchy 2. With contentWidth 1080 it gives right 103 and bottom 594.
        if ((3 == arrowParams.hierarchy && arrowParams.country != 10) || (2 == arrowParams.hierarchy && arrowParams.area != 2)) {
            right1 = Math.round(contentWidth * 0.095F);
            bottom1 = Math.round(contentWidth * 0.55F);
        }

        // Country 10 at hierarchy 3 uses 0.315 and 0.65 of the width, for example 340 and 702 at
        // 1080.
        if (3 == arrowParams.hierarchy && arrowParams.country == 10) {
            right1 = Math.round(contentWidth * 0.315F);
            bottom1 = Math.round(contentWidth * 0.65F);
        }

        if (2 == arrowParams.hierarchy && arrowParams.area == 2) {
            right1 = Math.round(contentWidth * 0.65F);
            bottom1 = Math.round(contentWidth * 0.9F);
        }

        if (arrowParams.battlefield == 101) {
            right1 = Math.round(contentWidth * 0.43F);
            bottom1 = Math.round(contentWidth * 0.25F);
        }

        // Only arrow 1 is positioned; passing 0 for the other margins makes setCountryArrow clear
        // arrows 2 and 3.
        setCountryArrow(holder, anim, contentWidth, right1, 0, 0, bottom1, 0, 0);
    }

    /**
     * [チュートリアル用処理] ユキノ選択時の矢印レイアウト制御
     *
     * @param holder 矢印ビューとレイアウトのホルダ
     * @param arrowParams 表示中の階層・エリア・国・戦場
     * @param anim アニメーションオブジェクト
     * @param contentWidth コンテンツ幅
     */
    private static void showUkinoArrow(final SelectCountryActivity.CountryArrowHolder holder, SelectCountryActivity.ArrowParams arrowParams, Animation anim, int contentWidth) {
        // This follows the same override pattern as showHieizanArrow. Hierarchy picks a base
        // position, country 9 or area 2 pick special ones, and battlefield 92 replaces them all.
        // Any other hierarchy with another battlefield leaves both margins at 0, so arrow 1 is
        // hidden.
        int right1 = 0;
        int bottom1 = 0;

        if (arrowParams.hierarchy == 3) {
            if (arrowParams.country == 9) {
                TTGPUtility.DebugLog(TAG, "countryId == 9");

                // At 1080 wide this gives right 259 and bottom 864.
                right1 = Math.round(contentWidth * 0.24F);
                bottom1 = Math.round(contentWidth * 0.8F);
            } else {
                TTGPUtility.DebugLog(TAG, "countryId != 9");

                right1 = Math.round(contentWidth * 0.11F);
                bottom1 = Math.round(contentWidth * 0.55F);
            }
        }

        if (arrowParams.hierarchy == 2) {
            if(arrowParams.area == 2){
                right1 = Math.round(contentWidth * 0.455F);
                bottom1 = Math.round(contentWidth * 0.7F);
            } else {
                right1 = Math.round(contentWidth * 0.11F);
                bottom1 = Math.round(contentWidth * 0.55F);
            }
        }

        if(arrowParams.battlefield == 92){
            right1 = Math.round(contentWidth * 0.43F);
            bottom1 = Math.round(contentWidth * 0.25F);
        }

        setCountryArrow(holder, anim, contentWidth, right1, 0, 0, bottom1, 0, 0);
    }

    /**
     * [チュートリアル用処理] 5カ国クリア後の選択画面の矢印レイアウト制御
     *
     * @param holder 矢印ビューとレイアウトのホルダ
     * @param arrowParams 表示中の階層・エリア・国・戦場
     * @param anim アニメーションオブジェクト
     * @param contentWidth コンテンツ幅
     */
    private static void show5CountryArrow(SelectCountryActivity.CountryArrowHolder holder, SelectCountryActivity.ArrowParams arrowParams, Animation anim, int contentWidth) {

        // Children are removed here without cleanupViewArrow, so setCountryArrow and
        // setCountryTwinArrow see an empty arrowLayout and skip their own cleanup for it.
        if (holder.arrowLayout.getChildCount() != 0) {
            TTGPUtility.DebugLog(TAG ,"cleanup view");
            holder.arrowLayout.removeAllViews();
        }

        // Unset pairs stay 0, which hides the matching arrow. The blocks apply in order, and later
        // matches override earlier ones.
        int right1 = 0;
        int bottom1 = 0;
        int right2 = 0;
        int bottom2 = 0;
        int right3 = 0;
        int bottom3 = 0;

        // This base position for hierarchy 3 is skipped when area is 4, 12 or 13; the country 4,
        // 12 and 13 blocks below set their own positions.
        if (arrowParams.hierarchy == 3 && (arrowParams.area != 4
                && arrowParams.area != 12
                && arrowParams.area != 13)) {

            right1 = Math.round(contentWidth * 0.11F);
            bottom1 = Math.round(contentWidth * 0.55F);
        }

        // Hierarchy 2 areas 1 and 2 show two arrows in the same layout, differing only in arrow
        // 2's right margin (0.34 versus 0.4 of the width).
        if (arrowParams.hierarchy == 2 && arrowParams.area == 1) {

            right1 = Math.round(contentWidth * 0.11F);
            bottom1 = Math.round(contentWidth * 0.55F);

            right2 = Math.round(contentWidth * 0.34F);
            bottom2 = Math.round(contentWidth * 0.56F);
        }

        if (arrowParams.hierarchy == 3 && arrowParams.country == 4) {

            right1 = Math.round(contentWidth * 0.63F);
            bottom1 = Math.round(contentWidth * 0.92F);
        }

        if (arrowParams.hierarchy == 2 && arrowParams.area == 2) {
            right1 = Math.round(contentWidth * 0.11F);
            bottom1 = Math.round(contentWidth * 0.55F);

            right2 = Math.round(contentWidth * 0.4F);
            bottom2 = Math.round(contentWidth * 0.56F);
        }

        if (arrowParams.hierarchy == 3 && arrowParams.country == 12) {
            right1 = Math.round(contentWidth * 0.364F);
            bottom1 = Math.round(contentWidth * 1.00F);
        }

        // 矢印を2つのレイアウトに分けて表示する
        if (arrowParams.hierarchy == 2 && arrowParams.area == 3) {
            // Area 3 puts arrow 2 in arrowLayout2 through setCountryTwinArrow and returns, so the
            // country 13 and hierarchy 1 blocks are not applied.
            right1 = Math.round(contentWidth * 0.11F);
            bottom1 = Math.round(contentWidth * 0.55F);

            right2 = Math.round(contentWidth * 0.11F);
            bottom2 = Math.round(contentWidth * 0.96F);

            setCountryTwinArrow(holder, anim, contentWidth, right1, right2, right3, bottom1, bottom2, bottom3);

            return;
        }

        if (arrowParams.hierarchy == 3 && arrowParams.country == 13) {
            right1 = Math.round(contentWidth * 0.33F);
            bottom1 = Math.round(contentWidth * 0.57F);
        }

        // 日本地図
        if (arrowParams.hierarchy == 1) {
            // Hierarchy 1 shows all three arrows. At 1080 wide the right/bottom margins are
            // 162/778 for arrow 3, 130/799 for arrow 2 and 162/864 for arrow 1.
            right3 = Math.round(contentWidth * 0.15F);
            bottom3 = Math.round(contentWidth * 0.72F);

            right2 = Math.round(contentWidth * 0.12F);
            bottom2 = Math.round(contentWidth * 0.74F);

            right1 = Math.round(contentWidth * 0.15F);
            bottom1 = Math.round(contentWidth * 0.8F);
        }

        setCountryArrow(holder, anim, contentWidth, right1, right2, right3, bottom1, bottom2, bottom3);
    }

    /**
     * [チュートリアル用処理] 選択画面に最大3つの矢印を設定する (全て arrowLayout に配置)
     *
     * @param holder 矢印ビューとレイアウトのホルダ
     * @param anim アニメーションオブジェクト
     * @param contentWidth コンテンツ幅
     * @param right1 矢印1の右マージン
     * @param right2 矢印2の右マージン
     * @param right3 矢印3の右マージン
     * @param bottom1 矢印1の下マージン
     * @param bottom2 矢印2の下マージン
     * @param bottom3 矢印3の下マージン
     */
    private static void setCountryArrow(final SelectCountryActivity.CountryArrowHolder holder, Animation anim, int contentWidth, int right1, int right2, int right3, int bottom1, int bottom2, int bottom3) {

        // 余計なレイアウトセット解除
        if (holder.arrowLayout.getChildCount() > 0) {
            // Both layouts are emptied before adding, because addView throws if a child already
            // has a parent and an arrow may still sit in either layout from an earlier call.
            LayoutUtil.cleanupViewArrow(holder.arrowLayout);
            holder.arrowLayout.removeAllViews();
        }

        if (holder.arrowLayout2.getChildCount() > 0) {
            LayoutUtil.cleanupViewArrow(holder.arrowLayout2);
            holder.arrowLayout2.removeAllViews();
        }

        // This is integer division, so 1080 gives 135 and 1000 gives 125; each arrow is square.
        int imageSize = contentWidth / 8;

        // リキッドレイアウト設定
        LinearLayout.LayoutParams arrowLayoutParams01 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams arrowLayoutParams02 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams arrowLayoutParams03 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        TTGPUtility.DebugLog(TAG, "layout1 * right1:" + right1 + " right2:" + right2);

        // Arrows are added in the order 3, 2, 1, all to arrowLayout. An arrow is added and
        // animated only when both its margins are non-zero; otherwise its drawable is set to null
        // and it is not added.
        if (right3 != 0 && bottom3 != 0) {
            arrowLayoutParams03.setMargins(0, 0, right3, bottom3);
            holder.arrowLayout.addView(holder.arrow3, arrowLayoutParams03);

            // Width and height are set on the params object that addView attached, replacing the
            // MATCH_PARENT values with the square size.
            holder.arrow3.getLayoutParams().width = imageSize;
            holder.arrow3.getLayoutParams().height = imageSize;
            holder.arrow3.setImageResource(R.drawable.ic_arrow01);

            // The same Animation instance is started on every arrow that is shown.
            holder.arrow3.startAnimation(anim);

        } else {
            holder.arrow3.setImageDrawable(null);
        }

        if (right2 != 0 && bottom2 != 0) {
            arrowLayoutParams02.setMargins(0, 0, right2, bottom2);
            holder.arrowLayout.addView(holder.arrow2, arrowLayoutParams02);

            holder.arrow2.getLayoutParams().width = imageSize;
            holder.arrow2.getLayoutParams().height = imageSize;
            holder.arrow2.setImageResource(R.drawable.ic_arrow01);

            holder.arrow2.startAnimation(anim);
        } else {
            holder.arrow2.setImageDrawable(null);
        }

        if (right1 != 0 && bottom1 != 0) {
            arrowLayoutParams01.setMargins(0, 0, right1, bottom1);
            holder.arrowLayout.addView(holder.arrow1, arrowLayoutParams01);

            holder.arrow1.getLayoutParams().width = imageSize;
            holder.arrow1.getLayoutParams().height = imageSize;
            holder.arrow1.setImageResource(R.drawable.ic_arrow01);

            holder.arrow1.startAnimation(anim);
        } else {
            holder.arrow1.setImageDrawable(null);
        }
    }

    /**
     * [チュートリアル用処理] 矢印を2つのレイアウトに分けて設定する場合はこちらを使用
     *
     * @param holder 矢印ビューとレイアウトのホルダ
     * @param anim アニメーションオブジェクト
     * @param contentWidth コンテンツ幅
     * @param right1 矢印1の右マージン (arrowLayout)
     * @param right2 矢印2の右マージン (arrowLayout2)
     * @param right3 未使用
     * @param bottom1 矢印1の下マージン (arrowLayout)
     * @param bottom2 矢印2の下マージン (arrowLayout2)
     * @param bottom3 未使用
     */
    private static void setCountryTwinArrow(final SelectCountryActivity.CountryArrowHolder holder, Animation anim, int contentWidth, int right1, int right2, int right3, int bottom1, int bottom2, int bottom3) {

        // 余計なレイアウトセット解除
        if (holder.arrowLayout.getChildCount() > 0) {
            // The clearing matches setCountryArrow and is needed because arrow 1 and arrow 2 may
            // be children of either layout from a previous call.
            LayoutUtil.cleanupViewArrow(holder.arrowLayout);
            holder.arrowLayout.removeAllViews();
        }

        if (holder.arrowLayout2.getChildCount() > 0) {
            LayoutUtil.cleanupViewArrow(holder.arrowLayout2);
            holder.arrowLayout2.removeAllViews();
        }

        int imageSize = contentWidth / 8;

        // リキッドレイアウト設定
        LinearLayout.LayoutParams arrowLayoutParams01 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams arrowLayoutParams02 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        TTGPUtility.DebugLog(TAG, "layout2 ** right1:" + right1 + " right2:" + right2);

        // Arrow 3 is hidden unconditionally here, and right3 and bottom3 play no part.
        holder.arrow3.setImageDrawable(null);

        // Arrow 2 goes into arrowLayout2 and arrow 1 into arrowLayout, each shown only when both
        // its margins are non-zero.
        if (right2 != 0 && bottom2 != 0) {
            arrowLayoutParams02.setMargins(0, 0, right2, bottom2);
            holder.arrowLayout2.addView(holder.arrow2, arrowLayoutParams02);

            holder.arrow2.getLayoutParams().width = imageSize;
            holder.arrow2.getLayoutParams().height = imageSize;
            holder.arrow2.setImageResource(R.drawable.ic_arrow01);

            holder.arrow2.startAnimation(anim);

        } else {
            holder.arrow2.setImageDrawable(null);
        }

        if (right1 != 0 && bottom1 != 0) {
            arrowLayoutParams01.setMargins(0, 0, right1, bottom1);
            holder.arrowLayout.addView(holder.arrow1, arrowLayoutParams01);

            holder.arrow1.getLayoutParams().width = imageSize;
            holder.arrow1.getLayoutParams().height = imageSize;
            holder.arrow1.setImageResource(R.drawable.ic_arrow01);

            holder.arrow1.startAnimation(anim);
        } else {
            holder.arrow1.setImageDrawable(null);
        }

    }

    /**
     * [チュートリアル用処理] 出撃ボタン用矢印ビュー設定
     *
     * @param layout
     * @param image
     * @param anim
     * @param contentWidth
     */
    private static void setSubmitButtonArrow(LinearLayout layout, ImageView image, Animation anim, int contentWidth) {
        int bottomPosition = 0;
        // 0.125 of the width equals the arrow size contentWidth / 8 up to rounding (135 and 135 at
        // 1080), so the bottom margin is one arrow height.
        bottomPosition = Math.round(contentWidth * 0.125F);


        setArrow(layout, image, anim, contentWidth, 0, 0, 0, bottomPosition);
    }

    /**
     * [チュートリアル用処理] 初制覇時の矢印ビュー設定
     *
     * @param tutorialArrowLayout
     * @param arrowImg
     * @param arrowAnim
     * @param contentWidth
     */
    private static void showFirstConquerArrow(LinearLayout tutorialArrowLayout, ImageView arrowImg, Animation arrowAnim, int contentWidth) {
        int bottomPosition = 0;

        // This is five arrow heights: 675 at 1080 wide.
        bottomPosition = Math.round(contentWidth * 0.625F);

        setArrow(tutorialArrowLayout, arrowImg, arrowAnim, contentWidth, 0, 0, 0, bottomPosition);
    }

    /**
     * [チュートリアル用処理] 国選択ボタン用矢印ビュー設定
     *
     * @param tutorialArrowLayout
     * @param arrowImg
     * @param arrowAnim
     * @param contentWidth
     */
    private static void setCountryArrow(LinearLayout tutorialArrowLayout,
                                        ImageView arrowImg, Animation arrowAnim, int contentWidth) {
        int leftPosition = 0;
        int bottomPosition = 0;

        // The left and bottom margins are 324 and 648 at 1080 wide; setStrategyArrow uses the same
        // left margin with a smaller bottom one.
        leftPosition = Math.round(contentWidth * 0.3F);
        bottomPosition = Math.round(contentWidth * 0.6F);

        setArrow(tutorialArrowLayout, arrowImg, arrowAnim, contentWidth, leftPosition, 0, 0, bottomPosition);
    }

    /**
     * [チュートリアル用処理] 編成ボタン用矢印ビュー設定
     *
     * @param tutorialArrowLayout
     * @param arrowImg
     * @param arrowAnim
     * @param contentWidth
     */
    private static void setStrategyArrow(LinearLayout tutorialArrowLayout,
                                         ImageView arrowImg, Animation arrowAnim, int contentWidth) {
        int leftPosition = 0;
        int bottomPosition = 0;

        // This gives 324 and 432 at 1080 wide.
        leftPosition = Math.round(contentWidth * 0.3F);
        bottomPosition = Math.round(contentWidth * 0.4F);

        setArrow(tutorialArrowLayout, arrowImg, arrowAnim, contentWidth, leftPosition, 0, 0, bottomPosition);
    }

    /**
     * [チュートリアル用処理] 更新ボタン用矢印ビュー設定
     *
     * @param tutorialArrowLayout
     * @param arrowImg
     * @param arrowAnim
     * @param contentWidth
     */
    private static void setReloadArrow(LinearLayout tutorialArrowLayout,
                                       ImageView arrowImg, Animation arrowAnim, int contentWidth) {
        int rightPosition = 0;
        int bottomPosition = 0;

        // This gives right 45 and bottom 432 at 1080 wide.
        rightPosition = Math.round(contentWidth * 0.042F);
        bottomPosition = Math.round(contentWidth * 0.4F);

        setArrow(tutorialArrowLayout, arrowImg, arrowAnim, contentWidth, 0, 0, rightPosition, bottomPosition);
    }

    /**
     * [チュートリアル用処理] 報告書一件目用矢印ビュー設定
     *
     * @param tutorialArrowLayout
     * @param arrowImg
     * @param arrowAnim
     * @param contentWidth
     */
    private static void setReportFirstArrow(LinearLayout tutorialArrowLayout,
                                            ImageView arrowImg, Animation arrowAnim, int contentWidth) {
        int rightPosition = 0;
        int bottomPosition = 0;

        // This gives right 135 and bottom 1015 at 1080 wide.
        rightPosition = Math.round(contentWidth * 0.125F);
        bottomPosition = Math.round(contentWidth * 0.94F);

        setArrow(tutorialArrowLayout, arrowImg, arrowAnim, contentWidth, 0, 0, rightPosition, bottomPosition);
    }

    /**
     * 出撃タブ用矢印ビュー設定
     *
     * @param tutorialArrowLayout
     * @param arrowImg
     * @param arrowAnim
     * @param contentWidth
     */
    private static void setSortieTabArrow(LinearLayout tutorialArrowLayout,
                                          ImageView arrowImg, Animation arrowAnim, int contentWidth) {
        int rightPosition = 0;

        // Only a right margin is used: 902 at 1080 wide.
        rightPosition = Math.round(contentWidth * 0.835F);

        setArrow(tutorialArrowLayout, arrowImg, arrowAnim, contentWidth, 0, 0, rightPosition, 0);
    }

    /**
     * All single-arrow helpers share this method. It empties the layout, adds arrowImg with the
     * given margins inside MATCH_PARENT params, resizes it to a square of contentWidth / 8 and
     * starts the animation. The layout must be emptied first because arrowImg may still be its
     * child from the previous call, and addView would throw.
     */
    private static void setArrow(
            LinearLayout tutorialArrowLayout, ImageView arrowImg, Animation arrowAnim, int contentWidth,
            int leftPosition, int topPosition, int rightPosition, int bottomPosition) {

        if (tutorialArrowLayout.getChildCount() > 0) {
            // 一度全ての子要素のメモリ参照を解除する
            LayoutUtil.cleanupViewArrow(tutorialArrowLayout);
            // 子要素を全てクリアする
            tutorialArrowLayout.removeAllViews();
        }

        // 矢印サイズ
        int imgSize = contentWidth / 8;

        // リキッドレイアウト設定
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        layoutParams.setMargins(leftPosition, topPosition, rightPosition, bottomPosition);
        tutorialArrowLayout.addView(arrowImg, layoutParams);

        // 矢印描画
        arrowImg.getLayoutParams().width = imgSize;
        arrowImg.getLayoutParams().height = imgSize;
        arrowImg.setImageResource(R.drawable.ic_arrow01);

        // The animation is started anew each time an arrow is placed.
        arrowImg.startAnimation(arrowAnim);
    }

    /**
     * [チュートリアル用処理] 報酬リザルト用シール設定
     *
     * @param tutorialArrowLayout
     * @param arrowImg
     * @param contentWidth
     */
    private static void setResultSeal(LinearLayout tutorialArrowLayout, ImageView arrowImg, int contentWidth) {
        int rightPosition = 0;
        int bottomPosition = 0;

        // This gives right 108 and bottom 907 at 1080 wide; setGunshiSeal differs only in the
        // bottom margin (0.99, 1069).
        rightPosition = Math.round(contentWidth * 0.1F);
        bottomPosition = Math.round(contentWidth * 0.84F);

        setSeal(tutorialArrowLayout, arrowImg, contentWidth, 0, 0, rightPosition, bottomPosition);
    }

    /**
     * [チュートリアル用処理] 軍師用シール設定
     *
     * @param tutorialArrowLayout
     * @param arrowImg
     * @param contentWidth
     */
    private static void setGunshiSeal(LinearLayout tutorialArrowLayout, ImageView arrowImg, int contentWidth) {
        int rightPosition = 0;
        int bottomPosition = 0;

        rightPosition = Math.round(contentWidth * 0.1F);
        bottomPosition = Math.round(contentWidth * 0.99F);

        setSeal(tutorialArrowLayout, arrowImg, contentWidth, 0, 0, rightPosition, bottomPosition);
    }

    /**
     * [チュートリアル用処理] シール画像をレイアウトに設定する
     *
     * @param tutorialArrowLayout
     * @param arrowImg
     * @param contentWidth
     */
    private static void setSeal(LinearLayout tutorialArrowLayout,
                                ImageView arrowImg, int contentWidth,
                                int leftPosition, int topPosition, int rightPosition, int bottomPosition) {
        // This works like setArrow, with differences: it clears with cleanupView, uses a square
        // twice as large (contentWidth / 4, 270 at 1080) and a different drawable, and starts no
        // animation.
        if (tutorialArrowLayout.getChildCount() > 0) {
            // 一度全ての子要素のメモリ参照を解除する
            LayoutUtil.cleanupView(tutorialArrowLayout);
            // 子要素を全てクリアする
            tutorialArrowLayout.removeAllViews();
        }

        // シールサイズ
        int imgSize = contentWidth / 4;

        // リキッドレイアウト設定
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(leftPosition, topPosition, rightPosition, bottomPosition);
        tutorialArrowLayout.addView(arrowImg, layoutParams);
        // シール描画
        arrowImg.getLayoutParams().width = imgSize;
        arrowImg.getLayoutParams().height = imgSize;
        arrowImg.setImageResource(R.drawable.bt_logtap);
    }

    /**
     * [チュートリアル用処理] 矢印を削除する
     * チュートリアルフラグのチェックは行わない。
     * @param tutorialArrowLayout view layout
     */
    public static void removeArrow(LinearLayout tutorialArrowLayout, ImageView arrowImg) {
        // The method acts only when the layout has children, so on an empty layout it does
        // nothing.
        if (tutorialArrowLayout.getChildCount() != 0) {
            LayoutUtil.cleanupViewArrow(tutorialArrowLayout);
            tutorialArrowLayout.removeAllViews();
        }
    }

    /**
     *  選択画面の矢印を削除する
     */
    public static void removeArrow(SelectCountryActivity.CountryArrowHolder holder){

        // It empties both holder layouts, then drops the three arrow references.
        // setTutorialArrowOnSelectField returns early while any of them is null, so new views must
        // be set in the holder before arrows can be shown again.
        if(holder.arrowLayout.getChildCount() != 0){
            LayoutUtil.cleanupViewArrow(holder.arrowLayout);
            holder.arrowLayout.removeAllViews();
        }

        if(holder.arrowLayout2.getChildCount() != 0){
            LayoutUtil.cleanupViewArrow(holder.arrowLayout2);
            holder.arrowLayout2.removeAllViews();
        }

        if(null != holder.arrow1){
            holder.arrow1 = null;
        }

        if(null != holder.arrow2){
            holder.arrow2 = null;
        }

        if(null != holder.arrow3){
            holder.arrow3 = null;
        }
    }

    /**
     * チュートリアル用処理 <br>
     * 特定条件が満たされたときに、チュートリアルのダイアログを設定する
     *
     * @param context アプリケーションコンテキスト
     */
    public static void setTutorialDialog(Context context) {

        // 1カ国クリア時
        if (!userInfoManager.isTutorialFinished(context, 99)
                && 1 == playerManager.getCompliteCountryNum(context)) {

            // The branches form one else-if chain, so a call queues at most one Information entry,
            // and each branch records its step, which its own guard tests. Precedence runs exactly
            // one cleared country (99), then exactly four (98), then name unchanged (97), then
            // password unchanged with more than one consecutive login day (96). Example: one
            // country, 99 finished, 97 unfinished and name unchanged queues the name-change entry.
            Information info = new Information();
            info.setItem_id(-99);
            infoManager.setInformationQueue(info);
            userInfoManager.updateUserTutorialCnt(context, 99);

            // 4カ国クリア時
        } else if (!userInfoManager.isTutorialFinished(context, 98)
                && 4 == playerManager.getCompliteCountryNum(context)) {

            // This uses item id -99 like the one-country entry; only the recorded step differs.
            Information info = new Information();
            info.setItem_id(-99);
            infoManager.setInformationQueue(info);
            userInfoManager.updateUserTutorialCnt(context, 98);

            // 名前未変更
        } else if (!userInfoManager.isTutorialFinished(context, 97)
                && 0 < playerManager.getCompliteCountryNum(context)
                && !userInfoManager.isNameChanged()) {

            // This branch and the next need at least one cleared country and give the entry a
            // title taken from string resources.
            Information info = new Information();
            info.setTitle(context.getString(R.string.dialog_change_name_title));
            info.setItem_id(-97);
            infoManager.setInformationQueue(info);
            userInfoManager.updateUserTutorialCnt(context, 97);

            // パスワード未設定
        } else if (!userInfoManager.isTutorialFinished(context, 96)
                && !userInfoManager.isPasswardChange()
                && 0 < playerManager.getCompliteCountryNum(context) && 1 < userInfoManager.getConsecutiveLoginDays()) {

                Information info = new Information();
                info.setTitle(context.getResources().getString(R.string.dialog_set_pass_title));
                info.setItem_id(-96);
                infoManager.setInformationQueue(info);
                userInfoManager.updateUserTutorialCnt(context, 96);
        }
    }

    /**
     * ユーザー状態に合わせて表示案内文の分別 by チュートリアル用処理
     *
     * @param context context
     * @param tag 各画面の名前
     * @param viewId 押されたボタンID
     * @return tutorialDialog id (無けりゃ -1 )
     */
    public static int getTutorialDialogId(Context context, String tag, int viewId) {
        // tag must not be null. NowEventSecondFragment tags also match EVENT_SECOND_FRAGMENT and
        // follow the report-second rules, and tags matching none of the four patterns give -1.
        if (tag.matches(SORTIE_TAB_FRAGMENT)) {
            return getTutorialDialogIdOnSortieTab(context, viewId);

        } else if (tag.matches(REPORT_TAB_FRAGMENT)) {
            return getTutorialDialogIdOnReportTab(context, viewId);

        } else if (tag.matches(EVENT_SECOND_FRAGMENT)) {
            return getTutorialDialogIdOnReportSecond(context, viewId);

        } else if (tag.matches(GUNSHI_FRAGMENT)) {
            return getTutorialDialogIdOnGunshi(context, viewId);
        }

        return -1;
    }

    /**
     * チュートリアル用処理 <br>
     * ユーザー状態に合わせて表示案内文の分別 <br>
     * 出撃画面
     *
     * @param context context
     * @param viewId 押されたボタンID
     * @return tutorialDialog id (無けりゃ -1 )
     */
    private static int getTutorialDialogIdOnSortieTab(Context context, int viewId) {
        // Before any field is cleared, the battle start button yields -1 and any other view yields
        // 40.
        int tutorialDialogId;

        // 戦場未クリア
        if (playerManager.getCompleteFieldNum(context) < 1) {

            // 戦闘開始ボタン
            if (viewId == R.id.battle_start_btn) {
                tutorialDialogId = -1;

            } else {
                tutorialDialogId = 40;
            }

        } else {

            // After the first clear, the expected button follows the step order: select_country
            // until 200, select_strategy until 201, then battle_start_btn. The expected button
            // yields -1 and any other view yields 45.
            if (!userInfoManager.isTutorialFinished(context, 200)) {
                // 国選択ボタン
                if (viewId == R.id.select_country) {
                    tutorialDialogId = -1;

                } else {
                    tutorialDialogId = 45;
                }


            } else if(!userInfoManager.isTutorialFinished(context, 201)) {

                // 編成ボタン
                if (viewId == R.id.select_strategy) {
                    tutorialDialogId = -1;

                } else {
                    tutorialDialogId = 45;
                }

            // 上記以外
            } else if (userInfoManager.isTutorialFinished(context, 201)
                    || 1 == playerManager.getCompleteFieldNum(context)) {

                if (viewId == R.id.battle_start_btn) {
                    tutorialDialogId = -1;

                } else {
                    tutorialDialogId = 45;
                }

            } else {
                tutorialDialogId = -1;
            }
        }
        return tutorialDialogId;
    }

    /**
     * チュートリアル用処理 レポートタブの状況分別
     *
     * @param context context
     * @param viewId 押されたボタンID
     * @return tutorialDialog id (無けりゃ -1 )
     */
    private static int getTutorialDialogIdOnReportTab(Context context, int viewId) {
        int tutorialDialogId;

        // The result depends on buttons only while step 20 is unfinished. Before 23 the reload
        // button yields -1 and others 41; after 23 every button yields 42. Once 20 is finished the
        // result is -1.
        if (!userInfoManager.isTutorialFinished(context, 20)) {
            if (userInfoManager.isTutorialFinished(context, 23)) {

                tutorialDialogId = 42;

            } else {
                // 更新ボタン
                if (viewId == R.id.reload) {
                    tutorialDialogId = -1;

                } else {
                    tutorialDialogId = 41;
                }
            }

        } else {
            tutorialDialogId = -1;
        }

        return tutorialDialogId;
    }

    /**
     * チュートリアル用処理<br>
     * ユーザー状態に合わせて表示案内文の分別<br>
     * レポート画面 報酬タブ
     *
     * @param context context
     * @param viewId 押されたボタンID
     * @return tutorialDialog id (無けりゃ -1 )
     */
    private static int getTutorialDialogIdOnReportSecond(Context context, int viewId) {
        int tutorialDialogId;

        // While step 20 is unfinished, the result button yields -1 until 36 and others 43. Then
        // until 37 the gunshi button yields -1 and others 43. After both, any button yields 44.
        if (!userInfoManager.isTutorialFinished(context, 20)) {

            // 報酬リザルト
            if (!userInfoManager.isTutorialFinished(context, 36)) {

                if (viewId == R.id.result) {
                    tutorialDialogId = -1;

                } else {
                    tutorialDialogId = 43;
                }

            // 軍師
            } else if (!userInfoManager.isTutorialFinished(context, 37)) {

                if (viewId == R.id.gunshi) {
                    tutorialDialogId = -1;

                } else {
                    tutorialDialogId = 43;
                }

            } else if (userInfoManager.isTutorialFinished(context, 37)
                    && !userInfoManager.isTutorialFinished(context, 20)) {
                tutorialDialogId = 44;

            } else {
                tutorialDialogId = -1;
            }

        } else {
            tutorialDialogId = -1;
        }

        return tutorialDialogId;
    }

    /**
     * チュートリアル用処理 <br>
     * ユーザー状態に合わせて表示案内文の分別<br>
     * 軍師画面
     *
     * @param context コンテキスト
     * @param viewId 押されたボタンID
     * @return tutorialDialog id (無けりゃ -1 )
     */
    private static int getTutorialDialogIdOnGunshi(Context context, int viewId) {
        int tutorialDialogId;

        // Unlike the other screens, pressing the named button produces the id here: lot_button
        // yields 47 while step 34 is unfinished, and anything else yields -1.
        if (!userInfoManager.isTutorialFinished(context, 34)) {
            // ロットボタン
            if (viewId == R.id.lot_button) {
                tutorialDialogId = 47;

            } else {
                tutorialDialogId = -1;
            }

        } else {
            tutorialDialogId = -1;
        }
        return tutorialDialogId;
    }

    public interface TutorialListener {
        void setTutorialTabs(int num);
    }
}

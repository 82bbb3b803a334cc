/*
 * Holds the integer and string constants shared by the main screens: tab ids with their icon and
 * title arrays, fragment tags, tab indicator labels, root view ids, and ids for message and custom
 * dialogs. The tab arrays are indexed directly by tab id, so slot 0 is a placeholder and each
 * entry's position must match its id; for example, TAB_BATTLE_ID 3 selects ubt_online_bt01_a and
 * "オンライン対戦". View ids are grouped by tens per screen: 100 login, 110 sortie, 120–127 report,
 * 130–132 battle, 140 lot and 150 etc. Dialog ids run from 0 to 52, and dialog type values are
 * negative.
 */
package jp.zalvilio.sengoku.tenkatrigger.main;

import jp.zalvilio.sengoku.tenkatrigger.R;

public class FragmentConsts {

	/**
	 * The value 13 fills the gap between USE_SUPER_STRATEGY_ID (12) and POST_TWITTER_ID (14) in
	 * the message id sequence below; no other id in this class uses 13.
	 */
	public static final int UNLESS_TENSION_SUM_ID = 13;

	/** タブID */
	public static final int TAB_SORIE_ID = 1;		/* 軍団編成 */
	/**
	 * Tab ids start at 1 and also serve as indexes into TAB_ICON_ID and TAB_TITLE_STR, whose slot
	 * 0 holds the unselectable placeholder. A new tab needs entries appended to both arrays at the
	 * new id's index.
	 */
	public static final int TAB_REPORT_ID = 2;		/* 戦況報告 */
	public static final int TAB_BATTLE_ID = 3;		/* オンライン対戦 */
	public static final int TAB_LOT_ID = 4;			/* 武将くじ */
	/**
	 * 5 is the last index of both six-entry tab arrays.
	 */
	public static final int TAB_ETC_ID = 5;			/* その他 */
	
	/** タブ画像 */
	public static final int TAB_ICON_ID[] = {
		R.drawable.ubt_x,
		R.drawable.ubt_bushou01_a,
		R.drawable.ubt_war_situation01_a,
		R.drawable.ubt_online_bt01_a,
		R.drawable.ubt_gatya01_a,
		R.drawable.ubt_etc01_a
	};
	
	/** タブテキスト */
	public static final String TAB_TITLE_STR[] = {
		"選択不可",		// タブIDの0番目がないため、とりあえず入れておく
		"軍団編成",
		"戦況報告",
		"オンライン対戦",
		"武将くじ",
		"その他"
	};
	
	/** タブタグ */
	public static final String TAG_TAB_SORTIE = "sortie";		// 軍団編成
	public static final String TAG_TAB_REPORT = "report";		// 戦況報告
	public static final String TAG_TAB_BATTLE = "battle";		// オンライン対戦
	public static final String TAG_TAB_LOT = "lot";				// 武将くじ
	public static final String TAG_TAB_ETC = "etc";				// その他
	/**
	 * The tags pair with the tab ids above, except login, which has no tab id and no slot in the
	 * icon or title arrays.
	 */
	public static final String TAG_TAB_LOGIN = "login";				// ログイン
	
	/** タブ表記文字 */
	public static final String INDICATOR_SORTIE = "軍団編成";
	/**
	 * The indicator labels repeat the matching TAB_TITLE_STR texts, so the two need to be kept in
	 * step; login has a label here but no title entry.
	 */
	public static final String INDICATOR_LOT = "武将くじ";
	public static final String INDICATOR_BATTLE = "オンライン対戦";
	public static final String INDICATOR_REPORT = "戦況報告";
	public static final String INDICATOR_LOGIN = "ログイン";
	public static final String INDICATOR_ETC = "その他";
	
	/** ゲームview［ログイン画面］*/
	public static final int VIEW_LOGIN_ID = 100;
	
	/** ゲームview［軍団編成］*/
	public static final int VIEW_SORTIE_ID = 110;
	
	/** ゲームview［戦況報告］*/
	public static final int VIEW_REPORT_ID = 120;
	/** ゲームview［戦況報告・第2階層（進行中）］*/
	public static final int VIEW_REPORT_SECOND_NOW_ID = 121;
	/** ゲームview［戦況報告・第2階層］*/
	public static final int VIEW_REPORT_SECOND_ID = 122;
	/** ゲームview［戦況報告・第3階層（進行中）］*/
	public static final int VIEW_REPORT_THERD_NOW_ID = 123;
	/** ゲームview［戦況報告・第3階層］*/
	public static final int VIEW_REPORT_THERD_ID = 124;
	/** ゲームview［戦況報告・軍師］*/
	public static final int VIEW_REPORT_GUNSHI_ID = 125;
	/** ゲームview［戦況報告・結果］*/
	public static final int VIEW_REPORT_RESULT_ID = 126;
	/** ゲームview［戦況報告・対戦］*/
	public static final int VIEW_REPORT_BATTLE_ID = 127;
	
	
	/** ゲームview［オンライン対戦］*/
	public static final int VIEW_BATTLE_ID = 130;
	/** ゲームview［オンライン対戦結果］*/
	public static final int VIEW_BATTLE_RESULT_ID = 131;
	/** ゲームview［オンライン対戦 キャラクター選択]*/
	public static final int VIEW_BATTLE_CHARACTER_SELECT_ID = 132;
	
	/** ゲームview［武将くじ］*/
	public static final int VIEW_LOT_ID = 140;

	/** ゲームview［その他]*/
	public static final int VIEW_ETC_ID = 150;
	
	/** オンライン対戦［選択キャラデフォルト武将ID]*/
	public static final int DEFAULT_CHARACTER_ID[] = { 0, 19107, 19108, 19109 };
	
	/** タイムアウト */
	public static final int CONNECTION_TIMEOUT_ID = 1;
	/** メンテナンス中 */
	public static final int ERROR_SERVER_MAINTENANCE_ID = 2;
	/** バージョンアップ */
	public static final int ERROR_SERVER_VERSIONUP_ID = 3;
	/** サーバーエラー */
	public static final int ERROR_SERVER_SOMETHING_ID = 4;
	/** キャンセル */
	public static final int HTTP_CANCEL_ID = 5;
	
	/** ゲームを終了する */
	public static final int FINISH_APP_ID = 6;
	
	/** SDカードが無効 */
	public static final int SDCARD_DISABLED_ID = 7;
	
	/** 撤退開始 */
	public static final int RETREAT_START = 8;
	/** 既に撤退開始済み */
	public static final int RETREAT_ALREADY_START = 9;
	/** 撤退：戦闘中でない */
	public static final int RETREAT_NOT_BATTLE_NOW_ID = 10;
	
	/** 確認(Alert)：出陣 */
	public static final int ALEART_SORTIE_ID = 11;

	/** 超戦略の使用 */
	public static final int USE_SUPER_STRATEGY_ID = 12;
	
	/** JSON解析エラー */
	public static final int JSON_PARSE_ERROR_ID = 0;
	
	/** 投稿しました(Twitter)*/
	public static final int POST_TWITTER_ID = 14;
	/** 投稿しました(Facebook)*/
	public static final int POST_FACEBOOK_ID = 15;
	/** 投稿しました(Twitter・Facebook)*/
	public static final int POST_TWITTER_FACEBOOK_ID = 16;
	
	/** ダイアログのボタンID */
	public static final int POSITIVE_BUTTON_ID = -1;		// AlertDialogBuilderのPositiveButton
	/**
	 * These match Android's DialogInterface.BUTTON_POSITIVE (-1) and BUTTON_NEGATIVE (-2), so the
	 * button id a dialog click listener receives can be compared with them directly.
	 */
	public static final int NEGATIVE_BUTTON_ID = -2;		// AlertDialogBuilderのNegativeButton

	/**
	 * 17 continues the message id sequence after the posting ids 14 to 16.
	 */
	public static final int FIELD_NOT_SELECTED_ID = 17;		// 進出先未選択
	
	/** オリジナルダイアログ表示 **/
	public static final int SORTIE_ANIM_DIALOG_ID = 18;		// 進出アニメダイアログ
	/**
	 * The ids 18 to 20 name custom dialogs and follow on from 17 in the same numbering.
	 */
	public static final int ASK_SORTIE_DIALOG_ID = 19;		// 進出確認ダイアログ
	public static final int ASK_RETREAT_DIALOG_ID = 20;		// 撤退確認ダイアログ
	/** 進出条件を満たさなかった **/
	public static final int NOT_SATISFY_SORTIE_BIND_ID = 21;
	/** 進出中：指定イベントの有効期限切れ */
	public static final int SORTIE_EXPIRATION_DIALOG_ID = 22;
	/** お知らせダイアログ */
	public static final int INFORMATION_DIALOG_ID = 23;
	
	/** チケット不足の警告 **/
	public static final int TICKET_INSUFFICIENCE_ID = 24;
	/** コイン不足の警告 **/
	public static final int COIN_INSUFFICIENCE_ID = 25;
	/** イベントチケット不足 */
	public static final int EVENT_TICKET_INSUFFICIENCE_ID = 26;
	/** 武将くじの確認 **/
	public static final int ASK_LOT_ID = 27;
	
	/** フレンドリストのフレンドコードをコピーした **/
	public static final int FRIEND_CODE_COPY_ID = 28;
	/** ユーザ名を変更した **/
	public static final int RENAME_ID = 29;
	/** コイン不足エラー */
	public static final int ERROR_COIN_INSUFFICIENCE_ID = 30;
	
	/** 武将くじの有効期限切れ */
	public static final int LOT_EXPIRATION_ERROR_ID = 31;
	
	/** 11回分のチケット不足 */
	public static final int ELEVEN_TICKET_INSUFFICIENCE_ID = 32;
	/** 10回分のコイン不足 */
	public static final int TEN_COIN_INSUFFICIENCE_ID = 33;
	/** コイン不足(L100) */
	public static final int L100_COIN_INSUFFICIENCE_ID = 34;
	
	/** チュートリアル進出確認 */
	public static final int ASK_TUTORIAL_SORTIE_DIALOG_ID = 35;
	
	/** バインド対象が存在しなかった */
	public static final int ERROR_BIND_NO_EXIST_ID = 36;
	/** 食い違いエラー */
	public static final int ERROR_DISCREPANCY_ID = 37;
	/** フレンド対象が存在しなかった */
	public static final int ERROR_FRIEND_NO_EXIST_ID = 38;
	
	/** チュートリアル中のボタン無効 */
	public static final int TUTORIAL_BUTTON_DISABLED = 39;
	/** チュートリアル中のボタン無効(初回出陣) */
	public static final int TUTORIAL_BUTTON_DISABLED_FIRST_SORTIE = 40;
	/** チュートリアル中のボタン無効(リロード) */
	public static final int TUTORIAL_BUTTON_DISABLED_RELOAD = 41;
	/** チュートリアル中のボタン無効(結果) */
	public static final int TUTORIAL_BUTTON_DISABLED_RESULT = 42;
	/** チュートリアル中のボタン無効(タップ) */
	public static final int TUTORIAL_BUTTON_DISABLED_TAP = 43;
	/** チュートリアル中のボタン無効(軍師) */
	public static final int TUTORIAL_BUTTON_DISABLED_GUNSHI = 44;
	/** チュートリアル中のボタン無効(矢印) */
	public static final int TUTORIAL_BUTTON_DISABLED_ARROW = 45;
	/** チュートリアル中のボタン無効(超戦略) */
	public static final int TUTORIAL_BUTTON_DISABLED_SUPER_STRATEGY = 46;
	/** チュートリアル中のボタン無効(武将くじ) */
	public static final int TUTORIAL_BUTTON_DISABLED_LOT = 47;
	
	/** チュートリアル時にゲームを終了する */
	public static final int FINISH_APP_IN_TUTORIAL_ID = 48;
	
	/** リソースの再読み込み不可 */
	public static final int CANNOT_RELOAD_RESOURCE_ID = 52;
	/** WiFi接続がされていない場合 */
	public static final int WIFI_DISABLED_ID = 51;
	/** データリロード確認 */
	public static final int RELOAD_RESOURCE_ID = 50;

	/** ダイアログ区分値：ボーナス */
	public static final int DIALOG_TYPE_BONUS = -11;
	/** ダイアログ区分値：キャラクター */
	public static final int DIALOG_TYPE_CHARACTER = -10;
	/** ダイアログ区分値：フレンドコード */
	public static final int DIALOG_TYPE_FRIENDCODE = -20;
	/** ダイアログ区分値：実績 */
	public static final int DIALOG_TYPE_ACHIEVEMENT = -15;
	/** ダイアログ区分値：チュートリアル報酬 */
	public static final int DIALOG_TYPE_TUTORIAL_REWARD = -99;
}

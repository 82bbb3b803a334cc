/*
 * Constants for online battles: dialog type codes, the top battle rank, rank-reward types, error
 * codes and Japanese labels for friend-code battles.
 */
package jp.zalvilio.sengoku.tenkatrigger.online;

public class OnlineBattleConsts {

	public static final int DIALOG_TYPE_NORMAL		= 1;		// 通常のダイアログ
	public static final int DIALOG_TYPE_CHARACTER	= -10;		// キャラクター入手用
	public static final int DIALOG_TYPE_DAILY		= -11;		// デイリー報酬用
	public static final int DIALOG_TYPE_SORTIE_REWARD	= -12;	// 出撃報酬用
	public static final int DIALOG_TYPE_ACHIEVEMENT	= -15;		// 実績報酬用
	public static final int DIALOG_TYPE_FRIENDCODE	= -20;		// フレンドコード
	public static final int DIALOG_TYPE_TUTORIAL_REWARD = -99;	// チュートリアル用

	/**
	 * BattleResultFragment.isPromoted compares the sortie rank with this value to spot the
	 * top-rank reward case.
	 */
	public static final int HIGHEST_BATTLE_RANK	= 30;			// 最高ランク

	// オンライン対戦ランク報酬タイプ
	public static final int REWARD_TYPE_NORMAL		= 1;			// 通常報酬
	public static final int REWARD_TYPE_HIGHEST		= 2;			// 最高ランク報酬


	/**
	 * Error codes are small positive numbers, while every dialog type except DIALOG_TYPE_NORMAL is
	 * negative.
	 */
	public static final int ERROR_BIND_NO_EXIST = 1;
	public static final int ERROR_FRIENDCODE_NO_EXIST = 2;
	public static final int ERROR_DISCREPANCY = 3;
	public static final int ERROR_SOMETHING = 4;


	/*
	 * フレンドコード対戦用
	 */
	public static final String FRIEND_BATTLE_NAME = "フレンドコード対戦";
	public static final String FRIEND_BATTLE_COMMENT = "フレンドコードを指定して対戦します";
	/**
	 * Header labels shown alongside the friend-code battle name and comment above.
	 */
	public static final String HEADER_COMMENT_RULE = "勝敗数";
	public static final String HEADER_NAME_FRIENDCODE = "フレンドコード";
	public static final String HEADER_NAME_RULE = "対戦条件";


}

/*
 * Holds fixed label strings for the misc settings screens and an int tag that marks a move to the
 * information screen. The BGM, SE and return-notification texts carry HTML font tags, red for the
 * off state and blue for the on state.
 */
package jp.zalvilio.sengoku.tenkatrigger.etc;

public class EtcConsts {

	public static final String FRIEND_CODE_OVER_TEXT = "フレンドコード入力済み";
	public static final String REVIEW_OVER_TEXT = "レビュー済み";
	
	public static final String OFF_BGM_STYLED_TEXT = "BGM : <font color='red'>OFF</font>";
	public static final String ON_BGM_STYLED_TEXT = "BGM : <font color='blue'>ON</font>";
	public static final String OFF_SE_STYLED_TEXT = "SE : <font color='red'>OFF</font>";
	public static final String ON_SE_STYLED_TEXT = "SE : <font color='blue'>ON</font>";

	public static final String OFF_C2DM_STYLED_TEXT = "軍団の帰還通知 : <font color='red'>通知しない</font>";
	public static final String ON_C2DM_STYLED_TEXT = "軍団の帰還通知 : <font color='blue'>通知する</font>";

	/** お知らせ画面遷移時を識別するタグ */
	public static final int TAG_INFORMATION = 555555;

}

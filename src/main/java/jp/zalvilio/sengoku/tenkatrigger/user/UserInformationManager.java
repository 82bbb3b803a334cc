/*
 * Wraps one UserInformation object in a lazily created singleton and turns its fields into answers
 * and display text. setValue must run before the methods that read info directly, while the name,
 * friend code, counts and daily bonus getters fall back to null or 0 when nothing is set. Login
 * bonus text is built as font-tag markup from string resources, with bonus item IDs resolved to
 * names through MasterItemManager. Tutorial progress goes through DatabaseManager, and a pending
 * lot ID is held in memory until editNewLotIdPreference writes it to SharedPreferences.
 */
package jp.zalvilio.sengoku.tenkatrigger.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.SpannableStringBuilder;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.data.MasterItemManager;
import jp.zalvilio.sengoku.tenkatrigger.database.DatabaseManager;
import jp.zalvilio.sengoku.tenkatrigger.user.data.ConsecutiveLoginBonus;
import jp.zalvilio.sengoku.tenkatrigger.user.data.TotalLoginDaysBonus;
import jp.zalvilio.sengoku.tenkatrigger.user.data.UserInformation;

public class UserInformationManager {

	private final static String TAG = "UserInformationManager";

	private static UserInformationManager instance;
	/**
	 * Null until setValue runs; it holds the object passed there as is, not a copy.
	 */
	private UserInformation info;
	/**
	 * UI flag set and read only through setTicketSelected and isTicketSelected.
	 */
	private boolean isTicketSelected;
	/**
	 * Pending lot ID: set by setLotIdString and reset to null by editNewLotIdPreference once it
	 * has been handled.
	 */
	private String lotIdStr;

	private UserInformationManager(){


	}

	public static UserInformationManager getInstance(){

		if( instance==null ){
			instance = new UserInformationManager();
		}

		return instance;

	}

	/**
	 * True once setValue has stored a non-null object.
	 */
	public boolean isDataEnabled(){

		boolean isAvailable = info!=null;

		return isAvailable;

	}

	public void setValue( UserInformation value ){

		// value is dereferenced for logging before it is stored, so it must be non-null; passing
		// null throws here rather than clearing info.
		TTGPUtility.DebugLog(TAG, "buyTicketCount : "+value.getBuy_ticket_count() );
		TTGPUtility.DebugLog(TAG, "buyTicket30 : "+value.getBuy_ticket_30() );

		info = value;

	}

	/**
	 * This getter and the next three return null or 0 when setValue has not run.
	 */
	public String getName(){

		return info!=null ? info.getName():null;

	}

	public String getFriendCode(){

		return info!=null ? info.getFriend_code():null;

	}

	public int getFriendCodeCnt(){

		return info!=null ? info.getFriend_code_count():0;

	}

	public int getTutorialCount(){

		return info!=null ? info.getTutorial_count():0;

	}

	/**
	 * Unlike the getters above, this and the next two read info directly and need setValue to have
	 * run first.
	 */
	public int isFriendCodeUsed(){

		return info.getUsed_friend_code();

	}

	public int isReviewOver(){

		return info.getUsed_review();

	}

	public String getPassword(){

		return info.getPassword();

	}

	/**
	 * ローカル設定用のチュートリアルカウント更新
	 */
	public void updateUserTutorialCnt( Context context, int tutorialCnt ){

		DatabaseManager manager = DatabaseManager.getInstance();

		TTGPUtility.DebugLog(TAG, ""+tutorialCnt );

		// Only logs the value and passes it on; how it is stored is up to DatabaseManager.
		manager.updateUserTutorialCnt( context, tutorialCnt );

	}

	/**
	 * ユーザのチュートリアル完了状態を元に戻す。
	 * @param context		呼び出し元情報
	 * @param tutorialCnt	テーブル該当値
	 */
	public void revertUserTutorialCnt( Context context, int tutorialCnt ){

		DatabaseManager manager = DatabaseManager.getInstance();

		manager.revertUserTutorialCnt( context , tutorialCnt );

	}

	public boolean isTutorialFinished(Context context, int tutorialCnt ){

		boolean isFinish = false;

		DatabaseManager manager = DatabaseManager.getInstance();
		// Any positive value counts as finished; 0 or a negative result gives false.
		int flag = manager.getUserTutorialCnt( context, tutorialCnt );

		if( flag > 0 ){
			isFinish = true;
		}

		return isFinish;

	}

	public int getDaylyBonus(){

		int bonus_no;

		// With no data yet the bonus number is 0.
		if( info == null ){
			bonus_no = 0;
		}else{
			bonus_no = info.getDaily_bonus();
		}

		return bonus_no;

	}

	public void setDaylyBonus( int num ){

		if( info != null ){
			info.setDaily_bonus( 0 );
		}

	}

	/**
	 * Builds a markup string of black font runs joined with <br>. The consecutive login section
	 * title is always added. The other sections appear only when their lists are non-null and non-empty.
	 */
	public String getDayliBonusStr( Context context ){

		// Used only as an appendable buffer; the result is its toString, so no spans survive.
		SpannableStringBuilder message = new SpannableStringBuilder();

		message.append( "<small color='black'>").append( context.getResources().getString(R.string.login_bonus_title) ).append( "</small>" );
		message.append( "<br><br>" );

		// The first consecutive bonus entry supplies both numbers: its days fill the consecutive
		// line and its elapsed value fills the total login days line.
		if( info.getConsecutive_login_bonus() != null && info.getConsecutive_login_bonus().size() > 0 ){
			TTGPUtility.DebugLog( TAG, "info.getConsecutive_login_bonus != null" );

			//連続ボーナス
			message.append( "<font color='black'>" );
			int days = info.getConsecutive_login_bonus().get( 0 ).getDays();
			int elapsed = info.getConsecutive_login_bonus().get( 0 ).getElapsed();
			message.append( context.getResources().getString( R.string.consecutive_login_bonus, days ) );
			message.append( "</font>" );
			message.append( "<br>" );

			//累積ログイン日数
			message.append( "<font color='black'>" );
			message.append( context.getResources().getString( R.string.total_login_days_bonus, elapsed ) );
			message.append( "</font>" );
			message.append( "<br><br>" );

		}

		//まず連続ログイン
		message.append( "<font color='black'>" ).append( context.getResources().getString( R.string.consecutive_login_bonus_title ) ).append( "</font>" );
		message.append( "<br>" );
		// The consecutive section heading above is written even when the list is null or empty,
		// leaving the heading followed by blank lines.
		if( info.getConsecutive_login_bonus() != null && info.getConsecutive_login_bonus().size() > 0 ){
			message.append( "<font color='black'>" )
			.append( getConsecutiveLoginMessage(context, info.getConsecutive_login_bonus().get(0)) )
			.append( "</font>" );

		}
		// These two breaks are added whether or not an entry was written.
		message.append( "<br><br>" );

		//累積ログイン
		if( info.getTotal_login_days_bonus() != null ){
			TTGPUtility.DebugLog( TAG, "info.getTotal_login_bonus != null" );

			// A non-null but empty total list adds nothing, not even its heading; otherwise each
			// entry adds its three-line block plus one more break.
			if( info.getTotal_login_days_bonus().size() > 0 ){
				TTGPUtility.DebugLog( TAG, "info getTotal : "+info.getTotal_login_days_bonus().size() );

				message.append( "<font color='black'>" ).append( context.getResources().getString( R.string.total_login_days_bonus_title ) ).append( "</font>" );
				message.append( "<br>" );

				for( TotalLoginDaysBonus t_bonus : info.getTotal_login_days_bonus() ){
					message.append( "<font color='black'>" )
					.append( getTotalLoginDaysMessage(context, t_bonus) )
					.append( "</font>" );
					message.append( "<br>" );
				}
			}

		}

		TTGPUtility.DebugLog( TAG, "getDayliBonusStr : "+message.toString() );

		return message.toString();

	}

	/**
	 * Builds three font-wrapped lines, each ending in a break: days via login_bonus1, item name
	 * via login_bonus2, count via login_bonus3. The caller wraps the result in another font tag,
	 * so the tags end up nested.
	 */
	private String getConsecutiveLoginMessage( Context context, ConsecutiveLoginBonus bonus ){

		StringBuilder message = new StringBuilder();

		//アイテムIDが9999より大きければ武将、それ以外はアイテムとして名前を取得
		String item_name;

		// Example: item 10000 is looked up with getCharacter, item 9999 with getItem.
		if( 9999 < bonus.getItem() ){
			item_name = MasterItemManager.getCharacter( context,  bonus.getItem() ).getName();
		}else{
			item_name = MasterItemManager.getItem( bonus.getItem() ).getName();
		}

		message.append( "<font color='black'>" ).append( context.getResources().getString( R.string.login_bonus1, bonus.getDays()) ).append( "</font>" );
		message.append( "<br>" );
		message.append( "<font color='black'>" ).append( context.getResources().getString( R.string.login_bonus2, item_name ) ).append( "</font>" );
		message.append( "<br>" );
		message.append( "<font color='black'>" ).append( context.getResources().getString( R.string.login_bonus3, bonus.getNum() ) ).append( "</font>" );
		message.append( "<br>" );

		return message.toString();

	}

	/**
	 * Same three-line layout and the same ID split at 9999 as getConsecutiveLoginMessage, applied
	 * to one total login days entry.
	 */
	private String getTotalLoginDaysMessage( Context context, TotalLoginDaysBonus bonus ){

		StringBuilder message = new StringBuilder();

		//アイテムIDが9999より大きければ武将、それ以外はアイテムとして名前を取得
		String item_name;

 		if( 9999 < bonus.getItem() ){
			item_name = MasterItemManager.getCharacter( context,  bonus.getItem() ).getName();
		}else{
			item_name = MasterItemManager.getItem( bonus.getItem() ).getName();
		}

		message.append( "<font color='black'>" ).append( context.getResources().getString( R.string.login_bonus1, bonus.getDays()) ).append( "</font>" );
		message.append( "<br>" );
		message.append( "<font color='black'>" ).append( context.getResources().getString( R.string.login_bonus2, item_name ) ).append( "</font>" );
		message.append( "<br>" );
		message.append( "<font color='black'>" ).append( context.getResources().getString( R.string.login_bonus3, bonus.getNum() ) ).append( "</font>" );
		message.append( "<br>" );

		return message.toString();

	}

	/**
	 * Returns "" unless both next bonus lists are non-null and non-empty. Only the first entry of each is used.
	 * The total days line comes before the consecutive line.
	 */
	public String getNextBonusMessage( Context context ){

		String nextBonus = "";

		if( info.getNext_consecutive_login_bonus() != null && info.getNext_consecutive_login_bonus().size() > 0 ){

			if( info.getNext_total_login_days_bonus() != null && info.getNext_total_login_days_bonus().size() > 0 ){

				// Only the first entry of each next bonus list is used; any later entries are
				// ignored.
				ConsecutiveLoginBonus c_bonus = info.getNext_consecutive_login_bonus().get( 0 );
				TotalLoginDaysBonus t_bonus = info.getNext_total_login_days_bonus().get(0);

				StringBuilder message = new StringBuilder();

				//アイテムIDが9999より大きければ武将、それ以外はアイテムとして名前を取得
				String c_name;
				String t_name;

				if( 9999 < c_bonus.getItem() ){
					c_name = MasterItemManager.getCharacter( context,  c_bonus.getItem() ).getName();
				}else{
					c_name = MasterItemManager.getItem( c_bonus.getItem() ).getName();
				}

				if( 9999 < t_bonus.getItem() ){
					t_name = MasterItemManager.getCharacter( context,  t_bonus.getItem() ).getName();
				}else{
					t_name = MasterItemManager.getItem( t_bonus.getItem() ).getName();
				}

				message.append( "<font color='black'>" ).append( context.getResources().getString( R.string.login_next_title ) ).append( "</font>" );
				message.append( "<br>" );

				// Each line passes days, item name and count into a single format resource.
				message.append( "<font color='black'>" ).append( context.getResources().getString( R.string.login_next_bonus_1, t_bonus.getDays(), t_name, t_bonus.getNum() ) ).append( "</font>" );
				message.append( "<br>" );

				message.append( "<font color='black'>" ).append( context.getResources().getString( R.string.login_next_consecutive_bonus_1, c_bonus.getDays(), c_name, c_bonus.getNum() ) ).append( "</font>" );
				message.append( "<br>" );

				nextBonus = message.toString();

			}

		}

		return nextBonus;

	}

	/**
	 * チケットの購入数を返す
	 */
	public int getBuyTicketCount(){

		// Reads info directly, so setValue must have run first.
		return info.getBuy_ticket_count();

	}

	/**
	 * 30日券の購入情報を返す
	 */
	public int getBuyTicket30(){

		return info.getBuy_ticket_30();

	}

	public boolean isNameChanged(){

		boolean isChange;

		// Only an exact match with the fixed default name literal counts as unchanged; the name
		// must be non-null here.
		if( info.getName().equals( "名無しの殿" ) ){
			isChange = false;
		}else{
			isChange =true;
		}

		return isChange;

	}

	public boolean isPasswardChange(){

		boolean isChange;

		//パスワードがnullでも空でもなければ変更済みとする
		if( info.getPassword() != null && !info.getPassword().equals( "" ) ){

			// A password made only of spaces still counts as changed, since only null and the
			// empty string are excluded.
			isChange =true;

		}else{

			isChange= false;

		}

		return isChange;

	}

	public int getConsecutiveLoginDays(){

		int totalLoginDays;

		// Returns the days of the first consecutive bonus entry, or 0 when the list is null or
		// empty or that entry is null.
		if( info.getConsecutive_login_bonus() != null && info.getConsecutive_login_bonus().size() > 0 && info.getConsecutive_login_bonus().get( 0 ) != null  ){

			totalLoginDays = info.getConsecutive_login_bonus().get( 0 ).getDays();

		}else{

			totalLoginDays =  0;

		}

		return totalLoginDays;

	}

	public void setTicketSelected( boolean isSelected ){

		isTicketSelected = isSelected;

	}

	public boolean isTicketSelected(){

		return isTicketSelected;

	}

	/**
	 * 前回イベントとして保存するロットIDを設定する
	 * @param lotId　ロットID（数値の文字列）
	 */
	public void setLotIdString( String lotId ){

		// Stored without checks; editNewLotIdPreference decides whether it is saved.
		lotIdStr = lotId;

	}

	/**
	 * 保持しているロットIDを前回イベントIDとしてプリファレンスに保存する。
	 */
	public void editNewLotIdPreference( Context context ){

		// Writes to the private preferences file ttgp under the key previous_event_lot_id.
		SharedPreferences sp = context.getSharedPreferences( "ttgp", android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		//ロットIDが設定されていれば、空でない場合のみ保存し、その後クリアする
		if( lotIdStr != null ){
			if( !lotIdStr.equals( "" ) ){
				ed.putString("previous_event_lot_id", lotIdStr);
				// commit writes synchronously on the calling thread.
				ed.commit();

			}
			// Reset even when empty, so an empty string is never written and later calls save
			// nothing until setLotIdString runs again.
			lotIdStr = null;
		}

	}

}

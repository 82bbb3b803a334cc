/*
 * Shows the online-battle tab: the player's name, rank, win/loss record and yell message, the
 * three selected characters, the current sortie state and the reward list, all read from the
 * shared BattleSortieManager. onCreateView only binds views and listeners. onResume fills in the
 * data unless a tutorial step is pending or a reload is running, and onReloadComplite fills it in
 * when a reload ends. Both paths then compare the manager's rank with the rank stored through
 * DatabaseManager to decide whether to open a reward dialog, and they update the manager's highest
 * flag. Two buttons replace the tab content with the character-select or battle-result screen.
 */
package jp.zalvilio.sengoku.tenkatrigger.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.common.MyFragmentBase;
import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.constants.IconTable;
import jp.zalvilio.sengoku.tenkatrigger.customdialog.BattleRewardDialog;
import jp.zalvilio.sengoku.tenkatrigger.data.BattleRewardItem;
import jp.zalvilio.sengoku.tenkatrigger.data.MasterItemManager;
import jp.zalvilio.sengoku.tenkatrigger.database.DatabaseManager;
import jp.zalvilio.sengoku.tenkatrigger.online.BattleCharacterSelectFragment;
import jp.zalvilio.sengoku.tenkatrigger.online.BattleResultFragment;
import jp.zalvilio.sengoku.tenkatrigger.online.OnlineBattleUtil;
import jp.zalvilio.sengoku.tenkatrigger.online.data.BattleLog;
import jp.zalvilio.sengoku.tenkatrigger.online.util.BattleSortieListAdapter;
import jp.zalvilio.sengoku.tenkatrigger.online.util.BattleSortieManager;
import jp.zalvilio.sengoku.tenkatrigger.online.util.BattleSortieUtil;
import jp.zalvilio.sengoku.tenkatrigger.tutorial.TutorialUtil;
import jp.zalvilio.sengoku.tenkatrigger.user.UserInformationManager;
import jp.zalvilio.sengoku.tenkatrigger.widget.PixelAssignedTextView;

public class BattleTabFragment extends MyFragmentBase implements View.OnClickListener, MyFragmentBase.OnReloadCallback {

	/**
	 * Log tag passed to every DebugLog call in this class.
	 */
	public static String TAG = "BattleTagFragment";
	
	private ImageButton toSelectCharacterBtn;
	private ImageView shadowImg;
	private ImageView characterImg1;
	private ImageView characterImg2;
	private ImageView characterImg3;
	private PixelAssignedTextView rankText;
	private PixelAssignedTextView totalBattleText;
	private PixelAssignedTextView winBattleText;
	private PixelAssignedTextView loseBattleText;
	private PixelAssignedTextView yellText;
	private LinearLayout toBattleResult;
	private LinearLayout statusIconFrame;
	private ImageView statusIcon;
	private PixelAssignedTextView statusText;
	private PixelAssignedTextView statusTime;
	private ListView mListView;
	
	private BattleRewardDialog rewardDialog;
	
	/**
	 * Singleton read by every display method and by the reward checks; the highest flag set after
	 * those checks is kept in this manager, so it carries over from one pass to the next.
	 */
	private final BattleSortieManager battleSortieManager = BattleSortieManager.getInstance();
	
	@Override
	public void onAttach( final Activity activity ){
		super.onAttach( activity );
		TTGPUtility.DebugLog( TAG, "Fragment-onAttach" );
		return;
	}
	
	@Override
	public void onCreate( final Bundle savedInstanceState ){
		super.onCreate( savedInstanceState );
		TTGPUtility.DebugLog( TAG, "Fragment-onCreate" );
		return;
	}
	
	@Override
	public View onCreateView( final LayoutInflater inflater, final ViewGroup 
			container, final Bundle savedInstanceState ){

		super.onCreateView( inflater, container, savedInstanceState );
		TTGPUtility.DebugLog( TAG, "Fragment-onCreateView" );

		// The view is inflated without attaching it (false) because the fragment framework adds
		// the returned view to the container itself; its id is then set to VIEW_BATTLE_ID (130).
		final View v  = inflater.inflate( R.layout.tab_battle, container, false );
		v.setId( FragmentConsts.VIEW_BATTLE_ID );

		toSelectCharacterBtn = (ImageButton) v.findViewById( R.id.select_character );
		toSelectCharacterBtn.setOnClickListener( this );
		
		shadowImg = (ImageView) v.findViewById( R.id.shadow );
		characterImg1 = (ImageView) v.findViewById( R.id.character_1 );
		characterImg2 = (ImageView) v.findViewById( R.id.character_2 );
		characterImg3 = (ImageView) v.findViewById( R.id.character_3 );

		final UserInformationManager userInfoManager = UserInformationManager.getInstance();
		final PixelAssignedTextView userNameText = (PixelAssignedTextView) v.findViewById( R.id.name );
		userNameText.setText( userInfoManager.getName() );
		
		rankText = (PixelAssignedTextView) v.findViewById( R.id.rank );
		totalBattleText = (PixelAssignedTextView) v.findViewById( R.id.all );
		winBattleText = (PixelAssignedTextView) v.findViewById( R.id.win );
		loseBattleText = (PixelAssignedTextView) v.findViewById( R.id.lose );
		yellText = (PixelAssignedTextView) v.findViewById( R.id.battle_yell );
		
		toBattleResult = (LinearLayout) v.findViewById( R.id.online_log );
		toBattleResult.setOnClickListener( this );
		
		statusIconFrame = (LinearLayout) v.findViewById( R.id.icon_frame );
		statusIcon = (ImageView) v.findViewById( R.id.icon );
		statusText = (PixelAssignedTextView) v.findViewById( R.id.battle_status );
		statusTime = (PixelAssignedTextView) v.findViewById( R.id.battle_time );
		
		mListView = (ListView) v.findViewById( R.id.list );
		mListView.setScrollingCacheEnabled( false );
		
		// Stores this fragment in the inherited callback field; as an OnReloadCallback, it is the
		// handler held there.
		callback = null;
		callback = this;

		return v;
	}

	@Override
	public void onActivityCreated( final Bundle bundle ){
		super.onActivityCreated( bundle );
		TTGPUtility.DebugLog( TAG, "Fragment-onActivityCreated" );
		return;
	}

	@Override
	public void onStart(){
		super.onStart();
		TTGPUtility.DebugLog( TAG, "Fragment-onStart" );
		return;
	}
	
	@Override
	public void onResume(){
		super.onResume();
		TTGPUtility.DebugLog( TAG, "Fragment-onResume" );

		// The whole refresh is skipped when the fragment is detached, because the context comes
		// from the activity.
		if(getActivity() != null){
			final Context context = getActivity().getApplicationContext();
			final int tutorialId = TutorialUtil.getTutorialNum( context, this.getClass().getName() );
			// A positive tutorial number for this class means a tutorial step is pending; it takes
			// precedence, and the tab data is not filled in on this resume.
			if( tutorialId > 0 ){
				showTutorial( tutorialId );
			}
			else if( !isReload ){
				setPlayerData();						// プレイヤーデータセット
				setSelectedCharacterImage();			// 武将データ表示
				setBattleState();						// 出陣状態表示	
				setRewardList();						// 報酬リストセット
				
				final DatabaseManager databaseManager = DatabaseManager.getInstance();
				// Mode 1 fires when the manager's rank is above the rank last saved in the
				// database and is not 1. For example, saved 5 and now 6 saves 6, shows the dialog
				// in mode 1 and clears the highest flag.
				if(databaseManager.getUserBattleRank(context) < battleSortieManager.getRank() && battleSortieManager.getRank() != 1){
					databaseManager.updateUserBattleRank( context, battleSortieManager.getRank() );
					showRewardDialog( 1 );
					battleSortieManager.setIsHighest( false );
				}
				else if(battleSortieManager.getRank() == 30 && battleSortieManager.getActiveIdInState() < 1 && battleSortieManager.getWinCount() == 0 && battleSortieManager.isHighest() ){
					showRewardDialog( 2 );
				}
				
				// The flag is recomputed after the dialog checks on every pass. It is true only
				// for a win count of exactly 4, so a later pass that sees 0 wins can meet the mode
				// 2 test; any other count clears it.
				if(battleSortieManager.getWinCount() == 4){
					battleSortieManager.setIsHighest( true );
				}
				else{
					battleSortieManager.setIsHighest( false );
				}
				
			}
		}
		return;
	}
	
	@Override
	public void onPause(){
		super.onPause();
		TTGPUtility.DebugLog( TAG, "Fragment-onPause" );
		return;
	}

	@Override
	public void onStop(){
		super.onStop();
		TTGPUtility.DebugLog( TAG, "Fragment-onStop" );
		return;
	}

	@Override
	public void onDestroyView(){
		super.onDestroyView();
		TTGPUtility.DebugLog( TAG, "Fragment-onDestroyView" );
		
		// These calls drop references to the destroyed view tree, and onCreateView looks them all
		// up again. The display methods use these fields without null checks, so they must run
		// only while a view exists.
		this.toSelectCharacterBtn = null;
		this.shadowImg = null;
		this.characterImg1 = null;
		this.characterImg2 = null;
		this.characterImg3 = null;
		this.rankText = null;
		this.totalBattleText = null;
		this.winBattleText = null;
		this.loseBattleText = null;
		this.yellText = null;
		this.toBattleResult = null;
		this.statusIconFrame = null;
		this.statusIcon = null;
		this.statusText = null;
		this.statusTime = null;
		this.mListView = null;
		// Any open reward dialog is closed here so it does not outlive the view.
		dismissRewardDialog();
		return;
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		TTGPUtility.DebugLog( TAG, "Fragment-onDestroy" );
		return;
	}

	@Override
	public void onDetach(){
		super.onDetach();
		TTGPUtility.DebugLog( TAG, "Fragment-onDetach" );
		return;
	}

	@Override
	public void onClick(final View v) {
		// canClick() from the base class gates all handling, including the button sound; ids other
		// than the two registered views are ignored.
		if( canClick() ){
			playButtonSe();
			switch( v.getId() ){
			case R.id.select_character:
				onCharacterSelectClick();
				break;
			case R.id.online_log:
				onBattleResultClick();
				break;
			default:
				break;
			}
		}
		return;
	}
	
	/**
	 * ボタン押下・キャラ選択画面へ移動
	 */
	private void onCharacterSelectClick(){
		// The transaction replaces whatever occupies realtabcontent and is added to the back
		// stack, so Back returns to this tab.
		final FragmentManager manager = getFragmentManager();
		final FragmentTransaction transaction = manager.beginTransaction();
		final BattleCharacterSelectFragment fragment = new BattleCharacterSelectFragment();
		transaction.replace( R.id.realtabcontent, fragment );
		transaction.addToBackStack( null );
		transaction.commit();
		return;
	}
	
	/**
	 * ボタン押下・戦闘結果画面へ移動
	 */
	private void onBattleResultClick(){
		// Without a newest log there is no event to show, so the click does nothing;
		// setBattleState also disables this row in that case.
		final BattleLog log = battleSortieManager.getNewestLog();
		if( log != null ){
			changeFragmentBattleResult();
		}
		return;
	}
	
	/**
	 * 新着戦闘結果画面へ遷移
	 */
	private void changeFragmentBattleResult(){
		final FragmentManager manager = getFragmentManager();
		final FragmentTransaction transaction = manager.beginTransaction();
		final BattleResultFragment fragment = new BattleResultFragment();
		final Bundle bundle = new Bundle();
		// The newest log is read again rather than passed in, so this relies on
		// onBattleResultClick having found it non-null. Its event id goes to the result screen
		// under the key event_id.
		bundle.putString( "event_id", battleSortieManager.getNewestLog().getEvent_id() );
		fragment.setArguments( bundle );
		transaction.replace( R.id.realtabcontent, fragment );
		transaction.addToBackStack( null );
		transaction.commit();
		return;
	}
	
	/**
	 * ランク・戦績・応援メッセージを表示
	 */
	private void setPlayerData(){
		final int userRank = battleSortieManager.getRank();

		final String userRankStr = BattleSortieUtil.getRankText( userRank );
		rankText.setText( userRankStr );

		final int totalBattleCnt = battleSortieManager.getBattleCount();
		// "" + int turns the count into its decimal string, for example 12 becomes "12".
		totalBattleText.setText( "" + totalBattleCnt );
		
		final int winCnt = battleSortieManager.getWin();
		winBattleText.setText( "" + winCnt );
		
		final int loseCnt = battleSortieManager.getLose();
		loseBattleText.setText( "" + loseCnt );
		
		// The yell depends on both the rank and the current win count and needs a context, so it
		// is refreshed only while the fragment is attached.
		if(getActivity() != null){
			final Context context = getActivity().getApplicationContext();
			final int winChainCnt = battleSortieManager.getWinCount();
			final String yellStr = BattleSortieUtil.getYellMessage( context, userRank, winChainCnt );
			yellText.setText( yellStr );
		}
		return;
	}
	
	/**
	 * 出陣状態：連戦中/勝利/敗北による影表示の変更
	 */
	private void setBattleState(){
		// During an ongoing battle the shadow is shown in its selected state and the sortie button
		// is disabled, so a new sortie cannot start.
		final boolean nowBattle = battleSortieManager.nowBattle();
		shadowImg.setSelected( nowBattle );							// 影表示切替
		toSelectCharacterBtn.setEnabled( !nowBattle );				// 出陣ボタン無効化

		final BattleLog log = battleSortieManager.getNewestLog();
		if( log != null ){
			toBattleResult.setEnabled( true );						// 戦闘結果ページ遷移
			// Ongoing: the icon is hidden and the in-progress message is shown with the time text.
			// Finished: the clear icon chosen from the log's image and the result message are
			// shown, and the time is hidden.
			if( battleSortieManager.nowBattle() ){
				statusIconFrame.setVisibility( View.GONE );			// ステータスアイコン非表示
				statusText.setText( BattleSortieUtil.getNowMessage( log.getMessage() ) );							// ステータス文変更
				statusTime.setText( battleSortieManager.getBattleTimeText( log.getDatetime() ) );							// 戦闘時間を表示
				statusTime.setVisibility( View.VISIBLE );
			}
			else{
				TTGPUtility.DebugLog( TAG, "icon : " + log.getImage() );
				statusIconFrame.setVisibility( View.VISIBLE );		// ステータスアイコン表示
				statusIcon.setImageResource( IconTable.getEventClearIcon( log.getImage() ) );						// ステータスアイコン差し替え
				statusText.setText( BattleSortieUtil.getResultMessage( log.getMessage() ) );						// ステータス文変更
				statusTime.setVisibility( View.GONE );
			}
		}
		else{
			toBattleResult.setEnabled( false );		// 戦闘結果ページ無効化
		}
		return;
	}
	
	/**
	 * 連戦中に使用キャラセット
	 */
	private void setSelectedCharacterImage(){
		// getActivity() is dereferenced directly, so the fragment must be attached when this runs.
		OnlineBattleUtil.setSmallCharacterImage( getActivity().getApplicationContext(), characterImg1, characterImg2, characterImg3 );
		return;
	}
	
	/**
	 * 行動報酬リストセット
	 */
	private void setRewardList(){
		if(getActivity() != null){
			final Context context = getActivity().getApplicationContext();
			final ArrayList<BattleRewardItem> list = MasterItemManager.getBattleRewardDictionary( context );
			// A fresh adapter is built on each refresh so the rows reflect the current rank; the
			// row height comes from the base class's getRewardColumnHeight().
			final BattleSortieListAdapter adapter = new BattleSortieListAdapter( getActivity().getApplicationContext(), list, battleSortieManager.getRank(), getRewardColumnHeight() );
			mListView.setAdapter( adapter );
		}
		return;
	}
	
	/**
	 * 報酬リストダイアログ表示
	 */
	private synchronized void showRewardDialog( int tapMode ){
		// At most one reward dialog exists, because any previous one is dismissed and dropped
		// first. Nothing is shown when the rank is 0 or below.
		if(rewardDialog != null){
			dismissRewardDialog();
		}
		if( battleSortieManager.getRank() > 0){
			rewardDialog = new BattleRewardDialog( getActivity(), battleSortieManager.getRank(), tapMode );
			rewardDialog.show();
		}
		return;
	}
	
	/**
	 * 報酬リストダイアログ削除
	 */
	private synchronized void dismissRewardDialog(){
		// The dialog is dismissed only if it is showing, but the reference is always cleared so
		// the next show starts fresh.
		if( rewardDialog != null ){
			if(rewardDialog.isShowing()){
				rewardDialog.dismiss();
			}
			rewardDialog = null;
		}
		return;
	}

	@Override
	public void onReloadComplite() {

		// The reload flag is cleared first so later onResume calls refresh again. The method then
		// runs the same refresh and reward checks as onResume, with the database work guarded by
		// an attached activity.
		isReload = false;
		setPlayerData();						// プレイヤーデータセット
		setSelectedCharacterImage();			// 武将データ表示
		setBattleState();						// 出陣状態表示	
		setRewardList();						// 報酬リストセット
		
		if(getActivity() != null){
			final Context context = getActivity().getApplicationContext();
			final DatabaseManager databaseManager = DatabaseManager.getInstance();
			final int rank = battleSortieManager.getRank();
			if(databaseManager.getUserBattleRank(context) < rank && rank != 1){
				databaseManager.updateUserBattleRank( context, rank );
				showRewardDialog( 1 );
				battleSortieManager.setIsHighest( false );
			}
			else if(rank == 30 && battleSortieManager.getActiveIdInState() < 1 && battleSortieManager.getWinCount() == 0 && battleSortieManager.isHighest() ){
				showRewardDialog( 2 );
			}
			
			if(battleSortieManager.getWinCount() == 4){
				battleSortieManager.setIsHighest( true );
			}
			else{
				battleSortieManager.setIsHighest( false );
			}
		}
		
		return;
	}
	
}

/*
 * Base fragment for the game's screens, holding shared lifecycle, reload, dialog and sizing logic.
 * On attach it requires the host activity to implement FragmentBaseListener, and on start it
 * passes the fragment tag to that listener. On resume, if a reload callback is set and any of five
 * data managers reports its data disabled, it registers four REST operations on the RestManager
 * singleton, shows a spinner and starts the batch. On completion it either updates
 * EventLogManager's battle flags and calls the callback, or maps a negative error code to a dialog
 * built through MyDialogFragment with this fragment as target. The spinnerDialog field is the
 * state shared between show and dismiss, and most helpers need getActivity() to be non-null.
 */
package jp.zalvilio.sengoku.tenkatrigger;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.zalvilio.sengoku.tenkatrigger.achievement.AchievementManager;
import jp.zalvilio.sengoku.tenkatrigger.battlereport.model.EventLogManager;
import jp.zalvilio.sengoku.tenkatrigger.battlereport.model.LoadEventLogOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.MasterDatabaseManager;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestCallback;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestManager;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestManagerCallback;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.LoadBattleRootOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.LoadDataOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.LoadTableOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.RestOperation;
import jp.zalvilio.sengoku.tenkatrigger.model.Data4LParent;
import jp.zalvilio.sengoku.tenkatrigger.model.PlayerTable;
import jp.zalvilio.sengoku.tenkatrigger.online.data.BattleSortieRoot;
import jp.zalvilio.sengoku.tenkatrigger.online.util.BattleSortieManager;
import jp.zalvilio.sengoku.tenkatrigger.player.PlayerManager;
import jp.zalvilio.sengoku.tenkatrigger.treasure.TreasureManager;
import jp.zalvilio.sengoku.tenkatrigger.tutorial.TutorialActivity;
import jp.zalvilio.sengoku.tenkatrigger.user.UserInformationManager;
import jp.zalvilio.sengoku.tenkatrigger.user.UserItemManager;
import jp.zalvilio.sengoku.tenkatrigger.util.NGWord;

/**
 * Implements DialogInterface.OnDismissListener with an empty onDismiss, so a subclass that needs
 * dismiss handling must override it.
 */
public class MyFragmentBase extends Fragment implements DialogInterface.OnDismissListener {
	/**
	 * Log tag passed to every TTGPUtility.DebugLog call in this class.
	 */
	private static final String TAG = "MyFragmentBase";

	// フラグメント
	protected FragmentBaseListener mListener;
	/**
	 * Set to true in onLowMemory and never cleared in this class, so once set it stays true for
	 * the life of this fragment instance.
	 */
	protected boolean              isLowMemory;	// 低メモリ判定を行うフラグ
	/**
	 * Recomputed from scratch on each onResume, but only when callback is non-null; otherwise it
	 * keeps its last value.
	 */
	protected boolean              isReload;
	
	// REST処理
	private RestManager            restManager = RestManager.getInstance();
	
	// 遷移先でのリロード用コールバック
	protected OnReloadCallback     callback;
	
	// data/4L情報保持
	PlayerManager                  playerManager	   = PlayerManager.getInstance();
	/**
	 * Like playerManager, each of these fields holds a getInstance() result, so every fragment
	 * uses the same manager objects and reloadData4L's updates are visible to all of them.
	 */
	UserItemManager                userManager       = UserItemManager.getInstance();
	UserInformationManager         userInfoManager   = UserInformationManager.getInstance();
	AchievementManager             achieveManager    = AchievementManager.getInstance();
	TreasureManager                treasureManager   = TreasureManager.getInstance();
	EventLogManager                logManager        = EventLogManager.getInstance();
	BattleSortieManager            battleSortieManager  = BattleSortieManager.getInstance();
	
	private static int             mDispWidth;        // 画面幅
	/**
	 * Both NGWord objects are created again on every checkNGWord call; they are null until the
	 * first call.
	 */
	private NGWord                 mNGName;           // NGWord取扱
	private NGWord                 mNGWord;           // NGWord取扱

	
	// 連続クリックに関する
	private static final int CLICK_INTERVAL_RATIO = 450;	//連打防止用の間隔変数(450msec) 
	/**
	 * Starts at 0, so the first canClick call always passes, because the current time in
	 * milliseconds is far beyond 450.
	 */
	private long lastTime;	//前回タップした時間

	/**
	 * Null means no spinner exists; onShowProgressDialog only creates one while this is null, and
	 * dismissProgressDialog resets it to null, so each fragment has at most one spinner.
	 */
	private ProgressDialog spinnerDialog = null;		// プログレスダイアログ

	/**
	 * Fails fast with ClassCastException if the host is not a FragmentBaseListener; onStart and
	 * showDialog call mListener without a null check and rely on this.
	 */
	@Override
	public void onAttach(Activity act){
		super.onAttach(act);
		TTGPUtility.DebugLog(TAG, "Fragment-onAttach");

		// アクティビティがFragmentBaseListenerを実装しているかどうかを調べる
		// AndroidのActivityクラスはContextクラスのサブクラスでもあることに注意
		if ( !(act instanceof FragmentBaseListener) ) {
			throw new ClassCastException( "activity が FragmentBaseListener を実装していません." );
		}

		// ClassCastExceptionが発生しない場合は、
		// パラメータのContextインスタンスはFragmentBaseListenerを実装している。
		mListener = (FragmentBaseListener)act;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TTGPUtility.DebugLog(TAG, "Fragment-onCreate");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
							 Bundle savedInstanceState){
		TTGPUtility.DebugLog(TAG, "onCreateView");

		return container;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		TTGPUtility.DebugLog(TAG, "Fragment-onActivityCreated");
		

	}

	@Override
	public void onStart(){
		super.onStart();
		TTGPUtility.DebugLog(TAG, "Fragment-onStart");

		// Runs on every start, so the host receives the tag again each time this fragment becomes
		// visible.
		mListener.setTag(getTag());

	}

	@Override
	public void onResume(){
		super.onResume();
		TTGPUtility.DebugLog(TAG, "onResume");

		// An unfinished REST batch is cancelled before any reload decision, so reloadData4L below
		// registers its operations on an idle manager.
		if(restManager.isLoading()){
			restManager.cancel();
		}
		// A reload happens only when callback is set; the completion handler calls
		// callback.onReloadComplite(), so this guard is what keeps that call from hitting null.
		if(callback!=null){
			isReload = false;
			// One disabled manager is enough to reload everything; logManager and
			// battleSortieManager are refreshed by the reload but are not checked here.
			if(!playerManager.isDataEnabled())		isReload = true;
			if(!userManager.isDataEnabled())		isReload = true;
			if(!userInfoManager.isDataEnabled())	isReload = true;
			if(!achieveManager.isDataEnabled())		isReload = true;
			if(!treasureManager.isDataEnabled()) 	isReload = true;
			// 空でReloadする場合
			if(isReload){
				reloadData4L();
			}
		}
	}

	@Override
	public void onPause(){
		super.onPause();
		TTGPUtility.DebugLog(TAG, "onPause");
		
	}

	@Override
	public void onStop(){
		super.onStop();
		TTGPUtility.DebugLog(TAG, "onStop");

	}

	@Override
	public void onDestroyView(){
		super.onDestroyView();
		TTGPUtility.DebugLog(TAG, "onDestroyView");
		// Drops the spinner together with the view so it does not outlive the fragment's UI.
		dismissProgressDialog();

	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		TTGPUtility.DebugLog(TAG, "onDestroy");
	}

	@Override
	public void onDetach(){
		super.onDetach();
		TTGPUtility.DebugLog(TAG, "onDetach");

	}
	
	@Override
	public void onLowMemory(){
		super.onLowMemory();
		TTGPUtility.DebugLog(TAG, "onLowMemory");
		// Logs native heap usage before the flag is set.
		TTGPUtility.showNativeHeap();
		isLowMemory	= true;
	}

	/**
	 * リロード時に、data/4L系のデータをすべてリロード
	 */
	private void reloadData4L(){
		// Every operation needs the application context, so a detached fragment returns without
		// registering anything.
		if(getActivity()==null)	return;
		
		// Contextの取得
		Context context	= getActivity().getApplicationContext();
		// master_versionの取得
		MasterDatabaseManager mMasterDatabaseManager    = MasterDatabaseManager.getInstance();
		// The master database is opened only long enough to read the master version, which is
		// passed into LoadDataOperation below.
		mMasterDatabaseManager.open(context);
		int version										= mMasterDatabaseManager.getMasterVersion();
		mMasterDatabaseManager.close();
		
		// data/4L
		RestOperation loadDataOp	= new LoadDataOperation(context,  new RestManagerCallback() {
			@Override
			public void finishDataLoadingWithObject(Object data) {
	            // The cast assumes LoadDataOperation delivers a Data4LParent; its value is split
	            // across four managers.
	            Data4LParent parent =(Data4LParent) data;
	            TTGPUtility.DebugLog(TAG, "Data4LParent = " + parent.getResult());

	            // 取得データを各マネージャに設定
	            userManager.setUserItemValue(parent.getValue().getItem());
	            userInfoManager.setValue(parent.getValue().getUserInfo());
	            achieveManager.setDictionary(parent.getValue().getAchievement());
	            treasureManager.setDictionary(parent.getValue().getTreasure());
			}
		}, 2, version);
		
		// player
		RestOperation playerOp  = new LoadTableOperation(context, new RestManagerCallback() {
			@Override
			public void finishDataLoadingWithObject(Object data) {
				// The result is cast to PlayerTable, and only its value is stored, in
				// playerManager.
				PlayerTable owner = (PlayerTable) data;
				playerManager.setPlayerValue(owner.getValue());
			}
		});

		// event_log
		RestOperation loadEventOp = new LoadEventLogOperation(context, new RestManagerCallback() {
			// The event log result is ignored here; the completion handler instead reads
			// logManager.getEventState().
			@Override
			public void finishDataLoadingWithObject(Object data) {
			}
		}, 0, 0L, true);	
		
		// battle_root
		RestOperation loadBattleRootOp = new LoadBattleRootOperation(context, new RestManagerCallback() {
			@Override
			public void finishDataLoadingWithObject(Object data) {
				// The result is cast to BattleSortieRoot and its value replaces
				// battleSortieManager's contents.
				BattleSortieRoot battleRoot = (BattleSortieRoot)data;
				battleSortieManager.setValue(battleRoot.getValue());
			}
		});
		
		// REST登録
		restManager.setOperation(loadDataOp);
		// All four operations go onto the shared singleton before start is called; the spinner is
		// shown between registering and starting.
		restManager.setOperation(playerOp);
		restManager.setOperation(loadEventOp);
		restManager.setOperation(loadBattleRootOp);
		
		// プログレスダイアログ表示
		showProgressDialog();
		
		// REST実行
		restManager.start(new RestCallback(){
			@Override
			public void complite(int errorCode) {

				// The spinner closes for every result code, including 0, which neither branch
				// below handles.
				dismissProgressDialog();

				// 成功時
				if(errorCode >0){
					// 戦闘中か
					boolean nowBattle = false;
					// Every flag derives from whether an event state exists. With a non-null
					// state, doReload, nowBattle and nowBattleForReport become true and nowRetreat
					// false; with null, the reverse.
					if(logManager.getEventState()!=null){
						nowBattle = true;
					}else{
						nowBattle = false;
					}
					logManager.setDoReload(nowBattle);
					logManager.setNowBattle(nowBattle);
					logManager.setNowRetreat(!nowBattle);
					logManager.setNowBattleForReport(nowBattle);
					// Reached only for positive codes, after the log flags are updated, so the
					// callback sees the new battle state.
					callback.onReloadComplite();
				}else if(errorCode <0){
					// Negative codes go to restError, which shows no dialog if the fragment has
					// detached by then.
					restError(errorCode);
				}
			}
		});
	}
	
	/**
	 * ＮＧワードチェック結果を取得
	 * @return 結果
	 */
	protected String checkNGWord(String param) {
		// Needs an attached activity for the application context. The returned string is whatever
		// mNGWord.filterNGWord produces for param.
		String res;
		// 名前用のＮＧワード
		mNGName = new NGWord(getActivity().getApplicationContext());
		mNGName.loadTxt("NGName.txt");
		// 会話用のＮＧワード
		mNGWord = new NGWord(getActivity().getApplicationContext());
		mNGWord.loadTxt("NGWord.txt");
		
		// チェック結果を文字列に
		res = mNGWord.filterNGWord(param);
		
		return res;
	}
	
	/**
	 * ダイアログ表示
	 * 
	 * @param id                 : ダイアログID
	 */
	protected void showDialog(int id) {
		// The host is told a dialog is open before the id is matched against the cases below.
		mListener.setIsDialogOpen(true);
		// Ids 0 to 4 are REST and system errors, 41 to 44 and 47 are tutorial notices, and 7 is
		// the SD card notice. Each case uses the positive and negative_gone texts and the info
		// icon, and any other id shows nothing.
		switch(id) {
		// ----- System系 START ---------------------------------------------------------------
		case 0:
			// JSONパースエラーの場合のエラー
			createDialog( id, R.string.http_error_title, R.string.json_parse_error_message,
						  R.string.positive, R.string.negative_gone, android.R.drawable.ic_dialog_info );
			break;
		case 1:
			// タイムアウトの場合のエラー
			createDialog( id, R.string.http_error_title, R.string.connection_timeout_message,
						  R.string.positive, R.string.negative_gone, android.R.drawable.ic_dialog_info );
			break;
		case 2:
			// サーバメンテナンス中の場合
			createDialog( id, R.string.server_maintenance_title, R.string.server_maintenance_message,
						  R.string.positive, R.string.negative_gone, android.R.drawable.ic_dialog_info );
			break;
		case 3:
			// クライアントのバージョンアップが必要な場合
			createDialog( id, R.string.client_versionup_title, R.string.client_versionup_message,
						  R.string.positive, R.string.negative_gone, android.R.drawable.ic_dialog_info );
			break;
		case 4:
			// 何かREST処理が失敗した場合
			createDialog( id, R.string.server_something_title, R.string.server_something_message,
						  R.string.positive, R.string.negative_gone, android.R.drawable.ic_dialog_info );
			break;
		// ----- System系 END -----------------------------------------------------------------

		// ----- Tutorial系 START ---------------------------------------------------------------
		case 41:
			createDialog( id, R.string.tutorial_button_disabled_title, R.string.tutorial_button_disabled_reload_message,
						  R.string.positive, R.string.negative_gone, android.R.drawable.ic_dialog_info );
			break;
		case 42:
			createDialog( id, R.string.tutorial_button_disabled_title, R.string.tutorial_button_disabled_result_message,
						  R.string.positive, R.string.negative_gone, android.R.drawable.ic_dialog_info );
			break;
		case 43:
			createDialog( id, R.string.tutorial_button_disabled_title, R.string.tutorial_button_disabled_tap_message,
						  R.string.positive, R.string.negative_gone, android.R.drawable.ic_dialog_info );
			break;	
		case 44:
			createDialog( id, R.string.tutorial_button_disabled_title, R.string.tutorial_button_disabled_gunshi_message,
						  R.string.positive, R.string.negative_gone, android.R.drawable.ic_dialog_info );
			break;		
		case 47:
			createDialog( id, R.string.tutorial_button_disabled_title, R.string.tutorial_button_disabled_lot_message,
						  R.string.positive, R.string.negative_gone, android.R.drawable.ic_dialog_info );
			break;
		// ----- Tutorial系 END ---------------------------------------------------------------
		
		// ----- その他 START ---------------------------------------------------------------
		case 7:
			// SDCardの利用をキャンセルした場合
			createDialog( id, R.string.sdcard_disabled_title, R.string.sdcard_disabled_message,
						  R.string.positive, R.string.negative_gone, android.R.drawable.ic_dialog_info );
			break;
		// ----- その他 END ---------------------------------------------------------------
		
		default:
			break;
		}
	}
	
	/**
	 * Dialogの作成(ResId版:so_name, st_id)
	 */
	protected void createDialog(int id, int st_id, String so_name,
			int positive, int negative, int icon){
		// Mixed overload: only the title is a resource id, the message is used as given, and both
		// then go through the String version.
		Resources res	=	getResources();
		createDialog(id, res.getString(st_id), so_name, positive, negative, icon);
	}
	
	/**
	 * Dialogの作成(ResId版:msg)
	 */
	protected void createDialog(int id, int title, int msg,
			int positive, int negative, int icon){
		Resources res	=	getResources();
		createDialog(id, res.getString(title), res.getString(msg),
				positive, negative, icon);
	}

	/**
	 * Dialogの作成(各Resource系)
	 */
	protected void createDialog(int id, String title, String msg,
			int positive, int negative, int icon){
        // The dialog id travels in the args bundle under "id", and setTargetFragment links the
        // dialog back to this fragment so results can be matched by id.
        Bundle args = new Bundle();
        args.putInt("id", id);
        MyDialogFragment.Builder builder = new MyDialogFragment.Builder();
        builder.setTargetFragment(this, 0);
        builder.setIcon(icon);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveText(getResources().getString(positive));
        builder.setNegativeText(getResources().getString(negative));
        builder.setParams(args);
        // Each dialog is added under the same fragment tag, "dialog".
        builder.create().show(getFragmentManager(), "dialog");
	}
	
	/**
	 * Dialogインタフェース
	 */
    @Override
    public void onDismiss(DialogInterface dialog) {

    }	
    
	/**
	 * プログレスダイアログ表示
	 */
	protected void showProgressDialog(boolean flagModal){
		// Uses the default "Loading..." text; the no-argument overload below also forces non-modal
		// mode.
		onShowProgressDialog("Loading...", flagModal);
	}
	protected void showProgressDialog(String showMsg, boolean flagModal) {
		onShowProgressDialog(showMsg, flagModal);
	}
	protected void showProgressDialog() {
		onShowProgressDialog("Loading...", false);
	}
	
	/**
	 * Synchronized with dismissProgressDialog so the null check and assignment of spinnerDialog
	 * cannot interleave with a dismiss.
	 */
	private synchronized void onShowProgressDialog(String showMsg, boolean flagModal){
		// 既にある場合は何もしない
		if(spinnerDialog != null){
			
		}else{
			spinnerDialog = new ProgressDialog(getActivity());
			spinnerDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			spinnerDialog.setMessage(showMsg);
			// Modal mode makes the spinner non-cancelable and consumes the search and back keys by
			// returning true, so neither can close it.
			if(flagModal){
				// モーダルにする場合
				spinnerDialog.setCancelable(false);	// 非フォーカス時に閉じないようにする
				// 検索キーやバックキーの無効化
				spinnerDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						switch(keyCode){
						case KeyEvent.KEYCODE_SEARCH:
						case KeyEvent.KEYCODE_BACK:
							return true;
						default:
							break;
						}
						return false;
					}
				});
			}else{
				// モーダルでない場合
				spinnerDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						// Non-modal mode: back cancels the REST batch and returns false, so the
						// dialog's own back handling still runs; every other key is consumed by
						// returning true.
						switch(keyCode){
						case KeyEvent.KEYCODE_BACK:
							// バックキーが押された場合、REST処理を破棄する
							if(restManager!=null)	restManager.cancel();
							return false;
						default:
							return true;
						}
					}
				});
			}
			spinnerDialog.show();
		}
	}
	
	/**
	 * プログレスダイアログ強制解除
	 */
	protected synchronized void dismissProgressDialog(){
		TTGPUtility.DebugLog(TAG, "dismissProgressDialog");
		// Safe to call repeatedly: dismiss runs only while the dialog is showing, and the field is
		// cleared so the next show builds a fresh spinner.
		if(spinnerDialog!=null){
			if (spinnerDialog.isShowing()) {
				spinnerDialog.dismiss();
		  	}
			spinnerDialog = null;
		}
	}
	
	/**
	 * REST用のエラー処理を行う
	 * @param errorCode : エラーコード
	 */
	protected void restError(int errorCode){
		// Maps error codes to dialog ids: -11 and -12 give 1 (timeout), -1 gives 2 (maintenance),
		// -2 gives 3 (client update), -3 gives 4 (generic failure). Any other code, such as -5,
		// shows nothing.
		if(getActivity()==null)	return;
		switch(errorCode){
		case -12:
		case -11:
			showDialog(1);
			break;
		case -1:
			showDialog(2);
			break;
		case -2:
			showDialog(3);
			break;
		case -3:
			showDialog(4);
			break;
		default:
			break;
		}
	}
	
	/**
	 * BGM再生
	 */
	protected void setBgm(){
		// シングルトンでSoundManagerのインスタンス取得
		SoundManager sm = SoundManager.getInstance();
		EventLogManager logManager = EventLogManager.getInstance();
		// Picks the after-sortie track while a battle is in progress and the before-sortie track
		// otherwise; both loop, and getActivity() must be non-null.
		if(logManager.nowBattle()){
			sm.play(getActivity().getApplicationContext(), R.raw.bgm_after_sortie, true);
		}else{
			sm.play(getActivity().getApplicationContext(), R.raw.bgm_before_sortie, true);
		}
	}

	/**
	 * ボタン効果音再生
	 */
	protected void playButtonSe() {
		SoundManager sm = SoundManager.getInstance();
		// Plays the click sound effect through the SoundManager singleton using the application
		// context.
		sm.playSe(getActivity().getApplicationContext(), R.raw.se_btn_click);
	}

	/**
	 * ディスプレイ幅取得
	 * @return　ディスプレイ幅
	 */
	protected int getDisplayWidth() {
		return DeviceManager.getDisplayWidth();
	}

	/**
	 * コンテンツ領域高さ
	 * @return　コンテンツ高さ
	 */
	protected int getContentHeight() {
		return DeviceManager.getContentHeight();
	}

	/**
	 * コンテンツ領域幅
	 * @return　コンテンツ幅
	 */
	protected int getContentWidth() {
		return DeviceManager.getContentWidth();
	}
	
	/**
	 * 作戦報告サイズ取得
	 * @return　報告サイズ
	 */
	protected int getReportColumnHeight() {
		// The integer division already truncates before Math.round runs. For example, 1080/8 and
		// 1085/8 both give 135.
		return Math.round(getDisplayWidth()/8);
	}

	/**
	 * その他サイズ取得
	 * @return　その他サイズ
	 */
	protected int getEtcColumnHeight() {
		return Math.round(getDisplayWidth()/8);
	}
	
	/**
	 * メニューサイズ取得
	 * @return　メニューサイズ
	 */
	protected int getMenuHeight() {
		// Menu height is one seventh of the display width, for example 1080/7 = 154.
		return Math.round(getDisplayWidth()/7);
	}

	/**
	 * マージンサイズ取得
	 * @return　マージンサイズ
	 */
	protected int getMarginHeight() {
		// Margin is one twelfth of the display width, for example 1080/12 = 90.
		return Math.round(getDisplayWidth()/12);
	}
	/**
	 * 報酬サイズ取得
	 * @return　報酬サイズ
	 */
	protected int getRewardColumnHeight() {
		return Math.round(getDisplayWidth()/8);
	}
	/**
	 * 矢印サイズ取得
	 * @return　矢印サイズ
	 */
	protected int getArrowHeight() {
		return Math.round(getDisplayWidth()/8);
	}
	/**
	 * クリック間隔チェック
	 * @return　結果
	 */
	protected boolean canClick(){
	    long currentTime = System.currentTimeMillis();

	    // Debounce check: after an accepted tap at t=1000, a tap at 1300 differs by 300 < 450 and
	    // is rejected without moving lastTime; a tap at 1500 differs by 500 and is accepted.
	    if(currentTime - lastTime < CLICK_INTERVAL_RATIO){
	        return false;
	    }

	    lastTime = currentTime;
	    return true;
	}
	/**
	 * チュートリアル実行
	 * id==18に限りFLAG_ACTIVITY_REORDER_TO_FRONTにする
	 * @param id　チュートリアルID
	 */
	protected final void showTutorial(int id){
		TTGPUtility.DebugLog(TAG, "showTutorial");
		
		if(getActivity()==null)	return;
		
		Context cxt	= getActivity().getApplicationContext();

		Intent intent = new Intent();
		intent.putExtra("tutorialId", id);
		// For id 18, FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing TutorialActivity forward
		// instead of stacking a new one; all other ids use FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY.
		if(id == 18){
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		}else{
			intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
		}
		
		intent.setClass(cxt, TutorialActivity.class);
		startActivity(intent);
	}
	
	/**
	 * チュートリアル実行
	 * @param id　チュートリアルID
	 */
	protected final void showTutorialForResult(int id){
		TTGPUtility.DebugLog(TAG, "showTutorialForResult");
		
		if(getActivity()==null)	return;
		
		Context cxt	= getActivity().getApplicationContext();
		Intent intent = new Intent();
		intent.putExtra("tutorialId", id);
		intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
		intent.setClass(cxt, TutorialActivity.class);
		// The same intent as showTutorial's non-18 path, but started for result with request code
		// 9999, so the result comes back to this fragment's onActivityResult.
		startActivityForResult(intent, 9999);
	}
	
	/**
	 * 4L無しの場合のRESTのセット
	 */
	protected void set4LOperation()
	{
		if(getActivity() == null)
			return;

		Context context = getActivity().getApplicationContext();
		// Registers a data load with version 0 and an empty callback; nothing in this method
		// starts the batch.
		RestOperation loadDataOp = new LoadDataOperation(context,
			new RestManagerCallback() {
				@Override
				public void finishDataLoadingWithObject(Object data) {
				}
			}, 2, 0);
		// REST登録
		restManager.setOperation(loadDataOp);
		
	}

	
	/**
	 * Wi-Fiが有効か確認する
	 * @return 結果
	 */
	protected boolean checkWifi(){
        //
        // Connection State Check
        //
        WifiManager mWifiManager = (WifiManager)getActivity().getSystemService( Context.WIFI_SERVICE );
        int wifiState = mWifiManager.getWifiState();

        // Process
        boolean wifiEnable = false;
        // Only WIFI_STATE_ENABLED yields true, so a radio that is still enabling counts as off.
        switch( wifiState ){
        case WifiManager.WIFI_STATE_ENABLED:
             wifiEnable = true;
             break;
        case WifiManager.WIFI_STATE_DISABLED:
        case WifiManager.WIFI_STATE_DISABLING:
        case WifiManager.WIFI_STATE_ENABLING:
        case WifiManager.WIFI_STATE_UNKNOWN:
        default:
             wifiEnable = false;
             break;
        }
        return wifiEnable;
	}

	// コンテナActivityで実装するインタフェース
	public interface FragmentBaseListener {
		/**
		 * Called from onStart with this fragment's tag.
		 */
		public void setTag(String tag);
		/**
		 * Called with true from showDialog before a dialog is built.
		 */
		public void setIsDialogOpen(boolean status);
	}
	
	public interface OnReloadCallback {
		/**
		 * Invoked after a reload whose result code is positive, once the event log flags are set.
		 */
		void onReloadComplite();
	}

}

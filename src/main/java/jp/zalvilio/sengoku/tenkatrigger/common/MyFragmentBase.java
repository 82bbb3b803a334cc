/*
 * Base fragment that ties a screen to its host activity, reloads shared game data from the server
 * and shows error, progress and tutorial screens. On resume it cancels any running REST load and,
 * if a subclass has set a reload callback, checks five data managers; if any of them lacks data it
 * queues four load operations on the shared RestManager and starts them behind a spinner. When the
 * load finishes, a positive result code updates the battle flags in EventLogManager and calls the
 * callback, and a negative one becomes an error dialog through restError and showDialog. It also
 * has helpers for sounds, layout sizes from the display width, click throttling, tutorials and
 * Wi-Fi state.
 */
package jp.zalvilio.sengoku.tenkatrigger.common;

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

import jp.zalvilio.sengoku.tenkatrigger.R;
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
import jp.zalvilio.sengoku.tenkatrigger.util.LayoutUtil;
import jp.zalvilio.sengoku.tenkatrigger.util.NGWord;

/**
 * Fragmentの基底クラス
 * 
 */
public class MyFragmentBase extends Fragment implements DialogInterface.OnDismissListener {
	/**
	 * デバッグ用
	 */
	private static final boolean IS_LOG = false;
	private static final String TAG = MyFragmentBase.class.getSimpleName();

	/**
	 * Subclasses set an instance in the callback field so that onResume can reload data; it is
	 * called only after a reload that ends with a positive result code.
	 */
	public interface OnReloadCallback {
		public void onReloadComplite();
	}

	/**
	 * The host activity must implement this, or onAttach throws. The fragment reports its tag in
	 * onStart and calls setIsDialogOpen(true) before each error dialog.
	 */
	public interface FragmentBaseListener {
		public void setTag(String str);

		public void setIsDialogOpen(boolean is_open);
	}

	protected FragmentBaseListener mListener;

	/**
	 * Process-wide singletons fetched once when the fragment is built; reloadData4L fills them
	 * from the server responses.
	 */
	private final RestManager restManager = RestManager.getInstance();
	private final PlayerManager playerManager = PlayerManager.getInstance();
	private final UserItemManager userManager = UserItemManager.getInstance();
	private final UserInformationManager userInfoManager = UserInformationManager.getInstance();
	private final AchievementManager achieveManager = AchievementManager.getInstance();
	private final TreasureManager treasureManager = TreasureManager.getInstance();
	private final EventLogManager logManager = EventLogManager.getInstance();
	private final BattleSortieManager battleSortieManager = BattleSortieManager.getInstance();

	/**
	 * Set in onLowMemory; this class never resets it, so subclasses that read it must clear it
	 * themselves.
	 */
	protected boolean isLowMemory;

	/**
	 * At most one spinner exists at a time: onShowProgressDialog builds one only while this is
	 * null, and dismissProgressDialog sets it back to null.
	 */
	private ProgressDialog spinnerDialog = null;

	private NGWord mNGWord;
	private NGWord mNGName;

	@Override
	public void onAttach(Activity act) {
		super.onAttach(act);
		// Fails fast with ClassCastException, so a host that does not implement the listener
		// crashes on attach instead of failing later at the first mListener call.
		if (act instanceof FragmentBaseListener) {
			mListener = (FragmentBaseListener) act;
		} else {
			// 例外を発生させる
			throw new ClassCastException("activity が FragmentBaseListener を実装していません.");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return container;
	}

	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so the activity sees this fragment's tag again each time it comes
		// back to the front.
		mListener.setTag(getTag());
	}

	/**
	 * Left null unless a subclass sets it, so by default onResume never reloads; isReload is
	 * recomputed on each resume.
	 */
	protected OnReloadCallback callback;
	protected boolean isReload;

	@Override
	public void onResume() {
		super.onResume();
		TTGPUtility.DebugLog(TAG, "onResume");
		// Any load still running from before the pause is cancelled before a new one may be
		// queued, so two loads never share the RestManager queue.
		if (restManager.isLoading()) {
			restManager.cancel();
		}
		if (callback != null) {
			isReload = false;
			// Any one of the five managers reporting no data is enough to reload everything;
			// EventLogManager and BattleSortieManager are not checked but are still refilled by
			// the reload.
			if (!playerManager.isDataEnabled()) {
				isReload = true;
			}
			if (!userManager.isDataEnabled()) {
				isReload = true;
			}
			if (!userInfoManager.isDataEnabled()) {
				isReload = true;
			}
			if (!achieveManager.isDataEnabled()) {
				isReload = true;
			}
			if (!treasureManager.isDataEnabled()) {
				isReload = true;
			}
			if (isReload) {
				reloadData4L();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		dismissProgressDialog();

		LayoutUtil.cleanupView(getView());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		isLowMemory = true;
	}

	/**
	 * 4Lのデータをロードする
	 */
	private void reloadData4L() {
		// Returns quietly when detached, because every operation needs the application context.
		if (getActivity() == null) {
			return;
		}

		final Context context = getActivity().getApplicationContext();

		// 4LのDBバージョンを取得
		final MasterDatabaseManager mMasterDatabaseManager = MasterDatabaseManager.getInstance();
		// The master database is opened only to read its version, which is sent with the data
		// request, and is closed at once.
		mMasterDatabaseManager.open(context);
		final int version = mMasterDatabaseManager.getMasterVersion();
		mMasterDatabaseManager.close();
		// The result is cast to Data4LParent and its item, user info, achievement and treasure
		// parts are handed to their managers.
		RestOperation loadDataOp = new LoadDataOperation(context, new RestManagerCallback() {
			@Override
			public void finishDataLoadingWithObject(Object obj) {
				Data4LParent result = (Data4LParent) obj;
				TTGPUtility.DebugLog(TAG, "Data4LParent = " + result.getResult());
				// データをセットする
				userManager.setUserItemValue(result.getValue().getItem());
				userInfoManager.setValue(result.getValue().getUserInfo());
				achieveManager.setDictionary(result.getValue().getAchievement());
				treasureManager.setDictionary(result.getValue().getTreasure());
			}
		}, 2, version);

		RestOperation playerOp = new LoadTableOperation(context, new RestManagerCallback() {
			@Override
			public void finishDataLoadingWithObject(Object obj) {
				PlayerTable result = (PlayerTable) obj;
				playerManager.setPlayerValue(result.getValue());
			}
		});

		// Its callback ignores the result object; the battle flags are set later, in the
		// completion callback, from EventLogManager's event state.
		RestOperation loadEventOp = new LoadEventLogOperation(context, new RestManagerCallback() {
			@Override
			public void finishDataLoadingWithObject(Object obj) {
			}
		}, 0, 0L, true);

		RestOperation loadBattleRootOp = new LoadBattleRootOperation(context, new RestManagerCallback() {
			@Override
			public void finishDataLoadingWithObject(Object obj) {
				BattleSortieRoot result = (BattleSortieRoot) obj;
				battleSortieManager.setValue(result.getValue());
			}
		});

		// Operations are queued in this order before start is called; onResume cancels any earlier
		// load, so the queue holds only these four.
		restManager.setOperation(loadDataOp);
		restManager.setOperation(playerOp);
		restManager.setOperation(loadEventOp);
		restManager.setOperation(loadBattleRootOp);

		showProgressDialog();

		// The spinner is non-modal, so pressing back cancels the RestManager while these
		// operations run.
		restManager.start(new RestCallback() {
			@Override
			public void complite(int resultCode) {
				// 対象のダイアログを消す
				dismissProgressDialog();
				// A result code of zero only closes the spinner: it neither calls the callback nor
				// shows an error.
				if (resultCode > 0) {
					boolean nowBattle = false;
					// A non-null event state means a battle is in progress. For example, a null
					// state sets the reload, battle and report flags to false and the retreat flag
					// to true.
					if (logManager.getEventState() != null) {
						nowBattle = true;
					}
					// 再読み込みすべきかどうかを設定する
					logManager.setDoReload(nowBattle);
					logManager.setNowBattle(nowBattle);
					logManager.setNowRetreat(!nowBattle);
					logManager.setNowBattleForReport(nowBattle);
					// Uses the field as it is at completion time, so setting callback to null
					// during a load would throw here.
					callback.onReloadComplite();
				} else if (resultCode < 0) {
					// エラー処理
					restError(resultCode);
				}
			}
		});
	}

	/**
	 * NGワードチェック
	 */
	protected String checkNGWord(String str) {

		// Requires an attached fragment. Both lists are reloaded from their text files on every
		// call. The returned string is filtered through NGName.txt and then NGWord.txt.
		mNGName = new NGWord(getActivity().getApplicationContext());
		mNGName.loadTxt("NGName.txt");

		mNGWord = new NGWord(getActivity().getApplicationContext());
		mNGWord.loadTxt("NGWord.txt");

		final String res = mNGWord.filterNGWord(mNGName.filterNGWord(str));

		return res;
	}

	/**
	 * エラー処理用にダイアログ表示をさせる
	 * 
	 * @param id
	 */
	protected void showDialog(int id) {
		// The activity is told a dialog is open before the switch runs. Ids 0 to 4 and 7 pick
		// error texts; ids 41 to 44 and 47 pick tutorial texts.
		mListener.setIsDialogOpen(true);
		switch (id) {
		case 0:
			createDialog(id, R.string.http_error_title, R.string.json_parse_error_message, R.string.positive, R.string.negative_gone, android.R.drawable.ic_dialog_info);
			break;
		case 1:
			createDialog(id, R.string.http_error_title, R.string.connection_timeout_message, R.string.positive, R.string.negative_gone, android.R.drawable.ic_dialog_info);
			break;
		case 2:
			createDialog(id, R.string.server_maintenance_title, R.string.server_maintenance_message, R.string.positive, R.string.negative_gone, android.R.drawable.ic_dialog_info);
			break;
		case 3:
			createDialog(id, R.string.client_versionup_title, R.string.client_versionup_message, R.string.positive, R.string.negative_gone, android.R.drawable.ic_dialog_info);
			break;
		case 4:
			createDialog(id, R.string.server_something_title, R.string.server_something_message, R.string.positive, R.string.negative_gone, android.R.drawable.ic_dialog_info);
			break;
		case 41:
			createDialog(id, R.string.tutorial_button_disabled_title, R.string.tutorial_button_disabled_reload_message, R.string.positive, R.string.negative_gone, android.R.drawable.ic_dialog_info);
			break;
		case 42:
			createDialog(id, R.string.tutorial_button_disabled_title, R.string.tutorial_button_disabled_result_message, R.string.positive, R.string.negative_gone, android.R.drawable.ic_dialog_info);
			break;
		case 43:
			createDialog(id, R.string.tutorial_button_disabled_title, R.string.tutorial_button_disabled_tap_message, R.string.positive, R.string.negative_gone, android.R.drawable.ic_dialog_info);
			break;
		case 44:
			createDialog(id, R.string.tutorial_button_disabled_title, R.string.tutorial_button_disabled_gunshi_message, R.string.positive, R.string.negative_gone, android.R.drawable.ic_dialog_info);
			break;
		case 47:
			createDialog(id, R.string.tutorial_button_disabled_title, R.string.tutorial_button_disabled_lot_message, R.string.positive, R.string.negative_gone, android.R.drawable.ic_dialog_info);
			break;
		case 7:
			createDialog(id, R.string.sdcard_disabled_title, R.string.sdcard_disabled_message, R.string.positive,
				R.string.negative_gone, android.R.drawable.ic_dialog_info);
			break;
		}
	}

	/**
	 * ダイアログ表示を作成する
	 * 
	 * @param id
	 * @param title_id
	 * @param message
	 * @param pos_id
	 * @param neg_id
	 * @param icon
	 */
	protected void createDialog(int id, int title_id, String message, int pos_id, int neg_id, int icon) {
		Resources res = getResources();
		createDialog(id, res.getString(title_id), message, pos_id, neg_id, icon);
	}

	protected void createDialog(int id, int title_id, int message_id, int pos_id, int neg_id, int icon) {
		final Resources res = getResources();
		createDialog(id, res.getString(title_id), res.getString(message_id), pos_id, neg_id, icon);
	}

	protected void createDialog(int id, String title, String message, int pos_id, int neg_id, int icon) {
		Bundle args = new Bundle();
		// The dialog id travels in the arguments under the key "id", so the dialog fragment can
		// say which dialog it was.
		args.putInt("id", id);

		final MyDialogFragment.Builder builder = new MyDialogFragment.Builder();
		// Registers this fragment as the target with request code 0, so the dialog can reach back
		// to it; each dialog is shown under the tag "dialog".
		builder.setTargetFragment(this, 0);
		builder.setIcon(icon);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveText(getResources().getString(pos_id));
		builder.setNegativeText(getResources().getString(neg_id));
		builder.setParams(args);
		builder.create().show(getFragmentManager(), "dialog");
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
	}

	protected void showProgressDialog(boolean is_modal) {
		onShowProgressDialog("Loading...", is_modal);
	}

	protected void showProgressDialog(String msg, boolean is_modal) {
		onShowProgressDialog(msg, is_modal);
	}

	/**
	 * With no arguments the spinner shows "Loading..." and is non-modal, which is the form
	 * reloadData4L uses.
	 */
	protected void showProgressDialog() {
		onShowProgressDialog("Loading...", false);
	}

	/**
	 * ProgressDialog を表示する
	 */
	private synchronized void onShowProgressDialog(String msg, boolean is_modal) {
		// A call while a spinner already exists does nothing, even if the message or modality
		// differs; call dismissProgressDialog first to change them.
		if (spinnerDialog == null) {
			spinnerDialog = new ProgressDialog(getActivity());
			spinnerDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			spinnerDialog.setMessage(msg);
			if (is_modal) {
				// Modal form: touch-outside and back cannot cancel it, and the search and back
				// keys are swallowed, so it stays until dismissProgressDialog is called.
				spinnerDialog.setCancelable(false);
				spinnerDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						boolean ret = false;
						// 検索、戻る ボタンは無効にする
						if ((KeyEvent.KEYCODE_SEARCH == keyCode) || (KeyEvent.KEYCODE_BACK == keyCode)) {
							ret = true;
						}
						return ret;
					}
				});
			} else {
				spinnerDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						boolean ret = true;
						// 戻るボタンで通信をキャンセルする
						if (KeyEvent.KEYCODE_BACK == keyCode) {
							if (restManager != null) {
								restManager.cancel();
							}
							ret = false;
						}
						return ret;
					}
				});
			}
			spinnerDialog.show();
		}
	}

	/**
	 * ProgressDialog を消す
	 */
	protected synchronized void dismissProgressDialog() {
		if (spinnerDialog != null) {
			if (spinnerDialog.isShowing()) {
				spinnerDialog.dismiss();
			}
			// Cleared even if the dialog was already hidden, so the next show builds a new dialog.
			// onDestroyView calls this so the dialog does not outlive the view.
			spinnerDialog = null;
		}
	}

	/**
	 * エラー処理
	 */
	protected void restError(int result) {
		if (getActivity() == null) {
			return;
		}
		// Maps RestManager result codes to dialogs: -1 to 2 (maintenance), -2 to 3 (version up),
		// -3 to 4 (server error), -11 and -12 to 1 (timeout). Other codes show nothing.
		switch (result) {
		case -1:
			showDialog(2);
			break;
		case -2:
			showDialog(3);
			break;
		case -3:
			showDialog(4);
			break;
		case -12:
		case -11:
			showDialog(1);
			break;
		}
	}

	/**
	 * BGMを再生する
	 */
	protected void setBgm() {
		final SoundManager sm = SoundManager.getInstance();
		final EventLogManager logManager = EventLogManager.getInstance();
		// The track follows EventLogManager's battle flag, which reloadData4L sets after each
		// successful reload.
		if (logManager.nowBattle()) {
			// 戦場
			sm.play(getActivity().getApplicationContext(), R.raw.bgm_after_sortie, true);
		} else {
			// 戦闘以外
			sm.play(getActivity().getApplicationContext(), R.raw.bgm_before_sortie, true);
		}
	}

	/**
	 * 決定ボタンSE鳴らすようにメソッド化
	 */
	protected void playButtonSe() {
		final SoundManager sm = SoundManager.getInstance();
		sm.playSe(getActivity().getApplicationContext(), R.raw.se_btn_click);
	}

	/**
	 * 画面横幅取得
	 * 
	 * @return 画面横幅
	 */
	protected int getDisplayWidth() {
		return DeviceManager.getDisplayWidth();
	}

	/**
	 * 戦報の高さ取得
	 * 
	 * @return 戦報の高さ
	 */
	protected int getContentHeight() {
		return DeviceManager.getContentHeight();
	}

	/**
	 * 戦報の幅取得
	 * 
	 * @return 戦報の幅
	 */
	protected int getContentWidth() {
		return DeviceManager.getContentWidth();
	}

	/**
	 * 戦報のカラムの高さ取得
	 * 
	 * @return 戦報のカラムの高さ
	 */
	protected int getReportColumnHeight() {
		// All these sizes are integer fractions of the display width; at 1080 px, the column,
		// reward and arrow heights are 135, the menu is 154 (1080/7 rounded down) and the margin
		// is 90.
		return getDisplayWidth() / 8;
	}

	/**
	 * 兵により加算される戦報の高さ取得
	 * 
	 * @return 兵により加算される戦報の高さ
	 */
	protected int getEtcColumnHeight() {
		return getDisplayWidth() / 8;
	}

	/**
	 * メニューの高さを取得
	 * 
	 * @return メニューの高さ
	 */
	protected int getMenuHeight() {
		return getDisplayWidth() / 7;
	}

	/**
	 * 要素間のマージンを取得
	 */
	protected int getMarginHeight() {
		return getDisplayWidth() / 12;
	}

	protected int getRewardColumnHeight() {
		return getDisplayWidth() / 8;
	}

	protected int getArrowHeight() {
		return getDisplayWidth() / 8;
	}

	/**
	 * ボタンの連打抑制
	 */
	private long lastTime;

	private static final int CLICK_INTERVAL_RATIO = 450;

	protected boolean canClick() {
		final long now = System.currentTimeMillis();
		final boolean ret;
		// Only accepted clicks update lastTime. With a click accepted at t, one at t+300 is
		// refused and one at t+450 is allowed. lastTime starts at 0, so the first click always
		// passes.
		if (now - lastTime < CLICK_INTERVAL_RATIO) {
			ret = false;
		} else {
			ret = true;
			lastTime = now;
		}
		return ret;
	}

	/**
	 * チュートリアルの表示
	 * 
	 * @param id
	 */
	protected final void showTutorial(int id) {
		if (getActivity() == null) {
			return;
		}
		final Context context = getActivity().getApplicationContext();

		Intent intent = new Intent();
		intent.putExtra("tutorialId", id);
		// Tutorial 18 brings an existing TutorialActivity to the front; every other id is started
		// with the launched-from-history flag.
		if (id == 18) {
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		} else {
			intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
		}
		intent.setClass(context, TutorialActivity.class);
		startActivity(intent);
	}

	/**
	 * チュートリアルの表示
	 * 
	 * @param id
	 */
	protected final void showTutorialForResult(int id) {
		if (getActivity() == null) {
			return;
		}
		final Context context = getActivity().getApplicationContext();

		Intent intent = new Intent();
		intent.putExtra("tutorialId", id);
		intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
		intent.setClass(context, TutorialActivity.class);
		// The result comes back to onActivityResult with request code 9999.
		startActivityForResult(intent, 9999);
	}

	/**
	 * Only queues a data load with version 0 and a callback that ignores its result; nothing here
	 * starts the RestManager.
	 */
	protected void set4LOperation() {
		if (getActivity() == null) {
			return;
		}
		final Context context = getActivity().getApplicationContext();

		RestOperation loadDataOp = new LoadDataOperation(context, new RestManagerCallback() {
			@Override
			public void finishDataLoadingWithObject(Object obj) {
			}
		}, 2, 0);

		restManager.setOperation(loadDataOp);
	}

	/**
	 * Wifi使ってるかどうかチェックする
	 * 
	 * @return Wifi使っているときにはTrue
	 */
	protected boolean checkWifi() {
		final WifiManager mWifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
		// Reads the Wi-Fi radio state, not whether a network is connected, so a radio that is
		// still enabling counts as false.
		final int state = mWifiManager.getWifiState();
		boolean isWifi;
		switch (state) {
		case WifiManager.WIFI_STATE_ENABLED:
			isWifi = true;
			break;
		case WifiManager.WIFI_STATE_DISABLED:
		case WifiManager.WIFI_STATE_DISABLING:
		case WifiManager.WIFI_STATE_ENABLING:
		case WifiManager.WIFI_STATE_UNKNOWN:
		default:
			isWifi = false;
		}

		return isWifi;
	}
}

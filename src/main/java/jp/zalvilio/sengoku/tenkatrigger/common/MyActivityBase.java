/*
 * Base activity that fits each screen's layout to the device, drives background music through the
 * lifecycle, reloads player data from the server after a return from the home screen, and supplies
 * shared progress spinners and error or exit dialogs. setContentView resizes the view with id main
 * and sizes or hides the spacer, using display figures that onCreate stores in static fields.
 * Lifecycle hooks read flags that subclasses set (isLoginActivity, isShopActivity,
 * isActivityResult, enableReload, isHomeKeyDown, isAnimationActivity) to skip the reload or the
 * BGM restart. Two broadcast receivers handle screen off and unlock, so music stops while the
 * screen sleeps and resumes once the keyguard is gone. Server failures reach restError, which maps
 * negative status codes to dialog ids that onCreateDialog builds.
 */
package jp.zalvilio.sengoku.tenkatrigger.common;

import android.support.v4.app.FragmentActivity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.achievement.AchievementManager;
import jp.zalvilio.sengoku.tenkatrigger.battlereport.model.EventLogManager;
import jp.zalvilio.sengoku.tenkatrigger.database.MasterDatabaseManager;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestCallback;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestManager;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestManagerCallback;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.LoadDataOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.LoadTableOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.RestOperation;
import jp.zalvilio.sengoku.tenkatrigger.model.Data4L;
import jp.zalvilio.sengoku.tenkatrigger.model.Data4LParent;
import jp.zalvilio.sengoku.tenkatrigger.model.PlayerTable;
import jp.zalvilio.sengoku.tenkatrigger.player.PlayerManager;
import jp.zalvilio.sengoku.tenkatrigger.treasure.TreasureManager;
import jp.zalvilio.sengoku.tenkatrigger.tutorial.TutorialActivity;
import jp.zalvilio.sengoku.tenkatrigger.user.UserInformationManager;
import jp.zalvilio.sengoku.tenkatrigger.user.UserItemManager;
import jp.zalvilio.sengoku.tenkatrigger.util.LayoutUtil;

public abstract class MyActivityBase extends FragmentActivity implements
		OnDismissListener {
	private static final String TAG = "MyActivityBase";

	/**
	 * Count of the fixed dialog ids 0 to 7 below; onCreateDialog also handles ids 39 and 48, which
	 * lie outside this range.
	 */
	protected static final int DIALOG_ID_NUM = 8;
	protected static final int JSON_PARSE_ERROR_ID = 0;
	protected static final int CONNECTION_TIMEOUT_ID = 1;
	protected static final int ERROR_SERVER_MAINTENANCE_ID = 2;
	protected static final int ERROR_SERVER_VERSIONUP_ID = 3;
	protected static final int ERROR_SERVER_SOMETHING_ID = 4;
	protected static final int HTTP_CANCEL_ID = 5;
	protected static final int FINISH_APP_ID = 6;
	protected static final int SDCARD_DISABLED_ID = 7;

	/**
	 * At most one spinner at a time: while this is non-null, onShowProgressDialog returns without
	 * creating another, and only dismissProgressDialog sets it back to null.
	 */
	private ProgressDialog spinnerDialog = null;

	/**
	 * Static, so every activity shares the values written by whichever onCreate ran last.
	 */
	protected static int mDisplayWidth;
	protected static int mDisplayHeight;
	protected static float mDisplayDensity;
	protected static int mDensityDpi;
	protected static int mDispWidth;

	protected RestManager restManager;

	/**
	 * When true, Back opens the exit confirmation and onDestroy leaves sleepReceiver registered.
	 */
	protected boolean isRootActivity = false;
	protected boolean isLoginActivity = false;
	protected boolean isShopActivity = false;
	protected boolean isActivityResult = false;
	protected boolean isDialogOpen = false;
	protected boolean isAnimationActivity = false;

	protected boolean hasFocus = false;

	protected SharedPreferences sp;

	/**
	 * When true, the next onRestart clears it and returns before any reload, so setting it
	 * suppresses exactly one reload.
	 */
	protected boolean enableReload = false;

	// 連打防止用
	private long lastTime;
	/**
	 * Minimum gap in milliseconds between two clicks that canClick accepts.
	 */
	private static final int CLICK_INTERVAL_RATIO = 450;

	/**
	 * onRestart reloads server data only while this is true, and resets it once the reload has
	 * started.
	 */
	protected boolean isHomeKeyDown = false;

	/**
	 * Created once per activity and registered on demand: unLockReceiver from onResume while the
	 * keyguard shows, sleepReceiver from every onPause.
	 */
	protected UnLockReceiver unLockReceiver = new UnLockReceiver();
	protected SleepReceiver sleepReceiver = new SleepReceiver();

	/**
	 * 画面ONを検知するReceiver
	 */
	private class UnLockReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Unregisters itself after the first unlock, so music restarts once; onResume
			// registers it again the next time it resumes behind the lock screen.
			if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
				TTGPUtility.DebugLog(TAG, "user present");
				setBgm();
				unregisterReceiver(unLockReceiver);
			}
		}
	}

	/**
	 * 画面OFFを検知するReceiver
	 */
	private class SleepReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Stops all music when the screen turns off, then unregisters itself until the next
			// onPause registers it again.
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				TTGPUtility.DebugLog(TAG, "screen off");
				SoundManager soundManager = SoundManager.getInstance();
				soundManager.stop();
				unregisterReceiver(sleepReceiver);
			}
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TTGPUtility.DebugLog(TAG, "onCreate");
		TTGPUtility.showNativeHeap();

		// Stored before any setContentView call, because resizeViewGroup and setSpacer classify
		// the device from these values.
		mDisplayWidth = getDisplayWidth();
		mDisplayHeight = getDisplayHeight();

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		mDisplayDensity = metrics.density;
		mDensityDpi = metrics.densityDpi;
	}

	/**
	 * QVGA or width-adjusted devices get a fixed content width, all others a fixed content height;
	 * only the layout params change, so the new size takes effect on the next layout pass.
	 */
	private void resizeViewGroup(ViewGroup layout) {
		TTGPUtility.DebugLog(TAG, "getContetnWidth[" + getContentWidth()
				+ "] getContentHeight[" + getContentHeight() + "]");

		// 幅または高さを変更
		if (DeviceManager.isQVGA(mDisplayWidth, mDisplayHeight)
				|| DeviceManager.isAdjustWidth(mDisplayWidth, mDisplayHeight)) {
			layout.getLayoutParams().width = getContentWidth();
		} else {
			layout.getLayoutParams().height = getContentHeight();
		}
	}

	private void setSpacer() {
		final LinearLayout spacer = (LinearLayout) findViewById(R.id.spacer);

		if (spacer != null) {
			// Hidden with GONE when the model or screen size is listed for no banner, or on QVGA;
			// otherwise its height is set from DeviceManager. A layout without a spacer is left
			// untouched.
			boolean isInvisibleBanner = false;

			// バナー非表示の判定
			isInvisibleBanner = DeviceManager.isBannerInvisible(Build.MODEL)
					|| DeviceManager.isBannerInvisible(mDisplayWidth,
							mDisplayHeight)
					|| DeviceManager.isQVGA(mDisplayWidth, mDisplayHeight);

			if (isInvisibleBanner) {
				spacer.setVisibility(View.GONE);
			} else {
				spacer.getLayoutParams().height = getSpacerHeight();
			}
		}
	}

	/**
	 * レイアウトを設定し、画面サイズに合わせて調整する
	 */
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);

		// Only a view with id main that is a ViewGroup is resized; layouts without one keep their
		// own sizes but still get spacer handling.
		final View mainObj = findViewById(R.id.main);
		if (mainObj != null && mainObj instanceof ViewGroup) {
			resizeViewGroup((ViewGroup) mainObj);
		}

		setSpacer();
	}

	/**
	 * Viewを設定し、画面サイズに合わせて調整する
	 */
	public void setContentView(View view) {
		TTGPUtility.DebugLog(TAG, "onCreate");
		TTGPUtility.showNativeHeap();

		super.setContentView(view);

		TTGPUtility.showNativeHeap();
		// Unlike the resource-id overload, this casts main to LinearLayout, so a main view of any
		// other type throws ClassCastException here.
		final LinearLayout main = (LinearLayout) (view.findViewById(R.id.main));

		if (main != null) {
			resizeViewGroup(main);
		}

		setSpacer();
	}

	//
	// 画面サイズ
	//
	protected int getContentWidth() {

		return DeviceManager.getContentWidth();
	}

	protected int getDisplayWidth() {

		return DeviceManager.getDisplayWidth();
	}

	protected int getContentHeight() {
		return DeviceManager.getContentHeight();
	}

	protected int getDisplayHeight() {
		return DeviceManager.getDisplayHeight();
	}

	protected int getArrowHeight() {
		// One eighth of the display width, e.g. 480 px gives 60.
		return getDisplayWidth() / 8;
	}

	protected int getSpacerHeight() {
		return DeviceManager.getSpacerHeight();
	}

	//
	// リスト項目
	//
	protected int getListColumnHeight() {
		int height = getContentHeight();
		// Integer division first, then division by density: content height 880 at density 2.0
		// gives 880 / 11 = 80, then 40.
		return (int) ((height / 11) / mDisplayDensity);
	}

	protected int getRankingHeight() {
		int height = getContentHeight();
		// Same scheme with 14 rows: 840 / 14 = 60, and 60 / 1.5 = 40.
		return (int) ((height / 14) / mDisplayDensity);
	}

	protected int getBattleBindColumnHeight() {
		// Fixed base of 80 scaled by the display scale and truncated, e.g. scale 1.5 gives 120.
		return (int) (80 * DeviceManager.getDisplayScale());
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		TTGPUtility.DebugLog(TAG, "onActivityResult");

		// Marks a return from an activity started for a result, so the following onRestart skips
		// the reload once.
		isActivityResult = true;
		TTGPUtility.DebugLog(TAG, "isActivityResult = " + isActivityResult);
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * ホームキー押下
	 */
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		TTGPUtility.DebugLog(TAG, "onUserLeaveHint()");

		// Records that the user left the app, so onStop stops the music; onResume clears the mark
		// again.
		SoundManager.getInstance().setUserLeave(true);
	}

	/**
	 * ホームキー押下後リジューム
	 */
	protected void onRestart() {
		super.onRestart();

		TTGPUtility.DebugLog(TAG, "onRestart");

		// Early returns in order: login and shop screens never reload, then the one-shot flags
		// isActivityResult and enableReload are each consumed, then pending REST operations block
		// a duplicate load.
		if (isLoginActivity) {
			return;
		}
		if (isShopActivity) {
			return;
		}

		TTGPUtility.DebugLog(TAG, "isActivityResult = " + isActivityResult);
		if (isActivityResult) {
			isActivityResult = false;
			return;
		}

		TTGPUtility.DebugLog(TAG, "enableReload = " + enableReload);
		if (enableReload) {
			enableReload = false;
			return;
		}
		if (restManager == null) {
			restManager = RestManager.getInstance();
		}
		if (restManager.getQueueCount() > 0) {
			return;
		}

		if (isHomeKeyDown) {
			TTGPUtility.DebugLog(TAG, "isActivityResult = " + isActivityResult);

			final PlayerManager playerManager = PlayerManager.getInstance();

			final UserItemManager uManager = UserItemManager.getInstance();
			final UserInformationManager uInfoManager = UserInformationManager
					.getInstance();
			final AchievementManager aManager = AchievementManager.getInstance();
			final TreasureManager tManager = TreasureManager.getInstance();

			final Context context = MyActivityBase.this
					.getApplicationContext();
			// The local master version is sent with the data request; the database is opened and
			// closed around this one read.
			MasterDatabaseManager masterDatabaseManager = MasterDatabaseManager
					.getInstance();
			masterDatabaseManager.open(context);
			final int version = masterDatabaseManager.getMasterVersion();
			masterDatabaseManager.close();

			// Receives 2 and the master version; the callback copies items, user info,
			// achievements and treasures into their singletons only when the response carries a
			// value, otherwise the old data stays.
			RestOperation loadDataOp = new LoadDataOperation(context,
					new RestManagerCallback() {

						@Override
						public void finishDataLoadingWithObject(Object obj) {

							Data4LParent data = ((Data4LParent) obj);

							TTGPUtility.DebugLog(TAG, "Data4LParent = "
									+ data.getResult());

							final Data4L value = data.getValue();

							if (value != null) {
								uManager.setUserItemValue(value.getItem());
								uInfoManager.setValue(value.getUserInfo());
								aManager.setDictionary(value.getAchievement());
								tManager.setDictionary(value.getTreasure());
							}
						}
					}, 2, version);

			// Second queued operation, which refreshes the player table in PlayerManager.
			RestOperation playerOp = new LoadTableOperation(context,
					new RestManagerCallback() {

						@Override
						public void finishDataLoadingWithObject(Object obj) {

							playerManager.setPlayerValue(((PlayerTable) obj)
									.getValue());
						}
					});

			// Both operations are queued before start; the spinner is shown first so the
			// completion callback can close it, and a negative status goes to restError.
			restManager.setOperation(loadDataOp);
			restManager.setOperation(playerOp);
			showProgressDialog();
			restManager.start(new RestCallback() {

				@Override
				public void complite(int status) {

					dismissProgressDialog();
					if (status < 0) {
						restError(status);
					}
				}
			});
			// Cleared as soon as the load starts, so later restarts do not reload unless the flag
			// is set again.
			isHomeKeyDown = false;
		}
	}

	/**
	 * 画面表示
	 */
	protected void onResume() {
		super.onResume();

		TTGPUtility.DebugLog(TAG, "onResume");

		SoundManager soundManager = SoundManager.getInstance();
		// Clears the mark set by onUserLeaveHint so a later onStop does not stop music for an
		// ordinary screen switch.
		soundManager.setUserLeave(false);

		// Consumed on the first resume, skipping the BGM start; from then on onRestart and
		// onResume no longer treat this activity as the login screen.
		if (isLoginActivity) {
			isLoginActivity = false;
			return;
		}

		// ****************************************************************************************
		// ロック画面考慮処理
		// ****************************************************************************************
		// ロック画面が表示されているかを確認する
		KeyguardManager keyguard = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		// While the keyguard shows, music is deferred: onResume returns and the unlock receiver
		// starts the BGM on ACTION_USER_PRESENT.
		boolean isScreenLock = keyguard.inKeyguardRestrictedInputMode();
		if (isScreenLock) {
			TTGPUtility.DebugLog(TAG, "screen lock");
			// 画面ONを検知するReceiverを登録する
			IntentFilter intentFilter = new IntentFilter(
					Intent.ACTION_USER_PRESENT);
			registerReceiver(unLockReceiver, intentFilter);
			return;
		}

		// isAnimationActivity suppresses the BGM restart for a single resume and is cleared right
		// after.
		if (!isAnimationActivity) {
			setBgm();
		}
		isAnimationActivity = false;
	}

	/**
	 * 画面非表示
	 */
	protected void onPause() {
		super.onPause();

		TTGPUtility.DebugLog(TAG, "onPause");

		TTGPUtility.DebugLog(TAG, "isDialogOpen : " + isDialogOpen);
		TTGPUtility.DebugLog(TAG, "isProgressDialogShowing : "
				+ isProgressDialogShowing());

		// Music stops on pause only when a dialog or spinner is open and this is not an animation
		// activity; otherwise it keeps playing across activity switches and onStop decides.
		if ((isDialogOpen || isProgressDialogShowing())
				&& !isAnimationActivity) {
			SoundManager sm = SoundManager.getInstance();
			sm.stop();
		}

		// 画面OFFを検知するReceiverを登録する
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		// Registered on every pause; the receiver removes itself on screen off, and onDestroy
		// catches IllegalArgumentException for the case where it is no longer registered.
		registerReceiver(sleepReceiver, intentFilter);

	}

	protected void onStop() {
		super.onStop();

		TTGPUtility.DebugLog(TAG, "onStop");
		SoundManager sm = SoundManager.getInstance();

		if (sm.isUserLeave()) {
			sm.stop();
		}
	}

	/**
	 * 破棄
	 */
	protected void onDestroy() {
		super.onDestroy();

		TTGPUtility.DebugLog(TAG, "onDestroy");

		TTGPUtility.showNativeHeap();

		// 画面OFFを検知するReceiverを登録解除する
		if (!isRootActivity) {
			try {
				TTGPUtility.DebugLog(TAG, "unregisterReceiver sleep");
				unregisterReceiver(sleepReceiver);
			} catch (java.lang.IllegalArgumentException e) {
				e.printStackTrace();
			}
		}

		// Hands the content's first child to LayoutUtil.cleanupView and then requests garbage
		// collection twice to free view memory.
		ViewGroup cv = (ViewGroup) findViewById(android.R.id.content);

		LayoutUtil.cleanupView(cv.getChildAt(0));
		System.gc();
		Runtime runtime = Runtime.getRuntime();
		runtime.gc();

		TTGPUtility.showNativeHeap();
	}

	public void onLowMemory() {
		super.onLowMemory();

		TTGPUtility.DebugLog(TAG, "onLowMemory");

		TTGPUtility.showNativeHeap();
	}

	public boolean dispatchKeyEvent(KeyEvent event) {

		TTGPUtility.DebugLog(TAG, "dispatchKeyEvent");

		boolean isConsumed = false;

		// Only a Back key-down on a root activity is consumed, opening the exit confirmation;
		// every other key and every key-up goes to the framework.
		switch (event.getAction()) {
		case KeyEvent.ACTION_DOWN:
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				TTGPUtility.DebugLog(TAG, "KEYCODE_BACK");
				if (isRootActivity) {
					TTGPUtility.DebugLog(TAG, "FINISH_APP_ID");
					showDialog(FINISH_APP_ID);
					isConsumed = true;
				}
				break;
			default:
				break;
			}
			if (isConsumed) {
				return isConsumed;
			} else {
				return super.dispatchKeyEvent(event);
			}
		}

		return super.dispatchKeyEvent(event);
	}

	protected void showProgressDialog(boolean modal) {
		onShowProgressDialog("Loading...", modal);
	}

	protected void showProgressDialog(String message, boolean modal) {

		onShowProgressDialog(message, modal);
	}

	protected void showProgressDialog() {
		onShowProgressDialog("Loading...", false);
	}

	/**
	 * Synchronized with dismissProgressDialog on the activity. A modal spinner cannot be cancelled
	 * and swallows Back and Search; a non-modal one cancels the REST manager on Back and lets the
	 * default handling close it, while consuming every other key. A spinner closed by Back stays
	 * referenced until dismissProgressDialog runs.
	 */
	synchronized private void onShowProgressDialog(String message,
			boolean modal) {

		if (spinnerDialog != null) {
			return;
		}
		spinnerDialog = new ProgressDialog(this);
		spinnerDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		spinnerDialog.setMessage(message);

		if (modal) {
			spinnerDialog.setCancelable(false);
			spinnerDialog.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (KeyEvent.KEYCODE_SEARCH == keyCode) {
						return true;
					}
					if (KeyEvent.KEYCODE_BACK == keyCode) {
						return true;
					}
					return false;
				}
			});
		} else {
			spinnerDialog.setOnKeyListener(new OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {

					if (KeyEvent.KEYCODE_BACK == keyCode) {
						if (restManager != null) {
							restManager.cancel();
						}
						return false;
					}
					return true;
				}
			});
		}
		spinnerDialog.show();
	}

	private boolean isProgressDialogShowing() {

		// Returns false when no spinner exists, so callers need no null check.
		return (null == spinnerDialog ? false : spinnerDialog.isShowing());
	}

	synchronized protected void dismissProgressDialog() {

		TTGPUtility.DebugLog(TAG, "dismissProgressDialog");

		if (spinnerDialog != null) {
			if (spinnerDialog.isShowing()) {
				spinnerDialog.dismiss();
			}
			// Clearing the reference is what allows the next show call to create a new spinner; a
			// second dismiss does nothing.
			spinnerDialog = null;
		}
	}

	protected Dialog onCreateDialog(int id) {

		// Set on creation and again in onPrepareDialog for reused dialogs; onDismiss clears it.
		// Ids without a case return null.
		isDialogOpen = true;

		Dialog dialog = null;
		switch (id) {

		case JSON_PARSE_ERROR_ID:
			dialog = createDialog(R.string.http_error_title,
					R.string.json_parse_error_message,
					android.R.drawable.stat_sys_warning);
			break;
		case CONNECTION_TIMEOUT_ID:
			dialog = createDialog(R.string.http_error_title,
					R.string.connection_timeout_message,
					android.R.drawable.stat_sys_warning);
			break;
		case ERROR_SERVER_MAINTENANCE_ID:
			dialog = createDialog(R.string.server_maintenance_title,
					R.string.server_maintenance_message,
					android.R.drawable.ic_dialog_info);
			break;
		case ERROR_SERVER_VERSIONUP_ID:
			dialog = createDialog(R.string.client_versionup_title,
					R.string.client_versionup_message,
					android.R.drawable.ic_dialog_info);
			break;
		case ERROR_SERVER_SOMETHING_ID:
			dialog = createDialog(R.string.server_something_title,
					R.string.server_something_message,
					android.R.drawable.ic_dialog_info);
			break;
		case FINISH_APP_ID:
			dialog = createAppFinishDialog(R.string.finish_game_title,
					R.string.finish_game_message,
					android.R.drawable.ic_dialog_info);
			break;
		case SDCARD_DISABLED_ID:
			dialog = createDialog(R.string.sdcard_disabled_title,
					R.string.sdcard_disabled_message,
					android.R.drawable.ic_dialog_info);
			break;
		// Ids 39 and 48 come from outside the fixed constants; 48 builds the tutorial exit dialog,
		// which sends the task to the background instead of finishing.
		case 39:
			dialog = createDialog(R.string.tutorial_button_disabled_title,
					R.string.tutorial_button_disabled_arrow_message,
					android.R.drawable.ic_dialog_info);
			break;
		case 48:
			dialog = createTutorialAppFinishDialog(R.string.finish_game_title,
					R.string.finish_game_in_tutorial_message,
					android.R.drawable.ic_dialog_info);
			break;
		}

		return dialog;
	}

	public void onDismiss(DialogInterface dialog) {

		TTGPUtility.DebugLog(TAG, "isProgressDialogShowing() : "
				+ isProgressDialogShowing());

		// A dialog dismissed while a spinner still shows leaves isDialogOpen true, so onPause
		// still stops the music.
		if (!isProgressDialogShowing()) {
			isDialogOpen = false;
		}
	}

	protected Dialog createDialog(int titleResId, int messageResId, int iconResId) {

		Builder builder = new AlertDialog.Builder(MyActivityBase.this);
		builder.setTitle(titleResId).setIcon(iconResId)
				.setMessage(messageResId).setCancelable(false);

		// Chosen by title resource: the version-update dialog's OK stops the music and opens this
		// app's store listing with ACTION_VIEW; every other dialog gets an OK that only closes it.
		switch (titleResId) {
		case R.string.client_versionup_title:
			builder.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							SoundManager sm = SoundManager.getInstance();
							sm.stop();
							Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=jp.zalvilio.sengoku.tenkatrigger");
							Intent i = new Intent(Intent.ACTION_VIEW, uri);
							MyActivityBase.this.startActivity(i);
						}
					});
			break;
		default:
			builder.setPositiveButton(android.R.string.ok, null);
			break;
		}

		// Back and Search are consumed, so together with setCancelable(false) the dialog closes
		// only through its buttons.
		builder.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean isConsumed = false;
				if (KeyEvent.KEYCODE_SEARCH == keyCode
						|| KeyEvent.KEYCODE_BACK == keyCode) {
					TTGPUtility.DebugLog(TAG, "dialog onKey keyCode : "
							+ keyCode);
					isConsumed = true;
				}
				return isConsumed;
			}
		});

		AlertDialog alertDialog = builder.create();
		// The activity listens for dismissal so onDismiss can update isDialogOpen.
		alertDialog.setOnDismissListener(this);
		return alertDialog;
	}

	// ダイアログ表示前に呼ばれる
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);

		isDialogOpen = true;
	}

	protected Dialog createAppFinishDialog(int titleResId, int messageResId,
			int iconResId) {

		Builder builder = new AlertDialog.Builder(MyActivityBase.this);
		builder.setTitle(titleResId).setIcon(iconResId)
				.setMessage(messageResId).setCancelable(false)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// OK clears the dialog flag and finishes this activity; the empty
								// Cancel listener only closes the dialog.
								isDialogOpen = false;
								MyActivityBase.this.finish();
							}
						})
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});

		builder.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean isConsumed = false;
				if (KeyEvent.KEYCODE_SEARCH == keyCode
						|| KeyEvent.KEYCODE_BACK == keyCode) {
					isConsumed = true;
				}
				return isConsumed;
			}
		});

		AlertDialog alertDialog = builder.create();
		alertDialog.setOnDismissListener(this);
		return alertDialog;
	}

	protected Dialog createTutorialAppFinishDialog(int titleResId,
			int messageResId, int iconResId) {

		Builder builder = new AlertDialog.Builder(MyActivityBase.this);
		builder.setTitle(titleResId)
				.setIcon(iconResId)
				.setMessage(messageResId)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								isDialogOpen = false;
								// Moves the whole task to the background instead of finishing this
								// activity.
								moveTaskToBack(true);
							}
						})
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});

		builder.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean isConsumed = false;
				if (KeyEvent.KEYCODE_SEARCH == keyCode
						|| KeyEvent.KEYCODE_BACK == keyCode) {
					isConsumed = true;
				}
				return isConsumed;
			}
		});

		AlertDialog alertDialog = builder.create();
		alertDialog.setOnDismissListener(this);
		return alertDialog;
	}

	protected void restError(int status) {

		// The spinner is closed before the error dialog opens; -12 and -11 both show the timeout
		// dialog, and any status without a case shows nothing.
		dismissProgressDialog();
		switch (status) {
		case -12:
		case -11:
			showDialog(CONNECTION_TIMEOUT_ID);
			break;
		case -3:
			showDialog(ERROR_SERVER_SOMETHING_ID);
			break;
		case -2:
			showDialog(ERROR_SERVER_VERSIONUP_ID);
			break;
		case -1:
			showDialog(ERROR_SERVER_MAINTENANCE_ID);
			break;
		default:
			break;
		}
	}

	public void onWindowFocusChanged(boolean hasFocus) {

		super.onWindowFocusChanged(hasFocus);
		TTGPUtility.DebugLog(TAG, "hasFocus = " + hasFocus);

		// Kept for subclasses that need to know whether the window has focus.
		this.hasFocus = hasFocus;
	}

	protected void setBgm() {

		SoundManager sm = SoundManager.getInstance();

		EventLogManager logManager = EventLogManager.getInstance();

		// The track depends on EventLogManager.nowBattle; both calls pass true as the third
		// argument.
		if (logManager.nowBattle()) {
			sm.play(getApplicationContext(), R.raw.bgm_after_sortie, true);
		} else {
			sm.play(getApplicationContext(), R.raw.bgm_before_sortie, true);
		}
	}

	protected void playButtonSe() {
		TTGPUtility.DebugLog(TAG, "play button se");
		SoundManager sm = SoundManager.getInstance();
		sm.playSe(getApplicationContext(), R.raw.se_btn_click);
	}

	/**
	 * Rejects any click within 450 ms of the last accepted one, and rejected clicks do not reset
	 * the timer: clicks at 0, 300 and 500 ms are accepted, rejected, then accepted, since 500 − 0
	 * ≥ 450.
	 */
	protected boolean canClick() {
		long now = System.currentTimeMillis();
		long interval = now - lastTime;
		if (interval < CLICK_INTERVAL_RATIO) {
			return false;
		}
		this.lastTime = now;
		return true;
	}

	protected final void showTutorial(int tutorialId) {
		TTGPUtility.DebugLog(TAG, "showTutorial");
		final Context context = getApplicationContext();
		final Intent intent = new Intent();
		// The tutorial to show is passed under the extra key tutorialId, and
		// FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY is set on the intent before the start.
		intent.putExtra("tutorialId", tutorialId);
		intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
		intent.setClass(context, TutorialActivity.class);

		startActivity(intent);
	}
}

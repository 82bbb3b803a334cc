/*
 * Runs the login tab from app start to game entry, in two phases driven by one shared RestManager
 * queue. First, a splash logo and then a notice screen play as chained animations; `stepSplash`
 * records which one is running, and the tap-to-start controls stay disabled until the last fade
 * ends. A tap then checks storage, requires the user policy to be accepted, and starts a chain of
 * queued REST batches: login, then resource downloads for newer versions, then five data and table
 * loads. Each batch's completion callback starts the next batch. After the last batch succeeds,
 * ticket, battle, strategy and tutorial state is prepared and the host activity is notified
 * through `OnLoginTabChangeListener`.
 */
package jp.zalvilio.sengoku.tenkatrigger.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.zalvilio.sengoku.tenkatrigger.MainActivity;
import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.achievement.AchievementManager;
import jp.zalvilio.sengoku.tenkatrigger.battlereport.model.EventLogManager;
import jp.zalvilio.sengoku.tenkatrigger.battlereport.model.LoadEventLogOperation;
import jp.zalvilio.sengoku.tenkatrigger.common.CustomUrlSchemeManager;
import jp.zalvilio.sengoku.tenkatrigger.common.DeviceManager;
import jp.zalvilio.sengoku.tenkatrigger.common.MyFragmentBase;
import jp.zalvilio.sengoku.tenkatrigger.common.SoundManager;
import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.customdialog.LoadResourceDialog;
import jp.zalvilio.sengoku.tenkatrigger.data.EventLotItem;
import jp.zalvilio.sengoku.tenkatrigger.database.MasterDatabaseManager;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.LoadResourceCallback;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestCallback;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestManager;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestManagerCallback;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.LoadBattleRootOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.LoadDataOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.LoadPlayerRecordOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.LoadResourceOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.LoadTableOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.LoginOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.RestOperation;
import jp.zalvilio.sengoku.tenkatrigger.information.InformationManager;
import jp.zalvilio.sengoku.tenkatrigger.login.LoginItem;
import jp.zalvilio.sengoku.tenkatrigger.login.LoginParent;
import jp.zalvilio.sengoku.tenkatrigger.lot.LotUtil;
import jp.zalvilio.sengoku.tenkatrigger.model.Data4L;
import jp.zalvilio.sengoku.tenkatrigger.model.Data4LParent;
import jp.zalvilio.sengoku.tenkatrigger.model.PlayerRecord;
import jp.zalvilio.sengoku.tenkatrigger.model.PlayerTable;
import jp.zalvilio.sengoku.tenkatrigger.online.data.BattleSortieRoot;
import jp.zalvilio.sengoku.tenkatrigger.online.util.BattleSortieManager;
import jp.zalvilio.sengoku.tenkatrigger.player.PlayerManager;
import jp.zalvilio.sengoku.tenkatrigger.treasure.TreasureManager;
import jp.zalvilio.sengoku.tenkatrigger.tutorial.TutorialManager;
import jp.zalvilio.sengoku.tenkatrigger.tutorial.TutorialUtil;
import jp.zalvilio.sengoku.tenkatrigger.user.UserInformationManager;
import jp.zalvilio.sengoku.tenkatrigger.user.UserItemManager;
import jp.zalvilio.sengoku.tenkatrigger.util.LayoutUtil;

/**
 * Acts as its own click listener for the start controls and the notice screen, and as the single
 * animation listener for every splash step.
 */
public class LoginFragment extends MyFragmentBase implements
		View.OnClickListener, Animation.AnimationListener,
		AdapterView.OnItemClickListener {
	public static final String TAG = "LoginFragment";
	private static final boolean IS_LOG = false;
	public static final boolean IS_RESOURCE_LOAD_DEBUG = false;

	public static final int REQUEST_CODE_BROWSER = 1;

	private WebView webView;
	private ImageView startImg;
	// splash
	private RelativeLayout splashLayout;
	private RelativeLayout warningLayout;

	// login sn1
	private RelativeLayout taplogoLayout;
	private LinearLayout bunnerLayout;

	// onLoginTabChangeListener
	private OnLoginTabChangeListener mListener;
	/**
	 * Created anew on each login attempt. It is only shown when resource downloads are queued, but
	 * its back/search key handler is set up every time.
	 */
	private LoadResourceDialog loadingDialog;

	private final RestManager restManager = RestManager.getInstance();
	private LoginParent loginParent;
	private final PlayerManager playerManager = PlayerManager.getInstance();
	private final UserItemManager userManager = UserItemManager.getInstance();
	private final UserInformationManager userInfoManager = UserInformationManager.getInstance();
	private final AchievementManager achieveManager = AchievementManager
			.getInstance();
	private final TreasureManager treasureManager = TreasureManager
			.getInstance();
	private final DeviceManager deviceManager = DeviceManager.getInstance();
	private final BattleSortieManager battleSortieManager = BattleSortieManager.getInstance();
	private final EventLogManager logManager = EventLogManager.getInstance();
	private final TutorialManager tutorialManager = TutorialManager
			.getInstance();
	private final CustomUrlSchemeManager customUrlSchemeManager = CustomUrlSchemeManager.getInstance();
	
	/**
	 * Start taps are ignored while this is false. Only the end of the notice fade sets it to true.
	 */
	private boolean bClickOk;
	/**
	 * Kept for the life of this fragment instance, not the view, so the splash plays only once
	 * even if the view is recreated.
	 */
	private boolean bSplashShowed;

	private boolean isClickOk() {
		return bClickOk;
	}

	private void setClickOk(boolean bClickOk) {
		this.bClickOk = bClickOk;
	}

	/**
	 * One entry per view id, applied to the inflated layout by `LayoutUtil.setLayoutParams`. The
	 * remaining arguments are interpreted there.
	 */
	private static final LayoutUtil.LayoutParam[] LAYOUT_TBL = {
			new LayoutUtil.LayoutParam(R.id.tap_to_start, 380, 92, 0, 440, 0, 0),
			new LayoutUtil.LayoutParam(R.id.helpWebView, 490, 600, 0, 562, 0, 0),
			new LayoutUtil.LayoutParam(R.id.webview, 150, 300, 0, 518, 0, 0),
			new LayoutUtil.LayoutParam(R.id.top_tenka_title, 640, 520, 0, 0, 0, 0),
			new LayoutUtil.LayoutParam(R.id.version, 150, 90, 0, 0, 0, 0), };

	/**
	 * Fails fast with `ClassCastException` if the host activity cannot receive the login
	 * callbacks, so `startGame` can use `mListener` later.
	 */
	@Override
	public void onAttach(Activity act) {
		super.onAttach(act);
		// 親アクティビティと連絡を取るためのインターフェイス
		if (!(act instanceof OnLoginTabChangeListener)) {
			throw new ClassCastException("activity が OnLoginTabChangeListener"
					+ " を実装していません.");
		}
		mListener = (OnLoginTabChangeListener) act;
	}

	/**
	 * Turns on StrictMode's default detection on API level 9 and above, matching the version check
	 * below.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Build.VERSION_CODES.GINGERBREAD 9 = "2.3"
		if (Build.VERSION.SDK_INT >= 9) {
			StrictMode.enableDefaults();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// Infrate the layout for this fragment
		View rootView = inflater.inflate(R.layout.tab_login, container, false);
		// Gives the root view a fixed id of 100, replacing whatever id the layout defined.
		rootView.setId(100);
		setClickOk(false);

		LayoutUtil.setLayoutParams(rootView, LAYOUT_TBL);

		// The policy manager calls back into `loginTry` once the user completes the policy dialog,
		// so accepting the policy leads straight into a login attempt.
		loginUserPolicyManager = new LoginUserPolicyManager(getActivity()) {
			@Override
			public void doComplete() {
				LoginFragment.this.loginTry();
			}
		};

		// splash
		Window rootWindow = getActivity().getWindow();
		// The splash and notice layouts are looked up in the activity window, not in this
		// fragment's root view, so they must exist in the activity's own layout.
		splashLayout = (RelativeLayout) rootWindow.findViewById(R.id.splash);
		warningLayout = (RelativeLayout) rootWindow.findViewById(R.id.warning);
		warningLayout.setEnabled(true);
		warningLayout.setClickable(true);

		// goe logo
		{
			// Scales the logo by the display factor and truncates to int. For example, ds = 1.5
			// gives 547 by 535.
			float ds = DeviceManager.getDisplayScale();
			View logo = splashLayout.findViewById(R.id.goe_logo);
			logo.getLayoutParams().width = (int) (365f * ds);
			logo.getLayoutParams().height = (int) (357f * ds);
		}

		// Login ad banner layout
		MainActivity activity = (MainActivity) getActivity();
		// The activity's ad banner stays hidden through the splash and only becomes visible when
		// the notice screen is skipped.
		bunnerLayout = activity.getAdLayout();
		bunnerLayout.setVisibility(View.GONE);

		// login para 0
		taplogoLayout = (RelativeLayout) rootView.findViewById(R.id.main);
		taplogoLayout.setOnClickListener(this);
		// The tap area, start image and banner view start disabled. `setLoginScreenButtons(true)`
		// enables them at the end of the notice fade.
		taplogoLayout.setEnabled(false);
		startImg = (ImageView) rootView.findViewById(R.id.tap_to_start);
		startImg.setOnClickListener(this);
		startImg.setEnabled(false);
		
		webView = (WebView) rootView.findViewById(R.id.webview);
		{
			// Width is 150 scaled and rounded, and height keeps a 282:554 ratio using integer
			// division. For example, ds = 2 gives a width of 300 and a height of 300 * 554 / 282 =
			// 589.
			final float ds = DeviceManager.getDisplayScale();
			int dispWidth = Math.round(150f * ds);
			webView.getLayoutParams().width = dispWidth;
			webView.getLayoutParams().height = dispWidth * 554 / 282;
		}
		webView.loadUrl("http://portal.example/member/banner/index_a.html");
		webView.setVerticalScrollbarOverlay(true);
		webView.setEnabled(false);

		// Resets the splash state machine to its first step before any animation runs.
		stepSplash = STEP_SPLASH_LOGO;
		WebView helpWebView = (WebView) rootView.findViewById(R.id.helpWebView);
		helpWebView.loadUrl("http://portal.example/help/import.html");
		helpWebView.setVerticalScrollbarOverlay(true);
		helpWebView.setEnabled(false);
		
		return rootView;
	}

	/**
	 * Toggles all three start controls together. It is used to lock them during a login attempt
	 * and to unlock them after an error or cancel.
	 */
	private void setLoginScreenButtons(boolean enable) {
		startImg.setEnabled(enable);
		webView.setEnabled(enable);
		taplogoLayout.setEnabled(enable);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Starts the splash only on the first activity creation for this fragment instance.
		if (!bSplashShowed) {
			bSplashShowed = true;
			readySplashLogo();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Shows the policy dialog again on resume if it was still pending, for example after
		// returning from another screen.
		if(loginUserPolicyManager.isShowUserPolicyDialog()){
			loginUserPolicyManager.showAlertUserPolicy(getView());
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Leaving the screen aborts any running REST batch, so callbacks from an interrupted login
		// do not continue on a paused fragment.
		loginCancel();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		loginParent = null;
		loginUserPolicyManager = null;
		startImg = null;
		splashLayout = null;
		warningLayout = null;
		taplogoLayout = null;
		bunnerLayout = null;
		webView = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/*
	 * ボタンイベント
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		// While the notice screen is waiting, any tap skips it. This is checked before
		// `isClickOk`, which is still false at that stage.
		if (stepSplash == STEP_SPLASH_REGULATION_WAIT) {
			// 規制画面の表示中はタップで高速スルーする。
			skipRegulation();
			return;
		}
		// Ignores taps until the splash has finished, and whenever the base class refuses clicks.
		if (!canClick() || !isClickOk()) {
			return;
		}
		playButtonSe();

		switch (view.getId()) {
		case R.id.main:
		case R.id.tap_to_start:
			// tab_loginのどこかが押された
			if (canStart()) {
				// Only a policy that is already accepted goes straight to login. Otherwise the
				// dialog is shown, and its `doComplete` starts the login later.
				if(loginUserPolicyManager.isAcceptedAlertUserPolicy()){
					loginTry();
				} else{
					loginUserPolicyManager.showAlertUserPolicy(view);
				}
			}
			break;

		default:

			break;
		}

	}

	/**
	 * Cancels only when a batch is actually loading. It re-enables the start image and tap area so
	 * the user can try again.
	 */
	private void loginCancel() {
		if (restManager.isLoading()) {
			restManager.cancel();
			// ステータスを戻さないと再びログインボタンが押せない
			startImg.setEnabled(true);
			taplogoLayout.setEnabled(true);
		}
	}

	/**
	 * Phase one of the login chain: locks the controls, starts looping BGM, and queues only the
	 * login request. A positive result moves on to `loadResource`, a negative result re-enables
	 * the controls and reports the error, and zero does nothing further.
	 */
	private void loginTry() {
		setLoginScreenButtons(false);

		// ロード用ダイアログの表示
		Context context = getActivity().getApplicationContext();

		// BGMスタート
		SoundManager.getInstance().play(context, R.raw.bgm_before_sortie, true);

		// Outside touches cannot close the dialog. Back or search aborts the whole REST queue and
		// unlocks the controls, and the key is consumed.
		loadingDialog = new LoadResourceDialog(getActivity());
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean ret = false;
				switch (keyCode) {
				case KeyEvent.KEYCODE_SEARCH:
				case KeyEvent.KEYCODE_BACK:
					setLoginScreenButtons(true);
					RestManager.getInstance().cancel();
					ret = true;
					break;
				default:
					break;
				}
				return ret;
			}
		});

		// Its callback stores the parsed response in `loginParent`, which the completion handler
		// below passes to `loadResource`.
		RestOperation loginOp = new LoginOperation(context,
				new RestManagerCallback() {
					@Override
					public void finishDataLoadingWithObject(Object obj) {
						loginParent = (LoginParent) obj;
					}
				});
		restManager.setOperation(loginOp);

		// The progress dialog covers the login request and is dismissed first in the completion
		// callback, whatever the result.
		showProgressDialog(true);
		restManager.start(new RestCallback() {
			@Override
			public void complite(int result) {
				dismissProgressDialog();
				// A positive result means success, a negative one is an error code for
				// `restError`, and zero leaves the screen as it is.
				if (result > 0) {
					loadResource(loginParent);
				} else if (result < 0) {
					// ステータスを戻さないと再びログインボタンが押せない(errorDialog表示だけ)
					setLoginScreenButtons(true);
					restError(result);
				}
			}
		});

	}

	/*
	 * リソースのダウンロード
	 */
	private void loadResource(LoginParent result) {
		// Every step returns silently if the fragment is no longer attached. In that case no
		// further batch is started and the controls stay locked.
		if (getActivity() != null) {
			final Context context = getActivity().getApplicationContext();
			final MasterDatabaseManager mdbMan = MasterDatabaseManager
					.getInstance();
			mdbMan.open(context);

			// Reads the installed resource version from the master database. Each open is paired
			// with a close right after use.
			int nowVersion = mdbMan.getResourceVersion();
			mdbMan.close();

			ArrayList<LoginItem> list = result.getValue();

			// Ends up holding the version of the last item in the list, including items skipped
			// below. That value is recorded once the whole download batch succeeds.
			int loadResourceVersion = 0;
			for (LoginItem item : list) {
				loadResourceVersion = item.getVersion();
				final int version = item.getVersion();
				// Items with a version below 12 are never downloaded.
				if (version < 12) {
					continue;
				}
				// Queues one download per item newer than the installed version. For example, with
				// an installed version of 13 and items 12, 14 and 15, only 14 and 15 are queued.
				if (nowVersion < version) {
					RestOperation op = new LoadResourceOperation(context,
							new RestManagerCallback() {
								@Override
								public void finishDataLoadingWithObject(
										Object obj) {
									mdbMan.open(context);
									// When a single download finishes, it records that item's
									// version minus one.
									mdbMan.addResourceVersion(version - 1);
									mdbMan.close();
								}
							}, new LoadResourceCallback() {
								@Override
								public void loadDataInProgress(int progress) {
									loadingDialog.updateProgress(progress);
								}

								@Override
								public void setMaxProgress(int max) {
									loadingDialog.setMax(max);
								}

								@Override
								public void switchView() {
									loadingDialog.switchView();
								}
							}, item.getFilename());
					restManager.setOperation(op);
				}
			}

			// ダウンロード対象が無ければダイアログを出さずにデータ取得へ進む
			if (restManager.getQueueCount() < 1) {
				loadData();
				return;
			}

			// Copied into a final local so the anonymous completion callback can read it.
			final int loadVersion = loadResourceVersion;
			loadingDialog.setTotalOperationCnt(restManager.getQueueCount());
			loadingDialog.show();
			restManager.start(new RestCallback() {
				@Override
				public void complite(int result) {
					dismissLoadingDialog();
					if (result > 0) {
						mdbMan.open(context);
						// After every download in the batch succeeds, the last listed version is
						// recorded before moving on to the data load.
						mdbMan.addResourceVersion(loadVersion);
						mdbMan.close();
						loadData();
					} else if (result < 0) {
						// ステータスを戻さないと再びログインボタンが押せない(errorDialog表示だけ)
						setLoginScreenButtons(true);
						restError(result);
					}
				}
			});
		}
	}

	/**
	 * Written by the `LoadDataOperation` callback and read in the completion callback of the same
	 * batch, so it carries the server's result code across the two.
	 */
	private boolean isResultError;

	/*
	 * データ、テーブル類の取得
	 */
	private void loadData() {
		if (getActivity() != null) {
			final Context context = getActivity().getApplicationContext();

			MasterDatabaseManager mdbMan = MasterDatabaseManager.getInstance();
			mdbMan.open(context);
			int version = mdbMan.getMasterVersion();
			mdbMan.close();

			// information
			final InformationManager infoManager = InformationManager
					.getInstance();
			// Queues five loads that run as one batch: user data, player table, player record,
			// event log and battle root. The first receives the constant 2 and the installed
			// master version.
			RestOperation op = new LoadDataOperation(context,
					new RestManagerCallback() {
						@Override
						public void finishDataLoadingWithObject(Object obj) {
							Data4LParent result = (Data4LParent) obj;
							// A negative server result is kept rather than aborting here. The
							// batch completion then shows dialog 4 instead of entering the game.
							isResultError = result.getResult() < 0;
							Data4L data4l = result.getValue();
							if (data4l != null) {
								userManager.setUserItemValue(data4l.getItem());
								userInfoManager.setValue(data4l.getUserInfo());
								infoManager.setInformation(data4l
										.getInformation());
								achieveManager.setDictionary(data4l
										.getAchievement());
								treasureManager.setDictionary(data4l.getTreasure());
								if(data4l.getCollaboSendUrls()!=null){
									customUrlSchemeManager.setCollaboSendUrls(data4l.getCollaboSendUrls());
								}
								// A server `c2dm` value of zero or more turns device registration
								// on, and a negative value turns it off.
								if(data4l.getC2dm()>=0){
									deviceManager.onC2dmDeviceRegist();
								}
								else{
									deviceManager.offC2dmDeviceRegist();
								}
							}
							// The local push setting defaults to enabled when it was never saved.
							// It is applied even when the response carried no data.
							boolean isEnableGCM = TTGPUtility.getPreferences(context, "pref_push_notification", true);
							if(isEnableGCM){
								deviceManager.onC2dm();
							}
							else{
								deviceManager.offC2dm();
							}
						}
					}, 2, version);
			restManager.setOperation(op);

			// テーブルの取得
			op = new LoadTableOperation(context, new RestManagerCallback() {
				@Override
				public void finishDataLoadingWithObject(Object obj) {
					PlayerTable result = (PlayerTable) obj;
					playerManager.setPlayerValue(result.getValue()); // テーブルの設定
				}
			});
			restManager.setOperation(op);

			// PlayerRecord情報取得・設定
			op = new LoadPlayerRecordOperation(context,
					new RestManagerCallback() {
						@Override
						public void finishDataLoadingWithObject(Object obj) {
							PlayerRecord result = (PlayerRecord) obj;
							playerManager.setPlayerRecordValue(result
									.getValue());
						}
					});
			restManager.setOperation(op);

			// The event log load is queued with an empty callback. The event state that
			// `startGame` reads afterwards comes from `EventLogManager`.
			op = new LoadEventLogOperation(context, new RestManagerCallback() {
				@Override
				public void finishDataLoadingWithObject(Object obj) {
				}
			}, 0, 0L, true);
			restManager.setOperation(op);

			op = new LoadBattleRootOperation(context, new RestManagerCallback() {
				@Override
				public void finishDataLoadingWithObject(Object object) {
					BattleSortieRoot result = (BattleSortieRoot)object;
					battleSortieManager.setValue(result.getValue());
				}
			});
			restManager.setOperation(op);

			showProgressDialog(true);
			// Success still depends on `isResultError`. A transport error re-enables the controls
			// and hands the code to `restError`.
			restManager.start(new RestCallback() {
				@Override
				public void complite(int result) {
					dismissProgressDialog();
					if (result > 0) {
						// 成功
						if (!isResultError) {
							startGame();
						} else {
							// Unlocks the controls before dialog 4 so the user can retry the
							// login.
							setLoginScreenButtons(true);
							showDialog(4);
						}
					} else if (result < 0) {
						// ステータスを戻さないと再びログインボタンが押せない(errorDialog表示だけ)
						setLoginScreenButtons(true);
						restError(result);
					}
				}
			});
		}
	}

	/*
	 * ゲーム開始 ログイン完了をリスナーへ通知
	 */
	private void startGame() {
		Context context = getActivity().getApplicationContext();

		// Counted before anything else so the result can be passed to `onLogin` at the end.
		int newLotCount = getNewEventLotCnt();

		// 現時点のチケット所持状態を保存
		SharedPreferences sp = getActivity().getSharedPreferences("ttgp", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Saves only whether each ticket type is held, as 1 or 0, not the actual count. For
		// example, a count of 3 is stored as 1.
		int count = (userInfoManager.getBuyTicketCount() > 0) ? 1:0;
		editor.putInt("buy_ticket_count", count);
		count = (userInfoManager.getBuyTicket30() > 0) ? 1:0;
		editor.putInt("buy_ticket_count_30", count);
		editor.commit();
		userInfoManager.setTicketSelected(false);

		// A non-null event state means a battle is in progress. That flag drives reload, battle,
		// report and retreat state, with retreat as its inverse.
		boolean nowBattle = (logManager.getEventState() == null) ? false : true;
		logManager.setDoReload(nowBattle);
		logManager.setNowBattle(nowBattle);
		logManager.setNowRetreat(!nowBattle);
		logManager.setNowBattleForReport(nowBattle);

		TTGPUtility.registGCM(context);


		sp = context.getSharedPreferences("ttgp", Context.MODE_PRIVATE);
		// Restores the last chosen strategy, defaulting to 0, and marks it as selected.
		int mStrategyId = sp.getInt("last_strategy", 0);
		playerManager.setSelectedStrategyId(mStrategyId);
		playerManager.setStrategySelected(true);
		// The saved difficulty is restored only when it is positive and a battle is in progress.
		// Otherwise the speed is reset to 1.
		int mSpeedId = sp.getInt("last_difficulty", 0);
		if(mSpeedId > 0 && (logManager.getEventState()) != null){
			playerManager.setSelectedSpeedId(mSpeedId);
			playerManager.setSpeedSelected(true);
		}
		else{
			playerManager.setSelectedSpeedId(1);
			playerManager.setSpeedSelected(true);
		}
		tutorialManager.setTutorialReady(true);
		try {
			// A missing package name is only logged, and the start-up continues.
			TTGPUtility.setStartClientVersion(getActivity().getApplicationContext());
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// A stored start client version below 1, or no stored version at all, applies the
		// older-version tutorial count.
		if(sp.getInt("start_client_version", 0)< 1){
			TutorialUtil.setOldVersionTutorialCount(context);
		}
		// More than 2 completed fields sets the tutorial flag. For example, 3 completed fields
		// sets it, and 2 does not.
		if(2<playerManager.getCompleteFieldNum(context)){
			TutorialUtil.setTutorialFlag(context);
		}
		// A positive start tab sends the activity into the tutorial. Otherwise the normal login
		// callback receives the new lot count.
		int tabState = TutorialUtil.getStartTab(context);
		if(tabState>0){
			mListener.onTutorialLogin(tabState);
		}
		else if (mListener != null) {
			mListener.onLogin(newLotCount);
		}
	}

	// 新しい陣営くじの数を取得
	private int getNewEventLotCnt() {
		Context context = getActivity().getApplicationContext();
		ArrayList<EventLotItem> list = LotUtil.getLotItemList(context);

		SharedPreferences sp = getActivity().getSharedPreferences(
				"ttgp", Context.MODE_PRIVATE);
		StringBuilder lotIdBuilder = new StringBuilder("");
		lotIdBuilder.append(",");
		String lotIds = sp.getString("previous_event_lot_id",
				"");
		// Counts lot ids above 20000 whose decimal text is not found anywhere in the stored
		// string. For example, stored ",20001," with ids 20001, 20002 and 15000 gives 1 and builds
		// ",20001,20002,".
		int newIdCnt = 0;
		for (EventLotItem item : list) {
			int lotId = item.getLot_id();
			if (20000 < lotId) {
				lotIdBuilder.append(lotId);
				lotIdBuilder.append(",");
				String target = Integer.toString(lotId);
				// Each id's digits are compiled as a regex and searched for as a substring of the
				// stored list.
				Pattern p = Pattern.compile(target);
				Matcher m = p.matcher(lotIds);
				boolean isFind = m.find();
				if (!isFind) {
					newIdCnt++;
				}
			}
		}
		// 取得したくじIDの一覧を保持しておく
		UserInformationManager userInfoManager = UserInformationManager
				.getInstance();
		// Hands the comma-wrapped list of current ids to `UserInformationManager`. This method
		// does not write it back to preferences.
		userInfoManager.setLotIdString(lotIdBuilder.toString());
		return newIdCnt;
	}

	/**
	 * データ読み込み直前に呼ぶ SDカードの状態とメモリの状態を確認
	 * 
	 * @return false 不足があるときfalseを返す
	 */
	private boolean canStart() {
		// Both the SD card check and the free memory check must pass. If either fails, dialog 7 is
		// shown and login does not start.
		boolean canFlag = true;
		boolean flag = TTGPUtility.isSdcardEnabled();
		boolean sizeCheck = TTGPUtility.isEnoughMemory();
		if (flag && sizeCheck) {
			canFlag = true;
		} else {
			// 容量ダイアログ表示
			canFlag = false;
			showDialog(7);
		}
		return canFlag;
	}

	/**
	 * Safe to call when no dialog was created or it is already closed.
	 */
	private void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

    /**
     * Built in `onCreateView` and cleared in `onDestroyView`. Click and resume handlers use it
     * without a null check.
     */
    private LoginUserPolicyManager loginUserPolicyManager;

	/**
	 * `onLogin` receives the count of new lot ids, and `onTutorialLogin` receives the positive
	 * start tab chosen by `TutorialUtil`.
	 */
	public interface OnLoginTabChangeListener {
		void onLogin(int newLotCount);
		void onTutorialLogin(int tabState);
	}

	// *** アニメーション定義
	static final int STEP_SPLASH_LOGO = 0;
	static final int STEP_SPLASH_REGULATION_WAIT = 1;
	static final int STEP_SPLASH_REGULATION_FADE = 2;
	static final int STEP_SPLASH_LOGIN = 100;

	/**
	 * Splash state machine: logo (0) leads to the notice wait (1), then to the notice fade (2),
	 * then to login (100). `onAnimationEnd` reads it to decide which step to run next.
	 */
	private int stepSplash;

	/** スプラッシュロゴアニメーションのセットアップ及び開始 */
	private final void readySplashLogo() {
		// 起動ロゴ表示アニメ
		Animation splashAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_splash);
		// This fragment listens to every splash animation, so `onAnimationEnd` dispatches on
		// `stepSplash`, not on which animation ended.
		splashAnim.setAnimationListener(this);

		splashLayout.startAnimation(splashAnim);

		splashLayout.setVisibility(View.VISIBLE);
		warningLayout.setVisibility(View.VISIBLE);
	}

	/** 規制画面のスキップ(フェードアウトで規制画面を除去)処理 */
	private final void skipRegulation() {
		// Reached either from a tap during the wait or from the end of the wait animation. It
		// detaches the notice's click handling so a second tap cannot restart the fade.
		Animation anim = AnimationUtils.loadAnimation(getActivity(),R.anim.anim_warning_fadeout);
		anim.setAnimationListener(this);

		warningLayout.startAnimation(anim);
		warningLayout.setOnClickListener(null);
		warningLayout.setEnabled(false);
		warningLayout.setClickable(false);

		// The ad banner becomes visible as soon as the notice begins fading.
		bunnerLayout.setVisibility(View.VISIBLE);
		stepSplash = STEP_SPLASH_REGULATION_FADE;
	}

	/**
	 * Logo end starts the notice wait and makes the notice tappable. Wait end triggers the skip.
	 * Fade end hides both overlays, starts the tap-to-start animation and enables clicks. Any
	 * other step does nothing.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		switch (stepSplash) {
		case STEP_SPLASH_LOGO:
			// ロゴ終了後	...規制画面のアニメを開始
			Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_warning_wait);
			anim.setAnimationListener(this);
			warningLayout.startAnimation(anim);

			// The notice screen now routes taps to `onClick`, which skips it while the step is the
			// wait.
			warningLayout.setOnClickListener(this);
			setClickOk(false);// 念のため。
			stepSplash=STEP_SPLASH_REGULATION_WAIT;
			break;

		case STEP_SPLASH_REGULATION_WAIT:
			// 規制画面待ち終了後	...規制画面のアニメ終了後にスキップを呼び出す
			skipRegulation();
			break;

		case STEP_SPLASH_REGULATION_FADE:
			// Controls are enabled before `setClickOk(true)`, but taps still do nothing until the
			// click flag below is set.
			setLoginScreenButtons(true);

			Animation startAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_tap_to_start);
			startImg.startAnimation(startAnim);

			splashLayout.setVisibility(View.GONE);
			warningLayout.setVisibility(View.GONE);
			setClickOk(true);
			stepSplash=STEP_SPLASH_LOGIN;
			break;

		default:
			break;
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	/**
	 * Required by `AdapterView.OnItemClickListener` and has no behaviour.
	 */
	@Override
	public void onItemClick(AdapterView<?> a_parent, View a_view,
			int a_position, long a_id) {

	}
}

/*
 * Runs the sortie tab, where the player picks characters, battlefield, strategy and speed in child
 * activities, sees the current coin and tension totals, and starts or retreats from a battle.
 * Every server round trip follows the same pattern: queue RestOperation objects on the shared
 * RestManager singleton, call start, and react in RestCallback.complite, where a positive code
 * means success and a negative code goes to restError. onResume and onReloadComplite choose the
 * path. While isLoad is set, loadSortieResult does a full data load. While a battle is running,
 * loadBattleResult re-checks it. The battle button walks a chain of numbered dialogs whose
 * positive buttons onDialogClicked routes to doSortie, doTutorialSortie or doRetreat. A successful
 * sortie updates the manager flags, plays an animation dialog, and on dismissal tells the host
 * through onSortie. State is shared through the manager singletons and the "ttgp"
 * SharedPreferences file.
 */
package jp.zalvilio.sengoku.tenkatrigger.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.achievement.AchievementManager;
import jp.zalvilio.sengoku.tenkatrigger.battlereport.model.EventLogItem;
import jp.zalvilio.sengoku.tenkatrigger.battlereport.model.EventLogManager;
import jp.zalvilio.sengoku.tenkatrigger.battlereport.model.LoadEventLogOperation;
import jp.zalvilio.sengoku.tenkatrigger.battlereport.model.LoadTutorialEventLogOperation;
import jp.zalvilio.sengoku.tenkatrigger.charactercollection.CharacterCollectionActivity;
import jp.zalvilio.sengoku.tenkatrigger.common.CustomUrlSchemeManager;
import jp.zalvilio.sengoku.tenkatrigger.common.MyDialogFragment;
import jp.zalvilio.sengoku.tenkatrigger.common.MyFragmentBase;
import jp.zalvilio.sengoku.tenkatrigger.common.SoundManager;
import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.customdialog.CustomDialogCallback;
import jp.zalvilio.sengoku.tenkatrigger.customdialog.MyCustomDialog;
import jp.zalvilio.sengoku.tenkatrigger.customdialog.ShowDialogCallback;
import jp.zalvilio.sengoku.tenkatrigger.customdialog.SortieAnimationCallback;
import jp.zalvilio.sengoku.tenkatrigger.customdialog.SortieDialog;
import jp.zalvilio.sengoku.tenkatrigger.data.MasterItemManager;
import jp.zalvilio.sengoku.tenkatrigger.database.DatabaseManager;
import jp.zalvilio.sengoku.tenkatrigger.database.MasterDatabaseManager;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestCallback;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestManager;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestManagerCallback;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.AddUserItemOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.LoadDataOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.LoadNowEventOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.LoadPlayerCharacterOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.LoadPlayerRecordOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.LoadTableOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.LoadTreasureOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.LoadUserItemOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.RestOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.RetreatOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.SortieOperation;
import jp.zalvilio.sengoku.tenkatrigger.ending.EndingAnimationActivity;
import jp.zalvilio.sengoku.tenkatrigger.information.InformationManager;
import jp.zalvilio.sengoku.tenkatrigger.model.Data4SParent;
import jp.zalvilio.sengoku.tenkatrigger.model.Information;
import jp.zalvilio.sengoku.tenkatrigger.model.NowEvent;
import jp.zalvilio.sengoku.tenkatrigger.model.PlayerRecord;
import jp.zalvilio.sengoku.tenkatrigger.model.PlayerRecordValue;
import jp.zalvilio.sengoku.tenkatrigger.model.PlayerTable;
import jp.zalvilio.sengoku.tenkatrigger.model.RootObject;
import jp.zalvilio.sengoku.tenkatrigger.model.UserItem;
import jp.zalvilio.sengoku.tenkatrigger.other.Result;
import jp.zalvilio.sengoku.tenkatrigger.player.Characters;
import jp.zalvilio.sengoku.tenkatrigger.player.PlayerManager;
import jp.zalvilio.sengoku.tenkatrigger.sortie.SelectCountryActivity;
import jp.zalvilio.sengoku.tenkatrigger.sortie.SelectSpeedActivity;
import jp.zalvilio.sengoku.tenkatrigger.sortie.SortieCharacterViewHolder;
import jp.zalvilio.sengoku.tenkatrigger.sortie.util.BindManager;
import jp.zalvilio.sengoku.tenkatrigger.sortie.util.SortieUtil;
import jp.zalvilio.sengoku.tenkatrigger.strategy.SelectStrategyActivity;
import jp.zalvilio.sengoku.tenkatrigger.treasure.LoadTreasureItem;
import jp.zalvilio.sengoku.tenkatrigger.treasure.TreasureManager;
import jp.zalvilio.sengoku.tenkatrigger.tutorial.TutorialManager;
import jp.zalvilio.sengoku.tenkatrigger.tutorial.TutorialUtil;
import jp.zalvilio.sengoku.tenkatrigger.user.UserInformationManager;
import jp.zalvilio.sengoku.tenkatrigger.user.UserItemManager;
import jp.zalvilio.sengoku.tenkatrigger.widget.PixelAssignedTextView;

/**
 * 遠征する
 */
public class SortieTabFragment extends MyFragmentBase implements View.OnClickListener, MyDialogFragment.Callbacks,
		MyFragmentBase.OnReloadCallback {

	private static final int HIERARCHY_FIRST = 0;

	private static final boolean IS_LOG = false;

	public static final String TAG = "SortieTabFragment";

	/** 速度選択 */
	private static final int REQUEST_CODE_SELECT_SPEED = 1001;

	/** 戦略選択 */
	private static final int REQUEST_CODE_SELECT_STRATEGY = 1002;

	/** フィールド選択 */
	private static final int REQUEST_CODE_SELECT_FIELD = 1003;

	/** 出撃キャラ選択 */
	private static final int REQUEST_CODE_SELECT_CHARACTER = 1004;

	/** ロード中チェック、ロード(選択情報)完了でfalse、チェックされるEndingに影響する */
	private boolean isLoad;

	/** 出撃結果 */
	private int sortieResult;

	/** タブイベントリスナ */
	public interface OnSortieTabChangeListener {
		/** 出撃によるタブ変更 */
		public void onSortie();
	}

	/**
	 * Host activity, enforced in onAttach. Its onSortie is called only from
	 * sortieAnimationFinished, after the sortie animation dialog is dismissed.
	 */
	private OnSortieTabChangeListener mListener;

	/**
	 * Host activity, enforced in onAttach. onResume hands it the tab-state number that
	 * TutorialUtil computes for this tab.
	 */
	private TutorialUtil.TutorialListener mTutorialListener;

	/** RestOperationManager */
	private final RestManager restManager = RestManager.getInstance();

	/** PlayerManager */
	private final PlayerManager playerManager = PlayerManager.getInstance();

	/** UserItemManager */
	private final UserItemManager userManager = UserItemManager.getInstance();

	/** UserInformationManager */
	private final UserInformationManager userInfoManager = UserInformationManager.getInstance();

	/** AchievementManager */
	private final AchievementManager achieveManager = AchievementManager.getInstance();

	/** TreasureManager */
	private final TreasureManager treasureManager = TreasureManager.getInstance();

	/** LogManager */
	private final EventLogManager logManager = EventLogManager.getInstance();

	/** BindManager */
	private final BindManager bindManager = BindManager.getInstance();

	/** InformationManager */
	private final InformationManager infoManager = InformationManager.getInstance();

	/** TutorialManager */
	private final TutorialManager tutorialManager = TutorialManager.getInstance();

	/** 選択キャラ */
	private final SortieCharacterViewHolder holder = new SortieCharacterViewHolder();

	/** 出撃キャラを選択 */
	private ImageButton characterBtn;

	/** 出撃国を選択 */
	private ImageButton countryBtn;

	/** 戦略を選択 */
	private ImageButton strategyBtn;

	/** 速度・期限を選択 */
	private ImageButton speedBtn;

	/** 出撃ボタン */
	private Button battleBtn;

	/** 出撃中ボタンテキスト */
	private PixelAssignedTextView battleText;

	/** 選択したフィールドの選択・表示 */
	private PixelAssignedTextView fieldText;

	/** 選択したフィールドの拘束情報表示 */
	private PixelAssignedTextView bindText;

	/** 選択した戦略の選択・表示 */
	private PixelAssignedTextView strategyText;

	/** 選択した速度の選択・表示 */
	private PixelAssignedTextView speedText;

	/** 現在の硬貨を表示 */
	private PixelAssignedTextView coinText;

	/** 選択した合計テンションを表示 */
	private PixelAssignedTextView tensionText;

	/**
	 * Container that TutorialUtil.setTutorialArrowOnSortieTab fills with arrowImg. onPause removes
	 * the arrow again, so each resume can re-add it without leaving a duplicate.
	 */
	private LinearLayout tutorialArrowLayout;

	/**
	 * Created once per view in onCreateView with the application context and reused on every
	 * resume. It is never inflated from the layout.
	 */
	private ImageView arrowImg;

	/**
	 * Set just before the information dialog is shown and cleared in its dismiss listener.
	 * showInfoDialog checks it, so a second dialog is never stacked on an open one.
	 */
	private boolean isDialogOpen;

	/** 排他制御用ロックオブジェクト */
	private static Object mLock = new Object();

	/**
	 * Made with the no-argument constructor, so it posts to the Looper of the thread that built
	 * the fragment. sortieAnimationStart relies on this to show the animation dialog from its
	 * worker thread.
	 */
	private final Handler mHandler = new Handler();

	/**
	 * constructor.
	 */
	public SortieTabFragment() {
		super();
	}

	/**
	 * Both casts are checked before anything else, so a host missing either interface fails at
	 * attach time and not at first use. Setting isLoad makes the next onResume run the full
	 * loadSortieResult.
	 */
	@Override
	public void onAttach(Activity act) {
		super.onAttach(act);
		if (act instanceof OnSortieTabChangeListener) {
			mListener = (OnSortieTabChangeListener) act;
		} else {
			throw new ClassCastException("activity が OnSortieTabChangeListener を実装していません.");
		}
		if (act instanceof TutorialUtil.TutorialListener) {
			mTutorialListener = (TutorialUtil.TutorialListener) act;
		} else {
			throw new ClassCastException("activity が TutorialListener を実装していません.");
		}
		isLoad = true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// The layout must contain every id looked up below. findViewById returns null for a
		// missing id, and the setOnClickListener call on it would then throw.
		final View view = inflater.inflate(R.layout.tab_sortie, container, false);
		view.setId(110);

		characterBtn = (ImageButton) view.findViewById(R.id.select_character);
		characterBtn.setOnClickListener(this);

		countryBtn = (ImageButton) view.findViewById(R.id.select_country);
		countryBtn.setOnClickListener(this);

		strategyBtn = (ImageButton) view.findViewById(R.id.select_strategy);
		strategyBtn.setOnClickListener(this);

		speedBtn = (ImageButton) view.findViewById(R.id.select_speed);
		speedBtn.setOnClickListener(this);

		battleBtn = (Button) view.findViewById(R.id.battle_start_btn);
		battleBtn.setOnClickListener(this);

		battleText = (PixelAssignedTextView) view.findViewById(R.id.battle_start_text);

		fieldText = (PixelAssignedTextView) view.findViewById(R.id.selected_country);
		bindText = (PixelAssignedTextView) view.findViewById(R.id.selected_country_bind);
		strategyText = (PixelAssignedTextView) view.findViewById(R.id.selected_strategy);
		speedText = (PixelAssignedTextView) view.findViewById(R.id.selected_speed);

		coinText = (PixelAssignedTextView) view.findViewById(R.id.money);
		tensionText = (PixelAssignedTextView) view.findViewById(R.id.tension);

		// Binds the three character slots into the shared holder. SortieUtil.setCharacterViews
		// fills them in setView, indexed 1 to 3 to match the layout ids.
		holder.character_1 = (ImageView) view.findViewById(R.id.character_img_1);
		holder.type_1 = (ImageView) view.findViewById(R.id.type_1);
		holder.name_1 = (PixelAssignedTextView) view.findViewById(R.id.name_1);
		holder.level_1 = (PixelAssignedTextView) view.findViewById(R.id.lv_1);
		holder.hp_1 = (PixelAssignedTextView) view.findViewById(R.id.hp_1);

		holder.character_2 = (ImageView) view.findViewById(R.id.character_img_2);
		holder.type_2 = (ImageView) view.findViewById(R.id.type_2);
		holder.name_2 = (PixelAssignedTextView) view.findViewById(R.id.name_2);
		holder.level_2 = (PixelAssignedTextView) view.findViewById(R.id.lv_2);
		holder.hp_2 = (PixelAssignedTextView) view.findViewById(R.id.hp_2);

		holder.character_3 = (ImageView) view.findViewById(R.id.character_img_3);
		holder.type_3 = (ImageView) view.findViewById(R.id.type_3);
		holder.name_3 = (PixelAssignedTextView) view.findViewById(R.id.name_3);
		holder.level_3 = (PixelAssignedTextView) view.findViewById(R.id.lv_3);
		holder.hp_3 = (PixelAssignedTextView) view.findViewById(R.id.hp_3);

		tutorialArrowLayout = (LinearLayout) view.findViewById(R.id.arrow_layout);
		// Built in code and not found in the layout, because TutorialUtil adds it to and removes
		// it from tutorialArrowLayout as needed.
		arrowImg = new ImageView(getActivity().getApplicationContext());

		callback = null;
		callback = this;

		return view;
	}

	@Override
	public void onActivityCreated(Bundle b) {
		super.onActivityCreated(b);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getActivity() != null) {
			// The whole refresh is skipped while the inherited isReload flag is set.
			// onReloadComplite clears that flag and runs the equivalent refresh itself.
			if (!isReload) {
				final Context context = getActivity().getApplicationContext();

				// Queues a friend-code notice before callInformationDialog runs at the end of this
				// method, so the notice can appear in the same dialog.
				setFriendCodeDialog();
				setView();
				SortieUtil.setBattleButton(battleBtn, battleText);

				// The first resume after attach always takes this branch. loadSortieResult clears
				// isLoad at once, so later resumes use the battle or idle branch.
				if (isLoad) {
					// PlayerTable, 4S、RecordをRESTから取得
					loadSortieResult();
				} else {
					// When a battle is recorded as running, the server's current event list
					// decides whether it is still running. See loadBattleResult.
					if (logManager.nowBattle()) {
						loadBattleResult();
					} else {
						SortieUtil.setBattleButton(battleBtn, battleText);
						final int tutorialId = TutorialUtil.getTutorialNum(context, this.getClass().getName());
						if (tutorialId > 0) {
							showTutorial(tutorialId);
						}
						TutorialUtil.setTutorialArrowOnSortieTab(context, tutorialArrowLayout, arrowImg);
						final CustomUrlSchemeManager cusManager = CustomUrlSchemeManager.getInstance();
						// Collaboration-field checks run only when the URL-scheme manager exists
						// and holds a received parameter. A plain resume skips them.
						if (cusManager != null && cusManager.getIntentReceiveParam() != null) {
							checkClearCollaboField();
						}
					}
				}
				final int tabState = TutorialUtil.getTabStateNumOnSotrieTab(context);
				mTutorialListener.setTutorialTabs(tabState);

				// Runs on every branch, but it only shows anything once the player level is above
				// 1.
				callInformationDialog();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with setTutorialArrowOnSortieTab in onResume and onReloadComplite, which re-add
		// the arrow.
		TutorialUtil.removeArrow(tutorialArrowLayout, arrowImg);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases the destroyed view hierarchy. onCreateView looks every reference up again when
		// the view is rebuilt.
		characterBtn = null;
		countryBtn = null;
		strategyBtn = null;
		speedBtn = null;
		battleBtn = null;
		battleText = null;
		fieldText = null;
		bindText = null;
		strategyText = null;
		speedText = null;
		coinText = null;
		tensionText = null;
		arrowImg = null;
		tutorialArrowLayout = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// infoDialog is static, so it is cleared here to stop a finished fragment's dialog from
		// staying reachable.
		infoDialog = null;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	/**
	 * {@inheritDoc}
	 * 各ボタンのクリックイベントを処理
	 */
	@Override
	public void onClick(final View view) {
		// The tutorial check comes first. While tutorial 34 is unfinished and the tutorial is
		// ready, TutorialUtil may map this class and the clicked view id to a dialog id. A
		// positive id shows that dialog and returns before the normal button action runs.
		if (canClick()) {
			playButtonSe();
			if (getActivity() != null) {
				final Context context = getActivity().getApplicationContext();
				if (!userInfoManager.isTutorialFinished(context, 34) && tutorialManager.isTutorialReady(context)) {
					final int dialogId = TutorialUtil.getTutorialDialogId(context, this.getClass().getName(), view.getId());
					if (dialogId > 0) {
						showDialog(dialogId);
						return;
					}
				}
				switch (view.getId()) {
				case R.id.select_character: {
					onSelectCharacterClick();
					break;
				}
				case R.id.select_country: {
					onSelectFieldClick();
					break;
				}
				case R.id.select_strategy: {
					onSelectStrategyClick();
					break;
				}
				case R.id.select_speed: {
					onSelectSpeedClick();
					break;
				}
				case R.id.battle_start_btn: {
					onBattleStartButtonClick();
					break;
				}
				default: {
					break;
				}
				}
			}
		}
	}

	/**
	 * CharacterCollectionActivityへ遷移<br>
	 * 出撃キャラ一覧のキャラクリック時
	 */
	private void onSelectCharacterClick() {
        // Opens the character collection screen in selection mode (extra fromActivity = 1000). Its
        // result comes back under REQUEST_CODE_SELECT_CHARACTER.
        final Intent intent = new Intent();
        intent.putExtra("fromActivity", 1000);
        intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        intent.setClass(getActivity().getApplicationContext(), CharacterCollectionActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SELECT_CHARACTER);
	}

	/**
	 * SelectCountryActivityへ遷移<br>
	 * 出撃 国選択ボタンクリック時
	 */
	private void onSelectFieldClick() {
		if (getActivity() != null) {
			final Context context = getActivity().getApplicationContext();
            final Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
            intent.setClass(context, SelectCountryActivity.class);
            startActivityForResult(intent, REQUEST_CODE_SELECT_FIELD);
		}
	}

	/**
	 * SelectStrategyActivityへ遷移<br>
	 * 出撃 戦略選択ボタンクリック時
	 */
	private void onSelectStrategyClick() {
		if (getActivity() != null) {
			final Context context = getActivity().getApplicationContext();
			final Intent intent = new Intent();
			intent.putExtra("fromActivity", 1000);
			intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
			intent.setClass(context, SelectStrategyActivity.class);
			startActivityForResult(intent, REQUEST_CODE_SELECT_STRATEGY);
		}
	}

	/**
	 * SelectSpeedActivityへ遷移<br>
	 * 出撃 速度選択ボタンクリック時
	 */
	private void onSelectSpeedClick() {
		if (getActivity() != null) {
			// Speed can only be chosen after a battlefield, because the tension a speed needs is
			// looked up from the field and speed together. Without a field, dialog 17 is shown
			// instead.
			if (!playerManager.isBattlefieldSelected()) {
				showDialog(17);
			} else {
	            final Intent intent = new Intent();
	            intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
				intent.setClass(getActivity().getApplicationContext(), SelectSpeedActivity.class);
				startActivityForResult(intent, REQUEST_CODE_SELECT_SPEED);
			}
		}
	}

	/**
	 * BattleStartButtonをクリックした時の処理
	 */
	private void onBattleStartButtonClick() {
		// The checks run in order and the first match wins. An unfinished tutorial 37 gives dialog
		// 35. A running battle gives dialog 20, whose positive button retreats. A failed bind
		// check gives 21. A strategy id above 100 gives 12, whose positive button re-checks
		// tension. Too little tension gives tutorial 33 or dialog 13. Otherwise dialog 19
		// confirms. Example: tension sum 80 and needed tension 100 with a normal strategy gives 80
		// < 100, so dialog 13 appears, and its positive button leads on to 19.
		if (getActivity() != null) {
			final Context context = getActivity().getApplicationContext();
			if (!userInfoManager.isTutorialFinished(context, 37) && tutorialManager.isTutorialReady(context)) {
				showDialog(35);
			} else if (logManager.nowBattle()) {
				showDialog(20);
			} else if (!bindManager.checkBind(context, playerManager.getPostSortie(context))) {
				showDialog(21);
			} else if (100 < playerManager.getPostSortie(context).getStrategy_id()) {
				// スーパー戦略
				showDialog(12);
			} else if (playerManager.getCharacterTensionSum(context) < SortieUtil.getNeedTension(context, //
					playerManager.getSelectedBattlefieldId(), playerManager.getSelectedSpeedId())) {
				if (!userInfoManager.isTutorialFinished(context, 33)) {
					showTutorial(33);
				} else {
					// テンションが、速度から求まる必要テンション未満
					// 「仕方ないな…」表示
					showDialog(13);
				}
			} else {
				// 出撃確認ダイアログ
				showDialog(19);
			}
		}
	}

	/**
	 * do sortie
	 */
	private void doSortie() {
		// Queues the sortie request, a log reload and, for strategy ids above 100, a user-item
		// reload, then starts them all under one progress dialog. The sortie callback writes
		// sortieResult, and the completion callback reads it.
		if (getActivity() != null) {
			final Context context = getActivity().getApplicationContext();
			// 出撃
			final RestOperation sortieOp = new SortieOperation(getActivity().getApplicationContext(), new RestManagerCallback() {
				@Override
				public void finishDataLoadingWithObject(Object obj) {
					final Result result = (Result) obj;
					// A refused sortie (server result 0 or below) counts as the refusal value -1,
					// so complite below shows dialog 22 instead of replaying an earlier value.
					sortieResult = result.getResult() > 0 ? result.getValue() : -1;
				}
			}, playerManager.getPostSortie(context));
			// The sortie result is stored in the shared sortieResult field, which doRetreat also
			// writes, so complite below must read it before any other request changes it.
			restManager.setOperation(sortieOp);

			// ログ取得
			final RestOperation logOp = new LoadEventLogOperation(getActivity().getApplicationContext(), new RestManagerCallback() {
				@Override
				public void finishDataLoadingWithObject(Object obj) {
				}
			}, 0, 0L, true);

			restManager.setOperation(logOp);
			// アイテム取得
			if (100 < playerManager.getSelectedStrategyId()) {
				final RestOperation itemOp = new LoadUserItemOperation(getActivity().getApplicationContext(), new RestManagerCallback() {
					@Override
					public void finishDataLoadingWithObject(Object obj) {
						final UserItem result = (UserItem) obj;
						userManager.setUserItemValue(result.getValue());
					}
				});
				restManager.setOperation(itemOp);
			}
			showProgressDialog();
			restManager.setLock();
			restManager.start(new RestCallback() {
				@Override
				public void complite(int resultCode) {
					dismissProgressDialog();
					// A resultCode of exactly 0 falls through both branches and does nothing
					// beyond dismissing the progress dialog.
					if (resultCode > 0) {
						switch (sortieResult) {
						case -1: {
							showDialog(22);
							break;
						}
						// Any value other than -1 counts as success. The data is updated before
						// the animation starts, so the tab reached after the animation already
						// sees the battle flags set.
						default: {
							// データ準備 -> アニメーション -> タブ遷移
							setAfterSortieData();
							sortieAnimationStart();
							break;
						}
						}
					} else if (resultCode < 0) {
						// エラー
						restError(resultCode);
					}
				}
			});
		}
	}

	/**
	 * doTutorialSortie
	 */
	private void doTutorialSortie() {
		// Makes no sortie request. It only loads the tutorial event log and the normal event log,
		// then on success advances the tutorial count to 300 and runs the same data-update and
		// animation path as a real sortie.
		if (getActivity() != null) {
			final Context context = getActivity().getApplicationContext();
			final RestOperation tutoLogOp = new LoadTutorialEventLogOperation(getActivity().getApplicationContext(), new RestManagerCallback() {
				@Override
				public void finishDataLoadingWithObject(Object obj) {
					// 取得不要
				}
			}, 0, 0L, true);
			final RestOperation logOp = new LoadEventLogOperation(context, new RestManagerCallback() {
				@Override
				public void finishDataLoadingWithObject(Object obj) {
					// 取得不要
				}
			}, 0, 0L, true);
			// Both logs are queued before start, so one progress dialog covers them both.
			restManager.setOperation(tutoLogOp);
			restManager.setOperation(logOp);
			showProgressDialog();
			restManager.start(new RestCallback() {
				@Override
				public void complite(int resultCode) {
					dismissProgressDialog();
					if (resultCode > 0) {
						// The tutorial count is recorded before setAfterSortieData, so later
						// tutorial checks during the animation already see the update.
						userInfoManager.updateUserTutorialCnt(getActivity().getApplicationContext(), 300);
						// データ準備 -> アニメーション -> タブ遷移
						setAfterSortieData();
						sortieAnimationStart();
					} else if (resultCode < 0) {
						// エラー
						restError(resultCode);
					}
				}
			});
		}
	}

	/**
	 * do retreat
	 */
	private void doRetreat() {
		// RESTから撤退
		final RestOperation retreatOp = new RetreatOperation(getActivity().getApplicationContext(), new RestManagerCallback() {
			@Override
			public void finishDataLoadingWithObject(Object obj) {
				final Result result = (Result) obj;
				sortieResult = result.getValue();
			}
		});
		// Unlike doSortie, this needs no earlier check here: it is only reached from the positive
		// button of dialog 20, which onBattleStartButtonClick shows only while a battle is
		// running.
		showProgressDialog();
		restManager.setOperation(retreatOp);
		restManager.start(new RestCallback() {
			@Override
			public void complite(int resultCode) {
				dismissProgressDialog();
				if (resultCode > 0) {
					// The server value picks the outcome. 0 and 1 show dialogs 8 and 9 and mark a
					// retreat in progress. 2 shows dialog 10 and clears every battle flag. Any
					// other value shows nothing, but the battle button is still refreshed below.
					switch (sortieResult) {
					case 0: {
						showDialog(8);
						logManager.setNowRetreat(true);
						break;
					}
					case 1: {
						showDialog(9);
						logManager.setNowRetreat(true);
						break;
					}
					case 2: {
						showDialog(10);
						logManager.setNowRetreat(false);
						logManager.setNowBattle(false);
						logManager.setNowBattleForReport(false);
						break;
					}
					default: {
						break;
					}
					}
					// Refreshed after every successful reply, whatever the value, because the
					// flags set above decide how SortieUtil draws the button.
					SortieUtil.setBattleButton(battleBtn, battleText);
				} else if (resultCode < 0) {
					// エラー
					restError(resultCode);
				}
			}
		});
	}

	/**
	 * setAfterSortieData.
	 */
	private void setAfterSortieData() {
		// A strategy id above 100 is reset to 37 and marked unselected, so the next sortie does
		// not quietly reuse it. The log flags are then set so other screens treat the battle as
		// running and reload their reports.
		if (getActivity() != null) {
			final Context context = getActivity().getApplicationContext();
			if (100 < playerManager.getSelectedStrategyId()) {
				// 戦略初期化
				playerManager.setSelectedStrategyId(37);
				playerManager.setStrategySelected(false);
			}
			logManager.setDoReload(true);
			logManager.setNowBattle(true);
			logManager.setNowRetreat(false);
			logManager.setNowBattleForReport(true);
			// キャラクターのテンション等
			playerManager.setPlayerStateCharacters(context);

			// 前回の戦略・難易度を保存
			final SharedPreferences sp = context.getSharedPreferences("ttgp", Context.MODE_PRIVATE);
			final SharedPreferences.Editor editor = sp.edit();
			editor.putInt("last_strategy", playerManager.getPostSortie(context).getStrategy_id());
			editor.putInt("last_difficulty", playerManager.getPostSortie(context).getDifficulty());
			editor.commit();
		}
	}

	/**
	 * setFirstSortieData.
	 */
	private void setFirstSortieData() {
		// Seeds a fixed first sortie (three set character ids, speed 1, battlefield 91 with last
		// country 9, strategy 37) and marks each as selected. This happens only when tutorial 20
		// is unfinished, no characters are chosen yet, and the tutorial is ready.
		if (getActivity() != null) {
			final Context context = getActivity().getApplicationContext();
			if (!userInfoManager.isTutorialFinished(context, 20)
					&& !playerManager.isPlayerCharacterSelected() && tutorialManager.isTutorialReady(context)) {
				playerManager.setChangedCharacterIds(19107, 19108, 19109);
				playerManager.setCharacterChanged(true);
				playerManager.setSelectedSpeedId(1);
				playerManager.setSpeedSelected(true);
				playerManager.setSelectedBattlefieldId(91);
				playerManager.setLastCountry(9);
				playerManager.setBattlefieldSelected(true);
				playerManager.setSelectedStrategyId(37);
				playerManager.setStrategySelected(true);
			}
		}
	}


	/**
	 * Picks the next battlefield from SortieUtil once tutorial 9 is finished or the tutorial is
	 * not ready. loadSortieResult calls this before setFirstSortieData, so the tutorial preset can
	 * still override the field it chose.
	 */
	private void setNextFieldData() {
		if (getActivity() != null) {
			final Context context = getActivity().getApplicationContext();
			if (userInfoManager.isTutorialFinished(context, 9)
					|| !tutorialManager.isTutorialReady(context)) {
				final int fId = SortieUtil.getNextBattlefield(context);
				playerManager.setSelectedBattlefieldId(fId);
				playerManager.setBattlefieldSelected(true);
			}
		}
	}

	/**
	 * load battle result
	 */
	private void loadBattleResult() {
		// isReload is reused here as a "do a full reload" marker. The callback sets it when the
		// server reports no running event, and complite reads it.
		isReload = false;
		final RestOperation op = new LoadNowEventOperation(getActivity().getApplicationContext(), new RestManagerCallback() {
			@Override
			public void finishDataLoadingWithObject(Object obj) {
				@SuppressWarnings("unchecked")
				final RootObject<ArrayList<NowEvent>> result = (RootObject<ArrayList<NowEvent>>) obj;
				// A non-positive server result leaves every flag unchanged and isReload false, so
				// the code below takes the refresh branch.
				if (result.getResult() > 0) {
					if (result.getValue() != null) {
						// A non-empty list means the battle is still running. An empty list means
						// it has ended, so the speed goes back to 1 and the battle and retreat
						// flags are cleared. A null list clears the battle flags but leaves the
						// speed and retreat flag as they were.
						if (result.getValue().size() > 0) {
							logManager.setNowBattle(true);
						} else {
							playerManager.setSelectedSpeedId(1);
							playerManager.setSpeedSelected(true);
							logManager.setNowBattle(false);
							logManager.setNowRetreat(false);
							logManager.setNowBattleForReport(false);
							isReload = true;
						}
					} else {
						logManager.setNowBattle(false);
						logManager.setNowBattleForReport(false);
						isReload = true;
					}
				}
			}
		});
		showProgressDialog();
		restManager.setOperation(op);
		restManager.start(new RestCallback() {
			@Override
			public void complite(int resultCode) {
				dismissProgressDialog();
				SortieUtil.setBattleButton(battleBtn, battleText);
				setBgm();
				if (resultCode > 0) {
					// An ended battle triggers loadSortieResult, so the player data changed by the
					// battle is fetched again.
					if (isReload) {
						loadSortieResult();
						SortieUtil.setBattleButton(battleBtn, battleText);
					} else {
						// ボタン設定、情報ダイアログ(デイリーボーナス)
						SortieUtil.setBattleButton(battleBtn, battleText);
						setView();
						// A non-zero daily bonus is turned into a queued information item with id
						// -11, and the bonus is then set to 0 so it is only queued once.
						if (userInfoManager != null && userInfoManager.getDaylyBonus() != 0) {
							final Information item = new Information();
							item.setItem_id(-11);
							infoManager.setInformationQueue(item);
							userInfoManager.setDaylyBonus(0);
						}
						callInformationDialog();
						checkClearCollaboField();
					}
				} else if (resultCode < 0) {
					// network error
					restError(resultCode);
				}
			}
		});
	}

	/**
	 * load sortie result
	 */
	private void loadSortieResult() {
		// isLoad is cleared first, so this full load runs once per attach even if it fails. The
		// master database is opened only long enough to read its version, which is sent with the
		// data request.
		isLoad = false;
		// Master.dbのバージョンを取得
		final Context context = getActivity().getApplicationContext();
		final MasterDatabaseManager mMasterDatabaseManager = MasterDatabaseManager.getInstance();
		mMasterDatabaseManager.open(context);
		final int version = mMasterDatabaseManager.getMasterVersion();
		mMasterDatabaseManager.close();

		final RestOperation load4sOp = new LoadDataOperation(context, new RestManagerCallback() {
			@Override
			public void finishDataLoadingWithObject(Object obj) {
				final Data4SParent result = (Data4SParent) obj;
				achieveManager.setDictionary(result.getValue().getAchievement());
				userManager.setUserItemValue(result.getValue().getItems());
			}
		}, 1, version);
		final RestOperation loadTableOp = new LoadTableOperation(getActivity().getApplicationContext(), new RestManagerCallback() {
			@Override
			public void finishDataLoadingWithObject(Object obj) {
				final PlayerTable result = (PlayerTable) obj;
				playerManager.setPlayerValue(result.getValue());
			}
		});
		final RestOperation loadRecordOp = new LoadPlayerRecordOperation(getActivity().getApplicationContext(), new RestManagerCallback() {
			@Override
			public void finishDataLoadingWithObject(Object obj) {
				final PlayerRecord result = (PlayerRecord) obj;
				playerManager.setPlayerRecordValue(result.getValue());
			}
		});
		final RestOperation loadTreasureOp = new LoadTreasureOperation(getActivity().getApplicationContext(), new RestManagerCallback() {
			@Override
			public void finishDataLoadingWithObject(Object obj) {
				final LoadTreasureItem result = (LoadTreasureItem) obj;
				treasureManager.setDictionary(result.getValue());
			}
		});
		final RestOperation loadItemOp = new LoadUserItemOperation(getActivity().getApplicationContext(), new RestManagerCallback() {
			@Override
			public void finishDataLoadingWithObject(Object obj) {
				final UserItem result = (UserItem) obj;
				userManager.setUserItemValue(result.getValue());
			}
		});
		final RestOperation firstLogOp = new LoadEventLogOperation(getActivity().getApplicationContext(), new RestManagerCallback() {
			@Override
			public void finishDataLoadingWithObject(Object obj) {
				// 取得不要
			}
		}, 0, 0L, true);
		final RestOperation loadPlayerCharacterOp = new LoadPlayerCharacterOperation(getActivity().getApplicationContext(), new RestManagerCallback() {
			@Override
			public void finishDataLoadingWithObject(Object obj) {
				final Characters result = (Characters) obj;
				playerManager.setPlayerCharacter(getActivity().getApplicationContext(), result.getValue());
			}
		});
		// Seven requests are queued, and a single start covers them all. Each callback stores its
		// part in the matching manager singleton.
		restManager.setOperation(loadPlayerCharacterOp);
		restManager.setOperation(load4sOp);
		restManager.setOperation(loadRecordOp);
		restManager.setOperation(loadTreasureOp);
		restManager.setOperation(loadItemOp);
		restManager.setOperation(firstLogOp);
		restManager.setOperation(loadTableOp);
		showProgressDialog();
		// Cleared before start so that onResume and onReloadComplite treat the tab as loaded while
		// the requests run.
		isReload = false;
		restManager.start(new RestCallback() {
			@Override
			public void complite(int resultCode) {
				dismissProgressDialog();
				if (resultCode > 0) {
					// Order matters here. The next field is chosen first, the tutorial preset may
					// then override it, and only then does setView draw the selections.
					setNextFieldData();
					setFirstSortieData();
					setView();
					SortieUtil.setBattleButton(battleBtn, battleText);
					if (getActivity() != null) {
						final Context context = getActivity().getApplicationContext();
						// The reverse ending is tried only when the normal one did not start. So
						// with 36 or more cleared countries and neither flag saved, this load
						// plays the normal ending and a later load plays the reverse one.
						boolean isEnding = showEnding();
						if (!isEnding) {
							isEnding = showUraEnding();
						}
						final int tutorialId = TutorialUtil.getTutorialNum(context, this.getClass().getName());
						TutorialUtil.setTutorialArrowOnSortieTab(context, tutorialArrowLayout, arrowImg);
						// The tutorial is shown only when no ending started. Otherwise a positive
						// daily bonus is queued as item -11 and reset to 0.
						if (!isEnding && tutorialId > 0) {
							showTutorial(tutorialId);
						} else {
							if (userInfoManager != null && userInfoManager.getDaylyBonus() > 0) {
								final Information item = new Information();
								item.setItem_id(-11);
								infoManager.setInformationQueue(item);
								userInfoManager.setDaylyBonus(0);
							}
						}
						if (1 < playerManager.getPlayerLevel()) {
							setInformationDialog();
							TutorialUtil.setTutorialDialog(context);
						}
						// The information dialog is skipped while an ending activity is starting.
						// The queued items stay in the manager for a later call.
						if (!isEnding && infoManager.getInformationQueueSize() != 0) {
							showInfoDialog();
						}
						if (!isEnding) {
							checkClearCollaboField();
						}
					}
				} else if (resultCode < 0) {
					// network error
					restError(resultCode);
				}
			}
		});
	}

	/**
	 * setView.
	 */
	private void setView() {
		// Draws the coin, tension, field, bind, strategy, speed and character slots, and repairs
		// invalid selections on the way. The field and bind texts are set before the repairs,
		// while the strategy and speed texts are set after, so those two show the repaired values.
		if (getActivity() != null) {
			final Context context = getActivity().getApplicationContext();
			final int tensionSum = playerManager.getCharacterTensionSum(context);
			final int coin = userManager.getCoin();
			coinText.setText(coin + "");
			tensionText.setText(tensionSum + "");

			fieldText.setText(SortieUtil.getSortieFieldText(context));
			if (SortieUtil.isBindedField(context)) {
				bindText.setVisibility(View.VISIBLE);
				bindText.setText(SortieUtil.getBindText(context));
			} else {
				bindText.setVisibility(View.GONE);
			}

			final int strategyId = playerManager.getSelectedStrategyId();
			final int speedId = playerManager.getSelectedSpeedId();

			// A speed id of 0 is treated as unset and replaced by speed 1.
			if (speedId == 0) {
				// rollback
				playerManager.setSpeedSelected(true);
				playerManager.setSelectedSpeedId(1);
			}

			if (playerManager.isBattlefieldSelected()) {
				final int needTension = SortieUtil.getNeedTension(context, playerManager.getSelectedBattlefieldId(),
						playerManager.getSelectedSpeedId());
				// A speed the current characters cannot afford falls back to 1. Example: a tension
				// sum of 50 against a needed tension of 70 gives 50 < 70, so the speed id becomes
				// 1.
				if (tensionSum < needTension) {
					// rollback
					playerManager.setSelectedSpeedId(1);
				}
			}
			// A strategy id of 0 is treated as unset and replaced by strategy 37.
			if (strategyId == 0) {
				// rollback
				playerManager.setStrategySelected(true);
				playerManager.setSelectedStrategyId(37);
			}
			strategyText.setText(SortieUtil.getStrategyText(context));
			speedText.setText(SortieUtil.getSpeedText(context));

			SortieUtil.setCharacterViews(getActivity().getApplicationContext(), holder);
		}
	}

	/**
	 * setCoinText.
	 */
	private void setCoinText() {
		// Used after reward items are added, where only the coin total can have changed, so a full
		// setView is not needed.
		final int coin = userManager.getCoin();
		coinText.setText(coin + "");
	}

	/**
	 * The base showDialog always runs first. The switch then builds the dialog for the ids this
	 * tab knows, from string resources, and unknown ids get only the base handling. Ids 19 and 35
	 * build their message at runtime from the selected field, the speed and the tension sum.
	 */
	@Override
	protected void showDialog(int id) {
		super.showDialog(id);
		final Context context;
		switch (id) {
		case 8: {
			createDialog(id, R.string.retreat_title, R.string.retreat_message, R.string.positive, R.string.negative_gone,
					android.R.drawable.ic_dialog_info);
			break;
		}
		case 9: {
			createDialog(id, R.string.retreat_title, R.string.retreat_already_message, R.string.positive, R.string.negative_gone,
					android.R.drawable.ic_dialog_info);
			break;
		}
		case 10: {
			createDialog(id, R.string.retreat_title, R.string.retreat_error_message, R.string.positive, R.string.negative_gone,
					android.R.drawable.ic_dialog_info);
			break;
		}
		case 12: {
			createDialog(id, R.string.use_super_strategy_title, R.string.use_super_strategy_message, R.string.positive, R.string.negative,
					android.R.drawable.ic_dialog_info);
			break;
		}
		case 13: {
			createDialog(id, R.string.sortie_title, R.string.unless_tension_message, R.string.positive, R.string.negative,
					android.R.drawable.ic_dialog_info);
			break;
		}
		case 14: {
			createDialog(id, R.string.sns_post_title, R.string.sns_twitter_post_message, R.string.positive, R.string.negative_gone,
					android.R.drawable.ic_dialog_info);
			break;
		}
		case 15: {
			createDialog(id, R.string.sns_post_title, R.string.sns_facebook_post_message, R.string.positive, R.string.negative_gone,
					android.R.drawable.ic_dialog_info);
			break;
		}
		case 16: {
			createDialog(id, R.string.sns_post_title, R.string.sns_twitter_facebook_post_message, R.string.positive, R.string.negative_gone,
					android.R.drawable.ic_dialog_info);
			break;
		}
		case 17: {
			createDialog(id, R.string.field_not_selected_title, R.string.field_not_selected_message, R.string.positive, R.string.negative_gone,
					android.R.drawable.ic_dialog_info);
			break;
		}
		case 19: {
			if (getActivity() != null) {
				context = getActivity().getApplicationContext();
				final String mes = SortieUtil.getDrawerMessage(context, playerManager.getSelectedBattlefieldId(),
						playerManager.getSelectedSpeedId(), playerManager.getCharacterTensionSum(context));
				createDialog(id, R.string.sortie_title, mes, R.string.positive, R.string.negative, android.R.drawable.ic_dialog_info);
			}
			break;
		}
		case 20: {
			createDialog(id, R.string.retreat_title, R.string.retreat_001, R.string.positive, R.string.negative,
					android.R.drawable.ic_dialog_info);
			break;
		}
		case 21: {
			createDialog(id, R.string.sortie_bind_title, R.string.sortie_bind_message, R.string.positive, R.string.negative_gone,
					android.R.drawable.ic_dialog_info);
			break;
		}
		case 22: {
			createDialog(id, R.string.sortie_error_title, R.string.sortie_expiration_error_message, R.string.positive, R.string.negative_gone,
					android.R.drawable.ic_dialog_info);
			break;
		}
		case 35: {
			if (getActivity() != null) {
				context = getActivity().getApplicationContext();
				final String mes = SortieUtil.getDrawerMessage(context, playerManager.getSelectedBattlefieldId(),
						playerManager.getSelectedSpeedId(), playerManager.getCharacterTensionSum(context));
				createDialog(id, R.string.sortie_title, mes, R.string.positive, R.string.negative, android.R.drawable.ic_dialog_info);
			}
			break;
		}
		case 40: {
			createDialog(id, R.string.tutorial_button_disabled_title, R.string.tutorial_button_disabled_first_sortie_message,
					R.string.positive, R.string.negative_gone, android.R.drawable.ic_dialog_info);
			break;
		}
		case 45: {
			createDialog(id, R.string.tutorial_button_disabled_title, R.string.tutorial_button_disabled_arrow_message, R.string.positive,
					R.string.negative_gone, android.R.drawable.ic_dialog_info);
			break;
		}
		default: {
			break;
		}
		}
	}

	@Override
	public void onDialogClicked(String tag, Bundle bundle, final int which, final boolean isChecked) {
		// The host's dialog-open flag is cleared for any button, including the negative one. Only
		// a non-negative button starts the follow-up action for the dialog id stored in the
		// bundle.
		super.mListener.setIsDialogOpen(false);
		if (which != DialogInterface.BUTTON_NEGATIVE) {
			switch (bundle.getInt("id")) {
			// Dialog 12 does not sortie directly; it repeats the tension check first.
			case 12: {
				// 出撃 テンション判定へ
				onUseSuperStrategyPositiveButtonClick();
				break;
			}
			case 13: {
				// 出撃確認ダイアログへ
				showDialog(19);
				break;
			}
			case 19: {
				// 出撃処理へ
				doSortie();
				break;
			}
			case 20: {
				// 撤退へ
				doRetreat();
				break;
			}
			case 35: {
				// チュートリアル 出撃処理へ
				doTutorialSortie();
				break;
			}
			default: {
				break;
			}
			}
		}
	}

	@Override
	public void onDialogCancelled(String tag, Bundle bundle) {
		super.mListener.setIsDialogOpen(false);
	}

	/**
	 * 出撃 スーパー戦略のOKボタンクリック時の処理
	 */
	private void onUseSuperStrategyPositiveButtonClick() {
		// Repeats the tension test from onBattleStartButtonClick for the super-strategy path. Too
		// little tension gives dialog 13, otherwise dialog 19, and both end in doSortie through
		// onDialogClicked.
		if (getActivity() != null) {
			final Context context = getActivity().getApplicationContext();
			if (playerManager.getCharacterTensionSum(context) < // テンション不足
					SortieUtil.getNeedTension(context, playerManager.getSelectedBattlefieldId(), playerManager.getSelectedSpeedId())) { // テンション不足
				showDialog(13);
			} else {
				showDialog(19);
			}
		}
	}

	/**
	 * The worker thread holds the static mLock only while it posts the Runnable. Creating and
	 * showing the dialog then happens on mHandler's thread, where view work is allowed.
	 */
	private void sortieAnimationStart() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 処理中の同時実行防止
				synchronized(mLock) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							final Dialog dialog = createSortieDialog();
							dialog.show();
							// se
							final SoundManager sm = SoundManager.getInstance();
							sm.playSe(getActivity().getApplicationContext(), R.raw.se_sortie_start);
						}
					});
				}
			}
		}).start();
	}

	/**
	 * 出撃アニメーション ダイアログ
	 */
	private Dialog createSortieDialog() {
        // The animation-end callback is empty. Dismissing the dialog is what moves the flow on,
        // through sortieAnimationFinished.
        final SortieDialog dialog = new SortieDialog(getActivity(), new SortieAnimationCallback() {
			@Override
			public void sortieAnimationEnd() {

			}
		});
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				sortieAnimationFinished();
			}
		});
		// Consumes the back and search keys, so those keys cannot dismiss the dialog and skip the
		// transition.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_SEARCH:
				case KeyEvent.KEYCODE_BACK: {
					return true;
				}
				}
				return false;
			}
		});
        return dialog;
	}

	/**
	 * 出撃アニメーション終了タイミング処理
	 */
	private void sortieAnimationFinished() {
		// Restores the background music, advances tutorial 9 if it is still pending, then asks the
		// host to switch tabs.
		setBgm();
        // タブ遷移
		if (getActivity() != null) {
			final Context context = getActivity().getApplicationContext();
			if (!userInfoManager.isTutorialFinished(context, 9)
					&& tutorialManager.isTutorialReady(context)) {
				userInfoManager.updateUserTutorialCnt(context, 9);
			}
			mListener.onSortie();
		}
	}

	/**
	 * show ending anime
	 */
	private boolean showEnding() {
		// Starts the ending in mode 1 once the number of cleared countries is above 17, so 18 or
		// more, and only while the saved "ending_over" flag is below 1. Example: 18 cleared and
		// flag 0 saves 1, starts the activity and returns true; the next call finds flag 1 and
		// returns false.
		if (getActivity() != null) {
			final Context context = getActivity().getApplicationContext();
	        final SharedPreferences sp = getActivity().getSharedPreferences("ttgp", Context.MODE_PRIVATE);
	        // The flag is committed before the activity starts, so even an interrupted ending is
	        // not replayed.
	        if (17 < playerManager.getCompliteCountryNum(context)) {
	        	final int state = sp.getInt("ending_over", 0);
	        	if (state < 1) {
	        		final SharedPreferences.Editor editor = sp.edit();
	        		editor.putInt("ending_over", 1);
	        		editor.commit();
	        		final Intent intent = new Intent();
	        		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	        		intent.putExtra("mode", 1);
	        		intent.setClass(getActivity().getApplicationContext(), EndingAnimationActivity.class);
	        		startActivity(intent);
	        		return true;
	        	}
	        }
		}
		return false;
	}

	/**
	 * show ura ending anime
	 */
	private boolean showUraEnding() {
		// Same pattern as showEnding, with the threshold above 35 (36 or more), the
		// "ura_ending_over" flag and mode 2.
		if (getActivity() != null) {
			final Context context = getActivity().getApplicationContext();
	        final SharedPreferences sp = getActivity().getSharedPreferences("ttgp", Context.MODE_PRIVATE);
	        if (35 < playerManager.getCompliteCountryNum(context)) {
	        	final int state = sp.getInt("ura_ending_over", 0);
	        	if (state < 1) {
	        		final SharedPreferences.Editor editor = sp.edit();
	        		editor.putInt("ura_ending_over", 1);
	        		editor.commit();
	        		final Intent intent = new Intent();
	        		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	        		intent.putExtra("mode", 2);
	        		intent.setClass(getActivity().getApplicationContext(), EndingAnimationActivity.class);
	        		startActivity(intent);
	        		return true;
	        	}
	        }
		}
		return false;
	}

	/** 情報管理 MyCustomDialog */
	public static MyCustomDialog infoDialog;

	/**
	 * 情報表示
	 */
	private void showInfoDialog() {
		// Nothing is shown while a dialog is already open or a tutorial is pending. The queued
		// items are cloned into a local queue, so the manager queue can be cleared on dismissal
		// without emptying what the dialog is showing.
		final Context context = getActivity().getApplicationContext();
		final int tutorialId = TutorialUtil.getTutorialNum(context, getClass().getName());
		if (!isDialogOpen && tutorialId <= 0) {
			final Queue<Information> infoQueue = new LinkedList<Information>();
			for (Information item : infoManager.getInformationQueue()) {
				infoQueue.add(item.clone());
			}
			if (infoQueue.size() >= 1) {
				infoDialog = new MyCustomDialog(getActivity(), infoQueue, new CustomDialogCallback() {

					@Override
					public void openWeb(Intent intent) {
						startActivity(intent);
					}

					// The dialog's finish callback delivers the reward map, and each entry becomes
					// an add-item request.
					@Override
					public void finish(Object obj) {
						@SuppressWarnings("unchecked")
						final SparseArray<Integer> reward = (SparseArray<Integer>) obj;
						addUserItem(reward);
					}

				}, new ShowDialogCallback() {

					@Override
					public void showAlertDialog(int id, DialogInterface.OnClickListener listener) {
						dismissProgressDialog();
						// Share requests 81, 82 and 83 from the dialog become this tab's dialogs
						// 14, 15 and 16. The progress dialog is dismissed first, so it does not
						// stay over them.
						switch (id) {
						case 81: {
							showDialog(14);
							break;
						}
						case 82: {
							showDialog(15);
							break;
						}
						case 83: {
							showDialog(16);
							break;
						}
						default: {
							break;
						}
						}
					}

					@Override
					public void showSpinner() {
						showProgressDialog();
					}

				});
				// Made non-cancelable and the back and search keys are consumed, so the only way
				// out is the dialog's own flow, which ends in the dismiss listener below.
				infoDialog.setCancelable(false);
				infoDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						switch (keyCode) {
						case KeyEvent.KEYCODE_SEARCH:
						case KeyEvent.KEYCODE_BACK: {
							return true;
						}
						}
						return false;
					}
				});
				infoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialogInterface) {
						// InformationQueueクリア
						infoManager.clearInformationQueue();
						SortieTabFragment.super.mListener.setIsDialogOpen(false);
						isDialogOpen = false;
					}
				});
				// Both flags are set before show, so a call that arrives while the dialog is
				// opening already sees it as open.
				super.mListener.setIsDialogOpen(true);
				isDialogOpen = true;
				infoDialog.show();
			}
		}
	}

	/**
	 * 情報表示用キューに設定
	 */
	private void setInformationDialog() {
		// Queues every information item that is enabled and within its date range. It then queues
		// one item with id -15 for each newly arrived achievement whose tweet value is positive,
		// and marks that achievement in the database.
		if (getActivity() != null) {
			final Context context = getActivity().getApplicationContext();
			if (infoManager != null) {
				// Informations取得
				for (Information item : infoManager.getInformation(context)) {
					if (item.getEnable() > 0 && TTGPUtility.checkExpiration(item.getStart_date(), item.getEnd_date())) {
						infoManager.setInformationQueue(item);
					}
				}
			}
			// 実績
			final DatabaseManager databaseManager = DatabaseManager.getInstance();
			final List<Integer> newArrivalAchievement = achieveManager.getNewArrivalAchievement(context,
					databaseManager.getUserAchievement(context));
			if (newArrivalAchievement != null && newArrivalAchievement.size() != 0) {
				for (Integer ach : newArrivalAchievement) {
					if (MasterItemManager.getAchievement(context, ach).getTweet() > 0) {
						final Information info = new Information();
						info.setItem_id(-15);
						info.setCharacter_id(ach);
						// Only achievements that were queued are marked in the database; those
						// with a tweet value of 0 or less are not updated here.
						databaseManager.updateUserAchievement(context, ach);
						infoManager.setInformationQueue(info);
					}
				}
			}
		}
	}

	/**
	 * The level test keeps new players from seeing information: at level 1 nothing is queued or
	 * shown.
	 */
	private void callInformationDialog() {
		if (1 < playerManager.getPlayerLevel()) {
			setInformationDialog();
			if (infoManager.getInformationQueueSize() != 0) {
				showInfoDialog();
			}
		}
	}

	/**
	 * コラボ対応のためクリアしたフィールドをチェック
	 */
	private void checkClearCollaboField() {
		// Hands the current activity to the URL-scheme manager and processes any received scheme.
		// It then looks at the newest first-log entry: if its image name contains "clear", the
		// event id and the last battlefield are sent back out through the scheme manager.
		final CustomUrlSchemeManager cusManager = CustomUrlSchemeManager.getInstance();
		cusManager.setIsLogin(true);
		cusManager.setActivity(getActivity());
		cusManager.sequenceReceiveUrlScheme();
		// 初回ログを確認
		final PlayerRecordValue recValue = playerManager.getPlayerRecordValue();
		// Without a player record or with an empty first log, nothing is sent; only the receive
		// step above runs.
		if (recValue != null) {
			final ArrayList<EventLogItem> logs = logManager.getFirstDictionary();
			if (logs != null && !logs.isEmpty()) {
				final EventLogItem logItem = logs.get(0);
				final boolean isClearCountry = (logItem.getImage().indexOf("clear") >= 0) ? true : false;
				if (isClearCountry) {
					final int fId = playerManager.getLastBattlefieldByState();
					cusManager.sequenceSendUrlScheme(logItem.getEvent_id(), fId);
				}
			}
		}
	}

	/**
	 * addUserItem
	 */
	private void addUserItem(SparseArray<Integer> map) {
		// Queues one add-item request per reward entry. Each gets the loop index and that entry's
		// value as arguments, and one start then runs them all. The callbacks write each returned
		// item count into the user-item manager, and success refreshes only the coin text.
		final int size = map.size();
		for (int key = 0; key < size; key++) {
			final int id = map.valueAt(key);
			final AddUserItemOperation op = new AddUserItemOperation(getActivity().getApplicationContext(), new RestManagerCallback() {
				@Override
				public void finishDataLoadingWithObject(Object obj) {
					final AddUserItemOperation.AddItemResult result = (AddUserItemOperation.AddItemResult) obj;
					final int itemId = result.getItem_id();
					final int num = result.getNum();
					userManager.setUserItem(itemId, num);
				}
			}, key, id);
			restManager.setOperation(op);
		}
		showProgressDialog();
		restManager.start(new RestCallback() {
			@Override
			public void complite(int resultCode) {
				dismissProgressDialog();
				if (resultCode > 0) {
					setCoinText();
				} else if (resultCode < 0) {
					// エラー
					restError(resultCode);
				}
			}
		});
	}

	@Override
	public void onReloadComplite() {
		if (getActivity() != null) {
			final Context context = getActivity().getApplicationContext();
			isReload = false;
			setFriendCodeDialog();
			final int tutorialId = TutorialUtil.getTutorialNum(context, this.getClass().getName());
			if (tutorialId > 0) {
				showTutorial(tutorialId);
			}
			TutorialUtil.setTutorialArrowOnSortieTab(context, tutorialArrowLayout, arrowImg);
			SortieUtil.setBattleButton(battleBtn, battleText);
			setView();
			if (isLoad) {
				loadSortieResult();
			} else if (logManager.nowBattle()) {
				loadBattleResult();
			} else {
				SortieUtil.setBattleButton(battleBtn, battleText);
			}
		}
	}

	/**
	 * Cached DatabaseManager singleton, assigned on each setFriendCodeDialog call.
	 */
	private DatabaseManager dataManager;

	/**
	 * setFriendCodeDialog
	 */
	private void setFriendCodeDialog() {
		// Compares the friend-code count held by the user-information manager with the one stored
		// locally. Example: 2 stored and 5 reported queues a notice for 3 new codes, then stores
		// 5, so the same codes are never announced twice.
		if (getActivity() != null) {
			final Context context = getActivity().getApplicationContext();
			dataManager = DatabaseManager.getInstance();
			if (dataManager.getUserFriendCodeCnt(context) < userInfoManager.getFriendCodeCnt()) {
				final Information info = new Information();
				info.setItem_id(-20);
				info.setTitle("おめでとうございます！");
				info.setUrl("");
				final int fCnt = userInfoManager.getFriendCodeCnt() - dataManager.getUserFriendCodeCnt(context);
				final String message = getResources().getString(R.string.friendcode_inputed, fCnt);
				info.setMessage(message);
				infoManager.setInformationQueue(info);
				dataManager.updateUserFriendCodeCnt(context, userInfoManager.getFriendCodeCnt());
			}
		}
	}

}

/*
 * Runs the lottery tab: it shows the lot list with coin and ticket counts, sends list taps to lot
 * requests, and keeps a shop button. Taps arrive through LotCallback in startLot or
 * startTutorialLot. These queue REST operations on the shared RestManager, start them behind a
 * progress dialog, and in the complite callback read the fields that the operation callbacks
 * filled. Success opens an animation activity under request code 4002 or 4003; failure opens a
 * numbered dialog. When a 4002 animation returns, onActivityResult reloads user data and
 * characters. Billing is set up in onResume and disposed in onPause, and the shop button and tabs
 * stay disabled while a setup runs.
 */
package jp.zalvilio.sengoku.tenkatrigger.main;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.achievement.AchievementManager;
import jp.zalvilio.sengoku.tenkatrigger.billing.IabHelper;
import jp.zalvilio.sengoku.tenkatrigger.billing.IabResult;
import jp.zalvilio.sengoku.tenkatrigger.billing.Inventory;
import jp.zalvilio.sengoku.tenkatrigger.billing.Purchase;
import jp.zalvilio.sengoku.tenkatrigger.charactercollection.CharacterCollectionActivity;
import jp.zalvilio.sengoku.tenkatrigger.common.MyDialogFragment;
import jp.zalvilio.sengoku.tenkatrigger.common.MyFragmentBase;
import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.customdialog.CustomDialogCallback;
import jp.zalvilio.sengoku.tenkatrigger.customdialog.MyCustomDialog;
import jp.zalvilio.sengoku.tenkatrigger.customdialog.ShowDialogCallback;
import jp.zalvilio.sengoku.tenkatrigger.data.EventLotItem;
import jp.zalvilio.sengoku.tenkatrigger.data.MasterItemManager;
import jp.zalvilio.sengoku.tenkatrigger.data.ShopItem;
import jp.zalvilio.sengoku.tenkatrigger.database.DatabaseManager;
import jp.zalvilio.sengoku.tenkatrigger.database.MasterDatabaseManager;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestCallback;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestManager;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestManagerCallback;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.AddUserItemOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.EventLotOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.ItemLotOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.LoadDataOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.LoadTableOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.LoadUserInfoOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.LoadUserItemOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.LotOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.RestOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.TutorialLot01Operation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.TutorialLot02Operation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.TutorialLot03Operation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.UpdateUserInformationOperation;
import jp.zalvilio.sengoku.tenkatrigger.information.InformationManager;
import jp.zalvilio.sengoku.tenkatrigger.lot.CharacterLotListAdapter;
import jp.zalvilio.sengoku.tenkatrigger.lot.ItemLotAnimationActivity;
import jp.zalvilio.sengoku.tenkatrigger.lot.Lot100AnimationActivity;
import jp.zalvilio.sengoku.tenkatrigger.lot.LotAnimationActivity;
import jp.zalvilio.sengoku.tenkatrigger.lot.LotCallback;
import jp.zalvilio.sengoku.tenkatrigger.lot.LotUtil;
import jp.zalvilio.sengoku.tenkatrigger.lot.ResultItemLotData;
import jp.zalvilio.sengoku.tenkatrigger.lot.ResultLotData;
import jp.zalvilio.sengoku.tenkatrigger.model.Data4SParent;
import jp.zalvilio.sengoku.tenkatrigger.model.Information;
import jp.zalvilio.sengoku.tenkatrigger.model.PlayerTable;
import jp.zalvilio.sengoku.tenkatrigger.model.UserItem;
import jp.zalvilio.sengoku.tenkatrigger.player.PlayerManager;
import jp.zalvilio.sengoku.tenkatrigger.shop.ShopActivity;
import jp.zalvilio.sengoku.tenkatrigger.tutorial.TutorialManager;
import jp.zalvilio.sengoku.tenkatrigger.tutorial.TutorialUtil;
import jp.zalvilio.sengoku.tenkatrigger.user.UserInformationManager;
import jp.zalvilio.sengoku.tenkatrigger.user.UserItemManager;
import jp.zalvilio.sengoku.tenkatrigger.user.data.UserInformationRoot;
import jp.zalvilio.sengoku.tenkatrigger.util.ImageCache;
import jp.zalvilio.sengoku.tenkatrigger.widget.PixelAssignedTextView;

/**
 * ガチャ画面
 */
public class LotTabFragment extends MyFragmentBase implements
		View.OnClickListener, DialogInterface.OnClickListener, LotCallback,
		MyDialogFragment.Callbacks, MyFragmentBase.OnReloadCallback {
	/**
	 * Static, so every instance of this fragment shares it. showInfoDialog creates it and
	 * onDestroy clears it.
	 */
	public static MyCustomDialog infoDialog;
	private final RestManager restManager = RestManager.getInstance();
	private final UserItemManager userManager = UserItemManager.getInstance();
	private final PlayerManager playerManager = PlayerManager.getInstance();
	private final AchievementManager achievementManager = AchievementManager.getInstance();
	private final UserInformationManager userInfoManager = UserInformationManager.getInstance();
	private final TutorialManager tutorialManager = TutorialManager.getInstance();
	/**
	 * Set to true when a result with code 9999 arrives. While true, onResume and onReloadComplite
	 * do not call showTutorialForResult again. startTutorialLot sets it back to false.
	 */
	private boolean fromTutorial = false;
	private final InformationManager infoManager = InformationManager.getInstance();
	/**
	 * Obtained through getInstance in the same way as achievementManager. The information-dialog
	 * code reads new achievements through this reference.
	 */
	private final AchievementManager achieveManager = AchievementManager.getInstance();
	private OnLotTabChangeListener mListener;
	private PixelAssignedTextView shopText;
	private PixelAssignedTextView coinText;
	private PixelAssignedTextView fudaText;
	private ListView mListView;
	private Button shopBtn;
	/**
	 * Filled by the callback of an event, normal or tutorial lot operation, then read by complite
	 * to get the drawn items for the animation screen.
	 */
	private ResultLotData lotResult;
	/**
	 * Used instead of lotResult only for lot ids above 70000, which go through ItemLotOperation
	 * and carry nested item lists.
	 */
	private ResultItemLotData itemLotResult;
	/**
	 * Overwritten by every onActivityResult and set to 0 after each refresh in onResume or
	 * onReloadComplite.
	 */
	private int requestCode;
	private TabEnabledListener mTabListener;
	/**
	 * True when the server response carries an error value below zero. playLot sets it to false
	 * before it queues operations, so an earlier error does not leak into the next lot.
	 */
	private boolean isResultError;
	public static String TAG = "LotTabFragment";
	/**
	 * Holds the click listener that the information dialog passes in showAlertDialog.
	 */
	private DialogInterface.OnClickListener listener;
	/**
	 * Keeps showInfoDialog from opening a second information dialog. The dialog's dismiss listener
	 * sets it back to false.
	 */
	private boolean isDialogOpen;

	/**
	 * The host activity must implement this interface. It is told whether the lot tab is still
	 * inside its tutorial or has just finished it.
	 */
	public static interface OnLotTabChangeListener {
		/** タブのチュートリアル終了時に通知 */
		public void onLotTutorialFinish();

		/** 今のタブがチュートリアル中だと通知 */
		public void onLotTutorialStill();
	}

	/**
	 * Also required of the host activity. It is used to lock the tabs while billing is set up and
	 * to unlock them afterwards.
	 */
	public static interface TabEnabledListener {
		/** タブのEnable change */
		public void setTabEnabled(boolean flag);
	}

	@Override
	public void onAttach(Activity act) {
		super.onAttach(act);
		TTGPUtility.DebugLog(TAG, "Fragment-onAttach");
		// Both interfaces are checked in turn. An activity that lacks either one makes attach fail
		// with a ClassCastException, so mListener and mTabListener are never null after a
		// successful attach.
		if (act instanceof OnLotTabChangeListener) {
			if (act instanceof TabEnabledListener) {
				mListener = (OnLotTabChangeListener) act;
				mTabListener = (TabEnabledListener) act;
			} else {
				throw new ClassCastException("activity が TabEnabledListener を実装していません.");
			}
		} else {
			throw new ClassCastException("activity が OnLoginTabChangeListener を実装していません.");
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TTGPUtility.DebugLog(TAG, "Fragment-onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		TTGPUtility.DebugLog(TAG, "Fragment-onCreateView");
		// Without a container no view is inflated, and the view fields stay unset.
		if (container == null) {
			return null;
		}
		View view = inflater.inflate(R.layout.tab_lot, container, false);
		// Gives the root view a fixed numeric id.
		view.setId(140);
		mListView = (ListView) view.findViewById(R.id.banner_list);
		shopBtn = (Button) view.findViewById(R.id.buy);
		shopBtn.setOnClickListener(this);

		shopText = (PixelAssignedTextView) view.findViewById(R.id.buy_text);
		coinText = (PixelAssignedTextView) view.findViewById(R.id.coin);
		fudaText = (PixelAssignedTextView) view.findViewById(R.id.fuda);

		// The header background comes from the cached full-size image with this name, wrapped by
		// getDrawable below.
		Drawable d = getDrawable("ban_lot_header00");
		FrameLayout header = (FrameLayout) view.findViewById(R.id.header);
		header.setBackgroundDrawable(d);
		callback = null;
		// Assigns this fragment, which implements OnReloadCallback, to the inherited callback
		// field.
		callback = this;
		return view;
	}

	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		TTGPUtility.DebugLog(TAG, "Fragment-onActivityCreated");

	}

	@Override
	public void onStart() {
		super.onStart();
		TTGPUtility.DebugLog(TAG, "Fragment-onStart");

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		TTGPUtility.DebugLog(TAG, "onActivityResult");
		TTGPUtility
				.DebugLog(
						TAG,
						"CODE_RESULT_LOT : 4002  CODE_RESULT_TUTORIAL_LOT4003  CODE_TUTORIAL9999");
		TTGPUtility.DebugLog(TAG, "requestCode : " + requestCode);
		TTGPUtility.DebugLog(TAG, "resultCode : " + resultCode);
		// The stored code is cleared to 0 again by the next onResume or onReloadComplite.
		this.requestCode = requestCode;
		switch (requestCode) {
		// Code 4002 comes back from LotAnimationActivity, Lot100AnimationActivity or
		// ItemLotAnimationActivity. The master database is opened only long enough to read its
		// version, which LoadDataOperation needs together with the constant 1. The operation
		// callbacks refresh achievements, user items and player characters.
		case 4002:
			Context context = getActivity().getApplicationContext();
			MasterDatabaseManager mMasterDatabaseManager = MasterDatabaseManager
					.getInstance();
			mMasterDatabaseManager.open(context);
			int version = mMasterDatabaseManager.getMasterVersion();
			mMasterDatabaseManager.close();
			RestOperation loadDataOp = new LoadDataOperation(getActivity()
					.getApplicationContext(), new RestManagerCallback() {
				@Override
				public void finishDataLoadingWithObject(Object obj) {
					Data4SParent result = (Data4SParent) obj;
					achievementManager.setDictionary(result.getValue()
							.getAchievement());
					userManager.setUserItemValue(result.getValue().getItems());
				}
			}, 1, version);
			RestOperation loadTableOp = new LoadTableOperation(getActivity()
					.getApplicationContext(), new RestManagerCallback() {
				@Override
				public void finishDataLoadingWithObject(Object obj) {
					PlayerTable result = (PlayerTable) obj;
					playerManager.setPlayerCharacter(getActivity()
							.getApplicationContext(), result.getValue()
							.getCharacters());
				}
			});
			restManager.setOperation(loadDataOp);
			restManager.setOperation(loadTableOp);
			showProgressDialog(true);
			restManager.start(new RestCallback() {
				@Override
				public void complite(int resultCode) {
					// A positive code means success, and the coin and ticket texts are redrawn. A
					// negative code goes to restError. Zero does neither, so only the progress
					// dialog is closed.
					if (resultCode > 0) {
						setPlayerItemView();
					} else if (resultCode < 0) {
						restError(resultCode);
					}
					dismissProgressDialog();
				}
			});
			break;
		// Code 9999 only sets the flag. The next onResume then skips opening the tutorial again.
		case 9999:
			fromTutorial = true;
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		TTGPUtility.DebugLog(TAG, "Fragment-onResume");

		// Nothing is refreshed while the inherited isReload flag is set or the fragment is
		// detached.
		if (!isReload && getActivity() != null) {
			Context context = getActivity().getApplicationContext();
			int tutorialId = TutorialUtil.getTutorialNum(context, this
					.getClass().getName());
			TTGPUtility.DebugLog(TAG, "tutorialId:" + tutorialId);
			ArrayList<EventLotItem> list = null;
			// A tutorial number of zero or more means the tutorial still applies. The list then
			// holds tutorial lots, and the shop button is disabled.
			if (tutorialId >= 0) {
				setButtonsAtTutorial();
				list = LotUtil.getTutorialLotItemList();
				if (!fromTutorial)
					showTutorialForResult(tutorialId);
			} else {
				// Buttons are re-enabled through setButtonsFinishTutorial only while user tutorial
				// 9 is not yet finished. After that the buttons are left as they are.
				if (!userInfoManager.isTutorialFinished(context, 9))
					setButtonsFinishTutorial();
				list = LotUtil.getLotItemList(context);
			}
			if (list != null)
				setListView(list);
			// Tutorial steps show fixed counts instead of real ones. Step 1 shows 10 coins and 0
			// tickets, and step 2 shows 0 coins and 1 ticket. Any other value, negative ones
			// included, shows the real counts from UserItemManager.
			switch (tutorialId) {
			case 1:
				coinText.setText("10");
				fudaText.setText("0");
				break;
			case 2:
				coinText.setText("0");
				fudaText.setText("1");
				break;
			default:
				setPlayerItemView();
				break;
			}
			requestCode = 0;

			// setupBilling runs on every resume and is paired with tearDownBilling in onPause.
			setupBilling();

		}
	}

	@Override
	public void onPause() {
		super.onPause();
		TTGPUtility.DebugLog(TAG, "Fragment-onPause");
		TTGPUtility.DebugLog(TAG, "tearDownBilling 3");
		// Billing is disposed first. Then the tabs and shop button are re-enabled, because
		// setupBilling disables them until its inventory and consume callbacks run.
		tearDownBilling();
		mTabListener.setTabEnabled(true);
		shopBtn.setEnabled(true);
	}

	@Override
	public void onStop() {
		super.onStop();
		TTGPUtility.DebugLog(TAG, "Fragment-onStop");

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		TTGPUtility.DebugLog(TAG, "Fragment-onDestroyView");

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		TTGPUtility.DebugLog(TAG, "Fragment-onDestroy");
		// Drops the view and result references when the fragment is destroyed.
		mListView = null;
		shopBtn = null;
		shopText = null;
		coinText = null;
		fudaText = null;
		eventLotItem = null;
		playLotMessage = null;
		lotResult = null;
		itemLotResult = null;
		infoDialog = null;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		TTGPUtility.DebugLog(TAG, "Fragment-onDetach");

	}

	@Override
	public void onClick(View v) {

		// Taps are ignored unless the inherited canClick allows them. An accepted tap plays the
		// button sound before it is handled.
		if (canClick()) {
			playButtonSe();
			switch (v.getId()) {
			case R.id.buy:
				onClickShopBtn();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

	@Override
	public void finishLot(ArrayList<Integer> animationChararacterList) {

	}

	private EventLotItem eventLotItem;
	private String playLotMessage;

	@Override
	public void startLot(EventLotItem item) {
		if (canClick()) {
			TTGPUtility.DebugLog(TAG, "LotCallback startLot : "
					+ item.getLot_id());
			// The shop button's enabled state also gates lots. It is disabled during the tutorial
			// and while billing setup runs, so normal lots cannot start then.
			if (shopBtn.isEnabled()) {

				playButtonSe();

				// Kept so that dialog 26 or 27, and a later confirmation in onDialogClicked, can
				// reach this lot.
				eventLotItem = item;

				// If the player lacks the items, LotUtil picks which shortage dialog to show.
				// Otherwise use_item 1 first asks for confirmation through dialog 27, use_item 2
				// plays at once, and any other value does nothing.
				if (!LotUtil.isItemEnough(item)) {
					int dialogId = LotUtil.getDisableLotDialogId(item);
					showDialog(dialogId);
				} else {
					switch (item.getUse_item()) {
					case 1:
						showPlayLotMessage(item);
						break;
					case 2:
						playLot(item);
						break;
					default:
						break;
					}
				}
			}
		}
	}

	/**
	 * Steps 1 to 3 each pick their own tutorial operation. The callback of each stores the result
	 * and records the tutorial count as one less than the step. For example, tutorialCnt 2 runs
	 * TutorialLot02Operation and saves count 1.
	 */
	@Override
	public void startTutorialLot(int tutorialCnt) {
		if (canClick()) {
			fromTutorial = false;
			RestOperation tutorialLotOp = null;

			switch (tutorialCnt) {
			case 1:
				tutorialLotOp = new TutorialLot01Operation(getActivity()
						.getApplicationContext(), new RestManagerCallback() {
					@Override
					public void finishDataLoadingWithObject(Object obj) {
						lotResult = (ResultLotData) obj;
						isResultError = lotResult.getValue().getError() < 0;
						userInfoManager.updateUserTutorialCnt(getActivity()
								.getApplicationContext(), 0);
					}

				});
				break;
			case 2:
				tutorialLotOp = new TutorialLot02Operation(getActivity()
						.getApplicationContext(), new RestManagerCallback() {
					@Override
					public void finishDataLoadingWithObject(Object obj) {
						lotResult = (ResultLotData) obj;
						isResultError = lotResult.getValue().getError() < 0;
						userInfoManager.updateUserTutorialCnt(getActivity()
								.getApplicationContext(), 1);
					}

				});
				break;
			case 3:
				tutorialLotOp = new TutorialLot03Operation(getActivity()
						.getApplicationContext(), new RestManagerCallback() {
					@Override
					public void finishDataLoadingWithObject(Object obj) {
						lotResult = (ResultLotData) obj;
						isResultError = lotResult.getValue().getError() < 0;
						userInfoManager.updateUserTutorialCnt(getActivity()
								.getApplicationContext(), 2);
					}

				});
				break;
			default:
				break;
			}
			// Reloads the player's items after the draw so the counts reflect the spent currency.
			RestOperation userItemOp = new LoadUserItemOperation(getActivity()
					.getApplicationContext(), new RestManagerCallback() {
				@Override
				public void finishDataLoadingWithObject(Object obj) {
					UserItem result = (UserItem) obj;
					userManager.setUserItemValue(result.getValue());
				}
			});
			// Sends a fixed default name along with the tutorial step. Its callback ignores the
			// response.
			RestOperation updateUserInfoOp = new UpdateUserInformationOperation(
					getActivity().getApplicationContext(),
					new RestManagerCallback() {
						@Override
						public void finishDataLoadingWithObject(Object obj) {
						}
					}, "名無しの殿", tutorialCnt);
			RestOperation userInfoOp = new LoadUserInfoOperation(getActivity()
					.getApplicationContext(), new RestManagerCallback() {
				@Override
				public void finishDataLoadingWithObject(Object obj) {
					UserInformationRoot result = (UserInformationRoot) obj;
					userInfoManager.setValue(result.getValue());
				}
			});
			restManager.setOperation(userItemOp);
			restManager.setOperation(userInfoOp);
			restManager.setOperation(updateUserInfoOp);

			// For any tutorialCnt outside 1 to 3 there is no lot operation, and start is not
			// called here for the queued operations.
			if (tutorialLotOp != null) {
				restManager.setOperation(tutorialLotOp);
				// the drawn character joins the player's list, as after a lot (playLot)
				restManager.setOperation(new LoadTableOperation(getActivity()
						.getApplicationContext(), new RestManagerCallback() {
					@Override
					public void finishDataLoadingWithObject(Object obj) {
						playerManager.setPlayerCharacter(getActivity()
								.getApplicationContext(), ((PlayerTable) obj).getValue()
								.getCharacters());
					}
				}));

				showProgressDialog(true);
				restManager.start(new RestCallback() {
					@Override
					public void complite(int resultCode) {
						// On success without a server error, the tutorial animation opens with the
						// drawn items. A server error shows the expired-lot dialog 31 instead.
						if (resultCode > 0) {
							if (!isResultError)
								showLotAnimationTutorial(lotResult.getValue()
										.getItems());
							else
								showDialog(31);
						} else if (resultCode < 0) {
							restError(resultCode);

						}
						dismissProgressDialog();
					}
				});
			}
		}

	}

	@Override
	public void moveCollection() {
		TTGPUtility.DebugLog(TAG, "move to collection");
		// Needs both an enabled shop button and canClick. The collection screen is opened under
		// code 4000, which has no handling in onActivityResult.
		if (shopBtn.isEnabled() && canClick()) {
			Intent intent = new Intent();
			intent.putExtra("fromActivity", 4000);

			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.setClass(getActivity().getApplicationContext(),
					CharacterCollectionActivity.class);
			startActivityForResult(intent, 4000);
		}
	}

	/**
	 * ガチャ画面からショップ画面へ移動
	 */
	private void onClickShopBtn() {
		// Opened under code 7000, which onActivityResult only records in requestCode.
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.setClass(getActivity().getApplicationContext(),
				ShopActivity.class);
		startActivityForResult(intent, 7000);
	}

	/**
	 * Reads both counts from UserItemManager, so it shows whatever the last load stored.
	 */
	private void setPlayerItemView() {
		coinText.setText(userManager.getCoin() + "");
		fudaText.setText(userManager.getFuda() + "");
	}

	/**
	 * Builds a new adapter on every refresh and passes this fragment as its LotCallback, which
	 * routes row taps to startLot, startTutorialLot and moveCollection.
	 */
	private void setListView(ArrayList<EventLotItem> list) {

		CharacterLotListAdapter adapter = new CharacterLotListAdapter(
				getActivity().getApplicationContext(), list, this);
		mListView.setScrollingCacheEnabled(false);
		mListView.setAdapter(adapter);

	}

	/**
	 * Locks the shop and tells the host activity that the lot tutorial is still running.
	 */
	private void setButtonsAtTutorial() {
		shopBtn.setEnabled(false);
		shopText.setEnabled(false);
		mListener.onLotTutorialStill();
	}

	private void setButtonsFinishTutorial() {
		TTGPUtility.DebugLog(TAG, "setButtonsFinishTutorial");
		shopBtn.setEnabled(true);
		shopText.setEnabled(true);

		// Notifies the host when the tutorial is ready or the lot-tutorial flag is not yet set.
		// Setting the flag first means a later call, with isTutorialReady false, does not notify
		// again.
		if (tutorialManager.isTutorialReady(getActivity()
				.getApplicationContext())
				|| !tutorialManager.isLotTUtorialFinihs()) {
			// チュートリアルが終わっていなければリスナーを起動
			tutorialManager.setLotTutorialFinish(true);
			mListener.onLotTutorialFinish();
		}
	}

	/**
	 * Only remembers the lot and opens confirmation dialog 27. Its title and message come from
	 * eventLotItem, and a positive answer runs playLot in onDialogClicked.
	 */
	private void showPlayLotMessage(EventLotItem item) {
		TTGPUtility.DebugLog(TAG, "showPlayLotMessage");
		eventLotItem = item;
		TTGPUtility.DebugLog(TAG, "lotMessage : " + playLotMessage);
		showDialog(27);
	}

	private void playLot(EventLotItem item) {
		RestOperation lotOp;
		// The lot id picks the operation. Ids strictly between 20000 and 70000 are event lots,
		// keyed by item id. Ids above 70000 are item lots, also keyed by item id. All others,
		// including exactly 20000 and 70000, go to LotOperation with lot id and country id. For
		// example, 20001 is an event lot, 70000 a normal lot and 70001 an item lot.
		if (20000 < item.getLot_id()
				&& item.getLot_id() < 70000) {
			lotOp = new EventLotOperation(getActivity()
					.getApplicationContext(), new RestManagerCallback() {
				@Override
				public void finishDataLoadingWithObject(Object obj) {
					lotResult = (ResultLotData) obj;
					isResultError = lotResult.getValue().getError() < 0;
				}
			}, item.getItem_id());
		} else if (70000 < item.getLot_id()) {
			TTGPUtility.DebugLog(TAG, "item.getLot_id : " + item.getLot_id());
			lotOp = new ItemLotOperation(getActivity().getApplicationContext(),
					new RestManagerCallback() {
						@Override
						public void finishDataLoadingWithObject(Object obj) {
							itemLotResult = (ResultItemLotData) obj;
							isResultError = itemLotResult.getValue().getError() < 0;
						}
					}, item.getItem_id());
		} else {
			lotOp = new LotOperation(getActivity().getApplicationContext(),
					new RestManagerCallback() {
						@Override
						public void finishDataLoadingWithObject(Object obj) {
							lotResult = (ResultLotData) obj;
							isResultError = lotResult.getValue().getError() < 0;
						}

					}, item.getLot_id(), item.getCountry_id());

		}
		RestOperation userItemOp = new LoadUserItemOperation(getActivity()
				.getApplicationContext(), new RestManagerCallback() {
			@Override
			public void finishDataLoadingWithObject(Object obj) {
				UserItem result = (UserItem) obj;
				userManager.setUserItemValue(result.getValue());
			}
		});
		RestOperation loadTableOp = new LoadTableOperation(getActivity()
				.getApplicationContext(), new RestManagerCallback() {
			@Override
			public void finishDataLoadingWithObject(Object obj) {
				PlayerTable result = (PlayerTable) obj;
				playerManager.setPlayerCharacter(getActivity()
						.getApplicationContext(), result.getValue()
						.getCharacters());
			}
		});
		// Queued in this order: the lot itself, then the player's items, then the character table,
		// so the screens that follow see updated data.
		isResultError = false;
		restManager.setOperation(lotOp);
		restManager.setOperation(userItemOp);
		restManager.setOperation(loadTableOp);
		showProgressDialog(true);
		restManager.start(new RestCallback() {
			@Override
			public void complite(int resultCode) {
				if (resultCode > 0) {

					// When the server reports an error, the dialog depends on the currency.
					// use_item 1 shows the expired-lot dialog 31 and use_item 2 the coin-shortage
					// dialog 30. Each case dismisses the progress dialog itself because it returns
					// before the final dismiss.
					if (isResultError) {
						dismissProgressDialog();
						switch (item.getUse_item()) {
						case 1:
							showDialog(31);
							return;
						case 2:
							showDialog(30);
							return;
						default:
							return;
						}
					} else {
						// The same 70000 threshold that chose ItemLotOperation picks the item
						// animation, so itemLotResult is the field that was filled.
						if (70000 < item.getLot_id())
							showItemLotAnimation(itemLotResult
									.getValue().getItems(), item);
						else
							showLotAnimation(lotResult.getValue().getItems(),
									item);
					}
				} else if (resultCode < 0) {
					// A negative code is a request failure and is handed to restError.
					TTGPUtility.DebugLog(TAG, "resultCode < REST_CANCELED");
					restError(resultCode);
				}
				dismissProgressDialog();
			}
		});
	}

	/**
	 * アニメ画面起動
	 * 
	 * @param result
	 * @param item
	 */
	private void showLotAnimation(ArrayList<Integer> result, EventLotItem item) {
		// Passes the drawn ids and the lot's settings to the animation screen. Lot id 7 uses
		// Lot100AnimationActivity and all other ids LotAnimationActivity. Code 4002 makes
		// onActivityResult reload data when it returns.
		Intent intent = new Intent();

		intent.putExtra("lotResult", result);
		intent.putExtra("lotId", item.getLot_id());

		intent.putExtra("fromActivity", 4000);
		intent.putExtra("useItem", item.getUse_item());
		intent.putExtra("useNum", item.getUse_num());
		intent.putExtra("lotItemId", item.getItem_id());
		intent.putExtra("lotEnable", item.getEnable());
		intent.putExtra("lotCountryId", item.getCountry_id());

		intent.setFlags(1048576);
		if (item.getLot_id() == 7)
			intent.setClass(getActivity().getApplicationContext(),
					Lot100AnimationActivity.class);
		else
			intent.setClass(getActivity().getApplicationContext(),
					LotAnimationActivity.class);
		startActivityForResult(intent, 4002);
	}

	/**
	 * アニメ画面起動
	 * 
	 * @param result
	 * @param item
	 */
	private void showItemLotAnimation(ArrayList<List<Integer>> result,
			EventLotItem item) {
		// Same extras as showLotAnimation except the country id. The result is the nested per-item
		// lists from ItemLotOperation, returned under code 4002.
		Intent intent = new Intent();

		intent.putExtra("lotResult", result);
		intent.putExtra("lotId", item.getLot_id());

		intent.putExtra("fromActivity", 4000);
		intent.putExtra("useItem", item.getUse_item());
		intent.putExtra("useNum", item.getUse_num());
		intent.putExtra("lotItemId", item.getItem_id());
		intent.putExtra("lotEnable", item.getEnable());

		intent.setFlags(1048576);
		intent.setClass(getActivity().getApplicationContext(),
				ItemLotAnimationActivity.class);
		startActivityForResult(intent, 4002);
	}

	/**
	 * チュートリアル用アニメ画面
	 * 
	 * @param result
	 */
	private void showLotAnimationTutorial(ArrayList<Integer> result) {
		// Carries only the drawn ids with origin 4004, and uses request code 4003, which
		// onActivityResult records but does not act on.
		Intent intent = new Intent();

		intent.putExtra("lotResult", result);
		intent.putExtra("fromActivity", 4004);
		intent.setFlags(1048576);
		intent.setClass(getActivity().getApplicationContext(),
				LotAnimationActivity.class);
		startActivityForResult(intent, 4003);
	}

	/**
	 * Wraps the cached bitmap without scaling it.
	 */
	private Drawable getDrawable(String img) {
		Bitmap bmp = ImageCache.getFullImage(img);
		Drawable d = new BitmapDrawable(bmp);
		return d;
	}

	@Override
	protected void showDialog(int id) {
		// The base implementation runs first. Then the id picks the texts and buttons. Ids 24, 25
		// and 30 to 34 use string resources, and 26 and 27 build their title and message from
		// eventLotItem. Any other id, including 14 to 16 from the information dialog, gets no
		// dialog built here.
		super.showDialog(id);
		switch (id) {
		case 24:
			TTGPUtility.DebugLog(TAG, "showDialog id : " + id
					+ " FragmentConsts.TICKET_INSUFFICIENCE_ID");
			createDialog(id, R.string.super_character_lot_error_title,
					R.string.ticket_insufficience_message,
					R.string.positive, R.string.negative,
					android.R.drawable.ic_dialog_info);
			break;
		case 25:
			createDialog(id, R.string.character_lot_error_title,
					R.string.coin_insufficience_message,
					R.string.positive, R.string.negative_gone,
					android.R.drawable.ic_dialog_info);
			break;
		case 26:
			String title = LotUtil.getLotTitle(eventLotItem);
			
			String message = LotUtil.getEventTicketInsufficienceMessage(eventLotItem);
			createDialog(id, title, message,
					R.string.positive, R.string.negative,
					android.R.drawable.ic_dialog_info);
			break;
		case 27:
			title = LotUtil.getLotTitle(eventLotItem);
			
			message = LotUtil.getLotDialogMessage(eventLotItem);
			createDialog(id, title, message,
					R.string.positive_lot, R.string.negative_lot,
					android.R.drawable.ic_dialog_info);
			break;

		case 30:
			createDialog(id, R.string.error_coin_insufficience_title,
					R.string.error_coin_insufficience_message,
					R.string.positive, R.string.negative_gone,
					android.R.drawable.ic_dialog_info);
			break;

		case 31:
			createDialog(id, R.string.character_lot_error_title,
					R.string.lot_expiration_error_message,
					R.string.positive, R.string.negative_gone,
					android.R.drawable.ic_dialog_info);
			break;
		case 32:
			createDialog(id, R.string.eleven_lot_error_title,
					R.string.eleven_ticket_insufficience_message,
					R.string.positive, R.string.negative,
					android.R.drawable.ic_dialog_info);
			break;
		case 33:
			createDialog(id, R.string.ten_lot_error_title,
					R.string.ten_coin_insufficience_message,
					R.string.positive, R.string.negative_gone,
					android.R.drawable.ic_dialog_info);
			break;
		case 34:
			createDialog(id, R.string.lot_100_error_title,
					R.string.lot100_coin_insufficience_message,
					R.string.positive, R.string.negative_gone,
					android.R.drawable.ic_dialog_info);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDialogClicked(String tag, Bundle args, int which,
			boolean isChecked) {
		// This is the base class's mListener, not this class's OnLotTabChangeListener field. The
		// dialog is marked closed whichever button was pressed.
		super.mListener.setIsDialogOpen(false);
		// Every button except the negative one counts as a yes. Ticket-shortage dialogs 24, 26 and
		// 32 open the shop, and confirmation 27 plays the remembered lot.
		if (DialogInterface.BUTTON_NEGATIVE != which) { // -2
			switch (args.getInt("id")) {
			case 24: // チケット不足ダイアログでのポジティブボタン
			case 26: // Eventチケット不足ダイアログ
			case 32: // 11連チケット不足ダイアログ
				onTicketInsufficiencePositiveButtonClick();
				break;
			case 27: // event ticket lot message
				playLot(eventLotItem);

				break;
			default:
				break;
			}

		}

	}

	@Override
	public void onDialogCancelled(String tag, Bundle args) {
		super.mListener.setIsDialogOpen(false);
	}

	/**
	 * Opens the shop without waiting for a result, so no refresh follows from here.
	 */
	private void onTicketInsufficiencePositiveButtonClick() {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.setClass(getActivity().getApplicationContext(),
				ShopActivity.class);
		startActivity(intent);
	}

	@Override
	public void onReloadComplite() {
		TTGPUtility.DebugLog(TAG, "onReloadComplite");

		if (getActivity() != null) {
			Context context = getActivity().getApplicationContext();
			int tutorialId = TutorialUtil.getTutorialNum(context, this
					.getClass().getName());
			TTGPUtility.DebugLog(TAG, "tutorialId:" + tutorialId);
			ArrayList<EventLotItem> list = null;
			if (tutorialId >= 0) {
				setButtonsAtTutorial();
				list = LotUtil.getTutorialLotItemList();
				if (!fromTutorial)
					showTutorialForResult(tutorialId);
			} else {
				if (!userInfoManager.isTutorialFinished(context, 9))
					setButtonsFinishTutorial();
				list = LotUtil.getLotItemList(context);
			}
			if (list != null)
				setListView(list);

			setPlayerItemView();
			requestCode = 0;

		}
	}

	/**
	 * Copies clones of the queued notices into a new queue, and builds the dialog only if at least
	 * one exists. A reward from the dialog is granted through addUserItem. Alert ids 81, 82 and 83
	 * map to dialogs 14, 15 and 16. Back and search keys are swallowed, and on dismiss the shared
	 * queue and both open flags are cleared.
	 */
	private void showInfoDialog() {
		if (!isDialogOpen) {
			TTGPUtility.DebugLog(TAG, "showInfoDialog");
			Queue<Information> infoQueue = new LinkedList<Information>();
			for (Information item : infoManager.getInformationQueue()) {
				infoQueue.add(item.clone());
			}
			if (infoQueue.size() >= 1) {
				infoDialog = new MyCustomDialog(getActivity(), infoQueue,
						new CustomDialogCallback() {

							@Override
							public void openWeb(Intent intent) {
								startActivity(intent);
							}

							@Override
							public void finish(Object obj) {
								SparseArray<Integer> reward = (SparseArray<Integer>) obj;
								addUserItem(reward);
							}
						}, new ShowDialogCallback() {

							@Override
							public void showAlertDialog(int id,
									DialogInterface.OnClickListener _listener) {
								listener = _listener;
								dismissProgressDialog();
								switch (id) {
								case 81:
									showDialog(14);
									break;
								case 82:
									showDialog(15);
									break;
								case 83:
									showDialog(16);
									break;
								default:
									break;
								}
							}

							@Override
							public void showSpinner() {
								showProgressDialog();
							}
						});
				infoDialog.setCancelable(false);
				infoDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						// 検索ボタン・戻るボタンが押された場合は無効化
						if (KeyEvent.KEYCODE_SEARCH == keyCode
								|| KeyEvent.KEYCODE_BACK == keyCode) {
							return true;
						} else {
							return false;
						}
					}
				});

				infoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface arg0) {
						infoManager.clearInformationQueue();
						LotTabFragment.super.mListener.setIsDialogOpen(false);
						isDialogOpen = false;
					}
				});

				super.mListener.setIsDialogOpen(true);
				isDialogOpen = true;
				infoDialog.show();
			}
		}
	}

	/**
	 * お知らせ欄の取得
	 */
	private void setInformationDialog() {
		if (getActivity() != null) {
			Context context = getActivity().getApplicationContext();
			List<Information> infoList;
			if (infoManager != null) {
				infoList = infoManager.getInformation(context);

				// Queues only enabled notices whose start and end dates pass checkExpiration.
				for (Information item : infoList) {
					if (0 < item.getEnable()
							&& TTGPUtility.checkExpiration(
									item.getStart_date(), item.getEnd_date())) {
						infoManager.setInformationQueue(item);
					}
				}
			}

			DatabaseManager databaseManager = DatabaseManager.getInstance();

			List<Integer> newArrivalAchievement = achieveManager
					.getNewArrivalAchievement(context,
							databaseManager.getUserAchievement(context));

			if (newArrivalAchievement != null
					&& newArrivalAchievement.size() != 0) {
				// Each new achievement whose master entry has a tweet value above zero becomes a
				// notice with item id -15 and the achievement id as its character id. It is marked
				// in the database as it is queued.
				for (Integer i : newArrivalAchievement) {
					if (MasterItemManager.getAchievement(context, i).getTweet() > 0) {
						Information info = new Information();
						info.setItem_id(-15);
						info.setCharacter_id(i);
						databaseManager.updateUserAchievement(context, i);
						infoManager.setInformationQueue(info);
					}
				}
			}
		}
	}

	private void callInformationDialog() {
		// プレイヤーレベルが1より大きい場合のみお知らせを表示
		if (1 < playerManager.getPlayerLevel()) {
			setInformationDialog();
			if (infoManager.getInformationQueueSize() != 0) {
				showInfoDialog();
			}
		}
	}

	private void addUserItem(SparseArray<Integer> map) {

		// Queues one AddUserItemOperation for each entry, passing its index and value. Each
		// callback stores the returned item count. After all of them finish, success redraws only
		// the coin text and a negative code goes to restError.
		int size = map.size();
		for (int i = 0; i < size; ++i) {
			int id = map.valueAt(i);
			AddUserItemOperation op = new AddUserItemOperation(
					getActivity().getApplicationContext(),
					new RestManagerCallback() {

						@Override
						public void finishDataLoadingWithObject(Object obj) {
							AddUserItemOperation.AddItemResult result = (AddUserItemOperation.AddItemResult) obj;
							int itemId = result.getItem_id();
							int num = result.getNum();

							userManager.setUserItem(itemId, num);
						}
					}, i, id);
			restManager.setOperation(op);
		}
		showProgressDialog();
		restManager.start(new RestCallback() {

			@Override
			public void complite(int resultCode) {
				dismissProgressDialog();
				TTGPUtility.DebugLog(TAG, "addUserItem complite!");
				if (resultCode > 0) {
					setCoinText();
				} else if (resultCode < 0) {
					restError(resultCode);
				}
			}
		});
	}

	/**
	 * Redraws only the coin count and leaves the ticket text unchanged.
	 */
	private void setCoinText() {
		int coin = userManager.getCoin();
		coinText.setText(coin + "");
	}

	// In App Billing

	String PRODUCT_ID_FIRST = "jp.zalvilio.tenkatrigger.bushoticket.first";
	/**
	 * When one of these two product ids shows up as owned in the inventory, a matching flag is
	 * written to preferences before the purchase is consumed.
	 */
	String PRODUCT_ID_FIRST_30 = "jp.zalvilio.tenkatrigger.bushoticket32.first";
	// The helper object
	IabHelper mHelper;
	/**
	 * Serializes queryInventoryAsync, consumeAsync and dispose, so tearDownBilling cannot null
	 * mHelper in the middle of one of those calls.
	 */
	Object mLock = new Object();

	// Listener that's called when we finish querying the items and
	// subscriptions we own
	private final IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {

			TTGPUtility.DebugLog("billing", "Query inventory finished.");

			// Is it a failure?
			if (result.isFailure()) {
				mTabListener.setTabEnabled(true);
				shopBtn.setEnabled(true);
				return;
			}

			TTGPUtility.DebugLog("billing", "Query inventory was successful.");

			List<ShopItem> list = MasterItemManager.getShopDictionary();

			List<Purchase> purchases = new ArrayList<Purchase>();

			for (ShopItem item : list) {
				Purchase p = inventory.getPurchase(item.getProduct_id());
				TTGPUtility.DebugLog("billing", "purchase:" + p
						+ " productId:" + item.getProduct_id());
				if (p != null) {
					if (item.getProduct_id().equals(PRODUCT_ID_FIRST))
						setPreference();
					else if (item.getProduct_id().equals(PRODUCT_ID_FIRST_30))
						setPreference30();
					purchases.add(p);
				}
			}

			if (mHelper != null) {
				synchronized (mLock) {
					TTGPUtility.DebugLog(TAG,
							"setUpBilling mHelper.consumeAsync 2");
					mHelper.consumeAsync(purchases, mConsumeMultiFinishedListener);
				}
			} else {
				mTabListener.setTabEnabled(true);
				shopBtn.setEnabled(true);
			}

		}
	};

	// Callback for when consuming the purchases is finished
	IabHelper.OnConsumeMultiFinishedListener mConsumeMultiFinishedListener = new IabHelper.OnConsumeMultiFinishedListener() {
		@Override
		public void onConsumeMultiFinished(List<Purchase> itemInfoList,
				List<IabResult> result) {
			TTGPUtility.DebugLog(TAG, "purchases.size" + itemInfoList.size()
					+ " results.size:" + result.size());
			TTGPUtility.DebugLog(TAG, "consumeFinishListener : success");
			setPlayerItemView();
			mTabListener.setTabEnabled(true);
			shopBtn.setEnabled(true);
		}
	};

	/**
	 * Runs only after user tutorial 34 is finished. It locks the tabs and shop, then chains
	 * startSetup, queryInventoryAsync and consumeAsync. The unlock comes from the inventory or
	 * consume listeners, or from onPause.
	 */
	private void setupBilling() {
		Context context = getActivity().getApplicationContext();

		if (userInfoManager.isTutorialFinished(context, 34)) {
			mTabListener.setTabEnabled(false);
			shopBtn.setEnabled(false);

			mHelper = new IabHelper(getActivity().getApplicationContext(), "");
			if (mHelper != null) {
				mHelper.enableDebugLogging(true);

				mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
					@Override
					public void onIabSetupFinished(IabResult result) {
						if (result.isSuccess()) {
							TTGPUtility.DebugLog(TAG,
									"Setup successful. Querying inventory.");
							
							if (mHelper != null) {
								synchronized (mLock) {
									TTGPUtility
											.DebugLog(TAG,
													"setUpBilling mHelper.queryInventoryAsync 1");
									mHelper.queryInventoryAsync(mGotInventoryListener);
								}
							}
						}
					}
				});

			}
		}
	}

	/**
	 * Disposes the helper under the lock and nulls it, which later callbacks check before they
	 * touch it.
	 */
	private void tearDownBilling() {
		TTGPUtility.DebugLog(TAG, "tearDownBilling");
		if (mHelper != null) {
			synchronized (mLock) {
				TTGPUtility.DebugLog(TAG, "inner sychronized");
				TTGPUtility.DebugLog(TAG,
						"setUpBilling mHelper.dispose() 4");
				mHelper.dispose();
				mHelper = null;
			}
		}
	}

	/**
	 * Writes 1 under buy_ticket_count in the private preferences file ttgp. commit writes
	 * synchronously, so the read-back log line sees the new value.
	 */
	private void setPreference() {
		TTGPUtility.DebugLog(TAG, "setPreference");
		SharedPreferences sp = getActivity().getSharedPreferences(
				"ttgp", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("buy_ticket_count", 1);
		editor.commit();
		TTGPUtility.DebugLog(TAG,
				"setPreference buyTicketCount:"
						+ sp.getInt("buy_ticket_count", 0));
	}

	/**
	 * Same as setPreference, but for the second product id, under the key buy_ticket_count_30.
	 */
	private void setPreference30() {
		TTGPUtility.DebugLog(TAG, "setPreference30");
		SharedPreferences sp = getActivity().getSharedPreferences(
				"ttgp", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("buy_ticket_count_30", 1);
		editor.commit();
		TTGPUtility.DebugLog(TAG,
				"setPreference buyTicketCount30:"
						+ sp.getInt("buy_ticket_count_30", 0));
	}

}

/*
 * Builds a menu tab as a fragment. onCreateView inflates the layout, sizes each menu header and
 * row, and sends row clicks to the single onClick dispatcher, which plays a button sound and calls
 * one handler per row id. A row without a listed id opens the information item stored in its tag
 * instead. Each onResume, unless a reload is pending, refills the counters, account fields, sound
 * and notification labels and the information list; onReloadComplite does the same once a reload
 * ends. Handlers start activities, open external pages, toggle sound or notification settings, or
 * show dialogs through showDialog, while renaming and resource re-download queue operations on the
 * shared RestManager and start it behind progress dialogs.
 */
package jp.zalvilio.sengoku.tenkatrigger.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Html;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.achievement.AchievementManager;
import jp.zalvilio.sengoku.tenkatrigger.charactercollection.CharacterCollectionActivity;
import jp.zalvilio.sengoku.tenkatrigger.common.DeviceManager;
import jp.zalvilio.sengoku.tenkatrigger.common.MyDialogFragment;
import jp.zalvilio.sengoku.tenkatrigger.common.MyFragmentBase;
import jp.zalvilio.sengoku.tenkatrigger.common.SoundManager;
import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.constants.TextTable;
import jp.zalvilio.sengoku.tenkatrigger.customdialog.CustomDialogCallback;
import jp.zalvilio.sengoku.tenkatrigger.customdialog.LoadResourceDialog;
import jp.zalvilio.sengoku.tenkatrigger.customdialog.MyCustomDialog;
import jp.zalvilio.sengoku.tenkatrigger.customdialog.ShowDialogCallback;
import jp.zalvilio.sengoku.tenkatrigger.data.MasterItemManager;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.LoadResourceCallback;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestCallback;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestManager;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestManagerCallback;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.LoadResourceOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.LoadUserInfoOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.LoginOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.RenameOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.RestOperation;
import jp.zalvilio.sengoku.tenkatrigger.ending.EndingAnimationActivity;
import jp.zalvilio.sengoku.tenkatrigger.etc.CollectionAchievementActivity;
import jp.zalvilio.sengoku.tenkatrigger.etc.CollectionFieldActivity;
import jp.zalvilio.sengoku.tenkatrigger.etc.CollectionTreasureActivity;
import jp.zalvilio.sengoku.tenkatrigger.etc.HelpActivity;
import jp.zalvilio.sengoku.tenkatrigger.etc.InformationViewHolder;
import jp.zalvilio.sengoku.tenkatrigger.etc.SortByStartTimeImplComparator;
import jp.zalvilio.sengoku.tenkatrigger.etc.UserDataActivity;
import jp.zalvilio.sengoku.tenkatrigger.etc.UserPurchaseActivity;
import jp.zalvilio.sengoku.tenkatrigger.etc.WebActivity;
import jp.zalvilio.sengoku.tenkatrigger.information.InformationManager;
import jp.zalvilio.sengoku.tenkatrigger.login.LoginItem;
import jp.zalvilio.sengoku.tenkatrigger.login.LoginParent;
import jp.zalvilio.sengoku.tenkatrigger.model.Information;
import jp.zalvilio.sengoku.tenkatrigger.player.PlayerManager;
import jp.zalvilio.sengoku.tenkatrigger.shop.ShopActivity;
import jp.zalvilio.sengoku.tenkatrigger.treasure.TreasureManager;
import jp.zalvilio.sengoku.tenkatrigger.tutorial.TutorialActivity;
import jp.zalvilio.sengoku.tenkatrigger.user.UserInformationManager;
import jp.zalvilio.sengoku.tenkatrigger.user.data.UserInformationRoot;
import jp.zalvilio.sengoku.tenkatrigger.util.TimeManager;
import jp.zalvilio.sengoku.tenkatrigger.widget.PixelAssignedTextView;

/**
 * Implements View.OnClickListener for the rows, MyDialogFragment.Callbacks for the confirm
 * dialogs, OnReloadCallback for the end of a reload, and LoadResourceCallback so download
 * operations can push their progress into loadingDialog.
 */
public class EtcTabFragment extends  MyFragmentBase
		implements View.OnClickListener, MyDialogFragment.Callbacks, MyFragmentBase.OnReloadCallback, LoadResourceCallback {

	public static String TAG = "EtcTabFragment";

	/**
	 * Singletons cached at construction; restManager holds the queue that rename, reloadResource
	 * and setLoadResourceOperation fill with setOperation and then run with start.
	 */
	private final RestManager restManager = RestManager.getInstance();
	private final PlayerManager playerManager = PlayerManager.getInstance();
	private final UserInformationManager userInfoManager = UserInformationManager.getInstance();
	private final AchievementManager achieveManager = AchievementManager.getInstance();
	private final TreasureManager treasureManager = TreasureManager.getInstance();
	private final SoundManager soundManager = SoundManager.getInstance();
	private final TimeManager timeManager = TimeManager.getInstance();

	/**
	 * Login response kept by the LoginOperation callback in reloadResource;
	 * setLoadResourceOperation reads its item list, so it must be set before that method runs.
	 */
	private LoginParent result;
	/**
	 * Download progress dialog, created in setLoadResourceOperation before any download operation
	 * is queued; the LoadResourceCallback methods at the end of the class write into it.
	 */
	private LoadResourceDialog loadingDialog;

	/**
	 * View references cached in onCreateView and set to null in onDestroyView; any code that
	 * writes to them has to run while the view exists.
	 */
	private TableLayout infoTable;
	private TableRow getItem;
	private TableRow review;

	private PixelAssignedTextView characterNumText;
	private PixelAssignedTextView treasureNumText;
	private PixelAssignedTextView fieldNumText;
	private PixelAssignedTextView achievementNumText;
	private PixelAssignedTextView userNameText;
	private PixelAssignedTextView friendCodeText;
	private PixelAssignedTextView getItemText;
	private PixelAssignedTextView reviewText;
	private PixelAssignedTextView bgmText;
	private PixelAssignedTextView seText;
	private PixelAssignedTextView c2dmText;

	/**
	 * Request codes used when opening UserDataActivity: CODE_INPUT_SECRET for page 1 and
	 * CODE_INPUT_FRIEND for page 2.
	 */
	private static final int CODE_INPUT_SECRET = 1;
	private static final int CODE_INPUT_FRIEND = 2;
	private static final int CODE_TRANCE_DATA = 4;

	/**
	 * The lifecycle overrides that only log keep the default behaviour through super and add a
	 * debug trace.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		TTGPUtility.DebugLog(TAG, "Fragment-onAttach");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TTGPUtility.DebugLog(TAG, "Fragment-onCreate");
	}

	/**
	 * Inflates tab_etc and sizes views from inherited helpers: menu headers take getMenuHeight as
	 * height, the two margins take getMarginHeight, and rows take getEtcColumnHeight as minimum
	 * height with this fragment as click listener. A row id set up here must have a case in
	 * onClick, or its click falls through to the tag branch.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		TTGPUtility.DebugLog(TAG, "Fragment-onCreateView");
		final View rootView = inflater.inflate(R.layout.tab_etc, container, false);
		rootView.setId(150);

		LinearLayout cl = (LinearLayout)rootView.findViewById(R.id.menu_collection);
		cl.getLayoutParams().height = getMenuHeight();

		LinearLayout shop = (LinearLayout)rootView.findViewById(R.id.menu_shop);
		shop.getLayoutParams().height = getMenuHeight();

		LinearLayout rank = (LinearLayout)rootView.findViewById(R.id.menu_ranking);
		rank.getLayoutParams().height = getMenuHeight();

		LinearLayout end = (LinearLayout)rootView.findViewById(R.id.menu_ending);
		end.getLayoutParams().height = getMenuHeight();

		LinearLayout code = (LinearLayout)rootView.findViewById(R.id.menu_secret);
		code.getLayoutParams().height = getMenuHeight();

		LinearLayout user = (LinearLayout)rootView.findViewById(R.id.menu_user);
		user.getLayoutParams().height = getMenuHeight();

		LinearLayout help = (LinearLayout)rootView.findViewById(R.id.menu_help);
		help.getLayoutParams().height = getMenuHeight();

		LinearLayout info = (LinearLayout)rootView.findViewById(R.id.menu_information);
		info.getLayoutParams().height = getMenuHeight();

		LinearLayout app = (LinearLayout)rootView.findViewById(R.id.menu_app);
		app.getLayoutParams().height = getMenuHeight();

		LinearLayout tos = (LinearLayout)rootView.findViewById(R.id.menu_termsofservice);
		tos.getLayoutParams().height = getMenuHeight();

        LinearLayout priv = (LinearLayout)rootView.findViewById(R.id.menu_priv_policy);
        // The privacy-policy header also gets a width of nine menu heights; with a menu height of
        // 40 px that gives 360 px.
        int w = getMenuHeight() * 9;
        TTGPUtility.DebugLog(TAG, "menu_width[" + w + "]");
		priv.getLayoutParams().width = w;
		priv.getLayoutParams().height = getMenuHeight();

		LinearLayout cal = (LinearLayout)rootView.findViewById(R.id.menu_capital);
		cal.getLayoutParams().height = getMenuHeight();

		LinearLayout law = (LinearLayout)rootView.findViewById(R.id.menu_trade_law);
		law.getLayoutParams().height = getMenuHeight();

		LinearLayout margin1 = (LinearLayout)rootView.findViewById(R.id.margin1);
		margin1.getLayoutParams().height = getMarginHeight();

		LinearLayout margin2 = (LinearLayout)rootView.findViewById(R.id.margin2);
		margin2.getLayoutParams().height = getMarginHeight();

		// Only looked up here; setInformation fills it on each refresh.
		infoTable = (TableLayout)rootView.findViewById(R.id.information);
		
		TableRow news = (TableRow)rootView.findViewById(R.id.news);
		news.setMinimumHeight(getEtcColumnHeight());
		news.setOnClickListener(this);
		
		TableRow character = (TableRow)rootView.findViewById(R.id.character);
		character.setMinimumHeight(getEtcColumnHeight());
		character.setOnClickListener(this);
		
		TableRow treasure = (TableRow)rootView.findViewById(R.id.treasure);
		treasure.setMinimumHeight(getEtcColumnHeight());
		treasure.setOnClickListener(this);

		TableRow field = (TableRow)rootView.findViewById(R.id.field);
		field.setMinimumHeight(getEtcColumnHeight());
		field.setOnClickListener(this);
		
		TableRow achievement = (TableRow)rootView.findViewById(R.id.achievement);
		achievement.setMinimumHeight(getEtcColumnHeight());
		achievement.setOnClickListener(this);

		TableRow shop2 = (TableRow)rootView.findViewById(R.id.shop);
		shop2.setMinimumHeight(getEtcColumnHeight());
		shop2.setOnClickListener(this);
		
		TableRow win = (TableRow)rootView.findViewById(R.id.win);
		win.setMinimumHeight(getEtcColumnHeight());
		win.setOnClickListener(this);
		
		TableRow linear = (TableRow)rootView.findViewById(R.id.linear);
		linear.setMinimumHeight(getEtcColumnHeight());
		linear.setOnClickListener(this);

		TableRow sortie = (TableRow)rootView.findViewById(R.id.sortie);
		sortie.setMinimumHeight(getEtcColumnHeight());
		sortie.setOnClickListener(this);
		
		TableRow length = (TableRow)rootView.findViewById(R.id.length);
		length.setMinimumHeight(getEtcColumnHeight());
		length.setOnClickListener(this);
		
		TableRow composition = (TableRow)rootView.findViewById(R.id.composition);
		composition.setMinimumHeight(getEtcColumnHeight());
		composition.setOnClickListener(this);
		
		TableRow ending = (TableRow)rootView.findViewById(R.id.ending);
		ending.setMinimumHeight(getEtcColumnHeight());
		ending.setOnClickListener(this);
		
		TableRow endingUra = (TableRow)rootView.findViewById(R.id.ending_ura);
		endingUra.setMinimumHeight(getEtcColumnHeight());
		endingUra.setOnClickListener(this);

		TableRow secretcode = (TableRow)rootView.findViewById(R.id.secretcode);
		secretcode.setMinimumHeight(getEtcColumnHeight());
		secretcode.setOnClickListener(this);
		
		TableRow userName = (TableRow)rootView.findViewById(R.id.name);
		userName.setMinimumHeight(getEtcColumnHeight());
		userName.setOnClickListener(this);
		
		TableRow friendCode = (TableRow)rootView.findViewById(R.id.code);
		friendCode.setMinimumHeight(getEtcColumnHeight());
		friendCode.setOnClickListener(this);

		TableRow purchaseData = (TableRow)rootView.findViewById(R.id.purchase);
		purchaseData.setMinimumHeight(getEtcColumnHeight());
		purchaseData.setOnClickListener(this);

		getItem = (TableRow)rootView.findViewById(R.id.get);
		getItem.setMinimumHeight(getEtcColumnHeight());
		getItem.setOnClickListener(this);
		
		review = (TableRow)rootView.findViewById(R.id.review);
		review.setMinimumHeight(getEtcColumnHeight());
		review.setOnClickListener(this);

		TableRow dataTransfer = (TableRow)rootView.findViewById(R.id.data);
		dataTransfer.setMinimumHeight(getEtcColumnHeight());
		dataTransfer.setOnClickListener(this);

		TableRow resourceDownload = (TableRow)rootView.findViewById(R.id.re_download);
		resourceDownload.setMinimumHeight(getEtcColumnHeight());
		resourceDownload.setOnClickListener(this);

		TableRow help2 = (TableRow)rootView.findViewById(R.id.help);
		help2.setMinimumHeight(getEtcColumnHeight());
		help2.setOnClickListener(this);
		
		TableRow hint = (TableRow)rootView.findViewById(R.id.hint);
		hint.setMinimumHeight(getEtcColumnHeight());
		hint.setOnClickListener(this);

		TableRow link = (TableRow)rootView.findViewById(R.id.link1);
		link.setMinimumHeight(getEtcColumnHeight());
		link.setOnClickListener(this);
		
		TableRow kouza = (TableRow)rootView.findViewById(R.id.kouza);
		kouza.setMinimumHeight(getEtcColumnHeight());
		kouza.setOnClickListener(this);
		
		// The version row gets a height but no click listener, so onClick is never called for it.
		TableRow version = (TableRow)rootView.findViewById(R.id.version_column);
		version.setMinimumHeight(getEtcColumnHeight());

		TableRow support = (TableRow)rootView.findViewById(R.id.support);
		support.setMinimumHeight(getEtcColumnHeight());
		support.setOnClickListener(this);
		
		TableRow bgm = (TableRow)rootView.findViewById(R.id.bgm);
		bgm.setMinimumHeight(getEtcColumnHeight());
		bgm.setOnClickListener(this);
		
		TableRow se = (TableRow)rootView.findViewById(R.id.se);
		se.setMinimumHeight(getEtcColumnHeight());
		se.setOnClickListener(this);
		
		TableRow c2dm = (TableRow)rootView.findViewById(R.id.c2dm);
		c2dm.setMinimumHeight(getEtcColumnHeight());
		c2dm.setOnClickListener(this);
		
		TableRow tos2 = (TableRow)rootView.findViewById(R.id.termsofservice);
		tos2.setMinimumHeight(getEtcColumnHeight());
		tos2.setOnClickListener(this);
		
		TableRow policy = (TableRow)rootView.findViewById(R.id.priv_policy);
		policy.setMinimumHeight(getEtcColumnHeight());
		policy.setOnClickListener(this);
		
		TableRow capital = (TableRow)rootView.findViewById(R.id.capital);
		capital.setMinimumHeight(getEtcColumnHeight());
		capital.setOnClickListener(this);
		
		TableRow tradeLaw = (TableRow)rootView.findViewById(R.id.trade_law);
		tradeLaw.setMinimumHeight(getEtcColumnHeight());
		tradeLaw.setOnClickListener(this);
		
		characterNumText = (PixelAssignedTextView)rootView.findViewById(R.id.character_num);
		treasureNumText = (PixelAssignedTextView)rootView.findViewById(R.id.treasure_num);
		fieldNumText = (PixelAssignedTextView)rootView.findViewById(R.id.field_num);
		achievementNumText = (PixelAssignedTextView)rootView.findViewById(R.id.achievement_num);

		getItemText = (PixelAssignedTextView)rootView.findViewById(R.id.get_text);
		reviewText = (PixelAssignedTextView)rootView.findViewById(R.id.review_text);
		bgmText = (PixelAssignedTextView)rootView.findViewById(R.id.bgm_text);
		seText = (PixelAssignedTextView)rootView.findViewById(R.id.se_text);
		c2dmText = (PixelAssignedTextView)rootView.findViewById(R.id.c2dm_text);
		
		userNameText = (PixelAssignedTextView)rootView.findViewById(R.id.name_text);
		friendCodeText = (PixelAssignedTextView)rootView.findViewById(R.id.code_text);
		
		PixelAssignedTextView versionText = (PixelAssignedTextView)rootView.findViewById(R.id.version);
		PackageManager pm = getActivity().getPackageManager();
		// Reads versionName for the version label; if the package lookup throws, the label keeps
		// its layout text and only a stack trace is printed.
		try {
			PackageInfo packageInfo = pm.getPackageInfo(getActivity().getPackageName(), PackageManager.GET_ACTIVITIES);
			versionText.setText(getResources().getString(R.string.common_version, packageInfo.versionName));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (getActivity() != null) {		
			Context context = getActivity().getApplicationContext();
			int level = playerManager.getUnificationLevel(context);
			// The unification level gates the endings: level 1 or more reveals the ending header
			// and row, level 2 or more also the second ending row; at level 0 they keep the
			// visibility set in the layout.
			if (level >= 1) {
				end.setVisibility(View.VISIBLE);
				ending.setVisibility(View.VISIBLE);
			}
			if (level >= 2) {
				endingUra.setVisibility(View.VISIBLE);
			}
		}

		// Stores this fragment in the inherited callback field as its OnReloadCallback.
		callback = this;

		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		TTGPUtility.DebugLog(TAG, "Fragment-onActivityCreated");
	}

	@Override
	public void onStart() {
		super.onStart();
		TTGPUtility.DebugLog(TAG, "Fragment-onStart");
	}

	@Override
	public void onResume() {
		super.onResume();
		TTGPUtility.DebugLog(TAG, "Fragment-onResume");

		// While the inherited isReload flag is set the refresh is skipped; onReloadComplite clears
		// the flag and runs the same two refreshes once the reload is done.
		if (!isReload) {
			setPlayerData();
			setInformation();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		TTGPUtility.DebugLog(TAG, "Fragment-onPause");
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
		// Dropping the view references lets the old hierarchy go; handlers and REST callbacks that
		// write labels, such as onBgmClick or setUserName, rely on these still being set.
		infoTable = null;
		getItem = null;
		review = null;
		characterNumText = null;
		treasureNumText = null;
		fieldNumText = null;
		achievementNumText = null;
		userNameText = null;
		friendCodeText = null;
		getItemText = null;
		reviewText = null;
		bgmText = null;
		seText = null;
		c2dmText = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		TTGPUtility.DebugLog(TAG, "Fragment-onDestroy");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		TTGPUtility.DebugLog(TAG, "Fragment-onDetach");
	}

	@Override
	public void onClick(View view) {
		// Nothing happens when canClick is false; otherwise the button sound plays before
		// dispatch. Both ending rows share onEndingClick, which reads the id to choose the mode.
		if (canClick()) {	
			playButtonSe();
			switch (view.getId()) {
			case R.id.character:
				onCharacterClick();
				break;
			case R.id.field:
				onFieldClick();
				break;
			case R.id.name:
				onUserNameClick();
				break;
			case R.id.support:
				onSupportClick();
				break;
			case R.id.bgm:
				onBgmClick();
				break;
			case R.id.se:
				onSeClick();
				break;
			case R.id.c2dm:
				onC2dmClick();
				break;
			case R.id.capital:
				onCapitalClick();
				break;
			case R.id.treasure:
				onTreasureClick();
				break;
			case R.id.achievement:
				onAchievementClick();
				break;
			case R.id.ending:
			case R.id.ending_ura:
				onEndingClick(view.getId());
				break;
			case R.id.help:
				onHelpClick();
				break;
			case R.id.hint:
				onHintClick();
				break;
			case R.id.link1:
				onLinkClick();
				break;
			case R.id.kouza:
				onKouzaClick();
				break;
			case R.id.news:
				onNewsClick();
				break;
			case R.id.priv_policy:
				onPrivPolicyClick();
				break;
			case R.id.win:
				onWinClick();
				break;
			case R.id.linear:
				onLinearClick();
				break;
			case R.id.sortie:
				onSortieClick();
				break;
			case R.id.length:
				onLengthClick();
				break;
			case R.id.composition:
				onCompositionClick();
				break;
			case R.id.secretcode:
				onSecretCodeClick();
				break;
			case R.id.termsofservice:
				onUserPolicyClick();
				break;
			case R.id.trade_law:
				onTradeLawClick();
				break;
			case R.id.code:
				onFriendCodeClick();
				break;
			case R.id.purchase:
				onUserPurchaseClick();
				break;
			case R.id.get:
				onItemGetClick();
				break;
			case R.id.review:
				onReviewClick();
				break;
			case R.id.data:
				onDataTransferClick();
				break;
			case R.id.re_download:
				onResourceDownloadClick();
				break;
			case R.id.shop:
				onShopClick();
				break;
			default:
				// Rows built by setInformation carry their item id as an Integer tag and have an
				// id not listed above, so they end up here; a view with neither is ignored.
				if (view.getTag() != null) {
					TTGPUtility.DebugLog(TAG, "this view has tag");
					onClickInformation(view.getTag());
				}
				break;
			}	
		}
	}
	
	/**
	 * Stops playback before handing the page to an external viewer with ACTION_VIEW; the hint,
	 * link, lecture, support and policy handlers below use the same order.
	 */
	private void onNewsClick() {
		soundManager.stop();
		Uri uri = Uri.parse("http://portal.example/news/");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);		
		startActivity(intent);
	}
	
	/**
	 * REORDER_TO_FRONT brings an existing instance of the target activity forward instead of
	 * stacking a new one; this launch also passes fromActivity as 5000 and uses request code 1004.
	 */
	private void onCharacterClick() {
		Intent intent = new Intent();
		intent.putExtra("fromActivity", 5000);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.setClass(getActivity().getApplicationContext(), CharacterCollectionActivity.class);
		startActivityForResult(intent, 1004);
	}

	/**
	 * The treasure, field and achievement collections all use request code 5001.
	 */
	private void onTreasureClick() {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.setClass(getActivity().getApplicationContext(), CollectionTreasureActivity.class);
		startActivityForResult(intent, 5001);
	}

	private void onFieldClick() {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.setClass(getActivity().getApplicationContext(), CollectionFieldActivity.class);
		startActivityForResult(intent, 5001);
	}
	
	private void onAchievementClick() {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.setClass(getActivity().getApplicationContext(), CollectionAchievementActivity.class);
		startActivityForResult(intent, 5001);
	}
	
	private void onShopClick() {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.setClass(getActivity().getApplicationContext(), ShopActivity.class);
		startActivityForResult(intent, 7000);
	}
	
	/**
	 * The five WebActivity handlers differ only in the page extra, 1 to 5, and all use request
	 * code 5002.
	 */
	private void onWinClick() {
		Intent intent = new Intent();
		intent.putExtra("page", 1);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.setClass(getActivity().getApplicationContext(), WebActivity.class);
		startActivityForResult(intent, 5002);
	}

	private void onLinearClick() {
		Intent intent = new Intent();
		intent.putExtra("page", 2);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.setClass(getActivity().getApplicationContext(), WebActivity.class);
		startActivityForResult(intent, 5002);
	}

	private void onSortieClick() {
		Intent intent = new Intent();
		intent.putExtra("page", 3);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.setClass(getActivity().getApplicationContext(), WebActivity.class);
		startActivityForResult(intent, 5002);
	}

	private void onLengthClick() {
		Intent intent = new Intent();
		intent.putExtra("page", 4);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.setClass(getActivity().getApplicationContext(), WebActivity.class);
		startActivityForResult(intent, 5002);
	}

	private void onCompositionClick() {
		Intent intent = new Intent();
		intent.putExtra("page", 5);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.setClass(getActivity().getApplicationContext(), WebActivity.class);
		startActivityForResult(intent, 5002);
	}
	
	/**
	 * mode starts at 1, so any id other than ending_ura opens mode 1; ending_ura sets it to 2.
	 * Started without a result.
	 */
	private void onEndingClick(int vId) {
		int mode = 1;
		switch (vId) {
		case R.id.ending:
			mode = 1;
			break;
		case R.id.ending_ura:
			mode = 2;
			break;
		}
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("mode", mode);
		intent.setClass(getActivity().getApplicationContext(), EndingAnimationActivity.class);
		startActivity(intent);
	}

	/**
	 * Page 1 of UserDataActivity for a result; onItemGetClick opens page 2 under
	 * CODE_INPUT_FRIEND, and onDataTransferClick opens page 4 with no result.
	 */
	private void onSecretCodeClick() {
		Intent intent = new Intent();
		intent.putExtra("page", 1);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.setClass(getActivity().getApplicationContext(), UserDataActivity.class);
		startActivityForResult(intent, CODE_INPUT_SECRET);
	}

	/**
	 * showDialog routes id 29 to createRenameDialog.
	 */
	private void onUserNameClick() {
		showDialog(29);
	}

	/**
	 * Copies the friend code as text to the system clipboard, then shows dialog 28 as a notice;
	 * onDialogClicked has no case for 28, so confirming it does nothing more.
	 */
	private void onFriendCodeClick() {
		ClipboardManager cm = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setText(userInfoManager.getFriendCode());
		showDialog(28);
	}

	private void onUserPurchaseClick() {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.setClass(getActivity().getApplicationContext(), UserPurchaseActivity.class);
		startActivity(intent);
	}

	private void onItemGetClick() {
		Intent intent = new Intent();
		intent.putExtra("page", 2);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.setClass(getActivity().getApplicationContext(), UserDataActivity.class);
		startActivityForResult(intent, CODE_INPUT_FRIEND);
	}

	/**
	 * Opens tutorial 18 with fromHelpPage set to 1, using 18 as the request code too.
	 */
	private void onReviewClick() {
		Intent intent = new Intent();
		intent.putExtra("tutorialId", 18);
		intent.putExtra("fromHelpPage", 1);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.setClass(getActivity().getApplicationContext(), TutorialActivity.class);
		startActivityForResult(intent, 18);
	}

	private void onDataTransferClick() {
		Intent intent = new Intent();
		intent.putExtra("page", 4);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.setClass(getActivity().getApplicationContext(), UserDataActivity.class);
		startActivity(intent);
	}

	/**
	 * Only asks for confirmation; the download starts from onDialogClicked after dialog 50 is
	 * confirmed.
	 */
	private void onResourceDownloadClick() {
		showDialog(50);
	}

	/**
	 * Unlike the other launches this uses CLEAR_TOP, which finishes any activities above an
	 * existing HelpActivity and brings that one to the top.
	 */
	private void onHelpClick() {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(getActivity().getApplicationContext(), HelpActivity.class);
		startActivityForResult(intent, 5003);
	}
	
	private void onHintClick() {
		soundManager.stop();
		Uri uri = Uri.parse("http://app.example/more/faq/");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);		
		startActivity(intent);
	}

	/**
	 * Takes the first entry of TextTable.TECHNICAL_LINK as the address.
	 */
	private void onLinkClick() {
		soundManager.stop();
		Uri uri = Uri.parse(TextTable.TECHNICAL_LINK[0]);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);		
		startActivity(intent);
	}
	
	private void onKouzaClick() {
		soundManager.stop();
		Uri uri = Uri.parse("http://portal.example/member/gunshikun.html");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);		
		startActivity(intent);
	}

	private void onSupportClick() {
		soundManager.stop();
		Uri uri = Uri.parse("http://portal.example/help/index.html");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);		
		startActivity(intent);
	}

	/**
	 * Toggles BGM. isMute holds the new state, the opposite of the stored one: if BGM is muted
	 * now, isMute becomes false and the label turns to blue ON. The label is written first, then
	 * the new state goes to switchBgmVolume and setBgm is called.
	 */
	private void onBgmClick() {
		StringBuilder sb = new StringBuilder();
		boolean isMute = false;
		if (soundManager.isMuteBgm(getActivity().getApplicationContext())) {
			isMute = false;
		} else {
			isMute = true;
		}
		if (isMute) {
    		sb.append("BGM : <font color='red'>OFF</font>");
    	} else {
    		sb.append("BGM : <font color='blue'>ON</font>");
    	}
    	bgmText.setText(Html.fromHtml(sb.toString()), TextView.BufferType.SPANNABLE);
    	soundManager.switchBgmVolume(getActivity().getApplicationContext(), isMute);
    	setBgm();
	}
	
	/**
	 * Same toggle for sound effects, with no setBgm step.
	 */
	private void onSeClick() {
		StringBuilder sb = new StringBuilder();
		boolean isMute = false;
		if (soundManager.isMuteSe(getActivity().getApplicationContext())) {
			isMute = false;
		} else {
			isMute = true;
		}
		if (isMute) {
    		sb.append("SE : <font color='red'>OFF</font>");
    	} else {
    		sb.append("SE : <font color='blue'>ON</font>");
    	}
		seText.setText(Html.fromHtml(sb.toString()), TextView.BufferType.SPANNABLE);
    	soundManager.switchSeVolume(getActivity().getApplicationContext(), isMute);
    }

    /**
     * The DeviceManager lock stops a second toggle while a register or unregister request is still
     * running; each request's callback releases the lock whatever its result code.
     */
    private void onC2dmClick() {
    	final DeviceManager devMan = DeviceManager.getInstance();
    	if (!devMan.locked()) {
	    	final Context context = getActivity().getApplicationContext();
	    	devMan.onLock();
	    	StringBuilder sb = new StringBuilder();
	    	// The c2dm flag and its label switch at once, before the server request has answered.
	    	if (!devMan.c2dm()){
	    		TTGPUtility.DebugLog(TAG, "on GCM");
	    		TTGPUtility.setRestRegistGCM(context, new RestCallback() {
					@Override
					public void complite(int resultCode) {
						devMan.offLock();
					}
				});
	    		sb.append("軍団の帰還通知 : <font color='blue'>通知する</font>");
	    		devMan.onC2dm();
	    	} else {
	    		TTGPUtility.DebugLog(TAG, "off GCM");
	    		TTGPUtility.setRestUnRegistGCM(context, new RestCallback() {
					@Override
					public void complite(int resultCode) {
						devMan.offLock();
					}
				});
	    		sb.append("軍団の帰還通知 : <font color='red'>通知しない</font>");
	    		devMan.offC2dm();
	    	}
	    	c2dmText.setText(Html.fromHtml(sb.toString()), TextView.BufferType.SPANNABLE);
	    	// Saves the flag as it stands after the toggle, so the preference matches the label
	    	// just drawn.
	    	TTGPUtility.putPreferences(context, "pref_push_notification", devMan.c2dm());
    	}
    }

    /**
     * The tag is cast to Integer, the type setInformation stores; an id with no matching item
     * opens nothing.
     */
    private void onClickInformation(Object obj) {
		if (obj != null) {
			Integer infoId = (Integer)obj;
			TTGPUtility.DebugLog(TAG, "onClickInformation itemId : " + infoId);
			InformationManager infoManager = InformationManager.getInstance();
			Information infoItem = infoManager.getInformationById(infoId);
			if (infoItem != null) {
				TTGPUtility.DebugLog(TAG, "information message : " + infoItem.getMessage());
				showInformationDialog(infoItem);
			}
		}
	}

	private void onUserPolicyClick() {
		soundManager.stop();
		Uri uri = Uri.parse("http://mobile.example/reg/rules/index2.html");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);		
		startActivity(intent);
	}

	private void onPrivPolicyClick() {
		soundManager.stop();
		Uri uri = Uri.parse("http://mobile.example/reg/game/privacy/index.html");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);		
		startActivity(intent);
	}

	private void onCapitalClick() {
		soundManager.stop();
		Uri uri = Uri.parse("http://mobile.example/reg/shikin/");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);		
		startActivity(intent);
	}

	private void onTradeLawClick() {
		soundManager.stop();
		Uri uri = Uri.parse("http://mobile.example/reg/trade/index.html");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);		
		startActivity(intent);
	}

	/**
	 * Writes each counter as owned and total through the common_slash format; 12 owned of 80
	 * characters are passed as (12, 80). Nothing is filled while the fragment has no activity.
	 */
	private void setPlayerData() {
		if (getActivity() != null) {
			Context context = getActivity().getApplicationContext();  
			int playerItemCnt = playerManager.getPlayerCharacterNum(context);
			int allItemCnt = MasterItemManager.getAllCharacterNum(context);
			characterNumText.setText(getResources().getString(R.string.common_slash, playerItemCnt, allItemCnt));
			
			playerItemCnt = treasureManager.getPlayerTreasureNum();
			allItemCnt = MasterItemManager.getAllTreasureNum(context);
			treasureNumText.setText(getResources().getString(R.string.common_slash, playerItemCnt, allItemCnt));
			
			// Counts battlefields whose record value is above 1; null entries and values of 0 or 1
			// are not counted. Values {3, 1, null, 2} give 2.
			playerItemCnt = 0;
			SparseArray<Integer> fieldDic = playerManager.getBattlefieldRecord();
			if (fieldDic != null) {
				int size = fieldDic.size();
				for (int i = 0; i < size; i++) {
					Integer v = fieldDic.valueAt(i);
					if (v != null) {
						if (1 < v) {
							playerItemCnt++;
						}
					}
				}
			}
			// The total comes from getFieldCount with 18 below player level 11 and 37 from level
			// 11 on; at level 10 the denominator is getFieldCount(context, 18).
			if (playerManager.getPlayerLevel() < 11) {
				allItemCnt = MasterItemManager.getFieldCount(context, 18);
			} else {
				allItemCnt = MasterItemManager.getFieldCount(context, 37);
			}
			fieldNumText.setText(getResources().getString(R.string.common_slash, playerItemCnt, allItemCnt));
			
			playerItemCnt = achieveManager.getPlayerAchievementNum();
			allItemCnt = MasterItemManager.getAllAchievementNum(context);
			achievementNumText.setText(getResources().getString(R.string.common_slash, playerItemCnt, allItemCnt));
			
			userNameText.setText(userInfoManager.getName());
			friendCodeText.setText(userInfoManager.getFriendCode());
			
			// These rows are only disabled and relabelled here; nothing in this class enables them
			// again.
			if (userInfoManager.isFriendCodeUsed() > 0) {
				getItem.setEnabled(false);
				getItemText.setText("フレンドコード入力済み");
			}
			
			if (userInfoManager.isReviewOver() > 0) {
				review.setEnabled(false);
				reviewText.setText("レビュー済み");
			}

			// Labels are HTML rendered through Html.fromHtml: a muted channel shows red OFF,
			// otherwise blue ON. The toggle handlers write the same markup, so both places must
			// stay in step.
			StringBuilder sb = new StringBuilder();
			if (soundManager.isMuteBgm(getActivity().getApplicationContext())) {
	    		sb.append("BGM : <font color='red'>OFF</font>");
	    	} else {
	    		sb.append("BGM : <font color='blue'>ON</font>");
	    	}
	    	bgmText.setText(Html.fromHtml(sb.toString()), TextView.BufferType.SPANNABLE);
	    	
	    	sb = new StringBuilder();
	    	if (soundManager.isMuteSe(getActivity().getApplicationContext())) {
	    		sb.append("SE : <font color='red'>OFF</font>");
	    	} else {
	    		sb.append("SE : <font color='blue'>ON</font>");
	    	}
	    	seText.setText(Html.fromHtml(sb.toString()), TextView.BufferType.SPANNABLE);
	    
	    	sb = new StringBuilder();
	    	if (DeviceManager.getInstance().c2dm()) {
	    		sb.append("軍団の帰還通知 : <font color='blue'>通知する</font>");
	    	} else {
	    		sb.append("軍団の帰還通知 : <font color='red'>通知しない</font>");
	    	}
	    	c2dmText.setText(Html.fromHtml(sb.toString()), TextView.BufferType.SPANNABLE);
		}
	}
	
	/**
	 * Rebuilds the information list: it clears the table, sorts the manager's list with
	 * SortByStartTimeImplComparator, and adds one inflated column per item whose enable value is
	 * positive and whose start and end dates pass checkExpiration. Clearing first stops repeated
	 * refreshes from adding duplicate rows.
	 */
	private void setInformation() {
		if (infoTable != null) {
			infoTable.removeAllViews();
		}
		InformationManager infoManager = InformationManager.getInstance();
		List<Information> list = infoManager.getAllInformation();
		Collections.sort(list, new SortByStartTimeImplComparator());
		for (Information item : list) {
			if (item.getEnable() > 0 
					&& TTGPUtility.checkExpiration(item.getStart_date(), item.getEnd_date())) {
				View view = getActivity().getLayoutInflater().inflate(R.layout.etc_information_column, null);
				InformationViewHolder holder = new InformationViewHolder();
				holder.title = (PixelAssignedTextView)view.findViewById(R.id.title);
				holder.date = (PixelAssignedTextView)view.findViewById(R.id.date);
				holder.frame = (TableRow)view.findViewById(R.id.frame);
				holder.title.setText(item.getTitle());
				holder.date.setText(item.getStart_date());	
				
				// The item id goes into the frame's tag so the default branch of onClick can look
				// the item up again.
				holder.frame.setTag(Integer.valueOf(item.getItem_id()));
				holder.frame.setOnClickListener(this);
				view.setMinimumHeight(getEtcColumnHeight());
				infoTable.addView(view);
			}
		}
	}
	
	/**
	 * Calls super first, then builds the dialog for known ids: 29 rename, 28 friend-code notice,
	 * 50 download confirmation, and the notices onDialogClicked shows when there is no Wi-Fi (51)
	 * or canResourceDownload is false (52). Other ids build nothing here.
	 */
	@Override
	protected void showDialog(int id) {
		super.showDialog(id);
		
		switch (id) {
		case 29 :
			createRenameDialog(id,
					R.string.title_gone,
					R.string.message_gone,
					R.string.positive,
					R.string.negative,
					android.R.drawable.ic_menu_save);
			break;
		case 28 :
			createDialog(id,
					R.string.friendcode_copy_title,
					R.string.friendcode_copy_message,
					R.string.positive,
					R.string.negative_gone,
					android.R.drawable.ic_menu_save);
			break;
		case 50:
			createDialog(id,
					R.string.reload_resource_title,
					R.string.reload_resource_message,
					R.string.positive,
					R.string.negative,
					android.R.drawable.ic_dialog_info);
			break;	
		case 51:
			createDialog(id,
					R.string.reload_resource_title,
					R.string.reload_resource_wifi,
					R.string.positive,
					R.string.negative_gone,
					android.R.drawable.ic_dialog_info);
			break;	
		case 52:
			createDialog(id,
					R.string.reload_resource_title,
					R.string.reload_resource_warning,
					R.string.positive,
					R.string.negative_gone,
					android.R.drawable.ic_dialog_info);
			break;	
		}
	}

	/**
	 * Resolves the title and message resources to strings and hands everything to the String
	 * overload.
	 */
	private void createRenameDialog(final int id, int title, int message,
			int positive, int negative, int icon) {
		Resources res = getResources();
		createRenameDialog(id,
				res.getString(title),
				res.getString(message),
				positive,
				negative,
				icon);
	}

	/**
	 * Builds the rename dialog with AlertDialog around an EditText from dialog_rename. OK runs the
	 * typed text through checkNGWord and passes the result to rename; Cancel only closes. This
	 * fragment is set as the dismiss listener.
	 */
	private void createRenameDialog(final int id, final String title, final String message,
			final int positive, final int negative, final int icon) {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		final View inputView = inflater.inflate(R.layout.dialog_rename, null);
		final EditText ed = (EditText)inputView.findViewById(R.id.dialog_edittext);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setIcon(android.R.drawable.ic_dialog_info)
		.setTitle(R.string.rename_title)
		.setMessage(R.string.rename_message)
		.setView(inputView)
		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int whichButton) {  
				String message = checkNGWord(ed.getText().toString());
				rename(message);
			}
		})
		.setNegativeButton(android.R.string.cancel, null);
		AlertDialog d = builder.create();
		d.setOnDismissListener(this);
		d.show();
	}

	/**
	 * Clears the open-dialog flag for any button. Only dialog 50 acts on a non-negative button:
	 * with Wi-Fi it either downloads or shows 52 when canResourceDownload is false, and without
	 * Wi-Fi it shows 51. Every other id, 51 and 52 included, stops here.
	 */
	@Override
	public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked) {
		mListener.setIsDialogOpen(false);
		if (which != DialogInterface.BUTTON_NEGATIVE) {
			switch (args.getInt("id")) {
			case 50:
				boolean wifiState = checkWifi();
				if (wifiState) {
					if (!timeManager.canResourceDownload()) {
						showDialog(52);
					} else {
						reloadResource();
					}
				} else {
					showDialog(51);
				}
				break;
			}
		}
	}
	
	/**
	 * A cancel also clears the open-dialog flag, as a button press does.
	 */
	@Override
	public void onDialogCancelled(String tag, Bundle args) {
		mListener.setIsDialogOpen(false);
	}
	
	/**
	 * Queues the rename, then a user-info load whose callback copies the returned value into
	 * userInfoManager, and starts the queue behind a progress dialog. A positive result code
	 * refreshes the name label, a negative one goes to restError, and zero only closes the
	 * progress dialog.
	 */
	private void rename(String name) {
		RestOperation renameOp = new RenameOperation(getActivity().getApplicationContext(), new RestManagerCallback() {
			@Override
			public void finishDataLoadingWithObject(Object obj) {
			}
		}, name);

		RestOperation loadUserInfoOp = new LoadUserInfoOperation(getActivity().getApplicationContext(), new RestManagerCallback() {
			@Override
			public void finishDataLoadingWithObject(Object obj) {
				UserInformationRoot result = (UserInformationRoot)obj;
				userInfoManager.setValue(result.getValue());
			}
		});
		restManager.setOperation(renameOp);
		restManager.setOperation(loadUserInfoOp);
		showProgressDialog();
		restManager.start(new RestCallback(){
			@Override
			public void complite(int resultCode) {
				dismissProgressDialog();
				if (resultCode > 0) {
					setUserName();
				} else if (resultCode < 0) {					
					restError(resultCode);
				}
			}
		});
	}

	/**
	 * Only the name label is refreshed after a rename; the other fields keep their values until
	 * setPlayerData runs again.
	 */
	private void setUserName() {
		userNameText.setText(userInfoManager.getName());
	}

	/**
	 * MyCustomDialog takes a queue of items, so the single item is wrapped in one. Only openWeb
	 * acts, by starting the given intent; the other callbacks do nothing.
	 */
	private void showInformationDialog(Information item) {
		Queue<Information> info = new LinkedList<Information>();
		info.offer(item);

		MyCustomDialog dialog = new MyCustomDialog(getActivity(), info,
				new CustomDialogCallback() {
			@Override
			public void openWeb(Intent intent) {
				startActivity(intent);
			}
			@Override
			public void finish(Object obj) {
			}
		},
		new ShowDialogCallback() {
			@Override
			public void showAlertDialog(int id, DialogInterface.OnClickListener listener) {
			}
			@Override
			public void showSpinner() {
			}
		});
		dialog.setOnDismissListener(this);
		dialog.show();
	}

	/**
	 * Called when a reload ends: clears isReload, which onResume checks, then runs the same
	 * refreshes as onResume.
	 */
	@Override
	public void onReloadComplite() {
		isReload = false;
		setPlayerData();
		setInformation();
	}

	/**
	 * First step of the re-download: runs a login operation whose callback keeps the LoginParent
	 * in result. A positive code moves on to setLoadResourceOperation, a negative one goes to
	 * restError, and zero ends the flow after the progress dialog closes.
	 */
	private void reloadResource() {
		RestOperation loginOp = new LoginOperation(getActivity().getApplicationContext(), new RestManagerCallback() {
			@Override
			public void finishDataLoadingWithObject(Object obj) {
				result = (LoginParent)obj;
			}
		});
		restManager.setOperation(loginOp);
		showProgressDialog(true);
		restManager.start(new RestCallback() {
			@Override
			public void complite(int resultCode) {
				dismissProgressDialog();
				if (resultCode > 0) {
					setLoadResourceOperation();
				} else if (resultCode < 0) {
					restError(resultCode);
				}
			}
		});
	}

	/**
	 * Queues one LoadResourceOperation per login item with version 12 or higher, passing this
	 * fragment as the progress callback. With item versions {11, 12, 15}, two operations are
	 * queued and the dialog total is 2. If the queue stays empty, no dialog is shown and the queue
	 * is not started.
	 */
	private void setLoadResourceOperation() {
		ArrayList<LoginItem> list = result.getValue();
		loadingDialog = new LoadResourceDialog(getActivity());
		// Search or back key cancels the download
		loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean ret = false;
				if (KeyEvent.KEYCODE_SEARCH == keyCode || KeyEvent.KEYCODE_BACK == keyCode) {
					RestManager.getInstance().cancel();
					ret = true;
				}
				return ret;
			} 
		});

		for (LoginItem item : list) {
			if (item.getVersion() >= 12) {
				TTGPUtility.DebugLog(TAG, "filename:" + item.getFilename());
				RestOperation op = new LoadResourceOperation(getActivity().getApplicationContext(), 
						new RestManagerCallback() {
					@Override
					public void finishDataLoadingWithObject(Object obj) {
					}
				}, this, item.getFilename());
				restManager.setOperation(op);	
			}
		}
		// Made non-cancelable so the back key cannot simply close the dialog; the key listener
		// cancels the RestManager instead and reports the key as handled.
		if (restManager.getQueueCount() >= 1) {
			loadingDialog.setTotalOperationCnt(restManager.getQueueCount());
			loadingDialog.setCancelable(false);
			loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean ret = false;
					if (KeyEvent.KEYCODE_SEARCH == keyCode || KeyEvent.KEYCODE_BACK == keyCode) {
						RestManager.getInstance().cancel();
						ret = true;
					}
					return ret;
				} 
			});
			loadingDialog.show();

			// The dialog closes when the queue ends, whatever the code; only a negative code is
			// reported as an error.
			restManager.start(new RestCallback() {
				@Override
				public void complite(int resultCode) {
					dismissLoadingDialog();
					if (resultCode < 0) {
						restError(resultCode);
					}
				}
			});	
		}
	}

	/**
	 * Checks for null and for isShowing, so it can be called whether or not the dialog was created
	 * or is still open.
	 */
	private void dismissLoadingDialog() {
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
	}

	/**
	 * Progress from the download operations goes straight to loadingDialog, which
	 * setLoadResourceOperation creates before queueing them.
	 */
	@Override
	public void loadDataInProgress(int progress) {
		loadingDialog.updateProgress(progress);
	}

	/**
	 * Sets the dialog's maximum as reported by the running operation.
	 */
	@Override
	public void setMaxProgress(int max) {
		loadingDialog.setMax(max);
	}

	/**
	 * Passes the operation's request to change the dialog's view on to loadingDialog.
	 */
	@Override
	public void switchView() {
		loadingDialog.switchView();
	}

}

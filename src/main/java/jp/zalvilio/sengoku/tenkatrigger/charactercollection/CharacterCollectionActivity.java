/*
 * Shows the player's character collection one crest page at a time and lets the player edit the
 * three sortie slots before submitting them. onResume loads the slot ids into tmpSortieItem from
 * BattleSortieManager or PlayerManager, then builds the header, the slot images and a
 * CharacterCollectionAdapter list for the page in tmpIndex. Pages change through the prev/next
 * buttons, horizontal swipes caught in dispatchTouchEvent, or the crest RadioGroup; the first two
 * also reach onCheckedChanged through RadioGroup.check, which keeps tmpIndex, tmpPrevIndex, the
 * header and the page buttons in step. Tapping a character or the list button opens another
 * activity, and its returned slots and crest page are read in onActivityResult before the next
 * onResume. Submit writes the slots back to the manager chosen by fromActivity.
 */
package jp.zalvilio.sengoku.tenkatrigger.charactercollection;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.ViewFlipper;

import com.sileria.android.SlidingTray;

import java.util.ArrayList;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.battlereport.model.EventLogManager;
import jp.zalvilio.sengoku.tenkatrigger.charactercollection.util.CharacterCollectionAdapter;
import jp.zalvilio.sengoku.tenkatrigger.charactercollection.util.CharacterCollectionUtil;
import jp.zalvilio.sengoku.tenkatrigger.charactercollection.util.CollectionSelectCallback;
import jp.zalvilio.sengoku.tenkatrigger.common.DeviceManager;
import jp.zalvilio.sengoku.tenkatrigger.common.MyActivityBase;
import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.constants.TextTable;
import jp.zalvilio.sengoku.tenkatrigger.data.CharacterItem;
import jp.zalvilio.sengoku.tenkatrigger.data.MasterItemManager;
import jp.zalvilio.sengoku.tenkatrigger.model.Player;
import jp.zalvilio.sengoku.tenkatrigger.model.PostSortie;
import jp.zalvilio.sengoku.tenkatrigger.online.util.BattleSortieManager;
import jp.zalvilio.sengoku.tenkatrigger.player.PlayerManager;
import jp.zalvilio.sengoku.tenkatrigger.tutorial.TutorialActivity;
import jp.zalvilio.sengoku.tenkatrigger.tutorial.TutorialUtil;
import jp.zalvilio.sengoku.tenkatrigger.user.UserInformationManager;
import jp.zalvilio.sengoku.tenkatrigger.user.UserItemManager;
import jp.zalvilio.sengoku.tenkatrigger.util.ImageCache;
import jp.zalvilio.sengoku.tenkatrigger.util.MyDeviceManager;
import jp.zalvilio.sengoku.tenkatrigger.widget.PixelAssignedTextView;

public class CharacterCollectionActivity extends MyActivityBase implements OnClickListener,
											 OnScrollListener, CollectionSelectCallback, OnCheckedChangeListener
{
	/**
	 * Tag passed to every TTGPUtility.DebugLog call in this class.
	 */
	private final static String TAG = "CHARACTER_COLLECTION_ACTIVITY";
	/**
	 * Crest index of the prisoner page, which is the lowest page: prev stops here, and
	 * setCrestStatus shows the prisoner header for it instead of crest counts.
	 */
	private final static int PRISONER = 10;

	/**
	 * Managed-dialog ids passed to showDialog by the three slot images; onCreateDialog and
	 * onPrepareDialog map them to slots 1, 2 and 3.
	 */
	private static final int FRONT_CHARA_FIRE_DIALOG_ID	= 24401;
	private static final int MID_CHARA_FIRE_DIALOG_ID	= 24402;
	private static final int BACK_CHARA_FIRE_DIALOG_ID	= 24403;
	/**
	 * One shared params object for whichever status view setCrestStatus adds to statusHeader.
	 */
	private static final LayoutParams LAYOUT_PARAMS_FF
			= new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

	/**
	 * Extras of the launching intent; onResume reads fromActivity from here, and fromActivity and
	 * countryId are forwarded to the detail and list activities.
	 */
	private Bundle extras;
	private final PlayerManager playerManager = PlayerManager.getInstance();
	private final UserItemManager userItemManager = UserItemManager.getInstance();
	private final EventLogManager logManager = EventLogManager.getInstance();
	private final BattleSortieManager battleSortieManager = BattleSortieManager.getInstance();
	/**
	 * The same instance is given to the CharacterCollectionAdapter constructor and again to
	 * changeSelectedCharacter after a slot is cleared; the dialogs, child intents and submit all
	 * read from it.
	 */
	private final PostSortie tmpSortieItem = new PostSortie(); 	// 出撃データのテンポラリ。画面上の更新。
	private final PostSortie postSortieItem = new PostSortie();		// 出撃データの実態。
	/**
	 * Selects the data source: 3000 routes loading and submitting through BattleSortieManager, and
	 * any other value routes them through PlayerManager.
	 */
	private int fromActivity;
	/**
	 * Set by onActivityResult and cleared only in onCreate; while it is true, onResume keeps the
	 * slot ids already in tmpSortieItem instead of reloading them from a manager.
	 */
	private boolean fromActivityResult;

	//ViewFlipper
	private ViewFlipper mViewFlipper;

	//ListView
	private ListView mListView;

	private ImageView arrowUp;
	private ImageView arrowDown;

	/**
	 * Written by onScroll and read by onArrowDownClick to choose the row it scrolls to.
	 */
	private int firstVisiblePosition;
	private MyDeviceManager mDevManager;

	private AnimationDrawable arrowDownAnim;

	private ImageButton prevBtn;
	private ImageButton nextBtn;

	private ImageButton leftListBtn;
	private ImageButton rightListBtn;
	private ImageButton scrollToTopBtn;
	private ImageButton scrollToBottomBtn;
	private Button submitBtn;
	private Button backBtn;
	private PixelAssignedTextView submitText;


	private ImageView characterImg_1;
	private ImageView characterImg_2;
	private ImageView characterImg_3;

	// 上部のステータス
	private LinearLayout crestSelectRadiobuttonLayout;
	private View crestSelectRadiobutton;
	private View crestSelectRadiobuttonSpecial;
	private LinearLayout nowBattleMark;
	private LinearLayout statusHeader;
	private View prisonerStatus;
	private View crestStatus;

	private PixelAssignedTextView allOwnCharaText;
	private PixelAssignedTextView allGameCharaText;	// ゲーム中の全武将数
	private PixelAssignedTextView crestOwnCharaText;
	private PixelAssignedTextView crestGameCharaText;
	private PixelAssignedTextView crestNameText;

	// 捕虜リスト所持用
	private PixelAssignedTextView prisonerCntText;
	private PixelAssignedTextView heartKeyCntText;

	// ボタンコントロール用
	private int tmpIndex = 19;						// 選択中のIndex
	/**
	 * Page shown before the latest change; compared with tmpIndex to detect a move across the
	 * 27/28 boundary between the two radio layouts.
	 */
	private int tmpPrevIndex = tmpIndex;
	/**
	 * First visible row and its pixel top, saved before opening the detail activity and restored
	 * in onResume.
	 */
	private int saveListTopPosition;
	private int saveListTopPositionY;
	/**
	 * Raw coordinates of the last ACTION_DOWN, used as the origin for measuring swipe distance.
	 */
	private float lastTouchX;
	private float lastTouchY;
	/**
	 * Armed when a touch starts inside the collection's vertical band; disarmed after one page
	 * turn or when the gesture ends.
	 */
	private boolean isSite = false;
	/**
	 * True only while setCollectionContent runs, so the radio callback it triggers plays no sound.
	 */
	private boolean isFirstDataSet;
	/**
	 * Cleared before programmatic checks and set at the end of onCheckedChanged, so only later
	 * changes made by the user play the button sound.
	 */
	private boolean isRadioBtnClicked;
	/**
	 * True while changeCrestPage drives the radio group; it tells onCheckedChanged to keep
	 * tmpPrevIndex and to leave the list reload to the caller.
	 */
	private boolean isFling;
	/**
	 * Keeps the prisoner tray from appearing more than once per activity instance.
	 */
	private boolean isShowedPrisonerInfo;
	private RadioGroup crestRadioGroup;
	/**
	 * Prisoner groups loaded by CharacterCollectionUtil.getPrisonerArray on each resume and passed
	 * to the adapter.
	 */
	private ArrayList<ArrayList<CharacterItem>> prisoners = new ArrayList<ArrayList<CharacterItem>>();

	/**
	 * Images for the next button; mOtherArrow is shown on page 27, the last page before the
	 * special crests, and mDefArrow on other pages below 32.
	 */
	private Drawable mDefArrow;
	private Drawable mOtherArrow;

	private SlidingTray prisonerInfo;
	/**
	 * Null until the first setCollectionContent; until then onCheckedChanged ignores every event.
	 */
	private CharacterCollectionAdapter collectionAdapter;

	/**
	 * Inflates the layout, wires listeners and sizes controls. No collection data is loaded here;
	 * that happens in onResume, so it also runs after returning from the child activities.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		fromActivityResult = false;
		setContentView(R.layout.character_collection);

		extras = getIntent().getExtras();

		if (mDevManager == null) {
			mDevManager = MyDeviceManager.getInstance(getApplicationContext());
		}
		//レイアウトを読み込む
		LayoutInflater inflater = getLayoutInflater();
		crestSelectRadiobuttonLayout = (LinearLayout)findViewById(R.id.crest_select_radiobutton);
		// Both radio layouts are inflated once and swapped inside crestSelectRadiobuttonLayout by
		// setCrestSelectRadioButton; only the normal one is attached now.
		crestSelectRadiobutton = inflater.inflate(R.layout.crest_select_radiobutton, null);
		crestSelectRadiobuttonSpecial = inflater.inflate(R.layout.crest_select_radiobutton_special, null);
		crestSelectRadiobuttonLayout.addView(crestSelectRadiobutton);
		crestSelectRadiobuttonLayout.setGravity(Gravity.CENTER);
		ViewGroup.LayoutParams params;
		// The params are changed after addView because a view inflated with a null root gets its
		// layout params from the parent it is added to.
		params = crestSelectRadiobutton.getLayoutParams();
		params.width = LayoutParams.FILL_PARENT;
		params.height = LayoutParams.FILL_PARENT;

		nowBattleMark = (LinearLayout)findViewById(R.id.now_battle_mark);

		characterImg_1 = (ImageView)findViewById(R.id.collection_img_1);
		characterImg_1.setOnClickListener(this);
		characterImg_2 = (ImageView)findViewById(R.id.collection_img_2);
		characterImg_2.setOnClickListener(this);
		characterImg_3 = (ImageView)findViewById(R.id.collection_img_3);
		characterImg_3.setOnClickListener(this);

		arrowUp = (ImageView)findViewById(R.id.arrow_up);
		arrowDown = (ImageView)findViewById(R.id.arrow_down);
		// 下矢印のアニメーションをセット
		arrowDown.setBackgroundResource(R.drawable.arrow_down);
		// The background is set first so getBackground returns the animation drawable that
		// onScroll later starts.
		arrowDownAnim = (AnimationDrawable) arrowDown.getBackground();

		leftListBtn = (ImageButton) findViewById(R.id.change_btn_left);
		leftListBtn.setOnClickListener(this);
		rightListBtn = (ImageButton) findViewById(R.id.change_btn_right);
		rightListBtn.setOnClickListener(this);

		statusHeader = (LinearLayout) findViewById(R.id.status_header);

		crestStatus = inflater.inflate(R.layout.character_collection_status_player, null);
		allOwnCharaText = (PixelAssignedTextView) crestStatus.findViewById(R.id.all_own_character);
		allGameCharaText = (PixelAssignedTextView) crestStatus.findViewById(R.id.all_game_character);
		crestOwnCharaText = (PixelAssignedTextView) crestStatus.findViewById(R.id.crest_own_character);
		crestGameCharaText = (PixelAssignedTextView) crestStatus.findViewById(R.id.crest_all_character);
		crestNameText = (PixelAssignedTextView) crestStatus.findViewById(R.id.crest_name);

		prisonerStatus = inflater.inflate(R.layout.character_collection_status_prisoner, null);
		prisonerCntText = (PixelAssignedTextView) prisonerStatus.findViewById(R.id.num_prisoner);
		heartKeyCntText = (PixelAssignedTextView) prisonerStatus.findViewById(R.id.num_item);

		//FlipperView
		mViewFlipper = (ViewFlipper)findViewById(R.id.grid_view_flipper);

		mListView = (ListView) findViewById(R.id.list_center);
		mListView.setOnScrollListener(this);
		mListView.setScrollingCacheEnabled(false);

		// The list has no rows yet, so this stores position 0 and offset 0 for the first restore
		// in onResume.
		saveCollectionViewPosition();

		//ButtonSet
		prevBtn = (ImageButton)findViewById(R.id.btnPrev);
		prevBtn.setOnClickListener(this);
		nextBtn = (ImageButton)findViewById(R.id.btnNext);
		nextBtn.setOnClickListener(this);

		Resources res = getResources();
		mOtherArrow = res.getDrawable(R.drawable.ic_page_r_2);
		mDefArrow = res.getDrawable(R.drawable.ic_page_r);

		// The scroll buttons are scaled from a 40 by 52 base; with scale 1.5 they become 60 by 78.
		float scale = DeviceManager.getDisplayScale();

		int scrollBtnW = Math.round(40 * scale);
		int scrollBtnH = Math.round(52 * scale);

		scrollToTopBtn = (ImageButton)findViewById(R.id.btnScrollToTop);
		scrollToTopBtn.setOnClickListener(this);
		scrollToTopBtn.getLayoutParams().width = scrollBtnW;
		scrollToTopBtn.getLayoutParams().height = scrollBtnH;

		scrollToTopBtn.setBackgroundResource(R.drawable.arrow_scroll_to_top);
		// Starts hidden because the list opens at its first row; onScroll shows it once that row
		// scrolls away.
		scrollToTopBtn.setVisibility(View.INVISIBLE);
		AnimationDrawable scrollToTopAnim = (AnimationDrawable) scrollToTopBtn.getBackground();
		scrollToTopAnim.start();

		scrollToBottomBtn = (ImageButton)findViewById(R.id.btnScrollToBottom);
		scrollToBottomBtn.setOnClickListener(this);
		scrollToBottomBtn.getLayoutParams().width = scrollBtnW;
		scrollToBottomBtn.getLayoutParams().height = scrollBtnH;
		scrollToBottomBtn.setBackgroundResource(R.drawable.arrow_scroll_to_bottom);
		AnimationDrawable scrollToBottomAnim = (AnimationDrawable) scrollToBottomBtn.getBackground();
		scrollToBottomAnim.start();


		submitBtn = (Button)findViewById(R.id.submit);
		submitBtn.setOnClickListener(this);
		submitText = (PixelAssignedTextView)findViewById(R.id.submit_text);
		backBtn = (Button)findViewById(R.id.back);
		backBtn.setOnClickListener(this);

		//RadioButtonSet
		crestRadioGroup = (RadioGroup)findViewById(R.id.crest_radio_group);
		crestRadioGroup.setOnCheckedChangeListener(this);
	}

	/**
	 * Any returned result sets fromActivityResult, whatever the request code. On RESULT_OK the
	 * child's edited slots, source and crest page replace the current ones, so onResume then shows
	 * them; the keys match those put by toCharacterDetail and onListButtonClick.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		fromActivityResult = true;
		if (resultCode == RESULT_OK) {
			Bundle extras = data.getExtras();
			tmpSortieItem.setCharacter_1(extras.getInt("chara_1"));
			tmpSortieItem.setCharacter_2(extras.getInt("chara_2"));
			tmpSortieItem.setCharacter_3(extras.getInt("chara_3"));
			fromActivity = extras.getInt("fromActivity");
			tmpIndex = extras.getInt("crestId");
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		TTGPUtility.DebugLog(TAG, "onResume");
		// Computed from tmpSortieItem as it stands before this resume reloads the slots.
		boolean isGunshiSelected = CharacterCollectionUtil.isGunshiSelected(tmpSortieItem);
		playerManager.setGunshiSelected(isGunshiSelected);

		// When fromActivityResult is true, neither branch below runs and the array keeps its zero
		// values, which postSortieItem then receives.
		int[] characterIds = new int[4]; // 0 は使わない
		fromActivity = extras.getInt("fromActivity");
		if ( !fromActivityResult ) {
			switch (fromActivity) {
			case 3000:
				characterIds = battleSortieManager.getSelectedCharacterIds();
				tmpSortieItem.setCharacter_1(characterIds[1]);
				tmpSortieItem.setCharacter_2(characterIds[2]);
				tmpSortieItem.setCharacter_3(characterIds[3]);
				break;
			default:
				// Ids stored by an earlier submit through onSubmitClick take precedence over the
				// originally selected ones.
				if (playerManager.isCharacterChanged()) {
					characterIds = playerManager.getChangedCharacterIds();
				} else {
					characterIds = playerManager.getSelectedCharacterIds();
				}

				tmpSortieItem.setCharacter_1(characterIds[1]);
				tmpSortieItem.setCharacter_2(characterIds[2]);
				tmpSortieItem.setCharacter_3(characterIds[3]);

				// Both receive nowBattle: during a battle, submit, the list buttons and the slot
				// images are disabled and the battle mark is shown.
				setSubmitBtnStatus(logManager.nowBattle());
				setStatusAreaEnabled(logManager.nowBattle());

				break;
			}
		}

		postSortieItem.setCharacter_1(characterIds[1]);
		postSortieItem.setCharacter_2(characterIds[2]);
		postSortieItem.setCharacter_3(characterIds[3]);

		// Reloaded on every resume so the adapter and the prisoner header see the current
		// prisoners.
		prisoners = CharacterCollectionUtil.getPrisonerArray(getApplicationContext());
		//上部タイトルを設定
		setCrestStatus(tmpIndex);
		// コレクションの内容を読み込む
		setCollectionContent(tmpIndex);

		restoreCollectionViewPosition();

		// Runs last so any tutorial activity opens over a fully built page.
		setTutorial();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Same flag as in onResume, now computed from the slots as edited on this screen.
		boolean isGunshiSelected = CharacterCollectionUtil.isGunshiSelected(tmpSortieItem);
		playerManager.setGunshiSelected(isGunshiSelected);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy()
	{
		// The view fields are nulled below; the delayed prisoner-tray runnable reads prisonerInfo,
		// so after this it finds null and does nothing.
		mDevManager.release();
		mDevManager = null;
		super.onDestroy();
		allOwnCharaText =null;
		allGameCharaText =null;
		crestOwnCharaText =null;
		crestGameCharaText =null;
		crestNameText =null;
		prisonerCntText =null;
		heartKeyCntText =null;
		arrowUp =null;
		arrowDown =null;
		arrowDownAnim =null;
		prevBtn =null;
		nextBtn =null;
		scrollToTopBtn =null;
		scrollToBottomBtn =null;
		leftListBtn =null;
		rightListBtn =null;
		submitBtn =null;
		submitText =null;
		backBtn =null;
		characterImg_1 =null;
		characterImg_2 =null;
		characterImg_3 =null;
		crestSelectRadiobuttonLayout =null;
		crestSelectRadiobutton =null;
		crestSelectRadiobuttonSpecial =null;
		nowBattleMark =null;
		statusHeader =null;
		prisonerStatus =null;
		crestStatus =null;
		mViewFlipper =null;
		mListView =null;
		prisonerInfo =null;
		crestRadioGroup =null;
		collectionAdapter =null;
		extras =null;
		mOtherArrow =null;
		mDefArrow =null;

		if (prisoners != null) {
			prisoners.clear();
			prisoners = null;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
        // isDialogOpen is set on every call, including ids this class does not handle.
        isDialogOpen = true;
		// The base class gets the first chance; only ids it leaves null fall through to the three
		// slot dialogs.
		Dialog d = super.onCreateDialog(id);
		if (d == null) {
			switch(id) {
			case FRONT_CHARA_FIRE_DIALOG_ID:
				d = createFireDialog(id);
				break;
			case MID_CHARA_FIRE_DIALOG_ID:
				d = createFireDialog(id);
				break;
			case BACK_CHARA_FIRE_DIALOG_ID:
				d = createFireDialog(id);
				break;
			default:
				d = null;
				break;
			}
		}
		return d;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		super.onPrepareDialog(id, dialog);
		// Managed dialogs are built once per id, so the message is rebuilt on every show to name
		// whichever character is in that slot now.
		switch(id) {
		case FRONT_CHARA_FIRE_DIALOG_ID:
			((AlertDialog) dialog).setMessage(createMessage(tmpSortieItem.getCharacter_1()));
			break;
		case MID_CHARA_FIRE_DIALOG_ID:
			((AlertDialog) dialog).setMessage(createMessage(tmpSortieItem.getCharacter_2()));
			break;
		case BACK_CHARA_FIRE_DIALOG_ID:
			((AlertDialog) dialog).setMessage(createMessage(tmpSortieItem.getCharacter_3()));
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the confirmation dialog for one slot. The positive button empties the slot by writing
	 * 0 and redraws through refleshView; the negative button only dismisses. It is not cancelable,
	 * so one of the two buttons must be chosen.
	 */
	private Dialog createFireDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_info)
			.setCancelable(false)
			.setTitle("\u6b66\u5c06\u3053\u308c\u304f\u3057\u3087\u3093");
		String message = null;
		switch(id) {
		case FRONT_CHARA_FIRE_DIALOG_ID:
			message = createMessage(tmpSortieItem.getCharacter_1());
			builder.setPositiveButton("\u306f\u305a\u3059",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							tmpSortieItem.setCharacter_1(0);
							refleshView();
						}
					});
			break;
		case MID_CHARA_FIRE_DIALOG_ID:
			message = createMessage(tmpSortieItem.getCharacter_2());
			builder.setPositiveButton("\u306f\u305a\u3059",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							tmpSortieItem.setCharacter_2(0);
							refleshView();
						}
					});
			break;
		case BACK_CHARA_FIRE_DIALOG_ID:
			message = createMessage(tmpSortieItem.getCharacter_3());
			builder.setPositiveButton("\u306f\u305a\u3059",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							tmpSortieItem.setCharacter_3(0);
							refleshView();
						}
					});
			break;
		default:
			break;
		}
		builder.setMessage(message)
		.setNegativeButton("\u3084\u3063\u3071\u3084\u3081\u305f",
			null);
		AlertDialog d = builder.create();
		// The activity itself is registered as the dismiss listener.
		d.setOnDismissListener(this);
		return d;
	}


	/**
	 * Combines the master record's name with the player's level for the id, for example the name
	 * followed by "(Lv.5)" and then the fixed suffix text.
	 */
	private String createMessage(int characterId) {
		Context context = getApplicationContext();
		CharacterItem item = MasterItemManager.getCharacter(context, characterId);
		// The id must be in the player's character map. Dialogs open only from enabled slots, and
		// setDisplayedCharacter enables a slot only when its id is above 0.
		int level = playerManager.getCharacterMap().get(characterId).getLevel();
		return item.getName() + "(Lv." + level
				+ ")\u3092\u51fa\u6483\u6b66\u5c06\u304b\u3089\u5916\u3057\u307e\u3059\u304b\uff1f";
	}



	/**
	 * Redraws all three slot images and passes the updated selection to the adapter; called after
	 * a dialog clears a slot.
	 */
	private void refleshView() {
		TTGPUtility.DebugLog(TAG, "refleshView");
		for (int i = 1; i < 4; i++) {
			setDisplayedCharacter(i);
		}
		collectionAdapter.changeSelectedCharacter(tmpSortieItem);
	}

	/*
	 * 出陣のためのセット画面から発生した場合の画面下部の[送信ボタン]の有効・無効化
	 */
	protected void setSubmitBtnStatus(boolean tof) {
		// true means a battle is in progress, which disables both the submit button and its label.
		if (tof) {
			submitBtn.setEnabled(false);
			submitText.setEnabled(false);
		} else {
			submitBtn.setEnabled(true);
			submitText.setEnabled(true);
		}
	}

	// ===============================================================
	// 武将コレクションの実体
	// ===============================================================

	private void setCollectionContent(int crestId) {
		// Keeps the radio callback triggered by radioButtonCheckChange below from playing a sound.
		isFirstDataSet = true;

		for (int i = 1; i < 4; i++) {
			setDisplayedCharacter(i);
		}
		showPrisonerInfo();

		// A fresh adapter is built on every resume for the page in tmpIndex, with the current
		// prisoners and slots.
		collectionAdapter = new CharacterCollectionAdapter(getApplicationContext(), prisoners, tmpIndex, tmpSortieItem, this);
		mListView.setAdapter(collectionAdapter);
		isFling = false;
		// The adapter already exists here, so the resulting onCheckedChanged call updates the
		// header and the page buttons for tmpIndex.
		radioButtonCheckChange(tmpIndex);
		TTGPUtility.DebugLog(TAG, "setCollectionContent");
		isFirstDataSet = false;
	}


	private void radioButtonCheckChange(int index)
	{
		// 上部のラジオボタンをセット
		Log.i("radioButtonCheckChange", "changed");
		// Cleared so the onCheckedChanged call caused by check plays no sound; RadioGroup calls
		// its listener only when the checked id actually changes.
		isRadioBtnClicked = false;
		int radioId = CharacterCollectionUtil.crestIdToRadioId(index);
		crestRadioGroup.check(radioId);
	}

	/**
	 * Saves the scroll position first so returning lands on the same row, then opens the detail
	 * for characterId with the current slots. The request code is fromActivity, and the result
	 * comes back through onActivityResult.
	 */
	private void toCharacterDetail(int crestId, int characterId) {
		saveCollectionViewPosition();

		Intent i = new Intent();
		i.putExtra("crestId", crestId);
		i.putExtra("chara_1", tmpSortieItem.getCharacter_1());
		i.putExtra("chara_2", tmpSortieItem.getCharacter_2());
		i.putExtra("chara_3", tmpSortieItem.getCharacter_3());
		i.putExtra("countryId", extras.getInt("countryId"));
		i.putExtra("fromActivity", extras.getInt("fromActivity"));
		i.putExtra("characterId", characterId);
		// REORDER_TO_FRONT brings an existing instance of the target activity forward instead of
		// stacking a new one.
		i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		i.setClass(getApplicationContext(), CharacterDetailActivity.class);
		startActivityForResult(i, fromActivity);
	}




	/**
	 * Loads page index into the existing adapter and redraws; does nothing before the adapter
	 * exists.
	 */
	private void setCollectionGrid(int index) {
		if (collectionAdapter != null) {
			collectionAdapter.changeData(index);
			collectionAdapter.notifyDataSetChanged();
			mListView.invalidate();
		}
	}


	private void clearCollectionGrid() {
		// Removes the old page's row views without a layout pass, before the adapter data changes.
		mListView.removeAllViewsInLayout();
		mListView.invalidate();
	}

	// 戦闘中はキーボタンを無効
	protected void setStatusAreaEnabled(boolean tof) {
		// During battle the list buttons and slot images are disabled and the battle mark is
		// shown; otherwise the reverse. Later setDisplayedCharacter calls can change the enabled
		// state of single slots based on their content.
		boolean enabled;
		if (tof) {
			enabled = false;
			nowBattleMark.setVisibility(View.VISIBLE);
		} else {
			enabled = true;
			nowBattleMark.setVisibility(View.INVISIBLE);
		}
		nowBattleMark.setSelected(tof);
		leftListBtn.setEnabled(enabled);
		rightListBtn.setEnabled(enabled);
		characterImg_1.setEnabled(enabled);
		characterImg_2.setEnabled(enabled);
		characterImg_3.setEnabled(enabled);
	}

	// ===============================================================
	// 上部のユーザ情報
	// ===============================================================

	/*
	 * 出撃武将の画像をセット
	 */
	private void setDisplayedCharacter(int sectionId) {
		// Handles slots 1 to 3; any other value does nothing. A filled slot gets its small image
		// and is enabled unless a battle is running, when it keeps its current state. An empty
		// slot (id 0 or below) gets its frame image and is disabled, so no remove dialog can open
		// for it.
		int cId = 0;

		switch (sectionId) {
		case 1: cId = tmpSortieItem.getCharacter_1(); break;
		case 2: cId = tmpSortieItem.getCharacter_2(); break;
		case 3: cId = tmpSortieItem.getCharacter_3(); break;
		default: break;
		}

		if (cId > 0) {
			Context context = getApplicationContext();
			switch (sectionId) {
			case 1:
				CharacterCollectionUtil.setCharacterSmallImage(context, characterImg_1, cId);
				if (!logManager.nowBattle()) {
					characterImg_1.setEnabled(true);
				}
				break;
			case 2:
				CharacterCollectionUtil.setCharacterSmallImage(context, characterImg_2, cId);
				if (!logManager.nowBattle()) {
					characterImg_2.setEnabled(true);
				}
				break;
			case 3:
				CharacterCollectionUtil.setCharacterSmallImage(context, characterImg_3, cId);
				if (!logManager.nowBattle()) {
					characterImg_3.setEnabled(true);
				}
				break;
			default: break;
			}
		} else {
			Resources res = getResources();
			switch (sectionId) {
			case 1:
				characterImg_1.setImageBitmap(ImageCache.getBitmap(res, R.drawable.bg_fr01));
				characterImg_1.setEnabled(false);
				break;
			case 2:
				characterImg_2.setImageBitmap(ImageCache.getBitmap(res, R.drawable.bg_fr02));
				characterImg_2.setEnabled(false);
				break;
			case 3:
				characterImg_3.setImageBitmap(ImageCache.getBitmap(res, R.drawable.bg_fr03));
				characterImg_3.setEnabled(false);
				break;
			default: break;
			}
		}
	}

	private void setCrestStatus(int crestId) {
		// Clearing first means switching pages replaces the status view instead of adding a second
		// one.
		statusHeader.removeAllViews();
		switch(crestId) {
		case PRISONER:
			setPrisonerText();
			statusHeader.addView(prisonerStatus, LAYOUT_PARAMS_FF);
			break;
		default:
			setCrestText(crestId);
			statusHeader.addView(crestStatus, LAYOUT_PARAMS_FF);
			break;
		}
	}

	private void setCrestText(int crestId) {

		Context context = getApplicationContext();
		int ownCharaCnt = playerManager.getCharacterArray(context).size();
		int allCharaCnt = MasterItemManager.getAllCharacterNum(context);
		// 家紋保有数の取得
		int crestOwnCharaCnt;
		// A familyId above 0 switches both per-crest counts to the family-based Special counters;
		// otherwise both are counted by crestId.
		int familyId = CharacterCollectionUtil.getFamilyId(crestId);
		if (familyId > 0) {
			crestOwnCharaCnt = CharacterCollectionUtil.getCrestCharaCntSpecial(getApplicationContext(), familyId);
		} else {
			crestOwnCharaCnt = CharacterCollectionUtil.getCrestCharaCnt(getApplicationContext(), crestId);
		}
		// 家紋内の全武将数の取得
		int i;
		if (familyId > 0) {
			i = CharacterCollectionUtil.getCrestAllCharaCntSpecial(context, familyId);
		} else {
			i = CharacterCollectionUtil.getCrestAllCharaCnt(getApplicationContext(), crestId);
		}
		// Crest names are indexed from the first page after the prisoner page; for example, crest
		// 11 gives name index 1.
		int nameId = crestId - 10;

		allOwnCharaText.setText(Integer.toString(ownCharaCnt));
		allGameCharaText.setText(Integer.toString(allCharaCnt));
		crestOwnCharaText.setText(Integer.toString(crestOwnCharaCnt));
		crestGameCharaText.setText(Integer.toString(i));
		crestNameText.setText(TextTable.getCollectionCrestName(nameId));
	}

	private void setPrisonerText() {
		Context context = getApplicationContext();
		int prisonerCnt = playerManager.getPrisonerArray(context).size();
		String prisonerCntStr = getString(R.string.prisoner_cnt, prisonerCnt);
		prisonerCntText.setText(prisonerCntStr);

		// The heart key count is shown on the prisoner header next to the prisoner count.
		int heartkeyCnt = userItemManager.getHeartKey();
		String heartkeyCntStr = getString(R.string.heartkey_cnt, heartkeyCnt);
		heartKeyCntText.setText(heartkeyCntStr);
	}

	/**
	 * Builds a sliding tray with the prisoner count only when at least one prisoner exists. It
	 * closes when tapped or after 3000 ms; the delayed runnable checks isShown so a tray already
	 * closed by a tap is not closed again, and both paths empty the container.
	 */
	private void showPrisonerInfo() {
		if (!isShowedPrisonerInfo) {
			Context context = getApplicationContext();
			int prisonerCnt = playerManager.getPrisonerArray(context).size();
			if (prisonerCnt >= 1) {
				Resources res = getResources();
				LinearLayout handle = new LinearLayout(context);
				PixelAssignedTextView content = new PixelAssignedTextView(context);
				content.setGravity(Gravity.CENTER);
				content.setTextColor(0xFFFFFFFF);
				content.setBackgroundResource(R.drawable.fr_info_bg02);
				content.setText(getString(R.string.prisoner_cnt, prisonerCnt));

				float fontSize = res.getDimension(R.dimen.large);
				// getDimension returns pixels and setTextSize(float) takes scaled units, so
				// dividing by the density converts back: 36 px at density 2.0 gives 18.
				content.setTextSize(fontSize / mDisplayDensity);
				prisonerInfo = new SlidingTray(this, handle, content, 3);

				prisonerInfo.setVisibility(View.VISIBLE);
				final LinearLayout info = (LinearLayout) findViewById(R.id.prisoner_info);
				info.addView(prisonerInfo, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				prisonerInfo.animateOpen();	// 指定時間開いたらCloseする
				prisonerInfo.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						final SlidingTray tray = prisonerInfo;
						if (tray != null) {
							tray.animateClose();
							tray.setVisibility(View.GONE);
							info.removeAllViews();
						}
					}
				});
				prisonerInfo.postDelayed(new Runnable() {
					@Override
					public void run() {
						final SlidingTray tray = prisonerInfo;
						if (tray != null && tray.isShown()) {
							tray.animateClose();
							tray.setVisibility(View.GONE);
							info.removeAllViews();
						}
					}
				}, 3000);

				isShowedPrisonerInfo = true;
			}
		}
	}


	// ===============================================================
	// リスナー
	// ===============================================================
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Calls super first so child views still receive the event, and returns false in every
		// case. A horizontal move beyond 20% of the content width turns the page: leftward means
		// next, rightward means previous. For example, width 720 gives a threshold of 144, and
		// moving from x 500 to 340 makes velocityX 160, which turns to the next page.
		super.dispatchTouchEvent(ev);

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			float top = mDevManager.getCollectionTop();
			float bottom = mDevManager.getCollectionBottom();

			lastTouchX = ev.getRawX();
			lastTouchY = ev.getRawY();

			// Only a touch strictly between the collection's top and bottom arms swiping.
			if (top < lastTouchY && lastTouchY < bottom) {
				isSite = true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (isSite) {
				final float FLONG_RANGE = DeviceManager.getContentWidth() * 0.2f;	//移動した範囲がスクリーンの割合外の場合はフリックとする
				float velocityX = lastTouchX - ev.getRawX();
				if (FLONG_RANGE < velocityX) {
					// Disarmed before turning so one gesture turns at most one page.
					isSite = false;
					onNextButtonClick();
				} else if ( velocityX < -FLONG_RANGE ) {
					isSite = false;
					onPrevButtonClick();
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
		case MotionEvent.ACTION_UP:
			isSite = false;
			break;
		default:
			break;
		}

		return false;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		firstVisiblePosition = visibleItemCount;

		// The list is at its end when the last visible row is the last item, for example 20 items
		// with the first at 15 and 5 visible; the down arrow and bottom button are then hidden.
		if(totalItemCount == firstVisibleItem + visibleItemCount) {
			arrowDown.setVisibility(View.INVISIBLE);
			if (scrollToBottomBtn != null) {
				scrollToBottomBtn.setVisibility(View.INVISIBLE);
			}
		} else {
			// Acts only on the change from hidden, so the animation is not restarted on every
			// scroll callback.
			if (arrowDown.getVisibility() == View.INVISIBLE) {
				arrowDown.setVisibility(View.VISIBLE);
				if (scrollToBottomBtn != null) {
					scrollToBottomBtn.setVisibility(View.VISIBLE);
				}
				//下矢印のアニメーションをスタートさせる
				if (!arrowDownAnim.isRunning()){
					arrowDownAnim.start();
				}
			}
		}

		// At the first row the up arrow and top button are hidden; they reappear only when
		// changing from hidden.
		if(firstVisibleItem == 0) {
			arrowUp.setVisibility(View.INVISIBLE);

			if (scrollToTopBtn != null) {
				scrollToTopBtn.setVisibility(View.INVISIBLE);
			}
		} else {
			if (arrowUp.getVisibility() == View.INVISIBLE) {
				arrowUp.setVisibility(View.VISIBLE);

				if (scrollToTopBtn != null) {
					scrollToTopBtn.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onClick(View view)
	{
		// Prev and next skip the canClick gate so page turns always respond; every other control
		// waits for canClick.
		if(canClick() || view.getId() == R.id.btnPrev || view.getId() == R.id.btnNext) {
			playButtonSe();

			switch (view.getId()) {
			case R.id.arrow_up:
				onArrowUpClick();
				break;
			case R.id.arrow_down:
				onArrowDownClick();
				break;
			case R.id.change_btn_left:
				onListButtonClick();
				break;
			case R.id.change_btn_right:
				onListButtonClick();
				break;
			case R.id.btnPrev:
				onPrevButtonClick();
				break;
			case R.id.btnNext:
				onNextButtonClick();
				break;
			case R.id.btnScrollToTop:
				mListView.setSelection(0);
				break;
			case R.id.btnScrollToBottom:
				// Jumps to the last row by its adapter position, count minus one.
				int colCnt = mListView.getCount();
				mListView.setSelection(colCnt - 1);
				break;
			case R.id.submit:
				onSubmitClick();
				break;
			case R.id.back:
				onBackClick();
				break;
			case R.id.collection_img_1:
				showDialog(FRONT_CHARA_FIRE_DIALOG_ID);
				break;
			case R.id.collection_img_2:
				showDialog(MID_CHARA_FIRE_DIALOG_ID);
				break;
			case R.id.collection_img_3:
				showDialog(BACK_CHARA_FIRE_DIALOG_ID);
				break;
			default:
				break;
			}
		}
	}

	private void onArrowUpClick() {
		TTGPUtility.DebugLog(TAG, "onClick : R.id.arrow_up");
	}

	private void onArrowDownClick() {
		TTGPUtility.DebugLog(TAG, "onClick : R.id.arrow_down");
		if(0 < firstVisiblePosition) {
			int pos = firstVisiblePosition - 1;
			mListView.setSelection(pos);
		}
	}
	/**
	 * Opens the list-style collection with the same extras as the detail screen, minus
	 * characterId; its result returns through onActivityResult.
	 */
	private void onListButtonClick() {
		Intent i = new Intent();
		i.putExtra("crestId", tmpIndex);
		i.putExtra("chara_1", tmpSortieItem.getCharacter_1());
		i.putExtra("chara_2", tmpSortieItem.getCharacter_2());
		i.putExtra("chara_3", tmpSortieItem.getCharacter_3());
		i.putExtra("countryId", extras.getInt("countryId"));
		i.putExtra("fromActivity", extras.getInt("fromActivity"));
		i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		i.setClass(getApplicationContext(), CharacterListCollectionActivity.class);
		startActivityForResult(i, fromActivity);
	}
	private void onBackClick() {
		finish();
	}

	/**
	 * Writes the edited slots to the manager chosen by fromActivity and raises its changed flag.
	 * The default branch is what onResume later reads back through getChangedCharacterIds. The
	 * result is RESULT_OK with an empty intent.
	 */
	private void onSubmitClick() {
		Intent data = new Intent();
		switch (fromActivity) {
		case 3000:
			TTGPUtility.DebugLog(TAG, "characterChage");
			battleSortieManager.setChangedCharacterIds(tmpSortieItem.getCharacter_1()
												, tmpSortieItem.getCharacter_2()
												, tmpSortieItem.getCharacter_3());
			battleSortieManager.setCharacterChanged(true);
			break;
		default:
			playerManager.setChangedCharacterIds(tmpSortieItem.getCharacter_1()
												, tmpSortieItem.getCharacter_2()
												, tmpSortieItem.getCharacter_3());
			playerManager.setCharacterChanged(true);
			break;
		}
		setResult(RESULT_OK, data);
		finish();
	}

	private void onPrevButtonClick() {

		// Stops at PRISONER, the first page; the flipper moves one step with the index.
		if(PRISONER < tmpIndex) {
			tmpPrevIndex = tmpIndex;
			tmpIndex--;
			mViewFlipper.showPrevious();
			changeCrestPage();
		}
	}

	private void onNextButtonClick() {
		// 32 is the last page.
		if(tmpIndex < 32) {
			tmpPrevIndex = tmpIndex;
			tmpIndex++;
			mViewFlipper.showNext();
			changeCrestPage();
		}
	}

	//家紋選択ラジオボタン設定
	private void setCrestSelectRadioButton(boolean isSpecial) {
		// Swaps in the normal or special radio layout, rebinds this listener and checks the radio
		// for tmpIndex on the new group, which runs onCheckedChanged again.
		crestRadioGroup = null;
		crestSelectRadiobuttonLayout.removeAllViews();
		if (isSpecial) {
			crestSelectRadiobuttonLayout.addView(crestSelectRadiobuttonSpecial);
			crestRadioGroup = (RadioGroup)findViewById(R.id.crest_radio_group_special);
		} else {
			crestSelectRadiobuttonLayout.addView(crestSelectRadiobutton);
			crestRadioGroup = (RadioGroup)findViewById(R.id.crest_radio_group);
		}

		crestRadioGroup.setOnCheckedChangeListener(this);
		int radioId = CharacterCollectionUtil.crestIdToRadioId(tmpIndex);
		crestRadioGroup.check(radioId);
	}


	/**
	 * Clears the old rows, then moves the radio selection while isFling is set, so
	 * onCheckedChanged updates the header and buttons but neither overwrites tmpPrevIndex nor
	 * reloads. It swaps the radio layout when crossing 27/28 (27 to 28 switches to special, 28 to
	 * 27 switches back), then loads the page into the adapter itself.
	 */
	private final void changeCrestPage() {
    	if(mListView.getChildCount() != 0){
    		clearCollectionGrid();
    	}
    	isFling = true;
    	radioButtonCheckChange(tmpIndex);

		if (tmpPrevIndex <= 27 && tmpIndex > 27 ||
				tmpPrevIndex > 27 && tmpIndex <= 27) {
			setCrestSelectRadioButton(tmpIndex > 27);
		}
    	setCollectionGrid(tmpIndex);
    	isFling = false;
	}


	// ===============================================================
	// インターフェース
	// ===============================================================

	/*
	 * グリッド内の武将選択
	 */
	@Override
	public void characterSelect(int characterId) {
		// Adapter callback for a tapped character; opens its detail on the current crest page.
		toCharacterDetail(tmpIndex, characterId);
	}

	/*
	 * 上部RadioGroup選択変更
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		//アダプター（グリッド）が初期化されてない時点でラジオボタンを押しても何もしない
		TTGPUtility.DebugLog(TAG, "onCheckedChange");
		// For a user tap isFling is false, so the previous page is recorded here; after prev/next
		// it was already recorded.
		if (collectionAdapter != null) {
			if (!isFling) {
				tmpPrevIndex = tmpIndex;
			}
			tmpIndex = CharacterCollectionUtil.radioIdToCrestId(checkedId);
			setCrestStatus(tmpIndex);

			// Zeroing the saved position means a later restore starts the new page at its top.
			resetCollectionViewPosition();
			scrollToTopBtn.setVisibility(View.INVISIBLE);
			scrollToBottomBtn.setVisibility(View.VISIBLE);

			nextBtn.setVisibility(View.VISIBLE);

			// Next is hidden on page 32, shows the alternative image on page 27 and the default
			// image otherwise; prev is hidden only on the prisoner page.
			if(tmpIndex == 32) {
				nextBtn.setVisibility(View.INVISIBLE);
			} else if(tmpIndex == 27) {
				nextBtn.setImageDrawable(mOtherArrow);
			} else {
				nextBtn.setImageDrawable(mDefArrow);
			}

			if(tmpIndex == PRISONER) {
				prevBtn.setVisibility(View.INVISIBLE);
			} else {
				prevBtn.setVisibility(View.VISIBLE);
			}

			if (!isFling) {
				// Sound plays only for user taps after initial setup.
				if (!isFirstDataSet && isRadioBtnClicked) {
					playButtonSe();
				}

				// Same 27/28 boundary test as changeCrestPage, for pages chosen directly from the
				// radio group.
				if (tmpPrevIndex <= 27 && tmpIndex > 27 ||
						tmpPrevIndex > 27 && tmpIndex <= 27) {
					setCrestSelectRadioButton(tmpIndex > 27);
				}
				mListView.removeAllViewsInLayout();
				collectionAdapter.changeData(tmpIndex);
				collectionAdapter.notifyDataSetChanged();
				mListView.invalidate();
			}


			// Set after each handled change so the next change made by the user plays the sound.
			isRadioBtnClicked = true;
		}
	}

	protected CharacterCollectionAdapter getCollectionAdapter() {
		return collectionAdapter;
	}

	protected int getSelectedCrestId() {
		return tmpIndex;
	}

	private void resetCollectionViewPosition() {
		saveListTopPosition = 0;
		saveListTopPositionY = 0;
	}

	/**
	 * For example, row 4 scrolled 30 px up saves 4 and -30, and setSelectionFromTop restores that
	 * exact offset.
	 */
	private void saveCollectionViewPosition() {
		saveListTopPosition = mListView.getFirstVisiblePosition();
		saveListTopPositionY = mListView.getChildAt(0) != null ? mListView.getChildAt(0).getTop() : 0;
	}

	private void restoreCollectionViewPosition() {
		mListView.setSelectionFromTop(saveListTopPosition, saveListTopPositionY);
	}

	// ===============================================================
	// チュートリアル
	// ===============================================================

	private void showTutorial17() {
		// Its result also passes through onActivityResult, which sets fromActivityResult.
		Intent intent = new Intent();
		intent.putExtra("tutorialId", 17);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.setClass(getApplicationContext(), TutorialActivity.class);
		startActivityForResult(intent, 9999);
	}

	/**
	 * A tutorial registered for this class name comes first. Otherwise tutorial 17 opens only when
	 * it is unfinished and at least one prisoner exists; a null prisoner list counts as zero.
	 */
	private final void setTutorial() {
		int tutorialId = TutorialUtil.getTutorialNum(getApplicationContext(), this.getClass().getName());
		if (tutorialId > 0) {
			showTutorial(tutorialId);
		} else {
			UserInformationManager userInformationManager = UserInformationManager.getInstance();
			if (!userInformationManager.isTutorialFinished(getApplicationContext(), 17)) {
				ArrayList<Player> list = PlayerManager.getInstance().getPrisonerArray(getApplicationContext());
				int prisonerCnt;
				if (list != null) {
					prisonerCnt = list.size();
				} else {
					prisonerCnt = 0;
				}
				TTGPUtility.DebugLog(TAG, "prisonerCnt[" + prisonerCnt + "]");
				if (prisonerCnt > 0) {
					showTutorial17();
				}
			}
		}
	}
}

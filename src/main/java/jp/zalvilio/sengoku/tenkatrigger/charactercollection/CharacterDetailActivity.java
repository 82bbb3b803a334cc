/*
 * Shows one character's detail screen and the actions on it: placing it in one of three sortie
 * slots, composition, selling stock, viewing a large image and, for a prisoner, employing it with
 * heart keys. onCreate binds the views once, and onResume reads the slot ids, crest id and
 * character id from the launching intent before calling setDetailContent, which fills the view
 * holder and enables the buttons. Button clicks open managed dialogs by id, and their callbacks
 * start RestManager batches, edit tmpSortieItem or launch other activities. A completed placement,
 * or a reload after a sale or employment, ends in onBackButtonClick, which returns the slots and
 * echoed extras to the caller and finishes.
 */
package jp.zalvilio.sengoku.tenkatrigger.charactercollection;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.util.SparseArrayCompat;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.battlereport.model.EventLogManager;
import jp.zalvilio.sengoku.tenkatrigger.charactercollection.util.CharacterCollectionUtil;
import jp.zalvilio.sengoku.tenkatrigger.charactercollection.util.CharacterDetailViewHolder;
import jp.zalvilio.sengoku.tenkatrigger.common.DeviceManager;
import jp.zalvilio.sengoku.tenkatrigger.ImageDownloadService;
import jp.zalvilio.sengoku.tenkatrigger.common.MyActivityBase;
import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.composition.CompositionActivity;
import jp.zalvilio.sengoku.tenkatrigger.composition.SelectGunshiCharacterActivity;
import jp.zalvilio.sengoku.tenkatrigger.composition.util.CompositionUtil;
import jp.zalvilio.sengoku.tenkatrigger.constants.IconTable;
import jp.zalvilio.sengoku.tenkatrigger.customdialog.SaleCharacterDialog;
import jp.zalvilio.sengoku.tenkatrigger.customdialog.SaleDialogCallback;
import jp.zalvilio.sengoku.tenkatrigger.data.CharacterItem;
import jp.zalvilio.sengoku.tenkatrigger.data.MasterItemManager;
import jp.zalvilio.sengoku.tenkatrigger.data.SkillItem;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestCallback;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestConstants;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestManager;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestManagerCallback;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.LoadPlayerCharacterOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.LoadUserItemOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.PrisonerOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.RestOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.SaleStockOperation;
import jp.zalvilio.sengoku.tenkatrigger.model.CharacterModel;
import jp.zalvilio.sengoku.tenkatrigger.model.Player;
import jp.zalvilio.sengoku.tenkatrigger.model.PostSortie;
import jp.zalvilio.sengoku.tenkatrigger.model.UserItem;
import jp.zalvilio.sengoku.tenkatrigger.online.util.BattleSortieManager;
import jp.zalvilio.sengoku.tenkatrigger.other.Result;
import jp.zalvilio.sengoku.tenkatrigger.player.Characters;
import jp.zalvilio.sengoku.tenkatrigger.player.PlayerHistoryManager;
import jp.zalvilio.sengoku.tenkatrigger.player.PlayerManager;
import jp.zalvilio.sengoku.tenkatrigger.shop.ShopActivity;
import jp.zalvilio.sengoku.tenkatrigger.user.UserItemManager;
import jp.zalvilio.sengoku.tenkatrigger.util.ImageCache;
import jp.zalvilio.sengoku.tenkatrigger.util.MyDeviceManager;
import jp.zalvilio.sengoku.tenkatrigger.util.StringUtil;
import jp.zalvilio.sengoku.tenkatrigger.widget.PixelAssignedTextView;

/**
 * Acts as the click listener for every button and for the character image; onClick dispatches on
 * the view id.
 */
public class CharacterDetailActivity extends MyActivityBase implements View.OnClickListener {

	private final static String TAG = "CHARACTER_DETAIL_ACTIVITY";
	/**
	 * Managed-dialog ids passed to showDialog and resolved in onCreateDialog; they must stay
	 * distinct from each other and from NUMBERPICKER_DIALOG_ID and CHARACTER_IMAGE_DIALOG_ID
	 * declared further down.
	 */
	private final static int SALE_CHARACTER_ID = 15;
	private final static int ASK_EMPLOYMENT_ID = 10;
	private final static int SUCCESS_EMPLOYMENT_ID = 13;
	private final static int FAILED_EMPLOYMENT_ID = 12;
	private final static int CANNOT_COMPOSITION_NOW_ID = 9;
	private final static int NOT_ENOUGH_HEARTKEY_ID = 11;
	private final static int SET_POSITION_ID = 14;
	private final static int CANNOT_USE_GUNSHI_ID = 18;

	private IntentFilter intentFilter;
	/**
	 * Registered in onCreate through registerDownloadBroadcastReceiver and unregistered in
	 * onDestroy, so it lives exactly as long as the activity.
	 */
	private final DownloadProgressBroadcastReceiver progressReceiver = new DownloadProgressBroadcastReceiver();

	private Button compositionBtn;
	private Button saleBtn;
	private PixelAssignedTextView compositionText;
	private PixelAssignedTextView saleText;

	private LinearLayout prisonerTerm;
	private PixelAssignedTextView prisonerText;
	/**
	 * Image cache key read by createCharacterImageDialog; startDownload sets it on a cache hit,
	 * and the receiver sets it after a finished download.
	 */
	private String charaImageFileName;
	/**
	 * Written by the PrisonerOperation callback and read by the batch completion in
	 * employmentCharacter, so both callbacks share the outcome.
	 */
	private boolean isEmployed;

	private PixelAssignedTextView employmentText;
	/**
	 * Heart keys the current prisoner costs; set in onEmploymentButtonClick before either
	 * employment dialog is shown, and read when the purchase message is built.
	 */
	private int needTreasureNum;

	/**
	 * Replaced in onCreate by the history dictionary; a key present here means the character has
	 * already been viewed, which suppresses the new icon.
	 */
	private SparseArray<Integer> alreadyCheckedChara = new SparseArray<Integer>();
	/**
	 * Owned characters keyed by character id; rebuilt on every resume and after a reload, and used
	 * by setHolder to decide whether the new icon applies.
	 */
	private SparseArray<Player> playersMap = new SparseArray<Player>();

	private final PlayerManager playerManager = PlayerManager.getInstance();
	private PlayerHistoryManager historyManager = PlayerHistoryManager.getInstance();
	private final EventLogManager logManager = EventLogManager.getInstance();
	private final RestManager restManager = RestManager.getInstance();
	private final UserItemManager userItemManager = UserItemManager.getInstance();
	private final BattleSortieManager battleSortieManager = BattleSortieManager.getInstance();

	private final CharacterDetailViewHolder characterHolder = new CharacterDetailViewHolder();

	private final static int NUMBERPICKER_DIALOG_ID = 16;
	private final static int CHARACTER_IMAGE_DIALOG_ID = 17;
	/**
	 * Both are filled by the number picker callback and consumed by the sale confirmation dialog
	 * and its OK handler.
	 */
	private String saleDialogMessage;
	private int numberForSale;

	/**
	 * Ids of the three sortie slots, copied from the intent extras on each resume, edited by
	 * setCharacter and returned by onBackButtonClick; setCharacter writes 0 to clear a slot.
	 */
	private final PostSortie tmpSortieItem = new PostSortie();
	private int tmpCrestId;
	private int tmpCharacterId;

	/**
	 * Set from the crest id in onResume; it switches the layout to the prisoner buttons and
	 * disables composition and sale.
	 */
	private boolean isPrisoner = false;
	private MyDeviceManager mDevManager;

	/**
	 * Launching intent extras, kept because setButtonsEnabled and onBackButtonClick read further
	 * keys from them after onResume.
	 */
	private Bundle extras;
	private LinearLayout normalBtnsLayout;
	private LinearLayout prisonerBtnsLayout;
	private Button charaSetBtn;
	private PixelAssignedTextView charaSetText;
	private ImageView profBase;
	private LinearLayout profileLayout;

	@Override
	protected Dialog onCreateDialog(int id) {

		// Marked open for every id, including the default branch; each positive handler clears it
		// again.
		isDialogOpen = true;

		Dialog dialog = null;
		// Activity.showDialog calls this only the first time an id is shown and then reuses the
		// cached dialog, so text that changes between showings is refreshed in onPrepareDialog.
		switch (id) {

		case SET_POSITION_ID:
			dialog = createSetPositionDialog();
			break;

		case NUMBERPICKER_DIALOG_ID:
			dialog = createNumberPickerDialog();
			break;

		case SALE_CHARACTER_ID:
			dialog = createSaleDialog(R.string.sale_character_title, android.R.drawable.ic_dialog_info);
			break;

		case ASK_EMPLOYMENT_ID:
			dialog = createEmployDialog(R.string.ask_employment_title, R.string.ask_employment_message, android.R.drawable.ic_dialog_info);
			break;

		case NOT_ENOUGH_HEARTKEY_ID:
			dialog = createBuyDialog(R.string.not_enough_heartkey_title, android.R.drawable.ic_dialog_info);
			break;

		case FAILED_EMPLOYMENT_ID:
			dialog = createDialog(R.string.employment_failed_title, R.string.employment_failed_message, android.R.drawable.ic_dialog_info);
			break;

		case SUCCESS_EMPLOYMENT_ID:
			dialog = createEmployDialog(R.string.employment_success_title, R.string.employment_success_message, android.R.drawable.ic_dialog_info);
			break;

		case CHARACTER_IMAGE_DIALOG_ID:
			dialog = createCharacterImageDialog();
			break;

		case CANNOT_USE_GUNSHI_ID:
			dialog = createDialog(R.string.gunshi_set_title, R.string.gunshi_set_message, android.R.drawable.ic_dialog_info);
			break;

		case CANNOT_COMPOSITION_NOW_ID:
			dialog = createDialog(R.string.composition_title, R.string.cannot_composition_now_message, android.R.drawable.ic_dialog_info);
			break;

		default:
			dialog = super.onCreateDialog(id);

		}
		return dialog;

	}

	private Dialog createCharacterImageDialog() {

		TTGPUtility.DebugLog(TAG, "createCharacterImageDialog");

		LayoutInflater li = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = li.inflate(R.layout.dialog_character_image, null);
		// Sized as a square whose side is the display width, for both the layout and the image.
		layout.setMinimumHeight(mDisplayWidth);
		layout.setMinimumWidth(mDisplayWidth);

		TTGPUtility.DebugLog(TAG, "charaImageFileName : " + charaImageFileName);

		Bitmap bitmap = ImageCache.getBitmap(charaImageFileName);
		ImageView image = (ImageView) layout.findViewById(R.id.image);
		image.setImageBitmap(bitmap);

		image.getLayoutParams().width = mDisplayWidth;
		image.getLayoutParams().height = mDisplayWidth;

		final Dialog dialog = new Dialog(this, R.style.Theme_CustomDialog);
		dialog.setContentView(layout);
		// A tap anywhere on the layout closes the dialog; it has no buttons.
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isDialogOpen = false;
				dialog.dismiss();
			}
		});

		return dialog;
	}

	private Dialog createEmployDialog(int title, int message, int icon) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title).setIcon(icon).setMessage(message).setCancelable(false);

		// The same builder serves both employment dialogs; the title id decides which buttons and
		// handlers are attached.
		switch (title) {
		case R.string.ask_employment_title:
			// The positive button starts the employment request; the negative button only closes
			// the dialog.
			builder.setCancelable(false)
					.setPositiveButton(R.string.ask_employment_positive, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							isDialogOpen = false;
							employmentCharacter();
						}
					}).setNegativeButton(R.string.ask_employment_negative, null);
			break;

		case R.string.employment_success_title:
			// OK reloads items and characters, and that reload then returns to the caller and
			// finishes this screen.
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					isDialogOpen = false;
					loadUserData();
				}
			});
			break;

		default:
			builder.setPositiveButton(android.R.string.ok, null);
			break;

		}

		AlertDialog d = builder.create();
		// The activity itself receives the dismiss event, as it does for the other dialogs built
		// here except the purchase dialog.
		d.setOnDismissListener(this);
		return d;
	}

	private Dialog createSaleDialog(int title, int icon) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title).setIcon(icon).setMessage(saleDialogMessage).setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						isDialogOpen = false;
						// Sells using the count stored by the number picker callback for the
						// character on this screen.
						saleCharacter(tmpCharacterId, numberForSale);
					}
				}).setNegativeButton(android.R.string.cancel, null);

		AlertDialog d = builder.create();
		d.setOnDismissListener(this);
		return d;
	}

	static final String DIALOG_MESSAGE = "どの位置に配置しますか?";

	private Dialog createSetPositionDialog() {

		final Context context = getApplicationContext();

		// Each row labels slot 1 to 3 together with its current occupant, so the user can see what
		// a placement replaces.
		CharSequence[] items = { CharacterCollectionUtil.getDrawerBtnText(context, 1, tmpSortieItem.getCharacter_1()),
				CharacterCollectionUtil.getDrawerBtnText(context, 2, tmpSortieItem.getCharacter_2()),
				CharacterCollectionUtil.getDrawerBtnText(context, 3, tmpSortieItem.getCharacter_3()) };
		// Mirrors the single-choice selection, because the positive handler cannot read the list's
		// choice directly; slot 1 is the default.
		final boolean[] itemsChecked = new boolean[items.length];
		itemsChecked[0] = true;
		int tmp = 0;

		// Preselects the slot already holding this character. For example, with the character in
		// slot 2, tmp becomes 1 and itemsChecked becomes [false, true, false].
		if (tmpSortieItem.getCharacter_1() == tmpCharacterId) {
			tmp = 0;
			itemsChecked[0] = true;
		}
		if (tmpSortieItem.getCharacter_2() == tmpCharacterId) {
			tmp = 1;
			itemsChecked[0] = false;
			itemsChecked[1] = true;
		}
		if (tmpSortieItem.getCharacter_3() == tmpCharacterId) {
			tmp = 2;
			itemsChecked[0] = false;
			itemsChecked[2] = true;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(DIALOG_MESSAGE).setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(items, tmp, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Keeps exactly one entry true, so the positive handler sees only the
						// latest tap.
						for (int i = 0; i < itemsChecked.length; i++) {
							itemsChecked[i] = false;
						}
						itemsChecked[which] = true;
					}
				}).setNegativeButton("やっぱやめる", null).setPositiveButton("決定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						isDialogOpen = false;

						// Takes the last checked index. Continuing the example, tapping the third
						// row and confirming gives setCharacter(2).
						int selected_position = -1;
						for (int i = 0; i < itemsChecked.length; i++) {
							if (itemsChecked[i]) {
								selected_position = i;
							}
						}
						setCharacter(selected_position);
					}
				});

		AlertDialog d = builder.create();
		d.setOnDismissListener(this);
		return d;
	}

	private Dialog createNumberPickerDialog() {

		// Stock comes from the owned-character map and rarity from master data; the sale dialog
		// uses both to bound and describe the sale.
		Player player = playerManager.getCharacterMap().get(tmpCharacterId);
		int stock = player.getStock();
		int rarity = MasterItemManager.getCharacter(getApplicationContext(), tmpCharacterId).getRarity();
		Dialog dialog = new SaleCharacterDialog(this, new SaleDialogCallback() {

			@Override
			public void sale(int number, String message) {
				saleDialogMessage = message;
				numberForSale = number;
				showDialog(SALE_CHARACTER_ID);
			}
		}, stock, rarity);
		dialog.setOnDismissListener(this);
		return dialog;
	}

	/**
	 * Clears every slot that already holds this character before writing the chosen one, so the
	 * character is never placed twice. For example, moving it from slot 2 to index 0 sets slot 2
	 * to 0 and slot 1 to the id, then returns to the caller.
	 */
	private void setCharacter(int which) {

		if (tmpSortieItem.getCharacter_1() == tmpCharacterId) {
			tmpSortieItem.setCharacter_1(0);
		}

		if (tmpSortieItem.getCharacter_2() == tmpCharacterId) {
			tmpSortieItem.setCharacter_2(0);
		}

		if (tmpSortieItem.getCharacter_3() == tmpCharacterId) {
			tmpSortieItem.setCharacter_3(0);
		}

		switch (which) {
		case 0:
			tmpSortieItem.setCharacter_1(tmpCharacterId);
			onBackButtonClick();
			break;

		case 1:
			tmpSortieItem.setCharacter_2(tmpCharacterId);
			onBackButtonClick();
			break;

		case 2:
			tmpSortieItem.setCharacter_3(tmpCharacterId);
			onBackButtonClick();
			break;

		// Any other index leaves the character removed from all slots and keeps the screen open.
		default:
			break;
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);

		// Cached dialogs would keep the message they were built with, so the sale text and the
		// heart-key count are rewritten before each showing.
		switch (id) {
		case SALE_CHARACTER_ID:
			((AlertDialog) dialog).setMessage(saleDialogMessage);
			break;

		case NOT_ENOUGH_HEARTKEY_ID:
			((AlertDialog) dialog).setMessage(getHeartkeyDialogMessage());
			break;

		default:
			break;
		}
	}

	private String getHeartkeyDialogMessage() {
		// Built from needTreasureNum, so onEmploymentButtonClick must set that field before the
		// dialog is shown.
		String message = "ココロの鍵が" + needTreasureNum + "必要です。\n購入しますか？";
		return message;

	}

	private Dialog createBuyDialog(int title, int icon) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title).setIcon(icon).setMessage(getHeartkeyDialogMessage()).setCancelable(false)
				.setPositiveButton("購入する", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						isDialogOpen = false;
						Intent intent = new Intent();
						// Opens the shop with request code 7000, bringing an existing instance to
						// the front instead of stacking a new one.
						intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						intent.setClass(getApplicationContext(), ShopActivity.class);
						startActivityForResult(intent, 7000);
					}
				}).setNegativeButton("購入しない", null);
		return builder.create();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.character_detail);

		// Registered before any view is bound, so a download broadcast can be handled whenever
		// startDownload runs.
		registerDownloadBroadcastReceiver();

		if (historyManager == null) {
			historyManager = PlayerHistoryManager.getInstance();
		}
		// Seen characters persisted by the history manager; setHolder consults it to decide the
		// new icon.
		alreadyCheckedChara = historyManager.getAlreadyCharacterDictionary(getApplicationContext());

		/* ボタン配置のParentLayout */
		normalBtnsLayout = (LinearLayout) findViewById(R.id.normal_character_btn);
		prisonerBtnsLayout = (LinearLayout) findViewById(R.id.prisoner_btn);
		prisonerTerm = (LinearLayout) findViewById(R.id.prisoner_term);
		// Hidden until setDetailContent knows whether the character is a prisoner.
		prisonerTerm.setVisibility(View.INVISIBLE);
		prisonerText = (PixelAssignedTextView) findViewById(R.id.term_text);

		/* 配置ボタン */
		charaSetBtn = (Button) findViewById(R.id.character_set_btn);
		charaSetBtn.setOnClickListener(this);
		charaSetText = (PixelAssignedTextView) findViewById(R.id.character_set_text);

		/* 錬成ボタン */
		compositionBtn = (Button) findViewById(R.id.character_extend_btn);
		compositionBtn.setOnClickListener(this);
		compositionText = (PixelAssignedTextView) findViewById(R.id.character_extend_text);

		/* 売却ボタン */
		saleBtn = (Button) findViewById(R.id.character_sale_btn);
		saleBtn.setOnClickListener(this);
		saleText = (PixelAssignedTextView) findViewById(R.id.character_sale_text);

		/* CharacterDetailにのっかっているプロファイル部分 */
		profileLayout = (LinearLayout) findViewById(R.id.prof_content);
		// The profile block and its background share the height derived from the content width.
		profileLayout.getLayoutParams().height = getProfileHeight();
		profBase = (ImageView) findViewById(R.id.prof_base);
		profBase.getLayoutParams().height = getProfileHeight();

		Button backBtn = (Button) findViewById(R.id.character_detail_cancel_btn);
		backBtn.setOnClickListener(this);

		Button employmentBtn = (Button) findViewById(R.id.employment_btn);
		employmentBtn.setOnClickListener(this);
		employmentText = (PixelAssignedTextView) findViewById(R.id.employment_text);

		characterHolder.name = (PixelAssignedTextView) findViewById(R.id.name);
		characterHolder.r_name = (PixelAssignedTextView) findViewById(R.id.r_name);
		characterHolder.comment = (PixelAssignedTextView) findViewById(R.id.comment);
		characterHolder.level = (PixelAssignedTextView) findViewById(R.id.level);
		characterHolder.tension = (PixelAssignedTextView) findViewById(R.id.food);
		characterHolder.hp = (PixelAssignedTextView) findViewById(R.id.hp);
		characterHolder.attack = (PixelAssignedTextView) findViewById(R.id.attack);

		characterHolder.skillName = (PixelAssignedTextView) findViewById(R.id.skill_name);
		characterHolder.skillComment = (PixelAssignedTextView) findViewById(R.id.skill_comment);

		characterHolder.stock = (PixelAssignedTextView) findViewById(R.id.stock);
		characterHolder.character = (ImageView) findViewById(R.id.character);
		// The character image is clickable; setHolder stores a CharacterModel in its tag, and
		// onCharacterClick reads it.
		characterHolder.character.setOnClickListener(this);
		characterHolder.lock = (ImageView) findViewById(R.id.lock);
		characterHolder.crest = (ImageView) findViewById(R.id.crest);
		characterHolder.type = (ImageView) findViewById(R.id.type);
		characterHolder.newIcon = (ImageButton) findViewById(R.id.new_center);

		mDevManager = MyDeviceManager.getInstance(getApplicationContext());
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();

		final Context context = getApplicationContext();
		// Rebuilt on each resume, so returning from composition or the shop reflects the current
		// character list.
		ArrayList<Player> players = playerManager.getCharacterArray(context);
		playersMap = CharacterCollectionUtil.convertPlayerArrayToMap(players);

		/* 新しく呼んだActivityからもらってきた値をセットする */
		Intent data = getIntent();
		// Extras are read again on every resume, so tmpSortieItem is reset to the caller's slot
		// values each time the screen reappears.
		extras = data.getExtras();

		tmpSortieItem.setCharacter_1(extras.getInt("chara_1"));
		tmpSortieItem.setCharacter_2(extras.getInt("chara_2"));
		tmpSortieItem.setCharacter_3(extras.getInt("chara_3"));
		tmpCrestId = extras.getInt("crestId");
		tmpCharacterId = extras.getInt("characterId");

		/* 家紋IDが10の場合は囚人 */
		if (tmpCrestId == 10) {
			isPrisoner = true;
		}
		setDetailContent();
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
	protected void onDestroy() {
		super.onDestroy();
		TTGPUtility.DebugLog(TAG, "onDestroy");

		// Releases the device manager obtained in onCreate before dropping the reference.
		mDevManager.release();
		mDevManager = null;

		characterHolder.release();

		if (progressReceiver != null) {
			unregisterReceiver(progressReceiver);
		}

		// Clears the sparse arrays and nulls the view references held by this activity.
		TTGPUtility.cleanupArray(alreadyCheckedChara);
		alreadyCheckedChara = null;

		TTGPUtility.cleanupArray(playersMap);
		playersMap = null;

		employmentText = null;

		compositionBtn = null;
		compositionText = null;

		saleBtn = null;
		saleText = null;

		charaSetBtn = null;
		charaSetText = null;

		normalBtnsLayout = null;
		prisonerBtnsLayout = null;

		prisonerTerm = null;
		prisonerText = null;

		profileLayout = null;
		profBase = null;

		extras = null;

	}

	private int getProfileHeight() {
		int contentWidth = DeviceManager.getContentWidth();
		// Profile height is 1.13125 times the content width, rounded; a content width of 640 gives
		// 724.
		int profHeight = Math.round(contentWidth * 1.13125f);
		return profHeight;
	}

	private void setHolder(CharacterDetailViewHolder holder, int cId) {
		// The map may be null; in that case the character is treated as not owned.
		final SparseArrayCompat<Player> map = playerManager.getCharacterMap();

		/* 選択されているPlayerCharacterMasterの抜粋 */
		final Player player = (map != null) ? map.get(cId) : null;
		// An unowned character is shown with level-1 model values.
		final int level = (player != null) ? player.getLevel() : 1;
		final Context context = getApplicationContext();

		/* 選択されているCharacterの抜粋 */
		CharacterModel model = new CharacterModel(context, cId, level);

		/* 選択されているスキルの抜粋 */
		SkillItem skill = MasterItemManager.getSkillById(context, model.getSkill());

		/* 現在のDensity */
		final float ds = DeviceManager.getDisplayScale();

		/* 名前の設定 */
		StringUtil.setCharacterNameText(holder.name, model.getName(), ds, 26, 20);

		/* 読み仮名 */
		holder.r_name.setText(model.getR_name());

		/* コメント */
		holder.comment.setText(model.getComment());

		/* レベル */
		holder.level.setText(CharacterCollectionUtil.getLevelText(model.getLevel()));

		/* テンション */
		holder.tension.setText(Integer.toString(model.getTension()));

		/* HP */
		holder.hp.setText(Integer.toString(model.getHp()));

		/* 攻撃力 */
		holder.attack.setText(Integer.toString(model.getAttack()));

		/* スキル名 */
		holder.skillName.setText(skill.getName());

		/* スキル説明 */
		holder.skillComment.setText(skill.getComment());

		/* 家紋アイコン */
		holder.crest.setImageResource(IconTable.getCatalogCrestIcon(model.getCrest()));

		/* Typeアイコン */
		holder.type.setImageResource(IconTable.getCharacterTypeIcon(model.getType()));

		/* キャラアイコンのタグ */
		holder.character.setTag(model);

		/* 在庫数 & キャラアイコンの選択可否 */
		if (player != null) {
			holder.stock.setText(Integer.toString(player.getStock()));
			holder.character.setEnabled(true);
		} else {
			holder.stock.setText("");
			holder.character.setEnabled(false);
		}

		// A prisoner shows a chain icon chosen from its treasure count, hides the new icon and
		// stays unclickable, overriding the owned branch above.
		if (isPrisoner) {
			/* 囚人の場合 */
			Bitmap ic = IconTable.getChainIcon(context, model.getTreasure_num());
			holder.lock.setImageBitmap(ic);
			/* Newアイコン非表示 */
			holder.newIcon.setSelected(false);
			/* 選択不可 */
			holder.character.setEnabled(false);
		} else if (playersMap.indexOfKey(cId) >= 0) {
			/* 囚人でない場合 */
			if (alreadyCheckedChara.indexOfKey(cId) >= 0) {
				/* すでにさわっている */
				holder.newIcon.setSelected(false);
			} else {
				/* 新しく使える、まだ一回も触っていない */
				historyManager.setAlreadyCharacterDictionary(context, 1, cId);
				holder.newIcon.setSelected(true);
			}

		} else {
			holder.newIcon.setSelected(false);
		}

		/* 立ち絵の設定。 */
		String registedFilePath = CharacterCollectionUtil.getImagePath(model, tmpCrestId);
		Bitmap bmp = ImageCache.getLargeImage(registedFilePath);
		if (bmp != null) {
			holder.character.setImageBitmap(bmp);
		}

	}

	private void setButtonsEnabled(int characterId, int crestId) {

		// Crest 10 falls to the else branch, which disables composition, placement and sale
		// together.
		if (crestId != 10) {

			// Both branches need the character to be owned; they differ only in the manager whose
			// nowBattle blocks placement: battleSortieManager when fromActivity is 3000,
			// logManager otherwise.
			switch (extras.getInt("fromActivity")) {
			case 3000:
				if (playerManager.hasCharacter(characterId)) {

					compositionBtn.setEnabled(true);
					compositionText.setEnabled(true);

					/* 武将リスト戦戦略モードの時は配置ができない */
					if (!battleSortieManager.nowBattle()) {
						charaSetBtn.setEnabled(true);
						charaSetText.setEnabled(true);
					} else {
						charaSetBtn.setEnabled(false);
						charaSetText.setEnabled(false);
					}

				} else {
					compositionBtn.setEnabled(false);
					compositionText.setEnabled(false);
					charaSetBtn.setEnabled(false);
					charaSetText.setEnabled(false);
				}
				break;

			default:
				if (playerManager.hasCharacter(characterId)) {

					compositionBtn.setEnabled(true);
					compositionText.setEnabled(true);

					/* 武将リスト戦戦略モードの時は配置ができない */
					if (!logManager.nowBattle()) {
						charaSetBtn.setEnabled(true);
						charaSetText.setEnabled(true);
					} else {
						charaSetBtn.setEnabled(false);
						charaSetText.setEnabled(false);
					}

				} else {
					compositionBtn.setEnabled(false);
					compositionText.setEnabled(false);
					charaSetBtn.setEnabled(false);
					charaSetText.setEnabled(false);
				}
				break;
			}

			// Sale is decided separately from the switch, by the player manager's
			// canSaleCharacter.
			if (playerManager.canSaleCharacter(characterId)) {
				saleBtn.setEnabled(true);
				saleText.setEnabled(true);
			} else {
				saleBtn.setEnabled(false);
				saleText.setEnabled(false);
			}

		} else {
			compositionBtn.setEnabled(false);
			compositionText.setEnabled(false);
			charaSetBtn.setEnabled(false);
			charaSetText.setEnabled(false);
			saleBtn.setEnabled(false);
			saleText.setEnabled(false);
		}
	}

	private void setDetailContent() {

		int cId = tmpCharacterId;
		Player player = playerManager.getCharacterMap().get(cId);

		if (isPrisoner) {

			// Prisoners get their own button row and a visible release-time line.
			normalBtnsLayout.setVisibility(View.GONE);
			prisonerBtnsLayout.setVisibility(View.VISIBLE);

			prisonerTerm.setVisibility(View.VISIBLE);
			// Release time comes from the prisoner list, or an empty string when this character is
			// not in it.
			String removeTime = getRemoveTime();
			prisonerText.setText(CharacterCollectionUtil.getPrisonerTimeText(removeTime));

		} else {
			/* 選択ボタンなど */
			normalBtnsLayout.setVisibility(View.VISIBLE);
			prisonerBtnsLayout.setVisibility(View.GONE);

			/* Prisonerボタン非表示の時の処理 */
			prisonerTerm.setVisibility(View.INVISIBLE);
		}

		/* CharacterDetailの内容を設定 */
		setHolder(characterHolder, cId);

		/* 雇用ボタンの文言 */
		employmentText.setText(CharacterCollectionUtil.getEmploymentBtnText());

		/* 囚人の場合は錬成・売却不可 */
		if (isPrisoner) {
			compositionBtn.setEnabled(false);
			saleBtn.setEnabled(false);
			compositionText.setEnabled(false);
			saleText.setEnabled(false);
		} else {
			if (player != null) {
				// The composition label shows the owned stock count.
				compositionText.setText(getString(R.string.composition_stock, Integer.valueOf(player.getStock())));
			}
		}
		// Runs last so its per-crest and ownership rules decide the final enabled state of every
		// action button.
		setButtonsEnabled(cId, tmpCrestId);
	}

	private String getRemoveTime() {

		// Linear search by character id; a null list and no match both return "".
		final ArrayList<Player> list = playerManager.getPrisonerArray(getApplicationContext());
		if (list != null) {
			for (Player item : list) {
				if (tmpCharacterId == item.getCharacter_id()) {
					return item.getRemove_time();
				}
			}
		}

		return "";
	}

	private void loadUserData() {

		// Both operations are queued on the shared RestManager and run by a single start call.
		RestOperation userItemOperation = new LoadUserItemOperation(getApplicationContext(), new RestManagerCallback() {

			@Override
			public void finishDataLoadingWithObject(Object obj) {
				UserItem result = (UserItem) obj;
				userItemManager.setUserItemValue(result.getValue());

			}
		});

		RestOperation playerCharacterOperation = new LoadPlayerCharacterOperation(getApplicationContext(),
				new RestManagerCallback() {

					@Override
					public void finishDataLoadingWithObject(Object obj) {
						Characters result = (Characters) obj;
						playerManager.setPlayerCharacter(getApplicationContext(), result.getValue());
						// The map is rebuilt from the refreshed list so it matches the new
						// character data.
						playersMap = CharacterCollectionUtil.convertPlayerArrayToMap(playerManager.getCharacterArray(getApplicationContext()));
					}
				});

		showProgressDialog(true);
		restManager.setOperation(userItemOperation);
		restManager.setOperation(playerCharacterOperation);
		restManager.start(new RestCallback() {

			@Override
			public void complite(int status) {
				// The completion closes the progress dialog and returns to the caller whatever the
				// status.
				dismissProgressDialog();
				onBackButtonClick();
			}
		});
	}

	private void saleCharacter(int character, int number) {

		// The result object is ignored; only the batch status below decides what happens next.
		RestOperation operation = new SaleStockOperation(getApplicationContext(), new RestManagerCallback() {

			@Override
			public void finishDataLoadingWithObject(Object obj) {

			}
		}, character, number);

		showProgressDialog(true);
		restManager.setOperation(operation);
		restManager.start(new RestCallback() {

			@Override
			public void complite(int status) {
				// Removing the cached picker makes the next sale rebuild it with the updated
				// stock.
				removeDialog(NUMBERPICKER_DIALOG_ID);
				dismissProgressDialog();
				// A positive status reloads data and leaves the screen, a negative one goes to
				// restError, and zero does nothing.
				if (status > 0) {
					loadUserData();
				} else if (status < 0) {
					restError(status);
				}
			}
		});

	}

	/**
	 * Employs the prisoner tmpCharacterId. The operation callback picks the success or failure
	 * dialog; after a success the dialog's OK reloads, otherwise the batch status decides reload or error.
	 */
	private void employmentCharacter() {

		RestOperation operation = new PrisonerOperation(getApplicationContext(), new RestManagerCallback() {

			@Override
			public void finishDataLoadingWithObject(Object obj) {
				Result result = (Result) obj;
				// A result value above zero counts as a successful employment.
				isEmployed = result.getValue() > 0;
				if (isEmployed) {
					showDialog(SUCCESS_EMPLOYMENT_ID);
				} else {
					showDialog(FAILED_EMPLOYMENT_ID);
				}
			}
		}, tmpCharacterId);

		showProgressDialog(true);
		restManager.setOperation(operation);
		restManager.start(new RestCallback() {

			@Override
			public void complite(int status) {
				dismissProgressDialog();
				// The success path is skipped here because the success dialog's OK already
				// reloads, so data is not loaded twice.
				if (status > 0 && !isEmployed) {
					loadUserData();
				} else if (status < 0) {
					restError(status);
				}
			}
		});
	}

	/**
	 * Handles progress broadcasts for the registered action and opens the image dialog when a
	 * download finishes.
	 */
	private class DownloadProgressBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			TTGPUtility.DebugLog(TAG, "onReceive");
			Bundle bundle = intent.getExtras();
			// A negative percent only closes the progress dialog, 100 shows the image, and any
			// value in between is ignored.
			int completePercent = bundle.getInt("completePercent");

			if (completePercent < 0) {
				dismissProgressDialog();
			}

			if (completePercent == 100) {
				TTGPUtility.DebugLog(TAG, "download complited!!");
				String fileName = bundle.getString("filename");
				// Stored before showDialog, because createCharacterImageDialog reads the file name
				// when it builds the dialog.
				charaImageFileName = fileName;
				showDialog(CHARACTER_IMAGE_DIALOG_ID);
				dismissProgressDialog();
			}
		}
	}

	protected void registerDownloadBroadcastReceiver() {

		intentFilter = new IntentFilter();
		intentFilter.addAction("DOWNLOAD_PROGRESS_ACTION");
		registerReceiver(progressReceiver, intentFilter);
	}

	protected void startDownload(String fileName) {

		// The cache key is the base name plus "_l.png"; for example "abc" becomes "abc_l.png".
		Bitmap bitmap = ImageCache.getBitmap(fileName + "_l.png");

		if (bitmap != null) {
			TTGPUtility.DebugLog(TAG, "startDownload : bitmap != null");
			charaImageFileName = fileName + "_l.png";
			showDialog(CHARACTER_IMAGE_DIALOG_ID);

		} else {
			// On a cache miss, the service gets the same "_l.png" name as its file name and the
			// constant URL prefix plus that name as its URL; completion comes back through
			// DownloadProgressBroadcastReceiver.
			showProgressDialog(false);

			TTGPUtility.DebugLog(TAG, "startDownload : botmap is null");

			Intent intent = new Intent(getApplicationContext(), ImageDownloadService.class);
			intent.putExtra("url", RestConstants.LARGE_IMAGE_ENTRY_POINT_TEST_SERVER + fileName + "_l.png");
			intent.putExtra("fileName", fileName + "_l.png");
			startService(intent);
		}
	}

	@Override
	public void onClick(View v) {

		// Clicks rejected by canClick are dropped without the button sound.
		if (canClick()) {

			playButtonSe();

			switch (v.getId()) {
			case R.id.character_detail_cancel_btn:
				onBackButtonClick();
				break;

			case R.id.character_set_btn:
				showDialog(SET_POSITION_ID);
				break;

			case R.id.character_extend_btn:
				onCompositionButtonClick();
				break;

			case R.id.character_sale_btn:
				onSaleButtonClick();
				break;

			case R.id.employment_btn:
				onEmploymentButtonClick();
				break;

			case R.id.character:
				// The tag is the CharacterModel set in setHolder.
				onCharacterClick(v.getTag());
				break;

			default:
				break;
			}
		}
	}

	private void onBackButtonClick() {

		// The result carries the possibly edited slots, plus crestId, countryId and fromActivity
		// echoed unchanged from the launching extras.
		Intent intent = new Intent();
		intent.putExtra("chara_1", tmpSortieItem.getCharacter_1());
		intent.putExtra("chara_2", tmpSortieItem.getCharacter_2());
		intent.putExtra("chara_3", tmpSortieItem.getCharacter_3());
		intent.putExtra("crestId", extras.getInt("crestId"));
		intent.putExtra("countryId", extras.getInt("countryId"));
		intent.putExtra("fromActivity", extras.getInt("fromActivity"));
		setResult(RESULT_OK, intent);

		finish();
	}

	private void onCompositionButtonClick() {
		final int cId = tmpCharacterId;
		final Player player = playerManager.getCharacterMap().get(cId);

		// Nothing happens for an unowned character.
		if (player != null) {
			/* 錬成可能な状態かどうかの判定 */
			if (!CompositionUtil.isCompositionEnabledInDetail(cId)) {
				TTGPUtility.DebugLog(TAG, "CANNOT_COMPOSITION_NOW_ID");
				showDialog(CANNOT_COMPOSITION_NOW_ID);
				return;
			}

			/* 軍師の場合 */
			if (cId == CompositionUtil.BAN_NO_GUNSHI_ID) {
				if (!CompositionUtil.isCompositGunshiEnabled()) {
					TTGPUtility.DebugLog(TAG, "CANNOT_USE_GUNSHI_ID");
					showDialog(CANNOT_USE_GUNSHI_ID);
					return;
				}

				Intent intent = new Intent();
				intent.putExtra("crestId", tmpCrestId);
				intent.putExtra("isGunshi", 1);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.setClass(getApplicationContext(), SelectGunshiCharacterActivity.class);
				// Both composition routes use request code 3001.
				startActivityForResult(intent, 3001);
			} else {

				Intent intent = new Intent();
				/* 軍師ーじゃないので、直接錬成を行う */
				intent.putExtra("characterId", cId);
				intent.putExtra("characterLevel", player.getLevel());
				intent.putExtra("crestId", tmpCrestId);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.setClass(getApplicationContext(), CompositionActivity.class);
				startActivityForResult(intent, 3001);
			}
		}
	}

	private void onSaleButtonClick() {

		showDialog(NUMBERPICKER_DIALOG_ID);
	}

	private void onEmploymentButtonClick() {
		CharacterItem character = MasterItemManager.getCharacter(getApplicationContext(), tmpCharacterId);
		int heartKeyNum = userItemManager.getHeartKey();
		// Stored for the purchase message; for example, 2 heart keys against a cost of 3 opens the
		// purchase dialog quoting 3.
		needTreasureNum = character.getTreasure_num();
		if (heartKeyNum < needTreasureNum) {
			showDialog(NOT_ENOUGH_HEARTKEY_ID);
		} else {
			showDialog(ASK_EMPLOYMENT_ID);
		}
	}

	private void onCharacterClick(Object value) {
		CharacterModel model = (CharacterModel) value;
		startDownload(model.getImage());
	}
}

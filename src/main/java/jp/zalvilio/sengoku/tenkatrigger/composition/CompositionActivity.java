/*
 * Drives the character composition screen. On every resume it reads the character id from the
 * launching intent, loads the composition rate table through RestManager, and draws the
 * character's current stats beside its stats one level up, or a level-max panel once the level
 * reaches MAX_LEVEL. The chosen booster is kept in hidenshoId: 0 for none, the gunshi id, or an
 * item id. It is set by the selection screen's result or by the gunshi launch extra. Submitting
 * checks CompositionUtil and shows a confirmation dialog; OK queues a composit request plus
 * reloads of user items and player data, then opens the success or failure animation.
 */
package jp.zalvilio.sengoku.tenkatrigger.composition;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.util.SparseArrayCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.common.DeviceManager;
import jp.zalvilio.sengoku.tenkatrigger.common.MyActivityBase;
import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.composition.model.CompositionRate;
import jp.zalvilio.sengoku.tenkatrigger.composition.model.CompositionRateItem;
import jp.zalvilio.sengoku.tenkatrigger.composition.model.CompositionRateManager;
import jp.zalvilio.sengoku.tenkatrigger.composition.util.CompositionUtil;
import jp.zalvilio.sengoku.tenkatrigger.constants.IconTable;
import jp.zalvilio.sengoku.tenkatrigger.data.CharacterItem;
import jp.zalvilio.sengoku.tenkatrigger.data.MasterItemManager;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestCallback;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestManager;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestManagerCallback;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.CompositOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.LoadCompoRateOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.LoadTableOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.LoadUserItemOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.RestOperation;
import jp.zalvilio.sengoku.tenkatrigger.model.CharacterModel;
import jp.zalvilio.sengoku.tenkatrigger.model.CompositResult;
import jp.zalvilio.sengoku.tenkatrigger.model.Player;
import jp.zalvilio.sengoku.tenkatrigger.model.PlayerTable;
import jp.zalvilio.sengoku.tenkatrigger.model.UserItem;
import jp.zalvilio.sengoku.tenkatrigger.player.PlayerManager;
import jp.zalvilio.sengoku.tenkatrigger.tutorial.TutorialActivity;
import jp.zalvilio.sengoku.tenkatrigger.user.UserInformationManager;
import jp.zalvilio.sengoku.tenkatrigger.user.UserItemManager;
import jp.zalvilio.sengoku.tenkatrigger.util.ImageCache;
import jp.zalvilio.sengoku.tenkatrigger.util.LayoutUtil;
import jp.zalvilio.sengoku.tenkatrigger.util.StringUtil;
import jp.zalvilio.sengoku.tenkatrigger.widget.PixelAssignedTextView;

/** 合成画面 */
public class CompositionActivity extends MyActivityBase implements View.OnClickListener {

	private static final String TAG = "COMPOSITION_ACTIVITY";

	/** 最大レベルLv.20 */
	private static final int MAX_LEVEL = 20;

	/** 合成確認ダイアログid */
	private static final int ASK_COMPOSITION_ID = 12;

	/** 銭不足エラーダイアログid */
	public static final int NOT_ENOUGH_COIN_ID = 9;

	/** 必要なキャラクター無し */
	public static final int NOT_ENOUGH_CHARACTER_ID = 10;

	/** 秘伝書不足 */
	public static final int NOT_ENOUGH_HIDENSHO_ID = 11;

	/**
	 * Dialog id for the cannot_composition_now message under the composition title, built in
	 * onCreateDialog.
	 */
	public static final int CANNOT_COMPOSITION_NOW_ID = 13;

	/**
	 * Dialog id for the gunshi_set title and message.
	 */
	public static final int CANNOT_USE_GUNSHI_ID = 14;

	/**
	 * Dialog id for the cannot_composition_now_battle message under the composition title.
	 */
	public static final int CANNOT_COMPOSITION_NOW_BATTLE_ID = 15;

	/**
	 * Intent extra key; a positive int under it makes the first onResume preset hidenshoId to the
	 * gunshi id.
	 */
	public static final String KEY_IS_GUNSHI = "isGunshi";

	/** 合成成功ID */
	private static final int COMPOSIT_SUCCESS = 1;

	/** 合成失敗ID */
	private static final int COMPOSIT_FAILED = 2;

	/**
	 * Each entry pairs a view id inside R.layout.composition with size and position numbers;
	 * onCreate applies the whole table to compView once through LayoutUtil.setLayoutParams.
	 */
	private static final LayoutUtil.LayoutParam[] LAYOUT_TBL = {

	new LayoutUtil.LayoutParam(R.id.top_title, 640, 60, 0, 0, 0, 0),
			new LayoutUtil.LayoutParam(R.id.frame_previous_status, 230, 476, 0, 74, 0, 0),
			new LayoutUtil.LayoutParam(R.id.frame_extend_center, 180, 480, 230, 80, 0, 0),
			new LayoutUtil.LayoutParam(R.id.frame_result_status, 230, 470, 410, 79, 0, 0),

			new LayoutUtil.LayoutParam(R.id.frame_hidensho, 580, 90, 0, 0, 0, 261),
			new LayoutUtil.LayoutParam(R.id.hidensho_name, 390, 90, 0, 0, 0, 0),
			new LayoutUtil.LayoutParam(R.id.plus_image, 156, 56, 0, 0, 0, 0),
			new LayoutUtil.LayoutParam(R.id.frame_submit_btn, 580, 92, 0, 0, 0, 10),
			new LayoutUtil.LayoutParam(R.id.frame_cancel_btn, 580, 92, 0, 0, 0, 23),

			new LayoutUtil.LayoutParam(R.id.character_frame, 180, 180, 0, 86, 0, 0),
			new LayoutUtil.LayoutParam(R.id.gunshi_image, 90, 90, 0, 0, 0, 0),
			new LayoutUtil.LayoutParam(R.id.name_frame, 237, 70, 200, 270, 0, 0),
			new LayoutUtil.LayoutParam(R.id.name_base, 237, 51, 0, 0, 0, 0),
			new LayoutUtil.LayoutParam(R.id.name, -1, 44, 0, 0, 0, 0),
			new LayoutUtil.LayoutParam(R.id.r_name, -1, 16, 0, 0, 0, 0),
			new LayoutUtil.LayoutParam(R.id.frame_stock, 163, 58, 27, 80, 0, 0),
			new LayoutUtil.LayoutParam(R.id.character_thumb, 48, 48, 13, -6, 0, 0),
			new LayoutUtil.LayoutParam(R.id.stock, 58, 30, 67, 11, 0, 0),
			new LayoutUtil.LayoutParam(R.id.money_base, 165, 60, 444, 79, 0, 0),
			new LayoutUtil.LayoutParam(R.id.money, 76, 30, 58, 14, 0, 0),
			new LayoutUtil.LayoutParam(R.id.level_image, 172, 116, 34, 173, 0, 0),
			new LayoutUtil.LayoutParam(R.id.frame_status, 200, 140, 34, 340, 0, 0),
			new LayoutUtil.LayoutParam(R.id.type_image, 30, 30, 34, 90, 0, 0),
			new LayoutUtil.LayoutParam(R.id.tension, 110, 30, 90, 6, 0, 0),
			new LayoutUtil.LayoutParam(R.id.hp, 110, 30, 90, 46, 0, 0),
			new LayoutUtil.LayoutParam(R.id.attack, 110, 30, 90, 86, 0, 0),
			new LayoutUtil.LayoutParam(R.id.probability, 184, 142, 0, 258, 0, 0),
			new LayoutUtil.LayoutParam(R.id.cost_frame, 176, 60, 0, 0, 0, 0),
			new LayoutUtil.LayoutParam(R.id.cost, 132, -1, 0, 0, 0, 0),

			new LayoutUtil.LayoutParam(R.id.result_level, 214, 146, 0, 158, 0, 0),
			new LayoutUtil.LayoutParam(R.id.result_status, 200, 140, 0, 333, 0, 0),
			new LayoutUtil.LayoutParam(R.id.result_type, 30, 30, 34, 90, 0, 0),
			new LayoutUtil.LayoutParam(R.id.result_tension, 110, 30, 90, 6, 0, 0),
			new LayoutUtil.LayoutParam(R.id.result_hp, 110, 30, 90, 46, 0, 0),
			new LayoutUtil.LayoutParam(R.id.result_attack, 110, 30, 90, 86, 0, 0),

			new LayoutUtil.LayoutParam(R.id.frame_composition_lvmax, 640, 340, 0, 332, 0, 0)

	};
	/** DB操作用マネージャクラス(シングルトン) */
	private final RestManager restManager = RestManager.getInstance();

	/** プレイヤーデータ管理マネージャクラス(シングルトン) */
	private final PlayerManager playerManager = PlayerManager.getInstance();

	/** ユーザデータ管理マネージャクラス(シングルトン) */
	private final UserItemManager userItemManager = UserItemManager.getInstance();

	/** コンポジションデータ管理マネージャクラス(シングルトン) */
	private final CompositionRateManager compRateManager = CompositionRateManager.getInstance();

	/**
	 * Container that shows the composition view; both content setters empty it and re-add
	 * compView, and they look it up again if onDestroy has cleared it.
	 */
	private LinearLayout mainLayout;

	/* View */
	private View compView;
	private PixelAssignedTextView compItemNameText;
	private ImageView compPlus;

	private ImageButton compSetItemBtn;
	private Button compStartBtn;
	private Button compBackBtn;

	private ImageView compCharaThumb;
	private ImageView compCharaImage;
	
	/** 軍師の絵 */
	private ImageView gunshiImage;

	/** キャラ名 */
	private PixelAssignedTextView compNameText;
	/** 力 */
	private PixelAssignedTextView compR_nameText;
	/** 進化レベル */
	private ImageView compLevelImage;

	/** 属性 */
	private ImageView compTypeImage;
	/** 緊張 */
	private PixelAssignedTextView compTensionText;
	/** 体力 */
	private PixelAssignedTextView compHpText;
	/** 攻撃 */
	private PixelAssignedTextView compAttackText;

	/** 合成後のレベル */
	private ImageView compResultLevelImage;
	/** 合成後の属性 */
	private ImageView compResultTypeImage;
	/** 合成後の緊張 */
	private PixelAssignedTextView compResultTensionText;
	/** 合成後の体力 */
	private PixelAssignedTextView compResultHpText;
	/** 合成後の攻撃 */
	private PixelAssignedTextView compResultAttackText;

	/** 成功確率 */
	private LinearLayout compProbability;

	/** Separate probability */

	private LinearLayout compNumberFrame;

	/** 確率 */
	private ImageView compNumber1;
	/**
	 * Ones digit of the success rate; compNumber1 holds the tens digit and is hidden when the rate
	 * is below 10.
	 */
	private ImageView compNumber2;

	/* 変数 */
	/** 起動元から渡ってきたExtras */
	private Bundle extras;

	/** 選択キャラID */
	private int characterId = 0;

	/** キャラクターレベル */
	private int characterLevel = 0;

	/** 家紋ID */
	private int crestId = 0;

	/** 秘伝書ID */
	private int hidenshoId;

	/**
	 * Set by onRestart and at the end of every onResume, so the gunshi launch extra is applied
	 * only on the first resume and never replaces a booster chosen later.
	 */
	private boolean isRestart;

	/**
	 * Response of the latest composit request, stored by its callback and read when the batch
	 * completes to pick the animation.
	 */
	private CompositResult compositionResult = null;

	/**
	 * True when the composit response reports a negative result.
	 */
	boolean isResultError;

	/**
	 * Managed dialogs are created once per id. The error and cannot-compose ids get a plain info
	 * dialog from createDialog, ASK_COMPOSITION_ID gets the OK/cancel confirm dialog, and any
	 * other id goes to the superclass.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Marks a dialog as showing; the confirm dialog's OK handler clears it again before
		// composing.
		isDialogOpen = true;
		switch (id) {
		case NOT_ENOUGH_COIN_ID:
			return createDialog(R.string.not_enough_coin_title, R.string.not_enough_coin_message,
					android.R.drawable.ic_dialog_info);
		case NOT_ENOUGH_CHARACTER_ID:
			return createDialog(R.string.not_enough_character_title, R.string.not_enough_character_message,
					android.R.drawable.ic_dialog_info);
		case NOT_ENOUGH_HIDENSHO_ID:
			return createDialog(R.string.not_enough_hidensho_title, R.string.not_enough_hidensho_message,
					android.R.drawable.ic_dialog_info);
		case ASK_COMPOSITION_ID:
			return createCompositDialog(R.string.composition_title, android.R.drawable.ic_dialog_info);
		case CANNOT_COMPOSITION_NOW_ID:
			return createDialog(R.string.composition_title, R.string.cannot_composition_now_message,
					android.R.drawable.ic_dialog_info);
		case CANNOT_COMPOSITION_NOW_BATTLE_ID:
			return createDialog(R.string.composition_title, R.string.cannot_composition_now_battle_message,
					android.R.drawable.ic_dialog_info);
		case CANNOT_USE_GUNSHI_ID:
			return createDialog(R.string.gunshi_set_title, R.string.gunshi_set_message,
					android.R.drawable.ic_dialog_info);
		default:
			// Other ids, such as restError's, are the base class's dialogs.
			return super.onCreateDialog(id);
		}
	}

	/**
	 * Runs before every showing of a managed dialog, so the confirm message is rebuilt here from
	 * the current hidenshoId and level. Without it, the text set at first creation would stay, and
	 * a booster chosen later would not appear.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		Context context = getApplicationContext();
		// The level is read for every dialog id, so the selected character must be in the player
		// map whenever any dialog is shown.
		int level = playerManager.getCharacterMap().get(characterId).getLevel();
		super.onPrepareDialog(id, dialog);
		if (id == ASK_COMPOSITION_ID) {
			String message = CompositionUtil.getDrawerString(context, characterId, level, hidenshoId);
			AlertDialog alertDialog = (AlertDialog) dialog;
			alertDialog.setMessage(message);
		}
	}

	/**
	 * 合成確認ダイアログを生成する
	 * 
	 * @param titleId
	 *            タイトルの文字列リソースID
	 * @param icon
	 *            アイコンのリソースID
	 * @return 合成確認ダイアログ
	 */
	private Dialog createCompositDialog(int titleId, int icon) {
		Context context = getApplicationContext();
		int level = playerManager.getCharacterMap().get(characterId).getLevel();
		String message = CompositionUtil.getDrawerString(context, characterId, level, hidenshoId);

		// OK clears isDialogOpen and starts the composit request; cancel has no listener and only
		// closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(titleId).setIcon(icon).setMessage(message)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						isDialogOpen = false;
						startComposition();
					}
				}).setNegativeButton(android.R.string.cancel, null);
		AlertDialog d = builder.create();
		d.setOnDismissListener(this);
		return d;
	}

	/**
	 * Inflates the composition layout once into compView without attaching it.
	 * setCompositionContent or setCompositionContentMax attach it from onResume, so lookups
	 * through compView work before it is on screen.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.composition_main);

		mainLayout = (LinearLayout) findViewById(R.id.main);
		compView = getLayoutInflater().inflate(R.layout.composition, null);
		// Sizes from LAYOUT_TBL are applied before any child views are looked up.
		LayoutUtil.setLayoutParams(compView, LAYOUT_TBL);

		compItemNameText = (PixelAssignedTextView) compView.findViewById(R.id.hidensho_name);
		compPlus = (ImageView) compView.findViewById(R.id.plus_image);
		compSetItemBtn = (ImageButton) compView.findViewById(R.id.hidensho_btn);
		compStartBtn = (Button) compView.findViewById(R.id.submit_btn);
		compBackBtn = (Button) compView.findViewById(R.id.cancel_btn);
		// The three buttons share this activity as listener and are told apart by id in onClick.
		compSetItemBtn.setOnClickListener(this);
		compStartBtn.setOnClickListener(this);
		compBackBtn.setOnClickListener(this);

		compCharaThumb = (ImageView) compView.findViewById(R.id.character_thumb);
		compCharaImage = (ImageView) compView.findViewById(R.id.character_image);
		
		gunshiImage = (ImageView) compView.findViewById(R.id.gunshi_image);

		compNameText = (PixelAssignedTextView) compView.findViewById(R.id.name);
		compR_nameText = (PixelAssignedTextView) compView.findViewById(R.id.r_name);

		compLevelImage = (ImageView) compView.findViewById(R.id.level_image);

		compTypeImage = (ImageView) compView.findViewById(R.id.type_image);
		compTensionText = (PixelAssignedTextView) compView.findViewById(R.id.tension);
		compHpText = (PixelAssignedTextView) compView.findViewById(R.id.hp);
		compAttackText = (PixelAssignedTextView) compView.findViewById(R.id.attack);

		compResultLevelImage = (ImageView) compView.findViewById(R.id.result_level);
		compResultTypeImage = (ImageView) compView.findViewById(R.id.result_type);
		compResultTensionText = (PixelAssignedTextView) compView.findViewById(R.id.result_tension);
		compResultHpText = (PixelAssignedTextView) compView.findViewById(R.id.result_hp);
		compResultAttackText = (PixelAssignedTextView) compView.findViewById(R.id.result_attack);

		compProbability = (LinearLayout) compView.findViewById(R.id.probability);

		compNumberFrame = (LinearLayout) compView.findViewById(R.id.gage_number_frame);

		compNumber1 = (ImageView) compView.findViewById(R.id.gage_image_1);
		compNumber2 = (ImageView) compView.findViewById(R.id.gage_image_2);
	}

	/**
	 * Acts only on request code 8888 from selectHidensho; the animation (0) and tutorial (9999)
	 * results are ignored. Because onResume runs after an activity result is delivered, the screen
	 * is redrawn with the new hidenshoId.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode == RESULT_OK) {
			if (requestCode == 8888) {
				// This local Bundle shadows the extras field, which keeps the launching intent's
				// extras.
				Bundle extras = intent.getExtras();
				// 帰る場合
				hidenshoId = extras.getInt("hidenshoId");
				TTGPUtility.DebugLog(TAG, "hidenshoId:" + hidenshoId + " getExtras():" + extras.getInt("hidenshoId"));
				// Flag kept by the base class; onResume clears it again.
				isActivityResult = true;
			}
		}
	}

	/**
	 * 合成までの画面の表示
	 * 
	 * @param nowCharacter
	 *            現状のキャラ
	 */
	private void setCompositionContent(CharacterModel nowCharacter) {
		// Recovers the container if onDestroy has nulled the field.
		if (mainLayout == null) {
			mainLayout = (LinearLayout) findViewById(R.id.main);
		}
		// Clearing first detaches compView, because a view that already has a parent cannot be
		// added again.
		mainLayout.removeAllViews();
		mainLayout.addView(compView, -1, -1);

		// Normal panel shown and level-max panel hidden, the reverse of setCompositionContentMax.
		compView.findViewById(R.id.frame_composition_normal).setVisibility(View.VISIBLE);
		compView.findViewById(R.id.frame_composition_lvmax).setVisibility(View.GONE);

		Context context = getApplicationContext();
		// 秘伝書名
		switch(hidenshoId) {
		// hidenshoId picks the booster row. 0 shows the prompt text with no plus image,
		// BAN_NO_GUNSHI_ID shows the gunshi picture and that character's master name, and any
		// other value is looked up as an item.
		case 0: {
			// 秘伝書を選択していない場合
			gunshiImage.setImageDrawable(null);
			compItemNameText.setText("秘伝書で成功率上昇");
			compPlus.setImageBitmap(null);
			break;
		}
		case CompositionUtil.BAN_NO_GUNSHI_ID: {
			// 軍師を選択した場合
			gunshiImage.setImageResource(R.drawable.ic_gunshi01_l);
			compItemNameText.setText(MasterItemManager.getCharacter(context, CompositionUtil.BAN_NO_GUNSHI_ID).getName());
			compPlus.setImageResource(IconTable.getHidenshoPlusImage(hidenshoId));
			break;
		}
		default: {
			// 軍師を呼び出さずに秘伝書を選択した場合
			gunshiImage.setImageDrawable(null);
			compItemNameText.setText(MasterItemManager.getItem(hidenshoId).getName());
			compPlus.setImageResource(IconTable.getHidenshoPlusImage(hidenshoId));
			break;
		}
		}

		// 現状の表示
		compTypeImage.setImageResource(IconTable.getCharacterTypeIcon(nowCharacter.getType()));
		compLevelImage.setImageResource(IconTable.getExtendLevelIcon(nowCharacter.getLevel()));
		compTensionText.setText(Integer.toString(nowCharacter.getTension()));
		compHpText.setText(Integer.toString(nowCharacter.getHp()));
		compAttackText.setText(Integer.toString(nowCharacter.getAttack()));

		// 結果の表示
		CharacterModel resultCharacter = new CharacterModel(context, characterId, characterLevel + 1);
		// The preview uses characterLevel + 1, and onResume sets characterLevel before calling.
		// Example: a level 5 character previews level 6; since this path runs only below
		// MAX_LEVEL, the preview is at most level 20.
		compResultTypeImage.setImageResource(IconTable.getCharacterTypeIcon(resultCharacter.getType()));
		compResultLevelImage.setImageResource(IconTable.getExtendLevelIcon(resultCharacter.getLevel()));
		compResultTensionText.setText(Integer.toString(resultCharacter.getTension()));
		compResultHpText.setText(Integer.toString(resultCharacter.getHp()));
		compResultAttackText.setText(Integer.toString(resultCharacter.getAttack()));
	}

	/**
	 * 成功確率を表示する
	 */
	private void setCompProbability() {
		// 画像データの取得
		compProbability.setBackgroundResource(IconTable.getExtendProbabilityImage(compRateManager.getRate(characterLevel)));

		// The background follows the rate for the current level at any level, but digits are drawn
		// only for levels 2 to 19; at 1 or 20 this block leaves the digit frame as it was.
		if (1 < characterLevel && characterLevel < 20) {

			// 画像の設置
			compNumberFrame.setVisibility(View.VISIBLE);
			int prob = compRateManager.getRate(characterLevel);
			int num1;
			int num2;
			// A rate of 7 shows only the ones image, with tens hidden; for 45, num1 is 4 and num2
			// is 5 and both show. The digits index IconTable.NUMBER_IMAGE, so the rate must stay
			// within 0 to 99.
			if (prob < 10) {
				// 1桁の場合
				num2 = getProbabilityNum2(prob);
				compNumber1.setVisibility(View.INVISIBLE);
				compNumber2.setImageResource(IconTable.NUMBER_IMAGE[num2]);
			} else {
				num1 = getProbabilityNum1(prob);
				num2 = getProbabilityNum2(prob);

				compNumber1.setVisibility(View.VISIBLE);
				compNumber1.setImageResource(IconTable.NUMBER_IMAGE[num1]);
				compNumber2.setImageResource(IconTable.NUMBER_IMAGE[num2]);
			}

		}
	}

	/**
	 * 各種合成に必要な銭の数を表示する。
	 */
	private void setCompNeedCoin() {
		// プレイヤーリストからcharacterと同じcharacterIdを持つキャラクターを探して、
		// 見つかった場合にはそのキャラクターのレベルを取得する
		SparseArrayCompat<Player> characterMap = playerManager.getCharacterMap();
		// The cost is written only when the character is in the map and below MAX_LEVEL; otherwise
		// the cost view keeps what it held.
		if (characterMap.indexOfKey(characterId) >= 0) {

			Player chara = characterMap.get(characterId);

			// レベルの比較
			if (chara.getLevel() < MAX_LEVEL) {
				PixelAssignedTextView costText = (PixelAssignedTextView) findViewById(R.id.cost);
				int level = chara.getLevel();
				// Cost comes from the rate table for the current level, so this must run after the
				// rate item is stored, which is why onResume calls it from the load callback.
				costText.setText("" + compRateManager.getCoin(level));
			}
		}
	}

	/**
	 * 成功率の十の位の数値を返す
	 * 
	 * @param prob
	 *            成功確率
	 */
	private int getProbabilityNum1(int prob) {
		// Tens digit by integer division: 45 / 10 = 4.
		return prob / 10;
	}

	/**
	 * 成功率の一の位の数値を返す
	 * 
	 * @param prob
	 *            成功確率
	 */
	private int getProbabilityNum2(int prob) {
		// Ones digit by remainder: 45 % 10 = 5.
		return prob % 10;
	}

	/**
	 * レベルの上限に達した場合の画面変更(非表示へ)
	 * 
	 */
	private void setCompositionContentMax() {
		// Same container handling as setCompositionContent, but the normal panel is hidden and the
		// submit button and its text are disabled, so submit clicks no longer reach onClick.
		if (mainLayout == null) {
			mainLayout = (LinearLayout) findViewById(R.id.main);
		}
		mainLayout.removeAllViews();
		mainLayout.addView(compView, -1, -1);

		compView.findViewById(R.id.frame_composition_normal).setVisibility(View.GONE);
		View lvmax_view = compView.findViewById(R.id.frame_composition_lvmax);
		lvmax_view.setVisibility(View.VISIBLE);

		Button btn_submit = (Button) compView.findViewById(R.id.submit_btn);
		btn_submit.setEnabled(false);

		TextView txt_submit = (TextView) compView.findViewById(R.id.submit_text);
		txt_submit.setEnabled(false);
	}

	/**
	 * キャラクタの所持数と、ユーザーの所持銭を設定する
	 * 
	 */
	private void setPlayerData() {

		// Indexes the map without a presence check, so the selected character must be in the
		// player map.
		SparseArrayCompat<Player> characterMap = playerManager.getCharacterMap();
		int stock = characterMap.get(characterId).getStock();

		PixelAssignedTextView stockText = (PixelAssignedTextView) findViewById(R.id.stock);
		stockText.setText(Integer.toString(stock));

		// Coin total from UserItemManager, which startComposition reloads after each composit.
		int money = userItemManager.getCoin();

		PixelAssignedTextView moneyText = (PixelAssignedTextView) findViewById(R.id.money);
		moneyText.setText(Integer.toString(money));
	}

	/**
	 * 合成処理を開始する
	 */
	private void startComposition() {

		// The progress dialog is closed in the batch callback before the animation opens.
		showProgressDialog(true);

		// First operation queued: the composit request for the selected character and booster. Its
		// callback resets hidenshoId to 0 so the used booster is not reused, and keeps the
		// response for the completion step.
		RestOperation compOp = new CompositOperation(getApplicationContext(), new RestManagerCallback() {
			@Override
			public void finishDataLoadingWithObject(Object obj) {
				hidenshoId = 0;
				compositionResult = (CompositResult) obj;
				isResultError = compositionResult.getResult() < 0;
			}
		}, characterId, hidenshoId);

		// Reloads user items so the coin count matches the server after composit.
		RestOperation userItemOp = new LoadUserItemOperation(getApplicationContext(), new RestManagerCallback() {

			@Override
			public void finishDataLoadingWithObject(Object obj) {
				UserItem result = (UserItem) obj;
				userItemManager.setUserItemValue(result.getValue());
			}
		});

		// Reloads the player table so level and stock match the composit outcome when the screen
		// resumes.
		RestOperation playerStateOp = new LoadTableOperation(getApplicationContext(), new RestManagerCallback() {

			@Override
			public void finishDataLoadingWithObject(Object obj) {
				// プレイヤーデータ情報のセット
				PlayerTable result = (PlayerTable) obj;
				playerManager.setPlayerValue(result.getValue());
			}
		});

		// All three operations run as one batch; complite reads compositionResult, which the
		// composit callback stored.
		restManager.setOperation(compOp);
		restManager.setOperation(userItemOp);
		restManager.setOperation(playerStateOp);
		restManager.start(new RestCallback() {

			@Override
			public void complite(int resultCode) {
				// A positive code is success and a negative one goes to restError; zero takes
				// neither branch.
				if (resultCode > 0) {
					// 一旦、ここでダイアログを閉じる
					dismissProgressDialog();

					// 正常
					switch (compositionResult.getValue()) {
					// Value 1 plays the success animation; 2 and any other value fall through to
					// the failure animation.
					case COMPOSIT_SUCCESS:
						// 合成成功
						showAnimation(COMPOSIT_SUCCESS);
						break;
					case COMPOSIT_FAILED:
						// 合成失敗
					default:
						showAnimation(COMPOSIT_FAILED);
						break;
					}

				} else if (resultCode < 0) {
					// 異常
					TTGPUtility.DebugLog(TAG, "resultCode : " + Integer.toString(resultCode));
					restError(resultCode);
				}
			}
		});
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see android.app.Activity#dispatchKeyEvent(android.view.KeyEvent)
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// On back-key down, builds the same result data as onCancelClick but with RESULT_CANCELED,
		// then finishes. When launched with fromActivity 4002, only the lotResult list is passed
		// back; otherwise the character id, level and crest id. The event still goes on to
		// super.dispatchKeyEvent.
		TTGPUtility.DebugLog(TAG, "dispatchKeyEvent");
		Intent data = null;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK: {
				data = new Intent();
				switch (extras.getInt("fromActivity")) {
				case 4002:
					data.putExtra("lotResult", extras.getIntegerArrayList("lotResult"));
					break;
				default:
					data.putExtra("characterId", characterId);
					data.putExtra("characterLevel", characterLevel);
					data.putExtra("crestId", crestId);
					break;
				}
				setResult(RESULT_CANCELED, data);
				finish();
			}
				break;
			default:
				break;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see android.app.Activity#onRestart()
	 */
	@Override
	public void onRestart() {
		// Marks the activity as restarted so the next onResume skips the gunshi launch extra.
		super.onRestart();
		TTGPUtility.DebugLog(TAG, "onRestart");
		isRestart = true;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		// Each resume queues the rate load, re-reads the launch extras, looks the character up in
		// the player map, and redraws images, name, panels and player data. The tutorial check
		// comes last.
		super.onResume();
		TTGPUtility.DebugLog(TAG, "onResume");

		Context context = getApplicationContext();

		// 合成後の係数データ取得
		RestOperation loadRateOp = new LoadCompoRateOperation(context, new RestManagerCallback() {

			@Override
			public void finishDataLoadingWithObject(Object obj) {
				// 合成後の係数データのセット
				CompositionRate result = (CompositionRate) obj;
				// A missing or empty rate list leaves the stored rate item unchanged.
				if (result.getValue() == null || result.getValue().getComposition_rate_master() == null
						|| result.getValue().getComposition_rate_master().size() == 0) {
					return;
				}
				// Only the first entry of the list is used.
				CompositionRateItem item = (CompositionRateItem) result.getValue().getComposition_rate_master().get(0);
				compRateManager.setCompositionRateItem(item);
			}
		});

		// Cleared here; onActivityResult sets it when a booster is chosen.
		isActivityResult = false;

		showProgressDialog();
		restManager.setOperation(loadRateOp);
		// The probability and coin cost views are filled only in this callback, after the rate
		// item is stored.
		restManager.start(new RestCallback() {

			@Override
			public void complite(int resultCode) {
				dismissProgressDialog();
				if (resultCode > 0) {
					// 正常
					setCompProbability();
					setCompNeedCoin();

				} else if (resultCode < 0) {
					// 異常
					TTGPUtility.DebugLog(TAG, "resultCode : " + Integer.toString(resultCode));
					restError(resultCode);
				}
			}
		});

		Intent intent = getIntent();
		// extras is re-read on each resume; back and cancel use it for the fromActivity check.
		extras = intent.getExtras();
		characterId = extras.getInt("characterId");
		crestId = extras.getInt("crestId");
		// The gunshi extra applies only while isRestart is still false, meaning the first resume;
		// it also writes 0 back into this Bundle.
		if (extras.getInt(KEY_IS_GUNSHI) > 0 && !isRestart) {
			// 軍師指定で起動された場合、軍師を秘伝書としてセットする
			TTGPUtility.DebugLog(TAG, "extras.getInt(isGunshi) : " + extras.getInt(KEY_IS_GUNSHI));
			hidenshoId = CompositionUtil.BAN_NO_GUNSHI_ID;
			extras.putInt(KEY_IS_GUNSHI, 0);
		}
		Player curChara = (Player) playerManager.getCharacterMap().get(characterId);
		int cLevel = curChara.getLevel();
		// characterLevel is set before setCompositionContent, which previews characterLevel + 1.
		characterLevel = cLevel;
		CharacterModel nowCharacter = new CharacterModel(context, characterId, cLevel);

		// 小イメージ
		Bitmap bmpS = ImageCache.getSmallImage(nowCharacter.getImage());
		// A missing cached bitmap leaves the image view as it was.
		if (bmpS != null) {
			compCharaThumb.setImageBitmap(bmpS);
		}

		// 大イメージ
		Bitmap bmpL = ImageCache.getLargeImage(nowCharacter.getImage());
		if (bmpL != null) {
			compCharaImage.setImageBitmap(bmpL);
		}

		// キャラ名、力
		float ds = DeviceManager.getDisplayScale();
		// The display scale is passed with the name so StringUtil can size the text.
		StringUtil.setCharacterNameText(compNameText, nowCharacter.getName(), ds, 28, 18);
		compR_nameText.setText(nowCharacter.getR_name());

		// Levels below MAX_LEVEL show the compose panel; 20 and above show the level-max panel.
		if (cLevel < MAX_LEVEL) {
			setCompositionContent(nowCharacter); // 合成内容の表示
		} else {
			setCompositionContentMax(); // 合成上限の表示
		}
		// After stock and coins are drawn, isRestart is set so later resumes, such as returning
		// from the booster screen, keep the chosen hidenshoId.
		setPlayerData();
		// プレイヤーデータ更新後であることを示すフラグをセットする
		isRestart = true;

		// Tutorial 12 opens only while it is unfinished and the character has stock to compose
		// with.
		if (!UserInformationManager.getInstance().isTutorialFinished(context, 12)) {
			// 合成チュートリアル未完了で合成可能な場合はチュートリアル実行
			boolean compositionEnabled = isCompositionEnabled();
			TTGPUtility.DebugLog(TAG, "compositionEnabled[" + compositionEnabled + "]");
			if (compositionEnabled) {
				showTutorial12();
			}
		}
	}

	/**
	 * 選択キャラの所持数が1以上あるかを返す
	 */
	boolean isCompositionEnabled() {
		// Linear scan of the player list: true on the first entry with this character id and stock
		// above 0, false for an empty list or when the stock is 0.
		ArrayList<Player> list = PlayerManager.getInstance().getCharacterArray(getApplicationContext());
		for(Player p : list) {
			if (characterId == p.getCharacter_id() && p.getStock() > 0) {
				return true;
			}
		}
		return false;
	}
	/*
	 * (非 Javadoc)
	 * 
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause() {
		TTGPUtility.DebugLog(TAG, "onPause");
		super.onPause();
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see android.app.Activity#onStop()
	 */
	@Override
	public void onStop() {
		TTGPUtility.DebugLog(TAG, "onStop");
		super.onStop();
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy() {
		// View references are nulled after super.onDestroy; the content setters re-find
		// mainLayout, but compView is rebuilt only by onCreate.
		super.onDestroy();
		mainLayout = null;

		compView = null;
		compItemNameText = null;
		compPlus = null;

		compSetItemBtn = null;
		compStartBtn = null;
		compBackBtn = null;

		compCharaThumb = null;
		compCharaImage = null;

		compTypeImage = null;

		compLevelImage = null;
		compResultTypeImage = null;
		compResultLevelImage = null;

		compNameText = null;
		compR_nameText = null;
		compTensionText = null;
		compHpText = null;
		compAttackText = null;
		compResultTensionText = null;
		compResultHpText = null;
		compResultAttackText = null;
		compProbability = null;
		compNumberFrame = null;
		compNumber1 = null;
		compNumber2 = null;
		gunshiImage = null;
	}

	// 合成アニメーション画面の開始
	private void showAnimation(int type) {
		// Opens the animation screen with the type (COMPOSIT_SUCCESS or COMPOSIT_FAILED) and the
		// character image from master data. REORDER_TO_FRONT reuses an open instance, and its
		// result under request code 0 is not acted on here.
		CharacterItem item = MasterItemManager.getCharacter(getApplicationContext(), characterId);
		Intent intent = new Intent();
		intent.putExtra("animationType", type);
		intent.putExtra("characterImage", item.getImage());
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.setClass(getApplicationContext(), CompositAnimationActivity.class);
		startActivityForResult(intent, 0);
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		// The button sound plays for every click, then the view id picks the action; other ids do
		// nothing.
		TTGPUtility.DebugLog(TAG, "onClick : " + view.getId());
		playButtonSe();
		switch (view.getId()) {
		case R.id.hidensho_btn:
			selectHidensho();
			break;
		case R.id.submit_btn:
			onSubmitClick();
			break;
		case R.id.cancel_btn:
			onCancelClick();
			break;
		default:
			break;
		}
	}

	/**
	 * When CompositionUtil reports composition is not possible for this character and booster, the
	 * dialog id it returns is shown instead of the confirm dialog.
	 */
	private void onSubmitClick() {
		if (!CompositionUtil.isCompositionEnabled(characterId, hidenshoId)) {
			int dialogId = CompositionUtil.getDisableDialogId(characterId, hidenshoId);
			showDialog(dialogId);
		} else {
			showDialog(ASK_COMPOSITION_ID);
		}
	}

	/**
	 * Returns RESULT_OK with either lotResult (fromActivity 4002) or the character id, level and
	 * crest id, then finishes.
	 */
	private void onCancelClick() {
		Intent data = new Intent();
		if (extras.getInt("fromActivity") == 4002) {
			data.putExtra("lotResult", extras.getIntegerArrayList("lotResult"));
		} else {
			data.putExtra("characterId", characterId);
			data.putExtra("characterLevel", characterLevel);
			data.putExtra("crestId", crestId);
		}
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * 秘伝書選択画面へ遷移する
	 */
	private void selectHidensho() {
		// 秘伝書選択画面へ遷移する
		Intent intent = new Intent();
		// The current hidenshoId goes along as an extra; request code 8888 is the one
		// onActivityResult matches.
		intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
		intent.putExtra("hidenshoId", hidenshoId);
		intent.setClass(getApplicationContext(), SelectCompositionItemActivity.class);
		startActivityForResult(intent, 8888);
	}

	/**
	 * チュートリアル12画面へ遷移する
	 */
	private void showTutorial12() {
		// Request code 9999 is not handled in onActivityResult; the next resume checks
		// isTutorialFinished again.
		Intent intent = new Intent();
		intent.putExtra("tutorialId", 12);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.setClass(getApplicationContext(), TutorialActivity.class);

		startActivityForResult(intent, 9999);
	}
}

/*
 * Shows the characters returned by a draw as a swipeable carousel of three reused panels. From
 * there the player can repeat the same draw, sell surplus stock of the shown character, or open
 * composition. The id list comes from the launch extras or from child activity results. Each
 * onResume passes it to setViewFlipper, which drops ids missing from the player's character map
 * and fills the panels around index. Repeating checks the item balance, queues lot, item and table
 * requests on RestManager, then opens an animation activity whose result replaces resultList.
 */
package jp.zalvilio.sengoku.tenkatrigger.lot;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.SparseArrayCompat;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.common.DeviceManager;
import jp.zalvilio.sengoku.tenkatrigger.common.MyActivityBase;
import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.composition.CompositionActivity;
import jp.zalvilio.sengoku.tenkatrigger.composition.SelectGunshiCharacterActivity;
import jp.zalvilio.sengoku.tenkatrigger.customdialog.SaleCharacterDialog;
import jp.zalvilio.sengoku.tenkatrigger.customdialog.SaleDialogCallback;
import jp.zalvilio.sengoku.tenkatrigger.data.MasterItemManager;
import jp.zalvilio.sengoku.tenkatrigger.data.SkillItem;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestCallback;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestManager;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestManagerCallback;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.EventLotOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.LoadPlayerCharacterOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.LoadTableOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.LoadUserItemOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.LotOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.RestOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.SaleStockOperation;
import jp.zalvilio.sengoku.tenkatrigger.model.CharacterModel;
import jp.zalvilio.sengoku.tenkatrigger.model.Player;
import jp.zalvilio.sengoku.tenkatrigger.model.PlayerTable;
import jp.zalvilio.sengoku.tenkatrigger.model.UserItem;
import jp.zalvilio.sengoku.tenkatrigger.player.Characters;
import jp.zalvilio.sengoku.tenkatrigger.player.PlayerHistoryManager;
import jp.zalvilio.sengoku.tenkatrigger.player.PlayerManager;
import jp.zalvilio.sengoku.tenkatrigger.shop.ShopActivity;
import jp.zalvilio.sengoku.tenkatrigger.tutorial.TutorialActivity;
import jp.zalvilio.sengoku.tenkatrigger.user.UserInformationManager;
import jp.zalvilio.sengoku.tenkatrigger.user.UserItemManager;

public class ResultLotActivity extends MyActivityBase {

    private static final String TAG = "ResultLotActivity";

    /**
     * Dialog ids for showDialog; each one maps to one branch of onCreateDialog.
     */
    private static final int LOT_EXPIRATION_ERROR_ID = 0xa;
    private static final int TICKET_INSUFFICIENCE_ID = 0x13;
    private static final int COIN_INSUFFICIENCE_ID = 0x14;
    private static final int ELEVEN_TICKET_INSUFFICIENCE_ID = 0x15;
    private static final int TEN_COIN_INSUFFICIENCE_ID = 0x16;
    private static final int EVENT_TICKET_INSUFFICIENCE_ID = 0x17;
    private static final int ASK_LOT_ID = 0x18;
    private static final int NUMBERPICKER_DIALOG_ID = 0x19;
    private static final int SALE_CHARACTER_ID = 0x1a;
    private static final int CANNOT_USE_GUNSHI_ID = 0x1b;
    private static final int L100_COIN_INSUFFICIENCE_ID = 0x1c;
    private static final int ERROR_COIN_INSUFFICIENCE_ID = 0x1d;

    /**
     * lotId 3 selects the crest draw, titled from LotConsts.LOT_CREST_NAME at lotCountryId. Any
     * lotId above 20000 is treated as an event draw, named after the event lot item lotItemId and
     * sent as EventLotOperation.
     */
    private static final int CREST_LOT_ID = 3;
    private static final int EVENT_LOT_THRESHOLD = 20000;

    /**
     * Character id with special handling on the composition button: it opens
     * SelectGunshiCharacterActivity and is refused when isCompositGunshiEnabled fails or a gunshi
     * is already selected.
     */
    private static final int BAN_NO_GUNSHI_ID = 27112;

    /**
     * Values of useItem: 1 is checked against getFuda() and asks before drawing, 2 is checked
     * against getCoin() and draws at once.
     */
    private static final int ITEM_ID_FUDA = 1;
    private static final int ITEM_ID_COIN = 2;

    /**
     * Draw settings read from the launch extras in onCreate and passed on by resultLot to the
     * animation activity, so a repeated draw uses the same ones.
     */
    private int lotId;
    private int useItem;
    private int useNum;
    private int lotEnable;
    private int lotItemId;
    private int lotCountryId;

    /**
     * index is the position of the shown character in the result list, and size is the last valid
     * position. isFling is true from a move request until its out-animation ends, so only one move
     * runs at a time.
     */
    private int index;
    private int size;
    private boolean isFling = false;
    /**
     * X coordinate of the last ACTION_DOWN; the reference for the 50-pixel swipe test.
     */
    private float lastTouchX;
    /**
     * Sale state. idForSale, stockForSale and rarityForSale are set by setSaleParams for the shown
     * character and feed the number picker. numberForSale and messageForSale come back from that
     * picker and feed the confirmation dialog.
     */
    int idForSale;
    int numberForSale;
    int stockForSale;
    int rarityForSale;
    String messageForSale;

    /**
     * Written just before showDialog and read both when the dialog is built and in
     * onPrepareDialog, because a dialog created once is reused by later showDialog calls.
     */
    private String eventLotTitle;
    private String askLotMessage;

    /**
     * Ids of the drawn characters in display order; replaced from child activity results and
     * filtered in place against characterMap.
     */
    private ArrayList<Integer> resultList;
    /**
     * Player's characters keyed by id, fetched from PlayerManager. Membership decides whether an
     * id stays in the list, and getStock/getLevel give the shown stock and level.
     */
    private SparseArrayCompat<Player> characterMap;
    private SparseArray<SkillItem> skillDic;
    /**
     * Ids already in the player's history; an id missing here is passed to the holder with
     * isChecked true.
     */
    private SparseArray<Integer> alreadyCharacterMap;

    private final PlayerHistoryManager historyManager = PlayerHistoryManager.getInstance();
    private final UserInformationManager userInfoManager = UserInformationManager.getInstance();
    private final UserItemManager userItemManager = UserItemManager.getInstance();
    private final PlayerManager playerManager = PlayerManager.getInstance();

    private ViewFlipper flipper;
    private Animation inFromLeft;
    private Animation inFromRight;
    private Animation outToLeft;
    private Animation outToRight;

    /**
     * Three panels reused as a ring. setViewFlipper fills them, and the animation listeners refill
     * one of them after each move.
     */
    private ResultLotViewHolder prevHolder;
    private ResultLotViewHolder centerHolder;
    private ResultLotViewHolder nextHolder;

    private ImageButton left;
    private ImageButton right;

    private Button saleBtn;

    private TextView saleText;

    private TextView stockText;

    /**
     * Set only while tutorial 16 is unfinished; true when some drawn character has stock above
     * zero, which starts that tutorial.
     */
    private boolean compositionEnabled = false;

    private RestManager restManager = RestManager.getInstance();

    /**
     * Response of the latest lot request; assigned by the lot operation callback and read when the
     * request queue completes.
     */
    private ResultLotData lotOpResult;

    /**
     * Builds each dialog once per id, and showDialog reuses it afterwards unless removeDialog
     * drops it. isDialogOpen is raised for every id, and an unknown id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        isDialogOpen = true;
        Dialog dialog = null;
        switch (id) {
        case LOT_EXPIRATION_ERROR_ID:
            dialog = createDialog(R.string.character_lot_error_title, R.string.lot_expiration_error_message, android.R.drawable.stat_sys_warning);
            break;
        case TICKET_INSUFFICIENCE_ID:
            dialog = createDialog(R.string.super_character_lot_error_title, R.string.ticket_insufficience_message, android.R.drawable.ic_dialog_info);
            break;
        case COIN_INSUFFICIENCE_ID:
            dialog = createDialog(R.string.character_lot_error_title, R.string.coin_insufficience_message, android.R.drawable.ic_dialog_info);
            break;
        case ELEVEN_TICKET_INSUFFICIENCE_ID:
            dialog = createDialog(R.string.eleven_lot_error_title, R.string.eleven_ticket_insufficience_message, android.R.drawable.ic_dialog_info);
            break;
        case TEN_COIN_INSUFFICIENCE_ID:
            dialog = createDialog(R.string.ten_lot_error_title, R.string.ten_coin_insufficience_message, android.R.drawable.ic_dialog_info);
            break;
        case CANNOT_USE_GUNSHI_ID:
            dialog = createDialog(R.string.gunshi_set_title, R.string.gunshi_set_message, android.R.drawable.ic_dialog_info);
            break;
        case L100_COIN_INSUFFICIENCE_ID:
            dialog = createDialog(R.string.lot_100_error_title, R.string.lot100_coin_insufficience_message, android.R.drawable.ic_dialog_info);
            break;

        case ERROR_COIN_INSUFFICIENCE_ID:
            dialog = createDialog(R.string.error_coin_insufficience_title, R.string.error_coin_insufficience_message, android.R.drawable.ic_dialog_info);
            break;

        case EVENT_TICKET_INSUFFICIENCE_ID:
            dialog = createEventLotDialog(android.R.drawable.ic_dialog_info);
            break;
        case ASK_LOT_ID:
            dialog = createAskDialog();
            break;
        case NUMBERPICKER_DIALOG_ID:
            dialog = createNumberPickerDialog();
            break;
        case SALE_CHARACTER_ID:
            dialog = createSaleDialog(R.string.sale_character_title, android.R.drawable.ic_dialog_info);
            break;
        default:
            break;
        }
        return dialog;
    }

    /**
     * Plain non-cancelable alert with only an OK button; the activity is registered as its dismiss
     * listener.
     */
    @Override
    protected Dialog createDialog(int titleId, int messageId, int icon) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(titleId).setIcon(icon).setMessage(messageId).setCancelable(false).setPositiveButton(android.R.string.ok, null);
        AlertDialog d = builder.create();
        d.setOnDismissListener(this);
        return d;
    }

    /**
     * Runs on every showDialog, so it refreshes the text that changes between shows. Without it,
     * the event, ask and sale dialogs would keep the title and message from their first creation.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        StringBuilder sb = new StringBuilder();
        switch (id) {
        case EVENT_TICKET_INSUFFICIENCE_ID: {
            sb.append(eventLotTitle);
            // Same text as createEventLotDialog builds, so the first show and later shows agree.
            sb.append("を引くには戦国札が１枚必要です。\n*戦国札を購入しますか?");
            ((AlertDialog) dialog).setTitle(eventLotTitle);
            ((AlertDialog) dialog).setMessage(sb.toString());
            break;
        }
        case ASK_LOT_ID:
            ((AlertDialog) dialog).setTitle(eventLotTitle);
            ((AlertDialog) dialog).setMessage(askLotMessage);
            break;
        case SALE_CHARACTER_ID:
            ((AlertDialog) dialog).setMessage(messageForSale);
            break;

        default:
            break;
        }
    }

    /**
     * Confirmation shown before a fuda draw. The positive button clears isDialogOpen and calls
     * startLot; the negative one only dismisses.
     */
    private Dialog createAskDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(eventLotTitle).setIcon(android.R.drawable.ic_dialog_info).setMessage(askLotMessage).setCancelable(false)
                .setPositiveButton("引くぞ!", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isDialogOpen = false;
                        startLot();
                    }
                }).setNegativeButton("やっぱやめた", null);
        AlertDialog d = builder.create();
        d.setOnDismissListener(this);
        return d;
    }

    /**
     * Offered when a fuda draw lacks items. OK opens ShopActivity, brought to the front if it
     * already exists, through FLAG_ACTIVITY_REORDER_TO_FRONT.
     */
    private Dialog createEventLotDialog(int icon) {
        // The local copy fixes the title at build time; later shows get the current title from
        // onPrepareDialog.
        final String eventLotTitle = this.eventLotTitle;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(this.eventLotTitle).setIcon(icon).setMessage(eventLotTitle + "を引くには戦国札が１枚必要です。\n*戦国札を購入しますか?").setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isDialogOpen = false;
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.setClass(getApplicationContext(), ShopActivity.class);
                        startActivity(intent);
                    }
                }).setNegativeButton(android.R.string.no, null);
        AlertDialog d = builder.create();
        d.setOnDismissListener(this);
        return d;
    }

    /**
     * Number picker built with the stock and rarity current at creation. Its callback stores the
     * chosen count and message, then opens the sale confirmation.
     */
    private Dialog createNumberPickerDialog() {
        SaleCharacterDialog saleDialog = new SaleCharacterDialog(this, new SaleDialogCallback() {

            @Override
            public void sale(int num, String message) {
                messageForSale = message;
                numberForSale = num;
                showDialog(SALE_CHARACTER_ID);
            }
        }, stockForSale, rarityForSale);
        saleDialog.setOnDismissListener(this);
        return saleDialog;
    }

    /**
     * Final confirmation; OK sells numberForSale units of idForSale through saleCharacter.
     */
    private Dialog createSaleDialog(int titleId, int icon) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(titleId).setIcon(icon).setMessage(messageForSale).setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isDialogOpen = false;
                        saleCharacter(idForSale, numberForSale);
                    }
                }).setNegativeButton(android.R.string.cancel, null);
        AlertDialog d = builder.create();
        d.setOnDismissListener(this);
        return d;
    }

    /**
     * Wires views and listeners only. The panels are filled in onResume, which runs after onCreate
     * and again after each return from a child activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TTGPUtility.DebugLog(TAG, "onCreate");
        setContentView(R.layout.result_lot);

        flipper = (ViewFlipper) findViewById(R.id.flipper);
        prevHolder = new ResultLotViewHolder();
        centerHolder = new ResultLotViewHolder();
        nextHolder = new ResultLotViewHolder();

        // Each holder gets the views of its own panel, named with the suffixes prev, center and
        // next in the layout.
        prevHolder.character = (ImageView) findViewById(R.id.character_prev);
        prevHolder.newIcon = (ImageButton) findViewById(R.id.new_prev);
        prevHolder.crestIcon = (ImageView) findViewById(R.id.crest_prev);
        prevHolder.typeIcon = (ImageView) findViewById(R.id.type_prev);
        prevHolder.name = (TextView) findViewById(R.id.name_prev);
        prevHolder.r_name = (TextView) findViewById(R.id.r_name_prev);
        prevHolder.comment = (TextView) findViewById(R.id.comment_prev);
        prevHolder.level = (TextView) findViewById(R.id.level_prev);
        prevHolder.tension = (TextView) findViewById(R.id.tension_prev);
        prevHolder.hp = (TextView) findViewById(R.id.hp_prev);
        prevHolder.attack = (TextView) findViewById(R.id.attack_prev);
        prevHolder.skillName = (TextView) findViewById(R.id.skill_name_prev);
        prevHolder.skillComment = (TextView) findViewById(R.id.skill_comment_prev);

        centerHolder.character = (ImageView) findViewById(R.id.character_center);
        centerHolder.newIcon = (ImageButton) findViewById(R.id.new_center);
        centerHolder.crestIcon = (ImageView) findViewById(R.id.crest_center);
        centerHolder.typeIcon = (ImageView) findViewById(R.id.type_center);
        centerHolder.name = (TextView) findViewById(R.id.name_center);
        centerHolder.r_name = (TextView) findViewById(R.id.r_name_center);
        centerHolder.comment = (TextView) findViewById(R.id.comment_center);
        centerHolder.level = (TextView) findViewById(R.id.level_center);
        centerHolder.tension = (TextView) findViewById(R.id.tension_center);
        centerHolder.hp = (TextView) findViewById(R.id.hp_center);
        centerHolder.attack = (TextView) findViewById(R.id.attack_center);
        centerHolder.skillName = (TextView) findViewById(R.id.skill_name_center);
        centerHolder.skillComment = (TextView) findViewById(R.id.skill_comment_center);

        nextHolder.character = (ImageView) findViewById(R.id.character_next);
        nextHolder.newIcon = (ImageButton) findViewById(R.id.new_next);
        nextHolder.crestIcon = (ImageView) findViewById(R.id.crest_next);
        nextHolder.typeIcon = (ImageView) findViewById(R.id.type_next);
        nextHolder.name = (TextView) findViewById(R.id.name_next);
        nextHolder.r_name = (TextView) findViewById(R.id.r_name_next);
        nextHolder.comment = (TextView) findViewById(R.id.comment_next);
        nextHolder.level = (TextView) findViewById(R.id.level_next);
        nextHolder.tension = (TextView) findViewById(R.id.tension_next);
        nextHolder.hp = (TextView) findViewById(R.id.hp_next);
        nextHolder.attack = (TextView) findViewById(R.id.attack_next);
        nextHolder.skillName = (TextView) findViewById(R.id.skill_name_next);
        nextHolder.skillComment = (TextView) findViewById(R.id.skill_comment_next);

        LinearLayout prevProf = (LinearLayout) findViewById(R.id.prof_content_prev);
        ImageView prevBase = (ImageView) findViewById(R.id.prof_base_prev);
        LinearLayout centerProf = (LinearLayout) findViewById(R.id.prof_content_center);
        ImageView centerBase = (ImageView) findViewById(R.id.prof_base_center);
        LinearLayout nextProf = (LinearLayout) findViewById(R.id.prof_content_next);
        ImageView nextBase = (ImageView) findViewById(R.id.prof_base_next);
        // The profile areas and base images of all three panels get the same height, derived from
        // the content width, so the panels line up while flipping.
        final int profHeight = getProfileHeight();
        LayoutParams prevLP = prevProf.getLayoutParams();
        prevLP.height = profHeight;
        LayoutParams prevBaseLP = prevBase.getLayoutParams();
        prevBaseLP.height = profHeight;
        LayoutParams centerLP = centerProf.getLayoutParams();
        centerLP.height = profHeight;
        LayoutParams centerBaseLP = centerBase.getLayoutParams();
        centerBaseLP.height = profHeight;
        LayoutParams nextLP = nextProf.getLayoutParams();
        nextLP.height = profHeight;
        LayoutParams nextBaseLP = nextBase.getLayoutParams();
        nextBaseLP.height = profHeight;

        left = (ImageButton) findViewById(R.id.left);
        right = (ImageButton) findViewById(R.id.right);

        saleBtn = (Button) findViewById(R.id.sale);
        saleText = (TextView) findViewById(R.id.sale_text);
        stockText = (TextView) findViewById(R.id.composit_text);

        inFromLeft = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.in_from_left);
        inFromRight = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.in_from_right);
        outToLeft = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.out_to_left);
        outToRight = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.out_to_right);

        compositionEnabled = false;

        // getExtras() is dereferenced directly, so the launch intent must carry extras. resultList
        // may later be replaced by onActivityResult.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        lotId = extras.getInt("lotId");
        useItem = extras.getInt("useItem");
        useNum = extras.getInt("useNum");
        lotEnable = extras.getInt("lotEnable");
        lotItemId = extras.getInt("lotItemId");
        lotCountryId = extras.getInt("lotCountryId");
        resultList = extras.getIntegerArrayList("lotResult");

        // Repeat runs the same draw again through repeatLot.
        Button repeat = (Button) findViewById(R.id.repeat);
        repeat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                playButtonSe();
                repeatLot();
            }
        });
        Button back = (Button) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                playButtonSe();
                // Back returns RESULT_OK to the caller.
                setResult(RESULT_OK);
                finish();
            }
        });
        saleBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Removing first forces onCreateDialog to build a new picker with the current
                // stockForSale and rarityForSale.
                removeDialog(NUMBERPICKER_DIALOG_ID);
                showDialog(NUMBERPICKER_DIALOG_ID);
            }
        });

    }

    /**
     * Example: a content width of 640 gives 640 × 1.13125 = 724 pixels.
     */
    private int getProfileHeight() {
        final int contentWidth = DeviceManager.getContentWidth();
        final int profileHeight = Math.round(contentWidth * 1.13125f);
        return profileHeight;
    }

    /**
     * Checks the item balance before drawing. Fuda draws ask for confirmation and coin draws start
     * at once; a short balance opens the matching insufficiency dialog instead. Other useItem
     * values do nothing.
     */
    private void repeatLot() {
        TTGPUtility.DebugLog(TAG, "repeatLot : ");

        switch (useItem) {
        case ITEM_ID_FUDA:
            if (userItemManager.getFuda() < useNum) {
                ticketInsufficience();
                return;
            }
            askPlayLot();
            break;
        case ITEM_ID_COIN:
            if (userItemManager.getCoin() < useNum) {
                coinInsufficience();
                return;
            }
            startLot();
            break;
        default:
            break;
        }
    }

    /**
     * Picks the dialog by cost: 10, 100 and 1000 coins each have their own, and any other useNum
     * shows nothing.
     */
    private void coinInsufficience() {
        switch (useNum) {
        case 10:
            showDialog(COIN_INSUFFICIENCE_ID);
            break;
        case 100:
            showDialog(TEN_COIN_INSUFFICIENCE_ID);
            break;
        case 1000:
            showDialog(L100_COIN_INSUFFICIENCE_ID);
            break;
        default:
            break;
        }

    }

    /**
     * Chooses the draw title by the same rules as askPlayLot, then offers the shop. In the normal
     * branch only useNum 1 or 10 sets a title; other counts keep the previous eventLotTitle.
     */
    private void ticketInsufficience() {

        if (EVENT_LOT_THRESHOLD < lotId) {
            eventLotTitle = MasterItemManager.getEventLotItem(lotItemId).getName();
        } else if (lotId == CREST_LOT_ID) {
            eventLotTitle = LotConsts.LOT_CREST_NAME[lotCountryId];
        } else {
            if (useNum == 1) {
                eventLotTitle = getString(R.string.super_character_lot_error_title);
            }
            if (useNum == 10) {
                eventLotTitle = getString(R.string.eleven_lot_error_title);
            }
        }

        showDialog(EVENT_TICKET_INSUFFICIENCE_ID);
    }

    private void askPlayLot() {
        // Event draws above the threshold use the event item name, lotId 3 uses the crest name for
        // lotCountryId, and other draws use a title string chosen by count.
        if (EVENT_LOT_THRESHOLD < lotId) {
            TTGPUtility.DebugLog(TAG, "lotId : " + lotId);
            TTGPUtility.DebugLog(TAG, "lotItemId : " + lotItemId);
            eventLotTitle = MasterItemManager.getEventLotItem(lotItemId).getName();
        } else if (lotId == CREST_LOT_ID) {
            eventLotTitle = LotConsts.LOT_CREST_NAME[lotCountryId];
        } else {
            if (useNum == 1) {
                eventLotTitle = getString(R.string.super_character_lot_error_title);
            }
            if (useNum == 10) {
                eventLotTitle = getString(R.string.eleven_lot_error_title);
            }
        }

        final StringBuilder sb = new StringBuilder();
        // A 10-count draw gets a different opening phrase. The message is that phrase, then the
        // title, then a closing question, kept in askLotMessage for onPrepareDialog.
        switch (useNum) {
        case 10:
            sb.append("なんとっ!!");
            break;
        default:
            sb.append("おおっ!");
            break;
        }
        sb.append(eventLotTitle);
        sb.append("を引きますか？");
        askLotMessage = sb.toString();
        showDialog(ASK_LOT_ID);
    }

    /**
     * Ring slot of a position: index modulo 3.
     */
    private int getCenter(int index) {
        return index % 3;
    }

    /**
     * Slot before the current one in the ring: 0 gives 2, 1 gives 0, 2 gives 1.
     */
    private int getPrevious(int index) {
        int i = 0;
        switch (index % 3) {
        case 0:
            i = 2;
            break;
        case 1:
            break;
        case 2:
            i = 1;
            break;
        }
        return i;
    }

    /**
     * Slot after the current one in the ring: 0 gives 1, 1 gives 2, 2 gives 0.
     */
    private int getNext(int index) {
        int i = 0;
        switch (index % 3) {
        case 0:
            i = 1;
            break;
        case 1:
            i = 2;
            break;
        case 2:
            break;
        }
        return i;
    }

    /**
     * Filters the list, fills the panels around index and resets the flipper to its first child
     * without animation. It then installs listeners that close over this list and the slots
     * computed now. It runs on each onResume, so the listeners are replaced each time.
     */
    private void setViewFlipper(final ArrayList<Integer> lotResult) {
        TTGPUtility.DebugLog(TAG, "setViewFlipper(_list[" + lotResult.size() + "])");
        final Context context = getApplicationContext();
        characterMap = playerManager.getCharacterMap();
        alreadyCharacterMap = historyManager.getAlreadyCharacterDictionary(context);

        // First pass records the positions of ids the player does not own. Owned ids that are
        // missing from the history are added to it through setAlreadyCharacterDictionary.
        int cnt = -1;
        List<Integer> removeIndexs = new ArrayList<Integer>();
        for (Integer i : lotResult) {
            cnt++;
            if (characterMap.indexOfKey(i) < 0) {
                removeIndexs.add(cnt);
            }else{
                if (alreadyCharacterMap.indexOfKey(i) < 0) {
                    historyManager.setAlreadyCharacterDictionary(context,0,i);
                }
            }
        }

        // remove from the back so earlier indices stay valid
        Collections.reverse(removeIndexs);
        // The loop variable is a primitive int, so ArrayList.remove(int) removes by position
        // rather than removing an equal Integer element.
        for (int i : removeIndexs) {
            lotResult.remove(i);
        }

        // size is the last valid position: for 11 results it is 10.
        final ArrayList<Integer> list = lotResult;
        size = list.size() - 1;

        // The slots for the current index are captured once. The animation listeners compare later
        // positions modulo 3 with these fixed values to pick which holder to refill.
        final int prev = getPrevious(index);
        final int center = getCenter(index);
        final int next = getNext(index);

        flipper.setInAnimation(null);
        flipper.setOutAnimation(null);
        flipper.setDisplayedChild(0);

        int cId;
        int skillId;
        int cLevel;
        boolean isChecked;
        // With more than one result, the center gets the current id and the side panels get its
        // neighbours where they exist; with one result, only the center is filled. Each panel
        // shows the owned level, or 1 when the id is not in characterMap.
        if (1 < list.size()) {
            cId = list.get(index);
            skillId = MasterItemManager.getCharacter(context, cId).getSkill();
            isChecked = false;
            cLevel = 1;
            if (alreadyCharacterMap.indexOfKey(cId) < 0) {
                isChecked = true;
            }
            if (characterMap.indexOfKey(cId) >= 0) {
                cLevel = characterMap.get(cId).getLevel();
            }
            centerHolder.setData(getApplicationContext(), new CharacterModel(context, cId, cLevel), skillDic.get(skillId), isChecked);
            if (0 < index) {
                cId = list.get(index - 1);
                skillId = MasterItemManager.getCharacter(context, cId).getSkill();
                isChecked = false;
                cLevel = 1;
                if (alreadyCharacterMap.indexOfKey(cId) < 0) {
                    isChecked = true;
                }
                if (characterMap.indexOfKey(cId) >= 0) {
                    cLevel = characterMap.get(cId).getLevel();
                }
                prevHolder.setData(getApplicationContext(), new CharacterModel(context, cId, cLevel), skillDic.get(skillId), isChecked);
            }
            if (index < size) {
                cId = list.get(index + 1);
                skillId = MasterItemManager.getCharacter(context, cId).getSkill();
                isChecked = false;
                cLevel = 1;
                if (alreadyCharacterMap.indexOfKey(cId) < 0) {
                    isChecked = true;
                }
                if (characterMap.indexOfKey(cId) >= 0) {
                    cLevel = characterMap.get(cId).getLevel();
                }
                nextHolder.setData(getApplicationContext(), new CharacterModel(context, cId, cLevel), skillDic.get(skillId), isChecked);
            }
        } else {
            cId = list.get(index);
            skillId = MasterItemManager.getCharacter(context, cId).getSkill();
            isChecked = false;
            cLevel = 1;
            if (alreadyCharacterMap.indexOfKey(cId) < 0) {
                isChecked = true;
            }
            if (characterMap.indexOfKey(cId) >= 0) {
                cLevel = characterMap.get(cId).getLevel();
            }
            centerHolder.setData(getApplicationContext(), new CharacterModel(context, cId, cLevel), skillDic.get(skillId), isChecked);
        }

        // The stock line always follows the character at index.
        int centerId = list.get(index);
        setStockText(centerId);

        outToRight.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            // A backward move has finished. index drops by one, the right arrow reappears, and the
            // character before the new position goes into the holder chosen by index modulo 3. At
            // position 0 the left arrow hides instead.
            @Override
            public void onAnimationEnd(Animation animation) {
                index--;
                if (right.getVisibility() == View.INVISIBLE) {
                    right.setVisibility(View.VISIBLE);
                }
                if (index > 0) {
                    final int cId = list.get(index - 1);
                    final int skillId = MasterItemManager.getCharacter(context, cId).getSkill();
                    boolean isChecked = false;
                    int cLevel = 1;
                    if (alreadyCharacterMap.indexOfKey(cId) < 0) {
                        isChecked = true;
                    }
                    if (characterMap.indexOfKey(cId) >= 0) {
                        cLevel = characterMap.get(cId).getLevel();
                    }

                    // Trace from index 0 (prev 2, center 0, next 1): after moving to 3 and back,
                    // index becomes 2, which equals prev, so list[1] goes into nextHolder.
                    if (index % 3 == prev) {
                        nextHolder.setData(getApplicationContext(), new CharacterModel(context, cId, cLevel), skillDic.get(skillId), isChecked);
                    }
                    if (index % 3 == next) {
                        centerHolder.setData(getApplicationContext(), new CharacterModel(context, cId, cLevel), skillDic.get(skillId), isChecked);
                    }
                    if (index % 3 == center) {
                        prevHolder.setData(getApplicationContext(), new CharacterModel(context, cId, cLevel), skillDic.get(skillId), isChecked);
                    }
                } else {
                    left.setVisibility(View.INVISIBLE);
                }
                // Sale and stock state follow the new position, so the sale button and the number
                // picker act on the shown character.
                final int centerId = list.get(index);
                setStockText(centerId);
                setSaleParams(centerId);
                setSaleBtnEnabled(centerId);

                // Clearing the flag here lets the next arrow tap or swipe start a move.
                isFling = false;
            }
        });

        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                playButtonSe();
                if (!isFling) {
                    flipper.setInAnimation(inFromLeft);
                    flipper.setOutAnimation(outToRight);
                    // At the first position the tap only sets the animations and moves nothing.
                    if (0 < index) {
                        isFling = true;
                        flipper.showPrevious();
                    }
                }
            }

        });

        outToLeft.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            // Forward counterpart: index rises by one, the left arrow reappears and the character
            // after the new position is loaded. At the last position the right arrow hides
            // instead.
            @Override
            public void onAnimationEnd(Animation animation) {
                index++;
                if (left.getVisibility() == View.INVISIBLE) {
                    left.setVisibility(View.VISIBLE);
                }
                if (index < size) {
                    final int cId = list.get(index + 1);
                    final int skillId = MasterItemManager.getCharacter(context, cId).getSkill();
                    int cLevel = 1;
                    boolean isChecked = false;
                    if (alreadyCharacterMap.indexOfKey(cId) < 0) {
                        isChecked = true;
                    }
                    if (characterMap.indexOfKey(cId) >= 0) {
                        cLevel = characterMap.get(cId).getLevel();
                    }

                    // Trace from index 0 (prev 2, center 0, next 1): the first forward move makes
                    // index 1, equal to next, so list[2] goes into prevHolder.
                    if (index % 3 == next) {
                        prevHolder.setData(getApplicationContext(), new CharacterModel(context, cId, cLevel), skillDic.get(skillId), isChecked);
                    }
                    if (index % 3 == prev) {
                        centerHolder.setData(getApplicationContext(), new CharacterModel(context, cId, cLevel), skillDic.get(skillId), isChecked);
                    } else if (index % 3 == center) {
                        nextHolder.setData(getApplicationContext(), new CharacterModel(context, cId, cLevel), skillDic.get(skillId), isChecked);
                    }
                } else {
                    right.setVisibility(View.INVISIBLE);
                }
                final int centerId = list.get(index);
                setStockText(centerId);
                setSaleParams(centerId);
                setSaleBtnEnabled(centerId);

                isFling = false;
            }
        });

        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                playButtonSe();
                if (!isFling) {
                    flipper.setInAnimation(inFromRight);
                    flipper.setOutAnimation(outToLeft);
                    if (index < size) {
                        isFling = true;
                        flipper.showNext();
                    }
                }
            }
        });

        flipper.setOnTouchListener(new View.OnTouchListener() {

            // ACTION_DOWN records the start, and each ACTION_MOVE compares the finger's travel
            // from it with 50 pixels. Leftward travel shows the next panel and rightward travel
            // the previous one. isFling stops a long drag from starting more moves, and returning
            // true consumes every event.
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchX = event.getX();
                    break;
                case MotionEvent.ACTION_UP:
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!isFling) {
                        // Example: down at x 300 and a move to x 240 gives 60, which exceeds 50,
                        // so the next character slides in from the right.
                        if (50 < lastTouchX - event.getX()) {
                            if (!isFling) {
                                flipper.setInAnimation(inFromRight);
                                flipper.setOutAnimation(outToLeft);
                                if (index < size) {
                                    isFling = true;
                                    flipper.showNext();
                                }
                            }
                        } else if (lastTouchX - event.getX() < -50) {
                            if (!isFling) {
                                flipper.setInAnimation(inFromLeft);
                                flipper.setOutAnimation(outToRight);
                                if (0 < index) {
                                    isFling = true;
                                    flipper.showPrevious();
                                }
                            }
                        }
                    }
                    break;
                }
                return true;
            }
        });

        // Arrow visibility for the starting position. Both hide with one result, the left one
        // hides at position 0, and the right one hides at the last position (size - 1 < index
        // means index equals size).
        left.setVisibility(View.VISIBLE);
        right.setVisibility(View.VISIBLE);
        if (list.size() == 1) {
            left.setVisibility(View.INVISIBLE);
            right.setVisibility(View.INVISIBLE);
        } else {
            if (index < 1) {
                left.setVisibility(View.INVISIBLE);
            }
            if (size - 1 < index) {
                right.setVisibility(View.INVISIBLE);
            }
        }

        Button toComposit = (Button) findViewById(R.id.composit);
        toComposit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The special id is refused when slot 1, 2 or 3 of the party holds it, or a gunshi
                // is already selected. Otherwise the shown id and the whole list go to the next
                // activity with request code 3001.
                if (list.get(index) == BAN_NO_GUNSHI_ID && (!isCompositGunshiEnabled() || playerManager.isGunshiSelected())) {
                    showDialog(CANNOT_USE_GUNSHI_ID);
                } else {
                    playButtonSe();
                    Intent intent = new Intent();
                    intent.putExtra("characterId", list.get(index));
                    intent.putExtra("characterLevel", 1);
                    intent.putExtra("lotResult", list);
                    intent.putExtra("fromActivity", 4002);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                    // The special id opens SelectGunshiCharacterActivity; every other id opens
                    // CompositionActivity.
                    if (list.get(index) == BAN_NO_GUNSHI_ID) {
                        intent.setClass(getApplicationContext(), SelectGunshiCharacterActivity.class);
                    } else {
                        intent.setClass(getApplicationContext(), CompositionActivity.class);
                    }
                    startActivityForResult(intent, 3001);
                }
            }
        });

        // Sale state for the starting position.
        setSaleParams(list.get(index));
        setSaleBtnEnabled(list.get(index));

        // Tutorial Start!
        if (!userInfoManager.isTutorialFinished(context, 16)) {
            // Tutorial 16 starts only when it is unfinished and some drawn character has stock
            // above zero.
            compositionEnabled = isCompositEnabled(list);
            TTGPUtility.DebugLog(TAG, "compositionEnabled[" + compositionEnabled + "]");
            if (compositionEnabled) {
                showTutorial16();
            }
        }
    }

    /**
     * True as soon as one id in the list has stock above zero. map.get(i) is dereferenced
     * directly, so every id must be in the player's map; setViewFlipper filters the list before
     * calling this.
     */
    private boolean isCompositEnabled(ArrayList<Integer> list) {
        boolean isEnabled = false;
        SparseArrayCompat<Player> map = PlayerManager.getInstance().getCharacterMap();
        for(int i : list){
            int stock = map.get(i).getStock();
            if(stock > 0){
                isEnabled = true;
                break;
            }
        }
        return isEnabled;
    }

    /**
     * Checks slots 1, 2 and 3 of the changed party ids when the party was changed, otherwise of
     * the selected ids. Slot 0 is not checked, and both arrays need at least four entries.
     */
    private boolean isCompositGunshiEnabled() {
        boolean isEnabled = true;
        if (playerManager.isCharacterChanged()) {
            final int[] chara = playerManager.getChangedCharacterIds();
            if (BAN_NO_GUNSHI_ID == chara[1] || BAN_NO_GUNSHI_ID == chara[2] || BAN_NO_GUNSHI_ID == chara[3]) {
                isEnabled = false;
                TTGPUtility.DebugLog(TAG, "cannot composit this character now");
            }
        } else {
            final int[] chara = playerManager.getSelectedCharacterIds();
            if (BAN_NO_GUNSHI_ID == chara[1] || BAN_NO_GUNSHI_ID == chara[2] || BAN_NO_GUNSHI_ID == chara[3]) {
                isEnabled = false;
                TTGPUtility.DebugLog(TAG, "cannot composit this character now");
            }
        }
        return isEnabled;
    }

    /**
     * Shows the owned stock for cId, or 0 when the player does not own it.
     */
    private void setStockText(int cId) {
        int stockNum = 0;
        if (characterMap.indexOfKey(cId) >= 0) {
            stockNum = characterMap.get(cId).getStock();
        }
        stockText.setText(getString(R.string.result_lot_stock, stockNum));
    }

    /**
     * Always records cId for sale. Stock and rarity update only when PlayerManager reports the
     * character as owned; otherwise the values of the previous character stay.
     */
    private void setSaleParams(int cId) {
        final Context context = getApplicationContext();
        idForSale = cId;
        if (playerManager.hasCharacter(cId)) {
            stockForSale = characterMap.get(cId).getStock();
            rarityForSale = MasterItemManager.getCharacter(context, cId).getRarity();
        }
    }

    /**
     * Enables the sale button and selects its label only when stock is above zero, so the label's
     * selected state follows the button's enabled state.
     */
    private void setSaleBtnEnabled(int cId) {
        int cnt = 0;
        if (characterMap.indexOfKey(cId) >= 0) {
            cnt = characterMap.get(cId).getStock();
        }
        if (cnt > 0) {
            saleBtn.setEnabled(true);
            saleText.setSelected(true);
        } else {
            saleBtn.setEnabled(false);
            saleText.setSelected(false);
        }
    }

    /**
     * Reloads characterMap first, because a child activity may have changed the characters. OK
     * results for 3001 and 4002, and any non-OK result, replace resultList from the extras; an OK
     * result with another request code keeps the current list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        characterMap = playerManager.getCharacterMap();

        TTGPUtility.DebugLog(TAG, "onActivityResult");
        if (resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();

            switch (requestCode) {
            case 3001:
                resultList = extras.getIntegerArrayList("lotResult");
                break;
            case 4002:
                resultList = extras.getIntegerArrayList("lotResult");
                break;
            }
        } else {
            final Bundle extras = data.getExtras();
            resultList = extras.getIntegerArrayList("lotResult");
        }
        
        if(resultList != null){
            // Drops ids no longer owned and moves index back once for each removed position before
            // it, so the same character stays shown. Example: list A, B, C, D at index 2 with B
            // gone removes position 1 and sets index to 1, still on C.
            int cnt = -1;
            List<Integer> removeIndexs = new ArrayList<Integer>();
            for (Integer i : resultList) {
                cnt++;
                if (characterMap.indexOfKey(i) < 0) {
                    removeIndexs.add(cnt);
                }
            }
            Collections.reverse(removeIndexs);
            for (int i : removeIndexs) {
                TTGPUtility.DebugLog(TAG, "removeIndex : " + i);
                resultList.remove(i);
                if (i < index) {
                    index--;
                }
            }
            // If the shown character was last and was removed, index is clamped to the new last
            // position, or to 0 for an empty list.
            if (index >= resultList.size()) {
                index = Math.max(0, resultList.size() - 1);
            }
            TTGPUtility.DebugLog(TAG, "resultList != null resultList.size : " + resultList.size());
            
            // An empty list, or no list at all, closes the activity; otherwise onResume redraws
            // the carousel from the filtered list.
            if(resultList.size() == 0){
                finish();
            }
            
        }else{
            TTGPUtility.DebugLog(TAG, "resultList == null");
            finish();
        }
    }

    /**
     * Opens the draw animation with the new ids and the current draw settings. index resets so the
     * next display starts at the first drawn character, and the result returns to onActivityResult
     * under request code 4002.
     */
    private void resultLot(ArrayList<Integer> result) {
        TTGPUtility.DebugLog(TAG, "resultLot");
        index = 0;

        Intent intent = new Intent();
        intent.putExtra("lotResult", result);
        intent.putExtra("lotId", lotId);
        intent.putExtra("fromActivity", 4002);
        intent.putExtra("useItem", useItem);
        intent.putExtra("useNum", useNum);
        intent.putExtra("lotEnable", lotEnable);
        intent.putExtra("lotItemId", lotItemId);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        // lot 7 is the 100-coin lot with its own animation
        if (lotId == 7) {
            intent.setClass(getApplicationContext(), Lot100AnimationActivity.class);
        } else {
            intent.setClass(getApplicationContext(), LotAnimationActivity.class);
        }
        startActivityForResult(intent, 4002);
    }

    /**
     * Returns without doing anything when the item balance is below useNum. Otherwise it queues
     * the lot request, a user item reload and a table reload, in that order, and starts them
     * behind a progress dialog.
     */
    private void startLot() {
        restManager = RestManager.getInstance();

        final UserItemManager uManager = UserItemManager.getInstance();
        if (!(useNum <= uManager.getUserItemByItemId(useItem))) {
            return;
        }

        RestOperation lotOp;
        // Draws above the threshold go through EventLotOperation with lotItemId; others go through
        // LotOperation with lotId and lotCountryId.
        if (EVENT_LOT_THRESHOLD < lotId) {
            lotOp = getEventLotOperation();
        } else {
            lotOp = getNormalLotOperation();
        }

        final RestOperation userItemOp = new LoadUserItemOperation(getApplicationContext(), new RestManagerCallback() {

            @Override
            public void finishDataLoadingWithObject(Object obj) {
                // Refreshes the cached item counts, so the next balance check in repeatLot sees
                // the spent items.
                final UserItem result = (UserItem) obj;
                userItemManager.setUserItemValue(result.getValue());
            }
        });
        final RestOperation loadTableOp = new LoadTableOperation(getApplicationContext(), new RestManagerCallback() {

            @Override
            public void finishDataLoadingWithObject(Object obj) {
                // Reloads the player's characters into PlayerManager, whose map onActivityResult
                // and setViewFlipper later filter the results against.
                PlayerTable result = (PlayerTable) obj;
                playerManager.setPlayerCharacter(getApplicationContext(), result.getValue().getCharacters());
            }
        });

        restManager.setOperation(lotOp);
        restManager.setOperation(userItemOp);
        restManager.setOperation(loadTableOp);
        showProgressDialog(true);
        restManager.start(new RestCallback() {

            @Override
            public void complite(int resultCode) {
                dismissProgressDialog();
                // A positive code opens the animation with the drawn items, unless the server
                // refused the draw (its dialog is already shown); a negative one goes to the
                // shared error handling. Zero only closes the progress dialog.
                if (resultCode > 0) {
                    // lotOpResult is the field assigned in the lot operation's callback.
                    if (lotOpResult.getValue().getError() >= 0)
                        resultLot(lotOpResult.getValue().getItems());
                } else if (resultCode < 0) {
                    restError(resultCode);
                }
            }
        });
    }

    /**
     * Server error -1 or -2 on a normal draw shows the coin error dialog; other codes are left to
     * the completion callback.
     */
    private RestOperation getNormalLotOperation() {
        RestOperation op = new LotOperation(getApplicationContext(), new RestManagerCallback() {

            @Override
            public void finishDataLoadingWithObject(Object obj) {
                lotOpResult = (ResultLotData) obj;
                switch (lotOpResult.getValue().getError()) {
                case -1:
                case -2:
                    showDialog(ERROR_COIN_INSUFFICIENCE_ID);
                    break;
                default:
                    break;
                }
            }
        }, lotId, lotCountryId);
        return op;
    }

    /**
     * On an event draw, error -1 or -2 shows the expiration dialog instead.
     */
    private RestOperation getEventLotOperation() {
        RestOperation op = new EventLotOperation(getApplicationContext(), new RestManagerCallback() {

            @Override
            public void finishDataLoadingWithObject(Object obj) {
                lotOpResult = (ResultLotData) obj;
                switch (lotOpResult.getValue().getError()) {
                case -1:
                case -2:
                    showDialog(LOT_EXPIRATION_ERROR_ID);
                    break;
                default:
                    break;
                }
            }
        }, lotItemId);
        return op;
    }

    /**
     * Sells saleCnt units of cId, then reloads items and the player's characters in queue order.
     * On success, the stock text, sale parameters and sale button are recomputed from the reloaded
     * characterMap.
     */
    private void saleCharacter(int cId, int saleCnt) {
        showProgressDialog(true);
        final RestOperation saleOp = new SaleStockOperation(getApplicationContext(), new RestManagerCallback() {

            @Override
            public void finishDataLoadingWithObject(Object obj) {

            }
        }, cId, saleCnt);
        final RestOperation userItemOp = new LoadUserItemOperation(getApplicationContext(), new RestManagerCallback() {

            @Override
            public void finishDataLoadingWithObject(Object obj) {
                UserItem result = (UserItem) obj;
                userItemManager.setUserItemValue(result.getValue());
            }
        });
        final RestOperation playerCharacterOp = new LoadPlayerCharacterOperation(getApplicationContext(), new RestManagerCallback() {

            @Override
            public void finishDataLoadingWithObject(Object obj) {
                Characters result = (Characters) obj;
                playerManager.setPlayerCharacter(getApplicationContext(), result.getValue());
                // Repoints characterMap so the completion callback reads the stock after the sale.
                characterMap = playerManager.getCharacterMap();
            }
        });

        restManager.setOperation(saleOp);
        restManager.setOperation(userItemOp);
        restManager.setOperation(playerCharacterOp);
        restManager.start(new RestCallback() {

            @Override
            public void complite(int resultCode) {
                // The picker is dropped on every outcome, so the next sale builds one with the new
                // stock.
                removeDialog(NUMBERPICKER_DIALOG_ID);
                if (resultCode > 0) {
                    setStockText(idForSale);
                    setSaleParams(idForSale);
                    setSaleBtnEnabled(idForSale);
                } else if (resultCode < 0) {
                    restError(resultCode);
                }
                dismissProgressDialog();
            }
        });
    }

    /**
     * Loads the skill dictionary used by every holder, then rebuilds the carousel from resultList
     * at the kept index.
     */
    @Override
    public void onResume() {
        super.onResume();
        TTGPUtility.DebugLog(TAG, "onResume");

        final Context context = getApplicationContext();

        skillDic = MasterItemManager.getSkillDictionary(context);
        setViewFlipper(resultList);
    }

    @Override
    public void onPause() {
        super.onPause();
        TTGPUtility.DebugLog(TAG, "onPause");
    }

    /**
     * Clears the character map, drops the animations, releases the three holders and empties the
     * flipper.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        characterMap.clear();
        inFromLeft = null;
        inFromRight = null;
        outToLeft = null;
        outToRight = null;
        prevHolder.release();
        centerHolder.release();
        nextHolder.release();

        if (flipper != null) {
            flipper.removeAllViews();
            flipper = null;
        }
    }

    /**
     * Opens tutorial 16 with the current list. Request code 9999 is not one the onActivityResult
     * switch handles, so an OK return keeps resultList.
     */
    private void showTutorial16() {
        final Intent intent = new Intent();
        intent.putExtra("tutorialId", 16);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("lotResult", resultList);
        intent.setClass(getApplicationContext(), TutorialActivity.class);
        startActivityForResult(intent, 9999);
    }
}

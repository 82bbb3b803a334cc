/*
 * Shows the item won from a lot (image, name and count) and lets the player leave or draw the same
 * lot again. The screen's state comes from Intent extras in onCreate, is replaced from the
 * animation screen's result in onActivityResult, and is drawn in onResume. Drawing again checks
 * the player's tickets, asks for confirmation through a managed dialog, then queues three REST
 * operations on the shared RestManager. Their callbacks store the lot result and refresh the
 * user's items and characters. On success the draw result goes to ItemLotAnimationActivity, which
 * reports the new item back here.
 */
package jp.zalvilio.sengoku.tenkatrigger.lot;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.common.MyActivityBase;
import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.data.EventLotItem;
import jp.zalvilio.sengoku.tenkatrigger.data.MasterItemManager;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestCallback;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestManager;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestManagerCallback;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.ItemLotOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.LoadTableOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.LoadUserItemOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.RestOperation;
import jp.zalvilio.sengoku.tenkatrigger.model.PlayerTable;
import jp.zalvilio.sengoku.tenkatrigger.model.UserItem;
import jp.zalvilio.sengoku.tenkatrigger.player.PlayerManager;
import jp.zalvilio.sengoku.tenkatrigger.shop.ShopActivity;
import jp.zalvilio.sengoku.tenkatrigger.user.UserItemManager;
import jp.zalvilio.sengoku.tenkatrigger.widget.PixelAssignedTextView;

public class ItemLotResultActivity extends MyActivityBase implements View.OnClickListener {
    /**
     * Dialog ids passed to showDialog and dispatched in onCreateDialog and onPrepareDialog; each
     * value selects one dialog.
     */
    private static final int ASK_LOT_ID = 12;
    /**
     * When itemId equals this value, onResume shows a fixed drawable instead of looking the id up
     * in ITEM_IMAGE_ID_TBL.
     */
    private static final int BAN_NO_GUNSHI_ID = 27112;
    /**
     * Indexed directly by item id in onResume, so slot n holds the large image for item n; slots
     * listing 0 name no drawable.
     */
    private static final int[] ITEM_IMAGE_ID_TBL = {
        0, //0
        0, //1
        0, //2
        R.drawable.ic_heartkey01_l, //3
        0, //4
        0, //5
        0, //6
        0, //7
        0, //8
        0, //9
        R.drawable.ic_hiden_sho01_l, //10
        R.drawable.ic_hiden_sho02_l, //11
        R.drawable.ic_hiden_sho03_l, //12
        0, //13
        0, //14
        0, //15
        R.drawable.ic_hiden_sho09_l, //16
        R.drawable.ic_hiden_sho08_l, //17
        R.drawable.ic_hiden_sho07_l, //18
        R.drawable.ic_hiden_sho05_l, //19
        R.drawable.ic_hiden_sho06_l, //20
        R.drawable.ic_hiden_sho04_l, //21
    };
    private static final int EVENT_TICKET_INSUFFICIENCE_ID = 11;
    private static final int LOT_EXPIRATION_ERROR_ID = 9;

    private static final String TAG = "ItemLotResultActivity";

    /**
     * Process-wide singletons fetched once in the constructor; the REST callbacks write fresh
     * server data into them.
     */
    private final PlayerManager playerManager;
    private final UserItemManager userItemManager;
    private final RestManager restManager;
    /**
     * The item id, count and name shown on screen; set from extras in onCreate and again in
     * onActivityResult.
     */
    private int itemId;
    private int itemCnt;
    private ImageView itemImage;
    private PixelAssignedTextView itemNameText;
    private PixelAssignedTextView itemCntText;
    /**
     * The lot's master record, looked up by lotItemId, supplies the dialog title, the ticket item
     * and count needed, and the enable flag passed to the animation screen.
     */
    private int lotId;
    private String itemName;
    private int lotItemId;
    private EventLotItem lotItem;
    /**
     * Built in askPlayLot just before showDialog, and read by both createAskDialog and
     * onPrepareDialog.
     */
    private String askLotMessage;
    /**
     * Written by the lot operation's callback and read later in the RestManager completion
     * callback, so the two callbacks share these fields.
     */
    private ResultItemLotData itemLotResult;
    private boolean isResultError;

    public ItemLotResultActivity() {
        playerManager = PlayerManager.getInstance();
        userItemManager = UserItemManager.getInstance();
        restManager = RestManager.getInstance();
    }

    /**
     * The framework calls this once per id and then reuses the dialog, so anything that depends on
     * the current lot is refreshed in onPrepareDialog; an unknown id yields null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        isDialogOpen = true;
        Dialog dialog;

        switch(id) {
        case EVENT_TICKET_INSUFFICIENCE_ID:
            dialog = createEventLotDialog(android.R.drawable.ic_dialog_info);
            break;

        case ASK_LOT_ID:
            dialog = createAskDialog();
            break;

        case LOT_EXPIRATION_ERROR_ID:
            dialog = createDialog(R.string.character_lot_error_title,
                    R.string.lot_expiration_error_message, android.R.drawable.stat_sys_warning );
            break;
        default:
            dialog = null;
            break;
        }
        return dialog;
    }

    /**
     * Runs before every showing; without it a reused dialog would keep the name of the lot it was
     * first built for, even after onActivityResult has replaced lotItem.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        switch(id) {
        case EVENT_TICKET_INSUFFICIENCE_ID:
            ((AlertDialog)dialog).setTitle(lotItem.getName());
            ((AlertDialog)dialog).setMessage(getString(R.string.ticket_insufficience, lotItem.getName()));
            break;
        case ASK_LOT_ID:
            ((AlertDialog)dialog).setTitle(lotItem.getName());
            ((AlertDialog)dialog).setMessage(askLotMessage);
            break;
        }
    }

    /**
     * The positive button clears the open flag and starts the draw; the negative button has no
     * listener, so it only closes the dialog; the activity itself is the dismiss listener.
     */
    private Dialog createAskDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(lotItem.getName())
               .setIcon(android.R.drawable.ic_dialog_info)
               .setMessage(askLotMessage)
               .setCancelable(false)
               .setPositiveButton("引くぞ!", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    isDialogOpen = false;
                    startLot();
                }
              })
              .setNegativeButton("やっぱやめた", null);
        final AlertDialog d = builder.create();
        d.setOnDismissListener(this);
        return d;
    }

    /**
     * The message written here is only the first text; onPrepareDialog replaces it with the string
     * resource each time the dialog opens. OK opens ShopActivity with REORDER_TO_FRONT, so an
     * existing shop instance is brought forward rather than a second one being stacked.
     */
    private Dialog createEventLotDialog(final int icon) {
        final String name = lotItem.getName();
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(lotItem.getName())
        .setIcon(icon)
        .setMessage(name+"を引くには戦国札が１枚必要です。\n*戦国札を購入しますか?")
        .setCancelable(false)
        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            public void onClick(final DialogInterface dialog, final int which) {
                isDialogOpen = false;
                final Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.setClass(getApplicationContext(), ShopActivity.class);
                startActivity(intent);
            }
        })
        .setNegativeButton(android.R.string.no, null);

        final AlertDialog d = builder.create();
        d.setOnDismissListener(this);
        return d;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.result_item_lot);

        // Stores the screen size in fields inherited from the base class.
        final WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        final Display disp = wm.getDefaultDisplay();
        mDisplayWidth = disp.getWidth();
        mDisplayHeight = disp.getHeight();

        itemImage = (ImageView)findViewById(R.id.item_image);
        itemNameText = (PixelAssignedTextView)findViewById(R.id.item_name);
        itemCntText = (PixelAssignedTextView)findViewById(R.id.item_cnt);

        // The launching Intent must carry extras, since getExtras is dereferenced directly;
        // lotItemId is read before the master lookup that depends on it.
        final Intent intent  = getIntent();
        final Bundle extras = intent.getExtras();
        itemId = extras.getInt("itemId");
        itemCnt = extras.getInt("itemCnt");
        lotId = extras.getInt("lotId");
        lotItemId = extras.getInt("lotItemId");
        lotItem = MasterItemManager.getItemLotItem(lotItemId);
        itemName = extras.getString("itemName");

        final Button repeatBtn = (Button)findViewById(R.id.repeat);
        repeatBtn.setOnClickListener(this);
        final Button backBtn = (Button)findViewById(R.id.back);
        backBtn.setOnClickListener(this);
    }

    /**
     * Back returns RESULT_OK to the caller. Repeat compares the user's ticket count with the lot's
     * cost: with a cost of 1 and 0 tickets it shows the shortage dialog, otherwise the
     * confirmation.
     */
    public void onClick(final View view) {
        switch(view.getId()) {
        case R.id.back:
            playButtonSe();
            setResult(RESULT_OK);
            finish();
            break;

        case R.id.repeat:
            
            if (userItemManager.getFuda() < lotItem.getUse_num()) {
                //引くことが出来ない
                showDialog(EVENT_TICKET_INSUFFICIENCE_ID);
            } else {
                //もう一度引くことができる
                askPlayLot();
            }
            break;
        }
    }

    private void askPlayLot() {
        askLotMessage = "おおっ!"+lotItem.getName()+"を引きますか？";
        showDialog(ASK_LOT_ID);
    }

    /**
     * Rechecks the count of the lot's own use item just before spending, because the dialog may
     * have been open while holdings changed.
     */
    private void startLot() {
        if (userItemManager.getUserItemByItemId(lotItem.getUse_item()) < lotItem.getUse_num()) {
            showDialog(EVENT_TICKET_INSUFFICIENCE_ID);
        } else {
            showProgressDialog();

            final RestOperation op = new ItemLotOperation(getApplicationContext(), new RestManagerCallback() {
                public void finishDataLoadingWithObject(Object obj) {
                    itemLotResult = (ResultItemLotData)obj;
                    // A negative error code in an otherwise successful response marks the draw as
                    // failed; for example -1 sets the flag, and the completion callback then shows
                    // the expiration dialog instead of the animation.
                    isResultError = itemLotResult.getValue().getError() < 0;
                }
            }, lotItemId);

            // Reloads the user's items after the draw so the cached counts include the spent
            // tickets and any new items.
            final RestOperation userItemOp = new LoadUserItemOperation(getApplicationContext(), new RestManagerCallback() {
                @SuppressWarnings("unchecked")
                public void finishDataLoadingWithObject(Object obj) {
                    final UserItem result = (UserItem)obj;
                    userItemManager.setUserItemValue(result.getValue());
                }
            });

            // Reloads the player table so the cached character list matches the server after the
            // draw.
            final RestOperation playerOperation = new LoadTableOperation(getApplicationContext(), new RestManagerCallback() {
                public void finishDataLoadingWithObject(Object obj) {
                    final PlayerTable result = (PlayerTable)obj;
                    playerManager.setPlayerCharacter(getApplicationContext(), result.getValue().getCharacters());
                }
            });

            // Operations are queued in this order and start runs them. In the completion callback,
            // a positive code means success, a negative code goes to restError, and zero only
            // closes the progress dialog.
            restManager.setOperation(op);
            restManager.setOperation(userItemOp);
            restManager.setOperation(playerOperation);
            restManager.start(new RestCallback() {
                public void complite(final int resultCode) {
                    dismissProgressDialog();
                    if (resultCode > 0) {
                        if (!isResultError) {
                            resultLot(itemLotResult.getValue().getItems());
                        } else {
                            showDialog(LOT_EXPIRATION_ERROR_ID);
                        }
                    } else
                    if (resultCode < 0) {
                        restError(resultCode);
                    }
                }
            });

        }
    }

    /**
     * Hands the draw result and the lot's parameters to the animation screen; 4002 is sent both as
     * the request code and as the fromActivity extra.
     */
    private void resultLot(final ArrayList<List<Integer>> result) {
        TTGPUtility.DebugLog(TAG, "resultLot");
        final Intent intent = new Intent();
        TTGPUtility.DebugLog(TAG, "item : ");
        intent.putExtra("lotResult", result);
        intent.putExtra("lotId", lotId);
        intent.putExtra("fromActivity", 4002);
        intent.putExtra("useItem", lotItem.getUse_item());
        intent.putExtra("useNum", lotItem.getUse_num());
        intent.putExtra("lotEnable", lotItem.getEnable());
        intent.putExtra("lotItemId", lotItemId);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.setClass(getApplicationContext(), ItemLotAnimationActivity.class);
        startActivityForResult(intent, 4002);
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Android delivers this before onResume, so the fields replaced here are what onResume then
     * draws. Only RESULT_OK replaces them, and in that case data must carry extras. The request
     * code is not checked.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TTGPUtility.DebugLog(TAG, "onActivityResult");
        if ( resultCode == RESULT_OK ) {
            final Bundle extras = data.getExtras();
            itemId = extras.getInt("itemId");
            itemCnt = extras.getInt("itemCnt");
            lotId = extras.getInt("lotId");
            lotItemId = extras.getInt("lotItemId");
            lotItem = MasterItemManager.getItemLotItem(lotItemId);
            itemName = extras.getString("itemName");
        }
    }

    /**
     * Redraws from the fields on every resume, so both the first display and the display after a
     * repeat draw go through this one path.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (itemId == BAN_NO_GUNSHI_ID) {
            itemImage.setImageResource(R.drawable.ic_gunshi01_b);
        } else {
            itemImage.setImageResource(ITEM_IMAGE_ID_TBL[itemId]);
        }
        itemNameText.setText(itemName);
        itemCntText.setText("x"+itemCnt);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Drops references to views and lot data once the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        itemImage = null;
        itemNameText = null;
        itemCntText = null;
        itemName = null;
        lotItem = null;
        askLotMessage = null;
    }
 }

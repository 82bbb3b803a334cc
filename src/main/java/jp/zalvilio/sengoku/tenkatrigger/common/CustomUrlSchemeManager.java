/*
 * Handles collaboration through a custom URL scheme in two directions. On receipt, an intent
 * carrying this app's scheme has its URI host stored as a code. sequenceReceiveUrlScheme then
 * sends that code to the server together with reloads of the user's items and characters, shows a
 * spinner, and finally shows a reward or error dialog. For sending, sequenceSendUrlScheme picks
 * the master entry for a battlefield and offers to open another app by URL, falling back to a
 * store URL. The one shared instance needs setActivity before any dialog or query, and dismissal
 * of the result and error dialogs is passed on to the optional Callback.
 */
package jp.zalvilio.sengoku.tenkatrigger.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.TextView;

import java.util.List;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.constants.TextTable;
import jp.zalvilio.sengoku.tenkatrigger.data.CharacterItem;
import jp.zalvilio.sengoku.tenkatrigger.data.CollaboSendUrl;
import jp.zalvilio.sengoku.tenkatrigger.data.Item;
import jp.zalvilio.sengoku.tenkatrigger.data.MasterItemManager;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestCallback;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestManager;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestManagerCallback;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.CollaboItemCodeOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.LoadPlayerCharacterOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.LoadUserItemOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.RestOperation;
import jp.zalvilio.sengoku.tenkatrigger.model.CollaboCodeItem;
import jp.zalvilio.sengoku.tenkatrigger.model.CollaboCodeValue;
import jp.zalvilio.sengoku.tenkatrigger.model.UserItem;
import jp.zalvilio.sengoku.tenkatrigger.player.Characters;
import jp.zalvilio.sengoku.tenkatrigger.player.PlayerManager;
import jp.zalvilio.sengoku.tenkatrigger.user.UserItemManager;

public class CustomUrlSchemeManager implements DialogInterface.OnDismissListener {
    private static final String TAG = "CustomUrlSchemeManager";

    /**
     * Compared against the incoming URI's scheme in intentReceiveUrlScheme; URIs with any other
     * scheme are ignored.
     */
    private static final String URL_SCHEME = "jp.zalvilio.and-tenkatrigger";

    /**
     * Created eagerly at class load; every caller shares this instance together with its activity,
     * dialog and callback state.
     */
    private static final CustomUrlSchemeManager instance = new CustomUrlSchemeManager();
    /**
     * Static holder for the code taken from the URI host, kept from intentReceiveUrlScheme until
     * sequenceReceiveUrlScheme queues the query and clears it.
     */
    private static String intentReceiveParam = null;

    /**
     * Master entries set through setCollaboSendUrls; sequenceSendUrlScheme reads them, so they
     * must be set before it runs.
     */
    private List<CollaboSendUrl> mCollaboSendUrls;

    /**
     * Owner of every dialog and source of the application context, so setActivity must be called
     * before any dialog or query method.
     */
    private Activity mActivity = null;
    /**
     * The current send or result dialog; while it is showing, further showSendDialog or
     * showReceiveResultDialog calls show nothing.
     */
    private AlertDialog alertDialog = null;
    private boolean bShowDialog = false;

    /**
     * The single spinner shown during the server query; null means none is open.
     */
    private ProgressDialog spinnerDialog = null;

    private final PlayerManager playerManager;
    private final UserItemManager userItemManager;
    private boolean isLogin = false;

    private final RestManager restManager;

    /**
     * Filled by the code lookup's callback and read in the completion callback; reset to null at
     * the start of each query.
     */
    private CollaboCodeItem resultCodeItem;

    private final boolean IS_DEBUG = false;

    /**
     * Internal dialog ids for showDialog, matching the server results -1, -2 and -3 in
     * queryItemCode.
     */
    private final int CODE_NOT_FOUND_ID = 1; //未知のコードを入力しました
    private final int CODE_ALREADY_USED_ID = 2; //このコードは使いきりです
    private final int CODE_DATEOVER_USED_ID = 3; //利用期間を過ぎたコードを入力しました

    // ------ コンストラクタ ---------------------------
    private CustomUrlSchemeManager() {
    	// Private, so getInstance is the only way to reach the manager; the player, user item and
    	// REST singletons are fetched once here.
    	this.playerManager = PlayerManager.getInstance();
    	this.userItemManager = UserItemManager.getInstance();
        this.isLogin = false;
        this.restManager = RestManager.getInstance();
        isLogin = false;
    }

    public static CustomUrlSchemeManager getInstance() {
        return instance;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    // ------ setインスタンス ----------------------------
    public void setIsLogin(boolean islogin) {
        isLogin = islogin;
    }

    public boolean IsLogin() {
        return isLogin;
    }

    // ------ Intent値の制御 ----------------------------
    /**
     * Intent値の保存
     */
    public void setIntentReceiveParam(String param) {
        intentReceiveParam = param;
    }

    public String getIntentReceiveParam() {
        return intentReceiveParam;
    }

    /**
     * Returns true and stores the URI host as the code only when the launching intent carries data
     * with this app's scheme. E.g. a URI with a matching scheme and host ABC123 stores ABC123,
     * while any other intent leaves the stored code unchanged.
     */
    public boolean intentReceiveUrlScheme(Activity activity) {
        boolean ret = false;

        Intent intent = activity.getIntent();
        Uri uri = intent.getData();
        if (uri != null && uri.getScheme().equals(URL_SCHEME)) {
            String host = uri.getHost();

            // インテントの値を保存しておく
            setIntentReceiveParam(host);

            TTGPUtility.DebugLog(TAG, "host=[" + getIntentReceiveParam() + "]");

            ret = true;
        }
        return ret;
    }

    public List<CollaboSendUrl> getCollaboSendUrlMaster() {
        return mCollaboSendUrls;
    }

    public void setCollaboSendUrls(List<CollaboSendUrl> mCollaboSendUrls) {
        this.mCollaboSendUrls = mCollaboSendUrls;
    }

    /**
     * Shows the send dialog at most once per event id, keeping the last shown id in the private
     * ttgp preferences (-1 when none is stored). E.g. a stored 5 with eventId 5 returns false at
     * once, while eventId 6 with a matching field shows the dialog, stores 6 and returns true.
     * Only the first entry whose battlefield id equals fieldId is used.
     */
    public boolean sequenceSendUrlScheme(final long eventId, final int fieldId){
        // マスタの取得
        final List<CollaboSendUrl> list = getCollaboSendUrlMaster();
        if (list.isEmpty()) {
            return false;
        }

        //コールバックのセット
        mCallback = null;

        final SharedPreferences sp = mActivity.getApplicationContext().getSharedPreferences("ttgp", Activity.MODE_PRIVATE);
        final long lastEventId = sp.getLong("collabo_event_id", -1);
        if (lastEventId != eventId) {
            //バトルフィールドIDから取り出す
            for (CollaboSendUrl csu : list) {
                if (csu.getBattlefield_id() == fieldId) {
                    // ダイアログ表示
                    showSendDialog(csu.getTitle_message()
                                 , csu.getSuccess_message()
                                 , csu.getNotfound_message()
                                 , csu.getUrl_scheme()
                                 , csu.getUrl_store());

                    //イベントIDを保存
                    final SharedPreferences.Editor editor = sp.edit();
                    editor.putLong("collabo_event_id", eventId);
                    editor.commit();

                    return true;
                }
            }
        }

        return false;
    }

    public boolean sequenceReceiveUrlScheme() {
        return sequenceReceiveUrlScheme(null);
    }

    /**
     * Always returns false, because the outcome arrives later through the dialogs the asynchronous
     * query opens; callback is called when one of those dialogs is dismissed.
     */
    public boolean sequenceReceiveUrlScheme(Callback callback) {
        mActivity.getApplicationContext();
        final String code = getIntentReceiveParam();

        if (code == null) {
            return false;
        }

        //コールバックのセット
        mCallback = callback;

        // アイテムに変換
        queryItemCode(code);
        // Cleared right after queuing so that a later call does not send the same code again.
        setIntentReceiveParam(null);

        return false;
    }

    public boolean isShowDialog() {
        return bShowDialog;
    }

    public void showReceiveResultDialog(String strTitle, String strMessage) {
        // Set even when another dialog is already showing and nothing new appears; this class
        // never sets it back to false.
        bShowDialog = true;

        if ((alertDialog == null) || alertDialog.isShowing() == false) {
            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mActivity);
            final Context context = mActivity.getApplicationContext();

            TextView tv = new TextView(context);
            // The font size is 16 scaled by display density and applied in pixels, e.g. density
            // 2.0 gives 32 px.
            float fontSize = 16.0F;

            tv.setTextColor(0xFFFFFFFF);
            final float density = context.getResources().getDisplayMetrics().density;
            fontSize = density * fontSize;
            tv.setText(strMessage);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            tv.setGravity(Gravity.CENTER_HORIZONTAL);

            // The later setTitle with strTitle replaces the resource title set just before it.
            dialogBuilder.setTitle(R.string.collaboration_dialog_001)
                         .setTitle(strTitle)
                         .setView(tv)
                         .setPositiveButton(R.string.common_001,
                                            null)
                         .setCancelable(true)
                         .setIcon(android.R.drawable.ic_dialog_info);

            alertDialog = dialogBuilder.create();
            // Dismissing this dialog calls onDismiss, which passes the event on to mCallback.
            alertDialog.setOnDismissListener(this);
            alertDialog.show();
        }
    }

    /**
     * Builds the white, horizontally centered message view used by the send dialogs, with the same
     * density-scaled size as the result dialog.
     */
    private TextView createText(final Context context, final String message){
        final TextView tv = new TextView(context);

        tv.setTextColor(0xFFFFFFFF);

        float fontSize = 16.0F;
        final float density = context.getResources().getDisplayMetrics().density;
        fontSize = density * fontSize;

        tv.setText(message);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        tv.setGravity(Gravity.CENTER_HORIZONTAL);

        return tv;
    }

    /**
     * The positive button tries to open strUrlScheme in another app. If starting that activity
     * throws, the same builder is reused for a second dialog showing strMesNotfound, whose
     * positive button opens strShopUrl instead. Negative buttons only close the dialog. These
     * dialogs set no dismiss listener, so mCallback is not notified.
     */
    public void showSendDialog(final String strTitle, final String strMesSuccess, final String strMesNotfound, final String strUrlScheme, final String strShopUrl) {
        bShowDialog = true;

        if ((alertDialog == null) || alertDialog.isShowing() == false) {
            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mActivity);
            final Context context = mActivity.getApplicationContext();

            final TextView tv = createText(context,strMesSuccess);

            dialogBuilder.setTitle(strTitle)
                         .setView(tv)
                         .setPositiveButton(R.string.common_010,
                                 new DialogInterface.OnClickListener() {
                                     public void onClick(DialogInterface dialog, int which) {
                                         dialog.dismiss();
                                         // Clearing the reference lets the next send or result
                                         // dialog be shown.
                                         alertDialog = null;

                                         try{
                                             final Intent i = new Intent();
                                             i.setAction(Intent.ACTION_VIEW);
                                             i.setData(Uri.parse(strUrlScheme));
                                             mActivity.startActivity(i);
                                         }catch (Exception e) {
                                             //実装されていない場合は次のダイアログを出す
                                             final TextView tv = createText(context,strMesNotfound);

                                             // Reusing the builder replaces its view and buttons;
                                             // the title, icon and cancel setting are set again to
                                             // the same values.
                                             dialogBuilder.setTitle(strTitle)
                                                          .setView(tv)
                                                          .setPositiveButton(R.string.common_010,
                                                                  new DialogInterface.OnClickListener() {
                                                                      public void onClick(DialogInterface dialog, int which) {
                                                                          dialog.dismiss();
                                                                          alertDialog = null;

                                                                          try{
                                                                              final Intent i = new Intent();
                                                                              i.setAction(Intent.ACTION_VIEW);
                                                                              i.setData(Uri.parse(strShopUrl));
                                                                              mActivity.startActivity(i);
                                                                          }catch (Exception e) {
                                                                              e.printStackTrace();
                                                                          }
                                                                      }
                                                                  })
                                                          .setNegativeButton(R.string.common_013,
                                                                  null)
                                                          .setCancelable(true)
                                                          .setIcon(android.R.drawable.ic_dialog_info);

                                             alertDialog = dialogBuilder.create();
                                             alertDialog.show();
                                         }

                                     }
                                 })
                          .setNegativeButton(R.string.common_013,
                                  null)
                          .setCancelable(true)
                          .setIcon(android.R.drawable.ic_dialog_info);

            alertDialog = dialogBuilder.create();
            alertDialog.show();
        }
    }

    // --------------------------------------------------------
    // クエリ
    // --------------------------------------------------------
    /** アイテムコードを問い合わせ */
    private boolean queryItemCode(final String code) {
        // Queues three server operations in this order: the code lookup, a reload of the user's
        // items and a reload of the player's characters. It runs them under a non-modal spinner
        // and handles the outcome in the completion callback. The method itself always returns
        // true before any result arrives.
        final Context context = mActivity.getApplicationContext();

        // Cleared so that a result from an earlier query cannot be taken for this one if the
        // lookup callback does not fire.
        resultCodeItem = null;

        // アイテムコード問い合わせ
        RestOperation op = new CollaboItemCodeOperation(context, new RestManagerCallback() {
            @Override
            public void finishDataLoadingWithObject(Object object) {
                resultCodeItem = (CollaboCodeItem)object;
            }
        }, code);

        RestOperation loadUserItemOp = new LoadUserItemOperation(context, new RestManagerCallback() {
            @Override
            public void finishDataLoadingWithObject(Object object) {
                UserItem result = (UserItem) object;
                userItemManager.setUserItemValue(result.getValue());
            }
        });

        RestOperation loadCharacterOp = new LoadPlayerCharacterOperation(context, new RestManagerCallback() {
            @Override
            public void finishDataLoadingWithObject(Object object) {
                Characters result = (Characters)object;
                playerManager.setPlayerCharacter(context,result.getValue());
            }
        });

        showProgressDialog();

        // 処理をリストに入れる
        restManager.setOperation(op);
        restManager.setOperation(loadUserItemOp);
        restManager.setOperation(loadCharacterOp);
        restManager.start(new RestCallback() {
            @Override
            public void complite(int resultCode) {
                // 進捗ダイアログは停止する
                dismissProgressDialog();

                // A positive result code with a lookup result leads to a dialog. Zero shows
                // nothing, and negative codes go to restError.
                if (0 < resultCode) {
                    if (resultCodeItem != null) {
                        CollaboCodeValue value = resultCodeItem.getValue();

                        switch (resultCodeItem.getValue().getResult()) {
                            // Builds the reward text from the item type. Type 1 puts the
                            // character's rarity name before its name, type 2 uses the master
                            // item's name, and any other type leaves only the count. E.g. type 2
                            // with an item named Scroll and count 3 gives Scroll×3を獲得しました.
                            case  1: // アイテムを獲得した
                                StringBuilder sb = new StringBuilder();

                                //キャラ
                                if(value.getItem_type() == 1){
                                    CharacterItem character = MasterItemManager.getCharacter(context, value.getItem_id());
                                    sb.append(TextTable.getRarityName(character.getRarity()));
                                    sb.append(character.getName());
                                }

                                //アイテム
                                if(value.getItem_type() == 2){
                                    Item item= MasterItemManager.getItem(value.getItem_id());
                                    sb.append(item.getName());
                                }

                                sb.append("×");
                                sb.append(value.getItem_num());
                                sb.append("を獲得しました");

                                // 見つかった場合はｘｘを獲得したダイアログを表示する
                                showReceiveResultDialog("コラボ報酬", sb.toString());
                                break;

                            case -1: // 未知のコードを入力しました
                                showDialog(CODE_NOT_FOUND_ID, "コラボ報酬");
                                break;

                            case -2: // このコードは使いきりです
                                showDialog(CODE_ALREADY_USED_ID, "コラボ報酬");
                                break;

                            case -3: // 利用期間外のコードを入力しました
                                showDialog(CODE_DATEOVER_USED_ID, "コラボ報酬");
                                break;

                            // Unknown result values call showDialog with id 0, which shows
                            // nothing.
                            default: // それ以外はエラーとする
                                showDialog(0, "");
                                break;
                        }
                    }
                } else if (resultCode < 0) {
                    restError(resultCode);
                }
            }
        });
        return true;
    }

    protected void showProgressDialog(boolean isModal) {
        onShowProgressDialog("Loading...", isModal);
    }

    protected void showProgressDialog(String msg, boolean isModal) {
        onShowProgressDialog(msg, isModal);
    }

    protected void showProgressDialog() {
        onShowProgressDialog("Loading...", false);
    }

    /**
     * Synchronized and guarded by the null check, so at most one spinner exists; a second call
     * while one is open keeps the first spinner and its message.
     */
    private synchronized void onShowProgressDialog(String msg, boolean isModal) {
        if (spinnerDialog == null) {
            spinnerDialog = new ProgressDialog(mActivity);
            spinnerDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            spinnerDialog.setMessage(msg);

            // Modal spinners cannot be cancelled and consume the back and search keys, so the user
            // waits until the operations finish.
            if (isModal) {
                spinnerDialog.setCancelable(false);
                spinnerDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if(KeyEvent.KEYCODE_SEARCH == keyCode || KeyEvent.KEYCODE_BACK == keyCode){
                            return true;
                        }
                        return false;
                    }
                });
            } else {
                // When not modal, the back key cancels the running operations and returns false,
                // leaving the key to the dialog's own handling; every other key is consumed.
                spinnerDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if(KeyEvent.KEYCODE_BACK == keyCode){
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
    }

    private boolean isProgressDialogShowing() {
        return (spinnerDialog == null) ? false : spinnerDialog.isShowing();
    }

    /**
     * Nulls the reference after dismissing so that the next show builds a fresh spinner.
     */
    protected synchronized void dismissProgressDialog() {
        TTGPUtility.DebugLog(TAG, "dismissProgressDialog");
        if (spinnerDialog != null) {
            if (spinnerDialog.isShowing()) {
                spinnerDialog.dismiss();
            }
            spinnerDialog = null;
        }
    }

    /**
     * Maps the internal ids to message dialogs; id 0 and any unknown id show nothing.
     */
    private void showDialog(int id, String title) {
        final Context context = mActivity.getApplicationContext();

        switch (id) {
            case 0:
                break;
            case CODE_NOT_FOUND_ID: // 未知のコードを入力しました
            	
                createDialog( title
                            , R.string.code_not_found_message
                            , android.R.drawable.stat_sys_warning);
                break;
            case CODE_ALREADY_USED_ID: // このコードは使いきりです
                createDialog( title
                            , R.string.code_already_use_message
                            , android.R.drawable.stat_sys_warning);
                break;
            case CODE_DATEOVER_USED_ID: // 利用期間外のコードを入力しました
                createDialog( title
                        , R.string.code_already_use_message
                        , android.R.drawable.stat_sys_warning);
                break;
            default:
                break;
        }
    }

    /**
     * Not cancelable, so only the OK button closes it; its dismissal reaches onDismiss and through
     * it mCallback.
     */
    private Dialog createDialog(String title, int messageId, int icon){
        final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(title).setIcon(icon);

        builder.setMessage(messageId);

        builder.setCancelable(false);
        builder.setPositiveButton(R.string.data_takeover_dialog_ok,null);
        final AlertDialog d=builder.create();

        d.setOnDismissListener(this);
        d.show();

        return d;
    }
    // ------ ダイアログ表示の制御 -----------------------------

    public interface Callback{
        /**
         * ダイアログが閉じられた場合のサインを受け取るコールバック関数.
         * 閉じた後に続く処理はこのコールバック内で行う.
         */
        public void onDismissDialog();
    }
    /**
     * Set by sequenceReceiveUrlScheme and cleared by sequenceSendUrlScheme; while it is null,
     * dismissals are ignored.
     */
    private Callback mCallback;

    /* ダイアログが閉じられたらコールされる */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (mCallback != null) {
            mCallback.onDismissDialog();
        }
    }

    // --------------------------------------------------------
    // 各サーバーエラー処理
    // --------------------------------------------------------
    protected void restError(int code) {
        // Maps server error codes to the activity's managed dialog ids: -11 and -12 show 1, -1
        // shows 2, -2 shows 3 and -3 shows 4. Any other code shows nothing, and so does every code
        // when no activity is set.
        if (mActivity != null) {
            switch(code) {
                case -12:
                case -11:
                    mActivity.showDialog(1);
                    break;
                case -3:
                    mActivity.showDialog(4);
                    break;
                case -2:
                    mActivity.showDialog(3);
                    break;
                case -1:
                    mActivity.showDialog(2);
                    break;
                default:
                    break;
            }
        }
    }
}

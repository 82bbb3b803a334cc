/*
 * Shows the player's hidensho items, plus the gunshi item when that character is owned, and
 * returns the chosen item id to the caller as the "hidenshoId" extra, where 0 means none. onResume
 * reads the incoming id, rebuilds the list and pre-checks that row if the item is usable. Tapping
 * the selected row clears it, tapping an unusable row opens a dialog, and tapping a usable row
 * makes it the selection. The hidenshoId field is the single record of the choice. submitText's
 * selected state marks the "don't use" display and also drives setSubmitText. The shop button
 * opens ShopActivity without leaving this screen.
 */
package jp.zalvilio.sengoku.tenkatrigger.composition;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.Collections;
import java.util.List;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.common.MyActivityBase;
import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.composition.util.CompositionUtil;
import jp.zalvilio.sengoku.tenkatrigger.composition.util.HidenshoListAdapter;
import jp.zalvilio.sengoku.tenkatrigger.composition.util.SortByValueImplComparator;
import jp.zalvilio.sengoku.tenkatrigger.data.Item;
import jp.zalvilio.sengoku.tenkatrigger.data.MasterItemManager;
import jp.zalvilio.sengoku.tenkatrigger.player.PlayerManager;
import jp.zalvilio.sengoku.tenkatrigger.shop.ShopActivity;
import jp.zalvilio.sengoku.tenkatrigger.user.UserItemManager;
import jp.zalvilio.sengoku.tenkatrigger.widget.PixelAssignedTextView;

public class SelectCompositionItemActivity extends MyActivityBase implements
                                View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "SelectCompositionItemActivity";
    /**
     * ダイアログのID 秘伝書不足ダイアログ
     */
    private static final int NOT_ENOUGH_HIDENSHO_ID = 11;
    /**
     * ダイアログのID 軍師使用不可ダイアログ
     */
    private static final int CANNOT_USE_GUNSHI_ID = 14;

    private final PlayerManager playerManager = PlayerManager.getInstance();
    private final UserItemManager userItemManager = UserItemManager.getInstance();
    /**
     * リクエストコード
     */
    public static final int REQUEST_CODE = 8888;

    /**
     * Fetched once per activity instance. setList sorts and appends to this same list on every
     * resume, and onDestroy hands it to cleanupArray.
     */
    private final List<Item> list = MasterItemManager.getItemByCategory(1);

    private ListView mListView;

    private Button shopBtn;

    private Button submitBtn;

    private PixelAssignedTextView submitText;

    private int hidenshoId;

    private int currentPosition;

    @Override
    protected Dialog onCreateDialog(int dialogId) {
        // Marked open when the dialog is built. Dialogs from createCompDialog register this
        // activity as their dismiss listener.
        isDialogOpen = true;
        Dialog dialog = null;
        switch (dialogId) {

           case NOT_ENOUGH_HIDENSHO_ID:
              dialog = createCompDialog(R.string.not_enough_hidensho_title,
                                R.string.not_enough_hidensho_message, android.R.drawable.ic_dialog_info);
              break;

           case CANNOT_USE_GUNSHI_ID:
               dialog = createCompDialog(R.string.gunshi_set_title,
                                 R.string.gunshi_set_message, android.R.drawable.ic_dialog_info);
               break;

        default:
            dialog = super.onCreateDialog(dialogId);
            break;
       }

       // Any other id gets the base class's dialog.
       return dialog;

   }

   /**
    * The OK button has no listener, so it only dismisses the dialog.
    */
   private Dialog createCompDialog(final int titleId, int message, int showIcon){
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle(titleId)
         .setIcon(showIcon)
         .setMessage(message)
         .setPositiveButton(android.R.string.ok, null);

      final AlertDialog d = builder.create();
      d.setOnDismissListener(this);
      return d;
   }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_hidensho);

        mListView = (ListView)findViewById(R.id.hidensho_list);
        mListView.setOnItemClickListener(this);
        mListView.setScrollingCacheEnabled(false);
        // In single-choice mode, setItemChecked on one row unchecks the previous one, so
        // currentPosition is the only checked row to track.
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        shopBtn = (Button) findViewById(R.id.buy_btn);
        shopBtn.setOnClickListener(this);

        submitBtn = (Button) findViewById(R.id.set_hidensho_btn);
        submitBtn.setOnClickListener(this);

        submitText = (PixelAssignedTextView) findViewById(R.id.set_hidensho_text);
        // The selected state works as a flag in setSubmitText and setNotUseItem, not only as
        // styling.
        submitText.setSelected(false);
    }

    @Override
    protected void onRestart() {

        super.onRestart();
    }

    @Override
    protected void onStart() {

        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Intent i = getIntent();
        // Read again on every resume. After a return from the shop, the selection goes back to the
        // id this screen was opened with, and the list is rebuilt with the current item counts.
        hidenshoId = i.getExtras().getInt("hidenshoId");
        setList();
    }

    /** リスト生成 */
    private void setList() {

        final int columnHeight = getListColumnHeight();

        // 並び替える
        Collections.sort(list, new SortByValueImplComparator());

        // 軍師くん(ID:27112)を所持していればリストに追加する
        if (playerManager.getCharacterMap().indexOfKey(CompositionUtil.BAN_NO_GUNSHI_ID) >= 0 && !containsItem(CompositionUtil.BAN_NO_GUNSHI_ID)) {
            // containsItem guards against adding the item a second time, because setList runs
            // again on every resume against the same list.
            Item gunshiItem = CompositionUtil.getGunshiItem();
            list.add(gunshiItem);
        }

        // currentPositionを大まかに設定する
        currentPosition = getCurrentPosition(list, hidenshoId);

        // A new adapter over the same list is set each time, so rows reflect the current sort and
        // any added gunshi item.
        final HidenshoListAdapter adapter = new HidenshoListAdapter(getApplicationContext(), list, columnHeight);
        mListView.setAdapter(adapter);

        submitText.setSelected(false);

        if (hidenshoId > 0) {
            boolean canUse = canUseItem(hidenshoId);

            if (canUse) {
                mListView.setItemChecked(currentPosition, true);
                submitText.setText("決定");
                submitText.setSelected(true);
            }
        }

        // Here hidenshoId always equals itemId, so only isSelected() decides. On the first resume
        // a usable id has just been marked selected, so it keeps its id and shows "決定". An
        // unusable id is still unselected from the reset above, so hidenshoId drops to 0 and "秘伝書を使用しない"
        // is shown.
        setSubmitText(hidenshoId);
    }

    /**
     * Linear scan by item id; used only to avoid a duplicate gunshi entry.
     */
    private boolean containsItem(int id) {
        for (Item item : list) {
            if (item.getItem_id() == id) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        TTGPUtility.cleanupArray(list);

        mListView = null;
        shopBtn = null;
        submitBtn = null;
        submitText = null;
    }

    @Override
    public void onClick(View component) {

       switch(component.getId()) {

              case R.id.buy_btn :
                 onShopClick();
                 break;

              case R.id.set_hidensho_btn:
                 onSubmitClick();
                 break;
       }
    }

    private void onSubmitClick(){

      TTGPUtility.DebugLog(TAG, "hidenshoId = " + hidenshoId);

      Intent intent = new Intent();
      // The caller receives 0 when "don't use" was chosen, and the item id otherwise.
      intent.putExtra("hidenshoId", hidenshoId);
      setResult(RESULT_OK, intent);

      finish();
   }

    private void onShopClick(){
      Intent intent = new Intent();
      // REORDER_TO_FRONT brings an existing ShopActivity instance forward instead of stacking a
      // new one. This activity's onResume then rebuilds the list on return.
      intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
      intent.setClass(getApplicationContext(), ShopActivity.class);
      startActivity(intent);
   }

    @Override
    public void onItemClick(AdapterView<?> av, View view, int position, long id) {
        TTGPUtility.DebugLog(TAG, "onItemClick");

        playButtonSe();

        // position indexes the same list the adapter was built from, so it maps directly to the
        // tapped item.
        int itemId = list.get(position).getItem_id();
        // Tapping the current choice clears it. For example, with hidenshoId 5, tapping item 5
        // again unchecks the row and sets the id to 0.
        if (hidenshoId == itemId) {
            setNotUseItem(position);
        } else {
            boolean canUse = canUseItem(itemId);

            if (!canUse) {
                int dialogId = getDialogId(itemId);
                showDialog(dialogId);

                // 既にセットアイテムがある時のみリストへも反映する
                if (hidenshoId != 0) {
                    // The tap has already moved the single-choice check. This puts it back on the
                    // row of the current selection.
                    mListView.setItemChecked(currentPosition, true);
                }
            } else {
                // Remembered so that a later unusable tap can restore the check to this row.
                currentPosition = position;
                setUseItem(position, itemId);
            }
        }
    }

    /**
     * positionを取得する 大まかに取得する
     *
     * @param list
     *            リスト
     * @param id
     *            アイテムID
     *
     * @return ポジション
     */
    private int getCurrentPosition(List<Item> list, int id) {

       // Returns 0 both for the first row and when the id is 0 or not in the list. Callers
       // therefore cannot tell a miss from row 0.
       if(id > 0){
           int i = 0;
           for (Item item : list) {
               if (id == item.getItem_id()) {
                   return i;
               } else {
                   i++;
               }
           }
       }

       return 0;
   }

    /**
     * これから送信する内容の確認
     *
     * @param itemId
     *                ここの値だけでは正確に判断できないが
     *                0が記録している時は、「秘伝書を使用しない」選択
     */
    private void setSubmitText(int itemId) {

        // If itemId is the current id and the label is not yet in the "don't use" state, the
        // method switches to "don't use" and zeroes hidenshoId. Any other call adopts itemId and
        // shows 決定.
        TTGPUtility.DebugLog(TAG, "setSubmitText");

        // 正式には選択した情報はhidenshoIdで管理する
        if (hidenshoId == itemId && !submitText.isSelected()) {
            submitText.setText("秘伝書を使用しない");
            submitText.setSelected(true);
            hidenshoId = 0;
        } else {
            submitText.setText("決定");
            submitText.setSelected(false);
            hidenshoId = itemId;
        }
    }

    /**
     * Itemを使用しない状態にする
     *
     * @param position
     *                リスト上のポジション
     */
    private void setNotUseItem(int position) {

        TTGPUtility.DebugLog(TAG, "setNotUseItem position:" + position);

        // Unchecks the row and flags the "don't use" state, so submitting sends 0.
        mListView.setItemChecked(position, false);
        submitText.setText("秘伝書を使用しない");
        submitText.setSelected(true);
        hidenshoId = 0;
    }

    /**
     * Itemを使用する状態にする
     *
     * @param position
     *                リスト上のポジション
     * @param itemId
     *                アイテムID
     */
    private void setUseItem(int position, int itemId) {

        TTGPUtility.DebugLog(TAG, "setUseItem itemId:" + itemId + " position:" + position);

        // Checks the row, clears the "don't use" flag and records the id that onSubmitClick will
        // return.
        mListView.setItemChecked(position, true);
        submitText.setText("決定");
        submitText.setSelected(false);
        hidenshoId = itemId;
    }

    /**
     * 選択しようとしてる秘伝書が使用できるかを判断する
     * 軍師の場合は、制限を設けているため、このロジックは返す値が他のものより代わっている
     * @param id アイテムID
     * @return 使用できるならばtrue
     */
    private boolean canUseItem(int id) {
        final boolean ret;

        // 27112は軍師くんのID
        if (id == CompositionUtil.BAN_NO_GUNSHI_ID) {
            // The gunshi item's usability comes from CompositionUtil, not from an item count.
            ret = CompositionUtil.isCompositGunshiEnabled();
        } else {
            int num = userItemManager.getUserItemByItemId(id);
            // The player must hold at least one; a count of 0 leads to the shortage dialog in
            // onItemClick.
            ret = (num > 0);
        }

        return ret;
    }

    /**
     * アイテムIDによって返すダイアログIDを変更する
     * @param id アイテムID
     * @return ダイアログID
     */
    private int getDialogId(int id) {
        final int ret;

        // 27112は軍師くんのID
        if (id == CompositionUtil.BAN_NO_GUNSHI_ID) {
            // Keeps the gunshi dialog apart from the item-shortage dialog so each explains its own
            // reason.
            ret = CANNOT_USE_GUNSHI_ID;
        } else {
            ret = NOT_ENOUGH_HIDENSHO_ID;
        }

        return ret;
    }
}

/*
 * Lets the player pick the battle condition for an online sortie from a list rebuilt on each
 * resume. The list holds a friend-code header, a friend-code battle entry with item id 0, a
 * conditions header, then every rule from the master dictionary. The pending choice lives in the
 * shared BattleSortieManager as a temporary bind id: tapping a row updates it and moves the check
 * mark, and submit copies it into the selected bind id. Picking the friend-code entry opens
 * RivalSelectActivity for a result, and its return sets the pending id back to 0.
 */
package jp.zalvilio.sengoku.tenkatrigger.online;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.common.MyActivityBase;
import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.data.MasterItemManager;
import jp.zalvilio.sengoku.tenkatrigger.online.data.BattleRuleMaster;
import jp.zalvilio.sengoku.tenkatrigger.online.util.BattleSortieManager;
import jp.zalvilio.sengoku.tenkatrigger.widget.PixelAssignedTextView;

public class BattleBindSelectActivity extends MyActivityBase implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "BattleBindSelectActivity";
    /**
     * Same instance the adapter reads win counts from; the bind ids written here are read back
     * from it on every resume.
     */
    final private BattleSortieManager battleSortieManager = BattleSortieManager.getInstance();
    /**
     * Item id of the last tapped row, -1 until a row is tapped; toFriendCodeSelect reads it.
     */
    private int ruleId = -1;
    private ListView mListView;
    private BattleBindSelectListAdapter adapter;
    /**
     * Set when the friend-code screen returns with extras; once set, every later resume of this
     * instance points the pending id at the friend-code entry.
     */
    private boolean fromFriendCodeSelect;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_battle_bind_select_activity);
        Button submitBtn = (Button) findViewById(R.id.submit);
        submitBtn.setOnClickListener(this);
        Button cancelBtn = (Button) findViewById(R.id.cancel);
        cancelBtn.setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.list);
        mListView.setScrollingCacheEnabled(false);
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a non-cancelled result carrying extras counts, and request code 3003 is the one
        // toFriendCodeSelect passes.
        if (resultCode != RESULT_CANCELED) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                switch (requestCode) {
                    case 3003:
                        fromFriendCodeSelect = true;
                        break;
                }
            }
        }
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
        // Restore the committed choice as the pending one so the check mark starts on it; the
        // friend-code override below runs after this and wins.
        if (battleSortieManager.isBindSelected()) {
            battleSortieManager.setTmpSelectBindId(battleSortieManager.getSelectedBindId());
        }
        if (fromFriendCodeSelect) {
            battleSortieManager.setTmpSelectBindId(0);
        }
        // Rebuilt on each resume so the rows and their win counts reflect the manager's current
        // state.
        List<BattleRuleMaster> list = new ArrayList<BattleRuleMaster>();
        BattleRuleMaster friend_groupName = new BattleRuleMaster();
        friend_groupName.setHeader_name("フレンドコード");
        friend_groupName.setHeader(true);
        BattleRuleMaster battle_groupComment = new BattleRuleMaster();
        battle_groupComment.setHeader_name("対戦条件");
        battle_groupComment.setHeader_comment("勝敗数");
        battle_groupComment.setHeader(true);
        BattleRuleMaster friendBattle = new BattleRuleMaster();
        friendBattle.setName("フレンドコード対戦");
        friendBattle.setComment("フレンドコードを指定して対戦します");
        friendBattle.setItem_id(0);
        friendBattle.setFriendBattle(true);
        list.add(friend_groupName);
        list.add(friendBattle);
        list.add(battle_groupComment);
        for (BattleRuleMaster rule : MasterItemManager.getBattleRuleDictionary()) {
            list.add(rule);
        }
        setList(list);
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
        mListView = null;
        adapter = null;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit:
                onSubmitClick();
                break;
            case R.id.cancel:
                onCancelClick();
                break;
        }
    }

    private void onSubmitClick() {
        // Commit the pending id only when a row has been chosen, that is when it is 0 or more; -1
        // leaves the previous selection as it was.
        if (-1 < battleSortieManager.getTmpSelectBindId()) {
            int tmpId = battleSortieManager.getTmpSelectBindId();
            battleSortieManager.setSelectedBindId(tmpId);
            battleSortieManager.setBindSelected(true);
        }
        // Any pending id other than the friend-code entry's 0 clears the stored friend choice:
        // pending 5 commits rule 5 and empties the friend code, and pending -1 clears it too while
        // committing nothing.
        if (battleSortieManager.getTmpSelectBindId() != 0) {
            battleSortieManager.setFriendSelected(false);
            battleSortieManager.setSelectedFriendCode("");
        }
        finish();
    }

    private void onCancelClick() {
        finish();
    }

    private void setList(List<BattleRuleMaster> ruleList) {
        // Stays -1 when no entry carries the pending id, in which case no row is checked.
        int position = -1;
        int tmpPosition = 0;
        TTGPUtility.DebugLog(TAG, "tmpBindId : " + battleSortieManager.getTmpSelectBindId());
        for (BattleRuleMaster brm : ruleList) {
            // The first entry whose item id equals the pending id is checked, and header rows
            // count toward the index because the adapter receives this same list.
            if (battleSortieManager.getTmpSelectBindId() == (brm.getItem_id())) {
                position = tmpPosition;
                TTGPUtility.DebugLog(TAG, "tmpBindId == item.getItemId position : " + position);
                break;
            } else {
                tmpPosition++;
            }
        }
        final int height = getBattleBindColumnHeight();
        // The adapter gets the full list, headers included, so its positions match those reported
        // to onItemClick.
        adapter = new BattleBindSelectListAdapter(this.getApplicationContext(), ruleList, height);
        if (-1 < position) {
            adapter.setCheck(position);
        }
        mListView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TTGPUtility.DebugLog(TAG, "onItemClick");
        // Only rows that contain a name view are handled; its tag holds the item id the adapter
        // stored, which becomes the pending choice.
        if (view.findViewById(R.id.name) != null) {
            PixelAssignedTextView rornameText = (PixelAssignedTextView) view.findViewById(R.id.name);
            ruleId = (Integer) rornameText.getTag();
            battleSortieManager.setTmpSelectBindId(ruleId);
            TTGPUtility.DebugLog(TAG, "roreId : " + ruleId);
            TTGPUtility.DebugLog(TAG, "tmpBindId : " + battleSortieManager.getTmpSelectBindId());
            TTGPUtility.DebugLog(TAG, "mListView.getSelected : " + mListView.getSelectedItemPosition());
            // Move the check mark at once, before any friend-code screen opens.
            adapter.setCheck(position);
            switch (ruleId) {
                case 0: {
                    //フレンドコード入力画面へ飛ばす
                    toFriendCodeSelect();
                }
                break;
                default:
                    break;
            }
        }
    }


    private void toFriendCodeSelect() {
        // Writes ruleId again, which is 0 on this path, so the pending id points at the
        // friend-code entry before leaving.
        battleSortieManager.setTmpSelectBindId(ruleId);
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        intent.setClass(this.getApplicationContext(), RivalSelectActivity.class);
        // Request code 3003 ties the result back to the case handled in onActivityResult.
        startActivityForResult(intent, 3003);
    }
}

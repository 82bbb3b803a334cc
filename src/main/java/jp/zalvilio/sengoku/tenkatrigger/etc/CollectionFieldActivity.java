/*
 * Shows the battlefield collection inside one activity by swapping content layouts: a list of
 * battlefields grouped by country with a cleared/total header, and a detail view reached by
 * tapping a battlefield row. onCreate builds the flat row list once. For each country id up to a
 * bound chosen by unification level, it adds a "sep" header row, then that country's battlefield
 * tree in reversed depth-first order. onResume uses mScreenId, mFieldId and mPlayerRecordValue to
 * rebuild whichever screen was showing. The adapter's callback switches to the detail screen, and
 * the detail screen's back button switches back to the list. onDestroy cleans both lists and
 * releases the adapter.
 */
package jp.zalvilio.sengoku.tenkatrigger.etc;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.common.DeviceManager;
import jp.zalvilio.sengoku.tenkatrigger.common.MyActivityBase;
import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.constants.IconTable;
import jp.zalvilio.sengoku.tenkatrigger.data.BattleFieldItem;
import jp.zalvilio.sengoku.tenkatrigger.data.MasterItemManager;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestManager;
import jp.zalvilio.sengoku.tenkatrigger.model.PlayerRecordValue;
import jp.zalvilio.sengoku.tenkatrigger.model.ResultField;
import jp.zalvilio.sengoku.tenkatrigger.player.PlayerManager;
import jp.zalvilio.sengoku.tenkatrigger.sortie.util.SortieUtil;
import jp.zalvilio.sengoku.tenkatrigger.sortie.view.BattlefieldNode;
import jp.zalvilio.sengoku.tenkatrigger.widget.PixelAssignedTextView;

public class CollectionFieldActivity extends MyActivityBase {
	
	static final String TAG = "CollectionFieldActivity";
	
	/**
	 * Flattened rows for the adapter: header markers named "sep" that carry a country id, each
	 * followed by that country's battlefield items. It is filled only in onCreate, so it is built
	 * once per activity instance.
	 */
	private final ArrayList<BattleFieldItem> list = new ArrayList<BattleFieldItem>();
	
	/** リストに表示する戦場データの一時格納用配列 */
	private final ArrayList<BattleFieldItem> tmpList = new ArrayList<BattleFieldItem>();
	
	/** プレイヤーデータを収納するオブジェクト */
	private PlayerManager playerManager;
	
	/** アダプター */
	private CollectionFieldAdapter adapter;
	
	/** RESTサーバ操作マネージャ */
	private RestManager restManager;
	
	/** プレイヤーの攻城戦参加結果格納用オブジェクト */
	private PlayerRecordValue mPlayerRecordValue;
	
	/** スクリーンレイアウトId */
    private int mScreenId = R.layout.collection_battlefield;

    /** 戦場Id */
    private int mFieldId = 0; 
    
	/**
	 * This activity has no dialogs of its own; every id goes to the base class.
	 */
	@Override
    protected Dialog onCreateDialog(int id) {
        final Dialog dialog;
        switch (id) {
        default:
            dialog = super.onCreateDialog(id);
            break;
        }
        return dialog;
    }

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The layout is set now, but the list view itself is filled only in onResume.
        setContentView(R.layout.collection_battlefield);
        
        // プレイヤーデータの取得
        playerManager = PlayerManager.getInstance();
        
        final Context context = getApplicationContext();
        
        //統一レベルの取得
        int unificationLevel = playerManager.getUnificationLevel(context);
        // Country ids are scanned from 1 up to this bound: 18 at unification level 0, 37 at level
        // 1, and 57 at any other level.
        int maxFilterNum=0;
        switch(unificationLevel){
        case 0:
        	maxFilterNum = 18;
        	break;
        case 1:
        	maxFilterNum = 37;
        	break;
        default:
        	maxFilterNum = 57;
        }
        
        // 各陣営の攻撃可能戦場ID
        for(int i=1;i<=maxFilterNum;i++){
        	TTGPUtility.DebugLog(TAG, "i = "+ i);
        	// A null tree gives that id neither a header nor rows.
        	BattlefieldNode node = MasterItemManager.getCountryTree(context, i);
        	if(node != null){
        		BattleFieldItem fieldItem = new BattleFieldItem();
        		// The name "sep" is the marker CollectionFieldAdapter checks to draw a country
        		// header instead of a battlefield row. item_id holds the country id the adapter
        		// uses for the country and bonus lookups.
        		fieldItem.setName("sep");
        		fieldItem.setItem_id(i);
        		list.add(fieldItem);
        		
        		// 表示するリストのデータを格納
	        	tmpList.clear();
		        // tmpList was cleared just before this call, so it holds only this country's tree,
		        // each node ahead of its children.
		        setFieldList(node);
		        
		        // 降順に並びかえ
		        Collections.reverse(tmpList);
		        
		        // After the reverse, children come before their parents. For example, a root A
		        // with children B and C is collected as A, B, C and listed as C, B, A.
		        for(BattleFieldItem field : tmpList){
		        	list.add(field.clone());
		        }
        	}
        }
    }

	/**
     * リスト表示
     */
    private void setMainContent() {
        // 列の高さを取得
        final int columnHeight = getListColumnHeight();

        // 攻城戦リストビューを取得
        final ListView lv = (ListView) findViewById(R.id.field_list_view);

        // ListViewに表示するデータを格納させるためのアダプタ
        adapter = new CollectionFieldAdapter(getApplicationContext(), new CollectionCallback() {

            // The record is fetched at click time. itemId is the battlefield's item id passed by
            // the adapter.
            @Override
            public void itemClick(int itemId) {
                // ボタン効果音の再生
                playButtonSe();

                // プレイヤーの攻城戦参加履歴取得
                final PlayerRecordValue value = playerManager.getPlayerRecordValue();
                
                // 遷移先を選択
                setBattleFieldDetail(itemId, value);
                
            }
            
        }, list, columnHeight);

        // キャッシュは無効
        lv.setScrollingCacheEnabled(false);

        // 最初の値を選択状態にする
        lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Row 0 is a country header whenever the list is non-empty, since every country's header
        // is added before its battlefields.
        lv.setItemChecked(0, true);

        lv.setAdapter(adapter);

        // ヘッダーの「キャンセル」ボタンの設定
        final Button back =
                (Button) findViewById(R.id.collection_field_cancel_btn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // ボタン効果音の再生
                playButtonSe();
                finish();
            }
        });
    }
    
    
    /**
     * <li>戦場データをツリー順に一時配列へ設定する。</li><br/>
     *
     * @param rootNode BattlefieldNodeオブジェクト
     */
    private void setFieldList(BattlefieldNode rootNode) {
        // This is a recursive pre-order walk: the node's own battlefield is appended before any of
        // its children's. The dictionary is fetched again at every level of the recursion.
        final Context context = getApplicationContext();
        // 戦場データ取得
        final SparseArray<BattleFieldItem> battlefieldDictionary = MasterItemManager
                .getBattleFieldDictionary(context);
        
        final BattleFieldItem item = battlefieldDictionary.get(rootNode.getItemId());
        // 挿入
        tmpList.add(item);
        
        // 子ノードを再帰的に追加
        if (rootNode.getChildren() != null) {
            // Children are visited in the order getChildren returns them; a null child list ends
            // the walk at a leaf.
            for (BattlefieldNode child : rootNode.getChildren()) {
                setFieldList(child);
            }
        }
    }

    /**
     * ヘッダーの表示
     */
    private void setHeader() {
    	
    	 final Context context = getApplicationContext();
    	// 戦場達成状況ヘッダー
    	final PixelAssignedTextView numAll =
                (PixelAssignedTextView) findViewById(R.id.collection_field_num);
    	StringBuilder sb = new StringBuilder();
    	
    	final ArrayList<BattleFieldItem> fields = MasterItemManager
                .getBattleFieldArray(context);
    	
    	TTGPUtility.DebugLog(TAG, "setHeader fields.size : "+ fields.size());
    	// 初期化
    	int users = 0;
        // プレイヤーの攻城戦参加履歴を取得
        final SparseArray<Integer> fieldDic = playerManager.getBattlefieldRecord();
        // With no record map, the cleared count stays 0.
        if (fieldDic != null) {
            //　攻略済戦場数のカウント
            final int size = fieldDic.size();
            for (int i = 0 ; i < size; i++) {
                Integer val= fieldDic.valueAt(i);
                // Only values above 1 count as cleared, the same rule the adapter uses to reveal
                // names. For example, values {2, 1, 3} count 2.
                if (val != null && 1 < val) {
                	users++; // 達成戦場数
                }
            }
        }
        int fieldCnt;
        // The denominator is chosen by player level: below 11 it asks getFieldCount with 18,
        // otherwise with 37.
        if(playerManager.getPlayerLevel()<11){
        	fieldCnt = MasterItemManager.getFieldCount(context, 18);
        }else{
        	fieldCnt = MasterItemManager.getFieldCount(context, 37);
        }
    
        // Shown as cleared/total, e.g. 5/30.
        sb.append(users+"/"+fieldCnt);
        numAll.setText(sb.toString());
    }
    

    
    /**
     * <li>戦場詳細画面を表示する</li><br/>
     */
    private void setBattleFieldDetail(int fieldId, PlayerRecordValue value) {
    	 
        // Replaces the whole screen with the detail layout, so every view below must be looked up
        // after this call.
        setContentView(R.layout.battle_field_detail);
        
        // ScreenId,戦場Id, プレイヤー記録を保存
        mScreenId = R.layout.battle_field_detail;
        // Saved so onResume can reopen this same detail. An mFieldId above 0 is what lets onResume
        // reopen it.
        mFieldId = fieldId;
        mPlayerRecordValue = value;
        
        // Viewの高さ算出
		final Context context = getApplicationContext();
		
		FrameLayout fl = (FrameLayout)findViewById(R.id.background_frame);
		// The background frame gets 46% of the content height; for example, 1000 px gives 460.
		final int contentHeight = DeviceManager.getContentHeight();
		// コンテンツ高さの46%とする
		fl.getLayoutParams().height = (int) (contentHeight * 0.46);
		
        // プレイヤーデータの取得
        playerManager = PlayerManager.getInstance();
        
        // 名前の設定
        final PixelAssignedTextView name = (PixelAssignedTextView) findViewById(R.id.name);
        name.setText(SortieUtil.getFieldName(context, fieldId));
        
        // R_名の設定
        final PixelAssignedTextView r_name = (PixelAssignedTextView) findViewById(R.id.r_name);
        r_name.setText(SortieUtil.getFieldR_name(context, fieldId));
        
        // notice(Hint)
        final PixelAssignedTextView subComment = (PixelAssignedTextView) findViewById(R.id.sub_comment);
        subComment.setText(SortieUtil.getFieldHint(context, fieldId));
        
        // 戦場説明
        final PixelAssignedTextView comment = (PixelAssignedTextView) findViewById(R.id.comment);
        comment.setText(SortieUtil.getFieldComment(context, fieldId));
        
        // ランクアイコン
        if(value.getFields().get(fieldId) != null){
        	final ImageView rank = (ImageView)findViewById(R.id.rank);
        	// The rank icon is set only when the record holds a result for this field. That
        	// result's value is used directly as the index into RANK_ICON.
        	rank.setImageResource(IconTable.RANK_ICON[((ResultField) value.getFields().get(fieldId)).getResult()]);
        }
        
        // 戦場の長さ
        int length = SortieUtil.getFieldLength(context,fieldId);
        final PixelAssignedTextView tension = (PixelAssignedTextView) findViewById(R.id.tension);
        // The field length is shown as a plain integer in the tension view.
        tension.setText(Integer.toString(length));
        
        // 「戻る」ボタンの設定
        final Button backBtn =
                (Button) findViewById(R.id.back);
        // Back returns to the list within this activity. It sets the list layout and resets
        // mScreenId, then rebuilds the list and header, because the views of the old layout are
        // gone. mFieldId keeps its last value, but it is ignored while mScreenId is the list.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ボタン効果音の再生
                playButtonSe();

                // ページ遷移
                setContentView(R.layout.collection_battlefield);
                mScreenId = R.layout.collection_battlefield;
        		// プレイヤーデータの取得
        		playerManager = PlayerManager.getInstance();
        		// setMainContent builds a fresh adapter over the same list, so the rows are not
        		// rebuilt from master data.
        		setMainContent();
        		setHeader();
            }
        });
       
     }
    
    
    /*
     * (非 Javadoc)
     * 
     * @see android.app.Activity#onRestart()
     */
    @Override
    public void onRestart() {
        super.onRestart();
    }

    /*
     * (非 Javadoc)
     * 
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume() {
        // プレイヤー最新データ取得
        if (playerManager == null) {
            // The manager is reacquired only if null; onCreate already obtained it.
            playerManager = PlayerManager.getInstance();
        }
        
        
        // 表示
        switch (mScreenId) {
        case R.layout.battle_field_detail:
            // A detail screen is reopened only with a saved field id above 0. Otherwise control
            // falls through to the list case.
            if (0 < mFieldId) {
                setBattleFieldDetail(mFieldId, mPlayerRecordValue);
                break;
            }
            // 戦場Idが無い場合は一覧を表示する
        	
        case R.layout.collection_battlefield:
            // The layout is set again before filling, because the detail layout may be the one
            // currently shown.
            setContentView(R.layout.collection_battlefield);
            setMainContent();
            setHeader();
            break;

        default:
            // Any other screen id also shows the list.
            setContentView(R.layout.collection_battlefield);
            setMainContent();
            setHeader();
            break;
        }

        // The base onResume runs only after the chosen screen is built.
        super.onResume();
    }

    /*
     * (非 Javadoc)
     * 
     * @see android.app.Activity#onPause()
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /*
     * (非 Javadoc)
     * 
     * @see android.app.Activity#onStop()
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    /*
     * (非 Javadoc)
     * 
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 配列の要素をすべて開放する
        TTGPUtility.cleanupArray(list);
        // Both the row list and the scratch list are cleaned through the utility.
        TTGPUtility.cleanupArray(tmpList);
        
        // アダプタのリソースの解放
        if (adapter != null) {
            // release nulls the inflater, so the adapter is dropped at once.
            adapter.release();
            adapter = null;
        }
    }

    /**
     * キーアップ時<br/>
     * 処理が行われた場合はtrue。<br/>
     * 
     * @param keyCode キーコード
     * @param event キーイベント
     * @return true：キーが有効/false：キーが無効
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Log.v("KeyUp", "KeyCode=" + keyCode);
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // ユーザ情報通信のキャンセル
            if (restManager != null) {
                // On the back key, calls cancel on restManager when it is set. The key is still
                // passed to the base class afterwards, so default back handling goes ahead.
                restManager.cancel();
            }
            break;
        default:
        }
        return super.onKeyUp(keyCode, event);
    }

}

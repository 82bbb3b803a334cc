/*
 * Shows the achievement collection screen: a list of all achievements, an achieved/total count in
 * the header, and a dialog naming the strategy an achievement grants when its row is tapped. Each
 * onResume rebuilds the list adapter from the master achievement array, then the header, which
 * needs the list setMainContent loads. A row click stores the strategy id in itemId before
 * showDialog. The managed dialog rereads itemId for its message both when created and each time it
 * is prepared. onDestroy cleans up the list and releases the adapter.
 */
package jp.zalvilio.sengoku.tenkatrigger.etc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.achievement.AchievementManager;
import jp.zalvilio.sengoku.tenkatrigger.common.MyActivityBase;
import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.data.AchievementItem;
import jp.zalvilio.sengoku.tenkatrigger.data.MasterItemManager;
import jp.zalvilio.sengoku.tenkatrigger.data.StrategyItem;
import jp.zalvilio.sengoku.tenkatrigger.widget.PixelAssignedTextView;

/**
 * 実績からコレクション画面を選択して表示するクラス。 <br/>
 *
 */
public class CollectionAchievementActivity extends MyActivityBase {
	
	static final String TAG = "CollectionAchievementActivity";
	
	/** 実績データ */
	private ArrayList<AchievementItem> list;
	/** アダプター */
	private CollectionAchieveAdapter adapter;
	
	 /** 戦法詳細表示用ダイアログID */
    private static final int SHOW_STRATEGY_ID = 9;
    
	/** 選択された戦法のID */
	private int itemId;

	
    /*
     * (非 Javadoc)
     * 
     * @see android.app.Activity#onCreateDialog(int)
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        // Only SHOW_STRATEGY_ID builds a dialog here; other ids go to the base class.
        switch (id) {
        // 実績、戦法獲得
        case SHOW_STRATEGY_ID:
            dialog = createStrategyDialog(R.string.achievement_title);
            break;

        default:
            dialog = super.onCreateDialog(id);
            break;
        }
        return dialog;
    }
    
    /*
     * (非 Javadoc)
     * 
     * @see android.app.Activity#onPrepareDialog(int, android.app.Dialog)
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);

        // A managed dialog is created once and reused, so the message is refreshed here with the
        // current itemId before every showing.
        if (id == SHOW_STRATEGY_ID) {
            ((AlertDialog) dialog).setMessage(getStrategyDialogMessage());
        }
    }

    /**
     * 獲得した戦法を表示するダイアログを作成する。
     * 
     * @param title タイトル
     * @return ダイアログ
     */
    private Dialog createStrategyDialog(int title) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog is not cancelable, so only the OK button closes it. That button has no
        // listener of its own and just dismisses.
        builder.setTitle(title).setMessage(getStrategyDialogMessage()).setCancelable(false)
                .setPositiveButton(android.R.string.ok, null);
        final AlertDialog d = builder.create();
        // The activity itself receives the dismiss event.
        d.setOnDismissListener(this);
        return d;
    }
    /**
     * 獲得した戦法を表示するダイアログのメッセージを取得する。
     * 
     * @return 表示メッセージ
     */
    private String getStrategyDialogMessage() {

    	final Context context = getApplicationContext();
        final SparseArray<StrategyItem> strategyMasterDic = MasterItemManager.getStrategyDictionary(context);
		// itemId is the strategy id last passed through the row callback, used as the key into the
		// master strategy dictionary.
		final StrategyItem item = strategyMasterDic.get(itemId);
		
        // Builds a three-line message: a label line, the strategy name in brackets, then a closing
        // line.
        return "戦術\n"+"【" + item.getName() +"】\n獲得!";
    }
    
    /*
     * (非 Javadoc)
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the layout is set here. The list and header are filled in onResume, so they are
        // rebuilt each time the screen comes back.
        setContentView(R.layout.collection_achievement);
        
    }
    
    /**
     * リスト表示
     */
    private void setMainContent() {
    	// 列の高さと文字の高さを取得
        final int columnHeight = getListColumnHeight();

        // リストビューの表示するテキストの領域幅
        final int contentWidth = getContentWidth();

        // 達成実績リスト取得
        final Context context = getApplicationContext();
        // Assigned before the adapter is built. The adapter sorts this same list in place, and
        // setHeader reads its size.
        list = MasterItemManager.getAchievementArray(context);

        // 達成実績リストビューを取得
        final ListView lv = (ListView) findViewById(R.id.achievement_list_view);

        // ListViewに表示するデータを格納させるためのアダプタ
        adapter = new CollectionAchieveAdapter(getApplicationContext(), new CollectionCallback() {

        	 /**
             * リスト内のオブジェクトがクリックされた際の処理。
             * 
             * @param callbackItemId 戦法ID
             */
            @Override
            public void itemClick(int callbackItemId) {
                // ボタン効果音の再生
                playButtonSe();

                // 遷移先を選択
                itemId = callbackItemId;
                // ダイアログ表示
                showDialog(SHOW_STRATEGY_ID);
            }
        }, list, columnHeight, contentWidth);

        // キャッシュは無効
        lv.setScrollingCacheEnabled(false);

        // Taps are handled through the callback above, not ListView item clicks. The adapter
        // attaches listeners only to achieved rows that grant a strategy.
        lv.setAdapter(adapter);

        // 「キャンセル」ボタンの設定
        final Button back =
                (Button) findViewById(R.id.collection_achievement_cancel_btn);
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
     * ヘッダーの表示
     */
    private void setHeader() {
    	//　達成状況の表示
        final PixelAssignedTextView numAll =
                (PixelAssignedTextView) findViewById(R.id.collection_achievement_num);

        // AchievementManagerのシングルトンインスタンスを取得する
        final AchievementManager achievementManager =
                AchievementManager.getInstance();
        
        // 現在進展済プレイヤーの実績数を取得する
        int users = achievementManager.getPlayerAchievementNum();
        // Shows achieved count over total achievements, e.g. 12/40. list must already have been
        // loaded by setMainContent.
        numAll.setText(users+"/"+list.size());
       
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
    	// 表示
        setMainContent();
        // The header comes second because it reads the size of the list the first call loads.
        setHeader();
        // The base onResume runs only after both views are rebuilt.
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
    public void onDestroy() {
        super.onDestroy();

        // 配列の要素をすべて開放する
        TTGPUtility.cleanupArray(list);
        // The reference is dropped after the utility has cleaned the elements.
        list = null;
        
        // アダプタのリソースの解放
        if (adapter != null) {
            // release nulls the adapter's inflater, so the adapter is dropped right after and not
            // used again.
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
        // Only logs the key code; all handling is left to the base class.
        Log.v("KeyUp", "KeyCode=" + keyCode);
        return super.onKeyUp(keyCode, event);
    }

}

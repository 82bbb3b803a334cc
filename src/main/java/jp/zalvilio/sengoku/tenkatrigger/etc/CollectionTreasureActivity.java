/*
 * Shows the treasure collection as a categorised list with an owned/total count, and switches this
 * same activity to a detail layout when an owned treasure is tapped. Nothing is built in onCreate;
 * onResume fetches the TreasureManager singleton and then builds whichever screen mScreenId names,
 * so the list is rebuilt on every resume. setMainContent and setHeader need treasureManager
 * already set and the list layout already in place. A row tap goes through the adapter's callback
 * into setTreasureDetail, and the detail's back button rebuilds the list. mScreenId and
 * mTreasureId record the visible screen so that a resume returns to it.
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
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.common.MyActivityBase;
import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.constants.IconTable;
import jp.zalvilio.sengoku.tenkatrigger.data.MasterItemManager;
import jp.zalvilio.sengoku.tenkatrigger.data.TreasureItem;
import jp.zalvilio.sengoku.tenkatrigger.treasure.TreasureManager;
import jp.zalvilio.sengoku.tenkatrigger.widget.PixelAssignedTextView;

public class CollectionTreasureActivity extends MyActivityBase {

	/** クラス名 **/
	static final String TAG = CollectionTreasureActivity.class.getSimpleName();

	/** 画面ID */
	private int mScreenId = R.layout.collection_treasure;
	/**
	 * Id of the treasure on the detail screen; 0 means none, and onResume then falls back to the
	 * list.
	 */
	private int mTreasureId = 0;
	
	/** 家宝マネージャー */
	private TreasureManager treasureManager;
	
	/** リストデータ */
	private ArrayList<TreasureItem> list;
	private CollectionTreasureAdapter adapter;
	
	@Override
	protected Dialog onCreateDialog(int id) {
		return super.onCreateDialog(id);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collection_treasure);
		mScreenId = R.layout.collection_treasure;
	}
	
	/**
	 * Rebuilds the list from the sorted master treasures and the user's owned map; it looks its
	 * views up in the current content view, so the list layout must be set first.
	 */
	private void setMainContent() {
		Context context = getApplicationContext();
		
		//リスト表示のカラム高さ
		int columnHeight = getListColumnHeight();
		
		//家宝データリスト
		list = MasterItemManager.getSortedTreasureDictionary(context);
		
		//ユーザーが所持している家宝リスト
		SparseArray<Integer> userTreasure = treasureManager.getUserTreasure();
		
		//リスト表示のセット
		final ListView lv = (ListView)findViewById(R.id.treasure_list_view);
		// The adapter calls back only for rows it shows as owned, and the callback replaces this
		// screen with that treasure's detail.
		adapter = new CollectionTreasureAdapter(getApplicationContext(),
				new CollectionCallback() {
					@Override
					public void itemClick(int itemId) {
						playButtonSe();
						setTreasureDetail(itemId);
					}	
		}, list, userTreasure, columnHeight);
		lv.setScrollingCacheEnabled(false);
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lv.setItemChecked(0, true);
		lv.setAdapter(adapter);
	    
		Button back = (Button)findViewById(R.id.collection_treasure_cancel_btn);
	    back.setOnClickListener(new View.OnClickListener() {
	    	@Override
	    	public void onClick(View v) {
	    		playButtonSe();
	    		finish();
	    	}
	    });
		
	}

	/**
	 * Shows owned over total, e.g. 12 owned out of 50 master treasures gives "12/50".
	 */
	private void setHeader() {
		Context context = getApplicationContext();
		
		PixelAssignedTextView numAll = (PixelAssignedTextView)findViewById(R.id.collection_treasure_num);
		
		int users = treasureManager.getPlayerTreasureNum();
		numAll.setText(users + "/" + MasterItemManager.getAllTreasureNum(context));
	}
	
	/**
	 * Replaces the whole content view with the detail layout and records the id, so onResume can
	 * redraw the same detail; the treasure is looked up by id in the master map.
	 */
	private void setTreasureDetail(int treasureId) {
		setContentView(R.layout.collection_treasure_detail);
		mScreenId = R.layout.collection_treasure_detail;
		mTreasureId = treasureId;
		
		Context context = getApplicationContext();
		
		SparseArray<TreasureItem> map = MasterItemManager.getTreasureMap(context);
		TreasureItem item = map.get(treasureId);
		
		PixelAssignedTextView name = (PixelAssignedTextView)findViewById(R.id.name);
		name.setText(item.getName());
		
		PixelAssignedTextView r_name = (PixelAssignedTextView)findViewById(R.id.r_name);
		r_name.setText(item.getR_name());
		
		PixelAssignedTextView comment = (PixelAssignedTextView)findViewById(R.id.comment);
		comment.setText(item.getComment());
		
		ImageView icon = (ImageView)findViewById(R.id.icon);
		// The icon table is indexed first by category, then by rarity.
		icon.setImageResource(IconTable.TREASURE_ICON[item.getCategory()][item.getRarity()]);
		
		Button backBtn = (Button)findViewById(R.id.back);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
		        playButtonSe();
		        // The list layout is restored before setMainContent and setHeader run, because
		        // both find their views in it.
		        mScreenId = R.layout.collection_treasure;
		        setContentView(R.layout.collection_treasure);
				setMainContent();
				setHeader();
			}
			
		});
		
	}
	
	
	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onResume() {
		
		// Fetched before any screen is built, since setMainContent and setHeader both read it.
		treasureManager = TreasureManager.getInstance();
		
		switch (mScreenId) {
		// If the detail screen was showing but no treasure id was kept, this case falls through to
		// rebuild the list.
		case R.layout.collection_treasure_detail:
			if (mTreasureId > 0){
				setTreasureDetail(mTreasureId);
				break;
			}
		case R.layout.collection_treasure:
			setContentView(R.layout.collection_treasure);
			setMainContent();
			setHeader();
			break;
		default:
			setContentView(R.layout.collection_treasure);
			setMainContent();
			setHeader();
			break;
		}

		super.onResume();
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
	public void onDestroy() {
		super.onDestroy();
		
		// The list is handed to cleanupArray and both references are dropped; after release the
		// adapter can no longer inflate rows.
		TTGPUtility.cleanupArray(list);
		list = null;
		
		if (adapter != null) {
			adapter.release();
			adapter = null;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Log.v("KeyUp", "KeyCode=" + keyCode);
		return super.onKeyUp(keyCode, event);
	}
	
}

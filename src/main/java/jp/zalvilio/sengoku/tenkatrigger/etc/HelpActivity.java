/*
 * Lists help topics and opens the matching tutorial when one is tapped. Each row position indexes
 * both LIST_WORDS for its label and TUTORIAL_TYPE for the tutorial id sent to TutorialActivity, so
 * the two arrays must keep the same length and order. Nothing is done with the tutorial's result.
 */
package jp.zalvilio.sengoku.tenkatrigger.etc;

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
import jp.zalvilio.sengoku.tenkatrigger.tutorial.TutorialActivity;

public class HelpActivity extends MyActivityBase {

	/** クラス名 **/
	@SuppressWarnings("unused")
	static final String TAG = HelpActivity.class.getSimpleName();

	/** チュートリアルを表示しているリスト */
	private static final String[] LIST_WORDS = new String[] {
			/*  0 */	"武将編成",
			/*  1 */	"戦場・兵糧",
			/*  2 */	"戦術",
			/*  3 */	"進軍速度",
			/*  4 */	"捕虜",
			/*  5 */	"継承",
			/*  6 */	"戦況報告",
			/*  7 */	"オンライン対戦",
			/*  8 */	"国取りすると？",
			/*  9 */	"国取りするには？",
	};

	/** リストに対応するチュートリアルタイプ */
	private static final int[] TUTORIAL_TYPE = new int[] {
			/*  0 */	4,
			/*  1 */	6,
			/*  2 */	5,
			/*  3 */	7,
			/*  4 */	17,
			/*  5 */	12,
			/*  6 */	10,
			/*  7 */	11,
			/*  8 */	14,
			/*  9 */	19,
	};
	
	private HelpListAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		
		//リストにセットするデータ
		List<String> list = new ArrayList<String>();
		// Copied into a List because the adapter takes a List.
		for (int i = 0; i < LIST_WORDS.length; i++) {
			list.add(LIST_WORDS[i]);
		}
		
		//リスト表示のカラム高さ
		int columnHeight = getListColumnHeight();
		
		//リスト表示のセット
		adapter = new HelpListAdapter(getApplicationContext(), list, columnHeight);
		ListView lv = (ListView)findViewById(R.id.list);
		lv.setAdapter(adapter);
		lv.setScrollingCacheEnabled(false);
	    //リストアイテムのクリック時イベント処理
	    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        // The position is the row index, so it indexes TUTORIAL_TYPE directly.
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	        	playButtonSe();
	        	toHelp(position);
	        }
	    });
	    
 		Button back = (Button)findViewById(R.id.back);
 	    back.setOnClickListener(new View.OnClickListener() {
 	    	@Override
 	    	public void onClick(View v){
 	    		playButtonSe();
 	    		finish();
 	    	}
 	    });
	}

	private void toHelp(int position) {
        Intent intent = new Intent();
        
        // fromHelpPage 1 marks the launch as coming from this page; the reorder flag brings an
        // existing TutorialActivity to the front instead of stacking a new one.
        intent.putExtra("tutorialId", TUTORIAL_TYPE[position]);
        intent.putExtra("fromHelpPage", 1);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.setClass(getApplicationContext(), TutorialActivity.class);
        startActivityForResult(intent, 5003);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Empties the adapter before the base teardown runs.
		adapter.clear();
		super.onDestroy();
	}
	
}

/*
 * Lets the player choose up to three owned characters for the front, middle and back slots of a
 * sortie. The starting picks arrive as intent extras and are copied into tmpSortieItem on each
 * resume. setArray then builds one CharacterDataForList per owned character and tags each with its
 * slot, and the adapter shows that list. Row taps go through changeArrayData, which edits
 * tmpSortieItem and the tapped row together. The buttons clear all picks, sort the list, or end
 * the screen with either the edited picks or the original ones.
 */
package jp.zalvilio.sengoku.tenkatrigger.charactercollection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.charactercollection.util.CollectionListAdapter;
import jp.zalvilio.sengoku.tenkatrigger.charactercollection.util.MyComparator;
import jp.zalvilio.sengoku.tenkatrigger.common.MyActivityBase;
import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.model.Player;
import jp.zalvilio.sengoku.tenkatrigger.model.PostSortie;
import jp.zalvilio.sengoku.tenkatrigger.player.PlayerManager;

public class CharacterListCollectionActivity extends MyActivityBase implements View.OnClickListener {
	/**
	 * タグ
	 */
	private static final String TAG = "CHARACTER_COLLECTION_LIST_ACTIVITY";
    
    /**
     * Each id here is looked up in the character_list layout and given this activity as its click
     * listener in setListContent, and onClick dispatches on these same ids.
     */
    private static final int[] BTN_ID_TBL = new int[]{R.id.select_clear_btn,R.id.collection_list_submit_btn,R.id.collection_list_cancel_btn
    		,R.id.sort_by_rarity,R.id.sort_by_level,R.id.sort_by_tension,R.id.sort_by_hp,R.id.sort_by_type};
    
    /**
     * Slot values stored on each row through setSection; 0 marks a character that holds no slot.
     */
    private static final int SECTION_NON_SELECTED = 0;
    private static final int SECTION_FRONT = 1;
	private static final int SECTION_MID = 2;
	private static final int SECTION_BACK = 3;
	
	private ListView mListView;

	private final ArrayList<CharacterDataForList> characters = new ArrayList<CharacterDataForList>();
    private  CollectionListAdapter adapter;
    
    /**
     * Working copy of the three picks, each an item id, with 0 meaning the slot is empty.
     */
    private final PostSortie tmpSortieItem = new PostSortie();
    private Bundle extras;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.character_list);
        mListView = (ListView) findViewById(R.id.collection_listview);
    	mListView.setScrollingCacheEnabled(false);    	
    	mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    	mListView.setItemChecked(0, true);
    	
    	
	}


	@Override
	public void onRestart() {
		super.onRestart();

	}

	@Override
	public void onResume() {
		super.onResume();

		// The picks are reloaded from the launching intent on every resume, and Bundle.getInt
		// gives 0 for a missing key, leaving that slot empty. Picks made before a pause are
		// therefore replaced by the intent's values, and the list and adapter are rebuilt.
		Intent data = getIntent();
		extras = data.getExtras();
		tmpSortieItem.setCharacter_1(extras.getInt("chara_1"));
		tmpSortieItem.setCharacter_2(extras.getInt("chara_2"));
		tmpSortieItem.setCharacter_3(extras.getInt("chara_3"));
		
		
		setListContent();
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
	protected void onDestroy() {
		// The adapter is detached from the list before it is released and cleared.
		mListView.setAdapter(null);
		mListView = null;
		TTGPUtility.cleanupArray(characters);
		adapter.release();
		adapter.clear();
		adapter = null;
		extras	= null;
		
		super.onDestroy();
		
	}
	
	/**
	 * キャラクター一覧のリストの中身をセット
	 */
	private void setListContent() {
        setArray();
        adapter = new CollectionListAdapter(getApplicationContext(), characters);
	    mListView.setAdapter(adapter);
	    // A row tap changes the working picks and that row's section in place, then
	    // notifyDataSetChanged redraws the list with the new slot marks.
	    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				playButtonSe();
	    		changeArrayData(position);
	            adapter.notifyDataSetChanged();
	    	}
    	});
	    
	    for(int btn_id : BTN_ID_TBL){
	    	Button btn = (Button) findViewById(btn_id);
	    	btn.setOnClickListener(this);
	    }
	    
	}
	
	/**
	 * リストの中身となる配列をセット
	 */
	private void setArray(){
		// Each owned character becomes one row. The else-if chain means an id stored in more than
		// one slot is marked only with its first match, front before mid before back, and writing
		// the same id back leaves tmpSortieItem unchanged.
		Context context = getApplicationContext();
		characters.clear();
		final PlayerManager manager = PlayerManager.getInstance();
		ArrayList<Player> players = manager.getCharacterArray(context);
		for (Player player : players) {
			CharacterDataForList character;
			character = new CharacterDataForList(context, player.getCharacter_id(), player.getLevel());
			final int charaId = character.getItem_id();
			if (charaId == tmpSortieItem.getCharacter_1()) {
				character.setSection(SECTION_FRONT);
				tmpSortieItem.setCharacter_1(charaId);
			} else if (charaId == tmpSortieItem.getCharacter_2()) {
				character.setSection(SECTION_MID);
				tmpSortieItem.setCharacter_2(charaId);
			} else if (charaId == tmpSortieItem.getCharacter_3()) {
				character.setSection(SECTION_BACK);
				tmpSortieItem.setCharacter_3(charaId);
			} else {
				character.setSection(SECTION_NON_SELECTED);
			}
			characters.add(character);
		}
	}
	
	private void changeArrayData(int position) {
		// The three empty-slot checks run back to front so the last one that passes wins, which
		// picks the first empty slot in front, mid, back order. For example, front holding 12 with
		// mid and back empty gives SECTION_MID. With all three filled, sectionId stays 0 and an
		// unpicked character stays unpicked.
		int sectionId = SECTION_NON_SELECTED;
		
		// 後衛が未選択状態か
		if (tmpSortieItem.getCharacter_3() == 0) {
			sectionId = SECTION_BACK;
		}
		// 中衛が未選択状態か
		if (tmpSortieItem.getCharacter_2() == 0) {
			sectionId = SECTION_MID;
		}
		// 前衛が未選択状態か
		if (tmpSortieItem.getCharacter_1() == 0) {
			sectionId = SECTION_FRONT;
		}

		final CharacterDataForList chara = characters.get(position);
		final int selectItemId = chara.getItem_id();

		// 前衛の再選択か
		if (selectItemId == tmpSortieItem.getCharacter_1()) {
			sectionId = SECTION_NON_SELECTED;
			tmpSortieItem.setCharacter_1(0);
			chara.setSection(0);
		}
		// 中衛の再選択か
		if (selectItemId == tmpSortieItem.getCharacter_2()) {
			sectionId = SECTION_NON_SELECTED;
			tmpSortieItem.setCharacter_2(0);
			chara.setSection(0);
		}
		// 後衛の再選択か
		if (selectItemId == tmpSortieItem.getCharacter_3()) {
			sectionId = SECTION_NON_SELECTED;
			tmpSortieItem.setCharacter_3(0);
			chara.setSection(0);
		}

		// Only a character that held no slot reaches here with a nonzero section, and it fills the
		// slot chosen above.
		if (sectionId != SECTION_NON_SELECTED) {
			// 未選択の場所に選択されたキャラを格納
			switch (sectionId) {
			case SECTION_FRONT:
				tmpSortieItem.setCharacter_1(chara.getItem_id());
				chara.setSection(SECTION_FRONT);
				break;
			case SECTION_MID:
				tmpSortieItem.setCharacter_2(chara.getItem_id());
				chara.setSection(SECTION_MID);
				break;
			case SECTION_BACK:
				tmpSortieItem.setCharacter_3(chara.getItem_id());
				chara.setSection(SECTION_BACK);
				break;
			default:
				break;
			}
		}		
	}
    
    @Override
    public void onClick(View v) {
    	playButtonSe();
    	switch(v.getId()){
    	case R.id.select_clear_btn:
    		// Clears every row and all three slots, so the next taps fill front, mid and back in
    		// order again.
    		for(CharacterDataForList item : characters){
    			item.setSection(SECTION_NON_SELECTED);
	    	}
    		tmpSortieItem.setCharacter_1(0);
    		tmpSortieItem.setCharacter_2(0);
    		tmpSortieItem.setCharacter_3(0);
            adapter.notifyDataSetChanged();
    		break;
    	case R.id.sort_by_rarity:
    		// Each sort button toggles its own selected state: the first press sorts with second
    		// argument 0 and marks the button selected, and the next press sorts with 1 and clears
    		// it. The first MyComparator argument is fixed per button.
    		if(v.isSelected()){
    			Collections.sort(characters, new MyComparator(3, 1));
    			v.setSelected(false);
	    	}else{
	    		Collections.sort(characters, new MyComparator(3, 0));
	    		v.setSelected(true);
	    	}
            adapter.notifyDataSetChanged();
    		break;
    	case R.id.sort_by_level:
			if(v.isSelected()){
				Collections.sort(characters, new MyComparator(2, 1));
    			v.setSelected(false);
	    	}else{
	    		Collections.sort(characters, new MyComparator(2, 0));
	    		v.setSelected(true);
	    	}
            adapter.notifyDataSetChanged();
    		break;
    	case R.id.sort_by_tension:
			if(v.isSelected()){
				Collections.sort(characters, new MyComparator(4, 1));
    			v.setSelected(false);
	    	}else{
	    		Collections.sort(characters, new MyComparator(4, 0));
	    		v.setSelected(true);
	    	}
            adapter.notifyDataSetChanged();
    		break;
    	case R.id.sort_by_hp:
			if(v.isSelected()){
				Collections.sort(characters, new MyComparator(1, 1));
    			v.setSelected(false);
	    	}else{
	    		Collections.sort(characters, new MyComparator(1, 0));
	    		v.setSelected(true);
	    	}
            adapter.notifyDataSetChanged();
    		break;
    	case R.id.sort_by_type:
			if(v.isSelected()){
				Collections.sort(characters, new MyComparator(5, 1));
    			v.setSelected(false);
	    	}else{
	    		Collections.sort(characters, new MyComparator(5, 0));
	    		v.setSelected(true);
	    	}
            adapter.notifyDataSetChanged();
    		break;

    	case R.id.collection_list_submit_btn: 
    		// Returns the edited picks, along with crestId, countryId and fromActivity copied
    		// unchanged from the launching extras.
    		Intent data = new Intent();
    		data.putExtra("chara_1", tmpSortieItem.getCharacter_1());
    		data.putExtra("chara_2", tmpSortieItem.getCharacter_2());
    		data.putExtra("chara_3", tmpSortieItem.getCharacter_3());
    		data.putExtra("crestId", extras.getInt("crestId"));
    		data.putExtra("countryId", extras.getInt("countryId"));
    		data.putExtra("fromActivity", extras.getInt("fromActivity"));
    		
    		setResult(Activity.RESULT_OK, data);
    		finish();
    		break;
    	case R.id.collection_list_cancel_btn: 
    		// Also ends with RESULT_OK, but sends back the picks from the launching extras, so the
    		// caller gets its starting picks whatever taps were made here.
    		Intent dt = new Intent();
    		dt.putExtra("chara_1", extras.getInt("chara_1"));
    		dt.putExtra("chara_2", extras.getInt("chara_2"));
    		dt.putExtra("chara_3", extras.getInt("chara_3"));
    		dt.putExtra("crestId", extras.getInt("crestId"));
    		dt.putExtra("countryId", extras.getInt("countryId"));
    		dt.putExtra("fromActivity", extras.getInt("fromActivity"));
    		
    		setResult(Activity.RESULT_OK, dt);
    		finish();
    		break;
	    default:
	    	break;
    	}
    }
}

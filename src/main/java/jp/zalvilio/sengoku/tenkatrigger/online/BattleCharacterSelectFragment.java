/*
 * Shows the online battle sortie setup screen: three selected characters with their total tension,
 * the chosen strategy and the bind or friend text, read from the shared BattleSortieManager each
 * time the fragment resumes. Three buttons open other activities for a result, and back pops the
 * fragment. Submit builds a BattleSortieItem from the manager's selections and queues three REST
 * operations: the sortie post, a battle root reload and a user info reload. Their callbacks store
 * results in singletons and in battleSortieRes, and the final complite callback reads that code to
 * show an error dialog or mark the battle as started and pop back.
 */
package jp.zalvilio.sengoku.tenkatrigger.online;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.charactercollection.CharacterCollectionActivity;
import jp.zalvilio.sengoku.tenkatrigger.common.MyDialogFragment;
import jp.zalvilio.sengoku.tenkatrigger.common.MyFragmentBase;
import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.data.MasterItemManager;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestCallback;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestManager;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestManagerCallback;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.BattleSortieOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.LoadBattleRootOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.LoadUserInfoOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.RestOperation;
import jp.zalvilio.sengoku.tenkatrigger.online.data.BattleSortieItem;
import jp.zalvilio.sengoku.tenkatrigger.online.data.BattleSortieRoot;
import jp.zalvilio.sengoku.tenkatrigger.online.util.BattleSortieManager;
import jp.zalvilio.sengoku.tenkatrigger.player.PlayerManager;
import jp.zalvilio.sengoku.tenkatrigger.strategy.SelectStrategyActivity;
import jp.zalvilio.sengoku.tenkatrigger.user.UserInformationManager;
import jp.zalvilio.sengoku.tenkatrigger.user.data.UserInformationRoot;
import jp.zalvilio.sengoku.tenkatrigger.widget.PixelAssignedTextView;

/** 対人戦出撃キャラクター選択画面のクラスです。 */
public class BattleCharacterSelectFragment extends MyFragmentBase implements
		View.OnClickListener, MyDialogFragment.Callbacks ,MyFragmentBase.OnReloadCallback{
    public static  String TAG = "BattleTagResultFragment";
    
    /**
     * Singletons are fetched once when the class loads and shared by every instance; the screen's
     * selections live in these managers, not in the fragment.
     */
    private static RestManager restManager = RestManager.getInstance();
    private static PlayerManager playerManager = PlayerManager.getInstance();
    private static BattleSortieManager battleSortieManager = BattleSortieManager
		    .getInstance();
    private static UserInformationManager userInfoManager = UserInformationManager.getInstance();
    
    private PixelAssignedTextView friendNameText;
    private PixelAssignedTextView strategyText;
    private PixelAssignedTextView tensionText;
    private Button submitBtn;
    private PixelAssignedTextView submitText;
    /**
     * Holds the views of the three character slots; onCreateView fills it and
     * setSelectedCharacterImage passes it to OnlineBattleUtil.setCharacterViews.
     */
    private final OnlineBattleCharacterViewHolder holder = new OnlineBattleCharacterViewHolder();
    /**
     * Result code from the last sortie response, written by the sortie operation's callback and
     * read in complite; it starts at 0, which the switch there treats as the default branch.
     */
    private int battleSortieRes = 0;
    
    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);
        TTGPUtility.DebugLog(TAG, "Fragment-onAttach");
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        TTGPUtility.DebugLog(TAG, "Fragment-onCreate");
        

    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        TTGPUtility.DebugLog(TAG, "Fragment-onCreateView");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.online_select_character, container, false);
        // Gives the root view a fixed id, replacing any id set in the layout.
        view.setId(132);
        
        // キャラ
        holder.character_1 = (ImageView)view.findViewById(R.id.character_img_1);
        holder.type_1 = (ImageView)view.findViewById(R.id.type_1);
        holder.name_1 = (PixelAssignedTextView)view.findViewById(R.id.name_1);
        holder.level_1 = (PixelAssignedTextView)view.findViewById(R.id.lv_1);
        holder.hp_1 = (PixelAssignedTextView)view.findViewById(R.id.hp_1);
        holder.character_2 = (ImageView)view.findViewById(R.id.character_img_2);
        holder.type_2 = (ImageView)view.findViewById(R.id.type_2);
        holder.name_2 = (PixelAssignedTextView)view.findViewById(R.id.name_2);
        holder.level_2 = (PixelAssignedTextView)view.findViewById(R.id.lv_2);
        holder.hp_2 = (PixelAssignedTextView)view.findViewById(R.id.hp_2);
        holder.character_3 = (ImageView)view.findViewById(R.id.character_img_3);
        holder.type_3 = (ImageView)view.findViewById(R.id.type_3);
        holder.name_3 = (PixelAssignedTextView)view.findViewById(R.id.name_3);
        holder.level_3 = (PixelAssignedTextView)view.findViewById(R.id.lv_3);
        holder.hp_3 = (PixelAssignedTextView)view.findViewById(R.id.hp_3);
        
        tensionText = (PixelAssignedTextView)view.findViewById(R.id.tension);
        
        // Every clickable control registers this fragment, so onClick dispatches on the view id.
        ImageButton toCharacterCollectionBtn = (ImageButton) view.findViewById(R.id.select_character);
        toCharacterCollectionBtn.setOnClickListener(this);

        ImageButton toSelectStrategyBtn = (ImageButton) view.findViewById(R.id.strategy_btn);
        toSelectStrategyBtn.setOnClickListener(this);
        strategyText = (PixelAssignedTextView)view.findViewById(R.id.strategy_name);
        
        ImageButton toSelectFriendCodeBtn = (ImageButton) view.findViewById(R.id.friend_btn);
        toSelectFriendCodeBtn.setOnClickListener(this);
        friendNameText = (PixelAssignedTextView)view.findViewById(R.id.friend_name);
        
        submitBtn = (Button)view.findViewById(R.id.submit);
        submitBtn.setOnClickListener(this);
        // The submit label is kept so its enabled state can follow the button in setSubmitButton.
        submitText = (PixelAssignedTextView) view.findViewById(R.id.submit_text);
        
        Button backBtn = (Button)view.findViewById(R.id.back);
        backBtn.setOnClickListener(this);
       
        return view;
    }
    

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        TTGPUtility.DebugLog(TAG, "Fragment-onActivityCreated");
        

    }

    @Override
    public void onStart(){
        super.onStart();
        TTGPUtility.DebugLog(TAG, "Fragment-onStart");
  
    }

    @Override
    public void onResume(){
        super.onResume();
        TTGPUtility.DebugLog(TAG, "Fragment-onResume");

        // Runs on every resume, so changes to the shared selection state made while the fragment
        // was paused show when it returns.
        setPlayerData();
        setSubmitButton();
        setSelectedCharacterImage();
        
    }

    @Override
    public void onPause(){
        super.onPause();
        TTGPUtility.DebugLog(TAG, "Fragment-onPause");

    }
    
    @Override
    public void onStop(){
        super.onStop();
        TTGPUtility.DebugLog(TAG, "Fragment-onStop");

    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        TTGPUtility.DebugLog(TAG, "Fragment-onDestroyView");

    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        TTGPUtility.DebugLog(TAG, "Fragment-onDestroy");

    }
    
    @Override
    public void onDetach(){
        super.onDetach();
        TTGPUtility.DebugLog(TAG, "Fragment-onDetach");
    }

	@Override
	public void onClick(View v) {
		
		// Ids not listed fall to default and are ignored.
		switch(v.getId()){
    	case R.id.back:
    		onBackButtonClick();
    		break;
       	case R.id.submit: 
       		onSubmitButtonClick();
       		break;
    	case R.id.select_character:
    		onSelectCharacterClick();
    		break;
    	case R.id.strategy_btn:
    		onSelectStrategyClick();
    		break;
    	case R.id.friend_btn:
    		onSelectFriendCodeClick();
    		break;
    	default:
    		break;
    	}
	}
	
    /**
     * キャラクター選択へ移動します。
     */
    private void onSelectCharacterClick(){
		Intent intent = new Intent();
	    // The extra is an int tag for the opened activity; the same value is sent for strategy
	    // selection but not for friend selection.
	    intent.putExtra("fromActivity", 3000);
		intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
	    intent.setClass(getActivity().getApplicationContext(), CharacterCollectionActivity.class);
	    // Started from the fragment, so the result comes back to this fragment under request code
	    // 1004.
	    startActivityForResult(intent, 1004);	
    }
    
    /**
     * 戦術選択へ移動します。
     */
    private void onSelectStrategyClick(){
    	Intent intent = new Intent();
	    intent.putExtra("fromActivity", 3000);
		intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
	    intent.setClass(getActivity().getApplicationContext(), SelectStrategyActivity.class);
	    startActivityForResult(intent, 1002);	
    }
    
    /**
     * フレンド選択へ移動します。
     */
    private void onSelectFriendCodeClick(){
    	// Unlike the other two launchers, no fromActivity extra is set here.
    	Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
	    intent.setClass(getActivity().getApplicationContext(), BattleBindSelectActivity.class);
	    startActivityForResult(intent, 3003);	
    }

	/**
     * 出撃ボタンをタップした際の処理です。
     */
	private void onSubmitButtonClick(){
	    
    	//Inputを作成
    	BattleSortieItem post = new BattleSortieItem();
    	// Only indices 1 to 3 are read, so the array must hold at least four elements; index 0 is
    	// not sent.
    	final int[] characterId = battleSortieManager.getSelectedCharacterIds();
    	final String friendCode = battleSortieManager.getSelectedFriendCode();
    	
    	post.setPlayer_character_1(characterId[1]);
    	post.setPlayer_character_2(characterId[2]);
    	post.setPlayer_character_3(characterId[3]);
    	post.setStrategy_id(battleSortieManager.getSelectedStrategyId());
    	post.setFriend_code(friendCode);
    	post.setRule(battleSortieManager.getSelectedBindId());
    	    	
		// The sortie post's callback only records the response's res code; complite decides what
		// happens with it.
		RestOperation battleSortieOp = new BattleSortieOperation(getActivity().getApplicationContext(), new RestManagerCallback(){

			@Override
			public void finishDataLoadingWithObject(Object resultData) {
				BattleSortieOperation.BattleSortieResultData result = (BattleSortieOperation.BattleSortieResultData)resultData;
				battleSortieRes = result.getValue().getRes();
			}   		
    	}, post);

		RestOperation loadBattleRootOp = new LoadBattleRootOperation(getActivity().getApplicationContext(), new RestManagerCallback(){

			@Override
			public void finishDataLoadingWithObject(Object resultData) {
				BattleSortieRoot result = (BattleSortieRoot)resultData;
				// Replaces the manager's battle state with the reloaded root so later screens see
				// the new sortie.
				battleSortieManager.setValue(result.getValue());
			}   		
    	});
		
		RestOperation loadUserInfoOp = new LoadUserInfoOperation(getActivity().getApplicationContext(), new RestManagerCallback(){
    		public void finishDataLoadingWithObject(Object resultData) {
    			UserInformationRoot result = (UserInformationRoot)resultData;
    			// Refreshes the cached user information after the sortie.
    			userInfoManager.setValue(result.getValue());
    		}
    	});

		// Operations are queued in this order before start, and the progress dialog is shown
		// before the requests begin.
		restManager.setOperation(battleSortieOp);
		restManager.setOperation(loadBattleRootOp);
    	restManager.setOperation(loadUserInfoOp);
    	showProgressDialog();
    	
    	restManager.start(new RestCallback(){
			@Override
			public void complite(int resultCode) {
				// The progress dialog is dismissed first, so it closes on success and on failure
				// alike.
				dismissProgressDialog();

				// A positive code means the requests finished; a negative code goes to restError,
				// and zero does nothing beyond closing the dialog.
				if(resultCode > 0){
		            TTGPUtility.DebugLog(TAG, "complite and result success.");
		            // Maps res codes to dialogs: 1 shows 36 (bind missing), 2 shows 38 (friend
		            // missing), 3 shows 37 (discrepancy). Any code other than 1 to 4, including
		            // the initial 0, counts as a started battle.
		            switch(battleSortieRes){
		            case 1:
		            	showDialog(36);
		            	break;
		            case 2:
		            	showDialog(38);
		            	break;
		            case 3:
		            	showDialog(37);
		            	break;
		            case 4:
		            	// Code 4 leaves the screen as it is and shows no dialog.
		            	break;
		            default:
		            	// Records the start time in epoch milliseconds and flags the battle as
		            	// running before leaving the screen.
		            	battleSortieManager.setStartTime(System.currentTimeMillis());
		            	battleSortieManager.setNowBattle(true);
		            	// Uses the outer fragment's manager, since this code runs inside the
		            	// anonymous callback.
		            	FragmentManager fm = BattleCharacterSelectFragment.this.getFragmentManager();
		            	fm.popBackStack();
		            }

				}else{
					if(resultCode < 0) restError(resultCode);
				}
			}
    	});
	}

    /**
     * 戻るボタンを押した際の処理です。
     */
	private void onBackButtonClick(){
		// Pops the top back stack entry, returning to the previous screen.
		FragmentManager fm = getFragmentManager();
		fm.popBackStack();
	}
	
    /**
     * 画面にプレイヤー情報を表示する処理です
     */
    private void setPlayerData(){
    	// 戦術、フレンドコードを表示
    	if(getActivity() != null){
    		Context context = getActivity().getApplicationContext();
    		if(battleSortieManager.isStrategySelected()){
    			int sId = battleSortieManager.getSelectedStrategyId();
    			// Looks up the strategy name in master data by the selected id; reached only when
    			// a strategy is selected.
    			strategyText.setText(MasterItemManager.getStrategy(context, sId).getName());
    		}else{
    			// Fixed prompt text shown while no strategy is selected.
    			strategyText.setText("\u6226\u8853\u3092\u9078\u629e");
    		}
    		
    		String bindStr = battleSortieManager.getBindText();
   			// The manager supplies the display text for the bind or friend choice.
   			friendNameText.setText(bindStr);

    	}
	}
    
    /**
     * 出撃可能かによってボタンのEnable,Disableの切り替え
     */
    private void setSubmitButton(){   	    
	    // Button and label are enabled together from one check, so the label's look matches
	    // whether sortie is allowed.
	    boolean canSortie = battleSortieManager.canBattleStart();
	    submitBtn.setEnabled(canSortie);
	    submitText.setEnabled(canSortie);
    }
    
    /**
     * 選択しているキャラクターに応じて、画像をセットします
     */
    private void setSelectedCharacterImage(){
    	if(getActivity() != null){
    		Context context = getActivity().getApplicationContext();
 	    	// Fills the three slots in the holder from the current selection.
 	    	OnlineBattleUtil.setCharacterViews(getActivity().getApplicationContext(), holder);
	    	int[] cIds = battleSortieManager.getSelectedCharacterIds();
	    	// Sums tension over all selected character ids and shows it as a decimal string.
	    	int tensionSum = playerManager.getTensionTotal(context, cIds);
	    	tensionText.setText(""+tensionSum);
    	}
    }

    @Override
    protected void showDialog(int id) {
    	// The base class handles the id first; only 36, 37 and 38 also build a dialog here, each
    	// with the bind battle title, positive and negative buttons, and the info icon.
    	super.showDialog(id);
 		switch(id){
		case 36:
            // Shown for res code 1.
            createDialog(id,R.string.bind_battle_title,
                    R.string.bind_battle_bind_no_exist_message,
                    R.string.positive, R.string.negative_gone, android.R.drawable.ic_dialog_info);
            break;
		case 38:
            // Shown for res code 2.
            createDialog(id,R.string.bind_battle_title,
                    R.string.bind_battle_friend_no_exist_message,
                    R.string.positive, R.string.negative_gone, android.R.drawable.ic_dialog_info);
            break;
		case 37:
            // Shown for res code 3.
            createDialog(id,R.string.bind_battle_title,
                    R.string.bind_battle_discrepancy_message,
                    R.string.positive, R.string.negative_gone, android.R.drawable.ic_dialog_info);
            break;
		default:
 			break;
 		}
    }
    
    @Override
    public void onReloadComplite() {
	}

    @Override
    public void onDialogClicked(String tag, Bundle qargs, int which,
    		boolean isChecked) {
    	// Clears the listener's open-dialog flag for any button before the switch.
    	mListener.setIsDialogOpen(false);
    	switch(which){
        case DialogInterface.BUTTON_NEGATIVE:
        	break;
        default:
        	qargs.getInt("id");
            break;
       }
    
    }

	@Override
	public void onDialogCancelled(String tag, Bundle qargs) {
		// A cancelled dialog also clears the flag, so it is reset whether the dialog is clicked or
		// dismissed.
		mListener.setIsDialogOpen(false);
	}

}

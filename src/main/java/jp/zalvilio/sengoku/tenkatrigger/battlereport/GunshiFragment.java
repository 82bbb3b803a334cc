/*
 * Builds a report screen from its fragment arguments: a rank icon, a comment, a hint and, when one
 * applies, a lottery banner with a button. setView picks an EventLotItem from the lottery id's
 * range and stores it in the lot button's tag. onClick, showDialog and onLotStart later read it
 * from there. A lot click opens a tutorial, shortage or confirm dialog. Confirming queues a
 * lottery request, a user item reload and a player table reload on the shared RestManager, then
 * opens an animation activity with the results that the callbacks stored in fields.
 */
package jp.zalvilio.sengoku.tenkatrigger.battlereport;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.common.MyDialogFragment;
import jp.zalvilio.sengoku.tenkatrigger.common.MyFragmentBase;
import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.constants.IconTable;
import jp.zalvilio.sengoku.tenkatrigger.data.EventLotItem;
import jp.zalvilio.sengoku.tenkatrigger.data.MasterItemManager;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestCallback;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestManager;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestManagerCallback;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.EventLotOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.ItemLotOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.LoadTableOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.LoadUserItemOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.LotOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.RestOperation;
import jp.zalvilio.sengoku.tenkatrigger.lot.ItemLotAnimationActivity;
import jp.zalvilio.sengoku.tenkatrigger.lot.LotAnimationActivity;
import jp.zalvilio.sengoku.tenkatrigger.lot.LotUtil;
import jp.zalvilio.sengoku.tenkatrigger.lot.ResultItemLotData;
import jp.zalvilio.sengoku.tenkatrigger.lot.ResultLotData;
import jp.zalvilio.sengoku.tenkatrigger.model.PlayerTable;
import jp.zalvilio.sengoku.tenkatrigger.model.TipsEvent;
import jp.zalvilio.sengoku.tenkatrigger.model.UserItem;
import jp.zalvilio.sengoku.tenkatrigger.player.PlayerManager;
import jp.zalvilio.sengoku.tenkatrigger.shop.ShopActivity;
import jp.zalvilio.sengoku.tenkatrigger.tutorial.TutorialManager;
import jp.zalvilio.sengoku.tenkatrigger.tutorial.TutorialUtil;
import jp.zalvilio.sengoku.tenkatrigger.user.UserInformationManager;
import jp.zalvilio.sengoku.tenkatrigger.user.UserItemManager;
import jp.zalvilio.sengoku.tenkatrigger.util.ImageCache;
import jp.zalvilio.sengoku.tenkatrigger.widget.PixelAssignedTextView;

public class GunshiFragment extends MyFragmentBase implements View.OnClickListener, MyDialogFragment.Callbacks{

	public static String TAG = "GunshiFragment";

	private ImageView rankImg;
	private PixelAssignedTextView commentText;
	private PixelAssignedTextView hintText;
	private FrameLayout lotBannerFrame;
	private Button lotBtn;
	private Button backBtn;
	private LinearLayout tutorialArrowLayout;
	private ImageView arrowImg;

	private final RestManager restManager = RestManager.getInstance();
	private final UserItemManager userManager = UserItemManager.getInstance();
	private final PlayerManager playerManager = PlayerManager.getInstance();
	private final UserInformationManager userInfoManager = UserInformationManager.getInstance();
	private final TutorialManager tutorialManager = TutorialManager.getInstance();

	/**
	 * Set by the event or normal lottery callback and read in the completion handler when the lot
	 * id is 70000 or less.
	 */
	private ResultLotData lotResult;
	/**
	 * Set by the item lottery callback and read only when the lot id is above 70000.
	 */
	private ResultItemLotData itemLotResult;
	/**
	 * Written by whichever lottery callback runs, where a negative error value means failure.
	 * Reset at the start of every onLotStart run.
	 */
	private boolean isResultError;

	@Override
	public void onAttach(Activity act) {
		super.onAttach(act);
	    TTGPUtility.DebugLog(TAG, "Fragment-onAttach");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    TTGPUtility.DebugLog(TAG, "Fragment-onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    TTGPUtility.DebugLog(TAG, "Fragment-onCreateView");

	    View v = inflater.inflate(R.layout.battle_report_gunshi, container,false);
		v.setId(125);

		rankImg = (ImageView)v.findViewById(R.id.gunshi_rank);

		commentText = (PixelAssignedTextView)v.findViewById(R.id.gunshi_comment);
		hintText = (PixelAssignedTextView)v.findViewById(R.id.gunshi_hint);

		lotBannerFrame = (FrameLayout)v.findViewById(R.id.lot_banner_frame);

		lotBtn = (Button)v.findViewById(R.id.lot_button);
		lotBtn.setOnClickListener(this);

		backBtn = (Button)v.findViewById(R.id.gunshireport_back);
		backBtn.setOnClickListener(this);

		tutorialArrowLayout = (LinearLayout)v.findViewById(R.id.arrow_layout);
		// The arrow view is built with the application context and is not placed in the layout
		// here. onResume hands it to TutorialUtil, and onPause removes it again.
		arrowImg = new ImageView(getActivity().getApplicationContext());

	    return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	    TTGPUtility.DebugLog(TAG, "Fragment-onActivityCreated");
	}

	@Override
	public void onStart() {
		super.onStart();
	    TTGPUtility.DebugLog(TAG, "Fragment-onStart");
	}

	@Override
	public void onResume() {
		super.onResume();
	    TTGPUtility.DebugLog(TAG, "Fragment-onResume");

	    // The view is rebuilt from the arguments on every resume. The arguments must exist, and
	    // "result" must parse as an int.
	    if(getActivity() != null){
		    Context context = getActivity().getApplicationContext();
			TipsEvent event = new TipsEvent();
			event.setLot_country_id(getArguments().getInt("lot_country_id"));
			event.setResult(getArguments().getString("result"));
			event.setComment(getArguments().getString("comment"));
			event.setHint(getArguments().getString("hint"));
			setView(event);
			TutorialUtil.setTutorialArrowOnReportTab(context, tutorialArrowLayout, arrowImg, this.getClass().getName());
	    }
	}

	@Override
	public void onPause() {
		super.onPause();
	    TTGPUtility.DebugLog(TAG, "Fragment-onPause");
	    TutorialUtil.removeArrow(tutorialArrowLayout , arrowImg);
	}

	@Override
	public void onStop() {
		super.onStop();
	    TTGPUtility.DebugLog(TAG, "Fragment-onStop");
	}

	@Override
	public void onDestroyView() {
	   super.onDestroyView();
	    TTGPUtility.DebugLog(TAG, "Fragment-onDestroyView");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	    TTGPUtility.DebugLog(TAG, "Fragment-onDestroy");
	}

	@Override
	public void onDetach() {
		super.onDetach();
	    TTGPUtility.DebugLog(TAG, "Fragment-onDetach");
	}

	@Override
	public void onClick(View v){
		// canClick comes from the base class. Clicks are ignored while it returns false or once
		// the fragment is detached.
		if(!canClick() || getActivity() == null){
        	return;
        }
		Context context = getActivity().getApplicationContext();
		// While tutorial step 34 is unfinished, a tutorial dialog mapped to this class and button
		// takes priority. An id of 0 or less falls through to the normal handling.
		if(!userInfoManager.isTutorialFinished(context, 34) && tutorialManager.isTutorialReady(context)){
			int dialogId = TutorialUtil.getTutorialDialogId(context, this.getClass().getName(), v.getId());
			if(dialogId > 0){
				showDialog(dialogId);
				return;
			}
		}
		switch(v.getId()){
			case R.id.lot_button:
		    	onLotButtonClick();
				break;
			case R.id.gunshireport_back:
				onBackClick();
				break;
		}
	}

	private void onBackClick(){
		if(getActivity() != null){
			Context context = getActivity().getApplicationContext();
			// Going back during tutorial step 37 advances that step's counter before the back
			// stack pops.
			if(!userInfoManager.isTutorialFinished(context, 37) && tutorialManager.isTutorialReady(context)){
				userInfoManager.updateUserTutorialCnt(context, 37);
			}
			FragmentManager manager = getFragmentManager();
			manager.popBackStack();
		}
	}

	private void onLotButtonClick(){
		if(getActivity() != null){
			Context context = getActivity().getApplicationContext();
			// An unfinished tutorial step 20 or 34 both lead to dialog 44 instead of the lottery
			// flow.
			if(!userInfoManager.isTutorialFinished(context, 20) && tutorialManager.isTutorialReady(context)){
		    	showDialog(44);
			}else if(!userInfoManager.isTutorialFinished(context, 34) && tutorialManager.isTutorialReady(context)){
		    	showDialog(44);
			}else{
		    	// The tag exists only when setView found an item. With no item, the button is
		    	// disabled and hidden.
		    	EventLotItem item = (EventLotItem)lotBtn.getTag();
				int useItem = item.getUse_item();
				int useNum = item.getUse_num();
				// Holding at least use_num of the required item opens confirm dialog 27. For
				// example, a cost of 5 while holding 3 goes to the shortage branch. There, item 1
				// shows dialog 26 for lot id 3 and dialog 24 otherwise, item 2 shows dialog 25,
				// and any other item shows nothing.
				if(useNum <= userManager.getUserItemByItemId(useItem)){
					showDialog(27);
				}else{
					if(useItem == 1){
						switch(item.getLot_id() ){
						case 3:
							showDialog(26);
							break;
						default:
							showDialog(24);
							break;
						}
					}else if(useItem == 2){
						showDialog(25);
					}
				}
			}
		}
	}

	private void setView(TipsEvent tipsEvent){
		// The result string is used as an index into the rank icon table. A non-numeric string
		// throws NumberFormatException, and an index past the table throws
		// ArrayIndexOutOfBoundsException.
		rankImg.setImageResource(IconTable.GUNSHI_RANK_ICON[Integer.parseInt(tipsEvent.getResult() )]);
		commentText.setText(tipsEvent.getComment());
		hintText.setText(tipsEvent.getHint());
		int lotCountryId = tipsEvent.getLot_country_id();
		EventLotItem item = null;
		// Ranges: below 1000 is a buke lottery, where 0 means the normal type 1 and anything else
		// a country lottery. Above 70000 is an item lottery. From 1000 through 70000 is an event
		// lottery, so 1500 and exactly 70000 both land there.
		if (lotCountryId < 1000) {
			switch (lotCountryId) {
			case 0:
				item = LotUtil.getNormalBukeDataByType(1);
				break;
			default:
				TTGPUtility.DebugLog(TAG, "getLotCountryId : " + lotCountryId);
				item = LotUtil.getCountryBukeData(lotCountryId);
				break;
			}
		} else if (70000 < lotCountryId) {
			item = MasterItemManager.getItemLotItemByLotId(lotCountryId);
		} else {
	    	item = MasterItemManager.getEventLotItemByLotId(lotCountryId);
			// An event lottery outside its start and end dates is treated as absent, which hides
			// the button.
			if(item != null && !TTGPUtility.checkExpiration(item.getStart_date(), item.getEnd_date() ) ){
				item = null;
			}
		}
		TTGPUtility.DebugLog(TAG, "lotItem:" + item);
		if(item == null){
			lotBtn.setEnabled(false);
			lotBtn.setVisibility(View.GONE);
		}else{
			lotBtn.setEnabled(true);
	    	// replaceAll takes a regex, so the "." in ".png" matches any character. For example,
	    	// "lot-banner.png" becomes "lot_banner".
	    	String image = item.getImage().replaceAll("-", "_").replaceAll(".png", "");
			TTGPUtility.DebugLog(TAG, "image : " + image);
			Bitmap bitmap = ImageCache.getFullImage(image);
			// When the cache has no bitmap, the banner frame keeps whatever background it already
			// had.
			if(bitmap != null){
				BitmapDrawable draw = new BitmapDrawable(bitmap);
				lotBannerFrame.setBackgroundDrawable(draw);
			}
			lotBtn.setTag(item);
		}
	}

	@Override
	protected void showDialog(int which){
		// The base class runs first. Only ids 24 through 27 and 31 build a dialog here, and other
		// ids get nothing more from this method.
		super.showDialog(which);
		String message;
		int positiveBtnText = R.string.positive;
		int negativeBtnText = R.string.negative;

		switch(which){
		case 24:
			createDialog(which, R.string.super_character_lot_error_title, R.string.ticket_insufficience_message, positiveBtnText, negativeBtnText, android.R.drawable.ic_dialog_info);
			break;
		case 25:
			createDialog(which, R.string.character_lot_error_title, R.string.coin_insufficience_message, positiveBtnText, R.string.negative_gone, android.R.drawable.ic_dialog_info);
			break;
		case 26:
			// Dialogs 26 and 27 take their title and text from the item stored by setView, so that
			// tag must already be set.
			message = LotUtil.getEventTicketInsufficienceMessage((EventLotItem)lotBtn.getTag());
			String title = LotUtil.getLotTitle((EventLotItem)lotBtn.getTag());
			createDialog(which, title, message , positiveBtnText, negativeBtnText, android.R.drawable.ic_dialog_info);
			break;
		case 27:
			message = LotUtil.getLotDialogMessage((EventLotItem)lotBtn.getTag());
			String titile = LotUtil.getLotTitle((EventLotItem)lotBtn.getTag());
			createDialog(which, titile, message, R.string.positive_lot, R.string.negative_lot, android.R.drawable.ic_dialog_info);
			break;
		case 31:
			createDialog(which, R.string.character_lot_error_title, R.string.lot_expiration_error_message, R.string.positive, R.string.negative_gone, android.R.drawable.ic_dialog_info);
			break;
		}
	}

	@Override
	public void onDialogClicked(String tag, Bundle args, int which, boolean isCheck) {
		TTGPUtility.DebugLog(TAG, "onDialogClicked : " + which +" " + tag);
		// The listener's open flag is cleared before dispatch, whichever button was pressed.
		mListener.setIsDialogOpen(false);
		// Any button other than negative continues
		if(which != DialogInterface.BUTTON_NEGATIVE){
			// The dialog id comes from args. Ids 24 and 26 go to the shop and 27 starts the
			// lottery. Ids 25 and 31 only close, even on a positive press.
			switch (args.getInt("id")) {
			case 24:
			case 26:
				onTicketInsufficiencePositiveButtonClick();
				break;
			case 27:
				onLotStart();
				break;
			}
		}
	}

	@Override
	public void onDialogCancelled(String tag, Bundle args) {
		mListener.setIsDialogOpen(false);
	}

	private void onTicketInsufficiencePositiveButtonClick(){
		Intent intent = new Intent();
		// REORDER_TO_FRONT brings an existing ShopActivity in the task to the front instead of
		// stacking a new copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.setClass(getActivity().getApplicationContext(), ShopActivity.class);
		startActivity(intent);
	}

	private void onLotStart(){
		final EventLotItem item = (EventLotItem)lotBtn.getTag();
		RestOperation lotOpe = null;
		// Lot ids from 20001 through 69999 call the event lottery with the item id, so 25000 lands
		// here. Ids above 70000 call the item lottery with the item id. Everything else, including
		// exactly 20000 and 70000, calls the normal lottery with the lot and country ids.
		if (20000 < item.getLot_id() && item.getLot_id() < 70000) {
	    	lotOpe = new EventLotOperation(getActivity().getApplicationContext(), new RestManagerCallback() {
	    		@Override
	    		public void finishDataLoadingWithObject(Object result) {
					lotResult = (ResultLotData) result;
					isResultError = lotResult.getValue().getError() < 0;
	    		}
	    	}, item.getItem_id());
		} else if (70000 < item.getLot_id()) {
	    	TTGPUtility.DebugLog(TAG, "item.getLot_id : " + item.getLot_id());
	    	lotOpe = new ItemLotOperation(getActivity().getApplicationContext(), new RestManagerCallback() {
	    		@Override
	    		public void finishDataLoadingWithObject(Object result) {
					itemLotResult = (ResultItemLotData) result;
					isResultError = itemLotResult.getValue().getError() < 0;
	    		}
	    	}, item.getItem_id());
		} else {
			lotOpe = new LotOperation(getActivity().getApplicationContext(), new RestManagerCallback() {
	    		@Override
	    		public void finishDataLoadingWithObject(Object result) {
					lotResult = (ResultLotData) result;
					isResultError = lotResult.getValue().getError() < 0;
	    		}
	    	}, item.getLot_id(), item.getCountry_id());
		}

		// The user items and the player table are reloaded with the lottery, so the local managers
		// reflect the item spent and anything gained.
		RestOperation userOpe = new LoadUserItemOperation(getActivity().getApplicationContext(), new RestManagerCallback() {
    		@Override
    		public void finishDataLoadingWithObject(Object result) {
    			UserItem userItem = (UserItem)result;
    			userManager.setUserItemValue(userItem.getValue());
    		}
    	});
		RestOperation playerOpe = new LoadTableOperation(getActivity().getApplicationContext(), new RestManagerCallback() {
    		@Override
    		public void finishDataLoadingWithObject(Object result) {
    			PlayerTable player = (PlayerTable) result;
    			playerManager.setPlayerCharacter(getActivity().getApplicationContext(), player.getValue().getCharacters());
    		}
    	});

    	// Cleared before queuing so that an error from an earlier run is never read by this
    	// completion.
    	isResultError = false;
    	// All three operations are queued in this order and run by a single start. The completion
    	// callback then gets one status code for the batch.
    	restManager.setOperation(lotOpe);
    	restManager.setOperation(userOpe);
    	restManager.setOperation(playerOpe);
    	showProgressDialog();
		restManager.start(new RestCallback() {
			@Override
			public void complite(int statusCode) {
				dismissProgressDialog();
				// A positive status means success, a negative one goes to restError, and zero does
				// nothing. On success, a lottery error shows dialog 31; otherwise lot ids above
				// 70000 use itemLotResult and the rest use lotResult.
				if (statusCode > 0) {
					TTGPUtility.DebugLog(TAG, "complite!");
					if(isResultError){
						showDialog(31);
					}else{
						if (70000 < item.getLot_id()) {
							showItemLotAnimation(itemLotResult.getValue().getItems(), item);
						}else{
							showLotAnimation(lotResult.getValue().getItems(), item);
						}
					}
				} else if (statusCode < 0) {
					restError(statusCode);
				}
			}
		});
    }

	/**
	 * Passes the drawn ids and the lottery's cost and settings to LotAnimationActivity. The extras
	 * match showItemLotAnimation, and only the result type and target activity differ.
	 */
	private void showLotAnimation(ArrayList<Integer> result, EventLotItem item){
		Intent intent = new Intent();
		intent.putExtra("lotResult", result );
		intent.putExtra("lotId",item.getLot_id());
		intent.putExtra("fromActivity", 4000);
		intent.putExtra("useItem", item.getUse_item());
		intent.putExtra("useNum", item.getUse_num());
		intent.putExtra("lotItemId", item.getItem_id() );
		intent.putExtra("lotEnable", item.getEnable() );
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.setClass(getActivity().getApplicationContext(), LotAnimationActivity.class);
		startActivityForResult(intent, 4002);
	}

	/**
	 * The item lottery result is a list of integer lists rather than a flat id list, so it goes to
	 * ItemLotAnimationActivity.
	 */
	private void showItemLotAnimation(ArrayList<List<Integer>> result, EventLotItem item){
		Intent intent = new Intent();
		intent.putExtra("lotResult", result );
		intent.putExtra("lotId", item.getLot_id());
		intent.putExtra("fromActivity", 4000);
		intent.putExtra("useItem", item.getUse_item());
		intent.putExtra("useNum", item.getUse_num());
		intent.putExtra("lotItemId", item.getItem_id());
		intent.putExtra("lotEnable", item.getEnable());
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.setClass(getActivity().getApplicationContext(), ItemLotAnimationActivity.class);
		startActivityForResult(intent, 4002);
	}
}

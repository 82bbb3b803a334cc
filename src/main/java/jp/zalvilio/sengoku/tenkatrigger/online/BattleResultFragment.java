/*
 * Shows an online battle's rival, up to three rival characters and a newest-first battle log. Data
 * is fetched through the shared RestManager and stored in singleton managers, and the views then
 * read from those managers. onResume draws the log already held when no battle is running;
 * otherwise it loads the log for the "event_id" argument. A loaded log with an empty active id
 * during a running battle marks the battle finished. The back button then first reloads sortie and
 * user data, and also player characters and items after a promotion or player-data update, before
 * popping the back stack. Reloads are throttled by TimeManager, and a sliding tray shows progress.
 */
package jp.zalvilio.sengoku.tenkatrigger.online;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sileria.android.SlidingTray;

import java.util.ArrayList;
import java.util.Collections;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.common.DeviceManager;
import jp.zalvilio.sengoku.tenkatrigger.common.MyFragmentBase;
import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.constants.IconTable;
import jp.zalvilio.sengoku.tenkatrigger.database.DatabaseManager;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestCallback;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestManager;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestManagerCallback;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.LoadBattleLogOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.LoadBattleRootOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.LoadPlayerCharacterOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.LoadUserInfoOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.LoadUserItemOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.RestOperation;
import jp.zalvilio.sengoku.tenkatrigger.model.CharacterModel;
import jp.zalvilio.sengoku.tenkatrigger.model.UserItem;
import jp.zalvilio.sengoku.tenkatrigger.online.data.BattleLog;
import jp.zalvilio.sengoku.tenkatrigger.online.data.BattleLogRoot;
import jp.zalvilio.sengoku.tenkatrigger.online.data.BattleSortieRoot;
import jp.zalvilio.sengoku.tenkatrigger.online.data.Rival;
import jp.zalvilio.sengoku.tenkatrigger.online.util.BattleLogManager;
import jp.zalvilio.sengoku.tenkatrigger.online.util.BattleSortieManager;
import jp.zalvilio.sengoku.tenkatrigger.online.util.OnlineBattleLogAdapter;
import jp.zalvilio.sengoku.tenkatrigger.player.Characters;
import jp.zalvilio.sengoku.tenkatrigger.player.PlayerManager;
import jp.zalvilio.sengoku.tenkatrigger.user.UserInformationManager;
import jp.zalvilio.sengoku.tenkatrigger.user.UserItemManager;
import jp.zalvilio.sengoku.tenkatrigger.user.data.UserInformationRoot;
import jp.zalvilio.sengoku.tenkatrigger.util.ImageCache;
import jp.zalvilio.sengoku.tenkatrigger.util.StringUtil;
import jp.zalvilio.sengoku.tenkatrigger.util.TimeManager;
import jp.zalvilio.sengoku.tenkatrigger.widget.PixelAssignedTextView;

/**
 * Both buttons are handled in onClick. All state besides the views lives in the singleton
 * managers, so what a redraw shows depends on what the last load stored there.
 */
public class BattleResultFragment extends MyFragmentBase implements View.OnClickListener{

	public static String TAG = "BattleTagResultFragment";
	private final RestManager restManager = RestManager.getInstance();
	private final BattleSortieManager battleSortieManager = BattleSortieManager.getInstance();
	private final BattleLogManager battleLogManager = BattleLogManager.getInstance();
	private final UserInformationManager userInfoManager = UserInformationManager.getInstance();
	private final TimeManager timeManager = TimeManager.getInstance();
	private final PlayerManager playerManager = PlayerManager.getInstance();
	private final UserItemManager userManager = UserItemManager.getInstance();
	private final DatabaseManager databaseManager = DatabaseManager.getInstance();
	/**
	 * Set true only by loadBattleLog's callback when a running battle ends, and cleared when
	 * backWithLoading's reload completes with any result code. While it is true, the back button
	 * reloads data instead of popping at once.
	 */
	private boolean isBattleFinish;

	private PixelAssignedTextView rivalNameText;
	private LinearLayout updateLayout;
	private ImageButton updateBtn;
	private ListView mListView;
	private SlidingTray loadingTray;
	/**
	 * One holder per fragment, refilled with fresh view references on each onCreateView, so
	 * setView writes into the current layout.
	 */
	private final OnlineBattleCharacterViewHolder holder = new OnlineBattleCharacterViewHolder();

	@Override
	public void onAttach(final Activity act){
		super.onAttach(act);
		TTGPUtility.DebugLog(TAG, "Fragment-onAttach");
	}

	@Override
	public void onCreate(final Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		TTGPUtility.DebugLog(TAG, "Fragment-onCreate");
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState){
		TTGPUtility.DebugLog(TAG, "Fragment-onCreateView");
		final View view = inflater.inflate(R.layout.online_battle_result, container, false);
		view.setId(131);

		rivalNameText = (PixelAssignedTextView)view.findViewById(R.id.rival_name);
		mListView = (ListView)view.findViewById(R.id.listview);
		mListView.setScrollingCacheEnabled(false);
		mListView.setItemChecked(0, true);

		// ボタン類
		updateLayout = (LinearLayout)view.findViewById(R.id.update_announce);
		updateBtn = (ImageButton)view.findViewById(R.id.update);
		// The fragment is the listener for both buttons, and onClick dispatches by view id.
		updateBtn.setOnClickListener(this);

		// キャラクター ホルダー
		holder.character_1 = (ImageView)view.findViewById(R.id.enemy_img_1);
		holder.character_2 = (ImageView)view.findViewById(R.id.enemy_img_2);
		holder.character_3 = (ImageView)view.findViewById(R.id.enemy_img_3);
		holder.type_1 = (ImageView)view.findViewById(R.id.type_img_1);
		holder.type_2 = (ImageView)view.findViewById(R.id.type_img_2);
		holder.type_3 = (ImageView)view.findViewById(R.id.type_img_3);
		holder.level_1 = (PixelAssignedTextView)view.findViewById(R.id.enemy_level_1);
		holder.level_2 = (PixelAssignedTextView)view.findViewById(R.id.enemy_level_2);
		holder.level_3 = (PixelAssignedTextView)view.findViewById(R.id.enemy_level_3);
		holder.hp_1 = (PixelAssignedTextView)view.findViewById(R.id.tension_1);
		holder.hp_2 = (PixelAssignedTextView)view.findViewById(R.id.tension_2);
		holder.hp_3 = (PixelAssignedTextView)view.findViewById(R.id.tension_3);
		holder.name_1 = (PixelAssignedTextView)view.findViewById(R.id.enemy_name_1);
		holder.name_2 = (PixelAssignedTextView)view.findViewById(R.id.enemy_name_2);
		holder.name_3 = (PixelAssignedTextView)view.findViewById(R.id.enemy_name_3);

		final Button backBtn = (Button)view.findViewById(R.id.back);
		backBtn.setOnClickListener(this);

		// A tray that already has a parent is detached and replaced by a fresh one, because
		// addView below rejects a child that still has a parent.
		loadingTray = getLoadingTray();
		final LinearLayout loadingArea = (LinearLayout)view.findViewById(R.id.loading_area);
		final ViewGroup parent = (ViewGroup)loadingTray.getParent();
		if(parent != null){
			parent.removeView(loadingTray);
			loadingTray = getLoadingTray();
		}
		loadingArea.addView(loadingTray, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return view;
	}

	/**
	 * Builds the progress tray from an empty handle and a centred white "now loading..." label on
	 * a background drawable, with the loading animation attached. Each call returns a new tray.
	 */
	private SlidingTray getLoadingTray(){
		final LinearLayout handle = new LinearLayout(getActivity().getApplicationContext());

		final PixelAssignedTextView content = new PixelAssignedTextView(getActivity().getApplicationContext());
		content.setGravity(Gravity.CENTER);
		content.setTextColor(Color.WHITE);
		content.setTextSize(getResources().getDimension(R.dimen.xsmall));
		content.setBackgroundResource(R.drawable.fr_info_bg02);
		content.setText("now loading...");

		final SlidingTray tray = new SlidingTray(getActivity(), handle, content, 3);
		tray.setVisibility(View.VISIBLE);
		final Animation loadingAnim = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.loading_tray_anim);
		tray.setAnimation(loadingAnim);
		return tray;
	}

	@Override
	public void onActivityCreated(final Bundle bundle){
		super.onActivityCreated(bundle);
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
		// Not cleared here: a finish that loadBattleLog saw stays until backWithLoading's reload answers.

		final String eventId = getArguments().getString("event_id");

		// A held log is reused only when no battle is running; during a battle, or with no log
		// held, the log for the argument's event id is fetched. Example: reopening after the
		// battle ended, with a log in BattleLogManager, draws it at once and hides the reload
		// controls.
		if(!battleSortieManager.nowBattle() && battleLogManager.getLog() != null){
			TTGPUtility.DebugLog(TAG, "if( ! battleSortieManager.nowBattle() && battleLogManager.getLog() != null");
			setView();
			setReloadView(battleSortieManager.nowBattle());
			setList();
		}else{
			setReport(eventId);
		}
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
	public void onClick(final View view) {
		// canClick and playButtonSe come from MyFragmentBase. A click that canClick rejects makes
		// no sound and does nothing.
		if(canClick()){
			playButtonSe();
			switch (view.getId()) {
			case R.id.back:
				onBackButtonClick();
				break;
			case R.id.update:
				onReloadClick();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 戻る（対戦終了時はロードして戻る）
	 */
	private void onBackButtonClick(){
		TTGPUtility.DebugLog(TAG, "isBattleFinish : "+isBattleFinish);
		// While isBattleFinish is set, leaving goes through the reload in backWithLoading;
		// otherwise the fragment is popped at once.
		if(isBattleFinish){
			backWithLoading();
		}else{
			final FragmentManager manager = getFragmentManager();
			manager.popBackStack();
		}
	}

	/**
	 * 対戦を終了して戻ったときは、必ずリロードする
	 */
	private void backWithLoading(){

		// Both operations are queued before start, so a single start call runs them. Each callback
		// copies its result into the matching manager.
		final RestOperation loadBattleRootOp = new LoadBattleRootOperation(getActivity().getApplicationContext(), new RestManagerCallback(){

			@Override
			public void finishDataLoadingWithObject(final Object obj) {
				final BattleSortieRoot result = (BattleSortieRoot)obj;
				// The new sortie values replace battleSortieManager's, and isPromoted and
				// isPlayerDataUpdate read them in the completion callback below.
				battleSortieManager.setValue(result.getValue());
				TTGPUtility.DebugLog(TAG, "getNewestLog image:"+battleSortieManager.getNewestLog().getImage()+" message:"+battleSortieManager.getNewestLog().getMessage()+" eventId:"+battleSortieManager.getNewestLog().getEvent_id());
			}
		});

		final RestOperation loadUserInfoOp = new LoadUserInfoOperation(getActivity().getApplicationContext(), new RestManagerCallback(){

			@Override
			public void finishDataLoadingWithObject(final Object obj) {
				final UserInformationRoot result = (UserInformationRoot)obj;
				userInfoManager.setValue(result.getValue());
			}
		});

		restManager.setOperation(loadBattleRootOp);
		restManager.setOperation(loadUserInfoOp);

		showProgressDialog();

		restManager.start(new RestCallback(){

			@Override
			public void complite(final int resultCode) {
				TTGPUtility.DebugLog(TAG, "complite!");

				// Cleared for every result code, so after a failed reload the next back press pops
				// directly. A result code of 0 only dismisses the dialog and leaves the screen in
				// place.
				isBattleFinish = false;
				dismissProgressDialog();

				if(resultCode > 0){
					TTGPUtility.DebugLog(TAG, "* * * * * * * * * * * complite isPlayerDataUpdate:"+battleSortieManager.isPlayerDataUpdate()+" isPromoted:"+isPromoted()+" * * * * * * * * * *");
					// When player data changed or the rank went up, characters and items are
					// fetched before leaving; otherwise the screen pops immediately.
					if(battleSortieManager.isPlayerDataUpdate() || isPromoted()){
						// じゃあ取りに行くか
						loadPlayerData();
					}else{
						final FragmentManager manager = getFragmentManager();
						manager.popBackStack();
					}
				}else if(resultCode < 0){
					restError(resultCode);
				}
			}
		});
	}

	/**
	 * 対戦ランクが昇格したかどうかを返す
	 */
	private boolean isPromoted(){
		// Returns false whenever the fragment is detached, because reading the stored rank needs a
		// context.
		boolean promotion = false;

		if(getActivity() != null){
			final Context context = getActivity().getApplicationContext();
			// The first case needs the new rank to exceed the rank stored in the database and not
			// be 1. Example: stored 5 and new 6 gives true; stored 5 and new 1 gives false here.
			// The second case also requires getActiveIdInState to be below 1.
			if(databaseManager.getUserBattleRank(context) < battleSortieManager.getRank()
				&& battleSortieManager.getRank() != 1){
				promotion = true;
			}else if(battleSortieManager.getRank() == OnlineBattleConsts.HIGHEST_BATTLE_RANK
				&& battleSortieManager.getActiveIdInState() < 1
				&& battleSortieManager.getWinCount() == 0
				&& battleSortieManager.isHighest()){
				// 最高ランクで、勝ち星0で、ハイエストが立っているときは報酬
				TTGPUtility.DebugLog(TAG, "isPromoted:true");
				promotion = true;
			}
		}

		return promotion;
	}

	/**
	 * プレイヤーデータを取得して戻る
	 */
	private void loadPlayerData(){

		// Does nothing when detached, so in that case neither a dialog nor a pop happens.
		if(getActivity() != null){
			final Context context = getActivity().getApplicationContext();
			// Characters are stored through setPlayerCharacter with the context and items go into
			// UserItemManager; both operations are queued and then run by one start.
			final RestOperation loadPlayerCharacterOp = new LoadPlayerCharacterOperation(context, new RestManagerCallback(){

				@Override
				public void finishDataLoadingWithObject(final Object obj) {
					final Characters result = (Characters)obj;
					playerManager.setPlayerCharacter(context, result.getValue());
				}
			});

			final RestOperation loadUserItemOp = new LoadUserItemOperation(context, new RestManagerCallback(){

				@Override
				public void finishDataLoadingWithObject(final Object obj) {
					final UserItem result = (UserItem)obj;
					userManager.setUserItemValue(result.getValue());
				}
			});

			restManager.setOperation(loadPlayerCharacterOp);
			restManager.setOperation(loadUserItemOp);

			showProgressDialog();

			restManager.start(new RestCallback(){

				@Override
				public void complite(final int resultCode) {
					TTGPUtility.DebugLog(TAG, "complite!");

					dismissProgressDialog();

					// The screen pops only on a positive result. A result of 0 leaves it in place
					// without an error.
					if(resultCode > 0){
						final FragmentManager manager = getFragmentManager();
						manager.popBackStack();

					}else if(resultCode < 0){
						restError(resultCode);
					}
				}
			});
		}
	}

	/**
	 * リロードをクリックした時に呼ばれる
	 */
	private void onReloadClick(){
		// When TimeManager refuses a reload, the tray only flashes open for 500 ms and no request
		// is made.
		if(!timeManager.canOnlineReload()){
			loadingTray.animateOpen();
			loadingTray.postDelayed(new Runnable(){

				@Override
				public void run() {
					loadingTray.animateClose();
				}

			}, 500);

		}else{
			// The log's active id is preferred over its event id; with both null the click does
			// nothing. Either id must parse as a long in loadBattleLog.
			if(battleLogManager.getActiveId() != null){
				TTGPUtility.DebugLog(TAG, "getActiveId : "+battleLogManager.getActiveId());
				loadBattleLog(battleLogManager.getActiveId());
			}else if(battleLogManager.getEventId() != null){
				TTGPUtility.DebugLog(TAG, "getEventId : "+battleLogManager.getEventId());
				loadBattleLog(battleLogManager.getEventId());
			}
		}
	}

	/**
	 * レポートを出す
	 * @param eventId
	 */
	private void setReport(final String eventId){
		// The reload controls follow nowBattle before any fetch. A null event id loads nothing.
		setReloadView(battleSortieManager.nowBattle());

		if(eventId != null){
			loadBattleLog(eventId);
		}
	}

	/**
	 * バトルログを取得し、表示する
	 * @param eventId
	 */
	private synchronized void loadBattleLog(final String eventId){
		// eventId must be a decimal long; otherwise Long.parseLong throws NumberFormatException
		// before any request is queued.
		final long eventId_long = Long.parseLong(eventId);
		final RestOperation logOp = new LoadBattleLogOperation(getActivity().getApplicationContext(), eventId_long, new RestManagerCallback(){

			@Override
			public void finishDataLoadingWithObject(final Object obj) {
				final BattleLogRoot result = (BattleLogRoot)obj;
				// Only a positive result is stored. An active id that is null or "" while a battle
				// runs ends it: nowBattle becomes false and isBattleFinish true. Example:
				// active_id "" with nowBattle true flips both flags, while the same log after the
				// battle has already ended changes nothing.
				if(result.getResult() > 0){
					battleLogManager.setValue(result.getValue());

					// activeIdが空の場合は対戦終了とみなす
					if(battleSortieManager.nowBattle() && (result.getValue().getActive_id() == null || result.getValue().getActive_id().equals(""))){
						battleSortieManager.setNowBattle(false);
						isBattleFinish = true;
					}
				}
			}
		});

		// The tray opens before the request and closes 500 ms after completion, whatever the
		// result code.
		loadingTray.animateOpen();
		restManager.setOperation(logOp);
		restManager.start(new RestCallback(){

			@Override
			public void complite(final int resultCode) {
				TTGPUtility.DebugLog(TAG, "complite!");

				loadingTray.postDelayed(new Runnable(){

					@Override
					public void run() {
						loadingTray.animateClose();
					}

				}, 500);

				if(resultCode > 0){
					// Reading nowBattle again here lets a finish recorded by the log callback hide
					// the reload controls. The list is redrawn only when a battle log is held.
					setReloadView(battleSortieManager.nowBattle());
					setView();
					if(battleLogManager.getBattleLog() != null){
						setList();
					}
				}else if(resultCode < 0){
					// Negative codes go to the base class's restError, and zero is ignored.
					restError(resultCode);
				}
			}
		});
	}

	/**
	 * 上のバトルログの表示
	 */
	private synchronized void setList(){
		if(getActivity() != null){
			@SuppressWarnings("unchecked")
			ArrayList<BattleLog> logs = (ArrayList<BattleLog>)battleLogManager.getLog().clone();
			if(logs != null){
				// 表示順は新しい方を上
				Collections.reverse(logs);
				final OnlineBattleLogAdapter adapter = new OnlineBattleLogAdapter(getActivity().getApplicationContext(), logs, 50);
				mListView.setAdapter(adapter);
			}
		}
	}

	/**
	 * 3ついるキャラクターのアイコンと名前の表示
	 */
	private synchronized void setView(){
		// Nothing is drawn without a rival or when the fragment is detached.
		final Rival rival = battleLogManager.getRival();
		if(rival != null && getActivity() != null){
			final Context context = getActivity().getApplicationContext();
			final float ds = DeviceManager.getDisplayScale();

			rivalNameText.setText(getActivity().getResources().getString(R.string.common_online_rival, rival.getName()));

			CharacterModel enemy;
			Bitmap bmp;

			// A character id of 0 marks an empty slot and leaves its views untouched, and a
			// missing cached bitmap keeps whatever image the view already had. Each filled slot
			// builds a CharacterModel from its id and level, then shows the level, name, hp and
			// type icon.
			if(rival.getCharacter_1() != 0){
				enemy = new CharacterModel(context, rival.getCharacter_1(), rival.getLevel_1());

				bmp = ImageCache.getLargeImage(enemy.getImage());
				if(bmp != null){
					holder.character_1.setImageBitmap(bmp);
				}
				holder.level_1.setText(getActivity().getResources().getString(R.string.common_level, enemy.getLevel()));
				StringUtil.setCharacterNameText(holder.name_1, enemy.getName(), ds, 20, 26);
				holder.hp_1.setText(""+enemy.getHp());
				holder.type_1.setImageResource(IconTable.getCharacterTypeIcon(enemy.getType()));
			}
			if(rival.getCharacter_2() != 0){
				enemy = new CharacterModel(context, rival.getCharacter_2(), rival.getLevel_2());

				bmp = ImageCache.getLargeImage(enemy.getImage());
				if(bmp != null){
					holder.character_2.setImageBitmap(bmp);
				}
				holder.level_2.setText(getActivity().getResources().getString(R.string.common_level, enemy.getLevel()));
				StringUtil.setCharacterNameText(holder.name_2, enemy.getName(), ds, 20, 26);
				holder.hp_2.setText(""+enemy.getHp());
				holder.type_2.setImageResource(IconTable.getCharacterTypeIcon(enemy.getType()));
			}
			if(rival.getCharacter_3() != 0){
				enemy = new CharacterModel(context, rival.getCharacter_3(), rival.getLevel_3());

				bmp = ImageCache.getLargeImage(enemy.getImage());
				if(bmp != null){
					holder.character_3.setImageBitmap(bmp);
				}
				holder.level_3.setText(getActivity().getResources().getString(R.string.common_level, enemy.getLevel()));
				StringUtil.setCharacterNameText(holder.name_3, enemy.getName(), ds, 20, 26);
				holder.hp_3.setText(""+enemy.getHp());
				holder.type_3.setImageResource(IconTable.getCharacterTypeIcon(enemy.getType()));
			}
		}
	}

	/**
	 * The announcement layout and the button are toggled together, and GONE also frees their space
	 * in the layout.
	 */
	private void setReloadView(final boolean nowBattle){
		if(nowBattle){
			updateLayout.setVisibility(View.VISIBLE);
			updateBtn.setVisibility(View.VISIBLE);
		}else{
			updateLayout.setVisibility(View.GONE);
			updateBtn.setVisibility(View.GONE);
		}
	}

}

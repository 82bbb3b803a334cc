/*
 * Shows the battle-report tab: a tip line, a highlighted current event and a short list of earlier
 * events, all read from the shared EventLogManager singleton. onResume and onReloadComplite make
 * the same choice between fetching logs through RestManager (loadEventLog) and redrawing from
 * cached data. That choice depends on whether a battle is running, whether an event state exists
 * and TimeManager's reload cooldown. After a successful fetch, setTips and setReport redraw the
 * tab, and setReport finishes by calling setNowEvent. Tapping the current event or a list row
 * pushes a detail fragment carrying the event id onto the back stack, and unfinished tutorials
 * checked through UserInformationManager and TutorialManager can take over any of these steps.
 */
package jp.zalvilio.sengoku.tenkatrigger.main;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sileria.android.SlidingTray;

import java.util.ArrayList;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.battlereport.EventSecondFragment;
import jp.zalvilio.sengoku.tenkatrigger.battlereport.NowEventSecondFragment;
import jp.zalvilio.sengoku.tenkatrigger.battlereport.ReportListAdapter;
import jp.zalvilio.sengoku.tenkatrigger.battlereport.ReportUtil;
import jp.zalvilio.sengoku.tenkatrigger.battlereport.TipsManager;
import jp.zalvilio.sengoku.tenkatrigger.battlereport.model.EventLogItem;
import jp.zalvilio.sengoku.tenkatrigger.battlereport.model.EventLogManager;
import jp.zalvilio.sengoku.tenkatrigger.battlereport.model.EventState;
import jp.zalvilio.sengoku.tenkatrigger.battlereport.model.LoadEventLogOperation;
import jp.zalvilio.sengoku.tenkatrigger.common.MyFragmentBase;
import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestCallback;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestManager;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestManagerCallback;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.RestOperation;
import jp.zalvilio.sengoku.tenkatrigger.player.PlayerManager;
import jp.zalvilio.sengoku.tenkatrigger.tutorial.TutorialActivity;
import jp.zalvilio.sengoku.tenkatrigger.tutorial.TutorialManager;
import jp.zalvilio.sengoku.tenkatrigger.tutorial.TutorialUtil;
import jp.zalvilio.sengoku.tenkatrigger.user.UserInformationManager;
import jp.zalvilio.sengoku.tenkatrigger.util.TimeManager;
import jp.zalvilio.sengoku.tenkatrigger.widget.PixelAssignedTextView;

/**
 * 戦報タブのクラス
 *
 */
public class ReportTabFragment extends MyFragmentBase implements View.OnClickListener, AdapterView.OnItemClickListener, MyFragmentBase.OnReloadCallback{

	/**
	 * 戦報タブの階層<br>
	 * 1つ目の階層
	 */
	private static final int HIERARCHY_FIRST = 0;

	/**
	 * リポートタブのコールバック定義
	 *
	 */
	public interface OnReportTabChangeListener {
		/**
		 * 偽装出撃が終わったときに呼ばれる
		 */
		public void onFakeSortieFinish();

		/**
		 * 戦報タブのチュートリアルを開始するときに呼ばれる
		 */
		public void onReportFirstTutorial();

		/**
		 * 戦報タブのチュートリアルが終わったときに呼ばれる
		 */
		public void onReportTutorialFinish();
	}

	/**
	 * 軍師つぶやきのテキスト
	 */
	private PixelAssignedTextView gunshiTipsText;

	/**
	 * イベント説明文のテキスト
	 */
	private PixelAssignedTextView nowEventMessageText;

	/**
	 * イベント状態のテキスト
	 */
	private PixelAssignedTextView nowEventStatusText;

	/**
	 * 進むマーク
	 */
	private ImageView nextImg;

	/**
	 * イベント「前回」Layout
	 */
	private LinearLayout nowEventLayout;

	/**
	 * チュートリアル矢印のLayout
	 */
	private LinearLayout tutorialArrowLayout;

	/**
	 * 矢印
	 */
	private ImageView arrowImg;

	/**
	 * リスト
	 */
	private ListView mListView;

	/**
	 * リスナー
	 */
	private OnReportTabChangeListener mListener;

	/**
	 * チュートリアルリスナー
	 */
	private TutorialUtil.TutorialListener mTutorialListener;

	/**
	 * リロードボタン
	 */
	private ImageButton reloadBtn;

	/**
	 * ローディングトレイ
	 */
	private SlidingTray loadingTray;

	/**
	 * ログ用タグ
	 */
	public static String TAG = "ReportTabFragment";

	/**
	 * ネットワーク管理クラス
	 */
	private final RestManager restManager = RestManager.getInstance();

	/**
	 * イベントログ情報管理クラス
	 */
	private final EventLogManager logManager = EventLogManager.getInstance();

	/**
	 * 時間管理クラス
	 */
	private final TimeManager timeManager = TimeManager.getInstance();

	/**
	 * プレイヤー管理クラス
	 */
	private final PlayerManager playerManager = PlayerManager.getInstance();

	/**
	 * ユーザー情報管理クラス
	 */
	private final UserInformationManager userInfoManager = UserInformationManager.getInstance();

	/**
	 * チュートリアル管理クラス
	 */
	private final TutorialManager tutorialManager = TutorialManager.getInstance();

	/**
	 * ローディングトレイを開きます。
	 */
	private final void trayAnimOpen() {
        // Does nothing when no tray exists, as before onCreateView runs or after onDestroyView has
        // cleared the field.
        if (loadingTray != null) {
            loadingTray.animateOpen();
        }
    }

	/**
	 * ローディングトレイを閉じます。
	 */
	private final void trayAnimClose(int delay_ms) {
        // Copied into a final local so the delayed Runnable closes the tray that existed when it
        // was scheduled, even if onDestroyView sets loadingTray to null before the delay ends;
        // every caller here passes 500 ms.
        final SlidingTray tray = loadingTray;

        if (tray != null)
        	loadingTray.postDelayed(new Runnable() {
        		public void run() {
        			tray.animateClose();
        		}
        	}, delay_ms);
    }

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		TTGPUtility.DebugLog(TAG, "Fragment-onAttach");

		// Fails fast at attach time: the host activity must implement both
		// OnReportTabChangeListener and TutorialUtil.TutorialListener, otherwise a
		// ClassCastException ends the attach.
		if (!(activity instanceof OnReportTabChangeListener)) {
			throw new ClassCastException("activity が OnReportTabChangeListener を実装していません.");
        }
		// activityへの戦報タブのコールバック設定
		mListener = (OnReportTabChangeListener) activity;

		if (!(activity instanceof TutorialUtil.TutorialListener)) {
			throw new ClassCastException("activity が TutorialListener を実装していません.");
        }
		// activityへのチュートリアルのコールバック設定
		mTutorialListener = (TutorialUtil.TutorialListener) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TTGPUtility.DebugLog(TAG, "Fragment-onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		TTGPUtility.DebugLog(TAG, "Fragment-onCreateView");

		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.tab_report, container, false);
		rootView.setId(120);
		mListView = (ListView) rootView.findViewById(R.id.firstreport_listview);
		mListView.setScrollingCacheEnabled(false);
		mListView.setOnItemClickListener(this);
		loadingTray = getLoadingTray();
		LinearLayout loadingArea = (LinearLayout) rootView.findViewById(R.id.loading_area);
		// A view that already has a parent cannot be passed to addView (Android throws
		// IllegalStateException), so such a tray is detached and replaced by another freshly built
		// one before it is added.
		ViewGroup parent = (ViewGroup) loadingTray.getParent();
		if (parent != null) {
			parent.removeView(loadingTray);
			loadingTray = getLoadingTray();
		}
		// The tray fills the whole loading area of the layout.
		loadingArea.addView(loadingTray,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		reloadBtn = (ImageButton)rootView.findViewById(R.id.reload);
		reloadBtn.setOnClickListener(this);
		gunshiTipsText = (PixelAssignedTextView)rootView.findViewById(R.id.gunshi_words);
		nowEventMessageText = (PixelAssignedTextView)rootView.findViewById(R.id.message);
		nowEventStatusText = (PixelAssignedTextView)rootView.findViewById(R.id.status);
		nowEventLayout = (LinearLayout)rootView.findViewById(R.id.nowEvent);
		nowEventLayout.setOnClickListener(this);
		nextImg = (ImageView)rootView.findViewById(R.id.next);
		tutorialArrowLayout  = (LinearLayout)rootView.findViewById(R.id.arrow_layout);
		// Built in code rather than inflated; TutorialUtil places it in tutorialArrowLayout on
		// resume, and onPause removes it again.
		arrowImg = new ImageView(this.getActivity().getApplicationContext());

		TTGPUtility.DebugLog(TAG, "columnHeight: " + getReportColumnHeight() + " view.height: " + rootView.getHeight());

		//コールバックの設定
		callback = null;
		// Stores this fragment in the inherited callback field; onReloadComplite below is this
		// fragment's OnReloadCallback implementation.
		callback = this;

		return rootView;
	}

	/**
	 * ローディングトレイの取得
	 * @return ローディングトレイ
	 */
	private SlidingTray getLoadingTray()
	{
		// The handle is an empty layout, and the content is a centered white "now loading..."
		// banner; the tray also gets the loading_tray_anim animation.
		LinearLayout handle= new LinearLayout(this.getActivity().getApplicationContext());
		PixelAssignedTextView content = new PixelAssignedTextView(this.getActivity().getApplicationContext());
		content.setGravity(Gravity.CENTER);
		content.setTextColor(0xFFFFFFFF);
		content.setTextSize(this.getResources().getDimension(R.dimen.px_normal));
		content.setBackgroundResource(R.drawable.fr_info_bg02);
		content.setText("now loading...");

		SlidingTray tray = new SlidingTray(this.getActivity(), handle, content, 3);
        tray.setVisibility(View.VISIBLE);
        Animation loadingAnim = AnimationUtils.loadAnimation(this.getActivity().getApplicationContext(), R.anim.loading_tray_anim);
        tray.setAnimation(loadingAnim);

        return tray;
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
		TTGPUtility.DebugLog(TAG, "logManager.nowBattleForReport : " + logManager.nowBattleForReport());

		Context context = getActivity().getApplicationContext();

		NotificationManager notificationManager =
				(NotificationManager)getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears the notification posted under the id equal to the R.string.app_name resource
		// value each time the tab becomes visible.
		notificationManager.cancel(R.string.app_name);

		// While the inherited isReload flag is set, nothing is loaded or drawn here;
		// onReloadComplite clears the flag and then makes the same load-or-redraw choice.
		if(!isReload) {
			TTGPUtility.DebugLog(TAG, "playerManager.getCompleteFieldNum : " + playerManager.getCompleteFieldNum(context));
			nowEventLayout.setEnabled(true);
			mListView.setEnabled(true);

			//表示するチュートリアルの設定をします。
			int tutorialId = TutorialUtil.getTutorialNum(context, this.getClass().getName());
			// A pending tutorial takes over the whole resume: no arrow, no log fetch and no redraw
			// happen in that case.
			if (tutorialId > 0) {
				showTutorial(tutorialId);
			} else {
				//なければ矢印の表示等行います。
				TutorialUtil.setTutorialArrowOnReportTab(context, this.tutorialArrowLayout, this.arrowImg, this.getClass().getName());
				// The tab state computed by TutorialUtil is handed to the activity, which decides
				// how the tabs behave during the tutorial.
				int tabState = TutorialUtil.getTabStateNumOnReportTab(context, this.getClass().getName());
				mTutorialListener.setTutorialTabs(tabState);

				// Outside a battle, and during a battle with no event state and no faceless item,
				// the code falls through to a plain redraw from cached data.
				if(logManager.nowBattle()) {
					if(logManager.getEventState() == null) {
						//最初の画面の時(体のみのアイコンが一つ以上ある時)のみ通信します。

						if(checkIcon()) {
							//最初の画面の設定を行う
							loadEventLog();
							// Returns because loadEventLog redraws the tab itself once its request
							// completes.
							return;

						}
					}
					else {
						//ログを取得するのに十分な時間がたっているか
						if(!timeManager.canReload()) {
							// まだ許可されていない
							//ローディングトレイの表示・非表示を行う
							trayAnimOpen();
							// Within the reload cooldown the tray only flashes open for about half
							// a second, and the tab is redrawn from the data already held.
							trayAnimClose(500);
							setTips();
							setReport();

							return ;
						}

						// Cooldown has elapsed, so fresh logs are fetched; the redraw happens in
						// loadEventLog's callback.
						loadEventLog();
						return ;
					}
				}
				// Tips are set before the report in every path.
				setTips();
				setReport();
			}
		}
	}

	/**
	 * アイコンがあるか
	 * @return true 顔がない人が一人でもいれば
	 */
	private boolean checkIcon() {
		// True only when there is no event state, the first dictionary exists, and at least one
		// item has an empty image string; for example items with images ["a", ""] give true, and a
		// null dictionary gives false.
		if(logManager.getEventState() == null && logManager.getFirstDictionary() != null) {
	    	for(EventLogItem item: logManager.getFirstDictionary()) {
				if(item.getImage().equals("")) {
		    		return true;
		    	}
	    	}
		}

		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		TTGPUtility.DebugLog(TAG, "Fragment-onPause");
		TutorialUtil.removeArrow(tutorialArrowLayout, arrowImg);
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

		mListView = null;
		reloadBtn = null;
		gunshiTipsText = null;
		nowEventMessageText = null;
		nowEventStatusText = null;
		nowEventLayout = null;
		nextImg = null;
		loadingTray = null;
		arrowImg = null;
		tutorialArrowLayout = null;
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

	public void onClick(View view) {

		//連打防止
		if(!canClick()) {
			return ;
		}

		playButtonSe();

		// The click sound still plays if the fragment has lost its activity; only the action is
		// skipped.
		if(this.getActivity() == null) {
			return;
		}

		Context context = this.getActivity().getApplicationContext();

		//チュートリアル表示
		if(!userInfoManager.isTutorialFinished(context, 34)
				&& tutorialManager.isTutorialReady(context)) {
			int dialogId = TutorialUtil.getTutorialDialogId(context, this.getClass().getName(), view.getId());
			if(dialogId > 0) {
				showDialog(dialogId);
				return;
			}
		}

		switch(view.getId()) {
			case R.id.reload:{
				onReloadClick();
				break;
			}
			case R.id.nowEvent:{
				// The tag is set only by setNowEvent when an event state exists, so a tap on an
				// untagged layout does nothing.
				if(view.getTag() != null) {
					onNowEventClick(view.getTag());
				}
			}
			default:
				break;
		}
	}

	/**
	 * リストのアイテムをクリックされた時の処理
	 * @param parent		 	親（ListView）
	 * @param view				操作対象となったView
	 * @param position			選択されたアイテムのposition
	 * @param id				選択されたアイテムのid
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		PixelAssignedTextView message = (PixelAssignedTextView) view.findViewById(R.id.message);
        PixelAssignedTextView statusText = (PixelAssignedTextView) view.findViewById(R.id.status);

        // Precondition: the row's message view must carry a Long tag holding the event id, since
        // the cast and unboxing need it.
        long eventId = (Long)message.getTag();

        //次のHierarchyへ
        toNextHierarchy(eventId);
	}

	/**
	 * Reloadがクリックされた時の処理
	 */
	private void onReloadClick() {

		//チュートリアル23が終わっていない場合
  		if(!userInfoManager.isTutorialFinished(this.getActivity().getApplicationContext(), 23)
  			&& logManager.getEventState() != null
			&& tutorialManager.isTutorialReady(this.getActivity().getApplicationContext())
			&& getActivity().getSharedPreferences("ttgp", 0).getInt("start_client_version", 0) < 1) {
  			//ログの読み込み
  			loadEventLog();
  		}
  		else if(!userInfoManager.isTutorialFinished(this.getActivity().getApplicationContext(), 23)
			&& tutorialManager.isTutorialReady(this.getActivity().getApplicationContext())) {
  			// Reached when tutorial 23 is unfinished and ready but the first branch did not apply:
  			// either there is no event state, or the "start_client_version" value in the "ttgp"
  			// preferences (0 when absent) is 1 or more. The first branch loads logs directly and
  			// skips the canReload cooldown check.
  			Intent intent = new Intent();
            intent.putExtra("tutorialId", 23);
            intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);

            intent.setClass(this.getActivity().getApplicationContext(), TutorialActivity.class);
            // Request code 9999 identifies this launch in the result this fragment receives.
            startActivityForResult(intent, 9999);
  		}
  		else if(!timeManager.canReload()) {
  			// まだ許可されていない
  			//ローディングトレイの表示・非表示を行う
			trayAnimOpen();
			// Same cooldown handling as onResume: a brief tray flash, but unlike onResume no
			// redraw follows.
			trayAnimClose(500);
  		}
  		else {
  			//ログの読み込み
  			loadEventLog();
  		}
	}

	/**
	 * 前回イベントがクリックされた時の処理
	 */
	private void onNowEventClick(Object tag) {
		// Unboxes the Long that setNowEvent stored as the layout's tag.
		long eventId = (Long)tag;

		FragmentManager fm = this.getFragmentManager();
		// FragmentManagerからFragmentTransactionのインスタンスを取得します
		FragmentTransaction transaction = fm.beginTransaction();
		// メインコンテンツ領域のFrameLayoutを置き換えます
		NowEventSecondFragment fragment = new NowEventSecondFragment();
		Bundle bundle = new Bundle();
		bundle.putLong("event_id", eventId);
		fragment.setArguments(bundle);

		// Replacing the shared content container and adding to the back stack lets the back button
		// return to this tab; the event id travels as the "event_id" argument.
		transaction.replace(R.id.realtabcontent, fragment);
		transaction.addToBackStack(null);
		// 変更を有効にします
		transaction.commit();
	}

	/**
	 * イベントログ取得処理
	 */
	private void loadEventLog() {
  		TTGPUtility.DebugLog(TAG, "loadEventLog EventState = " + logManager.getEventState());
  		//次のオペレーションを設定
        RestOperation loadLogOp = new LoadEventLogOperation(this.getActivity().getApplicationContext(),
        		 						new RestManagerCallback() {
        		 							// Data passed to this callback is ignored; the tab is
        		 							// redrawn from logManager in the RestCallback below.
        		 							public void finishDataLoadingWithObject(Object data) {
        		 							}
        		 						}, 0, 0, true);
        //ローディングトレイの表示・非表示を行う
		trayAnimOpen();
        // The tray is opened before the request is set and started, so it is visible for the whole
        // request and closed 500 ms after completion.
        restManager.setOperation(loadLogOp);
        restManager.start(new RestCallback() {
        	int errCode = 0;
        	public void complite(int errNum) {
        		errCode = errNum;

        		// The request can finish after the fragment lost its activity or its views were
        		// released in onDestroyView (mListView null), so nothing is touched then.
        		if(getActivity() == null || mListView == null) {
        			return;
        		}

        		//チュートリアルの設定を行います。
				TutorialUtil.setTutorialArrowOnReportTab(getActivity().getApplicationContext(), tutorialArrowLayout, arrowImg, this.getClass().getName());

        		//ローディングトレイの表示・非表示を行う
        		trayAnimClose(500);

        		//表示の設定を行う
        		if(errCode > 0) {
        		   // The tab is redrawn only when errCode is greater than 0; for any other code
        		   // the previous contents stay on screen.
        		   setTips();
        		   setReport();
        		}
        	  }
        });
  	}

	/**
	 * 次の階層に移行する
	 * @param eventId イベントＩＤ
	 */
	private void toNextHierarchy(long eventId)
	{
		//詳細をすでに見たことがないかログを確認しに行く
		if(logManager.getFirstDictionary() != null) {
			for(EventLogItem item : logManager.getFirstDictionary()) {
				// Every item with this event id is marked as seen with already set to 1 before
				// navigating to the detail screen.
				if(item.getEvent_id() == eventId) {
					item.setAlready(1);
				}
			}
		}
		FragmentManager fm = this.getFragmentManager();
		// FragmentManagerからFragmentTransactionのインスタンスを取得します
		FragmentTransaction transaction = fm.beginTransaction();
		// メインコンテンツ領域のFrameLayoutを置き換えます
		EventSecondFragment fragment = new EventSecondFragment();
		Bundle bundle = new Bundle();
		bundle.putLong("event_id", eventId);
		fragment.setArguments(bundle);

		transaction.replace(R.id.realtabcontent, fragment);
		transaction.addToBackStack(null);
		// 変更を有効にします
		transaction.commit();
	}

  	/**
     * つぶやきの表示設定
     */
    private void setReport() {

    	// While tutorial 23 is unfinished and ready, only the fixed tutorial view of the current
    	// event is drawn, and the list is left as it is.
    	Context context = this.getActivity().getApplicationContext();

    	if(!userInfoManager.isTutorialFinished(context, 23)
				&& tutorialManager.isTutorialReady(context)) {
    		setTutorialReport();

    		return ;
    	}

    	//ログが存在するかどうか
    	ArrayList<EventLogItem> logs = logManager.getFirstDictionary();
    	EventState state = logManager.getEventState();

    	//チュートリアル時はログを擬態する
    	if(playerManager.getCompliteCountryNum(context) < 1) {
    		// With fewer than 1 completed country, the first entry of the tutorial dictionary is
    		// added to the shown logs unless an item already reports isTutorial, so repeated
    		// redraws do not add it twice.
    		if(logs == null) {
    			logs = new ArrayList<EventLogItem>();
    		}

    		ArrayList<EventLogItem> tmpList = logManager.getTutoFirstDictionary();

    		boolean isAddTutorial = false;
    		for(EventLogItem item : logs) {
    			if(item.isTutorial()) {
    				isAddTutorial = true;
    			}
    		}

    		if(tmpList != null && !isAddTutorial) {
    			TTGPUtility.DebugLog(TAG, "setReport : " + tmpList.get(0).isTutorial());
    			// Requires a non-empty tutorial dictionary, since get(0) throws on an empty list.
    			logs.add(tmpList.get(0));
    		}
    	}

    	if(logs != null) {
    		TTGPUtility.DebugLog(TAG, "logs is not null");

    		ArrayList<EventLogItem> newLogs = new ArrayList<EventLogItem>();
    		for(EventLogItem item : logs) {
    			// Copies at most 4 items and skips any whose id equals the state's event id, which
    			// is parsed with Long.parseLong and so must be numeric. Example: state id "12" and
    			// log ids [12, 10, 9, 8, 7] give [10, 9, 8, 7], and the loop breaks on the next
    			// item.
    			if(newLogs.size() < 4) {
    				if(state != null) {
    					//イベントコードが同じ時ログを表示しない
    					if(Long.parseLong(state.getEvent_id()) != item.getEvent_id()) {
    						newLogs.add(item);
    					}
    				}
    				else {
    					newLogs.add(item);
    				}
    			} else {
    				break;
    			}
    		}

    		//前回イベントがある場合は表示するログを3件までにする
    		if(state != null && 3 < newLogs.size()) {
    			// With a current event shown above the list, only 3 rows are kept; the example
    			// above ends as [10, 9, 8], while without a state up to 4 rows remain.
    			newLogs.remove(3);
    		}

    		// An empty result leaves the previous adapter in place; afterwards setNowEvent
    		// receives the unfiltered logs, not newLogs.
    		if(newLogs.size() > 0) {
	    		ReportListAdapter adapter = new ReportListAdapter(getActivity().getApplicationContext(),
	    				                        newLogs, getReportColumnHeight());
	    		mListView.setAdapter(adapter);
    		}

    		//前回イベント
    		setNowEvent(logs, state);
    	}
    }

    /**
     * チュートリアルのつぶやきの設定
     */
    private void setTutorialReport() {
    	if(logManager.getFirstDictionary() != null) {
    		TTGPUtility.DebugLog(TAG, "setNowEvent state != null");
			ArrayList<EventLogItem> logs = logManager.getFirstDictionary();
			// Precondition: the first dictionary must be non-empty, because its first item
			// supplies the start and end times shown.
			String datetime = logs.get(0).getDatetime();
			String lasttime = logs.get(0).getLasttime();
			nowEventMessageText.setText(ReportUtil.makeNowSortie("稲生", false));
			nowEventStatusText.setVisibility(View.VISIBLE);
			nowEventStatusText.setText(ReportUtil.makeStartEndTime(datetime, lasttime));
			nextImg.setVisibility(View.VISIBLE);
    	}
    }

    /**
     * 前回イベント
     * @param logs ログ
     * @param state イベントステータス
     */
    private void setNowEvent(ArrayList<EventLogItem> logs, EventState state) {
    	TTGPUtility.DebugLog(TAG, "state : " + state + " logs : " + logs);
    	// Both a state and a log list are needed; the first log item, which is not filtered out
    	// here, is shown as the current event.
    	if(state != null && logs != null) {
    		TTGPUtility.DebugLog(TAG, "setNowEvent state != null");
			String message = logs.get(0).getMessage();
			String datetime = logs.get(0).getDatetime();
			String lasttime = logs.get(0).getLasttime();
			nowEventMessageText.setText(ReportUtil.makeNowSortie(message, logManager.nowRetreat()));
			nowEventStatusText.setVisibility(View.VISIBLE);
			nowEventStatusText.setText(ReportUtil.makeStartEndTime(datetime, lasttime));
			nextImg.setVisibility(View.VISIBLE);
			nowEventLayout.setEnabled(true);
			// The autoboxed Long tag is what onClick passes to onNowEventClick.
			nowEventLayout.setTag(logs.get(0).getEvent_id());
    	}
    	else {
    		// With no current event, the layout shows a fixed string and is disabled, so taps on
    		// it do nothing.
    		nowEventMessageText.setText(R.string.battle_report_014);
			nowEventStatusText.setVisibility(View.GONE);
			// INVISIBLE rather than GONE keeps the arrow's space in the row, while the status text
			// is removed from the layout entirely.
			nextImg.setVisibility(View.INVISIBLE);
			nowEventLayout.setEnabled(false);

    		if(getActivity() == null) {
    			return ;
    		}

			Context context = this.getActivity().getApplicationContext();

			// The activity's onFakeSortieFinish runs only when tutorial 105 is finished, tutorial
			// 34 is not, and tutorials are ready.
			if(userInfoManager.isTutorialFinished(context, 105)
  		  		   && !userInfoManager.isTutorialFinished(context, 34)
				   && tutorialManager.isTutorialReady(context)){
				mListener.onFakeSortieFinish();
			}
    	}
    }

	/**
	 * gunshiTipes の設定
	 */
	private void setTips() {

		// The loadEventLog callback and onReloadComplite can call this late, so it returns when
		// the activity is gone.
		if(this.getActivity() == null) {
			return ;
		}

		Context context = this.getActivity().getApplicationContext();

		// Tutorial tips are chosen in the order 23, 36, 34: the first unfinished one wins while
		// tutorials are ready, and when all three are finished the tip comes from the logs and
		// state.
		if(!userInfoManager.isTutorialFinished(context, 23)
				&& tutorialManager.isTutorialReady(context)) {
			gunshiTipsText.setText(R.string.first_gunshi_tips);
		}
		else if(!userInfoManager.isTutorialFinished(context, 36)
				&& tutorialManager.isTutorialReady(context)) {
			gunshiTipsText.setText(R.string.second_gunshi_tips);
		}
		else if(!userInfoManager.isTutorialFinished(context, 34)
				&& tutorialManager.isTutorialReady(context)) {
			gunshiTipsText.setText(R.string.therd_gunshi_tips);
		}
		else {
			ArrayList<EventLogItem> logs = logManager.getFirstDictionary();
			EventState state = logManager.getEventState();

	      	// The tip is built by TipsManager from the same log list and event state that
	      	// setReport uses.
	      	String text = TipsManager.getTips(context, logs, state);

	      	gunshiTipsText.setText(text);
		}
	}

	@Override
	public void onReloadComplite() {
		// Cleared first so later onResume calls take the normal path again.
		isReload = false;

		// Same decision as onResume, except that the no-state path opens the tray explicitly
		// before loadEventLog, which opens it as well.
		if(logManager.nowBattle()) {
			if(logManager.getEventState() == null) {
				//最初の画面の時(体のみのアイコンが一つ以上ある時)のみ通信します。
				if(checkIcon()) {
					//ローディングトレイの表示・非表示を行う
					trayAnimOpen();

					//最初の画面の設定を行う
					loadEventLog();
					return;
				}
			}
			else {
				//ログを取得するのに十分な時間がたっているか
				if(!timeManager.canReload()) {
					// まだ許可されていない
					//ローディングトレイの表示・非表示を行う
					trayAnimOpen();
					trayAnimClose(500);
					setTips();
					setReport();

					return ;
				}

				loadEventLog();
				return ;
			}
		}
		// Reached outside a battle, or during one with no event state and no faceless item: redraw
		// from cached data without a request.
		setTips();
		setReport();
	}
}

/*
 * Shows the second level of the current event's battle log. On every resume it reads "event_id"
 * from the arguments. Then setReport either fills the list from the log manager or queues two REST
 * loads (this event's second level and the first level) and fills the list when they complete.
 * setList moves the tips/result pair into a fixed header and gives the other items to
 * ReportLogsListAdapter. Taps on the header or on rows swap in a gunshi, result, battle summary or
 * third-level fragment on the back stack, and a code-built SlidingTray serves as the loading
 * indicator.
 */
package jp.zalvilio.sengoku.tenkatrigger.battlereport;

import android.app.Activity;
import android.graphics.Color;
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sileria.android.SlidingTray;

import java.util.ArrayList;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.battlereport.model.EventLogItem;
import jp.zalvilio.sengoku.tenkatrigger.battlereport.model.EventLogManager;
import jp.zalvilio.sengoku.tenkatrigger.battlereport.model.LoadEventLogOperation;
import jp.zalvilio.sengoku.tenkatrigger.common.MyFragmentBase;
import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.constants.IconTable;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestCallback;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestManager;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestManagerCallback;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.RestOperation;
import jp.zalvilio.sengoku.tenkatrigger.model.BattleEvent;
import jp.zalvilio.sengoku.tenkatrigger.model.ResultLog;
import jp.zalvilio.sengoku.tenkatrigger.model.TipsEvent;
import jp.zalvilio.sengoku.tenkatrigger.util.TimeManager;
import jp.zalvilio.sengoku.tenkatrigger.widget.PixelAssignedTextView;

/**
 * ログ表示レイアウト
 *
 */
public class NowEventSecondFragment extends MyFragmentBase implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	
	/**
	 * Log tag passed to every DebugLog call in this fragment.
	 */
	public static String TAG = "NowEventSecondFragment";
	/**
	 * Hierarchy levels: both are passed to LoadEventLogOperation, and HIERARCHY_SECOND also goes
	 * to the list adapter.
	 */
	private static final int HIERARCHY_FIRST = 0;
	private static final int HIERARCHY_SECOND = 1;
	/**
	 * Holds the tapped row counted back from listSize, so setList can scroll back to it. For
	 * example, with listSize 10 and a tap at position 3 it stores 7, and setList later selects 10
	 * - 7 = 3.
	 */
	private int listPosition;//リスト位置保存用
	/**
	 * Overwritten from the arguments on each onResume, and used by setReport and loadEventLog.
	 */
	private long eventId;//親イベントのイベントID
	private RestManager restManager = RestManager.getInstance();
	private EventLogManager logManager = EventLogManager.getInstance();//イベントログマネージャ
	private TimeManager timeManager = TimeManager.getInstance();//時間管理マネージャ
	private PixelAssignedTextView gunshiText;
	private ImageView gunshiIco;
	private ImageView resultIco;
	private PixelAssignedTextView resultText;
	private LinearLayout gunshiLayout;
	private LinearLayout resultLayout;
	private LinearLayout resultEventLayout;
	private ListView mListView;
	private int listSize;
	
	/**
	 * Loading indicator placed inside loading_area; loading opens it and a delayed runnable closes
	 * it.
	 */
	private SlidingTray loadingTray;

	@Override
	public void onAttach(Activity act){
		super.onAttach(act);
		TTGPUtility.DebugLog(TAG, "Fragment-onAttach");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TTGPUtility.DebugLog(TAG, "Fragment-onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		TTGPUtility.DebugLog(TAG, "Fragment-onCreateView");

		View v = inflater.inflate(R.layout.battle_report_second_now, container, false);
		v.setId(121); 
		
		resultEventLayout = ((LinearLayout) v.findViewById(R.id.resultEvent));
		gunshiIco = (ImageView) v.findViewById(R.id.icon_1);
		gunshiText = ((PixelAssignedTextView) v.findViewById(R.id.message_1));
		gunshiLayout = ((LinearLayout) v.findViewById(R.id.gunshi));
		gunshiLayout.setOnClickListener(this);
		resultIco = (ImageView) v.findViewById(R.id.icon_2);
		resultText = ((PixelAssignedTextView) v.findViewById(R.id.message_2));
		resultLayout = ((LinearLayout) v.findViewById(R.id.result));
		resultLayout.setOnClickListener(this);
		Button backBtn = (Button)v.findViewById(R.id.secondreport_back);
		backBtn.setOnClickListener(this);
		ImageButton reloadBtn = (ImageButton)v.findViewById(R.id.reload);
		reloadBtn.setOnClickListener(this);
		
		mListView = ((ListView) v.findViewById(R.id.secondreport_listview));
		mListView.setScrollingCacheEnabled(false);
		mListView.setOnItemClickListener(this);
		
		// A view may have only one parent, so a tray that is already attached is detached and
		// replaced by a freshly built one before being added to loading_area.
		loadingTray = getLoadingTray();
		LinearLayout loadingArea = (LinearLayout)v.findViewById(R.id.loading_area);
		ViewGroup vg = (ViewGroup) loadingTray.getParent();
		if (vg != null) {
			vg.removeView(loadingTray);
			loadingTray = getLoadingTray();
		}
		loadingArea.addView(loadingTray, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
		return v;
	}
	
	/**
	 * Builds a new tray with an empty handle and a centred white "now loading..." label as its
	 * content, and attaches the loading_tray_anim animation. The label and handle use the
	 * application context, while the tray itself uses the activity.
	 */
	private SlidingTray getLoadingTray() {
		LinearLayout loadHandle = new LinearLayout(getActivity().getApplicationContext());
		PixelAssignedTextView loadContent = new PixelAssignedTextView(getActivity().getApplicationContext());
		loadContent.setGravity(Gravity.CENTER);
		loadContent.setTextColor(Color.WHITE);
		loadContent.setTextSize(getResources().getDimension(R.dimen.px_normal));
		loadContent.setBackgroundResource(R.drawable.fr_info_bg02);
		loadContent.setText("now loading...");
		SlidingTray tray = new SlidingTray(getActivity(), loadHandle, loadContent, 3);
		tray.setVisibility(View.VISIBLE);
		Animation loadAnimation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.loading_tray_anim);
		tray.setAnimation(loadAnimation);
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
        
		// getArguments must be non-null here; if the "event_id" key is absent, Bundle.getLong
		// returns 0.
		Bundle bundle = getArguments();
		eventId = bundle.getLong("event_id");
		// Runs on every resume, including the return from a fragment pushed by this one, so the
		// list is rebuilt each time.
		setReport();
    }

    @Override
    public void onPause() {
		super.onPause();
		TTGPUtility.DebugLog(TAG, "Fragment-onPause");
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

	/**
	 * The gunshi and result rows act only once setResult has stored an EventLogItem in their tag;
	 * before that, taps on them do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gunshi:
			if(!(gunshiLayout.getTag() == null)){
				EventLogItem gunshiItem = (EventLogItem)gunshiLayout.getTag();
				toGunshi(gunshiItem);
			}
			break;
		case R.id.result:
			if(!(resultLayout.getTag() == null)){
				EventLogItem resultItem = (EventLogItem)resultLayout.getTag();
				toResult(resultItem);
			}
			break;
		case R.id.secondreport_back:
			onBackClick();
			break;
		case R.id.reload:
			onReloadClick();
			break;
		default:
			break;
		}
	}
    
    /**
     * バックボタンを押したときの挙動
     * スタックを前に戻す
     */
    private void onBackClick(){
		// Pops the top back-stack entry, returning to whatever was shown before this fragment.
		FragmentManager manager = getFragmentManager();
		manager.popBackStack();
    }
    
	/**
	 * When timeManager refuses a reload, the tray just flashes open for 500 ms and nothing is
	 * fetched; otherwise the logs are loaded again.
	 */
	private void onReloadClick() {
		if(!timeManager.canNowEventReload()){
			loadingTray.animateOpen();
			loadingTray.postDelayed(new Runnable() {
				@Override
				public void run() {
					loadingTray.animateClose();			
				}
			}, 500);
		}else{
			loadEventLog();
		}
	}
    
    /**
     * 次の階層へ
     * @param eventId 親イベントのイベントID
     */
    private void toNextHierarchy(long eventId) {
		// Replaces the tab content with the third-level fragment for the given event and adds the
		// change to the back stack, so Back returns here.
		FragmentManager manager = getFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		EventTherdFragment thirdFragment = new EventTherdFragment();
		transaction.replace(R.id.realtabcontent, thirdFragment);
		Bundle bundle = new Bundle();
		bundle.putLong("event_id", eventId);
		thirdFragment.setArguments(bundle);
		transaction.addToBackStack(null);
		transaction.commit();
    }
    
    /**
     * 軍師ログ表示
     */
    private void toGunshi(EventLogItem item){
    	// Does nothing if the item has no tips event; otherwise it copies the tips fields into the
    	// GunshiFragment arguments.
    	if(!(item.getTips_event() == null)){
        	TipsEvent tipsEvent = item.getTips_event();
    		FragmentManager manager = getFragmentManager();
    		FragmentTransaction transaction = manager.beginTransaction();
    		GunshiFragment gunshiFragment = new GunshiFragment();
    		transaction.replace(R.id.realtabcontent, gunshiFragment);
    		Bundle bundle = new Bundle();
    		bundle.putInt("lot_country_id", tipsEvent.getLot_country_id());
    		bundle.putString("result", tipsEvent.getResult());
    		bundle.putString("comment", tipsEvent.getComment());
    		bundle.putString("hint", tipsEvent.getHint());	
    		gunshiFragment.setArguments(bundle);
    		transaction.addToBackStack(null);
    		transaction.commit();
    	}
    }
    
    /**
     * 戦況ログ表示
     */
    private void toResult(EventLogItem item){
    	// The result log travels through the shared log manager rather than through arguments, so
    	// ResultReportFragment has to read it from there. It is set before commit.
    	if(!(item.getResult_event() == null)){
        	ResultLog resultEvent = item.getResult_event();
    		FragmentManager manager = getFragmentManager();
    		FragmentTransaction transaction = manager.beginTransaction();
    		ResultReportFragment resultFragment = new ResultReportFragment();
    		transaction.replace(R.id.realtabcontent, resultFragment);
    		logManager.setResultLog(resultEvent);
    		transaction.addToBackStack(null);
    		transaction.commit();
    	}
    }
    
    /**
     * 概要画面へ
     */
    private void toBattleResult(EventLogItem item){
    	// Hands the battle event over through the log manager and the event id through the
    	// arguments, then pushes the summary fragment onto the back stack.
    	if(!(item.getBattle_event() == null)){
    		BattleEvent battleEvent = item.getBattle_event();
    		long eventId = item.getEvent_id();
    		FragmentManager manager = getFragmentManager();
    		FragmentTransaction transaction = manager.beginTransaction();
    		ResultBattleFragment resultBattleFragment = new ResultBattleFragment();
    		transaction.replace(R.id.realtabcontent, resultBattleFragment);
    		logManager.setBattleEvent(battleEvent);
    		Bundle bundle = new Bundle();
    		bundle.putLong("event_id", eventId);
    		resultBattleFragment.setArguments(bundle);
    		transaction.addToBackStack(null);
    		transaction.commit();
    	}
    }
    
    @Override
	public void onItemClick(AdapterView<?> a, View v, int position, long id) {
    	// Saves the position counted from the end of the list (see listPosition).
    	listPosition = listSize - position;//リストの選択位置を保持しておく，ここでは反転させておく
		TextView textView = (TextView)v.findViewById(R.id.message);
		// The message view's tag is the EventLogItem that ReportLogsListAdapter stored for this
		// row.
		EventLogItem logItem = (EventLogItem)textView.getTag();
		long eventId = logItem.getEvent_id();
		
		// Order of checks: a battle event wins, then a tips event, then a result event; an item
		// with none of these opens the next hierarchy level.
		if(!(logItem.getBattle_event() == null)){
			toBattleResult(logItem);
		}else if(!(logItem.getTips_event() == null)){
			toGunshi(logItem);
		}else if(!(logItem.getResult_event() == null)){
			toResult(logItem);
		}else{
			toNextHierarchy(eventId);
		}
	}
    
    /**
     * APIからイベントログをロードする
     */
    private void loadEventLog(){
		// Queues the second level for this event and the first level (id 0) as two operations
		// whose own callbacks are empty. Completion is handled only by the RestCallback given to
		// start.
		RestOperation op = new LoadEventLogOperation(getActivity()
				.getApplicationContext(), new RestManagerCallback() {
					@Override
					public void finishDataLoadingWithObject(Object arg0) {
					}
				}, HIERARCHY_SECOND, eventId, false);

		restManager.setOperation(op);
		
		RestOperation op2 = new LoadEventLogOperation(getActivity()
				.getApplicationContext(), new RestManagerCallback() {
					@Override
					public void finishDataLoadingWithObject(Object arg0) {
					}
				}, HIERARCHY_FIRST, 0, true);

		restManager.setOperation(op2);

		loadingTray.animateOpen();
		restManager.start(new RestCallback() {
			@Override
			public void complite(int status) {
				// The tray closes 500 ms after completion whatever the status is.
				loadingTray.postDelayed(new Runnable() {
					@Override
					public void run() {
						loadingTray.animateClose();
					}
				}, 500);
				// The list is rebuilt only for a positive status while the fragment is still
				// attached; otherwise the old contents stay.
				if (status > 0 && getActivity() != null) {
					TTGPUtility.DebugLog(TAG, "complite!");
					setList(eventId);
				}
			}
		});
    }
    
	/**
	 * Skips the network when timeManager forbids a reload and the manager already holds a
	 * second-level entry for eventId. In that case the tray flashes for 500 ms and the list is
	 * built from the manager's data.
	 */
	private void setReport() {
		if (!timeManager.canReload()
				&& logManager.containsKeySecondDictionary(eventId)) {
			loadingTray.animateOpen();
			loadingTray.postDelayed(new Runnable() {
				@Override
				public void run() {
					loadingTray.animateClose();
				}
			}, 500);
			setList(eventId);
		} else {
			loadEventLog();
		}
	}
    
    /**
     * APIからロードを終えたデータをリストに展開する
     */
    private void setList(long eventId){
    	// A null list leaves both the header and the list view as they are.
    	ArrayList<EventLogItem> list = logManager.getNowSecondList();
    	
    	if(list != null){
    		// If any item carries a tips event, the first two items are taken as the gunshi and
    		// result header, so the list must then hold at least two items.
    		for(EventLogItem item: list){
    			if(!(item.getTips_event() == null)){
	    			EventLogItem gunshiItem = list.get(0);
	    			EventLogItem resultItem = list.get(1);
	    			setResult(gunshiItem, resultItem);
	    			break;
    			}
    		}
    	}else{
    		return;
    	}
    	
    	// Items with a tips or result event appear only in the header, so they are left out of the
    	// rows.
    	ArrayList<EventLogItem> setList = new ArrayList<EventLogItem>();
    	for(EventLogItem item: list){
    		if(item.getTips_event() == null && item.getResult_event() == null){
    			setList.add(item);
    		}
    	}
    	// Row height comes from the base class; hierarchy 1 keeps the next-level marker visible in
    	// the adapter.
    	ReportLogsListAdapter adapter = new ReportLogsListAdapter(getActivity().getApplicationContext(), setList, getReportColumnHeight(), HIERARCHY_SECOND);
    	mListView.setAdapter(adapter);
    	
		// A value of 0 means no row has been tapped yet, so the list stays at the top.
		if(listPosition != 0){
    		mListView.setSelection(listSize - listPosition);//選択したリストの位置へリストも移動
    	}
    }
    
    /**
     * Fills the header icons and texts, stores each item in its row's tag so onClick can open it,
     * and makes the header visible.
     */
    private void setResult(EventLogItem gunshi, EventLogItem result){
    	gunshiIco.setImageResource(IconTable.getEventClearIcon(gunshi.getImage()));
    	gunshiText.setText(gunshi.getMessage());
    	gunshiLayout.setTag(gunshi);
    	resultIco.setImageResource(IconTable.getEventClearIcon(result.getImage()));
    	resultText.setText(result.getMessage());
    	resultLayout.setTag(result);
    	resultEventLayout.setVisibility(View.VISIBLE);
    }
}

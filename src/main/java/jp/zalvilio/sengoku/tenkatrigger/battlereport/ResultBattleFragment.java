/*
 * Shows one battle event's report: the enemy's portrait, crest, type, name, level and max HP at
 * the top, and a list of log entries below. onResume reads the current BattleEvent from the
 * EventLogManager singleton and the event id from the arguments, then fills the header. It next
 * either lists the entries EventLogManager already holds for that id, or starts a RestManager load
 * and, on a positive result code, lists them from the same store. A sliding "now loading..." tray
 * built in onCreateView is opened for the load and closed once it completes. The back button pops
 * the fragment back stack.
 */
package jp.zalvilio.sengoku.tenkatrigger.battlereport;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sileria.android.SlidingTray;

import java.util.ArrayList;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.battlereport.model.EventLogItem;
import jp.zalvilio.sengoku.tenkatrigger.battlereport.model.EventLogManager;
import jp.zalvilio.sengoku.tenkatrigger.battlereport.model.LoadEventLogOperation;
import jp.zalvilio.sengoku.tenkatrigger.common.DeviceManager;
import jp.zalvilio.sengoku.tenkatrigger.common.MyFragmentBase;
import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.constants.IconTable;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestCallback;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestManager;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestManagerCallback;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.RestOperation;
import jp.zalvilio.sengoku.tenkatrigger.model.BattleEvent;
import jp.zalvilio.sengoku.tenkatrigger.model.CharacterModel;
import jp.zalvilio.sengoku.tenkatrigger.util.ImageCache;
import jp.zalvilio.sengoku.tenkatrigger.util.StringUtil;
import jp.zalvilio.sengoku.tenkatrigger.widget.PixelAssignedTextView;

public class ResultBattleFragment extends MyFragmentBase implements OnClickListener{
	/**
	 * Hierarchy level given both to LoadEventLogOperation when loading and to
	 * ReportLogsListAdapter when listing.
	 */
	private final static int HIERARCHY_THERD = 2;
	public static String TAG = "ResultBattleFragment";
	/**
	 * Singletons fetched once per fragment. logManager is both the store checked before loading
	 * and the source the list is built from after loading.
	 */
	private final RestManager restManager = RestManager.getInstance();
	private final EventLogManager logManager = EventLogManager.getInstance();
	private ImageView enemyImg;
	private ImageView crestImg;
	private ImageView typeImg;
	private PixelAssignedTextView nameText;
	private PixelAssignedTextView levelText;
	private PixelAssignedTextView hpText;
	private ListView mListView;
	private Button backBtn;
	private SlidingTray loadingTray;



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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		TTGPUtility.DebugLog(TAG, "Fragment-onCreateView");
		View view = inflater.inflate(R.layout.battle_report_event,
				container, false);
		view.setId(127);
		enemyImg = (ImageView)view.findViewById(R.id.enemy_image);
		crestImg = (ImageView)view.findViewById(R.id.enemy_crest_image);
		typeImg = (ImageView)view.findViewById(R.id.enemy_type);
		nameText = (PixelAssignedTextView)view.findViewById(R.id.enemy_name);
		levelText = (PixelAssignedTextView)view.findViewById(R.id.enemy_level);
		hpText = (PixelAssignedTextView)view.findViewById(R.id.enemy_hp);
		mListView = (ListView)view.findViewById(R.id.therdreport_listview);
		mListView.setScrollingCacheEnabled(false);
		backBtn = (Button)view.findViewById(R.id.eventreport_back);
		backBtn.setOnClickListener(this);

		//読み込み中画面
		loadingTray = getLoadingTray();
		// A view can have only one parent, and addView fails on a child that already has one. So
		// if the tray already has a parent, it is detached and a fresh tray is built before being
		// added to fill loading_area.
		LinearLayout loadingArea = (LinearLayout)view.findViewById(R.id.loading_area);
		ViewGroup parent = (ViewGroup) loadingTray.getParent();
		if( parent != null)
		{
			parent.removeView(loadingTray);
			loadingTray= getLoadingTray();
		}
		loadingArea.addView(loadingTray,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));

		return view;
	}

	/**
	 * Builds the loading tray: an empty LinearLayout as the handle and a centered white "now
	 * loading..." text on the info background as the content, with the loading animation attached.
	 * loadEventLog opens and closes it. It needs an attached fragment because it uses
	 * getActivity().
	 */
	private SlidingTray getLoadingTray(){
		LinearLayout handle = new LinearLayout(getActivity().getApplicationContext());
		PixelAssignedTextView content = new PixelAssignedTextView(getActivity().getApplicationContext());
		content.setGravity(Gravity.CENTER);
		content.setTextColor(Color.WHITE);
		content.setTextSize(getResources().getDimension(R.dimen.px_normal));
		content.setBackgroundResource(R.drawable.fr_info_bg02);
		content.setText("now loading...");
		SlidingTray tray = new SlidingTray(getActivity(), handle, content,0x03);
		tray.setVisibility(View.VISIBLE);
		Animation loadingAnim = AnimationUtils.loadAnimation(getActivity().getApplicationContext(),R.anim.loading_tray_anim);
		tray.setAnimation(loadingAnim);

		return tray;
	}

	@Override
	public void onResume() {
		super.onResume();
		TTGPUtility.DebugLog(TAG, "Fragment-onResume");
		// The header comes from whatever BattleEvent EventLogManager currently holds, while the
		// entry list is keyed by the event_id argument. Both are refreshed on every resume.
		final BattleEvent event = logManager.getBattleEvent();
		final long eventId = getArguments().getLong("event_id");
		final boolean isTutorial = getArguments().getBoolean("isTutorial");
		setView(event);
		setReport(eventId,isTutorial);
	}

	@Override
	public void onClick(View view) {
		switch(view.getId())
		{
		case R.id.eventreport_back:
			onBackClick();
			break;
		}
	}

	//バックボタン(ローカル)
	private void onBackClick(){
		final FragmentManager manager = getFragmentManager();
		manager.popBackStack();
	}

	/**
	 * Cached entries are used only when EventLogManager maps eventId to a non-null list. A missing
	 * key and a key mapped to null both lead to a network load.
	 */
	private void setReport(final long eventId,boolean isTutorial){
		if(logManager.containsKeyTherdDictionary(eventId) && logManager.getTherdDictionary(eventId) != null)
		{
			setList(eventId);
		}
		else
		{
			loadEventLog(eventId);
		}
	}

	private void loadEventLog(final long eventId){
		final RestOperation loadLogOp = new LoadEventLogOperation(getActivity().getApplicationContext(),
				new RestManagerCallback(){
			@Override
			public void finishDataLoadingWithObject(Object data) {

			}
		},HIERARCHY_THERD,eventId,true);
		// The tray is opened before the operation is set and started, so it is showing for the
		// whole load.
		loadingTray.animateOpen();
		restManager.setOperation(loadLogOp);
		restManager.start(new RestCallback() {

			@Override
			public void complite(int code) {
				// The close is posted 500 ms after completion whatever the code, so the tray also
				// closes when the load does not succeed.
				loadingTray.postDelayed(new Runnable(){
					public void run(){
						loadingTray.animateClose();

					}
				}, 500);
				// Entries are listed only on a positive code and only while the fragment still has
				// an activity, because setList takes the adapter context from getActivity().
				// Otherwise the list is left as it was.
				if(code > 0 && getActivity() != null)
				{
					TTGPUtility.DebugLog(TAG, "complite!");
					// The entries are read back from EventLogManager by eventId, not taken from
					// the callback.
					setList(eventId);
				}
			}
		});
	}


	/**
	 * Fills the header from a CharacterModel built from the event's character id and level, and
	 * does nothing when detached. If ImageCache has no large image, the portrait keeps the
	 * layout's default.
	 */
	private void setView(final BattleEvent event){
		if(getActivity() != null)
		{
			Context context = getActivity().getApplicationContext();

			CharacterModel item = new CharacterModel(context,event.getCharacter_id(),event.getLevel());

			Bitmap bmp = ImageCache.getLargeImage(item.getImage());
			if(bmp != null)
			{
				enemyImg.setImageBitmap(bmp);
			}



			crestImg.setImageResource(IconTable.getCatalogCrestIcon(item.getCrest()));
			typeImg.setImageResource(IconTable.getCharacterTypeIcon(item.getType()));
			final float ds = DeviceManager.getDisplayScale();
			StringUtil.setCharacterNameText(nameText, item.getName(), ds, 28, 20);
			levelText.setText(getResources().getString(R.string.common_level, Integer.valueOf(item.getLevel())));
			// HP shows the event's max HP rather than a value from the CharacterModel.
			hpText.setText(event.getMax_hp() + "");

		}
	}

	/**
	 * Shows the entries through ReportLogsListAdapter, with rows sized by getReportColumnHeight().
	 * A null list leaves the ListView unchanged; an empty list gives an empty list.
	 */
	private void setList(final long eventId){
		final ArrayList<EventLogItem> logs = logManager.getTherdDictionary(eventId);
		if(logs != null)
		{
			if(logs.size() > 0)
			{
			}

			//レポートのリスト表示
			final ReportLogsListAdapter adapter = new ReportLogsListAdapter(getActivity().getApplicationContext(),logs,getReportColumnHeight(),HIERARCHY_THERD);
			mListView.setAdapter(adapter);
		}
	}
}

/*
 * Second level of the battle report, opened for one event ID passed in the "event_id" argument. On
 * each resume it either starts the tutorial, or it shows the tutorial arrow, updates the tabs and
 * builds the report. The report comes from EventLogManager's second-level cache, or from a
 * RestManager load when the cache is missing or incomplete. The first two cached entries fill the
 * gunshi and result panels, whose views keep their entry as the view tag. The remaining entries
 * fill the ListView. Taps on panels or rows open another fragment in the same content area and
 * push this one onto the back stack. A tutorial dialog can take the place of any tap.
 */
package jp.zalvilio.sengoku.tenkatrigger.battlereport;

import android.app.Activity;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sileria.android.SlidingTray;

import java.util.ArrayList;
import java.util.Iterator;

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
import jp.zalvilio.sengoku.tenkatrigger.tutorial.TutorialManager;
import jp.zalvilio.sengoku.tenkatrigger.tutorial.TutorialUtil;
import jp.zalvilio.sengoku.tenkatrigger.user.UserInformationManager;
import jp.zalvilio.sengoku.tenkatrigger.widget.PixelAssignedTextView;

/**
 * 戦報の第二階層の画面を表示するクラス
 *
 */
public class EventSecondFragment extends MyFragmentBase implements View.OnClickListener, AdapterView.OnItemClickListener {
    /** クラス名 */
    public static String TAG = EventSecondFragment.class.getSimpleName();
    /** 第一階層  */
    private static final int HIERARCHY_FIRST = 0;
    /** 第二階層  */
    private static final int HIERARCHY_SECOND = 1;

    /**
     * Sliding "now loading..." indicator, opened just before a REST load starts and closed 500 ms
     * after it completes.
     */
    private SlidingTray loadingTray;
    private ImageView gunshiIco;
    private PixelAssignedTextView gunshiText;
    /**
     * Its tag holds the EventLogItem set by setResult, and onClick reads it back from there; until
     * the first setList, the tag is null and taps do nothing.
     */
    private LinearLayout gunshiLayout;
    private ImageView resultIco;
    private PixelAssignedTextView resultText;
    /**
     * Same as gunshiLayout: the tag holds the result EventLogItem, and taps do nothing while it is
     * null.
     */
    private LinearLayout resultLayout;

    private Button backBtn;
    private ListView mListView;
    /**
     * Position of the last tapped row, counted from the end of the list, so setList can scroll
     * back to it. For example, with 10 rows, a tap on position 3 stores 7; a later setList with 12
     * rows selects 12 - 7 = 5. The value 0 means no row has been tapped.
     */
    private int listPosition;
    /**
     * Row count of the ListView, which is the cached list minus its first two entries.
     */
    private int listSize;

    private final RestManager restManager = RestManager.getInstance();
    private final EventLogManager logManager = EventLogManager.getInstance();
    private final UserInformationManager userInfoManager = UserInformationManager.getInstance();
    private final TutorialManager tutorialManager = TutorialManager.getInstance();

    private LinearLayout tutorialArrowLayout;
    private ImageView arrowImg;

    private TutorialUtil.TutorialListener mTutorialListener;

    /**
     * Limits setList to one reload per created view, so an empty cache cannot start a loop of
     * load, then setList, then load again. It is reset in onCreateView.
     */
    private boolean alreadyReload = false;

    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);
        TTGPUtility.DebugLog(TAG, "Fragment-onAttach");
        // The activity is later cast to TutorialListener for setTutorialTabs in onResume, so an
        // activity that lacks it fails here, at attach time.
        if (!(act instanceof TutorialUtil.TutorialListener)){
            throw new ClassCastException("activity が TutorialListener を実装していません.");
        }
        mTutorialListener = (TutorialUtil.TutorialListener) act;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TTGPUtility.DebugLog(TAG, "Fragment-onCreate");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TTGPUtility.DebugLog(TAG, "Fragment-onCreateView");
        View view = inflater.inflate(R.layout.battle_report_second, container, false);
        view.setId(122);

        gunshiIco = (ImageView) view.findViewById(R.id.icon_1);
        gunshiText = (PixelAssignedTextView) view.findViewById(R.id.message_1);
        gunshiLayout = (LinearLayout) view.findViewById(R.id.gunshi);
        // This fragment handles the clicks on both panels and on the back button; onClick chooses
        // the action by view ID.
        gunshiLayout.setOnClickListener(this);

        resultIco = (ImageView) view.findViewById(R.id.icon_2);
        resultText = (PixelAssignedTextView) view.findViewById(R.id.message_2);
        resultLayout = (LinearLayout) view.findViewById(R.id.result);
        resultLayout.setOnClickListener(this);

        backBtn = (Button) view.findViewById(R.id.secondreport_back);
        backBtn.setOnClickListener(this);

        mListView = (ListView) view.findViewById(R.id.secondreport_listview);
        mListView.setScrollingCacheEnabled(false);
        mListView.setOnItemClickListener(this);

        //チュートリアル用矢印
        tutorialArrowLayout = (LinearLayout)view.findViewById(R.id.arrow_layout);
        // Empty image that TutorialUtil places in tutorialArrowLayout during onResume and removes
        // again in onPause.
        arrowImg = new ImageView(getActivity().getApplicationContext());

        loadingTray = getLoadingTray();
        LinearLayout loadingArea = (LinearLayout)view.findViewById(R.id.loading_area);
        // A view can have only one parent, so if the new tray is already attached somewhere, it is
        // detached and a fresh tray is built before addView.
        ViewGroup loadingParent = (ViewGroup)loadingTray.getParent();
        if (loadingParent != null){
            loadingParent.removeView(loadingTray);
            loadingTray = getLoadingTray();
        }
        loadingArea.addView(loadingTray, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Each new view gets one more automatic reload from setList.
        alreadyReload = false;

        return view;
    }

    /**
     * ロードインジケータを取得する
     * @return ロードインジケータ
     */
    private SlidingTray getLoadingTray(){
        // The tray's views use the application context; the SlidingTray itself is built with the
        // activity.
        LinearLayout trayHandle = new LinearLayout(getActivity().getApplicationContext());
        PixelAssignedTextView trayContent = new PixelAssignedTextView(getActivity().getApplicationContext());
        trayContent.setGravity(Gravity.CENTER);
        trayContent.setTextColor(Color.WHITE);
        trayContent.setTextSize(getResources().getDimension(R.dimen.px_normal));
        trayContent.setBackgroundResource(R.drawable.fr_info_bg02);
        trayContent.setText("now loading...");

        SlidingTray returnView = new SlidingTray(getActivity(), trayHandle, trayContent, 3);
        returnView.setVisibility(View.VISIBLE);
        Animation loadingAnim = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.loading_tray_anim);
        returnView.setAnimation(loadingAnim);

        return returnView;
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

        if (getActivity() != null) {
            //Argumentsからパラメータを取得する
            long event_id = getArguments().getLong("event_id");

            Context context = getActivity().getApplicationContext();
            int tutorialNum = TutorialUtil.getTutorialNum(context, getClass().getName());

            // A positive tutorial number shows the tutorial instead of the report, so nothing is
            // loaded on this resume.
            if(tutorialNum > 0){
                showTutorial(tutorialNum);
            } else{
                //第二階層のチュートリアル矢印を表示
                TutorialUtil.setTutorialArrowOnReportTab(context, tutorialArrowLayout, arrowImg, getClass().getName());

                int tabState = TutorialUtil.getTabStateNumOnReportTab(context, getClass().getName());
                TTGPUtility.DebugLog(TAG, "* * * * * * * * * * tabState:" + tabState);

                // mTutorialListener was set in onAttach, so the call always reaches the hosting
                // activity.
                mTutorialListener.setTutorialTabs(tabState);
                setReport(event_id);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        TTGPUtility.DebugLog(TAG, "Fragment-onPause");
        // Paired with setTutorialArrowOnReportTab in onResume, so the arrow is present only while
        // the fragment is resumed.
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
    public void onClick(View v) {

        if( canClick() ) {
            playButtonSe();

            if (getActivity() != null) {
                //チュートリアル中のダイアログ表示
                Context context = getActivity().getApplicationContext();
                // While tutorial 34 is unfinished and the tutorial is ready, a positive dialog ID
                // for the tapped view shows that dialog and skips the normal action.
                if(!userInfoManager.isTutorialFinished(context, 34) && tutorialManager.isTutorialReady(context)) {
                    int tutorialDialog = TutorialUtil.getTutorialDialogId(context, getClass().getName(), v.getId());
                    if (tutorialDialog > 0) {
                        showDialog(tutorialDialog);
                        return;
                    }
                }

                switch (v.getId()) {
                    case R.id.secondreport_back:
                        onBackClick();
                        break;
                    case R.id.gunshi:
                        // The tag is null until setResult has run, so an early tap is ignored.
                        if (gunshiLayout.getTag() != null) {
                            EventLogItem gunshiLog = (EventLogItem) gunshiLayout.getTag();
                            toGunshi(gunshiLog);
                        }
                        break;
                    case R.id.result:
                        if (resultLayout.getTag() != null) {
                            EventLogItem resultLog = (EventLogItem) resultLayout.getTag();
                            toResult(resultLog);
                        }
                        break;
                    default:
                        break;
                }
            }
        }

    }

    /**
     * 戻るボタン処理
     */
    private void onBackClick() {
        if (getActivity() != null) {
            FragmentManager fragmentManager = getFragmentManager();
            // Returns to whichever fragment committed this one with addToBackStack.
            fragmentManager.popBackStack();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (getActivity() != null) {
            //チュートリアル中のダイアログ表示
            Context context = getActivity().getApplicationContext();
            // Same tutorial check as in onClick, keyed by the ID of the row view.
            if(!userInfoManager.isTutorialFinished(context, 34) && tutorialManager.isTutorialReady(context)) {
                int tutorialDialog = TutorialUtil.getTutorialDialogId(context, getClass().getName(), view.getId());
                if (tutorialDialog > 0) {
                    showDialog(tutorialDialog);
                    return;
                }
            }

            // The row's EventLogItem is read from the tag of its message view, so the adapter must
            // set that tag for every row.
            PixelAssignedTextView textView = (PixelAssignedTextView) view.findViewById(R.id.message);
            EventLogItem logItem = (EventLogItem) textView.getTag();

            // Saves the position as a distance from the end, for setList to restore. For example,
            // with listSize 8 and position 2, this stores 6.
            listPosition = listSize - position;

            // Entries that carry a battle event open the battle result; all others drill down to
            // the third level with their own event ID.
            if (logItem.getBattle_event() != null) {
                toBattleResult(logItem);

            } else {
                long next_event_id = logItem.getEvent_id();
                toNextHierarchy(next_event_id);
            }
        }
    }

    /**
     * ログの読み込み
     * @param event_id
     */
    private void loadEventLog(final long event_id) {

        // Queues the second-level load for event_id; its callback is empty, and setList afterwards
        // reads the data from logManager.
        RestOperation operation01 = new LoadEventLogOperation(getActivity().getApplicationContext(), new RestManagerCallback() {
            @Override
            public void finishDataLoadingWithObject(Object object) {

            }
        }, HIERARCHY_SECOND, event_id, true);

        restManager.setOperation(operation01);


        // During a battle, a first-level reload with ID 0 is queued as well, so both operations
        // run in the same start call.
        if( logManager.nowBattle() ){
            RestOperation operation02 = new LoadEventLogOperation(getActivity().getApplicationContext(), new RestManagerCallback() {
                @Override
                public void finishDataLoadingWithObject(Object object) {

                }
            }, HIERARCHY_FIRST, 0, true);

            restManager.setOperation(operation02);
        }

        // The tray opens before start so it is visible for the whole load.
        loadingTray.animateOpen();

        restManager.start(new RestCallback() {

            @Override
            public void complite(int result_code) {
                TTGPUtility.DebugLog(TAG, "complite!");

                // The tray closes 500 ms after completion, whatever the result code.
                loadingTray.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingTray.animateClose();
                    }
                }, 500);

                // A positive code rebuilds the list and a negative code goes to restError; a code
                // of 0 does neither and leaves the screen as it was.
                if (result_code > 0) {
                    setList(event_id);
                } else if (result_code < 0) {
                    restError(result_code);
                }
            }
        });
    }

    /**
     * 第三階層へ遷移する
     * @param event_id 選択されたイベントID
     */
    private void toNextHierarchy(long event_id) {

        // The third level replaces this fragment in realtabcontent. It is added to the back stack,
        // so Back brings this fragment's onResume and setReport back, and listPosition keeps its
        // value.
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction nextFragment = fragmentManager.beginTransaction();

        EventTherdFragment eventTherdFragment = new EventTherdFragment();
        nextFragment.replace(R.id.realtabcontent, eventTherdFragment);

        Bundle args = new Bundle();
        // EventTherdFragment reads this ID in its onResume.
        args.putLong("event_id", event_id);
        eventTherdFragment.setArguments(args);

        nextFragment.addToBackStack(null);
        nextFragment.commit();
    }

    /**
     * 軍師のお言葉画面へ遷移する
     * @param eventLog
     */
    private void toGunshi(EventLogItem eventLog) {
        // An entry without a tips event opens nothing.
        if (eventLog.getTips_event() != null) {
            TipsEvent gunshi = eventLog.getTips_event();
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction gunshiFragment = fragmentManager.beginTransaction();

            GunshiFragment fragment = new GunshiFragment();
            gunshiFragment.replace(R.id.realtabcontent, fragment);

            Bundle args = new Bundle();
            // The tips fields are passed to GunshiFragment as arguments.
            args.putInt("lot_country_id", gunshi.getLot_country_id());
            args.putString("result", gunshi.getResult());
            args.putString("comment", gunshi.getComment());
            args.putString("hint", gunshi.getHint());
            fragment.setArguments(args);
            gunshiFragment.addToBackStack(null);
            gunshiFragment.commit();
        }
    }

    /**
     * リザルト画面に遷移する
     * @param eventLog リザルト画面に渡す引数
     */
    private void toResult(EventLogItem eventLog) {

        // An entry without a result event opens nothing.
        if (eventLog.getResult_event() != null) {
            ResultLog result = eventLog.getResult_event();

            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction resultFragment = fragmentManager.beginTransaction();

            ResultReportFragment rrDialogFt = new ResultReportFragment();
            resultFragment.replace(R.id.realtabcontent, rrDialogFt);

            // The result log reaches ResultReportFragment through logManager, not through
            // arguments; it is stored before the commit.
            logManager.setResultLog(result);

            resultFragment.addToBackStack(null);
            resultFragment.commit();
        }
    }

    /**
     * 戦闘画面に遷移する
     * @param eventLog 戦闘画面に渡す引数
     */
    private void toBattleResult(EventLogItem eventLog) {
        if (eventLog.getBattle_event() != null) {
            BattleEvent event = eventLog.getBattle_event();
            long event_id = eventLog.getEvent_id();

            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction rbFragment = fragmentManager.beginTransaction();

            ResultBattleFragment resultBattleDialogFt = new ResultBattleFragment();
            rbFragment.replace(R.id.realtabcontent, resultBattleDialogFt);

            // The battle event goes through logManager, while the event ID and the tutorial flag
            // go through the arguments.
            logManager.setBattleEvent(event);

            Bundle args = new Bundle();
            args.putLong("event_id", event_id);
            args.putBoolean("isTutorial", eventLog.isTutorial());
            resultBattleDialogFt.setArguments(args);

            rbFragment.addToBackStack(null);
            rbFragment.commit();
        }
    }

    /**
     *  リスト表示・再表示
     * @param event_id イベントID
     */
    private void setReport(long event_id) {
        TTGPUtility.DebugLog(TAG, "setReport");

        // The cache is used only when it has more than one entry and at least one entry has a tips
        // event. Otherwise, for example with a single cached entry, the log is reloaded.
        if (logManager.containsKeySecondDictionary(event_id) && logManager.getSecondDictionary(event_id) != null) {
            if (1 < logManager.getSecondDictionary(event_id).size()) {

                //Gunshiがあるか確認
                boolean hasTipsEvent = false;
                ArrayList<EventLogItem> logArray = logManager.getSecondDictionary(event_id);
                // The loop does not stop early; it only records whether any entry has a tips
                // event.
                for (EventLogItem eventLog : logArray) {
                    if (eventLog.getTips_event() != null) {
                        hasTipsEvent = true;
                    }
                }

                TTGPUtility.DebugLog(TAG, "* * * * * * * * * * * hasTips : " + hasTipsEvent);

                if (hasTipsEvent) {
                    setList(event_id);
                    return;
                }
            }
        }

        TTGPUtility.DebugLog(TAG, "dictionary == null");
        loadEventLog(event_id);
    }

    /**
     * リストの表示
     */
    private void setList(final long event_id) {
        final ArrayList<EventLogItem> eventLogArray = logManager.getSecondDictionary(event_id);

        //event_idに対するログがなければ、第二階層情報を読み込み
        if(eventLogArray == null && !alreadyReload){
            alreadyReload = true;
            loadEventLog(event_id);
            return;
        }

        ArrayList<EventLogItem> gunshiResult;
        if (eventLogArray != null) {
            gunshiResult = eventLogArray;
        } else {
            gunshiResult = new ArrayList<EventLogItem>();
        }

        // Index 0 fills the gunshi panel and index 1 fills the result panel, so at least two
        // entries are needed.
        if (2 <= gunshiResult.size()) {
            TTGPUtility.DebugLog(TAG, "logs size : " + gunshiResult.size());

            EventLogItem gunshiEventLogItem = gunshiResult.get(0);
            EventLogItem resultEventLogItem = gunshiResult.get(1);

            setResult(gunshiEventLogItem, resultEventLogItem);

            ArrayList<EventLogItem> eventLogArray_2 = new ArrayList<EventLogItem>();
            Iterator<EventLogItem> logItr = gunshiResult.iterator();
            while (logItr.hasNext()) {
                EventLogItem log = logItr.next();
                // Compares by identity, so it drops exactly the two panel objects. For example, 5
                // entries give 3 rows.
                if (gunshiResult.get(0) != log && gunshiResult.get(1) != log) {
                    eventLogArray_2.add(log);
                }
            }

            // If only the panel entries exist, the ListView keeps its current adapter.
            if (1 <= eventLogArray_2.size()) {
                listSize = eventLogArray_2.size();

                // setList can run from the REST callback after the fragment has detached, so the
                // adapter is built only while an activity exists.
                if (getActivity() != null) {
                    ReportLogsListAdapter adapter = new ReportLogsListAdapter(getActivity().getApplicationContext(), eventLogArray_2, getReportColumnHeight(), HIERARCHY_SECOND);
                    mListView.setAdapter(adapter);

                    TTGPUtility.DebugLog(TAG, "listSize : " + listSize);
                    // With no saved tap, the list keeps its default scroll position.
                    if (listPosition != 0) {
                        mListView.setSelection(listSize - listPosition);
                    }
                }
            }
        }
    }

    /**
     * 第二階層情報内容の表示
     * @param log_1 軍師の言葉ログ
     * @param log_2 リザルトログ
     */
    private void setResult(EventLogItem log_1, EventLogItem log_2){
        // IconTable turns each entry's image value into a drawable resource for the panel icon.
        gunshiIco.setImageResource(IconTable.getEventClearIcon(log_1.getImage()));
        gunshiText.setText(log_1.getMessage());
        gunshiLayout.setTag(log_1);

        resultIco.setImageResource(IconTable.getEventClearIcon(log_2.getImage()));
        resultText.setText(log_2.getMessage());
        resultLayout.setTag(log_2);
    }
}

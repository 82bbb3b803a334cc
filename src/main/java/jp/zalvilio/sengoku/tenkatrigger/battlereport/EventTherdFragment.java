/*
 * Third level of the battle report. It shows a read-only list of log entries for the event ID that
 * EventSecondFragment passes as "event_id". Every resume uses EventLogManager's third-level cache
 * when an entry exists for that ID; otherwise it queues one RestManager load, shows a loading
 * tray, and fills the list once the load succeeds. Back pops the back stack.
 */
package jp.zalvilio.sengoku.tenkatrigger.battlereport;

import android.app.Activity;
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
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sileria.android.SlidingTray;

import java.util.ArrayList;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.battlereport.model.EventLogItem;
import jp.zalvilio.sengoku.tenkatrigger.battlereport.model.EventLogManager;
import jp.zalvilio.sengoku.tenkatrigger.battlereport.model.LoadEventLogOperation;
import jp.zalvilio.sengoku.tenkatrigger.common.MyFragmentBase;
import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestCallback;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestManager;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestManagerCallback;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.RestOperation;
import jp.zalvilio.sengoku.tenkatrigger.widget.PixelAssignedTextView;

/**
 * 戦報の第三階層の画面を表示するクラス
 *
 */
public class EventTherdFragment extends MyFragmentBase implements View.OnClickListener {
    /**
     * Level value passed both to LoadEventLogOperation and to ReportLogsListAdapter.
     */
    private static final int HIERARCHY_THERD = 2;

    public static String TAG = EventTherdFragment.class.getSimpleName();

    private Button backBtn;
    private ListView mListView;
    private SlidingTray loadingTray;

    private RestManager restManager = RestManager.getInstance();
    private EventLogManager logManager = EventLogManager.getInstance();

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
        View view = inflater.inflate(R.layout.battle_report_therd, container, false);
        view.setId(124);

        backBtn = (Button) view.findViewById(R.id.therdreport_back);
        backBtn.setOnClickListener(this);

        mListView = (ListView) view.findViewById(R.id.therdreport_listview);
        mListView.setScrollingCacheEnabled(false);

        // Same as on the second level: if the fresh tray already has a parent, it is detached and
        // rebuilt, because a view can have only one parent before addView.
        loadingTray = getLoadingTray();
        LinearLayout loadingArea = (LinearLayout)view.findViewById(R.id.loading_area);
        ViewGroup loadingParent = (ViewGroup)loadingTray.getParent();
        if (loadingParent != null){
            loadingParent.removeView(loadingTray);
            loadingTray = getLoadingTray();
        }
        loadingArea.addView(loadingTray, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        return view;
    }

    /**
     * ロードインジケータを取得する
     * @return ロードインジケータ
     */
    private SlidingTray getLoadingTray(){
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

        //Argumentsからパラメータを取得する
        long event_id = getArguments().getLong("event_id");

        //リスト表示・再表示
        setReport(event_id);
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

    @Override
    public void onClick(View v) {
        // Only the back button registers this fragment as its click listener.
        switch (v.getId()) {
            case R.id.therdreport_back:
                onBackClick();
                break;
            default:
                break;
        }
    }

    /**
     * 戻るボタン処理
     */
    private void onBackClick() {
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.popBackStack();
    }

    /**
     * ログの読み込み
     * @param event_id
     */
    private void loadEventLog(final long event_id) {

        // The callback is empty; setList later reads the loaded list from logManager.
        RestOperation operation = new LoadEventLogOperation(getActivity().getApplicationContext(), new RestManagerCallback() {
            @Override
            public void finishDataLoadingWithObject(Object object) {

            }
        }, HIERARCHY_THERD, event_id, true);

        // The tray opens before the operation is queued and started, so it covers the whole load.
        loadingTray.animateOpen();

        restManager.setOperation(operation);

        restManager.start(new RestCallback() {

            @Override
            public void complite(int result_code) {

                // The tray closes 500 ms after completion, whatever the result.
                loadingTray.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingTray.animateClose();
                    }
                }, 500);

                // The list is built only when the result is positive and the fragment is still
                // attached; a zero or negative result only closes the tray.
                if (result_code > 0 && getActivity() != null) {
                    TTGPUtility.DebugLog(TAG, "complite!");

                    setList(event_id);

                }
            }
        });

    }

    /**
     *  リスト表示・再表示
     * @param event_id イベントID
     */
    private void setReport(long event_id) {

        // Any non-null cached list counts as a hit, even an empty one; setList then shows nothing
        // and no reload follows.
        if (logManager.containsKeyTherdDictionary(event_id) && logManager.getTherdDictionary(event_id) != null) {

            setList(event_id);
        } else {
            loadEventLog(event_id);
        }

    }

    /**
     * リストの表示
     */
    private void setList(long event_id) {

        ArrayList<EventLogItem> eventLogArray = logManager.getTherdDictionary(event_id);

        // A null or empty list leaves the ListView with its current adapter.
        if (eventLogArray != null && eventLogArray.size() >= 1) {

            ReportLogsListAdapter adapter = new ReportLogsListAdapter(getActivity().getApplicationContext(), eventLogArray, getReportColumnHeight(), HIERARCHY_THERD);
            mListView.setAdapter(adapter);
        }
    }
}

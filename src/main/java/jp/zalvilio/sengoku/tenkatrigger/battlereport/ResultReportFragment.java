/*
 * Shows a battle's result report: a ListView filled by ResultReportAdapter from the ResultLog held
 * by the EventLogManager singleton, rebuilt on every resume. On resume it also asks TutorialUtil
 * for this class's tutorial number. It then either shows that tutorial or places a guide arrow for
 * the report tab, and onPause removes the arrow. The back button updates the tutorial count for
 * step 36 through UserInformationManager when that step is not finished, then pops the back stack.
 */
package jp.zalvilio.sengoku.tenkatrigger.battlereport;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.battlereport.model.EventLogManager;
import jp.zalvilio.sengoku.tenkatrigger.common.MyFragmentBase;
import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.model.ResultLog;
import jp.zalvilio.sengoku.tenkatrigger.tutorial.TutorialUtil;
import jp.zalvilio.sengoku.tenkatrigger.user.UserInformationManager;

public class ResultReportFragment extends MyFragmentBase implements OnClickListener{
	private EventLogManager logManager;
	private UserInformationManager userInfoManager;
	public static String TAG = "ResultReportFragment";
	private ListView mListView;
	private Button backBtn;
	private LinearLayout tutorialArrowLayout;
	private ImageView arrowImg;

	/**
	 * Singletons are taken in the constructor, so they are set before any lifecycle callback runs.
	 */
	public ResultReportFragment(){
		logManager = EventLogManager.getInstance();
		userInfoManager = UserInformationManager.getInstance();
	}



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
		View view = inflater.inflate(R.layout.battle_report_result,
				container, false);
		view.setId(126);
		mListView = (ListView)view.findViewById(R.id.resultreport_listview);
		mListView.setScrollingCacheEnabled(false);
		backBtn = (Button)view.findViewById(R.id.resultreport_back);
		backBtn.setOnClickListener(this);

		tutorialArrowLayout = (LinearLayout)view.findViewById(R.id.arrow_layout);
		// The arrow ImageView is created once per view creation and handed to TutorialUtil both
		// for placing in onResume and for removing in onPause, so the same instance is used in
		// both.
		arrowImg = new ImageView(getActivity().getApplicationContext());

		return view;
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
		// The list is rebuilt from EventLogManager's current ResultLog each time the fragment
		// resumes.
		final ResultLog result = logManager.getResultLog();
		setView(result);
		if(getActivity() != null)
		{
			Context context = getActivity().getApplicationContext();
			// The tutorial lookup is keyed by this class's full name. A number above zero shows
			// that tutorial; zero or below places the report-tab arrow instead.
			int tutorialId = TutorialUtil.getTutorialNum(context, this.getClass().getName());
			if(tutorialId > 0)
			{
				//チュートリアル関連脚注等の表示
				showTutorial(tutorialId);
			}
			else
			{
				TutorialUtil.setTutorialArrowOnReportTab(context, tutorialArrowLayout, arrowImg, this.getClass().getName());
			}
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		TTGPUtility.DebugLog(TAG, "Fragment-onPause");
		// Pairs with the arrow placement done in onResume.
		TutorialUtil.removeArrow(tutorialArrowLayout,arrowImg);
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

	/*
	 * (非 Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.resultreport_back:
			onBackClick();
			break;
		}

	}

	/**
	 * When detached, nothing happens, including the back-stack pop. Step 36's count is updated
	 * only while the step is not finished, and both tutorial calls use the application context.
	 */
	private void onBackClick(){
		//チュートリアルチェック
		if(getActivity() != null)
		{
			Context context = getActivity().getApplicationContext();
			final boolean isTutorialfinished = userInfoManager.isTutorialFinished(context, 36);
			if(!isTutorialfinished)
			{
				userInfoManager.updateUserTutorialCnt(context, 36);
			}
			final FragmentManager manager = getFragmentManager();
			manager.popBackStack();
		}
	}


	/**
	 * Needs an attached fragment, because the adapter's context comes from getActivity(). A new
	 * adapter replaces the previous one on each call.
	 */
	private void setView(final ResultLog result){
		//結果レポートのカラム表示
		final ResultReportAdapter adapter = new ResultReportAdapter(getActivity().getApplicationContext(),result,getReportColumnHeight());
		mListView.setAdapter(adapter);

	}
}

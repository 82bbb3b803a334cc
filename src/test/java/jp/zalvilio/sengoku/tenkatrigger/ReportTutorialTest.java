package jp.zalvilio.sengoku.tenkatrigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import jp.zalvilio.sengoku.tenkatrigger.battlereport.ResultReportFragment;
import jp.zalvilio.sengoku.tenkatrigger.main.FragmentConsts;
import jp.zalvilio.sengoku.tenkatrigger.main.ReportTabFragment;
import jp.zalvilio.sengoku.tenkatrigger.tutorial.TutorialActivity;
import jp.zalvilio.sengoku.tenkatrigger.user.UserInformationManager;

/**
 * The report tab in the tutorial: after the tutorial sortie the game starts on the report tab, whose reload
 * first opens tutorial 23, and only the sortie result opens next (back from it marks step 36);
 * later, once the tutorial's sortie has been told of and no battle runs,
 * the tab hands on to the sortie tab (onFakeSortieFinish).
 */
@RunWith(RobolectricTestRunner.class)
public class ReportTutorialTest {

	@Before
	public void device() {
		Host.device();
		Host.server();
	}

	/** A device that has played the tutorial up to these steps, as the player uiid; the player's tutorial sortie is over. */
	private static void playedUpTo(String uiid, int... steps) throws InterruptedException {
		Context context = RuntimeEnvironment.getApplication();
		context.getSharedPreferences("ttgp", Context.MODE_PRIVATE).edit().putString("uiid", uiid).commit();
		for (int step : steps) {
			UserInformationManager.getInstance().updateUserTutorialCnt(context, step);
		}
		Host.request(uiid, "tutorialEventLog", "\"hierarchy\":0");
		Thread.sleep(3500);
	}

	private static ViewGroup tabs(MainActivity main) {
		return main.findViewById(android.R.id.tabs);
	}

	@Test
	public void firstReloadOpensTutorial23() throws Exception {
		playedUpTo("tutorial-report-1", 0, 1, 2, 3, 9, 300);
		ActivityController<MainActivity> controller = Host.launchController();
		MainActivity main = controller.get();
		Host.login(main);
		assertEquals(ReportTabFragment.class, main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getClass());
		assertEquals(main.getString(R.string.first_gunshi_tips), Host.text(main, R.id.gunshi_words));
		assertFalse(tabs(main).getChildAt(FragmentConsts.TAB_SORIE_ID - 1).isEnabled());
		Host.tap(main.findViewById(R.id.reload));
		Host.play(main, 1000);
		ShadowActivity.IntentForResult tutorial = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(TutorialActivity.class.getName(), tutorial.intent.getComponent().getClassName());
		assertEquals(23, tutorial.intent.getIntExtra("tutorialId", 0));
		assertEquals(9999, tutorial.requestCode & 0xffff);
		Host.tap(Robolectric.buildActivity(TutorialActivity.class, tutorial.intent).setup().get().findViewById(R.id.next));
		controller.pause().resume();
		Host.play(main, 2000);
		assertEquals(main.getString(R.string.second_gunshi_tips), Host.text(main, R.id.gunshi_words));
		assertEquals("< 稲生 > 詳細", Reports.rows(main, R.id.firstreport_listview).get(0));
		// the sortie result in the tutorial: only the result opens (43 tells so); back from it marks step 36, and step 30 follows
		Reports.tapRow(main, R.id.firstreport_listview, "< 稲生 >");
		Host.tap(main.findViewById(R.id.gunshi));
		Host.play(main, 500);
		assertEquals(43, Host.dialogId(main));
		Reports.answer(main, DialogInterface.BUTTON_POSITIVE);
		Thread.sleep(500);
		Host.tap(main.findViewById(R.id.result));
		Host.play(main, 1000);
		assertEquals(ResultReportFragment.class, main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getClass());
		Host.tap(main.findViewById(R.id.resultreport_back));
		Host.play(main, 1000);
		assertEquals(30, shadowOf(main).getNextStartedActivity().getIntExtra("tutorialId", 0));
	}

	@Test
	public void noBattleAfterTheTutorialSortieHandsOnToTheSortieTab() throws Exception {
		playedUpTo("tutorial-report-2", 0, 1, 2, 3, 9, 300, 23, 36, 30, 37, 31, 38, 20, 105);
		MainActivity main = Host.launch();
		Host.login(main);
		assertEquals(ReportTabFragment.class, main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getClass());
		assertEquals("現在の戦況はありません。", Host.text(main, R.id.message));
		assertTrue(tabs(main).getChildAt(FragmentConsts.TAB_SORIE_ID - 1).isEnabled());
		assertFalse(tabs(main).getChildAt(FragmentConsts.TAB_REPORT_ID - 1).isEnabled());
	}
}

package jp.zalvilio.sengoku.tenkatrigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import jp.zalvilio.sengoku.tenkatrigger.battlereport.NowEventSecondFragment;
import jp.zalvilio.sengoku.tenkatrigger.util.TimeManager;

/**
 * The report tab lists the past sorties under the strategist's tip; the running one is
 * the current event, which opens its battles so far. Both reloads go to the stand-in only once in
 * 30 seconds.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportTabTest {

	@Before
	public void device() {
		Host.device();
		Host.server();
		Host.returningPlayer();
	}

	private static void reload(MainActivity main) throws InterruptedException {
		Thread.sleep(500);
		Host.tap(main.findViewById(R.id.reload));
		Host.play(main, 2000);
	}

	@Test
	public void reportsAndTheRunningBattle() throws Exception {
		Reports.sortieAndWait(91, 3);
		MainActivity main = Reports.openTab(Host.launchController());
		assertEquals("銀貨が貯まったらくじを引いてみましょう。", Host.text(main, R.id.gunshi_words));
		assertEquals("現在の戦況はありません。", Host.text(main, R.id.message));
		assertEquals(List.of("< 稲生 > 詳細"), Reports.rows(main, R.id.firstreport_listview));
		// the reload asks the stand-in, then not again within 30 seconds
		Reports.sortieAndWait(92, 4);
		reload(main);
		assertEquals(List.of("< 桶狭間 > 詳細", "< 稲生 > 詳細"), Reports.rows(main, R.id.firstreport_listview));
		Reports.sortieAndWait(91, 3);
		reload(main);
		assertEquals(2, Reports.rows(main, R.id.firstreport_listview).size());
		TimeManager.getInstance().setLastTime(System.currentTimeMillis() - 31000);
		reload(main);
		assertEquals(List.of("< 稲生 > 詳細", "< 桶狭間 > 詳細", "< 稲生 > 詳細"), Reports.rows(main, R.id.firstreport_listview));

		// a 36-second battle at 駿府城 runs while the player starts the game again
		// the earlier start's dialogs are gone with it
		ShadowDialog.reset();
		Host.server().setSecondsPerLength(4);
		Host.sortie(40, 1, 19107, 19108, 19109);
		long start = System.currentTimeMillis();
		main = Reports.openTab(Host.launchController());
		assertEquals("< 駿府城 > 出陣中", Host.text(main, R.id.message));
		assertEquals(3, Reports.rows(main, R.id.firstreport_listview).size());
		Host.tap(main.findViewById(R.id.nowEvent));
		Host.play(main, 2000);
		assertEquals(NowEventSecondFragment.class, main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getClass());
		List<String> rows = Reports.rows(main, R.id.secondreport_listview);
		assertEquals("駿府城へ出陣", rows.get(rows.size() - 1));
		// no result yet: the strategist and the result stay hidden
		assertEquals(View.GONE, main.findViewById(R.id.resultEvent).getVisibility());
		// its reload, too, asks only once in 30 seconds; two more battles are fought meanwhile
		reload(main);
		rows = Reports.rows(main, R.id.secondreport_listview);
		Thread.sleep(Math.max(0, start + 33000 - System.currentTimeMillis()));
		reload(main);
		assertEquals(rows, Reports.rows(main, R.id.secondreport_listview));
		TimeManager.getInstance().setNowEventLastTime(System.currentTimeMillis() - 31000);
		reload(main);
		assertTrue(Reports.rows(main, R.id.secondreport_listview).size() > rows.size());
	}
}

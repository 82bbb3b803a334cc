package jp.zalvilio.sengoku.tenkatrigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import jp.zalvilio.sengoku.tenkatrigger.battlereport.EventSecondFragment;
import jp.zalvilio.sengoku.tenkatrigger.battlereport.EventTherdFragment;
import jp.zalvilio.sengoku.tenkatrigger.battlereport.ResultBattleFragment;
import jp.zalvilio.sengoku.tenkatrigger.battlereport.ResultReportFragment;
import jp.zalvilio.sengoku.tenkatrigger.main.ReportTabFragment;

/**
 * A report row opens the event's detail (the strategist, the result and the
 * battles); its rows open the departure's sub-events and a battle's rounds; the result box opens
 * the sortie result, its gains or, after a lost battle, its losses (損害報告). Back returns to the list.
 */
@RunWith(RobolectricTestRunner.class)
public class EventDetailTest {

	@Before
	public void device() {
		Host.device();
		Host.server();
		Host.returningPlayer();
	}

	private static Class<?> screen(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getClass();
	}

	@Test
	public void detailOfAPastSortie() throws Exception {
		Reports.sortieAndWait(40, 9);
		Reports.sortieAndWait(91, 3);
		ActivityController<MainActivity> controller = Host.launchController();
		MainActivity main = Reports.openTab(controller);
		Reports.tapRow(main, R.id.firstreport_listview, "< 稲生 >");
		Reports.readTutorial35(controller);
		// the strategist and the result on top, then the battles, the newest first, and the departure
		assertEquals(EventSecondFragment.class, screen(main));
		assertEquals("軍師の言葉", Host.text(main, R.id.message_1));
		String rank = Host.text(main, R.id.message_2).replace("戦果報告：", "");
		List<String> rows = Reports.rows(main, R.id.secondreport_listview);
		assertEquals("稲生へ出陣", rows.get(rows.size() - 1));
		assertTrue(rows.get(0), rows.get(0).endsWith("隊と交戦"));

		// the departure's sub-events
		Reports.tapRow(main, R.id.secondreport_listview, "稲生へ出陣");
		assertEquals(EventTherdFragment.class, screen(main));
		assertTrue(Reports.rows(main, R.id.therdreport_listview).contains("柴田勝家隊が出陣した"));
		Host.tap(main.findViewById(R.id.therdreport_back));
		Host.play(main, 1000);

		// a battle's rounds, the enemy on top
		Reports.tapRow(main, R.id.secondreport_listview, rows.get(0));
		assertEquals(ResultBattleFragment.class, screen(main));
		assertEquals(rows.get(0), Host.text(main, R.id.enemy_name) + "隊と交戦");
		List<String> rounds = Reports.rows(main, R.id.therdreport_listview);
		assertEquals(Host.text(main, R.id.enemy_name) + "隊が現れた", rounds.get(rounds.size() - 1));
		Host.tap(main.findViewById(R.id.eventreport_back));
		Host.play(main, 1000);

		// the sortie result: rank, coins, and the lists
		Host.tap(main.findViewById(R.id.result));
		Host.play(main, 1000);
		assertEquals(ResultReportFragment.class, screen(main));
		assertEquals(rank, Host.text(main, R.id.result));
		assertTrue(Host.text(main, R.id.coin), Host.text(main, R.id.coin).startsWith("銀貨"));
		Host.tap(main.findViewById(R.id.resultreport_back));
		Host.play(main, 1000);

		Host.tap(main.findViewById(R.id.secondreport_back));
		Host.play(main, 1000);
		assertEquals(ReportTabFragment.class, screen(main));

		// a lost battle: the result reports the losses
		Reports.tapRow(main, R.id.firstreport_listview, "< 駿府城 >");
		assertEquals("戦果報告：敗北", Host.text(main, R.id.message_2));
		Host.tap(main.findViewById(R.id.result));
		Host.play(main, 1000);
		List<String> result = Reports.texts(main.findViewById(R.id.resultreport_listview));
		assertEquals("敗北", result.get(0));
		List<String> losses = result.subList(result.indexOf("損害報告"), result.size());
		assertEquals(List.of("損害報告", "前田利家", "敗走", "柴田勝家", "敗走", "丹羽長秀", "敗走"), losses);
	}
}

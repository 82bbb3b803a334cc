package jp.zalvilio.sengoku.tenkatrigger;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.zalvilio.sengoku.tenkatrigger.main.SortieTabFragment;

/**
 * The sortie's error paths: too little 士気 for the field asks first (13), a formation outside the
 * field's bind is stopped (21), an event field whose period has ended is refused (22), and a
 * sortie that the server refuses is not taken as a sortie (22).
 */
@RunWith(RobolectricTestRunner.class)
public class SortieErrorTest {

	@Test
	public void tooLittleTensionAsksFirst() {
		MainActivity main = SortieHost.onSortieTab();
		// 長良川 is 12 units long: the formation's 9 are too little even at low speed
		SortieHost.chooseField(main, "長良川");
		// the first time, the tutorial page on short 士気 (33) explains it
		Activity tutorial = SortieHost.open(main, R.id.battle_start_btn);
		assertEquals(33, tutorial.getIntent().getIntExtra("tutorialId", 0));
		for (int i = 0; i < 5 && !tutorial.isFinishing(); i++) {
			SortieHost.press(tutorial, tutorial.findViewById(R.id.next));
		}
		SortieHost.back(main, tutorial);
		Host.tap(main.findViewById(R.id.battle_start_btn));
		Host.play(main, 300);
		assertEquals(13, Host.dialogId(main));
		SortieHost.ok(main);
		Host.play(main, 300);
		assertEquals(19, Host.dialogId(main));
	}

	@Test
	public void boundFormationIsStopped() {
		MainActivity main = SortieHost.onSortieTab();
		// 墨俣 takes an army with a woman in it; the formation has none
		SortieHost.chooseField(main, "墨俣");
		Host.tap(main.findViewById(R.id.battle_start_btn));
		Host.play(main, 300);
		assertEquals(21, Host.dialogId(main));
		assertEquals("[出陣条件] 姫武将1名以上", Host.text(main, R.id.selected_country_bind));
	}

	@Test
	public void expiredEventFieldShowsDialog22() {
		MainActivity main = SortieHost.onSortieTab();
		SortieHost.chooseField(main, "稲葉山");
		// the event's period ends while the player has it chosen: the server answers -1
		Host.server().endEvents();
		Host.tap(main.findViewById(R.id.battle_start_btn));
		Host.play(main, 300);
		SortieHost.ok(main);
		Host.play(main, 1000);
		assertEquals(22, Host.dialogId(main));
		assertEquals("出陣", Host.text(main, R.id.battle_start_text));
	}

	@Test
	public void refusedSortieShowsDialog22AndStaysOnTheTab() throws Exception {
		MainActivity main = SortieHost.onSortieTab();
		// the same player has sortied from another device: the server refuses a second army (result 0)
		HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(Host.server().restBase() + "sortie"))
				.POST(HttpRequest.BodyPublishers.ofString("{\"uiid\":\"returning-player\",\"battlefield_id\":92,\"difficulty\":1,"
						+ "\"strategy_id\":37,\"character_1\":19107,\"character_2\":0,\"character_3\":0}")).build(),
				java.net.http.HttpResponse.BodyHandlers.discarding());
		Host.tap(main.findViewById(R.id.battle_start_btn));
		Host.play(main, 300);
		SortieHost.ok(main);
		EtcTab.answered(main);
		assertEquals(22, Host.dialogId(main));
		assertEquals(SortieTabFragment.class, main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getClass());
		assertEquals("出陣", Host.text(main, R.id.battle_start_text));
	}
}

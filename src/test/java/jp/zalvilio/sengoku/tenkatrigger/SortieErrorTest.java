package jp.zalvilio.sengoku.tenkatrigger;

import static org.junit.Assert.assertEquals;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.zalvilio.sengoku.tenkatrigger.main.SortieTabFragment;

/** J18's error paths: a sortie that the server refuses is not taken as a sortie. */
@RunWith(RobolectricTestRunner.class)
public class SortieErrorTest {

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
		Host.play(main, 1000);
		assertEquals(22, Host.dialogId(main));
		assertEquals(SortieTabFragment.class, main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getClass());
		assertEquals("出陣", SortieHost.text(main, R.id.battle_start_text));
	}
}

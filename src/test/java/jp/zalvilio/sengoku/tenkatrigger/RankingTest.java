package jp.zalvilio.sengoku.tenkatrigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.zalvilio.sengoku.tenkatrigger.etc.WebActivity;

/** A ranking row of the etc tab opens the ranking page with the player's friend code; back closes it. */
@RunWith(RobolectricTestRunner.class)
public class RankingTest {

	@Before
	public void device() {
		Host.device();
		Host.server();
		Host.returningPlayer();
	}

	@Test
	public void rankingRowsLoadTheirPageWithTheFriendCode() {
		MainActivity main = EtcTab.open().get();
		// Taken from the tab's own text so the test fixes no friend code of its own.
		String code = Host.text(main, R.id.code_text);
		WebActivity win = EtcTab.tapRow(main, R.id.win);
		assertEquals("http://game-a.example/more/ranking/?page=most_win&fc=" + code + "&type=today",
				shadowOf((WebView) win.findViewById(R.id.webview)).getLastLoadedUrl());
		// Back finishes the WebActivity itself, which isFinishing confirms.
		Host.tap(win.findViewById(R.id.back));
		assertTrue(win.isFinishing());

		// This row differs from the win row only in its page parameter.
		WebActivity composition = EtcTab.tapRow(main, R.id.composition);
		assertEquals("http://game-a.example/more/ranking/?page=succession_cnt&fc=" + code + "&type=today",
				shadowOf((WebView) composition.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}

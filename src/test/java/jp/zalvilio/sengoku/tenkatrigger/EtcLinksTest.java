/*
 * Exercises the rest of the etc tab for the returning player. Help rows start TutorialActivity
 * with a tutorialId and the fromHelpPage flag. Notice rows open a dialog holding the notice's
 * message. Each link row stops the playing BGM and starts an ACTION_VIEW intent for its own
 * address. The BGM and SE rows flip their mute state and label on each tap.
 */
package jp.zalvilio.sengoku.tenkatrigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import jp.zalvilio.sengoku.tenkatrigger.common.SoundManager;
import jp.zalvilio.sengoku.tenkatrigger.etc.HelpActivity;
import jp.zalvilio.sengoku.tenkatrigger.tutorial.TutorialActivity;

/** Help, the notices, the outside links and the BGM and SE switches of the etc tab. */
@RunWith(RobolectricTestRunner.class)
public class EtcLinksTest {

	@Before
	public void device() {
		Host.device();
		Host.server();
		Host.returningPlayer();
	}

	@Test
	public void helpOpensThePageOfTheRow() {
		MainActivity main = EtcTab.open().get();
		HelpActivity help = EtcTab.tapRow(main, R.id.help);
		ListView list = help.findViewById(R.id.list);
		// For row 0, row/9 is 0 and picks tutorial 4; for row 9, row/9 is 1 and picks tutorial 19.
		for (int row : new int[] { 0, 9 }) {
			list.performItemClick(list.getChildAt(row), row, row);
			// peek leaves the intent in place, so EtcTab.follow can still take it and build the
			// page.
			Intent next = shadowOf(help).peekNextStartedActivity();
			assertEquals(new int[] { 4, 19 }[row / 9], next.getIntExtra("tutorialId", 0));
			assertEquals(1, next.getIntExtra("fromHelpPage", 0));
			TutorialActivity page = EtcTab.follow(help);
			// The tutorial page must show at least one visible text.
			assertFalse(EtcTab.texts(page.getWindow().getDecorView()).isEmpty());
		}
	}

	@Test
	public void noticeRowsShowTheirNotice() {
		// the operator adds a notice and one that has ended
		Host.server().updateMaster("information", "[{\"item_id\": 2, \"title\": \"合戦のお知らせ\", \"message\": \"週末は合戦です。\","
				+ " \"url\": \"\", \"start_date\": \"2001-01-01 00:00:00\", \"end_date\": \"2099-12-31 23:59:59\", \"enable\": 1, \"character_id\": 0},"
				+ " {\"item_id\": 3, \"title\": \"終わったお知らせ\", \"message\": \"もう終わりました。\", \"url\": \"\","
				+ " \"start_date\": \"2001-01-01 00:00:00\", \"end_date\": \"2001-12-31 23:59:59\", \"enable\": 1, \"character_id\": 0}]");
		MainActivity main = EtcTab.open().get();
		ViewGroup notices = main.findViewById(R.id.information);
		// Only the current notice and the notice already held are listed, each as its title and
		// start time on separate lines; the ended notice is absent.
		assertEquals("合戦のお知らせ\n2001-01-01 00:00:00\nようこそ\n2000-01-01 00:00:00\n", EtcTab.texts(notices));
		for (int i = 0; i < 2; i++) {
			// Row 0 must show the new notice's message and row 1 the held notice's message.
			Host.tap(notices.getChildAt(i).findViewById(R.id.frame));
			Host.play(main, 200);
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
			String shown = EtcTab.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
			assertTrue(shown, shown.contains(new String[] { "週末は合戦です。", "天下統一を目指しましょう。" }[i]));
			ShadowDialog.getLatestDialog().dismiss();
			try {
				// The pause covers the half second that the tab takes between two taps, so the
				// next row's tap is not ignored.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				// An interrupted sleep fails the test rather than being swallowed.
				throw new AssertionError(e);
			}
		}
	}

	@Test
	public void linksStopTheBgmAndOpenTheirAddress() {
		MainActivity main = EtcTab.open().get();
		// rows and addresses pair by index, so both arrays must keep the same order and length.
		int[] rows = { R.id.news, R.id.hint, R.id.link1, R.id.kouza, R.id.support, R.id.termsofservice,
				R.id.priv_policy, R.id.capital, R.id.trade_law };
		String[] addresses = { "http://portal.example/news/", "http://app.example/more/faq/",
				"http://blog.example/archives/20120810-android-kouryaku-matome-tenkatrigger.html",
				"http://portal.example/member/gunshikun.html", "http://portal.example/help/index.html",
				"http://mobile.example/reg/rules/index2.html", "http://mobile.example/reg/game/privacy/index.html",
				"http://mobile.example/reg/shikin/", "http://mobile.example/reg/trade/index.html" };
		for (int i = 0; i < rows.length; i++) {
			// BGM is started again before every row, so each tap can be seen to stop it.
			SoundManager.getInstance().play(main, R.raw.bgm_before_sortie, true);
			assertTrue(SoundManager.getInstance().isPlaying());
			EtcTab.tap(main, rows[i]);
			assertFalse(SoundManager.getInstance().isPlaying());
			// getNextStartedActivity removes the intent it returns, so each pass reads only the
			// intent that its own tap started.
			Intent view = shadowOf(main).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(addresses[i], view.getDataString());
		}
	}

	@Test
	public void bgmAndSeRowsSwitchTheVolume() {
		MainActivity main = EtcTab.open().get();
		// Each tap flips the setting, so two taps on a row return it to ON.
		EtcTab.tap(main, R.id.bgm);
		assertEquals("BGM : OFF", Host.text(main, R.id.bgm_text));
		assertTrue(SoundManager.getInstance().isMuteBgm(main));
		EtcTab.tap(main, R.id.bgm);
		assertEquals("BGM : ON", Host.text(main, R.id.bgm_text));
		assertFalse(SoundManager.getInstance().isMuteBgm(main));
		EtcTab.tap(main, R.id.se);
		assertEquals("SE : OFF", Host.text(main, R.id.se_text));
		assertTrue(SoundManager.getInstance().isMuteSe(main));
		EtcTab.tap(main, R.id.se);
		assertEquals("SE : ON", Host.text(main, R.id.se_text));
	}
}

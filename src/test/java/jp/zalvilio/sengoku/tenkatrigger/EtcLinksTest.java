package jp.zalvilio.sengoku.tenkatrigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import jp.zalvilio.sengoku.tenkatrigger.common.SoundManager;
import jp.zalvilio.sengoku.tenkatrigger.etc.HelpActivity;
import jp.zalvilio.sengoku.tenkatrigger.tutorial.TutorialActivity;

/** J55 to J58: help, the notices, the outside links and the BGM and SE switches of the etc tab. */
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
		for (int row : new int[] { 0, 9 }) {
			list.performItemClick(list.getChildAt(row), row, row);
			Intent next = shadowOf(help).peekNextStartedActivity();
			assertEquals(new int[] { 4, 19 }[row / 9], next.getIntExtra("tutorialId", 0));
			assertEquals(1, next.getIntExtra("fromHelpPage", 0));
			TutorialActivity page = EtcTab.follow(help);
			assertFalse(EtcTab.texts(page.getWindow().getDecorView()).isEmpty());
		}
	}

	@Test
	public void noticeRowShowsItsNotice() {
		MainActivity main = EtcTab.open().get();
		EtcTab.tap(main, R.id.frame);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		String shown = EtcTab.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertTrue(shown, shown.contains("ようこそ\n") && shown.contains("天下統一を目指しましょう。"));
	}

	@Test
	public void linksStopTheBgmAndOpenTheirAddress() {
		MainActivity main = EtcTab.open().get();
		int[] rows = { R.id.news, R.id.hint, R.id.link1, R.id.kouza, R.id.support, R.id.termsofservice,
				R.id.priv_policy, R.id.capital, R.id.trade_law };
		String[] addresses = { "http://portal.example/news/", "http://app.example/more/faq/",
				"http://blog.example/archives/20120810-android-kouryaku-matome-tenkatrigger.html",
				"http://portal.example/member/gunshikun.html", "http://portal.example/help/index.html",
				"http://mobile.example/reg/rules/index2.html", "http://mobile.example/reg/game/privacy/index.html",
				"http://mobile.example/reg/shikin/", "http://mobile.example/reg/trade/index.html" };
		for (int i = 0; i < rows.length; i++) {
			SoundManager.getInstance().play(main, R.raw.bgm_before_sortie, true);
			assertTrue(SoundManager.getInstance().isPlaying());
			EtcTab.tap(main, rows[i]);
			assertFalse(SoundManager.getInstance().isPlaying());
			Intent view = shadowOf(main).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(addresses[i], view.getDataString());
		}
	}

	@Test
	public void bgmAndSeRowsSwitchTheVolume() {
		MainActivity main = EtcTab.open().get();
		EtcTab.tap(main, R.id.bgm);
		assertEquals("BGM : OFF", EtcTab.text(main, R.id.bgm_text));
		assertTrue(SoundManager.getInstance().isMuteBgm(main));
		EtcTab.tap(main, R.id.bgm);
		assertEquals("BGM : ON", EtcTab.text(main, R.id.bgm_text));
		assertFalse(SoundManager.getInstance().isMuteBgm(main));
		EtcTab.tap(main, R.id.se);
		assertEquals("SE : OFF", EtcTab.text(main, R.id.se_text));
		assertTrue(SoundManager.getInstance().isMuteSe(main));
		EtcTab.tap(main, R.id.se);
		assertEquals("SE : ON", EtcTab.text(main, R.id.se_text));
	}
}

/*
 * Logs a returning player in through Host and checks the main screen. No other screen is started,
 * and the tab bar holds five tabs titled from FragmentConsts.TAB_TITLE_STR. The sortie fragment
 * fills the content area, and tapping each tab swaps in its own fragment, with tab id mapping to
 * tab-bar child id - 1.
 */
package jp.zalvilio.sengoku.tenkatrigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.zalvilio.sengoku.tenkatrigger.main.BattleTabFragment;
import jp.zalvilio.sengoku.tenkatrigger.main.EtcTabFragment;
import jp.zalvilio.sengoku.tenkatrigger.main.FragmentConsts;
import jp.zalvilio.sengoku.tenkatrigger.main.LotTabFragment;
import jp.zalvilio.sengoku.tenkatrigger.main.ReportTabFragment;
import jp.zalvilio.sengoku.tenkatrigger.main.SortieTabFragment;

/** A returning player logs in from the start and gets the five tabs, on the sortie tab; each tab opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class ReturningPlayerLoginTest {

	@Before
	public void device() {
		Host.device();
		Host.server();
		Host.returningPlayer();
	}

	@Test
	public void returningPlayerGetsTheFiveTabs() {
		MainActivity main = Host.launch();
		Host.login(main);
		// A null here means login left the player on the main screen rather than starting another
		// one.
		assertNull(shadowOf(main).getNextStartedActivity());
		ViewGroup tabs = main.findViewById(android.R.id.tabs);
		assertEquals(5, tabs.getChildCount());
		for (int id = FragmentConsts.TAB_SORIE_ID; id <= FragmentConsts.TAB_ETC_ID; id++) {
			assertEquals(FragmentConsts.TAB_TITLE_STR[id],
					((TextView) tabs.getChildAt(id - 1).findViewById(R.id.tab_item_text)).getText().toString());
		}
		assertEquals(SortieTabFragment.class, main.getSupportFragmentManager()
				.findFragmentById(R.id.realtabcontent).getClass());
		// each tab opens its own screen
		Class<?>[] screens = { null, SortieTabFragment.class, ReportTabFragment.class, BattleTabFragment.class,
				LotTabFragment.class, EtcTabFragment.class };
		// Walking from the last tab down makes every tap move away from the tab already shown,
		// ending on sortie after leaving report; walking up from sortie would first tap the tab
		// that is already selected.
		for (int id = FragmentConsts.TAB_ETC_ID; id >= FragmentConsts.TAB_SORIE_ID; id--) {
			Host.tap(tabs.getChildAt(id - 1));
			// The 1000 given to Host.play lets the tab change settle before the content area is
			// read.
			Host.play(main, 1000);
			assertEquals(screens[id], main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getClass());
		}
	}
}

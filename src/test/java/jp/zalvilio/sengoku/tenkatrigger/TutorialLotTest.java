package jp.zalvilio.sengoku.tenkatrigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import jp.zalvilio.sengoku.tenkatrigger.lot.LotAnimationActivity;
import jp.zalvilio.sengoku.tenkatrigger.lot.ResultTutorialLotActivity;
import jp.zalvilio.sengoku.tenkatrigger.main.ReportTabFragment;
import jp.zalvilio.sengoku.tenkatrigger.tutorial.TutorialActivity;

/**
 * After the game-start tutorial a new player draws the three tutorial lots on the lot tab,
 * with the tabs locked on the lot tab, each followed by its tutorial page; then the tabs lead on
 * to the sortie tab.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialLotTest {

	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void device() {
		Host.device();
		Host.server();
		controller = Host.launchController();
		main = controller.get();
		Host.login(main);
	}

	/** The tutorial that the tab started: its pages to the end, then back on the tab. */
	private void tutorial(int id) {
		controller.pause().stop();
		Activity tutorial = Lots.next(main, 500);
		assertEquals(TutorialActivity.class, tutorial.getClass());
		assertEquals(id, tutorial.getIntent().getIntExtra("tutorialId", -1));
		for (int i = 0; i < 60 && !tutorial.isFinishing(); i++) {
			View next = tutorial.findViewById(R.id.next);
			if (next != null && next.isShown()) {
				Host.tap(next);
			}
			Host.play(tutorial, 200);
		}
		Lots.closed(main, TutorialActivity.class, tutorial);
		controller.restart().resume();
		Host.play(main, 2000);
	}

	/** Which tabs can be tapped, as 1 and 0 from the sortie tab to the etc tab. */
	private String tabs() {
		ViewGroup tabs = main.findViewById(android.R.id.tabs);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < tabs.getChildCount(); i++) {
			s.append(tabs.getChildAt(i).isEnabled() ? '1' : '0');
		}
		return s.toString();
	}

	@Test
	public void threeTutorialLotsThenTheSortieTab() {
		tutorial(0);
		List<String> drawn = new ArrayList<>();
		for (int lot = 1; lot <= 3; lot++) {
			assertEquals("lot " + lot, "00010", tabs());
			// the collection row waits until the tutorial lots are drawn
			ListView list = main.findViewById(R.id.banner_list);
			assertFalse(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.banner_image).isEnabled());
			Lots.tapOpenBanner(main);
			controller.pause().stop();
			Activity animation = Lots.next(main, 20000);
			assertEquals(LotAnimationActivity.class, animation.getClass());
			assertEquals(4004, animation.getIntent().getIntExtra("fromActivity", 0));
			Host.tap(animation.findViewById(R.id.parent));
			Activity result = Lots.next(animation, 1000);
			assertEquals(ResultTutorialLotActivity.class, result.getClass());
			drawn.add(((TextView) result.findViewById(R.id.name_center)).getText().toString());
			Lots.closed(main, LotAnimationActivity.class);
			Host.tap(result.findViewById(R.id.back));
			controller.restart().resume();
			Host.play(main, 2000);
			tutorial(lot);
		}
		assertEquals(3, drawn.stream().filter(name -> !name.isEmpty()).distinct().count());
		assertEquals("10000", tabs());
		assertTrue(main.findViewById(R.id.buy).isEnabled());
		// the collection row counts the three drawn characters
		ListView list = main.findViewById(R.id.banner_list);
		View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		assertTrue(row.findViewById(R.id.banner_image).isEnabled());
		assertTrue(((TextView) row.findViewById(R.id.text)).getText().toString().startsWith("武将これくしょん3/"));

		// the sortie tab's first sortie is the tutorial's, and the report tab shows it
		Host.tap(((ViewGroup) main.findViewById(android.R.id.tabs)).getChildAt(0));
		Host.play(main, 1000);
		for (int i = 0; i < 5 && shadowOf(main).peekNextStartedActivity() != null; i++) {
			tutorial(shadowOf(main).peekNextStartedActivity().getIntExtra("tutorialId", -1));
		}
		Host.tap(main.findViewById(R.id.battle_start_btn));
		Host.play(main, 300);
		assertEquals(35, Host.dialogId(main));
		SortieHost.ok(main);
		Host.play(main, 4000);
		assertEquals(ReportTabFragment.class, main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getClass());
	}
}

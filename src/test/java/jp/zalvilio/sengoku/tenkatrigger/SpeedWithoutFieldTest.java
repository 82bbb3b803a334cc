package jp.zalvilio.sengoku.tenkatrigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import jp.zalvilio.sengoku.tenkatrigger.lot.LotAnimationActivity;
import jp.zalvilio.sengoku.tenkatrigger.main.FragmentConsts;
import jp.zalvilio.sengoku.tenkatrigger.tutorial.TutorialActivity;

/**
 * The speed without a field: the speed asks for a field first (dialog 17). Its own class, as the
 * program's managers keep a chosen field, and the tutorial's state, from one test to the next.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedWithoutFieldTest {

	/** The tutorial that the tab started (tutorialId id): its pages to the end, then back on the tab. */
	private static void tutorial(ActivityController<MainActivity> controller, int id) {
		controller.pause().stop();
		Activity tutorial = Lots.next(controller.get(), 500);
		assertEquals(id, tutorial.getIntent().getIntExtra("tutorialId", -1));
		for (int i = 0; i < 60 && !tutorial.isFinishing(); i++) {
			Host.tap(tutorial.findViewById(R.id.next));
			Host.play(tutorial, 200);
		}
		Lots.closed(controller.get(), TutorialActivity.class, tutorial);
		controller.restart().resume();
		Host.play(controller.get(), 2000);
	}

	/**
	 * A saved player with two fields cleared comes to a new device, which keeps none of its
	 * tutorial: after the tutorial's lots no field is chosen for it, and once it has read the
	 * sortie tab's tutorial for two fields (34) the speed asks for a field first (dialog 17); the
	 * field screen then shows its fields behind its tutorial page.
	 */
	@Test
	public void aFieldIsAskedForBeforeTheSpeed() throws InterruptedException {
		Host.device();
		// on its old device the player (one field cleared) wins a second field (3 units long)
		assertTrue(Host.request("stocked-player", "sortie", "\"battlefield_id\":91,\"difficulty\":1,\"strategy_id\":0,"
				+ "\"character_1\":19107,\"character_2\":19108,\"character_3\":19109").contains("\"value\":1"));
		Thread.sleep(3500);
		Host.savedPlayer("stocked-player");
		ActivityController<MainActivity> controller = Host.launchController();
		MainActivity main = controller.get();
		Host.login(main);
		// the game-start tutorial and the three tutorial lots, with the lot tab's one open banner
		tutorial(controller, 0);
		for (int lot = 1; lot <= 3; lot++) {
			Lots.tapOpenBanner(main);
			controller.pause().stop();
			Activity animation = Lots.next(main, 8000);
			Host.tap(animation.findViewById(R.id.parent));
			Activity result = Lots.next(animation, 1000);
			Lots.closed(main, LotAnimationActivity.class);
			Host.tap(result.findViewById(R.id.back));
			controller.restart().resume();
			Host.play(main, 2000);
			tutorial(controller, lot);
		}
		// the sortie tab: its tutorial for two fields cleared, then its notices
		SortieHost.tab(main, FragmentConsts.TAB_SORIE_ID);
		tutorial(controller, 34);
		SortieHost.closeNotices(main);
		SortieHost.press(main, main.findViewById(R.id.select_speed));
		assertEquals(17, Host.dialogId(main));
		AlertDialog d = (AlertDialog) ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
		assertEquals("出陣先の戦地を選択してください。", shadowOf(d).getMessage().toString());
		// the field screen opens with its tutorial for one country cleared (15), and its
		// fields stand behind the tutorial's page
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		SortieHost.press(main, main.findViewById(R.id.select_country));
		Activity select = SortieHost.start(shadowOf(main).getNextStartedActivity()).get();
		assertEquals(15, shadowOf(select).getNextStartedActivity().getIntExtra("tutorialId", -1));
		assertFalse(SortieHost.all(select, R.id.field).isEmpty());
	}
}

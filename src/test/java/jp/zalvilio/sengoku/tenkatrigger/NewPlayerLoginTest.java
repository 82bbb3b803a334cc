/*
 * Drives a new player from launch through login under Robolectric and checks that the main screen
 * starts the tutorial with id 0 while the lot tab is shown. Back then raises the leave-the-game
 * dialog, which is declined. The tutorial is built from the intent the main screen started and
 * stepped through its four pages. The test waits until the tutorial finishes and then checks the
 * player's default name on the UserInformationManager singleton.
 */
package jp.zalvilio.sengoku.tenkatrigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.zalvilio.sengoku.tenkatrigger.main.FragmentConsts;
import jp.zalvilio.sengoku.tenkatrigger.tutorial.TutorialActivity;
import jp.zalvilio.sengoku.tenkatrigger.user.UserInformationManager;

/** A new player logs in from the start and goes through the game-start tutorial. */
@RunWith(RobolectricTestRunner.class)
public class NewPlayerLoginTest {

	@Before
	public void device() {
		Host.device();
		Host.server();
	}

	@Test
	public void newPlayerGoesIntoTheGameStartTutorial() {
		MainActivity main = Host.launch();
		Host.login(main);
		// Robolectric removes this intent from the queue when it is read, so it is kept here and
		// reused below to build the tutorial.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(TutorialActivity.class.getName(), next.getComponent().getClassName());
		// The default of -1 tells a missing extra apart from tutorial id 0.
		assertEquals(0, next.getIntExtra("tutorialId", -1));
		assertEquals(FragmentConsts.TAG_TAB_LOT, main.getSupportFragmentManager()
				.findFragmentById(R.id.realtabcontent).getTag());

		// back during the tutorial asks whether to leave the game for now
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Host.play(main, 200);
		AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.finish_game_in_tutorial_message), shadowOf(asked).getMessage().toString());
		asked.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		// four pages, then the game starts: the player is named and the tutorial closes
		TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, next).setup().get();
		for (int page = 0; page < 4; page++) {
			Host.tap(tutorial.findViewById(R.id.next));
			Host.play(tutorial, 200);
		}
		// This waits at most 50 rounds and stops early once the tutorial is finishing; if it never
		// finishes, the assert below fails.
		for (int i = 0; i < 50 && !tutorial.isFinishing(); i++) {
			Host.play(tutorial, 200);
		}
		assertTrue(tutorial.isFinishing());
		assertEquals(TutorialActivity.DEFAULT_NAME, UserInformationManager.getInstance().getName());
	}
}

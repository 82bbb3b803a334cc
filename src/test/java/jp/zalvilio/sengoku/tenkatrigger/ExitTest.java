/*
 * Logs the returning player in and presses back at the tab root. This must raise the dialog
 * carrying finish_game_message, and its positive button must finish MainActivity.
 */
package jp.zalvilio.sengoku.tenkatrigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The back key at a tab's root asks whether to end the game, and OK ends it. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {

	@Before
	public void device() {
		Host.device();
		Host.server();
		Host.returningPlayer();
	}

	@Test
	public void backAtTabRootAsksAndEndsTheGame() {
		MainActivity main = Host.launch();
		Host.login(main);
		// Only a key-down event is dispatched, and that alone raises the dialog.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Host.play(main, 200);
		AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.finish_game_message), shadowOf(asked).getMessage().toString());
		// Pressing OK must end the game, so the activity is finishing afterwards.
		asked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.play(main, 200);
		assertTrue(main.isFinishing());
	}
}

/*
 * Logs in as the saved player and renames through the name row's dialog four times, reading the
 * shown name after each answer. Each step depends on the one before: the refused empty name leaves
 * the previous name on screen.
 */
package jp.zalvilio.sengoku.tenkatrigger;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The name row renames the player; words of NGWord.txt and NGName.txt are masked, an empty name is refused. */
@RunWith(RobolectricTestRunner.class)
public class RenameTest {

	@Before
	public void device() {
		Host.device();
		Host.server();
		Host.returningPlayer();
	}

	/**
	 * Opens the row's dialog, takes it as the latest alert dialog, types the name, presses OK and
	 * waits for the server's answer.
	 */
	private static void rename(MainActivity main, String name) {
		EtcTab.tap(main, R.id.name);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.dialog_edittext)).setText(name);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		EtcTab.answered(main);
	}

	@Test
	public void renameShowsTheNameTheServerKept() {
		MainActivity main = EtcTab.open().get();
		rename(main, "信長");
		assertEquals("信長", Host.text(main, R.id.name_text));
		// Refused, so the name kept from the step before stays.
		rename(main, "");
		assertEquals("信長", Host.text(main, R.id.name_text));
		// Only the matched word is replaced by ** and the rest of the name is kept.
		rename(main, "バカ殿");
		assertEquals("**殿", Host.text(main, R.id.name_text));
		rename(main, "運営の殿");
		assertEquals("**の殿", Host.text(main, R.id.name_text));
	}
}

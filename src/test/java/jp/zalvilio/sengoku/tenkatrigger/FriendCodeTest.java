/*
 * Tests the friend code rows of the etc tab for the returning player. The code row copies the
 * shown code to the clipboard and raises dialog 28. enter opens UserDataActivity, submits a code
 * through its edit-text dialog and waits for the server's answers. An unknown code and the
 * player's own code are both refused. The code of the player on friend-phone is accepted, the page
 * closes, and the tab disables its entry row.
 */
package jp.zalvilio.sengoku.tenkatrigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.zalvilio.sengoku.tenkatrigger.etc.UserDataActivity;

/** The player's own friend code is copied; a friend's code gives the reward once; wrong codes are refused. */
@RunWith(RobolectricTestRunner.class)
public class FriendCodeTest {

	@Before
	public void device() {
		Host.device();
		Host.server();
		Host.returningPlayer();
	}

	@Test
	public void ownCodeIsCopied() {
		MainActivity main = EtcTab.open().get();
		EtcTab.tap(main, R.id.code);
		assertEquals(Host.text(main, R.id.code_text),
				((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		assertEquals(28, Host.dialogId(main));
	}

	/** Opens the friend code page and enters a code; returns the page. */
	private static UserDataActivity enter(MainActivity main, String code) {
		// tapRow builds a new UserDataActivity on every call, so each code goes through a fresh
		// page.
		UserDataActivity page = EtcTab.tapRow(main, R.id.get);
		Host.tap(page.findViewById(R.id.submit));
		Host.play(page, 200);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.dialog_edittext)).setText(code);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// EtcTab.answered waits at most 30 seconds for the requests to finish.
		EtcTab.answered(page);
		return page;
	}

	@Test
	public void friendsCodeRewardsOnce() {
		ActivityController<MainActivity> controller = EtcTab.open();
		MainActivity main = controller.get();
		String own = Host.text(main, R.id.code_text);
		enter(main, "99999999");
		assertEquals(main.getString(R.string.code_not_found_message), EtcTab.alert());
		enter(main, own);
		// The player's own code is refused with the same message as an unknown code.
		assertEquals(main.getString(R.string.code_not_found_message), EtcTab.alert());

		UserDataActivity page = enter(main, EtcTab.friendCodeOf("friend-phone"));
		assertEquals(main.getString(R.string.friend_code_input_message), EtcTab.alert());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.play(page, 200);
		assertTrue(page.isFinishing());
		// Pausing and resuming brings the tab back to the front, as when the page closes, before
		// its row is read.
		controller.pause().resume();
		Host.play(main, 200);
		assertFalse(main.findViewById(R.id.get).isEnabled());
		assertEquals("フレンドコード入力済み", Host.text(main, R.id.get_text));
	}
}

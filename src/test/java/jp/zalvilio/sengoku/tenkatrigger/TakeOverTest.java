/*
 * Exercises account take-over through the etc tab's data page. The first device sets a password,
 * after a value with a non-alphanumeric character is refused. The stored uiid is then swapped and
 * the cached Uiid cleared, so a fresh MainActivity acts as another device with a player of its
 * own. A wrong password gets the not-found message, and the right one brings over the name, code
 * and field count. Stopping the server makes a later password change show the server error.
 */
package jp.zalvilio.sengoku.tenkatrigger;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import jp.zalvilio.sengoku.tenkatrigger.database.DatabaseManager;
import jp.zalvilio.sengoku.tenkatrigger.etc.UserDataActivity;
import jp.zalvilio.sengoku.tenkatrigger.user.Uiid;

/** A password set on one device lets another device take the account over; a wrong one is refused. */
@RunWith(RobolectricTestRunner.class)
public class TakeOverTest {

	@Before
	public void device() {
		Host.device();
		Host.server();
		Host.returningPlayer();
	}

	/**
	 * Presses the positive button of the latest alert, then hands the page to EtcTab.answered;
	 * each submit in this test is followed by this step before the next one.
	 */
	private static void ok(UserDataActivity page) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		EtcTab.answered(page);
	}

	/**
	 * Opens the data page afresh and switches to the other-data form, then enters the friend code
	 * and password and submits; the alert that follows is confirmed before the page is returned.
	 */
	private static UserDataActivity takeOver(MainActivity main, String code, String password) {
		UserDataActivity page = EtcTab.tapRow(main, R.id.data);
		Host.tap(page.findViewById(R.id.other_data));
		((EditText) page.findViewById(R.id.other_friendcode_input)).setText(code);
		((EditText) page.findViewById(R.id.other_passcode_input)).setText(password);
		Host.tap(page.findViewById(R.id.other_data_submit));
		Host.play(page, 200);
		ok(page);
		return page;
	}

	@Test
	public void passwordTakesTheAccountToAnotherDevice() {
		MainActivity main = EtcTab.open().get();
		// Kept so the second device can be checked against the same friend code.
		String code = Host.text(main, R.id.code_text);
		UserDataActivity page = EtcTab.tapRow(main, R.id.data);
		Host.tap(page.findViewById(R.id.set_password));
		((EditText) page.findViewById(R.id.set_password_input)).setText("tenka-123");
		Host.tap(page.findViewById(R.id.set_password_submit));
		Host.play(page, 200);
		assertEquals("パスワードは半角英数字10文字以内で入力してください。", EtcTab.alert());
		ok(page);
		((EditText) page.findViewById(R.id.set_password_input)).setText("tenka123");
		Host.tap(page.findViewById(R.id.set_password_submit));
		Host.play(page, 200);
		ok(page);
		assertEquals("tenka123", Host.text(page, R.id.pass_code));
		assertEquals(code, Host.text(page, R.id.friend_code));

		// another device, with a player of its own
		RuntimeEnvironment.getApplication().getSharedPreferences("ttgp", Context.MODE_PRIVATE).edit()
				.putString("uiid", "new-phone").commit();
		// Uiid holds a static instance, which is cleared so that the changed uiid preference takes
		// effect.
		ReflectionHelpers.setStaticField(Uiid.class, "instance", null);
		ActivityController<MainActivity> other = EtcTab.reopen();
		main = other.get();
		assertEquals("名無しの殿", Host.text(main, R.id.name_text));
		takeOver(main, code, "tenka124");
		assertEquals(main.getString(R.string.data_notfound_message), EtcTab.alert());

		page = takeOver(main, code, "tenka123");
		Host.tap(page.findViewById(R.id.other_data_finish));
		// The pause and resume let the main screen pick up the taken-over account before its texts
		// are read.
		other.pause().resume();
		Host.play(main, 200);
		assertEquals("天下の殿", Host.text(main, R.id.name_text));
		assertEquals(code, Host.text(main, R.id.code_text));
		assertEquals("4 / 26", Host.text(main, R.id.field_num));
		// the characters the account holds are stored as seen, not new
		assertEquals(Integer.valueOf(1), DatabaseManager.getInstance().getCharacterHistory(main).get(19107));

		// with the server gone, the password is not saved and the error shows
		page = EtcTab.tapRow(main, R.id.data);
		Host.tap(page.findViewById(R.id.set_password));
		((EditText) page.findViewById(R.id.set_password_input)).setText("tenka125");
		// Stopped after the input is typed but before submitting, so only the submit request finds
		// no server.
		Host.server().stop();
		Host.tap(page.findViewById(R.id.set_password_submit));
		Host.play(page, 200);
		ok(page);
		assertEquals(page.getString(R.string.server_something_message), EtcTab.alert());
	}
}

/*
 * Enters serial codes on the etc tab's code page. A silver-coin code and a character code each
 * show their reward. The coin code entered a second time gets the already-used message, and an
 * unknown code gets the not-found message.
 */
package jp.zalvilio.sengoku.tenkatrigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.zalvilio.sengoku.tenkatrigger.etc.UserDataActivity;

/** A serial code gives its item or character once; an unknown or used code gets its message. */
@RunWith(RobolectricTestRunner.class)
public class SecretCodeTest {

	@Before
	public void device() {
		Host.device();
		Host.server();
		Host.returningPlayer();
	}

	/**
	 * Each call opens a fresh code page from the etc tab row, types the code, submits it, and
	 * waits for the server's answer before returning the page.
	 */
	private static UserDataActivity enter(MainActivity main, String code) {
		UserDataActivity page = EtcTab.tapRow(main, R.id.secretcode);
		((EditText) page.findViewById(R.id.editText)).setText(code);
		Host.tap(page.findViewById(R.id.submit));
		EtcTab.answered(page);
		return page;
	}

	@Test
	public void codesGiveTheirRewardOnce() {
		MainActivity main = EtcTab.open().get();
		UserDataActivity page = enter(main, "TENKA100");
		assertEquals("銀貨×100", Host.text(page, R.id.item_name));
		page = enter(main, "BUSHO14101");
		assertTrue(Host.text(page, R.id.item_name).endsWith(" 岡部元信"));
		enter(main, "TENKA100");
		assertEquals(main.getString(R.string.code_already_use_message), EtcTab.alert());
		enter(main, "NOSUCHCODE");
		assertEquals(main.getString(R.string.code_not_found_message), EtcTab.alert());
	}
}

package jp.zalvilio.sengoku.tenkatrigger;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.main.FragmentConsts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The etc tab's push row turns the army's return notice off and on, on the server and on the device. */
@RunWith(RobolectricTestRunner.class)
public class PushSwitchTest {

	@Before
	public void device() {
		Host.device();
		Host.server();
		Host.returningPlayer();
	}

	@Test
	public void etcTabTurnsPushOffAndOn() throws InterruptedException {
		MainActivity main = Host.launch();
		Host.login(main);
		CollaboCodeTest.await(main);
		// the device's GCM service answers the login's request for a registration
		PushTest.gcm(new Intent(PushTest.REGISTRATION).putExtra("registration_id", "device-3"));
		ViewGroup tabs = main.findViewById(android.R.id.tabs);
		Host.tap(tabs.getChildAt(FragmentConsts.TAB_ETC_ID - 1));
		Host.play(main, 1000);
		TextView label = main.findViewById(R.id.c2dm_text);
		assertEquals("軍団の帰還通知 : 通知する", label.getText().toString());

		Host.tap(main.findViewById(R.id.c2dm));
		CollaboCodeTest.await(main);
		assertEquals("軍団の帰還通知 : 通知しない", label.getText().toString());
		assertEquals(false, TTGPUtility.getPreferences(main, "pref_push_notification", true));
		assertEquals(-1, PushTest.serverC2dm());

		// taps less than 450 ms apart (real time) count as one
		Thread.sleep(500);
		Host.tap(main.findViewById(R.id.c2dm));
		CollaboCodeTest.await(main);
		assertEquals("軍団の帰還通知 : 通知する", label.getText().toString());
		assertEquals(true, TTGPUtility.getPreferences(main, "pref_push_notification", false));
		assertEquals(1, PushTest.serverC2dm());
	}
}

package jp.zalvilio.sengoku.tenkatrigger;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The login's error paths: the server's answer ends the login in the dialog the code has for it. */
@RunWith(RobolectricTestRunner.class)
public class LoginErrorTest {

	@Before
	public void device() {
		Host.device();
		Host.server();
	}

	@After
	public void serverBackToNormal() {
		Host.server().setMaintenance(false);
		Host.server().setClientVersionMin("1.0.0");
	}

	@Test
	public void maintenanceShowsTheMaintenanceDialog() {
		Host.server().setMaintenance(true);
		MainActivity main = Host.launch();
		Host.login(main);
		assertEquals(2, Host.dialogId(main));
		// the title screen stays, with its buttons on again
		assertEquals(View.GONE, main.findViewById(android.R.id.tabs).getVisibility());
		assertEquals(true, main.findViewById(R.id.tap_to_start).isEnabled());
	}

	@Test
	public void oldClientShowsTheVersionUpDialog() {
		Host.server().setClientVersionMin("1.0.6");
		MainActivity main = Host.launch();
		Host.login(main);
		assertEquals(3, Host.dialogId(main));
	}
}

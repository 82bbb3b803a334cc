/*
 * Checks the launch path: BootActivity asks for MainActivity once its window gains focus, and the
 * intent it started is then used to build MainActivity, whose login fragment must hold the
 * tap-to-start view; Host.device() runs before each test.
 */
package jp.zalvilio.sengoku.tenkatrigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.zalvilio.sengoku.tenkatrigger.main.LoginFragment;

/** The launcher starts BootActivity, which hands on to MainActivity and its title screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void device() {
		Host.device();
	}

	@Test
	public void bootActivityOpensMainActivityWithLoginScreen() {
		BootActivity boot = Robolectric.buildActivity(BootActivity.class).setup().get();
		boot.onWindowFocusChanged(true);
		Intent next = shadowOf(boot).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// focus lost while finishing starts no second main screen
		boot.onWindowFocusChanged(false);
		// Null here means the focus loss started nothing, because getNextStartedActivity already
		// took the earlier intent off Robolectric's queue.
		assertNull(shadowOf(boot).getNextStartedActivity());

		// Built from the captured intent, so MainActivity gets whatever BootActivity put into it.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		LoginFragment login = (LoginFragment) main.getSupportFragmentManager().findFragmentByTag("login");
		assertNotNull(login);
		View tap = login.getView().findViewById(R.id.tap_to_start);
		assertNotNull(tap);
	}
}

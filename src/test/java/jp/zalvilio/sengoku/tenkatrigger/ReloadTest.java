package jp.zalvilio.sengoku.tenkatrigger;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import jp.zalvilio.sengoku.tenkatrigger.player.PlayerManager;

/** Back on a tab whose manager has lost its data, the tab reloads it silently. */
@RunWith(RobolectricTestRunner.class)
public class ReloadTest {

	@Before
	public void device() {
		Host.device();
		Host.server();
		Host.returningPlayer();
	}

	@Test
	public void tabReloadsLostPlayerData() {
		ActivityController<MainActivity> controller = Host.launchController();
		MainActivity main = controller.get();
		Host.login(main);
		controller.pause();
		// the system dropped the player data while the game was away
		ReflectionHelpers.setField(PlayerManager.getInstance(), "playerValue", null);
		assertFalse(PlayerManager.getInstance().isDataEnabled());
		controller.resume();
		Host.play(main, 3000);
		assertTrue(PlayerManager.getInstance().isDataEnabled());
	}
}

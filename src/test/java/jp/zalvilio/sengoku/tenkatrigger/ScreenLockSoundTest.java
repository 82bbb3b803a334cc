package jp.zalvilio.sengoku.tenkatrigger;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;

import jp.zalvilio.sengoku.tenkatrigger.common.SoundManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** With the game on the screen, turning the screen off stops the music, and unlocking plays it again. */
@RunWith(RobolectricTestRunner.class)
public class ScreenLockSoundTest {

	@Before
	public void device() {
		Host.device();
		Host.server();
		Host.returningPlayer();
	}

	@Test
	public void screenOffStopsTheMusicAndUnlockingPlaysIt() {
		ActivityController<MainActivity> controller = Host.launchController();
		MainActivity main = controller.get();
		Host.login(main);
		CollaboCodeTest.await(main);
		assertTrue(SoundManager.getInstance().isPlaying());

		KeyguardManager keyguard = (KeyguardManager) main.getSystemService(Context.KEYGUARD_SERVICE);
		// two locks in a row
		for (int i = 0; i < 2; i++) {
			// the screen goes off: the screen pauses, then the system says so
			controller.pause();
			main.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
			Host.play(main, 200);
			assertFalse(SoundManager.getInstance().isPlaying());

			// the screen comes on behind the lock: still quiet until the player unlocks
			shadowOf(keyguard).setinRestrictedInputMode(true);
			controller.resume();
			Host.play(main, 200);
			assertFalse(SoundManager.getInstance().isPlaying());
			shadowOf(keyguard).setinRestrictedInputMode(false);
			main.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
			Host.play(main, 200);
			assertTrue(SoundManager.getInstance().isPlaying());
		}
	}
}

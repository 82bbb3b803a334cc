package jp.zalvilio.sengoku.tenkatrigger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.zalvilio.sengoku.tenkatrigger.ending.EndingAnimationActivity;
import jp.zalvilio.sengoku.tenkatrigger.tutorial.TutorialActivity;

/** A player with more than 17 countries cleared gets the ending (mode 1) after the login, once on a device. */
@RunWith(RobolectricTestRunner.class)
public class UnificationEndingTest {

	/** A player of the stand-in who has cleared the castles of 18 countries logs in on this device. */
	private static MainActivity unifierLogsIn() {
		Host.device();
		Host.server();
		RuntimeEnvironment.getApplication().getSharedPreferences("ttgp", Context.MODE_PRIVATE).edit()
				.putString("uiid", "unifier").commit();
		MainActivity main = Host.launch();
		Host.login(main);
		return main;
	}

	@Test
	public void unificationStartsTheEndingOnce() {
		MainActivity main = unifierLogsIn();
		Intent ending = shadowOf(main).getNextStartedActivity();
		assertEquals(EndingAnimationActivity.class.getName(), ending.getComponent().getClassName());
		assertEquals(1, ending.getIntExtra("mode", 0));
		assertEquals(1, main.getSharedPreferences("ttgp", Context.MODE_PRIVATE).getInt("ending_over", 0));
		// the next start on this device does not play it again (the tab goes on with its tutorial page)
		main = Host.launch();
		Host.login(main);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(TutorialActivity.class.getName(), next.getComponent().getClassName());
	}
}

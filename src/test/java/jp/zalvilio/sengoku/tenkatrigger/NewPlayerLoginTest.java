package jp.zalvilio.sengoku.tenkatrigger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.zalvilio.sengoku.tenkatrigger.main.FragmentConsts;
import jp.zalvilio.sengoku.tenkatrigger.tutorial.TutorialActivity;

/** J2: a new player logs in from the start and goes into the game-start tutorial. */
@RunWith(RobolectricTestRunner.class)
public class NewPlayerLoginTest {

	@Before
	public void device() {
		Host.device();
		Host.server();
	}

	@Test
	public void newPlayerGoesIntoTheGameStartTutorial() {
		MainActivity main = Host.launch();
		Host.login(main);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(TutorialActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(0, next.getIntExtra("tutorialId", -1));
		assertEquals(FragmentConsts.TAG_TAB_LOT, main.getSupportFragmentManager()
				.findFragmentById(R.id.realtabcontent).getTag());
	}
}

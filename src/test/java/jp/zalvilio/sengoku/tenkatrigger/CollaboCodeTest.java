package jp.zalvilio.sengoku.tenkatrigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A collaboration code opened by its URL. Before the login the sortie tab redeems it after the
 * login; once logged in it is redeemed at once, and OK goes back to the game.
 */
@RunWith(RobolectricTestRunner.class)
public class CollaboCodeTest {

	@Before
	public void device() {
		Host.device();
		Host.server();
		Host.returningPlayer();
	}

	/** The VIEW intent a browser sends for the code's URL, to the screen the manifest names for it. */
	static IntentReceiveActivity open(String code) {
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("jp.zalvilio.and-tenkatrigger://" + code))
				.addCategory(Intent.CATEGORY_BROWSABLE);
		assertEquals(IntentReceiveActivity.class.getName(),
				RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name);
		return Robolectric.buildActivity(IntentReceiveActivity.class, view).setup().get();
	}

	/** Lets time pass until the program's requests to the server are answered. */
	static void await(Activity a) {
		for (int i = 0; i < 150 && RestManager.getInstance().isLoading(); i++) {
			Host.play(a, 200);
		}
		Host.play(a, 200);
	}

	static String shown(AlertDialog d) {
		return ((TextView) shadowOf(d).getView()).getText().toString();
	}

	@Test
	public void codeIsRedeemedAfterTheLoginAndAtOnceWhenLoggedIn() {
		IntentReceiveActivity receiver = open("collabo1");
		Host.play(receiver, 100);
		Intent next = shadowOf(receiver).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		Host.login(main);
		await(main);
		AlertDialog reward = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("コラボ報酬", shadowOf(reward).getTitle().toString());
		assertTrue(shown(reward), shown(reward).endsWith("酒井忠次×1を獲得しました"));
		reward.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.play(main, 100);

		receiver = open("collabo2");
		await(receiver);
		reward = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("ココロの鍵×2を獲得しました", shown(reward));
		assertEquals(null, shadowOf(receiver).getNextStartedActivity());
		reward.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.play(receiver, 100);
		assertEquals(MainActivity.class.getName(), shadowOf(receiver).getNextStartedActivity().getComponent().getClassName());
		assertTrue(receiver.isFinishing());
	}
}

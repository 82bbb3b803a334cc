package jp.zalvilio.sengoku.tenkatrigger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** A collaboration code's refusals: a used, an expired and an unknown code each end in the code's message, then the game. */
@RunWith(RobolectricTestRunner.class)
public class CollaboCodeErrorTest {

	@Before
	public void device() {
		Host.device();
		Host.server();
		Host.returningPlayer();
	}

	/** Opens the code's URL and returns the message of the dialog it ends in, after its OK returns to the game. */
	private static String refused(String code) {
		IntentReceiveActivity receiver = CollaboCodeTest.open(code);
		CollaboCodeTest.await(receiver);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("コラボ報酬", shadowOf(d).getTitle().toString());
		String message = shadowOf(d).getMessage() == null ? null : shadowOf(d).getMessage().toString();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.play(receiver, 100);
		assertEquals(MainActivity.class.getName(), shadowOf(receiver).getNextStartedActivity().getComponent().getClassName());
		return message;
	}

	@Test
	public void usedExpiredAndUnknownCodesShowTheirMessages() {
		MainActivity main = Host.launch();
		Host.login(main);
		CollaboCodeTest.await(main);
		refused("collabo1");
		assertEquals(main.getString(R.string.code_already_use_message), refused("collabo1"));
		// a code past its dates (CODE_DATEOVER_USED_ID) has the same message as a used one
		assertEquals(main.getString(R.string.code_already_use_message), refused("collabo0"));
		assertEquals(main.getString(R.string.code_not_found_message), refused("nosuchcode"));
	}
}

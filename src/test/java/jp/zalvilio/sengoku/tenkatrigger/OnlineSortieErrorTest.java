package jp.zalvilio.sengoku.tenkatrigger;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The online sortie's refusals: the stand-in's answers 3 (team does not fit the rule), 2 (no such friend) and 1 (rule closed) show dialogs 37, 38 and 36. */
@RunWith(RobolectricTestRunner.class)
public class OnlineSortieErrorTest {

	@Before
	public void device() {
		Host.device();
		Host.server();
		Host.returningPlayer();
	}

	@Test
	public void refusedSortieShowsTheServersReason() {
		ActivityController<MainActivity> c = OnlineSteps.sortieScreen();
		MainActivity main = c.get();
		// 濃姫 (rarity 4, the reward for the player's cleared country) does not fit rule 2 (rarity 3 or less)
		OnlineSteps.chooseTeam(c, new int[] { 19110, 19108, 19109 }, 1);
		OnlineSteps.chooseRule(c, 5, null);
		assertEquals("レア度3以下", Host.text(main, R.id.friend_name));
		OnlineSteps.submit(c);
		assertEquals(37, Host.dialogId(main));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.play(main, 200);
		// a friend code that no player has, typed in
		OnlineSteps.chooseRule(c, 1, rival -> {
			Host.tap(rival.findViewById(R.id.friend_code));
			Host.play(rival, 200);
			AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) input.findViewById(R.id.dialog_edittext)).setText("00000000");
			input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Host.play(rival, 200);
			assertEquals("00000000", Host.text(rival, R.id.friend_code));
			Host.tap(rival.findViewById(R.id.submit));
		});
		assertEquals("フレンドコード対戦：00000000", Host.text(main, R.id.friend_name));
		OnlineSteps.submit(c);
		assertEquals(38, Host.dialogId(main));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.play(main, 200);
		// a rule the stand-in has closed
		OnlineSteps.chooseRule(c, 4, null);
		assertEquals("合戦祭り", Host.text(main, R.id.friend_name));
		OnlineSteps.submit(c);
		assertEquals(36, Host.dialogId(main));
	}
}

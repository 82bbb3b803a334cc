package jp.zalvilio.sengoku.tenkatrigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import jp.zalvilio.sengoku.tenkatrigger.composition.CompositionActivity;
import jp.zalvilio.sengoku.tenkatrigger.composition.SelectGunshiCharacterActivity;
import jp.zalvilio.sengoku.tenkatrigger.lot.LotAnimationActivity;
import jp.zalvilio.sengoku.tenkatrigger.user.UserItemManager;

/** From the result of a lot the player draws again, sells surplus copies, or goes to composition (the strategist to its own selection). */
@RunWith(RobolectricTestRunner.class)
public class LotResultTest {

	private MainActivity main;
	private ActivityController<Activity> result;

	@Before
	public void device() {
		Host.device();
		Host.server();
	}

	/** The saved player of this uiid starts the program, draws the coin lot of that type from the tab (0 one character, 5 ten, 7 hundred) and opens its result. */
	private Activity draw(String uiid, int lotType) {
		Host.savedPlayer(uiid);
		main = Host.launch();
		Host.login(main);
		Lots.openTab(main);
		Lots.tapBanner(main, item -> item.isNotLot() == 0 && item.getLot_id() == lotType);
		// the hundred lot's animation ends in 3 s, the others' in 20
		Activity animation = Lots.next(main, lotType == 7 ? 3000 : 20000);
		Host.tap(animation.findViewById(R.id.parent));
		result = Lots.nextController(animation, 2000);
		return result.get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void repeatDrawsAgain() {
		Activity screen = draw("returning-player", 0);
		int coins = UserItemManager.getInstance().getCoin();
		Host.tap(screen.findViewById(R.id.repeat));
		Host.play(screen, 3000);
		result.pause().stop();
		ActivityController<Activity> again = Lots.nextController(screen, 20000);
		assertEquals(LotAnimationActivity.class, again.get().getClass());
		assertEquals(4002, again.get().getIntent().getIntExtra("fromActivity", 0));
		Host.tap(again.get().findViewById(R.id.parent));
		Host.play(again.get(), 500);
		assertTrue(again.get().isFinishing());
		Lots.closed(screen, LotAnimationActivity.class, again.get());
		result.restart().resume();
		Host.play(screen, 1000);
		assertTrue(text(screen, R.id.name_center).length() > 0);
		assertEquals(coins - 10, UserItemManager.getInstance().getCoin());
	}

	@Test
	public void saleSellsSurplusCopies() {
		Activity screen = draw("returning-player", 5);
		// the ten cards: go forward to one with a surplus copy
		for (int i = 0; i < 9 && !screen.findViewById(R.id.sale).isEnabled(); i++) {
			Lots.flip(screen, R.id.right);
		}
		int stock = Integer.parseInt(text(screen, R.id.composit_text).replaceAll("\\D", ""));
		int coins = UserItemManager.getInstance().getCoin();
		// one copy first, then what is left (the picker offers the whole stock)
		sell(screen, "1");
		assertEquals("ストック: " + (stock - 1) + "枚", text(screen, R.id.composit_text));
		assertTrue(UserItemManager.getInstance().getCoin() > coins);
		if (stock > 1) {
			sell(screen, null);
			assertEquals("ストック: 0枚", text(screen, R.id.composit_text));
		}
		assertFalse(screen.findViewById(R.id.sale).isEnabled());
	}

	/** The sale button, the number (null: as offered), submit, and OK to the question. */
	private static void sell(Activity screen, String number) {
		Host.tap(screen.findViewById(R.id.sale));
		Host.play(screen, 500);
		Dialog picker = ShadowDialog.getLatestDialog();
		if (number != null) {
			((TextView) picker.findViewById(R.id.timepicker_input)).setText(number);
		}
		String count = ((TextView) picker.findViewById(R.id.timepicker_input)).getText().toString();
		Host.tap(picker.findViewById(R.id.submit));
		Host.play(screen, 500);
		assertTrue(Lots.message().startsWith("ストックを" + count + "枚売却し"));
		Lots.answer(screen, DialogInterface.BUTTON_POSITIVE, 3000);
		picker.dismiss();
	}

	@Test
	public void compositOpensComposition() {
		Activity screen = draw("returning-player", 0);
		Host.tap(screen.findViewById(R.id.composit));
		Intent composition = shadowOf(screen).getNextStartedActivity();
		assertEquals(CompositionActivity.class.getName(), composition.getComponent().getClassName());
		assertEquals(4002, composition.getIntExtra("fromActivity", 0));
	}

	@Test
	public void compositOfTheStrategistOpensItsSelection() {
		// the unifier (level 19) has seen the ending on this device and has the coins of the hundred lot, whose
		// hundred draws from seven characters hold the strategist 27112 (万能軍師くん)
		RuntimeEnvironment.getApplication().getSharedPreferences("ttgp", Context.MODE_PRIVATE).edit().putInt("ending_over", 1).commit();
		Lots.earnedElsewhere("unifier", 2, 1000);
		Activity screen = draw("unifier", 7);
		for (int i = 0; i < 99 && !text(screen, R.id.name_center).equals("万能軍師くん"); i++) {
			Lots.flip(screen, R.id.right);
		}
		Host.tap(screen.findViewById(R.id.composit));
		ShadowActivity.IntentForResult selection = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(SelectGunshiCharacterActivity.class.getName(), selection.intent.getComponent().getClassName());
		assertEquals(3001, selection.requestCode);
		assertEquals(27112, selection.intent.getIntExtra("characterId", 0));
	}
}

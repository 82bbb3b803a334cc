package jp.zalvilio.sengoku.tenkatrigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import jp.zalvilio.sengoku.tenkatrigger.lot.LotConsts;

/**
 * The cards of a lot's result (ResultLotActivity): each new character carries the New mark as
 * the player goes forward, the card before the shown one is the one drawn before it, and a
 * country lot that runs out of tickets names its own clan.
 */
@RunWith(RobolectricTestRunner.class)
public class LotResultCardsTest {

	private MainActivity main;
	private ActivityController<Activity> result;

	@Before
	public void device() {
		Host.device();
		Host.server();
		Host.returningPlayer();
		main = Host.launch();
		Host.login(main);
		Lots.openTab(main);
	}

	private Activity draw() {
		Activity animation = Lots.next(main, 20000);
		Host.tap(animation.findViewById(R.id.parent));
		result = Lots.nextController(animation, 2000);
		return result.get();
	}

	/** The card the flipper shows: its name, or its New mark. */
	private static View shown(Activity a, int... ids) {
		View card = ((ViewFlipper) a.findViewById(R.id.flipper)).getCurrentView();
		for (int id : ids) {
			if (card.findViewById(id) != null) {
				return card.findViewById(id);
			}
		}
		throw new AssertionError("no such view on the shown card");
	}

	private static String shownName(Activity a) {
		return ((TextView) shown(a, R.id.name_prev, R.id.name_center, R.id.name_next)).getText().toString();
	}

	@Test
	public void cardsGoingForwardAndBack() {
		Lots.tapBanner(main, item -> item.isNotLot() == 0 && item.getLot_id() == 5);
		Activity screen = draw();
		String first = shownName(screen);
		// this device had seen none of them before: each carries the New mark
		for (int card = 0; card < 3; card++) {
			assertTrue("card " + card, shown(screen, R.id.new_prev, R.id.new_center, R.id.new_next).isSelected());
			Lots.flip(screen, R.id.right);
		}
		Lots.flip(screen, R.id.left);
		Lots.flip(screen, R.id.left);
		// at the second card another screen (composition, a tutorial) covers the result and closes again
		result.pause().stop().restart().resume();
		Host.play(screen, 500);
		Lots.flip(screen, R.id.left);
		assertEquals(first, shownName(screen));
	}

	@Test
	public void countryLotOutOfTicketsNamesItsClan() {
		int[] country = new int[1];
		Lots.tapBanner(main, item -> {
			country[0] = item.getCountry_id();
			return item.isNotLot() == 0 && item.getLot_id() == LotConsts.LOT_TYPE_COUNTRY_ID;
		});
		Lots.answer(main, DialogInterface.BUTTON_POSITIVE, 3000);
		Activity screen = draw();
		// the one ticket is spent: drawing again asks to buy tickets for this clan's lot
		Host.tap(screen.findViewById(R.id.repeat));
		Host.play(screen, 500);
		assertEquals(LotConsts.LOT_CREST_NAME[country[0]], shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
		assertEquals(LotConsts.LOT_CREST_NAME[country[0]] + "を引くには戦国札が１枚必要です。\n*戦国札を購入しますか?", Lots.message());
	}
}

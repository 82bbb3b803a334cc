package jp.zalvilio.sengoku.tenkatrigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import jp.zalvilio.sengoku.tenkatrigger.lot.ItemLotAnimationActivity;
import jp.zalvilio.sengoku.tenkatrigger.lot.ItemLotResultActivity;
import jp.zalvilio.sengoku.tenkatrigger.lot.LotAnimationActivity;
import jp.zalvilio.sengoku.tenkatrigger.lot.ResultLotActivity;

/**
 * J32: a returning player draws lots from the lot tab (武将くじ): the screens show what was drawn,
 * and back on the tab the coins and tickets show the new counts.
 */
@RunWith(RobolectricTestRunner.class)
public class LotDrawTest {

	private ActivityController<MainActivity> controller;
	private MainActivity main;
	private TextView coin;
	private TextView fuda;

	@Before
	public void device() {
		Host.device();
		Host.server();
		Host.returningPlayer();
		controller = Host.launchController();
		main = controller.get();
		Host.login(main);
		Lots.openTab(main);
		coin = main.findViewById(R.id.coin);
		fuda = main.findViewById(R.id.fuda);
	}

	/** The tab goes to the back while the lot's screens show, and gets the result when they close. */
	private Activity drawn(Class<?> animationClass) {
		controller.pause().stop();
		Activity animation = Lots.next(main, 20000);
		assertEquals(animationClass, animation.getClass());
		Host.tap(animation.findViewById(R.id.parent));
		Activity result = Lots.next(animation, 2000);
		Lots.closed(main, animationClass);
		return result;
	}

	private void backOnTheTab() {
		controller.restart().resume();
		Host.play(main, 3000);
	}

	@Test
	public void coinLotShowsTheDrawnCharacter() {
		int coins = Integer.parseInt(coin.getText().toString());
		Lots.tapBanner(main, item -> item.isNotLot() == 0 && item.getLot_id() == 0);
		Activity result = drawn(LotAnimationActivity.class);
		assertEquals(ResultLotActivity.class, result.getClass());
		assertTrue(((TextView) result.findViewById(R.id.name_center)).getText().length() > 0);
		backOnTheTab();
		assertEquals(String.valueOf(coins - 10), coin.getText().toString());
	}

	@Test
	public void ticketLotAsksFirst() {
		int tickets = Integer.parseInt(fuda.getText().toString());
		Lots.tapBanner(main, item -> item.isNotLot() == 0 && item.getLot_id() == 1);
		assertEquals(27, Host.dialogId(main));
		assertEquals("おおっ!超武将くじを引きますか？", Lots.message());
		Lots.answer(main, DialogInterface.BUTTON_POSITIVE, 3000);
		Activity result = drawn(LotAnimationActivity.class);
		assertTrue(((TextView) result.findViewById(R.id.name_center)).getText().length() > 0);
		backOnTheTab();
		assertEquals(String.valueOf(tickets - 1), fuda.getText().toString());
	}

	@Test
	public void itemLotShowsTheDrawnItem() {
		int coins = Integer.parseInt(coin.getText().toString());
		Lots.tapBanner(main, item -> item.getLot_id() > 70000);
		Activity result = drawn(ItemLotAnimationActivity.class);
		assertEquals(ItemLotResultActivity.class, result.getClass());
		assertTrue(((TextView) result.findViewById(R.id.item_name)).getText().length() > 0);
		backOnTheTab();
		assertEquals(String.valueOf(coins - 50), coin.getText().toString());
	}
}

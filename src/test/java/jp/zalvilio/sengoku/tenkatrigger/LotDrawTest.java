package jp.zalvilio.sengoku.tenkatrigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import jp.zalvilio.sengoku.tenkatrigger.lot.ItemLotAnimationActivity;
import jp.zalvilio.sengoku.tenkatrigger.lot.ItemLotResultActivity;
import jp.zalvilio.sengoku.tenkatrigger.lot.Lot100AnimationActivity;
import jp.zalvilio.sengoku.tenkatrigger.lot.LotAnimationActivity;
import jp.zalvilio.sengoku.tenkatrigger.lot.ResultLotActivity;
import jp.zalvilio.sengoku.tenkatrigger.shop.ShopActivity;

/**
 * A returning player draws lots from the lot tab (武将くじ): the screens show what was drawn,
 * and back on the tab the coins and tickets show the new counts. The item lot's result checks
 * the tickets before drawing again.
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
	}

	/** The player of this uiid (the stand-in's saved player) starts the program and opens the lot tab. */
	private void opensTheTab(String uiid) {
		Host.savedPlayer(uiid);
		controller = Host.launchController();
		main = controller.get();
		Host.login(main);
		Lots.openTab(main);
		coin = main.findViewById(R.id.coin);
		fuda = main.findViewById(R.id.fuda);
	}

	/** The unifier (18 countries cleared: level 19), who has seen the ending on this device, earns num of item elsewhere and opens the lot tab. */
	private void unifierOpensTheTab(int item, int num) {
		RuntimeEnvironment.getApplication().getSharedPreferences("ttgp", Context.MODE_PRIVATE).edit().putInt("ending_over", 1).commit();
		Lots.earnedElsewhere("unifier", item, num);
		opensTheTab("unifier");
	}

	/** The tab goes to the back while the lot's screens show (the animation runs for ms), and gets the result when they close. */
	private Activity drawn(Class<?> animationClass, long ms) {
		controller.pause().stop();
		Activity animation = Lots.next(main, ms);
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
		opensTheTab("returning-player");
		// below level 11 (1 and the countries cleared) the list has no hundred lot
		assertFalse(Lots.listed(main, item -> item.isNotLot() == 0 && item.getLot_id() == 7));
		int coins = Integer.parseInt(coin.getText().toString());
		Lots.tapBanner(main, item -> item.isNotLot() == 0 && item.getLot_id() == 0);
		Activity result = drawn(LotAnimationActivity.class, 20000);
		assertEquals(ResultLotActivity.class, result.getClass());
		assertTrue(((TextView) result.findViewById(R.id.name_center)).getText().length() > 0);
		backOnTheTab();
		assertEquals(String.valueOf(coins - 10), coin.getText().toString());
	}

	@Test
	public void itemLotAsksFirstAndShowsTheDrawnItem() {
		opensTheTab("returning-player");
		int tickets = Integer.parseInt(fuda.getText().toString());
		Lots.tapBanner(main, item -> item.getLot_id() > 70000);
		assertEquals(27, Host.dialogId(main));
		assertEquals("おおっ!秘伝書くじを引きますか？", Lots.message());
		Lots.answer(main, DialogInterface.BUTTON_POSITIVE, 3000);
		Activity result = drawn(ItemLotAnimationActivity.class, 20000);
		assertEquals(ItemLotResultActivity.class, result.getClass());
		assertTrue(((TextView) result.findViewById(R.id.item_name)).getText().length() > 0);
		// drawing again with the last ticket spent asks to buy one
		Host.tap(result.findViewById(R.id.repeat));
		Host.play(result, 500);
		assertEquals("秘伝書くじを引くには戦国札が１枚必要です。\n*戦国札を購入しますか?", Lots.message());
		Lots.answer(result, DialogInterface.BUTTON_POSITIVE, 500);
		assertEquals(ShopActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
		backOnTheTab();
		assertEquals(String.valueOf(tickets - 1), fuda.getText().toString());
	}

	@Test
	public void hundredLotOfALevelElevenPlayerShowsTheHundredDrawn() {
		unifierOpensTheTab(2, 1000);
		int coins = Integer.parseInt(coin.getText().toString());
		Lots.tapBanner(main, item -> item.isNotLot() == 0 && item.getLot_id() == 7);
		Activity result = drawn(Lot100AnimationActivity.class, 3000);
		assertEquals(ResultLotActivity.class, result.getClass());
		assertEquals(100, result.getIntent().getIntegerArrayListExtra("lotResult").size());
		assertTrue(((TextView) result.findViewById(R.id.name_center)).getText().length() > 0);
		backOnTheTab();
		assertEquals(String.valueOf(coins - 1000), coin.getText().toString());
	}

	@Test
	public void countryLotDrawsACharacterOfItsClan() {
		// the unifier's list offers a lot for each of its 18 countries and the 豊臣 lot (19); it earns a ticket
		unifierOpensTheTab(1, 1);
		int tickets = Integer.parseInt(fuda.getText().toString());
		Lots.tapBanner(main, item -> item.isNotLot() == 0 && item.getLot_id() == 3 && item.getCountry_id() == 19);
		assertEquals("おおっ!豊臣家くじを引きますか？", Lots.message());
		Lots.answer(main, DialogInterface.BUTTON_POSITIVE, 3000);
		Activity result = drawn(LotAnimationActivity.class, 20000);
		assertEquals("加藤清正", ((TextView) result.findViewById(R.id.name_center)).getText().toString());
		backOnTheTab();
		assertEquals(String.valueOf(tickets - 1), fuda.getText().toString());
	}
}

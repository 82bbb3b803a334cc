package jp.zalvilio.sengoku.tenkatrigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import jp.zalvilio.sengoku.tenkatrigger.lot.ItemLotAnimationActivity;
import jp.zalvilio.sengoku.tenkatrigger.lot.ItemLotResultActivity;
import jp.zalvilio.sengoku.tenkatrigger.lot.ResultLotActivity;
import jp.zalvilio.sengoku.tenkatrigger.lot.LotAnimationActivity;
import jp.zalvilio.sengoku.tenkatrigger.shop.ShopActivity;

/**
 * After each battle the strategist comments and advertises a lot: the country's, an event's
 * or an item lot. Its button asks (27) and draws; too few tickets ask to shop (24, 26);
 * an event lot past its dates has no button; a refusal by the server shows 31.
 */
@RunWith(RobolectricTestRunner.class)
public class GunshiLotTest {

	@Before
	public void device() {
		Host.device();
		Host.server();
		Host.returningPlayer();
	}

	private static Intent started(android.app.Activity from, Class<?> screen) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next == null ? null : next.getComponent().getClassName());
		return next;
	}

	/** The animation takes taps once it is over; a tap opens the result screen. */
	private static void tapWhenDone(android.app.Activity animation) {
		for (int i = 0; i < 60 && !animation.findViewById(R.id.parent).isEnabled(); i++) {
			Host.play(animation, 250);
		}
		Host.tap(animation.findViewById(R.id.parent));
	}

	@Test
	public void strategistsLots() throws Exception {
		Reports.sortieAndWait(1001, 4);
		Reports.sortieAndWait(82, 5);
		Reports.sortieAndWait(92, 4);
		Reports.sortieAndWait(91, 3);
		// two more tickets, bought on another device: three in all
		Host.request("addUserItem", "\"item_id\":1,\"num\":2");
		ActivityController<MainActivity> controller = Host.launchController();
		MainActivity main = Reports.openTab(controller);

		// the event lot of 稲葉山, for a ticket
		Reports.openGunshi(controller, "< 稲葉山 >");
		assertEquals("見事な戦いぶりでした。", Host.text(main, R.id.gunshi_comment));
		assertEquals("期間限定。", Host.text(main, R.id.gunshi_hint));
		Host.tap(main.findViewById(R.id.lot_button));
		Host.play(main, 500);
		assertEquals(27, Host.dialogId(main));
		Reports.answer(main, DialogInterface.BUTTON_POSITIVE);
		Intent lot = started(main, LotAnimationActivity.class);
		assertEquals(20001, lot.getIntExtra("lotId", 0));
		LotAnimationActivity animation = Robolectric.buildActivity(LotAnimationActivity.class, lot).setup().get();
		tapWhenDone(animation);
		ResultLotActivity result = Robolectric.buildActivity(ResultLotActivity.class, started(animation, ResultLotActivity.class)).setup().get();
		Host.play(result, 1000);
		assertFalse(((TextView) result.findViewById(R.id.name_center)).getText().toString().isEmpty());
		Reports.backToList(main);

		// the event lot of 桶狭間 has ended: no button
		Reports.openGunshi(controller, "< 桶狭間 >");
		assertEquals(View.GONE, main.findViewById(R.id.lot_button).getVisibility());
		Reports.backToList(main);

		// the item lot of 三方ヶ原, for a ticket
		Reports.openGunshi(controller, "< 三方ヶ原 >");
		Host.tap(main.findViewById(R.id.lot_button));
		Host.play(main, 500);
		assertEquals(27, Host.dialogId(main));
		Reports.answer(main, DialogInterface.BUTTON_POSITIVE);
		Intent itemLot = started(main, ItemLotAnimationActivity.class);
		ItemLotAnimationActivity itemAnimation = Robolectric.buildActivity(ItemLotAnimationActivity.class, itemLot).setup().get();
		tapWhenDone(itemAnimation);
		ItemLotResultActivity itemResult = Robolectric.buildActivity(ItemLotResultActivity.class, started(itemAnimation, ItemLotResultActivity.class)).setup().get();
		Host.play(itemResult, 1000);
		assertFalse(((TextView) itemResult.findViewById(R.id.item_name)).getText().toString().isEmpty());
		// meanwhile the player spends the last ticket on another device: the stand-in refuses the draw
		while (!Host.request("itemLot", "\"lot_id\":2").contains("\"error\":-1")) {
		}
		Thread.sleep(500);
		Host.tap(main.findViewById(R.id.lot_button));
		Host.play(main, 500);
		assertEquals(27, Host.dialogId(main));
		Reports.answer(main, DialogInterface.BUTTON_POSITIVE);
		assertEquals(31, Host.dialogId(main));
		Reports.answer(main, DialogInterface.BUTTON_POSITIVE);
		Thread.sleep(500);
		Host.tap(main.findViewById(R.id.lot_button));
		Host.play(main, 500);
		assertEquals(24, Host.dialogId(main));
		Reports.answer(main, DialogInterface.BUTTON_POSITIVE);
		started(main, ShopActivity.class);
		Reports.backToList(main);

		// the country lot of 稲生: no ticket is left
		Reports.openGunshi(controller, "< 稲生 >");
		Host.tap(main.findViewById(R.id.lot_button));
		Host.play(main, 500);
		assertEquals(26, Host.dialogId(main));
		Reports.answer(main, DialogInterface.BUTTON_POSITIVE);
		started(main, ShopActivity.class);
	}
}

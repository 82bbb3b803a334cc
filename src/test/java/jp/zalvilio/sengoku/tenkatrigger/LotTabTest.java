package jp.zalvilio.sengoku.tenkatrigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.zalvilio.sengoku.tenkatrigger.charactercollection.CharacterCollectionActivity;
import jp.zalvilio.sengoku.tenkatrigger.lot.LotAnimationActivity;
import jp.zalvilio.sengoku.tenkatrigger.shop.ShopActivity;
import jp.zalvilio.sengoku.tenkatrigger.user.UserItemManager;

/**
 * The lot tab's list: the collection row opens the character collection; a lot the player
 * cannot pay for asks to go to the shop, and a lot the server refuses says it has ended, or,
 * drawn again from the result, that the coins are short.
 */
@RunWith(RobolectricTestRunner.class)
public class LotTabTest {

	private MainActivity main;

	@Before
	public void device() {
		Host.device();
		Host.server();
		Host.returningPlayer();
		main = Host.launch();
		Host.login(main);
		Lots.openTab(main);
	}

	@Test
	public void collectionRowOpensTheCollection() {
		ListView list = main.findViewById(R.id.banner_list);
		String text = ((TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)
				.findViewById(R.id.text)).getText().toString();
		assertTrue(text, text.matches("武将これくしょん\\d+/\\d+"));
		Lots.tapBanner(main, item -> item.isNotLot() > 0);
		Intent started = shadowOf(main).peekNextStartedActivity();
		assertEquals(4000, started.getIntExtra("fromActivity", 0));
		Activity collection = Lots.next(main, 1000);
		assertEquals(CharacterCollectionActivity.class, collection.getClass());
	}

	@Test
	public void shortOfTicketsAsksToBuy() {
		// the eleven lot takes 10 tickets; the player has 1
		Lots.tapBanner(main, item -> item.isNotLot() == 0 && item.getLot_id() == 2);
		assertEquals(32, Host.dialogId(main));
		assertEquals("札が足りません。ショップで購入しますか?", Lots.message());
		Lots.answer(main, DialogInterface.BUTTON_POSITIVE, 500);
		assertEquals(ShopActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void lotRefusedByTheServerHasEnded() throws Exception {
		// the ticket was spent on another device: the server refuses the lot
		Lots.spentElsewhere("returning-player", 1);
		Lots.tapBanner(main, item -> item.isNotLot() == 0 && item.getLot_id() == 1);
		Lots.answer(main, DialogInterface.BUTTON_POSITIVE, 3000);
		assertEquals(31, Host.dialogId(main));
		assertEquals("このくじの期間は終了しました。", Lots.message());
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void drawingAgainRefusedByTheServerSaysSo() throws Exception {
		Lots.tapBanner(main, item -> item.isNotLot() == 0 && item.getLot_id() == 0);
		Activity animation = Lots.next(main, 20000);
		Host.tap(animation.findViewById(R.id.parent));
		Activity result = Lots.next(animation, 2000);
		// the coins were spent on another device: the server refuses the lot
		for (int coins = UserItemManager.getInstance().getCoin(); coins >= 10; coins -= coins >= 100 ? 100 : 10) {
			Lots.spentElsewhere("returning-player", coins >= 100 ? 5 : 0);
		}
		Host.tap(result.findViewById(R.id.repeat));
		Host.play(result, 3000);
		assertEquals("小判が足りません。", Lots.message());
		for (Intent started; (started = shadowOf(result).getNextStartedActivity()) != null;) {
			assertFalse(started.getComponent().getClassName().equals(LotAnimationActivity.class.getName()));
		}
	}
}

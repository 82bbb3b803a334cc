package jp.zalvilio.sengoku.tenkatrigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.zalvilio.sengoku.tenkatrigger.billing.IabHelper;
import jp.zalvilio.sengoku.tenkatrigger.billing.Inventory;
import jp.zalvilio.sengoku.tenkatrigger.main.FragmentConsts;

/**
 * Each time the lot tab opens it restores what was bought and not yet consumed, recording a
 * bought sale pack; with the billing stand-in nothing is owned. A sale pack bought in the shop
 * leaves the list, and the normal pack of its size shows.
 */
@RunWith(RobolectricTestRunner.class)
public class SalePackPurchaseTest {

	private static final String SALE_PACK_32 = "jp.zalvilio.tenkatrigger.bushoticket32.first";
	private static final String SALE_PACK_5 = "jp.zalvilio.tenkatrigger.bushoticket.first";

	private MainActivity main;

	@Before
	public void device() {
		IabHelper.resetForTest();
		Host.device();
		Host.server();
		Host.returningPlayer();
		main = Host.launch();
		Host.login(main);
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("ttgp", Context.MODE_PRIVATE);
	}

	/** What the store holds for this device now (the test asks it itself). */
	private Inventory owned() {
		Inventory[] inventory = new Inventory[1];
		new IabHelper(main, "").queryInventoryAsync((result, inv) -> inventory[0] = inv);
		Host.play(main, 100);
		return inventory[0];
	}

	private void assertTabsFree() {
		ViewGroup tabs = main.findViewById(android.R.id.tabs);
		assertTrue(tabs.getChildAt(FragmentConsts.TAB_SORIE_ID - 1).isEnabled());
		assertTrue(main.findViewById(R.id.buy).isEnabled());
	}

	@Test
	public void nothingOwnedFreesTheTab() {
		Lots.openTab(main);
		assertTabsFree();
		assertEquals(0, prefs().getInt("buy_ticket_count_30", 0));
		assertEquals("ショップ", ((TextView) main.findViewById(R.id.buy_text)).getText().toString());
	}

	@Test
	public void ownedSalePackIsRecordedAndConsumed() {
		// bought before, and the program closed before it was consumed
		IabHelper.setPurchaseForTest(SALE_PACK_32);
		new IabHelper(main, "").launchPurchaseFlow(main, SALE_PACK_32, 0, (result, purchase) -> { });
		Host.play(main, 100);
		assertTrue(owned().getPurchase(SALE_PACK_32) != null);
		Lots.openTab(main);
		assertTabsFree();
		assertEquals(1, prefs().getInt("buy_ticket_count_30", 0));
		assertNull(owned().getPurchase(SALE_PACK_32));
	}

	@Test
	public void salePacksBoughtInTheShopLeaveTheList() {
		Lots.openTab(main);
		Host.tap(main.findViewById(R.id.buy));
		Activity shop = Lots.next(main, 1000);
		Lots.answer(shop, DialogInterface.BUTTON_POSITIVE, 500);
		assertNull(row(shop, "戦国札5枚 通常"));
		IabHelper.setPurchaseForTest(SALE_PACK_32);
		Host.tap(row(shop, "戦国札32枚 初回限定"));
		Host.play(shop, 3000);
		assertEquals(1, prefs().getInt("buy_ticket_count_30", 0));
		assertNull(row(shop, "戦国札32枚 初回限定"));
		assertNull(owned().getPurchase(SALE_PACK_32));
		// the 5-ticket one too: only the normal packs are offered then
		IabHelper.setPurchaseForTest(SALE_PACK_5);
		Host.tapLater(row(shop, "戦国札5枚 初回限定"));
		Host.play(shop, 3000);
		assertEquals(1, prefs().getInt("buy_ticket_count", 0));
		assertNull(row(shop, "戦国札5枚 初回限定"));
		assertTrue(row(shop, "戦国札5枚 通常") != null && row(shop, "戦国札30枚 通常") != null);
	}

	/** The row of the product with that name and comment ("戦国札5枚 初回限定"). */
	private static View row(Activity shop, String product) {
		ViewGroup rows = shop.findViewById(R.id.table_ticket);
		for (int i = 0; i < rows.getChildCount(); i++) {
			if ((((TextView) rows.getChildAt(i).findViewById(R.id.message)).getText() + " "
					+ ((TextView) rows.getChildAt(i).findViewById(R.id.status)).getText()).equals(product)) {
				return rows.getChildAt(i).findViewById(R.id.frame);
			}
		}
		return null;
	}
}

/*
 * Opens the shop from the lot tab or the etc tab of a logged-in returning player and drives its
 * dialogs through Lots and ShadowDialog. The age warning stores its consent in the "ttgp"
 * preferences only on yes, and refusing it twice closes the shop. Purchases pass a monthly age
 * check: it blocks the youngest band, asks the middle band for parental consent, and lets the
 * oldest straight through. A purchase that gets past the check ends at the unavailable message
 * without changing the ticket count.
 */
package jp.zalvilio.sengoku.tenkatrigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import jp.zalvilio.sengoku.tenkatrigger.main.FragmentConsts;
import jp.zalvilio.sengoku.tenkatrigger.shop.ShopActivity;
import jp.zalvilio.sengoku.tenkatrigger.user.UserItemManager;

/**
 * The shop (ショップ) from the lot tab and the etc tab: the first-time warning, the product rows, a purchase
 * through the age check on the billing stand-in, which answers unpaid, and the notes page.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	/**
	 * The message the shop shows when a purchase cannot go through on this device; the tests treat
	 * it as the end of a purchase.
	 */
	private static final String UNAVAILABLE = "この端末ではアプリ内課金を利用できません。";

	private MainActivity main;
	/**
	 * Set by openShop; row and buy read it, so a test must open the shop before calling either.
	 */
	private Activity shop;

	@Before
	public void device() {
		Host.device();
		Host.server();
		Host.returningPlayer();
		main = Host.launch();
		Host.login(main);
	}

	/** Taps the shop's row (ショップ) of that tab. */
	private void openShop(int tab, int button) {
		// Tab ids count from one, so the tab-bar child is tab - 1.
		Host.tap(((ViewGroup) main.findViewById(android.R.id.tabs)).getChildAt(tab - 1));
		Host.play(main, 2000);
		Host.tap(main.findViewById(button));
		shop = Lots.next(main, 1000);
		assertEquals(ShopActivity.class, shop.getClass());
	}

	private void openShop() {
		openShop(FragmentConsts.TAB_LOT_ID, R.id.buy);
	}

	/** The row of the product with that name. */
	private View row(String name) {
		for (int table : new int[] { R.id.table_ticket, R.id.table_hiden, R.id.table_other }) {
			ViewGroup rows = shop.findViewById(table);
			// A table may be absent from the screen, as on the notes page, so a null table is
			// skipped and the search ends with null rather than failing.
			for (int i = 0; rows != null && i < rows.getChildCount(); i++) {
				if (((TextView) rows.getChildAt(i).findViewById(R.id.message)).getText().toString().equals(name)) {
					return rows.getChildAt(i).findViewById(R.id.frame);
				}
			}
		}
		return null;
	}

	private void buy(String name) {
		Host.tap(row(name));
		Host.play(shop, 3000);
	}

	/**
	 * Stays false until the age warning has been answered yes, because the lookup's default is
	 * false.
	 */
	private boolean consented() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("ttgp", Context.MODE_PRIVATE).getBoolean("shop_warning", false);
	}

	@Test
	public void purchaseOnTheBillingStandInIsNotPaid() {
		openShop();
		assertEquals("20歳以上ですか?", Lots.message());
		Lots.answer(shop, DialogInterface.BUTTON_POSITIVE, 500);
		assertTrue(consented());
		assertTrue(row("戦国札5枚") != null && row("戦国札32枚") != null && row("秘伝書+20%") != null && row("ココロの鍵") != null);
		int tickets = UserItemManager.getInstance().getFuda();
		buy("戦国札11枚");
		assertEquals(UNAVAILABLE, Lots.message());
		assertEquals(tickets, UserItemManager.getInstance().getFuda());
		// the notes page and back
		Lots.answer(shop, DialogInterface.BUTTON_POSITIVE, 500);
		Host.tap(shop.findViewById(R.id.warning));
		Host.play(shop, 500);
		// The notes page takes the place of the product tables, so the row is gone until back is
		// tapped.
		assertTrue(row("戦国札11枚") == null);
		Host.tap(shop.findViewById(R.id.back));
		Host.play(shop, 500);
		assertTrue(row("戦国札11枚") != null);
	}

	@Test
	public void refusingTheWarningClosesTheShop() {
		openShop(FragmentConsts.TAB_ETC_ID, R.id.shop);
		// The first no does not close the shop; it leads to the parental-consent question instead.
		Lots.answer(shop, DialogInterface.BUTTON_NEGATIVE, 500);
		assertEquals("保護者の同意を得ていますか?", Lots.message());
		Lots.answer(shop, DialogInterface.BUTTON_NEGATIVE, 500);
		assertTrue(shop.isFinishing());
		assertFalse(consented());
	}

	@Test
	public void overFiveThousandYenAsksTheAge() {
		openShop();
		Lots.answer(shop, DialogInterface.BUTTON_POSITIVE, 500);
		// 9,800 yen with nothing bought this month: above the 5,000 yen of the youngest
		buy("戦国札100枚");
		Dialog ages = ShadowDialog.getLatestDialog();
		// The lowest age button turns the 9,800 yen purchase into the limit dialog, which shows
		// its reason, the limit and the amount.
		Host.tap(ages.findViewById(R.id.lowButton));
		Host.play(shop, 500);
		Dialog limit = ShadowDialog.getLatestDialog();
		assertEquals("今月の購入上限額を超えています。", ((TextView) limit.findViewById(R.id.text_message)).getText().toString());
		assertEquals("16歳未満の方は月5,000円までです。", ((TextView) limit.findViewById(R.id.textLimit)).getText().toString());
		assertEquals("9,800円", ((TextView) limit.findViewById(R.id.textAmount)).getText().toString());
		limit.dismiss();
		// 16 to 19: within 20,000 yen, with the consent
		buy("戦国札100枚");
		Host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.midButton));
		Host.play(shop, 500);
		assertEquals("20歳未満の方は保護者の同意が必要です。保護者の同意を得ていますか?", Lots.message());
		Lots.answer(shop, DialogInterface.BUTTON_POSITIVE, 500);
		assertEquals(UNAVAILABLE, Lots.message());
		Lots.answer(shop, DialogInterface.BUTTON_POSITIVE, 500);
		// 20 and over: no limit
		buy("戦国札100枚");
		Host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.heightButton));
		Host.play(shop, 500);
		assertEquals(UNAVAILABLE, Lots.message());
		// With no limit for this band, the last dialog is the plain alert and not the limit
		// dialog.
		assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
	}
}

package jp.zalvilio.sengoku.tenkatrigger;

import static jp.zalvilio.sengoku.tenkatrigger.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import jp.zalvilio.sengoku.tenkatrigger.charactercollection.CharacterCollectionActivity;
import jp.zalvilio.sengoku.tenkatrigger.charactercollection.CharacterDetailActivity;

/** Selling a character's stock from its detail; the stock and the coins change, more than the stock is refused. */
@RunWith(RobolectricTestRunner.class)
public class SaleStockTest {

	@Before
	public void device() {
		Host.device();
		Host.server();
		Host.savedPlayer("stocked-player");
	}

	@Test
	public void sellingStockPaysCoins() throws Exception {
		MainActivity main = Host.launch();
		Host.login(main);
		Host.tap(((ViewGroup) main.findViewById(android.R.id.tabs)).getChildAt(3));
		Host.play(main, 1000);
		int coins = Integer.parseInt(text(main, R.id.coin));
		ActivityController<CharacterCollectionActivity> collection = CharacterScreens.collection(main);
		CharacterCollectionActivity c = collection.get();
		assertEquals("2", text(c, R.id.stock_7));
		assertEquals("1", text(c, R.id.stock_8));
		// 前田利家: the picker stops at the stock of 2; one is sold
		Dialog picker = sale(c, R.id.collection_btn_7);
		EditText number = picker.findViewById(R.id.timepicker_input);
		assertEquals("2", number.getText().toString());
		ViewGroup buttons = picker.findViewById(R.id.picker);
		buttons.getChildAt(0).performClick();
		assertEquals("2", number.getText().toString());
		buttons.getChildAt(2).performClick();
		picker.findViewById(R.id.submit).performClick();
		assertEquals("売却/ストックを1枚売却し、\n300枚の銀貨を取得します。\nよろしいですか?", CharacterScreens.alert());
		sell(collection);
		assertEquals("1", text(c, R.id.stock_7));
		// 柴田勝家: 5 typed past the stock of 1 is refused by the server, then his one copy is sold
		picker = sale(c, R.id.collection_btn_8);
		((EditText) picker.findViewById(R.id.timepicker_input)).setText("5");
		picker.findViewById(R.id.submit).performClick();
		assertTrue(CharacterScreens.alert().contains("ストックを5枚売却し"));
		sell(collection);
		assertEquals("1", text(c, R.id.stock_8));
		picker = sale(c, R.id.collection_btn_8);
		picker.findViewById(R.id.submit).performClick();
		// in maintenance the sale is refused with the server's notice, and the stock stays
		Host.server().setMaintenance(true);
		CharacterScreens.yes(detail);
		Host.server().setMaintenance(false);
		assertEquals(detail.getString(R.string.server_maintenance_title) + "/" + detail.getString(R.string.server_maintenance_message), CharacterScreens.alert());
		CharacterScreens.yes(detail);
		assertEquals("1", text(c, R.id.stock_8));
		picker = sale(c, R.id.collection_btn_8);
		picker.findViewById(R.id.submit).performClick();
		sell(collection);
		assertEquals("0", text(c, R.id.stock_8));
		Host.tapLater(c.findViewById(R.id.collection_btn_8));
		assertFalse(CharacterScreens.open(c, CharacterDetailActivity.class).get().findViewById(R.id.character_sale_btn).isEnabled());
		// the lot tab shows the coins of both sales
		Host.tap(((ViewGroup) main.findViewById(android.R.id.tabs)).getChildAt(3));
		Host.play(main, 1000);
		assertEquals(Integer.toString(coins + 600), text(main, R.id.coin));
	}

	private CharacterDetailActivity detail;

	/** The detail of the character in this cell, and its sale button's number picker. */
	private Dialog sale(CharacterCollectionActivity c, int cell) throws Exception {
		Host.tapLater(c.findViewById(cell));
		detail = CharacterScreens.open(c, CharacterDetailActivity.class).get();
		Host.tap(detail.findViewById(R.id.character_sale_btn));
		Host.play(detail, 200);
		return ShadowDialog.getLatestDialog();
	}

	/** OK to the confirmation; the detail reloads the player and closes. */
	private void sell(ActivityController<CharacterCollectionActivity> collection) {
		CharacterScreens.yes(detail);
		CharacterScreens.back(collection, detail);
	}
}

/*
 * Walks the character collection through employing prisoners with heart keys. One prisoner costs
 * more keys than the player holds, so the purchase prompt leads to ShopActivity. A second prisoner
 * costs one key, so two confirmations employ him. The collection counters and the rarity-sorted
 * list of owned characters then reflect the change. Host.play lets time pass after each tap so the
 * screens can react before they are checked.
 */
package jp.zalvilio.sengoku.tenkatrigger;

import static jp.zalvilio.sengoku.tenkatrigger.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import java.util.List;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import jp.zalvilio.sengoku.tenkatrigger.charactercollection.CharacterCollectionActivity;
import jp.zalvilio.sengoku.tenkatrigger.charactercollection.CharacterDetailActivity;
import jp.zalvilio.sengoku.tenkatrigger.charactercollection.CharacterListCollectionActivity;
import jp.zalvilio.sengoku.tenkatrigger.shop.ShopActivity;

/** A prisoner is employed for heart keys and joins the player's characters; too few keys offer the shop. */
@RunWith(RobolectricTestRunner.class)
public class EmploymentTest {

	/**
	 * Before each test, Host sets up the device and the server and loads the player saved as
	 * stocked-player.
	 */
	@Before
	public void device() {
		Host.device();
		Host.server();
		Host.savedPlayer("stocked-player");
	}

	@Test
	public void prisonerIsEmployedForHeartKeys() throws Exception {
		ActivityController<CharacterCollectionActivity> collection = CharacterScreens.collection();
		CharacterCollectionActivity c = collection.get();
		// Nine taps on btnPrev, one for each crest from 19 down to 11, step the collection back
		// before its counter and buttons are read.
		for (int crest = 19; crest > 10; crest--) {
			Host.tapLater(c.findViewById(R.id.btnPrev));
		}
		Host.play(c, 500);
		assertEquals("捕虜: 2人", text(c, R.id.num_prisoner));
		// 本多忠勝 needs 4 heart keys, the player holds 1: the shop is offered
		Host.tap(c.findViewById(R.id.collection_btn_1));
		// CharacterScreens.open builds the detail screen that the collection tap started.
		CharacterDetailActivity detail = CharacterScreens.open(c, CharacterDetailActivity.class).get();
		Host.tap(detail.findViewById(R.id.employment_btn));
		Host.play(detail, 200);
		assertEquals("ハートキーが足りません/ココロの鍵が4必要です。\n購入しますか？", CharacterScreens.alert());
		CharacterScreens.yes(detail);
		// The shop is not built; only the intent that answering yes started is checked.
		assertEquals(ShopActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		// Cancel closes the detail, and back returns the collection to the front so the second
		// prisoner's button can be tapped.
		Host.tapLater(detail.findViewById(R.id.character_detail_cancel_btn));
		CharacterScreens.back(collection, detail);
		// 酒井忠次 needs 1: asked, employed, reloaded
		Host.tapLater(c.findViewById(R.id.collection_btn_2));
		detail = CharacterScreens.open(c, CharacterDetailActivity.class).get();
		Host.tap(detail.findViewById(R.id.employment_btn));
		Host.play(detail, 200);
		assertEquals("登用/ハートキーを使ってこの武将を登用しますか?", CharacterScreens.alert());
		CharacterScreens.yes(detail);
		assertEquals("登用成功/武将を登用しました。", CharacterScreens.alert());
		// the detail stays behind the dialog until its OK reloads
		Host.play(detail, 500);
		// The success dialog is still up, so the detail must not have finished yet; only its OK,
		// answered next, reloads and closes it.
		assertFalse(detail.isFinishing());
		CharacterScreens.yes(detail);
		CharacterScreens.back(collection, detail);
		// Both counters drop by one: prisoners from 2 to 1, heart keys from 1 to 0.
		assertEquals("捕虜: 1人", text(c, R.id.num_prisoner));
		assertEquals("ハートキー: 0", text(c, R.id.num_item));
		// he is in the list of the owned characters, among the rarity-2 ones sorted first
		Host.tapLater(c.findViewById(R.id.change_btn_left));
		CharacterListCollectionActivity list = CharacterScreens.open(c, CharacterListCollectionActivity.class).get();
		ListView rows = list.findViewById(R.id.collection_listview);
		assertEquals(6, rows.getCount());
		Host.tap(list.findViewById(R.id.sort_by_rarity));
		Host.play(list, 500);
		// The TreeSet sorts the first two rows, so the check holds whichever order the two
		// rarity-2 characters take.
		assertEquals("[丹羽長秀, 酒井忠次]", new TreeSet<>(List.of(CharacterScreens.row(rows, 0), CharacterScreens.row(rows, 1))).toString());
	}
}

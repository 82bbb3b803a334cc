/*
 * Composes characters for the saved player "stocked-player", starting from a character's detail.
 * composition opens the collection, taps a cell, opens the detail and its extend button, and
 * returns the composition screen's controller. compose confirms the alert, waits for
 * CompositAnimationActivity to finish, closes it and hands its result back. The tests cover a 100%
 * 秘伝書 picked from the item list, a plain composition after a refusal during maintenance, and the
 * strategist path through SelectGunshiCharacterActivity. Each test is checked by the stock and hp
 * shown on the composition screen.
 */
package jp.zalvilio.sengoku.tenkatrigger;

import static jp.zalvilio.sengoku.tenkatrigger.Host.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import jp.zalvilio.sengoku.tenkatrigger.charactercollection.CharacterCollectionActivity;
import jp.zalvilio.sengoku.tenkatrigger.charactercollection.CharacterDetailActivity;
import jp.zalvilio.sengoku.tenkatrigger.composition.CompositAnimationActivity;
import jp.zalvilio.sengoku.tenkatrigger.composition.CompositionActivity;
import jp.zalvilio.sengoku.tenkatrigger.composition.SelectCompositionItemActivity;
import jp.zalvilio.sengoku.tenkatrigger.composition.SelectGunshiCharacterActivity;
import jp.zalvilio.sengoku.tenkatrigger.shop.ShopActivity;

/** Composition from a character's detail, with a 秘伝書, without one, and with the strategist 万能軍師くん. */
@RunWith(RobolectricTestRunner.class)
public class CompositionTest {

	@Before
	public void device() {
		Host.device();
		Host.server();
		Host.savedPlayer("stocked-player");
	}

	/** The composition screen of the character in this cell of the first crest page. */
	private static ActivityController<CompositionActivity> composition(int cell) throws Exception {
		CharacterCollectionActivity c = CharacterScreens.collection().get();
		Host.tap(c.findViewById(cell));
		CharacterDetailActivity detail = CharacterScreens.open(c, CharacterDetailActivity.class).get();
		Host.tap(detail.findViewById(R.id.character_extend_btn));
		// The composition screen is the last one the detail started after the extend tap.
		return CharacterScreens.open(detail, CompositionActivity.class);
	}

	/** Confirms the composition; the animation plays to its end and a tap closes it. Its outcome: 1 success, 2 failure. */
	private static int compose(ActivityController<CompositionActivity> composition, String confirmation) throws Exception {
		CompositionActivity screen = composition.get();
		Host.tapLater(screen.findViewById(R.id.submit_btn));
		Host.play(screen, 200);
		// alert returns "title/message", so the expected text fixes the character name and the
		// rate that the screen offers.
		assertEquals(confirmation, CharacterScreens.alert());
		CharacterScreens.yes(screen);
		CompositAnimationActivity animation = CharacterScreens.open(screen, CompositAnimationActivity.class).get();
		// Waits at most 100 steps of 100 ms for the animation's parent view to become enabled
		// before the closing tap.
		for (int i = 0; i < 100 && !animation.findViewById(R.id.parent).isEnabled(); i++) {
			Host.play(animation, 100);
		}
		Host.tap(animation.findViewById(R.id.parent));
		CharacterScreens.back(composition, animation);
		// The outcome is read from the animation's views: a success_font_1 view that is found
		// counts as 1, and a missing one counts as 2.
		return animation.findViewById(R.id.success_font_1) != null ? 1 : 2;
	}

	@Test
	public void hidenshoOf100PercentSucceeds() throws Exception {
		ActivityController<CompositionActivity> composition = composition(R.id.collection_btn_8);
		CompositionActivity screen = composition.get();
		assertEquals("柴田勝家", text(screen, R.id.name));
		assertEquals("1", text(screen, R.id.stock));
		assertEquals("10", text(screen, R.id.cost));
		assertEquals("秘伝書で成功率上昇", text(screen, R.id.hidensho_name));
		Host.tapLater(screen.findViewById(R.id.hidensho_btn));
		ActivityController<SelectCompositionItemActivity> itemScreen = CharacterScreens.open(screen, SelectCompositionItemActivity.class);
		Activity items = itemScreen.get();
		ListView rows = items.findViewById(R.id.hidensho_list);
		// +20% is not held: the code's own message, and the shop is a tap away
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		assertEquals("秘伝書不足/秘伝書が足りません。", CharacterScreens.alert());
		CharacterScreens.yes(items);
		Host.tap(items.findViewById(R.id.buy_btn));
		assertEquals(ShopActivity.class.getName(), shadowOf(items).getNextStartedActivity().getComponent().getClassName());
		// back from the shop the list is made again, with the strategist's row once, now sorted first
		int count = rows.getCount();
		// The controller replays the lifecycle of a return from the shop (pause, stop, restart,
		// start, resume) without really opening the shop.
		itemScreen.pause().stop().restart().start().resume();
		Host.play(items, 500);
		assertEquals(count, rows.getCount());
		// Row 4 of the rebuilt list is picked; the screen then reads 秘伝書+100%.
		rows.performItemClick(rows.getChildAt(4), 4, 4);
		Host.tap(items.findViewById(R.id.set_hidensho_btn));
		CharacterScreens.back(composition, items);
		assertEquals("秘伝書+100%", text(screen, R.id.hidensho_name));
		assertEquals(1, compose(composition, "合成/継承を開始します。\n【柴田勝家】を確率100%で継承します。\n成功しても失敗しても\n武将を１枚消費します\nよろしいですか？"));
		// level 2 now, no copy left
		assertEquals("0", text(screen, R.id.stock));
		assertEquals("145", text(screen, R.id.hp));
	}

	@Test
	public void withoutHidenshoTheLevelsRateDecides() throws Exception {
		ActivityController<CompositionActivity> composition = composition(R.id.collection_btn_7);
		CompositionActivity screen = composition.get();
		// in maintenance the composition is refused with the server's notice
		Host.server().setMaintenance(true);
		Host.tapLater(screen.findViewById(R.id.submit_btn));
		Host.play(screen, 200);
		CharacterScreens.yes(screen);
		Host.server().setMaintenance(false);
		assertEquals(screen.getString(R.string.server_maintenance_title) + "/" + screen.getString(R.string.server_maintenance_message), CharacterScreens.alert());
		CharacterScreens.yes(screen);
		// Without a 秘伝書 the offered rate is 80%, so either outcome can happen, and the checks
		// below take both into account.
		int outcome = compose(composition, "合成/継承を開始します。\n【前田利家】を確率80%で継承します。\n成功しても失敗しても\n武将を１枚消費します\nよろしいですか？");
		// A stock of 1 is expected whatever the outcome, since the confirmation says a copy is
		// used up on success and failure alike.
		assertEquals("1", text(screen, R.id.stock));
		// 135 follows a success; 120 matches 前田利家's Lv.1 hp seen in CharacterCollectionTest, so a
		// failure leaves the hp unchanged.
		assertEquals(outcome == 1 ? "135" : "120", text(screen, R.id.hp));
	}

	@Test
	public void strategistComposesTheChosenCharacter() throws Exception {
		CharacterCollectionActivity c = CharacterScreens.collection().get();
		// the strategist is on page 27, in cell 12
		for (int crest = 19; crest < 27; crest++) {
			Host.tapLater(c.findViewById(R.id.btnNext));
		}
		Host.play(c, 500);
		Host.tap(c.findViewById(R.id.collection_btn_12));
		CharacterDetailActivity detail = CharacterScreens.open(c, CharacterDetailActivity.class).get();
		assertEquals("万能軍師くん", text(detail, R.id.name));
		Host.tap(detail.findViewById(R.id.character_extend_btn));
		SelectGunshiCharacterActivity choice = CharacterScreens.open(detail, SelectGunshiCharacterActivity.class).get();
		// The confirmation below names 丹羽長秀 as the character picked by cell 9.
		Host.tap(choice.findViewById(R.id.collection_btn_9));
		Host.play(choice, 200);
		Host.tapLater(choice.findViewById(R.id.submit));
		ActivityController<CompositionActivity> composition = CharacterScreens.open(choice, CompositionActivity.class);
		assertEquals("万能軍師くん", text(composition.get(), R.id.hidensho_name));
		// The strategist's confirmation names the strategist and the loss of one of its copies,
		// not a bracketed character as in the 秘伝書 form.
		assertEquals(1, compose(composition, "合成/万能軍師くんを使います。\n丹羽長秀を確率100%で継承します。\n使用すると万能軍師くんを1枚失います。\nよろしいですか？"));
		// 丹羽長秀 is at level 2
		assertEquals("112", text(composition.get(), R.id.hp));
	}
}

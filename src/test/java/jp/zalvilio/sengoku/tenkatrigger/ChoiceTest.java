/*
 * Drives the sortie tab's speed and strategy screens through SortieHost and checks the text the
 * tab shows once each screen returns. The super-strategy test uses the player's single ticket on a
 * battle start. It answers the dialogs numbered 12 and 19 in turn. It then finds the ticket gone
 * and sees the no-ticket alert lead to ShopActivity.
 */
package jp.zalvilio.sengoku.tenkatrigger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.zalvilio.sengoku.tenkatrigger.main.FragmentConsts;
import jp.zalvilio.sengoku.tenkatrigger.shop.ShopActivity;

/** The strategy and the speed are chosen on their screens and shown on the tab. */
@RunWith(RobolectricTestRunner.class)
public class ChoiceTest {

	@Test
	public void chooseSpeed() {
		MainActivity main = SortieHost.onSortieTab();
		Activity speed = SortieHost.open(main, R.id.select_speed);
		SortieHost.press(speed, speed.findViewById(R.id.speed_mid));
		SortieHost.press(speed, speed.findViewById(R.id.speed_submit_btn));
		// back returns from the speed screen, so the tab text is read only after the choice has
		// been handed over.
		SortieHost.back(main, speed);
		assertEquals("駆け足進軍　出陣時間 2分", Host.text(main, R.id.selected_speed));
	}

	/** The super strategy is the last row of the list. */
	private static void tapSuperStrategy(Activity strategy) {
		ListView list = strategy.findViewById(R.id.strategy_listview);
		// getChildAt counts only the rows that are laid out, so this needs the last row to be on
		// screen.
		SortieHost.press(strategy, list.getChildAt(list.getChildCount() - 1).findViewById(R.id.frame));
	}

	@Test
	public void superStrategyTakesTheTicketThenTheShopIsOffered() {
		MainActivity main = SortieHost.onSortieTab();
		// the player holds one free ticket: the super strategy is taken
		Activity strategy = SortieHost.open(main, R.id.select_strategy);
		tapSuperStrategy(strategy);
		SortieHost.press(strategy, strategy.findViewById(R.id.strategy_submit_btn));
		SortieHost.back(main, strategy);
		assertEquals("天下布武", Host.text(main, R.id.selected_strategy));
		Host.tap(main.findViewById(R.id.battle_start_btn));
		Host.play(main, 300);
		// The battle start shows dialog 12 first; its OK leads to dialog 19, and after confirming
		// it the test returns to the sortie tab.
		assertEquals(12, Host.dialogId(main));
		SortieHost.ok(main);
		Host.play(main, 300);
		assertEquals(19, Host.dialogId(main));
		SortieHost.confirm(main);
		SortieHost.tab(main, FragmentConsts.TAB_SORIE_ID);
		// After the battle the tab shows 鶴翼の陣 instead of 天下布武.
		assertEquals("鶴翼の陣", Host.text(main, R.id.selected_strategy));
		// the ticket is spent: NO_TICKET, whose OK opens the shop
		strategy = SortieHost.open(main, R.id.select_strategy);
		tapSuperStrategy(strategy);
		AlertDialog noTicket = ShadowAlertDialog.getLatestAlertDialog();
		// The alert's message must match the no_ticket_message string resource exactly.
		assertEquals(strategy.getString(R.string.no_ticket_message), shadowOf(noTicket).getMessage().toString());
		noTicket.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.play(strategy, 300);
		assertEquals(ShopActivity.class.getName(), shadowOf(strategy).getNextStartedActivity().getComponent().getClassName());
	}
}

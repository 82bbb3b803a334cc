package jp.zalvilio.sengoku.tenkatrigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * After the login the sortie tab shows the formation, the field, strategy and speed, 小判, 士気
 * and the battle button. The field is chosen for the player once tutorial step 9 is finished,
 * which setTutorialFlag restores for a returning player (the TutorialUtil slip).
 */
@RunWith(RobolectricTestRunner.class)
public class SortieTabTest {

	@Test
	public void theTabShowsTheFormation() {
		MainActivity main = SortieHost.onSortieTab();
		assertEquals("前田利家", Host.text(main, R.id.name_1));
		assertEquals("柴田勝家", Host.text(main, R.id.name_2));
		assertEquals("丹羽長秀", Host.text(main, R.id.name_3));
		assertEquals("Lv.1", Host.text(main, R.id.lv_1));
		assertEquals("稲生", Host.text(main, R.id.selected_country));
		assertEquals("鶴翼の陣", Host.text(main, R.id.selected_strategy));
		assertTrue(Host.text(main, R.id.selected_speed).startsWith("慎重に進軍"));
		assertEquals("160", Host.text(main, R.id.money));
		assertEquals("9", Host.text(main, R.id.tension));
		assertEquals("出陣", Host.text(main, R.id.battle_start_text));
	}
}

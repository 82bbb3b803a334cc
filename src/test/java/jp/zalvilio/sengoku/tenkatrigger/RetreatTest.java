package jp.zalvilio.sengoku.tenkatrigger;

import static org.junit.Assert.assertEquals;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import jp.zalvilio.sengoku.tenkatrigger.main.FragmentConsts;

/**
 * With a battle running the tab asks the server (nowEventId) and the button reads
 * 退却; dialog 20's OK retreats, and the server's answer picks dialog 8 (turning back) or 10 (no
 * battle left).
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RetreatTest {

	private MainActivity main;

	private void retreat() {
		Host.tap(main.findViewById(R.id.battle_start_btn));
		Host.play(main, 300);
		assertEquals(20, Host.dialogId(main));
		SortieHost.ok(main);
		Host.play(main, 500);
	}

	@Test
	public void retreatWhileTheBattleRuns() {
		Host.server().setSecondsPerLength(20);
		main = SortieHost.onSortieTab();
		SortieHost.sortie(main);
		SortieHost.tab(main, FragmentConsts.TAB_SORIE_ID);
		assertEquals("退却", Host.text(main, R.id.battle_start_text));
		retreat();
		assertEquals(8, Host.dialogId(main));
		assertEquals("退却中", Host.text(main, R.id.battle_start_text));
	}

	@Test
	public void retreatAfterTheBattleEnded() {
		Host.server().setSecondsPerLength(20);
		main = SortieHost.onSortieTab();
		SortieHost.sortie(main);
		SortieHost.tab(main, FragmentConsts.TAB_SORIE_ID);
		// the battle ends on the stand-in's clock while the tab still reads 退却
		Host.server().pass(600000);
		retreat();
		assertEquals(10, Host.dialogId(main));
		assertEquals("出陣", Host.text(main, R.id.battle_start_text));
	}
}

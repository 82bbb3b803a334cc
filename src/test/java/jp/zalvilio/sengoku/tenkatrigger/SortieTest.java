package jp.zalvilio.sengoku.tenkatrigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.zalvilio.sengoku.tenkatrigger.main.ReportTabFragment;

/** The battle button, the confirmation 19 and its OK sortie; after the animation the report tab lists the battle. */
@RunWith(RobolectricTestRunner.class)
public class SortieTest {

	@Test
	public void sortieGoesToTheReport() {
		MainActivity main = SortieHost.onSortieTab();
		// the battle outlasts the test, however slowly this machine runs it
		Host.server().setSecondsPerLength(60);
		Host.tap(main.findViewById(R.id.battle_start_btn));
		Host.play(main, 300);
		assertEquals(19, Host.dialogId(main));
		SortieHost.ok(main);
		Host.play(main, 4000);
		assertEquals(ReportTabFragment.class, main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getClass());
		assertTrue(SortieHost.shows(main.findViewById(R.id.realtabcontent), "< 稲生 > 出陣中"));
	}
}

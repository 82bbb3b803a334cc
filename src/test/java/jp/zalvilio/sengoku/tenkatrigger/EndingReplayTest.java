package jp.zalvilio.sengoku.tenkatrigger;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.zalvilio.sengoku.tenkatrigger.ending.EndingAnimationActivity;
import jp.zalvilio.sengoku.tenkatrigger.ending.StaffrollActivity;

/** The ending rows of the etc tab show from unification level 1 and 2 and replay that ending and its staff roll. */
@RunWith(RobolectricTestRunner.class)
public class EndingReplayTest {

	@Before
	public void device() {
		Host.device();
		Host.server();
		Host.returningPlayer();
		// this device has shown both endings when they were reached
		RuntimeEnvironment.getApplication().getSharedPreferences("ttgp", Context.MODE_PRIVATE).edit()
				.putInt("ending_over", 1).putInt("ura_ending_over", 1).commit();
	}

	/** Countries first to last, all with the castle the saved player has taken (Kiyosu, 90). */
	private static String countries(int first, int last) {
		StringBuilder rows = new StringBuilder("[");
		for (int id = first; id <= last; id++) {
			if (id != 4 && id != 8 && id != 9) {
				rows.append(rows.length() > 1 ? "," : "").append("{\"item_id\":").append(id).append(",\"name\":\"国").append(id)
						.append("\",\"comment\":\"\",\"area\":").append(id)
						.append(",\"master_id\":19001,\"difficulty\":1,\"battlefield_id\":90,\"version\":1,\"bonus_group\":0}");
			}
		}
		return rows.append("]").toString();
	}

	private static int shown(MainActivity main, int id) {
		return main.findViewById(id).getVisibility();
	}

	/** Replays an ending from its row; returns the last line of its staff roll. */
	private static String replay(MainActivity main, int row, int mode) {
		EndingAnimationActivity ending = EtcTab.tapRow(main, row);
		assertEquals(mode, ending.getIntent().getIntExtra("mode", 0));
		View tap = ending.findViewById(R.id.tap_layout);
		for (int i = 0; i < 300 && !tap.isEnabled(); i++) {
			Host.play(ending, 200);
		}
		Host.tap(tap);
		StaffrollActivity roll = EtcTab.follow(ending);
		assertEquals(mode, roll.getIntent().getIntExtra("mode", 0));
		roll.onWindowFocusChanged(true);
		EtcTab.answered(roll);
		return Host.text(roll, R.id.try_next_text);
	}

	@Test
	public void endingRowsFollowTheUnificationLevel() {
		MainActivity main = EtcTab.open().get();
		assertEquals(View.GONE, shown(main, R.id.menu_ending));
		assertEquals(View.GONE, shown(main, R.id.ending));
		assertEquals(View.GONE, shown(main, R.id.ending_ura));

		// 18 countries taken: level 1
		Host.server().updateMaster("country_master", countries(1, 19));
		main = EtcTab.reopen().get();
		assertEquals(View.VISIBLE, shown(main, R.id.menu_ending));
		assertEquals(View.VISIBLE, shown(main, R.id.ending));
		assertEquals(View.GONE, shown(main, R.id.ending_ura));
		assertEquals("Try Next Stage?", replay(main, R.id.ending, 1));

		// 36 countries taken: level 2
		Host.server().updateMaster("country_master", countries(20, 37));
		main = EtcTab.reopen().get();
		assertEquals(View.VISIBLE, shown(main, R.id.ending_ura));
		assertEquals("to be continued…?", replay(main, R.id.ending_ura, 2));
	}
}

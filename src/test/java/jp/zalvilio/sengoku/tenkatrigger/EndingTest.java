package jp.zalvilio.sengoku.tenkatrigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.zalvilio.sengoku.tenkatrigger.ending.EndingAnimationActivity;
import jp.zalvilio.sengoku.tenkatrigger.ending.StaffrollActivity;

/**
 * The ending animation, started with the extras that showEnding (mode 1) and showUraEnding
 * (mode 2) pass, waits for a tap; the staff roll then loads the player's record (playerRecord or
 * playerRecordBack, and userInformation) and shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class EndingTest {

	private static View staffRoll(int mode) {
		MainActivity main = SortieHost.onSortieTab();
		Intent ending = new Intent(main, EndingAnimationActivity.class).putExtra("mode", mode)
				.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		Activity anim = SortieHost.start(ending).get();
		View tap = anim.findViewById(R.id.tap_layout);
		for (int i = 0; i < 300 && !tap.isEnabled(); i++) {
			Host.play(anim, 200);
		}
		Host.tap(tap);
		Host.play(anim, 300);
		Intent next = shadowOf(anim).getNextStartedActivity();
		assertEquals(StaffrollActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(mode, next.getIntExtra("mode", 0));
		Activity roll = SortieHost.start(next).get();
		roll.onWindowFocusChanged(true);
		Host.play(roll, 2000);
		return roll.getWindow().getDecorView();
	}

	/** The first titled row of the roll. */
	private static String firstRow(View roll) {
		ViewGroup rows = roll.findViewById(R.id.inner_layout);
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView title = rows.getChildAt(i).findViewById(R.id.title);
			if (title != null) {
				return title.getText().toString();
			}
		}
		return null;
	}

	@Test
	public void endingThenStaffRoll() {
		View roll = staffRoll(1);
		assertEquals("~ 天下統一への道のり ~", firstRow(roll));
		assertTrue(SortieHost.shows(roll, "清洲城"));
		assertTrue(SortieHost.shows(roll, "1位 前田利家"));
	}

	@Test
	public void uraEndingThenStaffRoll() {
		// the ura staff roll runs the other way: the staff first, the record last
		View roll = staffRoll(2);
		assertEquals("Staff Member 28", firstRow(roll));
		assertTrue(SortieHost.shows(roll, "1位 前田利家"));
	}
}

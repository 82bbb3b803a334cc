package jp.zalvilio.sengoku.tenkatrigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.zalvilio.sengoku.tenkatrigger.common.DeviceManager;
import jp.zalvilio.sengoku.tenkatrigger.sortie.CountryDetailActivity;

/**
 * On the field screen a field is tapped, its detail opens, and the submitted field shows on
 * the tab; on the country map a country within the player's level opens its fields, one above it
 * is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectFieldTest {

	@Test
	public void chooseAFieldAndSeeItsDetail() {
		MainActivity main = SortieHost.onSortieTab();
		Activity select = SortieHost.open(main, R.id.select_country);
		assertEquals("戦地: 稲生", Host.text(select, R.id.country_name));
		SortieHost.tapField(select, "桶狭間");
		assertEquals("距離: 4", Host.text(select, R.id.difficulty));
		View detail = null;
		for (View v : SortieHost.all(select, R.id.detail_l, R.id.detail_r)) {
			detail = v.isEnabled() && v.getVisibility() == View.VISIBLE ? v : detail;
		}
		SortieHost.press(select, detail);
		Intent next = shadowOf(select).getNextStartedActivity();
		assertEquals(CountryDetailActivity.class.getName(), next.getComponent().getClassName());
		Activity shown = org.robolectric.Robolectric.buildActivity(CountryDetailActivity.class, next).setup().get();
		Host.play(shown, 300);
		assertEquals("桶狭間", Host.text(shown, R.id.name));
		assertEquals("谷あいの地。", Host.text(shown, R.id.comment).trim());
		shown.finish();
		SortieHost.press(select, select.findViewById(R.id.submit));
		SortieHost.back(main, select);
		assertEquals("桶狭間", Host.text(main, R.id.selected_country));
	}

	/** Touches the country map at a cell of its hit grid (23 cells to half the content height). */
	private static void touch(Activity select, int row, int column) {
		View map = ((ViewGroup) select.findViewById(R.id.container)).getChildAt(0);
		float cell = DeviceManager.getContentHeight() / 2 / 23;
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, column * cell, row * cell, 0));
		Host.play(select, 300);
	}

	@Test
	public void countriesWithinTheLevelOnly() {
		MainActivity main = SortieHost.onSortieTab();
		Activity select = SortieHost.open(main, R.id.select_country);
		// a tap beside the fields goes back to the country map of the region
		SortieHost.press(select, ((ViewGroup) select.findViewById(R.id.container)).getChildAt(0));
		assertTrue(SortieHost.all(select, R.id.field).isEmpty());
		// 山城 (difficulty 4) is above the player's level 3: its button is off and the map stays
		assertFalse(select.findViewById(R.id.country_10).isEnabled());
		touch(select, 8, 7);
		assertTrue(SortieHost.all(select, R.id.field).isEmpty());
		assertEquals("戦地: 稲生", Host.text(select, R.id.country_name));
		// 三河 (difficulty 2) opens its fields
		touch(select, 15, 18);
		assertEquals("国: 三河", Host.text(select, R.id.country_name));
		SortieHost.tapField(select, "三方ヶ原");
		SortieHost.press(select, select.findViewById(R.id.submit));
		SortieHost.back(main, select);
		assertEquals("三方ヶ原", Host.text(main, R.id.selected_country));
	}
}

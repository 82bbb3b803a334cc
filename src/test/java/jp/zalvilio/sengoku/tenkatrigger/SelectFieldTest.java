package jp.zalvilio.sengoku.tenkatrigger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.zalvilio.sengoku.tenkatrigger.sortie.CountryDetailActivity;

/** J15: on the field screen a field is tapped, its detail opens, and the submitted field shows on the tab. */
@RunWith(RobolectricTestRunner.class)
public class SelectFieldTest {

	@Test
	public void chooseAFieldAndSeeItsDetail() {
		MainActivity main = SortieHost.onSortieTab();
		Activity select = SortieHost.open(main, R.id.select_country);
		assertEquals("戦地: 稲生", SortieHost.text(select, R.id.country_name));
		SortieHost.tapField(select, "桶狭間");
		assertEquals("距離: 4", SortieHost.text(select, R.id.difficulty));
		android.view.View detail = null;
		for (android.view.View v : SortieHost.all(select, R.id.detail_l, R.id.detail_r)) {
			detail = v.isEnabled() && v.getVisibility() == android.view.View.VISIBLE ? v : detail;
		}
		SortieHost.press(select, detail);
		Intent next = shadowOf(select).getNextStartedActivity();
		assertEquals(CountryDetailActivity.class.getName(), next.getComponent().getClassName());
		Activity shown = org.robolectric.Robolectric.buildActivity(CountryDetailActivity.class, next).setup().get();
		Host.play(shown, 300);
		assertEquals("桶狭間", SortieHost.text(shown, R.id.name));
		assertEquals("谷あいの地。", SortieHost.text(shown, R.id.comment).trim());
		shown.finish();
		SortieHost.press(select, select.findViewById(R.id.submit));
		SortieHost.back(main, select);
		assertEquals("桶狭間", SortieHost.text(main, R.id.selected_country));
	}
}

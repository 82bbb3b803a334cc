/*
 * Shows the top-level map for regions 7 to 9. It inflates country_new_japan_map, installs a
 * CountryBase touch listener over the three map views using HIT_JUDGING_MAP, then positions those
 * views from LAYOUT_TBL. Unlike the area views, it never calls setCountry, so no player or master
 * data is read when it is built.
 */
package jp.zalvilio.sengoku.tenkatrigger.sortie.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.util.LayoutUtil;

public class CountryNewJapanMapView extends CountryBase {
	private static final String TAG = "CountryNewJapanMapView";

	/**
	 * SelectCountryData holds only an id and one view id, so these entries have no bonus image or
	 * shadow to place.
	 */
	private static final SelectCountryData[] COUNTRY_MAP_TBL = {
		new SelectCountryData(7,R.id.map_07),
		new SelectCountryData(8,R.id.map_08),
		new SelectCountryData(9,R.id.map_09),
	};
	
	/** レイアウト設定テーブル */
	private static final LayoutUtil.LayoutParam[] LAYOUT_TBL = 
		new LayoutUtil.LayoutParam[]{
			new LayoutUtil.LayoutParam(R.id.map_07, 212, 262, 356, 44, 0, 0),
			new LayoutUtil.LayoutParam(R.id.map_08, 204, 186, 248, 144, 0, 0),
			new LayoutUtil.LayoutParam(R.id.map_09, 254, 202, 8, 184, 0, 0),
	};

	/**
	 * コンストラクタ
	 */
	public CountryNewJapanMapView(Context context, int baseSize, CountrySelectCallback postCallback) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		
		// レイアウトを開く
		view = inflater.inflate(R.layout.country_new_japan_map, null);

		// タッチコールバック生成（このタッチコールバック内で都市選択のコールバック呼び出しも行われる）
		View.OnTouchListener listener = getTouchCallback(view, baseSize, CountryMapData.HIT_JUDGING_MAP, false,
				COUNTRY_MAP_TBL, postCallback);
		// The false flag matches CountryNewJapan3View, while CountryUraMapView passes true for its
		// own regions 4 to 6.
		view.setOnTouchListener(listener);
		
		LayoutUtil.setLayoutParams(view, LAYOUT_TBL);
	}

	@Override
	protected String getClassName() {
		return this.getClass().getName();
	}
}

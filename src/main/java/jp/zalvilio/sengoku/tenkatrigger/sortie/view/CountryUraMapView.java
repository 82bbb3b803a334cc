/*
 * Shows the Ura top-level map for regions 4 to 6. It inflates country_ura_map, installs a
 * CountryBase touch listener over the three map views with HIT_JUDGING_MAP and true, then
 * positions those views from LAYOUT_TBL. No setCountry call is made, so no player or master data
 * is read here.
 */
package jp.zalvilio.sengoku.tenkatrigger.sortie.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.util.LayoutUtil;

public class CountryUraMapView extends CountryBase {
	private static final String TAG = "CountryUraMapView";

	/**
	 * Only an id and a map view id per entry, so there are no bonus views to place.
	 */
	private static final SelectCountryData[] COUNTRY_URA_MAP_TBL = {
		new SelectCountryData(4,R.id.map_04),
		new SelectCountryData(5,R.id.map_05),
		new SelectCountryData(6,R.id.map_06),
	};
	
	/** レイアウト設定テーブル */
	private static final LayoutUtil.LayoutParam[] LAYOUT_TBL = 
		new LayoutUtil.LayoutParam[]{
			new LayoutUtil.LayoutParam(R.id.map_04, 212, 262, 12, 44, 0, 0),
			new LayoutUtil.LayoutParam(R.id.map_05, 204, 186, 128, 144, 0, 0),
			new LayoutUtil.LayoutParam(R.id.map_06, 254, 202, 318, 184, 0, 0),
	};

	/**
	 * コンストラクタ
	 */
	public CountryUraMapView(Context context, int baseSize, CountrySelectCallback postCallback) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		
		// レイアウトを開く
		view = inflater.inflate(R.layout.country_ura_map, null);

		// タッチコールバック生成（このタッチコールバック内で都市選択のコールバック呼び出しも行われる）
		View.OnTouchListener listener = getTouchCallback(view, baseSize, CountryMapData.HIT_JUDGING_MAP, true,
				COUNTRY_URA_MAP_TBL, postCallback);
		view.setOnTouchListener(listener);
		
		// The first two values of each row match CountryNewJapanMapView's rows, while the next two
		// differ.
		LayoutUtil.setLayoutParams(view, LAYOUT_TBL);
	}

	@Override
	protected String getClassName() {
		return this.getClass().getName();
	}
}

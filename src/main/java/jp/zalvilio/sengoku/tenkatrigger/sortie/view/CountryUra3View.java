/*
 * Builds the Ura area screen for countries 32, 23, 25, 28, 29 and 24 on the country_ura_c layout.
 * It merges the player's completed-country map with the country master through setCountry, then
 * positions country and bonus-shadow views from LAYOUT_TBL. Last, it installs a touch listener
 * with HIT_JUDGING_AREA_C that reports the chosen country to postCallback. Its structure mirrors
 * CountryNewJapan3View: same hit constant, same layout letter and the same first two values in
 * each country row.
 */
package jp.zalvilio.sengoku.tenkatrigger.sortie.view;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.data.CountryItem;
import jp.zalvilio.sengoku.tenkatrigger.data.MasterItemManager;
import jp.zalvilio.sengoku.tenkatrigger.player.PlayerManager;
import jp.zalvilio.sengoku.tenkatrigger.util.LayoutUtil;

public class CountryUra3View extends CountryBase {
	private static final String TAG = "CountryUra3View";

	/**
	 * Each row links one country id to its area, bonus image and bonus shadow views; LAYOUT_TBL
	 * lists the country rows in this order, then the shadow rows in this order.
	 */
	private static final SelectCountryMapData[] SELECT_COUNTRY_URA3_TBL = {
		new SelectCountryMapData(32,R.id.country_32,
				R.id.bonus_img_32,R.id.bonus_shadow_32),
		new SelectCountryMapData(23,R.id.country_23,
				R.id.bonus_img_23,R.id.bonus_shadow_23),
		new SelectCountryMapData(25,R.id.country_25,
				R.id.bonus_img_25,R.id.bonus_shadow_25),
		new SelectCountryMapData(28,R.id.country_28,
				R.id.bonus_img_28,R.id.bonus_shadow_28),
		new SelectCountryMapData(29,R.id.country_29,
				R.id.bonus_img_29,R.id.bonus_shadow_29),
		new SelectCountryMapData(24,R.id.country_24,
				R.id.bonus_img_24,R.id.bonus_shadow_24),
	};
	
	/** レイアウト設定テーブル */
	private static final LayoutUtil.LayoutParam[] LAYOUT_TBL = 
		new LayoutUtil.LayoutParam[]{
			new LayoutUtil.LayoutParam(R.id.country_32, 88, 130, 36, 40, 0, 0),
			new LayoutUtil.LayoutParam(R.id.country_23, 296, 150, 108, 17, 0, 0),
			new LayoutUtil.LayoutParam(R.id.country_25, 252, 150, 79, 168, 0, 0),
			new LayoutUtil.LayoutParam(R.id.country_28, 102, 166, 341, 127, 0, 0),
			new LayoutUtil.LayoutParam(R.id.country_29, 132, 160, 424, 136, 0, 0),
			new LayoutUtil.LayoutParam(R.id.country_24, 162, 170, 344, 262, 0, 0),
			new LayoutUtil.LayoutParam(R.id.bonus_shadow_32, 48, 48, 16, 12, 0, 0),
			new LayoutUtil.LayoutParam(R.id.bonus_shadow_23, 48, 48, 73, 11, 0, 0),
			new LayoutUtil.LayoutParam(R.id.bonus_shadow_25, 48, 48, 72, 10, 0, 0),
			new LayoutUtil.LayoutParam(R.id.bonus_shadow_28, 48, 48, -2, 29, 0, 0),
			new LayoutUtil.LayoutParam(R.id.bonus_shadow_29, 48, 48, 2, 18, 0, 0),
			new LayoutUtil.LayoutParam(R.id.bonus_shadow_24, 48, 48, 33, 26, 0, 0),
	};

	/**
	 * コンストラクタ
	 */
	public CountryUra3View(Context context, int baseSize, CountrySelectCallback postCallback) {
		// The implicit super() call runs first; the view inflated here is not attached to any
		// parent.
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		
		// レイアウトを開く
		view = inflater.inflate(R.layout.country_ura_c, null);
		
		// 保持している都市の情報を取得する
		SparseArray<CountryItem> map = PlayerManager.getInstance().getCompliteCountryMap(context);
		
		// 都市マスタを取得
		SparseArray<CountryItem> countryDic = MasterItemManager.getCountryDictionary(context);

		// setCountry is given both id-keyed SparseArrays and this table, so row id 28, for
		// instance, is looked up in both.
		setCountry(context, map, countryDic, SELECT_COUNTRY_URA3_TBL);
		
		// Shadow rows for 28 start with -2; negative values go to LayoutUtil as written, and
		// bonus_img views are not listed.
		LayoutUtil.setLayoutParams(view, LAYOUT_TBL);

		// タッチコールバック生成（このタッチコールバック内で都市選択のコールバック呼び出しも行われる）
		View.OnTouchListener listener = getTouchCallback(view, baseSize, CountryMapData.HIT_JUDGING_AREA_C, true,
				SELECT_COUNTRY_URA3_TBL, postCallback);
		// Passes true, as every Ura view does, where CountryNewJapan3View passes false with the
		// same hit constant.
		view.setOnTouchListener(listener);
	}

	@Override
	protected String getClassName() {
		return this.getClass().getName();
	}
}

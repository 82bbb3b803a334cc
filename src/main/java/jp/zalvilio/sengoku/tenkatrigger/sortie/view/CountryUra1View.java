/*
 * Builds the area screen for countries 26, 21, 27 and 30 from the country_ura_a layout. It first
 * has setCountry combine the player's completed-country map with the country master for these
 * rows. It then sizes each country and bonus-shadow view from LAYOUT_TBL and attaches a touch
 * listener that judges hits with HIT_JUDGING_AREA_A and reports the chosen country to
 * postCallback.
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

public class CountryUra1View extends CountryBase {
	private static final String TAG = "CountryUra1View";

	/**
	 * Rows follow map order, not id order; LAYOUT_TBL lists the country rows in this same order,
	 * then the shadow rows in this order again, which keeps the two tables easy to match by eye.
	 */
	private static final SelectCountryMapData[] SELECT_COUNTRY_URA1_TBL = {
		new SelectCountryMapData(26,R.id.country_26,
				R.id.bonus_img_26,R.id.bonus_shadow_26),
		new SelectCountryMapData(21,R.id.country_21,
				R.id.bonus_img_21,R.id.bonus_shadow_21),
		new SelectCountryMapData(27,R.id.country_27,
				R.id.bonus_img_27,R.id.bonus_shadow_27),
		new SelectCountryMapData(30,R.id.country_30,
				R.id.bonus_img_30,R.id.bonus_shadow_30)
	};
	
	/** レイアウト設定テーブル */
	private static final LayoutUtil.LayoutParam[] LAYOUT_TBL = 
		new LayoutUtil.LayoutParam[]{
			new LayoutUtil.LayoutParam(R.id.country_26, 204, 298, 124, 9, 0, 0),
			new LayoutUtil.LayoutParam(R.id.country_21, 190, 110, 298, 178, 0, 0),
			new LayoutUtil.LayoutParam(R.id.country_27, 104, 196, 236, 256, 0, 0),
			new LayoutUtil.LayoutParam(R.id.country_30, 96, 142, 332, 312, 0, 0),
			new LayoutUtil.LayoutParam(R.id.bonus_shadow_26, 48, 48, 26, 98, 0, 0),
			new LayoutUtil.LayoutParam(R.id.bonus_shadow_21, 48, 48, 29, 3, 0, 0),
			new LayoutUtil.LayoutParam(R.id.bonus_shadow_27, 48, 48, 0, 17, 0, 0),
			new LayoutUtil.LayoutParam(R.id.bonus_shadow_30, 48, 48, -3, 1, 0, 0)
	};

	/**
	 * コンストラクタ
	 */
	public CountryUra1View(Context context, int baseSize, CountrySelectCallback postCallback) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		
		// レイアウトを開く
		view = inflater.inflate(R.layout.country_ura_a, null);
		
		// 保持している都市の情報を取得する
		SparseArray<CountryItem> map = PlayerManager.getInstance().getCompliteCountryMap(context);
		
		// 都市マスタを取得
		SparseArray<CountryItem> countryDic = MasterItemManager.getCountryDictionary(context);
		
		// Both SparseArrays are keyed by int country id, so each row's id, for example 21, is what
		// links it to the player's data and the master entry.
		setCountry(context, map, countryDic, SELECT_COUNTRY_URA1_TBL);
		
		// Some shadow rows hold negative values, such as -3 for shadow 30, and LayoutUtil receives
		// them unchanged.
		LayoutUtil.setLayoutParams(view, LAYOUT_TBL);

		// タッチコールバック生成（このタッチコールバック内で都市選択のコールバック呼び出しも行われる）
		View.OnTouchListener listener = getTouchCallback(view, baseSize, CountryMapData.HIT_JUDGING_AREA_A, true,
				SELECT_COUNTRY_URA1_TBL, postCallback);
		// The letter of HIT_JUDGING_AREA_A matches the _a layout; true is the flag every Ura area
		// and map view passes.
		view.setOnTouchListener(listener);
	}

	@Override
	protected String getClassName() {
		return this.getClass().getName();
	}
}

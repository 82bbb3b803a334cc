/*
 * Builds the largest Ura area screen, eight countries from 20 to 37, on the country_ura_b layout.
 * Construction follows a fixed sequence: inflate the layout, load the player's completed countries
 * and the country master, and hand both with the table to setCountry. Then it applies LAYOUT_TBL
 * and attaches a touch listener that judges hits with HIT_JUDGING_AREA_B and reports selections
 * through postCallback. Adding or removing a country means editing the selection table and both of
 * that country's LAYOUT_TBL rows together.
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

public class CountryUra2View extends CountryBase {
	private static final String TAG = "CountryUra2View";

	/**
	 * Order is 20, 34, 33, 22, 37, 36, 35, 31; LAYOUT_TBL repeats it once for the country rows and
	 * once for the shadow rows, so a reordered entry here should be reordered there too.
	 */
	private static final SelectCountryMapData[] SELECT_COUNTRY_URA2_TBL = {
			new SelectCountryMapData(20, R.id.country_20,
					R.id.bonus_img_20, R.id.bonus_shadow_20),
			new SelectCountryMapData(34, R.id.country_34,
					R.id.bonus_img_34, R.id.bonus_shadow_34),
			new SelectCountryMapData(33, R.id.country_33,
					R.id.bonus_img_33, R.id.bonus_shadow_33),
			new SelectCountryMapData(22, R.id.country_22,
					R.id.bonus_img_22, R.id.bonus_shadow_22),
			new SelectCountryMapData(37, R.id.country_37,
					R.id.bonus_img_37, R.id.bonus_shadow_37),
			new SelectCountryMapData(36, R.id.country_36,
					R.id.bonus_img_36, R.id.bonus_shadow_36),
			new SelectCountryMapData(35, R.id.country_35,
					R.id.bonus_img_35, R.id.bonus_shadow_35),
			new SelectCountryMapData(31, R.id.country_31,
					R.id.bonus_img_31, R.id.bonus_shadow_31) };

	/** レイアウト設定テーブル */
	private static final LayoutUtil.LayoutParam[] LAYOUT_TBL = new LayoutUtil.LayoutParam[] {
			new LayoutUtil.LayoutParam(R.id.country_20, 222, 132, 37, 126, 0, 0),
			new LayoutUtil.LayoutParam(R.id.country_34, 154, 130, 217, 20, 0, 0),
			new LayoutUtil.LayoutParam(R.id.country_33, 124, 82, 248, 139, 0, 0),
			new LayoutUtil.LayoutParam(R.id.country_22, 92, 132, 164, 242, 0, 0),
			new LayoutUtil.LayoutParam(R.id.country_37, 132, 150, 238, 212, 0, 0),
			new LayoutUtil.LayoutParam(R.id.country_36, 134, 114, 364, 114, 0, 0),
			new LayoutUtil.LayoutParam(R.id.country_35, 150, 134, 342, 200, 0, 0),
			new LayoutUtil.LayoutParam(R.id.country_31, 168, 148, 337, 298, 0, 0),
			new LayoutUtil.LayoutParam(R.id.bonus_shadow_20, 48, 48, 108, 12, 0, 0),
			new LayoutUtil.LayoutParam(R.id.bonus_shadow_34, 48, 48, 33, 20, 0, 0),
			new LayoutUtil.LayoutParam(R.id.bonus_shadow_33, 48, 48, 7, -8, 0, 0),
			new LayoutUtil.LayoutParam(R.id.bonus_shadow_22, 48, 48, -9, 13, 0, 0),
			new LayoutUtil.LayoutParam(R.id.bonus_shadow_37, 48, 48, 12, -3, 0, 0),
			new LayoutUtil.LayoutParam(R.id.bonus_shadow_36, 48, 48, 13, -4, 0, 0),
			new LayoutUtil.LayoutParam(R.id.bonus_shadow_35, 48, 48, 21, 0, 0, 0),
			new LayoutUtil.LayoutParam(R.id.bonus_shadow_31, 48, 48, 30, 11, 0, 0) };

	/**
	 * コンストラクタ
	 */
	public CountryUra2View(Context context, int baseSize,
			CountrySelectCallback postCallback) {
		// CountryBase's no-argument constructor runs implicitly before this line, and the inflated
		// view has no parent until the caller adds it.
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// レイアウトを開く
		view = inflater.inflate(R.layout.country_ura_b, null);

		// 保持している都市の情報を取得する
		SparseArray<CountryItem> map = PlayerManager.getInstance()
				.getCompliteCountryMap(context);

		// 都市マスタを取得
		SparseArray<CountryItem> countryDic = MasterItemManager
				.getCountryDictionary(context);

		// The same array later goes to getTouchCallback, so setCountry and hit judging cover
		// exactly these eight ids.
		setCountry(context, map, countryDic, SELECT_COUNTRY_URA2_TBL);

		// Several shadow rows carry negative numbers, for example 7 and -8 for shadow 33; they
		// pass to LayoutUtil as given, and bonus_img views get no row.
		LayoutUtil.setLayoutParams(view, LAYOUT_TBL);

		// タッチコールバック生成（このタッチコールバック内で都市選択のコールバック呼び出しも行われる）
		View.OnTouchListener listener = getTouchCallback(view, baseSize,
				CountryMapData.HIT_JUDGING_AREA_B, true, SELECT_COUNTRY_URA2_TBL, postCallback);
		// HIT_JUDGING_AREA_B pairs with the _b layout, just as the A and C constants pair with the
		// other Ura area layouts.
		view.setOnTouchListener(listener);
	}

	@Override
	protected String getClassName() {
		// getClass() is resolved at run time, so the name is the fully qualified name of the
		// actual object's class.
		return this.getClass().getName();
	}
}

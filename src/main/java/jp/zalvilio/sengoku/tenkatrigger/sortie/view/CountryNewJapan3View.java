/*
 * Builds the map screen for countries 52 to 57. It inflates country_newjapan_c and has setCountry
 * merge the player's getCompliteCountryMap result with the country master for those rows. It then
 * positions the country and bonus-shadow views from LAYOUT_TBL and installs a CountryBase touch
 * listener that also reports the chosen country. Both tables are keyed by the same R.id values, so
 * a new country needs one SelectCountryMapData row plus a country row and a shadow row in
 * LAYOUT_TBL.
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

public class CountryNewJapan3View extends CountryBase {
	private static final String TAG = "CountryNewJapan3View";

	/**
	 * Each row ties a country id to its area view, bonus image and bonus shadow; the same array
	 * goes to setCountry and to the touch listener, so both work on the same countries in the same
	 * order.
	 */
	private static final SelectCountryMapData[] SELECT_COUNTRY_NEW3_TBL = {
		new SelectCountryMapData(52,R.id.country_52,
				R.id.bonus_img_52,R.id.bonus_shadow_52),
		new SelectCountryMapData(53,R.id.country_53,
				R.id.bonus_img_53,R.id.bonus_shadow_53),
		new SelectCountryMapData(54,R.id.country_54,
				R.id.bonus_img_54,R.id.bonus_shadow_54),
		new SelectCountryMapData(55,R.id.country_55,
				R.id.bonus_img_55,R.id.bonus_shadow_55),
		new SelectCountryMapData(56,R.id.country_56,
				R.id.bonus_img_56,R.id.bonus_shadow_56),
		new SelectCountryMapData(57,R.id.country_57,
				R.id.bonus_img_57,R.id.bonus_shadow_57),
	};
	
	/** レイアウト設定テーブル */
	private static final LayoutUtil.LayoutParam[] LAYOUT_TBL = 
		new LayoutUtil.LayoutParam[]{
		new LayoutUtil.LayoutParam(R.id.country_52, 88, 130,454, 40, 0, 0),
		new LayoutUtil.LayoutParam(R.id.country_53, 296, 150,176, 17, 0, 0),
		new LayoutUtil.LayoutParam(R.id.country_54, 252, 150,248, 168, 0, 0),
		new LayoutUtil.LayoutParam(R.id.country_55, 102, 166,136, 127, 0, 0),
		new LayoutUtil.LayoutParam(R.id.country_56, 132, 160,24, 136, 0, 0),
		new LayoutUtil.LayoutParam(R.id.country_57, 162, 170,72, 262, 0, 0),
		new LayoutUtil.LayoutParam(R.id.bonus_shadow_52, 48, 48, 66, 12, 0, 0),
		new LayoutUtil.LayoutParam(R.id.bonus_shadow_53, 48, 48, 182, 11, 0, 0),
		new LayoutUtil.LayoutParam(R.id.bonus_shadow_54, 48, 48, 142, 10, 0, 0),
		new LayoutUtil.LayoutParam(R.id.bonus_shadow_55, 48, 48, 64, 29, 0, 0),
		new LayoutUtil.LayoutParam(R.id.bonus_shadow_56, 48, 48, 90, 18, 0, 0),
		new LayoutUtil.LayoutParam(R.id.bonus_shadow_57, 48, 48, 90, 26, 0, 0)
	};

	/**
	 * コンストラクタ
	 */
	public CountryNewJapan3View(Context context, int baseSize, CountrySelectCallback postCallback) {
		// No super call is written, so CountryBase's no-argument constructor runs before the
		// inherited view field is assigned; inflating with a null parent leaves the view
		// unattached for the caller to add.
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		
		// レイアウトを開く
		view = inflater.inflate(R.layout.country_newjapan_c, null);
		
		// 保持している都市の情報を取得する
		SparseArray<CountryItem> map = PlayerManager.getInstance().getCompliteCountryMap(context);
		
		// 都市マスタを取得
		SparseArray<CountryItem> countryDic = MasterItemManager.getCountryDictionary(context);

		setCountry(context, map, countryDic, SELECT_COUNTRY_NEW3_TBL);
		
		// Only country and bonus_shadow views get a row here; the bonus_img views named in the
		// selection table are left as the layout file defines them.
		LayoutUtil.setLayoutParams(view, LAYOUT_TBL);

		// タッチコールバック生成（このタッチコールバック内で都市選択のコールバック呼び出しも行われる）
		View.OnTouchListener listener = getTouchCallback(view, baseSize, CountryMapData.HIT_JUDGING_AREA_C, false,
				SELECT_COUNTRY_NEW3_TBL, postCallback);
		// HIT_JUDGING_AREA_C is shared with CountryUra3View, and the first two values of each
		// country row here match that file's rows; the false flag differs from the true that each
		// Ura view passes.
		view.setOnTouchListener(listener);
	}

	@Override
	protected String getClassName() {
		// Uses the runtime class, so a subclass would report its own fully qualified name.
		return this.getClass().getName();
	}
}

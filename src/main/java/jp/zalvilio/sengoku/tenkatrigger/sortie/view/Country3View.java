/*
 * Builds the touchable selection screen for countries 13 to 18, following the same steps as the
 * other region screens. It inflates country_c and styles each button from completion, difficulty
 * and bonus data. It then applies LAYOUT_TBL and attaches a listener over HIT_JUDGING_AREA_C.
 * SELECT_COUNTRY3_TBL feeds both the styling and the touch lookup.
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

public class Country3View extends CountryBase {
    private static final String TAG = Country3View.class.getSimpleName();

    /**
     * HIT_JUDGING_AREA_C holds values 1 to 6, one per entry here; a cell holding 4 reads entry 3,
     * so the callback receives 16 and R.id.country_16 is shown pressed.
     */
    private static final SelectCountryMapData[] SELECT_COUNTRY3_TBL = new SelectCountryMapData[] {
        new SelectCountryMapData	( 13,R.id.country_13,R.id.bonus_img_13,R.id.bonus_shadow_13)
        ,new SelectCountryMapData	( 14,R.id.country_14,R.id.bonus_img_14,R.id.bonus_shadow_14)
        ,new SelectCountryMapData	( 15,R.id.country_15,R.id.bonus_img_15,R.id.bonus_shadow_15)
        ,new SelectCountryMapData	( 16,R.id.country_16,R.id.bonus_img_16,R.id.bonus_shadow_16)
        ,new SelectCountryMapData	( 17,R.id.country_17,R.id.bonus_img_17,R.id.bonus_shadow_17)
        ,new SelectCountryMapData	( 18,R.id.country_18,R.id.bonus_img_18,R.id.bonus_shadow_18)
    };

    /**
     * Six button entries followed by six bonus shadow entries, all naming views in country_c. The
     * touched country is decided by the hit table cells and not by these positions, so moving a
     * button here does not move the area that selects it.
     */
    private static final LayoutUtil.LayoutParam[] LAYOUT_TBL = new LayoutUtil.LayoutParam[] {
        new LayoutUtil.LayoutParam( R.id.country_13,  88, 130, 454, 40, 0, 0 )
        ,new LayoutUtil.LayoutParam( R.id.country_14, 296, 150, 176, 17, 0, 0 )
        ,new LayoutUtil.LayoutParam( R.id.country_15, 252, 150, 248, 168, 0, 0 )
        ,new LayoutUtil.LayoutParam( R.id.country_16, 102, 166, 136, 127, 0, 0 )
        ,new LayoutUtil.LayoutParam( R.id.country_17, 132, 160, 24, 136, 0, 0 )
        ,new LayoutUtil.LayoutParam( R.id.country_18, 162, 170, 72, 262, 0, 0 )

        /*********** 国選択ボタンに付加されるボーナスアイコン背景用のシャドーのレイアウト設定 ***********/
        ,new LayoutUtil.LayoutParam( R.id.bonus_shadow_13, SHW_WH, SHW_WH, 66, 12, 0, 0 )
        ,new LayoutUtil.LayoutParam( R.id.bonus_shadow_14, SHW_WH, SHW_WH, 182, 11, 0, 0 )
        ,new LayoutUtil.LayoutParam( R.id.bonus_shadow_15, SHW_WH, SHW_WH, 142, 10, 0, 0 )
        ,new LayoutUtil.LayoutParam( R.id.bonus_shadow_16, SHW_WH, SHW_WH, 64, 29, 0, 0 )
        ,new LayoutUtil.LayoutParam( R.id.bonus_shadow_17, SHW_WH, SHW_WH, 90, 18, 0, 0 )
        ,new LayoutUtil.LayoutParam( R.id.bonus_shadow_18, SHW_WH, SHW_WH, 90, 26, 0, 0 )
    };

    public Country3View(Context context, int height, CountrySelectCallback postCallback) {
        view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.country_c, null);
        SparseArray<CountryItem> map = PlayerManager.getInstance().getCompliteCountryMap(context);
        SparseArray<CountryItem> countryDic = MasterItemManager.getCountryDictionary(context);
        // Runs before the touch listener exists, so every button already shows its completed,
        // disabled and bonus state before the first touch.
        setCountry (context, map, countryDic, SELECT_COUNTRY3_TBL );
        LayoutUtil.setLayoutParams(view, LAYOUT_TBL );
        // HIT_JUDGING_AREA_C is the grid whose non-zero values stay within this table's six
        // entries.
        View.OnTouchListener listener = getTouchCallback(view, height, CountryMapData.HIT_JUDGING_AREA_C, false, SELECT_COUNTRY3_TBL, postCallback);
        view.setOnTouchListener(listener);
    }

    @Override
    protected String getClassName() {
        return getClass().getName();
    }
}

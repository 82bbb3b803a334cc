/*
 * Builds the selection screen for countries 40 to 43 on the country_newjapan_a layout, following
 * the same steps as the numbered region screens. It styles each button via setCountry, applies
 * LAYOUT_TBL, then listens for touches over HIT_JUDGING_AREA_A. That grid holds values 1 to 4,
 * matching the four entries of SELECT_COUNTRY_NEW1_TBL, so the region A cell shapes select
 * countries 40 to 43 here.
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

public class CountryNewJapan1View extends CountryBase {
    private static final String TAG = CountryNewJapan1View.class.getSimpleName();

    /**
     * Order is tied to the hit table: a cell holding 2 reads entry 1, so the callback receives 41
     * and R.id.country_41 is pressed.
     */
    private static final SelectCountryMapData[] SELECT_COUNTRY_NEW1_TBL = new SelectCountryMapData[] {
        new SelectCountryMapData	( 40,R.id.country_40, R.id.bonus_img_40, R.id.bonus_shadow_40)
        ,new SelectCountryMapData	( 41,R.id.country_41, R.id.bonus_img_41, R.id.bonus_shadow_41)
        ,new SelectCountryMapData	( 42,R.id.country_42, R.id.bonus_img_42, R.id.bonus_shadow_42)
        ,new SelectCountryMapData	( 43,R.id.country_43, R.id.bonus_img_43, R.id.bonus_shadow_43)
    };

    /**
     * Button and shadow placements for views in country_newjapan_a; only four bonus shadows exist,
     * one per entry in the selection table.
     */
    private static final LayoutUtil.LayoutParam[] LAYOUT_TBL = new LayoutUtil.LayoutParam[] {
        new LayoutUtil.LayoutParam( R.id.country_40, 204, 298, 250, 9, 0, 0 )
        ,new LayoutUtil.LayoutParam( R.id.country_41, 190, 110, 92, 178, 0, 0 )
        ,new LayoutUtil.LayoutParam( R.id.country_42, 104, 196, 240, 256, 0, 0 )
        ,new LayoutUtil.LayoutParam( R.id.country_43,  96, 142, 152, 312, 0, 0 )

       /*********** 国選択ボタンに付加されるボーナスアイコン背景用のシャドーのレイアウト設定 ***********/
        ,new LayoutUtil.LayoutParam( R.id.bonus_shadow_40, SHW_WH, SHW_WH, 132, 110, 0, 0 )
        ,new LayoutUtil.LayoutParam( R.id.bonus_shadow_41, SHW_WH, SHW_WH, 115, 15, 0, 0 )
        ,new LayoutUtil.LayoutParam( R.id.bonus_shadow_42, SHW_WH, SHW_WH, 61, 32, 0, 0 )
        ,new LayoutUtil.LayoutParam( R.id.bonus_shadow_43, SHW_WH, SHW_WH, 55, 2, 0, 0 )
    };

    public CountryNewJapan1View(Context context, int height, CountrySelectCallback postCallback) {
        view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.country_newjapan_a, null);
        SparseArray<CountryItem> map = PlayerManager.getInstance().getCompliteCountryMap(context);
        SparseArray<CountryItem> countryDic = MasterItemManager.getCountryDictionary(context);
        // Runs after inflation because it searches the inflated view for each button, bonus icon
        // and shadow id.
        setCountry (context, map, countryDic, SELECT_COUNTRY_NEW1_TBL );
        LayoutUtil.setLayoutParams(view, LAYOUT_TBL );
        // HIT_JUDGING_AREA_A is also used by the region A screens, with its values resolved
        // against this screen's table instead.
        View.OnTouchListener listener = getTouchCallback(view, height, CountryMapData.HIT_JUDGING_AREA_A, false, SELECT_COUNTRY_NEW1_TBL, postCallback);
        view.setOnTouchListener(listener);
    }

    @Override
    protected String getClassName () {
        return getClass().getName();
    }
}

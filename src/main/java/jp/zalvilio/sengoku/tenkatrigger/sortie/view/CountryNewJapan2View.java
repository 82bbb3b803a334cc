/*
 * Builds the selection screen for countries 44 to 51 on the country_newjapan_b layout and reports
 * touches through the given callback. It mirrors Country2View step for step: the same
 * HIT_JUDGING_AREA_B grid and, entry for entry, the same layout numbers. Only the view ids differ,
 * running 44 to 51. A touch at a given spot therefore picks the matching country here, 44 where
 * that screen picks 5. Button styling from completion, difficulty and bonus data runs before
 * layout and touch wiring.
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

public class CountryNewJapan2View extends CountryBase {
    private static final String TAG = CountryNewJapan2View.class.getSimpleName();


    /**
     * Order is tied to HIT_JUDGING_AREA_B: value 1 reads entry 0 (44), value 8 reads entry 7 (51),
     * and a cell holding 5 yields 48.
     */
    private static final SelectCountryMapData[] SELECT_COUNTRY_NEW2_TBL = new SelectCountryMapData[] {
        new SelectCountryMapData	( 44,R.id.country_44,R.id.bonus_img_44,R.id.bonus_shadow_44)
        ,new SelectCountryMapData	( 45,R.id.country_45,R.id.bonus_img_45,R.id.bonus_shadow_45)
        ,new SelectCountryMapData	( 46,R.id.country_46,R.id.bonus_img_46,R.id.bonus_shadow_46)
        ,new SelectCountryMapData	( 47,R.id.country_47,R.id.bonus_img_47,R.id.bonus_shadow_47)
        ,new SelectCountryMapData	( 48,R.id.country_48,R.id.bonus_img_48,R.id.bonus_shadow_48)
        ,new SelectCountryMapData	( 49,R.id.country_49,R.id.bonus_img_49,R.id.bonus_shadow_49)
        ,new SelectCountryMapData	( 50,R.id.country_50,R.id.bonus_img_50,R.id.bonus_shadow_50)
        ,new SelectCountryMapData	( 51,R.id.country_51,R.id.bonus_img_51,R.id.bonus_shadow_51)
    };

    /**
     * The touched country is decided by the hit table cells and not by these positions, so moving
     * a button here does not move the area that selects it.
     */
    private static final LayoutUtil.LayoutParam[] LAYOUT_TBL = new LayoutUtil.LayoutParam[] {
        new LayoutUtil.LayoutParam( R.id.country_44, 222, 132, 320, 126, 0, 0 )
        ,new LayoutUtil.LayoutParam( R.id.country_45, 154, 130, 208, 20, 0, 0 )
        ,new LayoutUtil.LayoutParam( R.id.country_46, 124, 82, 208, 139, 0, 0 )
        ,new LayoutUtil.LayoutParam( R.id.country_47,  92, 132, 324, 242, 0, 0 )
        ,new LayoutUtil.LayoutParam( R.id.country_48, 132, 150, 210, 212, 0, 0 )
        ,new LayoutUtil.LayoutParam( R.id.country_49, 134, 114, 81, 114, 0, 0 )
        ,new LayoutUtil.LayoutParam( R.id.country_50, 150, 134, 88, 200, 0, 0 )
        ,new LayoutUtil.LayoutParam( R.id.country_51, 168, 148, 74, 298, 0, 0 )

        /*********** 国選択ボタンに付加されるボーナスアイコン背景用のシャドーのレイアウト設定 ***********/
        ,new LayoutUtil.LayoutParam( R.id.bonus_shadow_44, SHW_WH, SHW_WH, 76, 12, 0, 0 )
        ,new LayoutUtil.LayoutParam( R.id.bonus_shadow_45, SHW_WH, SHW_WH, 83, 20, 0, 0 )
        ,new LayoutUtil.LayoutParam( R.id.bonus_shadow_46, SHW_WH, SHW_WH, 79, -8, 0, 0 )
        ,new LayoutUtil.LayoutParam( R.id.bonus_shadow_47, SHW_WH, SHW_WH, 63, 13, 0, 0 )
        ,new LayoutUtil.LayoutParam( R.id.bonus_shadow_48, SHW_WH, SHW_WH, 82, -3, 0, 0 )
        ,new LayoutUtil.LayoutParam( R.id.bonus_shadow_49, SHW_WH, SHW_WH, 83, -4, 0, 0 )
        ,new LayoutUtil.LayoutParam( R.id.bonus_shadow_50, SHW_WH, SHW_WH, 90, 0, 0, 0 )
        ,new LayoutUtil.LayoutParam( R.id.bonus_shadow_51, SHW_WH, SHW_WH, 100, 11, 0, 0 )
    };

    public CountryNewJapan2View(Context context, int height, CountrySelectCallback postCallback) {
        // Each instance inflates its own view tree, so the styling below starts from the layout's
        // default button states.
        view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.country_newjapan_b, null);
        SparseArray<CountryItem> map = PlayerManager.getInstance().getCompliteCountryMap(context);
        SparseArray<CountryItem> countryDic = MasterItemManager.getCountryDictionary(context);
        // The completed-country map decides the selected look, and the dictionary's difficulty
        // decides whether each of the eight buttons stays enabled.
        setCountry (context, map, countryDic, SELECT_COUNTRY_NEW2_TBL );
        LayoutUtil.setLayoutParams(view, LAYOUT_TBL );
        // Same grid as Country2View, so region B cell values 1 to 8 pick this table's entries 0 to
        // 7.
        View.OnTouchListener listener = getTouchCallback(view, height, CountryMapData.HIT_JUDGING_AREA_B, false, SELECT_COUNTRY_NEW2_TBL, postCallback);
        view.setOnTouchListener(listener);
    }

    @Override
    protected String getClassName() {
        // The name reported with each selection from this screen.
        return getClass().getName();
    }

}

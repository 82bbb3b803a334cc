/*
 * Builds the touchable selection screen for countries 5 to 12 and reports touches through the
 * callback it is given. The constructor inflates the country_b layout and styles each country
 * button from the player's completed-country map and the master country dictionary through
 * CountryBase.setCountry. It then positions buttons and bonus shadows from LAYOUT_TBL and installs
 * a touch listener that reads HIT_JUDGING_AREA_B. SELECT_COUNTRY2_TBL feeds both the styling step
 * and the touch step, so its order also fixes which grid value picks which country.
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

public class Country2View extends CountryBase {
    private static final String TAG = Country2View.class.getSimpleName();

    /**
     * Entry order matters: a hit-table value n selects entry n-1, so a touch on a cell holding 3
     * in HIT_JUDGING_AREA_B yields country 7 and presses R.id.country_07. Each entry also names
     * the bonus icon and shadow views that setCountry fills.
     */
    private static final SelectCountryMapData[] SELECT_COUNTRY2_TBL = new SelectCountryMapData[] {
        new SelectCountryMapData	( 5,R.id.country_05,R.id.bonus_img_05,R.id.bonus_shadow_05)
        ,new SelectCountryMapData	( 6,R.id.country_06,R.id.bonus_img_06,R.id.bonus_shadow_06)
        ,new SelectCountryMapData	( 7,R.id.country_07,R.id.bonus_img_07,R.id.bonus_shadow_07)
        ,new SelectCountryMapData	( 8,R.id.country_08,R.id.bonus_img_08,R.id.bonus_shadow_08)
        ,new SelectCountryMapData	( 9,R.id.country_09,R.id.bonus_img_09,R.id.bonus_shadow_09)
        ,new SelectCountryMapData	(10,R.id.country_10,R.id.bonus_img_10,R.id.bonus_shadow_10)
        ,new SelectCountryMapData	(11,R.id.country_11,R.id.bonus_img_11,R.id.bonus_shadow_11)
        ,new SelectCountryMapData	(12,R.id.country_12,R.id.bonus_img_12,R.id.bonus_shadow_12)
    };

    /**
     * Each entry pairs a view id with six numbers that LayoutUtil.setLayoutParams applies to that
     * view in the inflated layout; the bonus shadow entries pass SHW_WH for their first two
     * numbers.
     */
    private static final LayoutUtil.LayoutParam[] LAYOUT_TBL = new LayoutUtil.LayoutParam[] {
        new LayoutUtil.LayoutParam( R.id.country_05, 222, 132, 320, 126, 0, 0 )
        ,new LayoutUtil.LayoutParam( R.id.country_06, 154, 130, 208, 20, 0, 0 )
        ,new LayoutUtil.LayoutParam( R.id.country_07, 124, 82, 208, 139, 0, 0 )
        ,new LayoutUtil.LayoutParam( R.id.country_08,  92, 132, 324, 242, 0, 0 )
        ,new LayoutUtil.LayoutParam( R.id.country_09, 132, 150, 210, 212, 0, 0 )
        ,new LayoutUtil.LayoutParam( R.id.country_10, 134, 114, 81, 114, 0, 0 )
        ,new LayoutUtil.LayoutParam( R.id.country_11, 150, 134, 88, 200, 0, 0 )
        ,new LayoutUtil.LayoutParam( R.id.country_12, 168, 148, 74, 298, 0, 0 )

        /*********** 国選択ボタンに付加されるボーナスアイコン背景用のシャドーのレイアウト設定 ***********/
        ,new LayoutUtil.LayoutParam( R.id.bonus_shadow_05, SHW_WH, SHW_WH, 76, 12, 0, 0 )
        ,new LayoutUtil.LayoutParam( R.id.bonus_shadow_06, SHW_WH, SHW_WH, 83, 20, 0, 0 )
        ,new LayoutUtil.LayoutParam( R.id.bonus_shadow_07, SHW_WH, SHW_WH, 79, -8, 0, 0 )
        ,new LayoutUtil.LayoutParam( R.id.bonus_shadow_08, SHW_WH, SHW_WH, 63, 13, 0, 0 )
        ,new LayoutUtil.LayoutParam( R.id.bonus_shadow_09, SHW_WH, SHW_WH, 82, -3, 0, 0 )
        ,new LayoutUtil.LayoutParam( R.id.bonus_shadow_10, SHW_WH, SHW_WH, 83, -4, 0, 0 )
        ,new LayoutUtil.LayoutParam( R.id.bonus_shadow_11, SHW_WH, SHW_WH, 90, 0, 0, 0 )
        ,new LayoutUtil.LayoutParam( R.id.bonus_shadow_12, SHW_WH, SHW_WH, 100, 11, 0, 0 )
    };

    public Country2View (Context context, int height, CountrySelectCallback postCallback) {
        // The view field must be assigned first, because setCountry, setLayoutParams and the touch
        // listener all look up children inside it.
        view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.country_b, null);
        // setCountry only tests this map for membership of each country id.
        SparseArray<CountryItem> map = PlayerManager.getInstance().getCompliteCountryMap(context);
        SparseArray<CountryItem> countryDic = MasterItemManager.getCountryDictionary(context);
        setCountry (context, map, countryDic, SELECT_COUNTRY2_TBL );
        LayoutUtil.setLayoutParams(view, LAYOUT_TBL );
        // false keeps the grid read left to right; height is the value the hit test halves and
        // divides by 23 to size one grid cell.
        View.OnTouchListener listener = getTouchCallback(view, height, CountryMapData.HIT_JUDGING_AREA_B, false, SELECT_COUNTRY2_TBL, postCallback);
        view.setOnTouchListener(listener);
    }

    @Override
    protected String getClassName() {
        // Sent with every selection callback, so the receiver gets the fully qualified name of
        // this subclass.
        return getClass().getName();
    }
}

/*
 * Builds the whole-map screen with three touchable areas: hit values 1 to 3 in HIT_JUDGING_MAP
 * report ids 1 to 3 to the callback and press map_01 to map_03. It never calls setCountry, so
 * these buttons get no completion, difficulty or bonus styling, and its table entries carry no
 * bonus views.
 */
package jp.zalvilio.sengoku.tenkatrigger.sortie.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.util.LayoutUtil;

public class CountryMapView extends CountryBase {
    private static final String TAG = CountryMapView.class.getSimpleName();

/******************* View上の日本列島ボタンのタッチでの国IDの取得用マッピングTBL *******************/
    private static final SelectCountryData[] COUNTRY_MAP_TBL = new SelectCountryData[] {
        new SelectCountryData (1,R.id.map_01)
        ,new SelectCountryData (2, R.id.map_02)
        ,new SelectCountryData (3, R.id.map_03)
    };

    private static final LayoutUtil.LayoutParam[] LAYOUT_TBL = new LayoutUtil.LayoutParam[] {
        new LayoutUtil.LayoutParam( R.id.map_01, 212, 262, 356, 44, 0, 0 )
        ,new LayoutUtil.LayoutParam( R.id.map_02, 204, 186, 248, 144, 0, 0 )
        ,new LayoutUtil.LayoutParam( R.id.map_03, 254, 202, 8, 184, 0, 0 )
    };

    public CountryMapView (Context context, int height, CountrySelectCallback postCallback) {
        view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.country_map, null);
        // Attaching the listener before the layout params has no effect on the result, since the
        // listener only runs on later touches and looks up its button at that time.
        View.OnTouchListener listener = getTouchCallback(view, height, CountryMapData.HIT_JUDGING_MAP, false, COUNTRY_MAP_TBL, postCallback);
        view.setOnTouchListener(listener);

        LayoutUtil.setLayoutParams(view, LAYOUT_TBL);
    }

    @Override
    protected String getClassName() {
        return getClass().getName();
    }

}

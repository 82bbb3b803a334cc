/*
 * Shows the country-selection map for layout country_a, which holds countries 1 to 4. The
 * constructor inflates the layout first, because setCountry, the layout pass and the touch
 * listener all work on that inflated view. setCountry combines the player's completed-country map
 * with the master country dictionary, using SELECT_COUNTRY1_TBL. LayoutUtil then applies fixed
 * sizes and positions, and a CountryBase touch listener using hit area A reports selections to the
 * callback.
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

public class Country1View extends CountryBase{

    /** ログ関係 */
    private static final String TAG = Country1View.class.getSimpleName();

    /**
     * Each entry links a country id to its region view and its bonus image and shadow views. The
     * same table drives both setCountry and the touch hit test.
     */
    private static final SelectCountryMapData[] SELECT_COUNTRY1_TBL = {
        new SelectCountryMapData(1, R.id.country_01, R.id.bonus_img_01, R.id.bonus_shadow_01),
        new SelectCountryMapData(2, R.id.country_02, R.id.bonus_img_02, R.id.bonus_shadow_02),
        new SelectCountryMapData(3, R.id.country_03, R.id.bonus_img_03, R.id.bonus_shadow_03),
        new SelectCountryMapData(4, R.id.country_04, R.id.bonus_img_04, R.id.bonus_shadow_04),
    };
    /**
     * Numeric layout values for each view, read by LayoutUtil.LayoutParam. Only the region views
     * and the bonus shadows are listed here.
     */
    private static final LayoutUtil.LayoutParam[] LAYOUT_TBL = {
        new LayoutUtil.LayoutParam( R.id.country_01, 204, 298, 250, 9, 0, 0),
        new LayoutUtil.LayoutParam( R.id.country_02, 190, 110, 92, 178, 0, 0),
        new LayoutUtil.LayoutParam( R.id.country_03, 104, 196, 240, 256, 0, 0),
        new LayoutUtil.LayoutParam( R.id.country_04, 96, 142, 152, 312, 0, 0),
        new LayoutUtil.LayoutParam( R.id.bonus_shadow_01, 48, 48, 132, 110, 0, 0),
        new LayoutUtil.LayoutParam( R.id.bonus_shadow_02, 48, 48, 115, 15, 0, 0),
        new LayoutUtil.LayoutParam( R.id.bonus_shadow_03, 48, 48, 61, 32, 0, 0),
        new LayoutUtil.LayoutParam( R.id.bonus_shadow_04, 48, 48, 55, 2, 0, 0),
    };

    /**
     * The height is used only by the touch callback for hit judging.
     */
    public Country1View(Context context, int height, CountrySelectCallback postCallback) {
        this.view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.country_a, null);
        PlayerManager manager = PlayerManager.getInstance();
        SparseArray<CountryItem> map = manager.getCompliteCountryMap(context);
        SparseArray<CountryItem> countryDic = MasterItemManager.getCountryDictionary(context);
        this.setCountry(context, map,countryDic,SELECT_COUNTRY1_TBL);
        LayoutUtil.setLayoutParams(this.view, LAYOUT_TBL);
        View.OnTouchListener listener = this.getTouchCallback(view, height, CountryBase.CountryMapData.HIT_JUDGING_AREA_A, false, SELECT_COUNTRY1_TBL, postCallback);
        this.view.setOnTouchListener(listener);
    }

    @Override
    protected String getClassName() {
        return getClass().getName();
    }
}

/*
 * Shared base for the country selection screens. Subclasses inflate a layout into view, then call
 * setCountry to style each country button and getTouchCallback to turn touches into country ids.
 * setCountry marks a button selected when the country is completed or
 * CountryItem.isCountryUnderNewJapan is true for it, and pressed when it was the player's last
 * pick. It disables the button when the player level is below its difficulty and shows a bonus
 * icon with a shadow when a battlefield bonus applies. The touch listener maps a point to a cell
 * of a 23 by 29 grid in CountryMapData, whose value n picks entry n-1 of the subclass table. It
 * then reports that country id and getClassName to the callback.
 */
package jp.zalvilio.sengoku.tenkatrigger.sortie.view;

import android.content.Context;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.data.CountryItem;
import jp.zalvilio.sengoku.tenkatrigger.player.PlayerManager;
import jp.zalvilio.sengoku.tenkatrigger.sortie.util.BattlefieldBonusManager;

/**
 * Holds no state beyond view; all per-button data comes from the static tables each subclass
 * passes in.
 */
public abstract class CountryBase {
    /**
     * Largest row index the hit test allows; col is clamped to 0..22, matching the 23 rows of each
     * hit table.
     */
    protected static final int COL_NUM = 22;
    /**
     * Largest column index; raw is clamped to 0..28 for the 29 columns, and the mirrored read uses
     * RAW_NUM - raw, so raw 0 reads column 28.
     */
    protected static final int RAW_NUM = 28;

/*********** 国選択ボタンに付加されるボーナスアイコン背景用のシャドー ***********/
    protected static final int SHW_WH = 48;

    public CountryBase() {
        super();
    }

    /**
     * Root of the inflated layout; null until a subclass constructor assigns it, and every
     * findViewById in setCountry and the touch listener searches beneath it.
     */
    protected View view;

    public View getView() {
        return view;
    }

    /**********************　１国分の配置処理の掛け合わせ *********************************/
    private final void setCountry (Context context, SparseArray<CountryItem> compliteMap, SparseArray<CountryItem> countryDic
                            ,int countryId ,int country_vid ,int bonus_img_vid, int bonus_shadow_vid) {
        // Styles one country's views; the three ids must name an ImageButton, an ImageView and a
        // LinearLayout inside view, matching the casts below.
        PlayerManager playerMan = PlayerManager.getInstance();
        BattlefieldBonusManager bonusMan = BattlefieldBonusManager.getInstance();

        // Uses the inherited field, not a parameter, so this only works after the subclass has
        // inflated its layout.
        View view = getView();
        ImageButton stage_btn = (ImageButton)view.findViewById(country_vid);
        // A membership test: indexOfKey is non-negative exactly when countryId is a key, whatever
        // item it maps to.
        boolean isCompleted = (compliteMap.indexOfKey(countryId) >= 0) ? true :false;
        boolean isNewJapan = CountryItem.isCountryUnderNewJapan(countryId);
        /********************** 制覇済みまたは新日本の国のステージボタンを選択状態にする *******************************/
        if (isCompleted || isNewJapan) {
            stage_btn.setSelected(true);
            int lastCountryId = playerMan.getLastSelectCountryId();
            // Only a selected button gets a pressed state here: the country equal to the player's
            // last pick is pressed, every other selected one is set not pressed.
            stage_btn.setPressed((lastCountryId == countryId) ? true : false);
        }

        /*********** プレイヤーレベルが難易度に満たない国は国選択ボタンを無効化 ***********/
        if (countryDic.indexOfKey(countryId) >= 0) {
            // The lookup is guarded, so a country missing from the dictionary keeps its button
            // enabled.
            int difficulty = countryDic.get(countryId).getDifficulty();
            if (playerMan.getPlayerLevel() < difficulty) {
                // Nothing in this class enables the button again once it is disabled here.
                stage_btn.setEnabled(false);
            }
        }

        /*********** 戦場ボーナスの有無に応じたアイコン表示 ***********/
        int rId = 0;
        // Both stay 0 without a bonus, so setImageResource and setBackgroundResource receive 0,
        // which Android treats as no image and no background.
        int backId = 0;
        if (bonusMan.isBonus(context,countryId)) {
            // The bonus kind drives both views: the icon comes from getBonusIconResource for any
            // kind, but the shadow is set only when the kind is positive.
            int type = bonusMan.getBonusKind(context, countryId);
            rId = bonusMan.getBonusIconResource(type);
            backId = (type > 0) ? R.drawable.shape_oval_shadow : 0;
        }

        ImageView bonus = (ImageView)view.findViewById(bonus_img_vid);
        // Set for every country, bonus or not, so both views reflect the bonus state just
        // computed.
        bonus.setImageResource(rId);
        LinearLayout shadow = (LinearLayout)view.findViewById(bonus_shadow_vid);
        shadow.setBackgroundResource(backId);
    }

    /******** SelectCountryMapData配列のデータセットを一括で掛け合わせ *********/
    protected final void setCountry (Context context, SparseArray<CountryItem> compliteMap, SparseArray<CountryItem> countryDic
                            , SelectCountryMapData[] TBL) {
        // Applies the single-country overload to each entry in table order; an empty table leaves
        // every view untouched.
        for(SelectCountryMapData md : TBL) {
            setCountry(context, compliteMap, countryDic, md.countryId, md.btnViewId, md.bonusViewId, md.shadowViewId);
        }
    }

    /***************** 国選択タッチ位置の国IDの取得 **************************/
    private static final int getSelectedCountry (int height, float x, float y, int[][] HIT_JUDGING_TBL, boolean isReverse) {
        // Converts a touch point to a hit-table value. For example, height 920 gives viewHeight
        // 460 and ratio 20.0, so a touch at x 250, y 100 rounds to raw 13 (12.5 rounds up) and col
        // 5; in HIT_JUDGING_AREA_A that cell holds 1.
        int viewHeight = (height / 2);
        // viewHeight / 23 is an int division before widening to float, so the cell size is a whole
        // number: 460 / 23 gives 20, and 470 / 23 also gives 20.
        float ratio = viewHeight / 23;

        // x picks the column (raw) and y the row (col); rounding to the nearest cell means a point
        // in the right or lower half of a cell counts toward the next one.
        int raw = Math.round (x / ratio);
        int col = Math.round (y / ratio);

        // Clamping keeps touches outside the grid, including negative coordinates, on an edge row
        // or column instead of indexing out of bounds.
        if(COL_NUM < col) {
            col = COL_NUM;
        }
        else if (col < 0) {
            col = 0;
        }

        if (RAW_NUM < raw) {
            raw = RAW_NUM;
        }
        else if (raw < 0) {
            raw = 0;
        }

        // Logs the computed cell with an empty tag through the app's debug helper.
        TTGPUtility.DebugLog("", "raw : " + raw + "  col : " + col);

        // With isReverse the column is mirrored, so raw 5 reads column 23; every table row must
        // therefore hold RAW_NUM + 1 entries.
        return (isReverse) ? HIT_JUDGING_TBL[col][RAW_NUM - raw] : HIT_JUDGING_TBL[col][raw];
    }

    /************************* タッチ選択時のCallBack処理********************************/
    protected final View.OnTouchListener getTouchCallback (final View parentView, final int height, final int[][] HIT_JUDGING_AREA, final boolean isReverse
                            , final SelectCountryData[] SelectTbl, final CountrySelectCallback cb) {
        // The returned listener captures the view, height, hit table, mirroring flag, entry table
        // and callback, and is reused for every touch on the view it is set on.
        return new View.OnTouchListener () {

            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN runs the hit test; every other action leaves this at 0, which
                // becomes cId 0 below and still reaches the callback.
                int selectedCountry = 0;
                switch(event.getAction()) {
                 case MotionEvent.ACTION_DOWN :
                     float x = event.getX();
                     float y = event.getY();
                     selectedCountry = getSelectedCountry(height, x, y, HIT_JUDGING_AREA, isReverse);
                 // ACTION_DOWN falls through into default, which only breaks.
                 default : break;
                }
                
                int cId = 0;
                // Value n maps to entry n-1; 0 gives -1, and a value above the table length also
                // fails the range check, both leaving cId at 0 and pressing no button.
                int index = selectedCountry - 1;
                if (index >= 0 && index < SelectTbl.length) {
                    // The matched button is set pressed as feedback; this listener never clears
                    // that state.
                    SelectCountryData data = SelectTbl[index];
                    ((ImageButton)parentView.findViewById(data.btnViewId)).setPressed(true);
                    cId = data.countryId;
                }

                // A null callback is allowed: the hit test and pressed state still happen, and
                // only the notification is skipped.
                if (cb != null) {
                    /**** 選択された国IDをコールバックへ通知 ****/
                    cb.onCountorySelect(cId, getClassName());
                }

                // Returning false leaves the event unconsumed, so the view's own onTouchEvent
                // handling still runs after this listener.
                return false;
            }
        };
    }

    /**
     * Sent by the touch listener with every selection, so a single callback can tell which screen
     * reported the id.
     */
    protected abstract String getClassName();

    /********* タッチ座標判定の配列のデータ座標軸からどこの国情報かを判別するキーデータ　*************/
    protected static class SelectCountryData {
        /**
         * Id reported to the callback when this entry's hit value is touched.
         */
        protected final int countryId;
        /**
         * Button set pressed on a hit; setCountry also styles it for SelectCountryMapData entries.
         */
        protected final int btnViewId;

        public SelectCountryData(int countryId, int btnViewId) {
            this.countryId = countryId;
            this.btnViewId = btnViewId;
        }
    }

    /**** 国選択ボタンに付加されるボーナスアイコンのView情報を付加したキーデータ　*****/
    protected static final class SelectCountryMapData extends SelectCountryData {
        /**
         * Bonus icon ImageView that setCountry fills from the battlefield bonus data.
         */
        protected final int bonusViewId;
        /**
         * LinearLayout whose background becomes the oval shadow only for a positive bonus kind.
         */
        protected final int shadowViewId;

        public SelectCountryMapData(int countryId, int btnViewId, int bonusViewId, int shadowViewId) {
            super (countryId, btnViewId);
            this.bonusViewId = bonusViewId;
            this.shadowViewId = shadowViewId;
        }
    }

    /**
     * タッチ座標判定の配列. 行が col (y / ratio)、列が raw (x / ratio) で、23 行 × 29 列.
     * 値 n は SelectTbl[n-1] を、0 は選択なしを表す. 640 幅の元データでは 1 マスが 20px で、
     * マス (col, raw) は座標 (20 * raw, 20 * col) を含む国選択ボタンの国になる. 複数のボタンに
     * 含まれる場合は中心の近いボタンを採る. 反転 (isReverse) 表示の地図は同じ表を左右逆に読む.
     */
    protected static final class CountryMapData {
        /** 地域 A (Country1View / CountryNewJapan1View / CountryUra1View) */
        protected static final int[][] HIT_JUDGING_AREA_A = {
            {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
            {0,0,0,0,0,0,0,0,0,0,0,0,0,1,1,1,1,1,1,1,1,1,1,0,0,0,0,0,0},
            {0,0,0,0,0,0,0,0,0,0,0,0,0,1,1,1,1,1,1,1,1,1,1,0,0,0,0,0,0},
            {0,0,0,0,0,0,0,0,0,0,0,0,0,1,1,1,1,1,1,1,1,1,1,0,0,0,0,0,0},
            {0,0,0,0,0,0,0,0,0,0,0,0,0,1,1,1,1,1,1,1,1,1,1,0,0,0,0,0,0},
            {0,0,0,0,0,0,0,0,0,0,0,0,0,1,1,1,1,1,1,1,1,1,1,0,0,0,0,0,0},
            {0,0,0,0,0,0,0,0,0,0,0,0,0,1,1,1,1,1,1,1,1,1,1,0,0,0,0,0,0},
            {0,0,0,0,0,0,0,0,0,0,0,0,0,1,1,1,1,1,1,1,1,1,1,0,0,0,0,0,0},
            {0,0,0,0,0,0,0,0,0,0,0,0,0,1,1,1,1,1,1,1,1,1,1,0,0,0,0,0,0},
            {0,0,0,0,0,2,2,2,2,2,2,2,2,2,1,1,1,1,1,1,1,1,1,0,0,0,0,0,0},
            {0,0,0,0,0,2,2,2,2,2,2,2,2,2,1,1,1,1,1,1,1,1,1,0,0,0,0,0,0},
            {0,0,0,0,0,2,2,2,2,2,2,2,2,2,2,1,1,1,1,1,1,1,1,0,0,0,0,0,0},
            {0,0,0,0,0,2,2,2,2,2,2,2,2,2,2,1,1,1,1,1,1,1,1,0,0,0,0,0,0},
            {0,0,0,0,0,2,2,2,2,2,2,2,2,2,3,3,3,1,1,1,1,1,1,0,0,0,0,0,0},
            {0,0,0,0,0,2,2,2,2,2,2,2,2,3,3,3,3,3,1,1,1,1,1,0,0,0,0,0,0},
            {0,0,0,0,0,0,0,0,0,0,0,0,3,3,3,3,3,3,1,1,1,1,1,0,0,0,0,0,0},
            {0,0,0,0,0,0,0,0,4,4,4,4,3,3,3,3,3,3,0,0,0,0,0,0,0,0,0,0,0},
            {0,0,0,0,0,0,0,0,4,4,4,4,3,3,3,3,3,3,0,0,0,0,0,0,0,0,0,0,0},
            {0,0,0,0,0,0,0,0,4,4,4,4,4,3,3,3,3,3,0,0,0,0,0,0,0,0,0,0,0},
            {0,0,0,0,0,0,0,0,4,4,4,4,4,3,3,3,3,3,0,0,0,0,0,0,0,0,0,0,0},
            {0,0,0,0,0,0,0,0,4,4,4,4,4,3,3,3,3,3,0,0,0,0,0,0,0,0,0,0,0},
            {0,0,0,0,0,0,0,0,4,4,4,4,4,3,3,3,3,3,0,0,0,0,0,0,0,0,0,0,0},
            {0,0,0,0,0,0,0,0,4,4,4,4,4,3,3,3,3,3,0,0,0,0,0,0,0,0,0,0,0},
        };

        /** 地域 B (Country2View / CountryNewJapan2View / CountryUra2View) */
        protected static final int[][] HIT_JUDGING_AREA_B = {
            {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
            {0,0,0,0,0,0,0,0,0,0,0,2,2,2,2,2,2,2,2,0,0,0,0,0,0,0,0,0,0},
            {0,0,0,0,0,0,0,0,0,0,0,2,2,2,2,2,2,2,2,0,0,0,0,0,0,0,0,0,0},
            {0,0,0,0,0,0,0,0,0,0,0,2,2,2,2,2,2,2,2,0,0,0,0,0,0,0,0,0,0},
            {0,0,0,0,0,0,0,0,0,0,0,2,2,2,2,2,2,2,2,0,0,0,0,0,0,0,0,0,0},
            {0,0,0,0,0,0,0,0,0,0,0,2,2,2,2,2,2,2,2,0,0,0,0,0,0,0,0,0,0},
            {0,0,0,0,0,6,6,6,6,6,6,2,2,2,2,2,2,2,2,0,0,0,0,0,0,0,0,0,0},
            {0,0,0,0,0,6,6,6,6,6,6,3,3,3,3,3,3,2,1,1,1,1,1,1,1,1,1,1,0},
            {0,0,0,0,0,6,6,6,6,6,6,3,3,3,3,3,3,1,1,1,1,1,1,1,1,1,1,1,0},
            {0,0,0,0,0,6,6,6,6,6,6,3,3,3,3,3,3,1,1,1,1,1,1,1,1,1,1,1,0},
            {0,0,0,0,0,6,6,6,6,6,6,3,3,3,3,3,3,1,1,1,1,1,1,1,1,1,1,1,0},
            {0,0,0,0,0,6,6,6,7,7,7,3,3,3,3,3,3,5,1,1,1,1,1,1,1,1,1,1,0},
            {0,0,0,0,0,7,7,7,7,7,7,7,5,5,5,5,5,5,1,1,1,1,1,1,1,1,1,1,0},
            {0,0,0,0,0,7,7,7,7,7,7,7,5,5,5,5,5,4,4,4,4,0,0,0,0,0,0,0,0},
            {0,0,0,0,0,7,7,7,7,7,7,5,5,5,5,5,5,4,4,4,4,0,0,0,0,0,0,0,0},
            {0,0,0,0,8,7,7,7,7,7,7,5,5,5,5,5,5,4,4,4,4,0,0,0,0,0,0,0,0},
            {0,0,0,0,8,8,8,8,8,7,7,5,5,5,5,5,5,4,4,4,4,0,0,0,0,0,0,0,0},
            {0,0,0,0,8,8,8,8,8,8,8,8,5,5,5,5,5,4,4,4,4,0,0,0,0,0,0,0,0},
            {0,0,0,0,8,8,8,8,8,8,8,8,5,5,5,5,5,4,4,4,4,0,0,0,0,0,0,0,0},
            {0,0,0,0,8,8,8,8,8,8,8,8,8,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
            {0,0,0,0,8,8,8,8,8,8,8,8,8,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
            {0,0,0,0,8,8,8,8,8,8,8,8,8,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
            {0,0,0,0,8,8,8,8,8,8,8,8,8,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
        };

        /** 地域 C (Country3View / CountryNewJapan3View / CountryUra3View) */
        protected static final int[][] HIT_JUDGING_AREA_C = {
            {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
            {0,0,0,0,0,0,0,0,0,2,2,2,2,2,2,2,2,2,2,2,2,2,2,2,0,0,0,0,0},
            {0,0,0,0,0,0,0,0,0,2,2,2,2,2,2,2,2,2,2,2,2,2,2,1,1,1,1,1,0},
            {0,0,0,0,0,0,0,0,0,2,2,2,2,2,2,2,2,2,2,2,2,2,2,1,1,1,1,1,0},
            {0,0,0,0,0,0,0,0,0,2,2,2,2,2,2,2,2,2,2,2,2,2,2,1,1,1,1,1,0},
            {0,0,0,0,0,0,0,0,0,2,2,2,2,2,2,2,2,2,2,2,2,2,2,1,1,1,1,1,0},
            {0,0,0,0,0,0,0,0,0,2,2,2,2,2,2,2,2,2,2,2,2,2,2,1,1,1,1,1,0},
            {0,0,5,5,5,5,5,4,4,4,4,4,2,2,2,2,2,2,2,2,2,2,2,1,1,1,1,1,0},
            {0,0,5,5,5,5,5,4,4,4,4,4,2,2,2,2,2,2,2,2,2,2,2,1,1,1,1,1,0},
            {0,0,5,5,5,5,5,4,4,4,4,4,0,3,3,3,3,3,3,3,3,3,3,3,3,0,0,0,0},
            {0,0,5,5,5,5,5,4,4,4,4,4,0,3,3,3,3,3,3,3,3,3,3,3,3,0,0,0,0},
            {0,0,5,5,5,5,5,4,4,4,4,4,0,3,3,3,3,3,3,3,3,3,3,3,3,0,0,0,0},
            {0,0,5,5,5,5,5,5,4,4,4,4,0,3,3,3,3,3,3,3,3,3,3,3,3,0,0,0,0},
            {0,0,5,5,5,5,5,5,4,4,4,4,0,3,3,3,3,3,3,3,3,3,3,3,3,0,0,0,0},
            {0,0,5,5,5,5,5,6,6,4,4,4,0,3,3,3,3,3,3,3,3,3,3,3,3,0,0,0,0},
            {0,0,0,0,6,6,6,6,6,6,6,6,0,3,3,3,3,3,3,3,3,3,3,3,3,0,0,0,0},
            {0,0,0,0,6,6,6,6,6,6,6,6,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
            {0,0,0,0,6,6,6,6,6,6,6,6,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
            {0,0,0,0,6,6,6,6,6,6,6,6,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
            {0,0,0,0,6,6,6,6,6,6,6,6,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
            {0,0,0,0,6,6,6,6,6,6,6,6,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
            {0,0,0,0,6,6,6,6,6,6,6,6,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
            {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
        };

        /** 日本地図 (CountryMapView / CountryNewJapanMapView / CountryUraMapView) */
        protected static final int[][] HIT_JUDGING_MAP = {
            {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
            {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
            {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
            {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,1,1,1,1,1,1,1,1,1,1,1},
            {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,1,1,1,1,1,1,1,1,1,1,1},
            {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,1,1,1,1,1,1,1,1,1,1,1},
            {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,1,1,1,1,1,1,1,1,1,1,1},
            {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,1,1,1,1,1,1,1,1,1,1,1},
            {0,0,0,0,0,0,0,0,0,0,0,0,0,2,2,2,2,2,2,2,1,1,1,1,1,1,1,1,1},
            {0,0,0,0,0,0,0,0,0,0,0,0,0,2,2,2,2,2,2,2,1,1,1,1,1,1,1,1,1},
            {0,3,3,3,3,3,3,3,3,3,3,3,3,2,2,2,2,2,2,2,2,1,1,1,1,1,1,1,1},
            {0,3,3,3,3,3,3,3,3,3,3,3,3,2,2,2,2,2,2,2,2,1,1,1,1,1,1,1,1},
            {0,3,3,3,3,3,3,3,3,3,3,3,3,2,2,2,2,2,2,2,2,2,1,1,1,1,1,1,1},
            {0,3,3,3,3,3,3,3,3,3,3,3,3,2,2,2,2,2,2,2,2,2,1,1,1,1,1,1,1},
            {0,3,3,3,3,3,3,3,3,3,3,3,3,2,2,2,2,2,2,2,2,2,2,1,1,1,1,1,1},
            {0,3,3,3,3,3,3,3,3,3,3,3,3,2,2,2,2,2,2,2,2,2,2,1,1,1,1,1,1},
            {0,3,3,3,3,3,3,3,3,3,3,3,3,2,2,2,2,2,2,2,2,2,2,0,0,0,0,0,0},
            {0,3,3,3,3,3,3,3,3,3,3,3,3,3,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
            {0,3,3,3,3,3,3,3,3,3,3,3,3,3,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
            {0,3,3,3,3,3,3,3,3,3,3,3,3,3,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
            {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
            {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
            {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
        };
    }

}

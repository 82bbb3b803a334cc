/*
 * Draws one fixed-layout row of a character list onto a canvas from the CharacterDataForList given
 * to setInfo. The top line holds the portrait, crest, level and name. Below it a status frame
 * holds the type icon, tension, HP and attack, followed by the skill name, a wrapped skill
 * description and an optional check mark. Every position is a base coordinate multiplied by
 * getDisplayScale, so the layout keeps its proportions at any scale. Drawing happens only in
 * onDraw, and nothing of the row is drawn while no data has been set.
 */
package jp.zalvilio.sengoku.tenkatrigger.charactercollection.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.charactercollection.CharacterDataForList;
import jp.zalvilio.sengoku.tenkatrigger.common.MyDraw;
import jp.zalvilio.sengoku.tenkatrigger.common.MyView;
import jp.zalvilio.sengoku.tenkatrigger.constants.IconTable;
import jp.zalvilio.sengoku.tenkatrigger.data.MasterItemManager;
import jp.zalvilio.sengoku.tenkatrigger.data.SkillItem;
import jp.zalvilio.sengoku.tenkatrigger.util.ImageCache;
import jp.zalvilio.sengoku.tenkatrigger.util.StringUtil;

public class CharacterListColumn extends MyView{
    /**
     * Set by setInfo and read on each draw; while it is null, drawStatus draws nothing and the row
     * shows only what the base view draws.
     */
    private CharacterDataForList mData;
    public static final int BASE_W = 640;
    public static final int BASE_H = 200;

    /**
     * Smaller name size that drawStatus picks instead of SIZE_CHARA_NAME when the name's
     * StringUtil length point is above 16.
     */
    private static final int SIZE_CHARA_NAME_S = 20;

    private static final int SIZE_CHARA_NAME = 28;

    private static final int SIZE_CHARA_LV = 28;
    private static final int SIZE_SKILL_NAME = 28;
    private static final int SIZE_CHARA_PARAM = 25;

    private static final int SIZE_SKILL_COMMENT = 24;
    private static final int SKILL_COMMENT_LINE_LEN = 25;

    /**
     * Check-mark drawables indexed by the data's section value; index 0 holds no drawable because
     * drawStatus only looks up sections 1 to 3.
     */
    private static final int CHECK_RES_ID_TBL[] = {
        0,
        R.drawable.ic_checkmark02_f,
        R.drawable.ic_checkmark02_m,
        R.drawable.ic_checkmark02_b,
    };

    private static final int LIMIT_LINE_CHARA_NUM = 8;

    public CharacterListColumn(Context context) {
        super(context);
    }

    public CharacterListColumn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CharacterListColumn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Only stores the reference and requests no redraw here; the new data appears on the next
     * onDraw.
     */
    public void setInfo(CharacterDataForList info) {
        mData = info;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawStatus(canvas);
    }

    private final void drawStatus(Canvas c) {
        Resources res = getResources();
        // Scale factor applied to every base coordinate below, e.g. with ds = 1.5 the portrait's x
        // of 30 becomes 45.
        final float ds = getDisplayScale();
        final CharacterDataForList data = mData;

        if (data != null) {
            Bitmap icon = null;
            float x = 0;
            float y = 0;
            String name = null;

            //キャラアイコン
            icon = ImageCache.getSmallImage(data.getImage());
            x = 30.0f * ds;
            y = 10.0f * ds;
            drawIcon(c, icon, 273, x, y, 80, 80);

            //属性
            final Bitmap icCrest = ImageCache.getBitmap(res, IconTable.getCatalogCrestIcon(data.getCrest()));
            x = 126.0f * ds;
            y = 5.0f * ds;
            drawIcon(c, icCrest, 273, x, y, 50, 50);

            //Lv
            final float tcy = 30.0f * ds;
            x = 194.0f * ds;
            StringBuilder sb = new StringBuilder();
            sb.setLength(0);
            sb.append("Lv.").append(data.getLevel());
            name = sb.toString();
            drawText(c, name, 272, x, tcy, SIZE_CHARA_LV, Color.BLACK);

            //キャラ名
            name = data.getName();
            // A name scoring more than 16 in StringUtil.getLengthPoint drops from size 28 to 20; a
            // name scoring exactly 16 keeps size 28.
            boolean isLong = 16 < StringUtil.getLengthPoint(name);
            final int t_size = isLong ? SIZE_CHARA_NAME_S : SIZE_CHARA_NAME;
            x = 276.0f * ds;
            drawText(c, name, 272, x, tcy, t_size, Color.BLACK);



            //背景
            float sbx = 30.0f * ds;
            float sby = 55.0f * ds;
            final Bitmap bg = ImageCache.getBitmap(res, R.drawable.fr_status02);
            drawIcon(c, bg, 273, sbx, sby, 510, 80);

            //タイプアイコン
            final Bitmap icType = ImageCache.getBitmap(res, IconTable.getCharacterTypeIcon(data.getType()));
            x = sbx + 350.0f * ds;
            y = sby;
            drawIcon(c, icType, 273, x, y, 35, 35);

            //数値データ
            float sty = sby + 19.0f * ds;
            String tension = null;
            //テンション
            x = sbx + 164.0f * ds;
            tension = Integer.toString(data.getTension());
            drawText(c, tension, 272, x, sty, SIZE_CHARA_PARAM, Color.BLACK);
            //HP
            x = sbx + 270.0f * ds;
            tension = Integer.toString(data.getHp());
            drawText(c, tension, 272, x, sty, SIZE_CHARA_PARAM, Color.BLACK);
            //攻撃力
            x = sbx + 392.0f * ds;
            tension = Integer.toString(data.getAttack());
            drawText(c, tension, 272, x, sty, SIZE_CHARA_PARAM, Color.BLACK);

            String skName;
            String skComment;

            final SkillItem skl = MasterItemManager.getSkillById(getContext(),data.getSkill());
            // An unknown skill id leaves the lookup null, and both the skill name and the
            // description then show 不明.
            if(skl != null){
              skName=skl.getName();
              skComment=skl.getComment();
            }
            else{
              skName=skComment="不明";
            }


            x = sbx + 98.0f * ds;
            y = sby + 60.0f * ds;

            //スキル名
            drawText(c, skName, 272, x, y, SIZE_SKILL_NAME, Color.BLACK);


            //スキル説明
            final MyDraw md = getMyDraw();
            x = sbx + 0.0f;
            // Unlike the frame's contents, the description's y is a fixed 150 base units rather
            // than an offset from sby.
            y = 150.0f * ds;
            float sfy = 28 * ds;
            md.drawWrappingText(c, skComment, 272, x, y, sfy, SIZE_SKILL_COMMENT, SKILL_COMMENT_LINE_LEN, Color.BLACK);

            //チェック
            final int check = data.getSection();
            // Only sections 1 to 3 draw a mark, so 0, negative values and values of 4 or more are
            // skipped; e.g. section 2 draws ic_checkmark02_m at the right edge.
            if(check > 0 && check < CHECK_RES_ID_TBL.length){
                final Bitmap ck = ImageCache.getBitmap(res, CHECK_RES_ID_TBL[check]);
                x = 552.0f * ds;
                y = 48.0f * ds;
                drawIcon(c, ck, 273, x, y, 70, 70);
            }
        }
    }
}

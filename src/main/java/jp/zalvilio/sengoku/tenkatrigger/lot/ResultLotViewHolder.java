/*
 * Holds the views of one lot result card and fills them from a CharacterModel and a SkillItem.
 * Callers assign the public view fields first, then call setData, which sends each value to its
 * own private setter. release later detaches the character bitmap and the new-marker image and
 * drops most of the view references.
 */
package jp.zalvilio.sengoku.tenkatrigger.lot;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.common.DeviceManager;
import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.constants.IconTable;
import jp.zalvilio.sengoku.tenkatrigger.data.SkillItem;
import jp.zalvilio.sengoku.tenkatrigger.model.CharacterModel;
import jp.zalvilio.sengoku.tenkatrigger.util.ImageCache;
import jp.zalvilio.sengoku.tenkatrigger.util.StringUtil;

public class ResultLotViewHolder {
    private static final String TAG = "ResultLotViewHolder";

    public ImageView character;

    public TextView name;
    public TextView r_name;
    public TextView comment;
    public TextView level;
    public TextView tension;
    public TextView hp;
    public TextView attack;
    public TextView skillName;
    public TextView skillComment;

    public ImageView crestIcon;
    public ImageView typeIcon;

    public ImageButton newIcon;

    public void ResultViewHolder() {
    }

    /**
     * Both cm and si are dereferenced, so neither may be null. Every view field used below must
     * already be assigned. bNew only changes the selected state of newIcon.
     */
    public void setData(Context context, CharacterModel cm, SkillItem si, boolean bNew) {

        TTGPUtility.DebugLog(TAG, "resultLotViewHolder setData model.getName : " + cm.getName());
        setName(cm.getName());
        setRname(cm.getR_name());
        setComment(cm.getComment());
        setLevel(context, cm.getLevel());
        setTension(cm.getTension());
        setHp(cm.getHp());
        setAttack(cm.getAttack());
        setSkillName(si.getName());
        setSkillComment(si.getComment());
        setCharacterImage(context, cm.getImage());
        setCrestIcon(cm.getCrest());
        setTypeIcon(cm.getType());
        setNewIcon(bNew);
    }

    private void setName(String nameStr) {
        // The name goes through StringUtil with the device display scale and the fixed arguments
        // 22 and 20 rather than a plain setText.
        float displayScale = DeviceManager.getDisplayScale();
        StringUtil.setCharacterNameText(name, nameStr, displayScale, 22, 20);
    }

    private void setRname(String r_nameStr) {
        r_name.setText(r_nameStr);
    }

    private void setComment(String commentStr) {
        comment.setText(commentStr);
    }

    private void setLevel(Context context, int lv) {
        // The text is formatted through the common_level string resource with lv as its argument,
        // so the surrounding wording comes from resources.
        level.setText(context.getString(R.string.common_level,lv));
    }

    private void setTension(int tensionStr) {
        // Concatenating with "" turns the int into text, so 120 becomes "120";
        // TextView.setText(int) would instead look the number up as a string resource id. The same
        // applies to hp and attack.
        tension.setText("" + tensionStr);
    }

    private void setHp(int hpStr) {
        hp.setText("" + hpStr);
    }

    private void setAttack(int attackStr) {
        attack.setText("" + attackStr);
    }

    private void setSkillName(String skillNameStr) {
        skillName.setText(skillNameStr);
    }

    private void setSkillComment(String skillCommentStr) {
        skillComment.setText(skillCommentStr);
    }


    private void setCharacterImage(Context context, String imageBlobName) {
        Bitmap bmp = ImageCache.getLargeImage(imageBlobName);
        // When the cache has no bitmap for this name, the view keeps whatever image it already
        // showed.
        if (bmp != null) {
            character.setImageBitmap(bmp);
        }
    }


    private void setCrestIcon(int crest) {
        crestIcon.setImageResource(IconTable.getCatalogCrestIcon(crest));
    }

    private void setTypeIcon(int type) {
        typeIcon.setImageResource(IconTable.getCharacterTypeIcon(type));
    }

    private void setNewIcon(boolean isNew) {
        // Newness is shown through the button's selected state, not its visibility.
        newIcon.setSelected(isNew);
    }

    /**
     * Clears the character bitmap and the new-marker image before dropping the references, while
     * crestIcon and typeIcon keep theirs. character and newIcon are dereferenced here, so call
     * this once and only after they were assigned.
     */
    public void release() {
        name = null;
        r_name = null;
        comment = null;
        level = null;
        tension = null;
        hp = null;
        attack = null;
        skillName = null;
        skillComment = null;
        character.setImageBitmap(null);
        newIcon.setImageResource(0);
        character = null;
        newIcon = null;
    }
}

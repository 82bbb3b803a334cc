/*
 * Holds view references for one display of up to three characters, each slot having a portrait,
 * type icon, name, level and HP view, numbered 1 to 3. The caller fills the public fields
 * directly. clearAllViews nulls all fifteen so the holder stops referring to the views.
 */
package jp.zalvilio.sengoku.tenkatrigger.sortie;

import android.widget.ImageView;
import android.widget.TextView;

public class SortieCharacterViewHolder {

    public ImageView character_1;
    public ImageView character_2;
    public ImageView character_3;
    public ImageView type_1;
    public ImageView type_2;
    public ImageView type_3;
    public TextView name_1;
    public TextView name_2;
    public TextView name_3;
    public TextView level_1;
    public TextView level_2;
    public TextView level_3;
    public TextView hp_1;
    public TextView hp_2;
    public TextView hp_3;

    /**
     * After this call every field must be reassigned before use, since each one reads as null.
     */
    public void clearAllViews() {
        character_1 = null;
        character_2 = null;
        character_3 = null;
        type_1 = null;
        type_2 = null;
        type_3 = null;
        name_1 = null;
        name_2 = null;
        name_3 = null;
        level_1 = null;
        level_2 = null;
        level_3 = null;
        hp_1 = null;
        hp_2 = null;
        hp_3 = null;
    }

}

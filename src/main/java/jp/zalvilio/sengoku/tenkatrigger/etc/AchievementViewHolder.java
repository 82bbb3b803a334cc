/*
 * Holds the views of one achievement row so the collection adapter can rebind a recycled row
 * without looking up its children again.
 */
package jp.zalvilio.sengoku.tenkatrigger.etc;

import android.widget.ImageView;
import android.widget.LinearLayout;

import jp.zalvilio.sengoku.tenkatrigger.widget.PixelAssignedTextView;

class AchievementViewHolder {
    /** アイコンのViewオブジェクト。 */
    ImageView icon;
    /** 名前のTextViewオブジェクト。 */
    PixelAssignedTextView name;
    /** 条件の説明のTextViewオブジェクト。 */
    PixelAssignedTextView comment;
    /** 適用範囲のViewGroupオブジェクト。 */
    LinearLayout layout;
}

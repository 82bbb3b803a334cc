/*
 * Plain holder for the icon, status and message views and the nextLayout container of one
 * first-level list row.
 */
package jp.zalvilio.sengoku.tenkatrigger.battlereport;

import android.widget.ImageView;
import android.widget.LinearLayout;

import jp.zalvilio.sengoku.tenkatrigger.widget.PixelAssignedTextView;

/**
 * 階層リストのViewHolderクラス
 */
class FirstHierarchyViewHolder {
    ImageView icon;
    PixelAssignedTextView status;
    PixelAssignedTextView message;
    LinearLayout nextLayout;
}

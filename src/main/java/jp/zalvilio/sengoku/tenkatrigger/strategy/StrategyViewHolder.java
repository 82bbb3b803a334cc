/*
 * Caches the views of one list_column_strategy row, so StrategyListAdapter.getView can rebind them
 * through the row's tag.
 */
package jp.zalvilio.sengoku.tenkatrigger.strategy;

import android.widget.CheckBox;
import android.widget.LinearLayout;

import jp.zalvilio.sengoku.tenkatrigger.widget.PixelAssignedTextView;

class StrategyViewHolder {
    PixelAssignedTextView name;
    PixelAssignedTextView comment;
    LinearLayout frame;
    CheckBox icon;
    CheckBox check;
}

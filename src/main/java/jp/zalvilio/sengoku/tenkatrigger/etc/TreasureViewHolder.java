/*
 * Caches a treasure row's name, icon and frame views under the row's tag.
 */
package jp.zalvilio.sengoku.tenkatrigger.etc;

import android.widget.ImageView;
import android.widget.LinearLayout;

import jp.zalvilio.sengoku.tenkatrigger.widget.PixelAssignedTextView;

class TreasureViewHolder {
	PixelAssignedTextView name;
	ImageView icon;
	LinearLayout frame;
}

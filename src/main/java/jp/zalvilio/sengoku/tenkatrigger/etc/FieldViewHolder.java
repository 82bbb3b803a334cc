/*
 * Groups a list row's name label, icon and frame views so they can be reused.
 */
package jp.zalvilio.sengoku.tenkatrigger.etc;

import android.widget.ImageView;
import android.widget.LinearLayout;

import jp.zalvilio.sengoku.tenkatrigger.widget.PixelAssignedTextView;

class FieldViewHolder {
	PixelAssignedTextView name;
	ImageView icon;
	LinearLayout frame;
}

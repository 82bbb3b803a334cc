/*
 * Plain holder with package-access fields: an icon, a message text, a status text and a linear
 * layout.
 */
package jp.zalvilio.sengoku.tenkatrigger.battlereport;

import android.widget.ImageView;
import android.widget.LinearLayout;

import jp.zalvilio.sengoku.tenkatrigger.widget.PixelAssignedTextView;

class LogsViewHolder {
	ImageView icon;
	PixelAssignedTextView message;
	LinearLayout nextLayout;

	PixelAssignedTextView status;
}

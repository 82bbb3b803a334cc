/*
 * Caches the text and image views of one battle log row for reuse.
 */
package jp.zalvilio.sengoku.tenkatrigger.online.util;

import android.widget.ImageView;
import android.widget.TextView;

class OnlineBattleViewHolder {
	TextView status;
	TextView message;
	TextView lasttime;
	ImageView icon;
	ImageView next;
}

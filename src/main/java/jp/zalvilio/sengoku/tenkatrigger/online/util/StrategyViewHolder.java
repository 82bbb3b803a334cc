/*
 * Caches the rank, reward, mark and frame views of one reward row.
 */
package jp.zalvilio.sengoku.tenkatrigger.online.util;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class StrategyViewHolder {
	TextView rank;
	TextView reward;
	ImageView mark;
	LinearLayout frame;
}

/*
 * Caches a row's name and code text views for reuse.
 */
package jp.zalvilio.sengoku.tenkatrigger.online.util;

import android.widget.TextView;

class RivalViewHolder {
	TextView name;
	TextView code;
}

/*
 * Holds one information row's date, title and frame views; clearAllViews drops all three
 * references.
 */
package jp.zalvilio.sengoku.tenkatrigger.etc;

import android.widget.TableRow;
import android.widget.TextView;

public class InformationViewHolder {
	public TextView date;
	public TextView title;
	public TableRow frame;

	/**
	 * 変数の開放
	 */
	public void clearAllViews() {
		title = null;
		date  = null;
		frame = null;
	}
}

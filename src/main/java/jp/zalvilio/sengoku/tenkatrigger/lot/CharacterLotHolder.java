/*
 * Caches one lot row's views so getView can reuse them through the row tag.
 */
package jp.zalvilio.sengoku.tenkatrigger.lot;

import android.widget.ImageButton;
import android.widget.LinearLayout;

import jp.zalvilio.sengoku.tenkatrigger.widget.PixelAssignedTextView;

class CharacterLotHolder {
	LinearLayout column ;
	ImageButton banner;
	PixelAssignedTextView text ;
}

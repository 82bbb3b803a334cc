/*
 * Caches the child views of one hidensho list row so getView can rebind them without repeated
 * lookups.
 */
package jp.zalvilio.sengoku.tenkatrigger.composition.util;

import android.widget.ImageView;

import jp.zalvilio.sengoku.tenkatrigger.widget.PixelAssignedTextView;

class HidenshoViewHolder{
	CheckedLinearLayout background;
	PixelAssignedTextView name;
	PixelAssignedTextView comment;
	PixelAssignedTextView stock;
	ImageView icon;
}

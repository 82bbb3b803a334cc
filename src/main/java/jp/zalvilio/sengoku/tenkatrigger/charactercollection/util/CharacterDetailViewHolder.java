/*
 * Holds the text, image and button views of one character detail display so code can fill them
 * without repeated lookups, and drops them again through release.
 */
package jp.zalvilio.sengoku.tenkatrigger.charactercollection.util;

import android.widget.ImageButton;
import android.widget.ImageView;

import jp.zalvilio.sengoku.tenkatrigger.widget.PixelAssignedTextView;

public class CharacterDetailViewHolder {

	public PixelAssignedTextView name;
	public PixelAssignedTextView r_name;
	public PixelAssignedTextView comment;
	public PixelAssignedTextView level;
	public PixelAssignedTextView tension;
	public PixelAssignedTextView hp;
	public PixelAssignedTextView attack;
	public PixelAssignedTextView skillName;
	public PixelAssignedTextView skillComment;
	public PixelAssignedTextView stock;
	public ImageView character;
	public ImageView lock;
	public ImageView crest;
	public ImageView type;
	public ImageButton newIcon;
	
	
	public void release() {
		name = null;
		r_name = null;
		comment = null;
		level = null;
		tension = null;
		hp = null;
		attack = null;
		skillName = null;
		skillComment = null;
		stock = null;
		// Images are cleared before the references are dropped, so character, crest, type and
		// newIcon must still be set when this runs; lock keeps its image.
		character.setImageBitmap(null);
		crest.setImageResource(0);
		type.setImageResource(0);
		newIcon.setImageResource(0);
		
		character = null;
		lock = null;
		crest = null;
		type = null;
		newIcon = null;
	}
	
}

/*
 * Plain holder for the three rival slots' views (portrait, type icon, level, name and hp text),
 * which BattleResultFragment fills in onCreateView and writes in setView.
 */
package jp.zalvilio.sengoku.tenkatrigger.online;

import android.widget.ImageView;

import jp.zalvilio.sengoku.tenkatrigger.widget.PixelAssignedTextView;

public class OnlineBattleCharacterViewHolder {
	public ImageView character_1, character_2,
					 character_3, type_1, type_2,
					 type_3;
	public PixelAssignedTextView level_1, level_2,
								 level_3, name_1,
								 name_2, name_3,
								 hp_1, hp_2, hp_3;

	/**
	 * Nulls all fifteen view references so the holder stops keeping those views reachable.
	 */
	public void clearAllViews(){
		character_1 = null;
		character_2 = null;
		character_3 = null;
		type_1 = null;
		type_2 = null;
		type_3 = null;
		name_1 = null;
		name_2 = null;
		name_3 = null;
		level_1 = null;
		level_2 = null;
		level_3 = null;
		hp_1 = null;
		hp_2 = null;
		hp_3 = null;
	}
}

/*
 * Callback that passes on the ID of a chosen character.
 */
package jp.zalvilio.sengoku.tenkatrigger.charactercollection.util;

public interface CollectionSelectCallback {

	void characterSelect(int character_id);
	
}

package jp.zalvilio.sengoku.tenkatrigger.composition;

/**
 * キャラクタの選択をする時に発行するコールバックインターフェース
 * 
 */

public interface CharacterSelectCallback {
	/**
	 * キャラクタが選択された時のコールバック
	 * @param characterId 選択されたキャラクタID
	 */
	public void selected(int characterId);
}

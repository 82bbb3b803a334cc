/*
 * Plain holder for a player's level, difficulty, three character slots, strategy, battlefield and
 * country ids. Each one is an int that defaults to 0 and can be read and written freely, with no
 * range checks. PlayerValue keeps one instance of it.
 */
package jp.zalvilio.sengoku.tenkatrigger.model;

public class PlayerState {
	private int level;
	private int difficulty;
	/**
	 * The three slots are separate fields, not an array, so code that picks a slot by index has to
	 * map 1, 2 and 3 to the matching getter or setter itself.
	 */
	private int character_1;
	private int character_2;
	private int character_3;
	private int strategy_id;
	private int battlefield_id;
	private int country_id;

	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public int getDifficulty() {
		return difficulty;
	}
	public void setDifficulty(int difficulty) {
		this.difficulty = difficulty;
	}
	public int getCharacter_1() {
		return character_1;
	}
	public void setCharacter_1(int character_1) {
		this.character_1 = character_1;
	}
	public int getCharacter_2() {
		return character_2;
	}
	public void setCharacter_2(int character_2) {
		this.character_2 = character_2;
	}
	public int getCharacter_3() {
		return character_3;
	}
	public void setCharacter_3(int character_3) {
		this.character_3 = character_3;
	}
	public int getStrategy_id() {
		return strategy_id;
	}
	public void setStrategy_id(int strategy_id) {
		this.strategy_id = strategy_id;
	}
	public int getBattlefield_id() {
		return battlefield_id;
	}
	public void setBattlefield_id(int battlefield_id) {
		this.battlefield_id = battlefield_id;
	}
	/**
	 * @return the country_id
	 */
	public int getCountry_id() {
		return country_id;
	}
	/**
	 * @param country_id the country_id to set
	 */
	public void setCountry_id(int country_id) {
		this.country_id = country_id;
	}
}

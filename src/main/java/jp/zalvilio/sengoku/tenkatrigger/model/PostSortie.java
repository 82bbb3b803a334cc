/*
 * Holds the integer choices for one sortie: strategy, difficulty, three characters, battlefield,
 * country, sortie country, tension and level. All fields are ints, so clone gives a copy whose
 * fields can be changed without touching the original.
 */
package jp.zalvilio.sengoku.tenkatrigger.model;

public class PostSortie implements Cloneable{
	private int strategy_id;
	private int difficulty;
	private int character_1;
	private int character_2;
	private int character_3;
	private int battlefield_id;
	private int country_id;
	private int sortie_country_id;
	private int tension;
	private int level;

	/**
	 * Sets every field to 0 explicitly, which is the same as the int default. A fresh instance
	 * therefore has no strategy, characters or battlefield chosen, all as 0.
	 */
	public PostSortie() {
		strategy_id = 0;
		difficulty = 0;
		character_1 = 0;
		character_2 = 0;
		character_3 = 0;
		battlefield_id = 0;
		country_id = 0;
		sortie_country_id = 0;
		tension = 0;
		level = 0;
	}
	public int getStrategy_id() {
		return strategy_id;
	}
	public void setStrategy_id(int strategy_id) {
		this.strategy_id = strategy_id;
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
	public int getBattlefield_id() {
		return battlefield_id;
	}
	public void setBattlefield_id(int battlefield_id) {
		this.battlefield_id = battlefield_id;
	}
	public int getCountry_id() {
		return country_id;
	}
	public void setCountry_id(int country_id) {
		this.country_id = country_id;
	}
	/**
	 * This is kept apart from country_id, so the two can hold different values.
	 */
	public int getSortie_country_id() {
		return sortie_country_id;
	}
	public void setSortie_country_id(int sortie_country_id) {
		this.sortie_country_id = sortie_country_id;
	}
	public int getTension() {
		return tension;
	}
	public void setTension(int tension) {
		this.tension = tension;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * Object.clone copies each int field. For example, after copy = s.clone(); copy.setLevel(5),
	 * s.getLevel() keeps its old value.
	 */
	@Override
	public PostSortie clone() {
		PostSortie sortie = null;
		try {
			sortie = (PostSortie) super.clone();
		} catch (CloneNotSupportedException e) {
			// not thrown, since this class implements Cloneable
		}
		return sortie;
	}
}

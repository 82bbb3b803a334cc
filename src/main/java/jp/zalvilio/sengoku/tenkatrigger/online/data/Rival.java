/*
 * Describes a rival by name and three character slots, each character paired with a level in
 * character_N and level_N.
 */
package jp.zalvilio.sengoku.tenkatrigger.online.data;

public class Rival {
	private String name;
	/**
	 * Each character id sits next to its level, so slot N is read through getCharacter_N and
	 * getLevel_N together; an unset slot reads as 0 for both.
	 */
	private int character_1;
	private int level_1;
	private int character_2;
	private int level_2;
	private int character_3;
	private int level_3;
	public int getCharacter_1() {
		return character_1;
	}
	public void setCharacter_1(int character_1) {
		this.character_1 = character_1;
	}
	public int getLevel_1() {
		return level_1;
	}
	public void setLevel_1(int level_1) {
		this.level_1 = level_1;
	}
	public int getCharacter_2() {
		return character_2;
	}
	public void setCharacter_2(int character_2) {
		this.character_2 = character_2;
	}
	public int getLevel_2() {
		return level_2;
	}
	public void setLevel_2(int level_2) {
		this.level_2 = level_2;
	}
	public int getCharacter_3() {
		return character_3;
	}
	public void setCharacter_3(int character_3) {
		this.character_3 = character_3;
	}
	public int getLevel_3() {
		return level_3;
	}
	public void setLevel_3(int level_3) {
		this.level_3 = level_3;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}

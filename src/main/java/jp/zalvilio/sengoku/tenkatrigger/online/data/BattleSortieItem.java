/*
 * Carries the choices for one sortie: a rule number, three player character ids, a strategy id and
 * a friend code.
 */
package jp.zalvilio.sengoku.tenkatrigger.online.data;

public class BattleSortieItem {
	private int rule;
	/**
	 * The three character slots are separate int fields rather than an array, so each slot has its
	 * own getter and setter and an unset slot reads as 0.
	 */
	private int player_character_1;
	private int player_character_2;
	private int player_character_3;
	private int strategy_id;
	/**
	 * The only reference field here, so it is null until set, while the int fields default to 0.
	 */
	private String friend_code;

	public int getPlayer_character_1() {
		return player_character_1;
	}
	public void setPlayer_character_1(int player_character_1) {
		this.player_character_1 = player_character_1;
	}
	public int getPlayer_character_2() {
		return player_character_2;
	}
	public void setPlayer_character_2(int player_character_2) {
		this.player_character_2 = player_character_2;
	}
	public int getPlayer_character_3() {
		return player_character_3;
	}
	public void setPlayer_character_3(int player_character_3) {
		this.player_character_3 = player_character_3;
	}
	public int getStrategy_id() {
		return strategy_id;
	}
	public void setStrategy_id(int strategy_id) {
		this.strategy_id = strategy_id;
	}
	public String getFriend_code() {
		return friend_code;
	}
	public void setFriend_code(String friend_code) {
		this.friend_code = friend_code;
	}
	public void setRule(int rule) {
		this.rule = rule;
	}
	public int getRule() {
		return rule;
	}
}

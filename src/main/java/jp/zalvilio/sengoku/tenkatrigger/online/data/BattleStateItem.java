/*
 * Holds a state snapshot: a win count, rank, win and lose totals, a strategy id, three player
 * character ids, three further character ids and an active id.
 */
package jp.zalvilio.sengoku.tenkatrigger.online.data;

public class BattleStateItem {
	/**
	 * win_count is a field apart from win and lose; nothing here keeps it equal to win or to any
	 * sum of the two.
	 */
	private int win_count;
	private int rank;
	private int win;
	private int lose;
	private int strategy_id;
	/**
	 * The player_character_N and character_N groups are two independent sets of three ids; no
	 * method copies or compares one set against the other.
	 */
	private int player_character_1;
	private int player_character_2;
	private int player_character_3;
	/**
	 * Kept as a long here, whereas BattleLogValue keeps its active_id as a String, so moving a
	 * value between the two needs a conversion.
	 */
	private long active_id;
	private int character_1;
	private int character_2;
	private int character_3;
	
	public int getRank() {
		return rank;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
	public int getWin() {
		return win;
	}
	public void setWin(int win) {
		this.win = win;
	}
	public int getLose() {
		return lose;
	}
	public void setLose(int lose) {
		this.lose = lose;
	}
	public int getWin_count() {
		return win_count;
	}
	public void setWin_count(int win_count) {
		this.win_count = win_count;
	}
	public int getStrategy_id() {
		return strategy_id;
	}
	public void setStrategy_id(int strategy_id) {
		this.strategy_id = strategy_id;
	}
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
	public long getActive_id() {
		return active_id;
	}
	public void setActive_id(long active_id) {
		this.active_id = active_id;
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
	
}

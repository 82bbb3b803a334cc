/*
 * Gathers a BattleStateItem, two lists of BattleListItem entries kept apart as winList and
 * loseList, a list of BattleLog entries and a list of per-rule BattleRuleWinCount records.
 */
package jp.zalvilio.sengoku.tenkatrigger.online.data;

import java.util.ArrayList;

public class BattleSortieValue {
	private BattleStateItem state;
	/**
	 * Each list getter returns the stored list itself, not a copy, and each list is null until its
	 * setter runs.
	 */
	private ArrayList<BattleListItem> winList;
	private ArrayList<BattleListItem> loseList;
	private ArrayList<BattleLog> log;
	private ArrayList<BattleRuleWinCount> winCount;
	
	public BattleStateItem getState() {
		return state;
	}
	public void setState(BattleStateItem state) {
		this.state = state;
	}
	public ArrayList<BattleListItem> getWinList() {
		return winList;
	}
	public void setWinList(ArrayList<BattleListItem> winList) {
		this.winList = winList;
	}
	public ArrayList<BattleListItem> getLoseList() {
		return loseList;
	}
	public void setLoseList(ArrayList<BattleListItem> loseList) {
		this.loseList = loseList;
	}
	public ArrayList<BattleLog> getLog() {
		return log;
	}
	public void setLog(ArrayList<BattleLog> log) {
		this.log = log;
	}
	
	public void setWinCount(ArrayList<BattleRuleWinCount> winCount) {
		this.winCount = winCount;
	}
	public ArrayList<BattleRuleWinCount> getWinCount() {
		return winCount;
	}
}

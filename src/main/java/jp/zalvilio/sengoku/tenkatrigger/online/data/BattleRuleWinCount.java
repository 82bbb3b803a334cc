/*
 * Pairs a rule number with the current win count for that rule; both start at 0.
 */
package jp.zalvilio.sengoku.tenkatrigger.online.data;

public class BattleRuleWinCount {
	private int rule;
	private int win_now;
	public void setRule(int rule) {
		this.rule = rule;
	}
	public int getRule() {
		return rule;
	}
	public void setWin_now(int win_now) {
		this.win_now = win_now;
	}
	public int getWin_now() {
		return win_now;
	}
}

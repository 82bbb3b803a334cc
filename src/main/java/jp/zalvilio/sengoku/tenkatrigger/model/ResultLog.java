/*
 * Holds the result and coin amount of a battle as strings, along with five lists of ResultBase
 * entries: treasure, dead, enemy, good and bad. Each one is a plain getter/setter pair.
 */
package jp.zalvilio.sengoku.tenkatrigger.model;

import java.util.ArrayList;

public class ResultLog {
	private String result;
	private String coin;
	/**
	 * The lists start as null, not empty, so callers must check for null before they iterate.
	 */
	private ArrayList<ResultBase> treasure;
	private ArrayList<ResultBase> dead;
	private ArrayList<ResultBase> enemy;
	private ArrayList<ResultBase> good;
	private ArrayList<ResultBase> bad;

	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getCoin() {
		return coin;
	}
	public void setCoin(String coin) {
		this.coin = coin;
	}
	public ArrayList<ResultBase> getTreasure() {
		return treasure;
	}
	public void setTreasure(ArrayList<ResultBase> treasure) {
		this.treasure = treasure;
	}
	public ArrayList<ResultBase> getDead() {
		return dead;
	}
	public void setDead(ArrayList<ResultBase> dead) {
		this.dead = dead;
	}
	public ArrayList<ResultBase> getEnemy() {
		return enemy;
	}
	public void setEnemy(ArrayList<ResultBase> enemy) {
		this.enemy = enemy;
	}
	public ArrayList<ResultBase> getGood() {
		return good;
	}
	public void setGood(ArrayList<ResultBase> good) {
		this.good = good;
	}
	public ArrayList<ResultBase> getBad() {
		return bad;
	}
	public void setBad(ArrayList<ResultBase> bad) {
		this.bad = bad;
	}
}

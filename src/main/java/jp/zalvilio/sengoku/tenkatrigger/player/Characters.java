/*
 * Holds a result code and a nested list of Player objects; the setters store the given references
 * as they are, with no checks.
 */
package jp.zalvilio.sengoku.tenkatrigger.player;

import java.util.ArrayList;

import jp.zalvilio.sengoku.tenkatrigger.model.Player;

public class Characters
{
	/**
	 * 結果
	 */
	private int result;
	/**
	 * キャラクター一覧
	 */
	private ArrayList<ArrayList<Player>> value;
	
	public int getResult(){
		return this.result;
	}
	
	public void setResult(int result){
		this.result = result;
	}

	public ArrayList<ArrayList<Player>> getValue() {
		return value;
	}

	public void setValue(ArrayList<ArrayList<Player>> value) {
		this.value = value;
	}	
}

/*
 * Holds a player's state, a nested list of Player groups and two integer-keyed maps for
 * battlefields and strategies. Each map is turned into a SparseArray on first request and cached
 * from then on.
 */
package jp.zalvilio.sengoku.tenkatrigger.model;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;

import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;

public class PlayerValue {
	/**
	 * Starts as an empty PlayerState, so getPlayerState is not null unless setPlayerState(null) is
	 * called.
	 */
	private PlayerState playerState = new PlayerState();
	private ArrayList<ArrayList<Player>> characters;
	private SparseArray<Integer> battlefieldArray;
	private HashMap<Integer, Integer> battlefieldDictionary;
	private SparseArray<Integer> strategyArray;
	private HashMap<Integer, Integer> strategyDictionary;

	public PlayerState getPlayerState() {
		return playerState;
	}
	public void setPlayerState(PlayerState playerState) {
		this.playerState = playerState;
	}
	public ArrayList<ArrayList<Player>> getCharacters() {
		return characters;
	}
	public void setCharacters(ArrayList<ArrayList<Player>> characters) {
		this.characters = characters;
	}
	/**
	 * The first call builds the array, stores it in battlefieldArray and only then fills it from
	 * battlefieldDictionary. Later calls return that same cached object. As a result, later
	 * changes to the map are not seen, and edits callers make to the returned array persist for
	 * everyone.
	 */
	public SparseArray<Integer> getBattlefieldDictionary() {
		SparseArray<Integer> array = battlefieldArray;
		if ( null == array ) {
			array = new SparseArray<>();
			battlefieldArray = array;
			TTGPUtility.convMapToArray(battlefieldDictionary, array);
		}
		return array;
	}
	/**
	 * Uses the same lazy caching as getBattlefieldDictionary, with strategyArray filled from
	 * strategyDictionary.
	 */
	public SparseArray<Integer> getStrategyDictionary() {
		SparseArray<Integer> array = strategyArray;
		if ( null == array ) {
			array = new SparseArray<>();
			strategyArray = array;
			TTGPUtility.convMapToArray(strategyDictionary, array);
		}
		return array;
	}
}

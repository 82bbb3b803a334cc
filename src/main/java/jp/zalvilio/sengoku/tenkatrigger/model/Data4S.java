/*
 * Holds user items and an achievement map of Integer to Integer. Items can be set, but the
 * achievement map has no setter.
 */
package jp.zalvilio.sengoku.tenkatrigger.model;

import android.util.SparseArray;

import java.util.HashMap;

import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;

public class Data4S {
	private UserItemInfo			items;
	private HashMap<Integer, Integer> achievement;

	public UserItemInfo getItems() {
		return items;
	}
	public void setItems(UserItemInfo items) {
		this.items = items;
	}
	/**
	 * Copies the map into a new SparseArray on every call, so edits to the result are not kept.
	 */
	public SparseArray<Integer> getAchievement() {
		SparseArray<Integer> array = new SparseArray<>();
		TTGPUtility.convMapToArray(achievement, array);
		return array;
	}
}

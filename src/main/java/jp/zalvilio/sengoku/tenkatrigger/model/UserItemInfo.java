/*
 * Wraps a map from item ID to held count; getItems returns the map itself, not a copy.
 */
package jp.zalvilio.sengoku.tenkatrigger.model;

import java.util.HashMap;

/**
 * ユーザの所持アイテム。UserItem.value / Data4L.items / Data4S.items としてGsonで受け取る。
 */
public class UserItemInfo {

	/** アイテムIDごとの所持数 */
	private HashMap<Integer, Integer> items;

	public HashMap<Integer, Integer> getItems() {
		return items;
	}
}

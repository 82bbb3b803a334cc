/*
 * Holds one UserItemInfo under the field name items, which is null until setItems is called.
 */
package jp.zalvilio.sengoku.tenkatrigger.model;

/**
 * ユーザアイテムリクエストの受信データをラップします。
 *
 */
public class UserItemInfoParent {
	private UserItemInfo items;
	/**
	 * @return UserItemInfo を返す。
	 */
	public UserItemInfo getItems() {
		return items;
	}
	public void setItems(UserItemInfo items) {
		this.items = items;
	}
}

/*
 * Holds a friend code and a name as a pair; both start null until their setters are called.
 */
package jp.zalvilio.sengoku.tenkatrigger.online.data;

public class BattleListItem {
	private String friend_code;
	private String name;

	public String getFriend_code() {
		return friend_code;
	}
	public void setFriend_code(String friend_code) {
		this.friend_code = friend_code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}

/*
 * Pairs an integer result with a UserItemInfo payload; each stays 0 or null until its setter is
 * called.
 */
package jp.zalvilio.sengoku.tenkatrigger.model;

/**
 * ユーザアイテムリクエスト受信用
 *
 */
public class UserItem {
	private int result;
	private UserItemInfo value;
	public int getResult() {
		return result;
	}
	public void setResult(int resutl) {
		this.result = resutl;
	}
	public UserItemInfo getValue() {
		return value;
	}
	public void setValue(UserItemInfo value) {
		this.value = value;
	}
}

package jp.zalvilio.sengoku.tenkatrigger.login;

import java.util.ArrayList;

/**
 * ログインの結果。result と value(リソースファイルの一覧)の組で受け取る。
 */
public class LoginParent {

	/** 結果 */
	private int result;
	/** リソースファイルの一覧 */
	private ArrayList<LoginItem> value;

	public void setResult(int result) {
		this.result = result;
	}
	public ArrayList<LoginItem> getValue() {
		return value;
	}
}

package jp.zalvilio.sengoku.tenkatrigger.login;

import java.util.ArrayList;

import jp.zalvilio.sengoku.tenkatrigger.model.RootObject;

/**
 * ログインの結果。result と value(リソースファイルの一覧)の組で受け取る。
 */
public class LoginParent extends RootObject<ArrayList<LoginItem>> {
}

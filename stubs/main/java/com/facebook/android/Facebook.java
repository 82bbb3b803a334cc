// Stand-in for the Facebook SDK's deprecated com.facebook.android.Facebook: holds a stored access token and its
// expiry. No Facebook service is reachable here, so a token is never extended and logout only forgets it locally.
package com.facebook.android;

import android.content.Context;

import java.io.IOException;
import java.net.MalformedURLException;

/**
 * 保存済みアクセストークンの保持.
 */
public class Facebook {
	private final String mAppId;
	private String mAccessToken = null;
	private long mAccessExpires = 0;

	public interface ServiceListener {
	}

	public Facebook(String appId) {
		mAppId = appId;
	}

	public void setAccessToken(String token) {
		mAccessToken = token;
	}

	public void setAccessExpires(long time) {
		mAccessExpires = time;
	}

	/** トークンを延長するサービスが無いので何もしない. */
	public void extendAccessTokenIfNeeded(Context context, ServiceListener serviceListener) {
	}

	/**
	 * 保持しているトークンを消す. サーバーへの通知はできないので、結果は "true" (ローカルで完了).
	 */
	public String logout(Context context) throws MalformedURLException, IOException {
		mAccessToken = null;
		mAccessExpires = 0;
		return "true";
	}
}

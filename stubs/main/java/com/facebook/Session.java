// Stand-in for the Facebook SDK's com.facebook.Session: no Facebook sign-in is available here, so there is never
// an active session (getActiveSession() returns null) and nothing can be posted.
package com.facebook;

/**
 * Facebook のログインセッション. このスタンドインではログインできない.
 */
public class Session {
	private Session() {
	}

	/** 有効なセッション. ログインできないので常に null. */
	public static Session getActiveSession() {
		return null;
	}

	public boolean isOpened() {
		return false;
	}
}

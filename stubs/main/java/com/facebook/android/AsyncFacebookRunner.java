// Stand-in for the Facebook SDK's deprecated com.facebook.android.AsyncFacebookRunner: only its construction
// around a Facebook object is used by the program.
package com.facebook.android;

/**
 * Facebook オブジェクトの非同期実行用ラッパー. 呼び出し側は生成するだけ.
 */
public class AsyncFacebookRunner {
	private final Facebook mFacebook;

	public AsyncFacebookRunner(Facebook fb) {
		mFacebook = fb;
	}
}

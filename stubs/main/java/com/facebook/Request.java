// Stand-in for the Facebook SDK's com.facebook.Request: a post request (status text or photo upload) with its
// parameters and completion callback. Without a signed-in session it can only complete with an error.
package com.facebook;

import android.os.Bundle;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 投稿リクエスト.
 */
public class Request {
	private final Bundle mParameters = new Bundle();
	private final Callback mCallback;

	public interface Callback {
		void onCompleted(Response response);
	}

	private Request(Callback callback) {
		mCallback = callback;
	}

	/** 写真の投稿. ファイルが無ければ FileNotFoundException. */
	public static Request newUploadPhotoRequest(Session session, File file, Callback callback) throws FileNotFoundException {
		if (!file.isFile()) {
			throw new FileNotFoundException(file.getPath());
		}
		return new Request(callback);
	}

	/** 文章の投稿. 本文は "message" パラメータに入る. */
	public static Request newStatusUpdateRequest(Session session, String message, Callback callback) {
		Request request = new Request(callback);
		request.mParameters.putString("message", message);
		return request;
	}

	public Bundle getParameters() {
		return mParameters;
	}

	/** 送信する. ログイン済みのセッションが無いので、常にエラーの結果になる. */
	Response executeAndWait() {
		return new Response(new FacebookRequestError("Session is not open"));
	}

	void complete(Response response) {
		mCallback.onCompleted(response);
	}
}

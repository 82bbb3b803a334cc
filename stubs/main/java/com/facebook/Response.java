// Stand-in for the Facebook SDK's com.facebook.Response: the outcome of a request (here only its error).
package com.facebook;

/**
 * リクエストの結果. 失敗時は getError() がエラーを返す.
 */
public class Response {
	private final FacebookRequestError mError;

	Response(FacebookRequestError error) {
		mError = error;
	}

	public FacebookRequestError getError() {
		return mError;
	}

	@Override
	public String toString() {
		return "Response: error=" + mError;
	}
}

// Stand-in for the Facebook SDK's com.facebook.FacebookRequestError: the reason a request failed.
package com.facebook;

/**
 * リクエストの失敗理由.
 */
public class FacebookRequestError {
	private final String mErrorMessage;

	FacebookRequestError(String errorMessage) {
		mErrorMessage = errorMessage;
	}

	@Override
	public String toString() {
		return "FacebookRequestError: " + mErrorMessage;
	}
}

// Stand-in for the Facebook SDK's com.facebook.RequestAsyncTask: sends one Request in the background and hands
// the Response to its callback on the main thread.
package com.facebook;

import android.os.AsyncTask;

/**
 * リクエストの非同期実行.
 */
public class RequestAsyncTask extends AsyncTask<Void, Void, Response> {
	private final Request mRequest;

	public RequestAsyncTask(Request request) {
		mRequest = request;
	}

	@Override
	protected Response doInBackground(Void... params) {
		return mRequest.executeAndWait();
	}

	@Override
	protected void onPostExecute(Response response) {
		mRequest.complete(response);
	}
}

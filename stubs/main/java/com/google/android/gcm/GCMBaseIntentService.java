// Stand-in for the GCM client library's com.google.android.gcm.GCMBaseIntentService: an IntentService that hands
// the push intents it is started with to the subclass callbacks. No device push service is reachable here, so
// registration never happens by itself; only an intent delivered to the service (e.g. by a test) reaches the callbacks.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;

/**
 * プッシュ通知の受信サービスの基底クラス.
 * REGISTRATION の結果 (registration_id / unregistered / error) と RECEIVE のメッセージを振り分ける.
 */
public abstract class GCMBaseIntentService extends IntentService {
	static final String INTENT_FROM_GCM_REGISTRATION_CALLBACK = "com.google.android.c2dm.intent.REGISTRATION";
	static final String INTENT_FROM_GCM_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_UNREGISTERED = "unregistered";
	static final String EXTRA_ERROR = "error";

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService-" + Arrays.toString(senderIds));
	}

	/** 登録・解除でエラーが起きた時. */
	protected abstract void onError(Context context, String errorId);

	/** メッセージを受信した時. */
	protected abstract void onMessage(Context context, Intent intent);

	/** 端末の登録が完了した時. */
	protected abstract void onRegistered(Context context, String registrationId);

	/** 端末の登録が解除された時. */
	protected abstract void onUnregistered(Context context, String registrationId);

	@Override
	protected final void onHandleIntent(Intent intent) {
		String action = intent.getAction();
		Context context = getApplicationContext();
		if (INTENT_FROM_GCM_REGISTRATION_CALLBACK.equals(action)) {
			String registrationId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
			String unregistered = intent.getStringExtra(EXTRA_UNREGISTERED);
			String error = intent.getStringExtra(EXTRA_ERROR);
			if (registrationId != null) {
				onRegistered(context, registrationId);
			} else if (unregistered != null) {
				onUnregistered(context, unregistered);
			} else if (error != null) {
				onError(context, error);
			}
		} else if (INTENT_FROM_GCM_MESSAGE.equals(action)) {
			onMessage(context, intent);
		}
	}
}

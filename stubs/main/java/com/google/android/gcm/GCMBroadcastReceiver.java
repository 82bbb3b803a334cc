// Stand-in for the GCM client library's com.google.android.gcm.GCMBroadcastReceiver, which the manifest declares:
// it passes each push intent it receives (REGISTRATION / RECEIVE) on to the app's GCMIntentService.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * プッシュ通知のインテントを、アプリのパッケージ直下の GCMIntentService へ渡す.
 */
public class GCMBroadcastReceiver extends BroadcastReceiver {
	@Override
	public final void onReceive(Context context, Intent intent) {
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		context.startService(intent);
	}
}

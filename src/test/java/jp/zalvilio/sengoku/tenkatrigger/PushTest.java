package jp.zalvilio.sengoku.tenkatrigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.ViewGroup;

import java.time.Duration;

import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestManager;
import jp.zalvilio.sengoku.tenkatrigger.main.FragmentConsts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Push. The login asks the device for a registration; the device's GCM service answers with
 * intents that the program's receiver hands to GCMIntentService, which registers the id on the
 * server or posts the army's message; the report tab clears the notice.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	@Before
	public void device() {
		Host.device();
		Host.server();
		Host.returningPlayer();
	}

	/** Sends a push intent as the device's GCM service does, runs the service it reaches, and waits for the server. */
	static void gcm(Intent push) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).clearStartedServices();
		// the system hands the broadcast to the receiver that the manifest names for it
		push.addCategory(app.getPackageName());
		ActivityInfo receiver = app.getPackageManager().queryBroadcastReceivers(push, 0).get(0).activityInfo;
		try {
			((BroadcastReceiver) Class.forName(receiver.name).getDeclaredConstructor().newInstance()).onReceive(app, push);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
		GCMIntentService service = Robolectric.buildService(GCMIntentService.class, started).create().startCommand(0, 1).get();
		shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();
		for (int i = 0; i < 300 && RestManager.getInstance().isLoading(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			java.util.concurrent.locks.LockSupport.parkNanos(10_000_000L);
		}
	}

	/** The c2dm state the server holds for the player (its 4L answer). */
	static int serverC2dm() {
		return Host.ask("loadData4L", "returning-player").getAsJsonObject("value").get("c2dm").getAsInt();
	}

	static Notification notice() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getNotification(R.string.app_name);
	}

	@Test
	public void registeredDeviceIsNotifiedOfTheArmyAndTheReportTabClearsIt() {
		MainActivity main = Host.launch();
		Host.login(main);
		CollaboCodeTest.await(main);
		assertEquals("com.google.android.c2dm.intent.REGISTER", shadowOf(main.getApplication()).getNextStartedService().getAction());
		gcm(new Intent(REGISTRATION).putExtra("registration_id", "device-1"));
		assertEquals(1, serverC2dm());
		gcm(new Intent(RECEIVE).putExtra("message", "1"));
		assertEquals("戦場から帰還しました。出陣中のログを確認してください。", shadowOf(notice()).getContentText().toString());
		ViewGroup tabs = main.findViewById(android.R.id.tabs);
		Host.tap(tabs.getChildAt(FragmentConsts.TAB_REPORT_ID - 1));
		Host.play(main, 1000);
		assertNull(notice());
	}

	@Test
	public void pushOffPostsNothingAndATextIsShownAsItIs() {
		TTGPUtility.putPreferences(RuntimeEnvironment.getApplication(), "pref_push_notification", false);
		gcm(new Intent(RECEIVE).putExtra("message", "本隊が帰還しました"));
		assertNull(notice());
		TTGPUtility.putPreferences(RuntimeEnvironment.getApplication(), "pref_push_notification", true);
		gcm(new Intent(RECEIVE).putExtra("message", "本隊が帰還しました"));
		assertEquals("本隊が帰還しました", shadowOf(notice()).getContentText().toString());
	}

	@Test
	public void unregistrationReachesTheServer() {
		gcm(new Intent(REGISTRATION).putExtra("registration_id", "device-2"));
		assertEquals(1, serverC2dm());
		gcm(new Intent(REGISTRATION).putExtra("unregistered", "device-2"));
		assertEquals(-1, serverC2dm());
	}
}

package jp.zalvilio.sengoku.tenkatrigger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import java.time.Duration;
import java.util.concurrent.locks.LockSupport;

import jp.zalvilio.sengoku.tenkatrigger.stubs.server.GameServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * What a device does around the program: a display that draws each frame (view animations move
 * on only as they are drawn), a mounted SD card, and a clock that moves when told.
 */
final class Host {

	private Host() {
	}

	private static GameServer server;

	/** The game server stand-in, started once per run on a free port; the client is pointed at it. */
	static GameServer server() {
		if (server == null) {
			server = GameServer.start(0);
			System.setProperty("tenkatrigger.server", "http://127.0.0.1:" + server.port());
		}
		return server;
	}

	/** The launcher starts BootActivity, which hands on to MainActivity. */
	static MainActivity launch() {
		return launchController().get();
	}

	static ActivityController<MainActivity> launchController() {
		BootActivity boot = Robolectric.buildActivity(BootActivity.class).setup().get();
		boot.onWindowFocusChanged(true);
		return Robolectric.buildActivity(MainActivity.class, shadowOf(boot).getNextStartedActivity()).setup();
	}

	/** The saved player, on another device, asks the stand-in (POST of JSON, as the client sends it); returns the answer. */
	static String request(String path, String json) {
		return request("returning-player", path, json);
	}

	static String request(String uiid, String path, String json) {
		return post(path, "{\"uiid\":\"" + uiid + "\"," + json + "}");
	}

	private static String post(String path, String body) {
		try {
			java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server().restBase() + path).openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(body.getBytes(java.nio.charset.StandardCharsets.UTF_8));
			return new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The saved player sends its army out as the sortie tab does (the stand-in decides the battle by
	 * its own rule); the battle ends after its length in seconds.
	 */
	static void sortie(int field, int speed, int... team) {
		if (!request("sortie", "\"battlefield_id\":" + field + ",\"difficulty\":" + speed + ",\"strategy_id\":0,\"character_1\":"
				+ team[0] + ",\"character_2\":" + team[1] + ",\"character_3\":" + team[2]).contains("\"value\":1")) {
			throw new IllegalStateException("sortie refused");
		}
	}

	/** Called before the program starts. */
	static void device() {
		// the tap-to-start blink repeats forever: frames come only when the clock moves
		ShadowChoreographer.setPaused(true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the player takes each sound as a minute long (its looping doubles its events each loop)
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	/** This device has played before, as the stand-in's saved player "returning-player". */
	static void returningPlayer() {
		RuntimeEnvironment.getApplication().getSharedPreferences("ttgp", Context.MODE_PRIVATE).edit()
				.putString("uiid", "returning-player").commit();
	}

	/** This device has played before, as the stand-in's saved player of this uiid (master.json "players"). */
	static void savedPlayer(String uiid) {
		// a device of its own: the program's memory of another test's uiid (a singleton of this JVM) goes
		ReflectionHelpers.setStaticField(jp.zalvilio.sengoku.tenkatrigger.user.Uiid.class, "instance", null);
		RuntimeEnvironment.getApplication().getSharedPreferences("ttgp", Context.MODE_PRIVATE).edit()
				.putString("uiid", uiid).commit();
	}

	/**
	 * From the title screen: tap to start, accept the terms (on the first start) and wait for the
	 * login and the data load, until the tabs show or another screen is started.
	 */
	static void login(MainActivity main) {
		play(main, 5000);
		tap(main.findViewById(R.id.tap_to_start));
		play(main, 200);
		// the terms and their confirmation (a later start shows neither)
		for (int k = 0; k < 2 && ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& ShadowDialog.getLatestDialog().isShowing()
				&& ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE) != null; k++) {
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			play(main, 200);
		}
		for (int i = 0; i < 150 && main.findViewById(android.R.id.tabs).getVisibility() != View.VISIBLE
				&& shadowOf(main).peekNextStartedActivity() == null && dialogId(main) < 0; i++) {
			play(main, 200);
		}
		play(main, 1000);
	}

	/** The id of the program's dialog (MyDialogFragment, tag "dialog") on the screen, or -1. */
	static int dialogId(FragmentActivity a) {
		DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog");
		return d == null ? -1 : d.getArguments().getBundle("params").getInt("id");
	}

	/** Taps v as a finger would (the view must be enabled and clickable). */
	static void tap(View v) {
		v.performClick();
	}

	/** Taps v after the half second in which a screen takes no second tap (it reads the wall clock). */
	static void tapLater(View v) {
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		tap(v);
	}

	/** The text of a view of the screen. */
	static String text(Activity a, int id) {
		return ((android.widget.TextView) a.findViewById(id)).getText().toString();
	}

	/** Lets ms of time pass on the main thread, drawing the screen of a at each frame. */
	static void play(Activity a, long ms) {
		for (long t = 0; t < ms; t += 20) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			// a frame takes real time too, so that the program's network threads keep pace with it
			LockSupport.parkNanos(10_000_000L);
			View decor = a.getWindow().getDecorView();
			Object attachInfo = ReflectionHelpers.getField(decor, "mAttachInfo");
			if (attachInfo != null) {
				ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
				// a new screen each frame: Robolectric's legacy canvas keeps a record of all drawn on it
				decor.draw(new Canvas(Bitmap.createBitmap(640, 960, Bitmap.Config.ARGB_8888)));
			}
		}
	}

	/** The stand-in's answer to a request of the player uiid, sent directly as another of its devices would. */
	static com.google.gson.JsonObject ask(String path, String uiid, Object... keyValues) {
		com.google.gson.JsonObject body = new com.google.gson.JsonObject();
		body.addProperty("uiid", uiid);
		for (int i = 0; i < keyValues.length; i += 2) {
			body.addProperty((String) keyValues[i], String.valueOf(keyValues[i + 1]));
		}
		return com.google.gson.JsonParser.parseString(post(path, body.toString())).getAsJsonObject();
	}
}

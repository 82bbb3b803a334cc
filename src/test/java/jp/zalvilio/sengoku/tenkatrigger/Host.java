package jp.zalvilio.sengoku.tenkatrigger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.time.Duration;

import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * What a device does around the program: a display that draws each frame (view animations move
 * on only as they are drawn), a mounted SD card, and a clock that moves when told.
 */
final class Host {

	private static final Canvas SCREEN = new Canvas(Bitmap.createBitmap(640, 960, Bitmap.Config.ARGB_8888));

	private Host() {
	}

	/** Called before the program starts. */
	static void device() {
		// the tap-to-start blink repeats forever: frames come only when the clock moves
		ShadowChoreographer.setPaused(true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Lets ms of time pass on the main thread, drawing the screen of a at each frame. */
	static void play(Activity a, long ms) {
		for (long t = 0; t < ms; t += 20) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			View decor = a.getWindow().getDecorView();
			Object attachInfo = ReflectionHelpers.getField(decor, "mAttachInfo");
			if (attachInfo != null) {
				ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
				decor.draw(SCREEN);
			}
		}
	}
}

package jp.zalvilio.sengoku.tenkatrigger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start under Robolectric, its host (README: "Start"): the game server stand-in
 * starts, BootActivity as the launcher starts the program, it hands on to MainActivity, logs in
 * (as the stand-in's saved player, or with -Dplayer=new as a new player) and the screen's texts
 * are printed and a PNG of it is written to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStart {

	@Before
	public void device() {
		Host.device();
	}

	@Test
	public void start() throws Exception {
		System.out.println("== Game server stand-in: " + Host.server().restBase());
		if (!"new".equals(System.getProperty("player"))) {
			Host.returningPlayer();
		}
		MainActivity main = Host.launch();
		// splash and regulation screens, tap to start, terms, login and data load
		Host.login(main);
		Intent next = shadowOf(main).getNextStartedActivity();
		if (next == null) {
			show(main.getWindow().getDecorView(), new File("target/screen.png"));
		} else {
			// a new player goes into the tutorial screen
			Activity screen = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			Host.play(screen, 2000);
			show(screen.getWindow().getDecorView(), new File("target/screen.png"));
		}
	}

	static void show(View root, File png) throws Exception {
		System.out.println("== Screen texts:");
		printTexts(root);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== Screenshot: " + png.getAbsolutePath());
	}

	private static void printTexts(View v) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				printTexts(g.getChildAt(i));
			}
		}
	}
}

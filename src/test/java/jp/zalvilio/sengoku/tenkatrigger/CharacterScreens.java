package jp.zalvilio.sengoku.tenkatrigger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import jp.zalvilio.sengoku.tenkatrigger.charactercollection.CharacterCollectionActivity;
import jp.zalvilio.sengoku.tenkatrigger.charactercollection.CharacterDataForList;

/** The way to the character screens as the player takes it, for the tests of the collection, the detail and its picture. */
final class CharacterScreens {

	private CharacterScreens() {
	}

	/** From the start: login, the etc tab, then its character row; the collection opens. */
	static ActivityController<CharacterCollectionActivity> collection() {
		MainActivity main = Host.launch();
		Host.login(main);
		return collection(main);
	}

	/** From the tabs of main: the etc tab, then its character row. */
	static ActivityController<CharacterCollectionActivity> collection(MainActivity main) {
		Host.tap(((ViewGroup) main.findViewById(android.R.id.tabs)).getChildAt(4));
		Host.play(main, 1000);
		Host.tap(main.findViewById(R.id.character));
		Host.play(main, 200);
		return open(main, CharacterCollectionActivity.class);
	}

	/** The screen of this class that from started last, as the system starts it. */
	static <T extends Activity> ActivityController<T> open(Activity from, Class<T> screen) {
		Intent next;
		do {
			next = shadowOf(from).getNextStartedActivity();
		} while (!next.getComponent().getClassName().equals(screen.getName()));
		ActivityController<T> started = Robolectric.buildActivity(screen, next).setup();
		Host.play(started.get(), 1000);
		return started;
	}

	/** The finished child hands its result back and its parent comes to the front again. */
	static void back(ActivityController<?> parent, Activity child) {
		parent.pause();
		shadowOf(parent.get()).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		parent.resume();
		Host.play(parent.get(), 2000);
	}

	/** Answers the alert on the screen with its positive button and lets the answer arrive. */
	static void yes(Activity a) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.play(a, 3000);
	}

	/** The message of the alert on the screen. */
	static String alert() {
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		return d.isShowing() ? shadowOf(d).getTitle() + "/" + shadowOf(d).getMessage() : null;
	}

	/** The name drawn in a row of the character list. */
	static String row(ListView rows, int i) {
		return ReflectionHelpers.<CharacterDataForList>getField(rows.getChildAt(i).findViewById(R.id.column), "mData").getName();
	}
}

package jp.zalvilio.sengoku.tenkatrigger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.zalvilio.sengoku.tenkatrigger.main.ReportTabFragment;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** What a player does on the sortie tab, in the steps the tests share. */
final class SortieHost {

	private SortieHost() {
	}

	private static ActivityController<MainActivity> controller;

	/** A returning player logs in and closes the notices; the sortie tab shows. */
	static MainActivity onSortieTab() {
		Host.device();
		Host.server();
		Host.returningPlayer();
		controller = Host.launchController();
		MainActivity main = controller.get();
		Host.login(main);
		closeNotices(main);
		return main;
	}

	/** Pages through the notice dialog (MyCustomDialog) to its end. */
	static void closeNotices(FragmentActivity a) {
		Dialog d = ShadowDialog.getLatestDialog();
		while (d != null && d.isShowing() && d.findViewById(R.id.close) != null) {
			d.findViewById(R.id.close).performClick();
			Host.play(a, 300);
		}
	}

	/** Taps a view of the tab that starts a screen, and opens that screen over the tab. */
	static Activity open(MainActivity main, int id) {
		return openController(main, id).get();
	}

	static ActivityController<? extends Activity> openController(MainActivity main, int id) {
		Host.tap(main.findViewById(id));
		Host.play(main, 300);
		controller.pause();
		return start(shadowOf(main).getNextStartedActivity());
	}

	/** Starts the screen that an Intent names. */
	static ActivityController<? extends Activity> start(Intent next) {
		try {
			ActivityController<? extends Activity> c = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
			Host.play(c.get(), 500);
			return c;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Taps v on the screen a, after the half second that the screens take between two taps (wall clock). */
	static void press(Activity a, View v) {
		Host.tapLater(v);
		Host.play(a, 300);
	}

	/** The screen a has finished; the tab shows again. */
	static void back(MainActivity main, Activity a) {
		Host.play(a, 300);
		if (!a.isFinishing()) {
			throw new AssertionError(a + " did not finish");
		}
		controller.resume();
		Host.play(main, 1000);
	}

	/** On the field screen (SelectCountryActivity): taps the fields until the field info names field. */
	static void tapField(Activity a, String field) {
		List<View> buttons = new ArrayList<>();
		findAll(a.getWindow().getDecorView(), R.id.field, buttons);
		for (View b : buttons) {
			if (b.getVisibility() == View.VISIBLE) {
				press(a, b);
				if (Host.text(a, R.id.country_name).equals("戦地: " + field)) {
					return;
				}
			}
		}
		throw new AssertionError("no field " + field);
	}

	/** The views of the screen a with one of the ids. */
	static List<View> all(Activity a, int... ids) {
		List<View> found = new ArrayList<>();
		for (int id : ids) {
			findAll(a.getWindow().getDecorView(), id, found);
		}
		return found;
	}

	private static void findAll(View v, int id, List<View> found) {
		if (v.getId() == id) {
			found.add(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			findAll(((ViewGroup) v).getChildAt(i), id, found);
		}
	}

	/** Chooses a field on the field screen and submits it. */
	static void chooseField(MainActivity main, String field) {
		Activity a = open(main, R.id.select_country);
		tapField(a, field);
		press(a, a.findViewById(R.id.submit));
		back(main, a);
	}

	/** Taps the positive button of the program's dialog. */
	static void ok(FragmentActivity a) {
		DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog");
		((AlertDialog) d.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** The text of a view of a dialog. */
	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** Whether v or a view inside it shows text. */
	static boolean shows(View v, String text) {
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals(text)) {
			return true;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (shows(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/** Taps the tab of id (FragmentConsts). */
	static void tab(MainActivity main, int id) {
		Host.tap(((ViewGroup) main.findViewById(android.R.id.tabs)).getChildAt(id - 1));
		Host.play(main, 300);
	}

	/** Sorties with the formation on the tab: the battle button, the confirmation (19), its OK. */
	static void sortie(MainActivity main) {
		Host.tap(main.findViewById(R.id.battle_start_btn));
		Host.play(main, 300);
		confirm(main);
	}

	/** OK on the confirmation (19); the animation plays until the report tab shows. */
	static void confirm(MainActivity main) {
		ok(main);
		for (int i = 0; i < 40 && !(main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent)
				instanceof ReportTabFragment); i++) {
			Host.play(main, 100);
		}
	}
}

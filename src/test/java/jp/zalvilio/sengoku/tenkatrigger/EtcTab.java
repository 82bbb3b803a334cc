package jp.zalvilio.sengoku.tenkatrigger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestManager;
import jp.zalvilio.sengoku.tenkatrigger.main.FragmentConsts;

/** The etc tab (その他) as a player reaches it: the program started, logged in, the tab tapped. */
final class EtcTab {

	private EtcTab() {
	}

	/** Starts the program, logs in and taps the etc tab. */
	static ActivityController<MainActivity> open() {
		ActivityController<MainActivity> controller = Host.launchController();
		Host.login(controller.get());
		return etcTab(controller);
	}

	/** Starts the program again (the terms were accepted before), logs in and taps the etc tab. */
	static ActivityController<MainActivity> reopen() {
		ActivityController<MainActivity> controller = Host.launchController();
		MainActivity main = controller.get();
		Host.play(main, 5000);
		Host.tap(main.findViewById(R.id.tap_to_start));
		for (int i = 0; i < 150 && main.findViewById(android.R.id.tabs).getVisibility() != View.VISIBLE; i++) {
			Host.play(main, 200);
		}
		return etcTab(controller);
	}

	private static ActivityController<MainActivity> etcTab(ActivityController<MainActivity> controller) {
		MainActivity main = controller.get();
		ViewGroup tabs = main.findViewById(android.R.id.tabs);
		Host.tap(tabs.getChildAt(FragmentConsts.TAB_ETC_ID - 1));
		Host.play(main, 1000);
		return controller;
	}

	/** Lets time pass until the program's requests to the server are answered (at most 30 s). */
	static void answered(Activity a) {
		Host.play(a, 200);
		for (int i = 0; i < 150 && RestManager.getInstance().isLoading(); i++) {
			Host.play(a, 200);
		}
		Host.play(a, 200);
	}

	/** Taps a row of the tab, after the half second that the tab takes between two taps. */
	static void tap(Activity main, int id) {
		Host.tapLater(main.findViewById(id));
		Host.play(main, 200);
	}

	/** Taps a row of the tab and brings up the screen that the tap started, as the system would. */
	static <T extends Activity> T tapRow(Activity main, int id) {
		tap(main, id);
		return follow(main);
	}

	/** Brings up the screen that a started, as the system would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T follow(Activity a) {
		Intent next = shadowOf(a).getNextStartedActivity();
		try {
			T started = Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup().get();
			Host.play(started, 1000);
			return started;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The message of the alert dialog on the screen. */
	static String alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null || !d.isShowing() ? null : shadowOf(d).getMessage().toString();
	}

	/** The texts that a view shows, one a line. */
	static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		if (v.getVisibility() == View.VISIBLE && v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v.getVisibility() == View.VISIBLE && v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/** The row of a list that shows the text. */
	static View row(Activity a, int listId, String text) {
		ListView list = a.findViewById(listId);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (texts(row).contains(text)) {
				return row;
			}
		}
		throw new AssertionError(text + " is not in the list");
	}

	/** The friend code of the player on another device (uiid), as the stand-in tells that device. */
	static String friendCodeOf(String uiid) {
		return Host.ask("userInformation", uiid).getAsJsonObject("value").get("friend_code").getAsString();
	}
}

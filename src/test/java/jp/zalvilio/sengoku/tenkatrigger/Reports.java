package jp.zalvilio.sengoku.tenkatrigger;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.zalvilio.sengoku.tenkatrigger.main.FragmentConsts;
import jp.zalvilio.sengoku.tenkatrigger.tutorial.TutorialActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** What the report-tab tests do on the screen: sortie and wait, open the tab, read texts and rows. */
final class Reports {

	private Reports() {
	}

	/** The saved player sorties at speed 1 with its three characters and waits the battle's seconds (its length). */
	static void sortieAndWait(int field, int seconds) throws InterruptedException {
		Host.sortie(field, 1, 19107, 19108, 19109);
		Thread.sleep(seconds * 1000L + 500);
	}

	/** Logs in as the saved player and taps the report tab. */
	static MainActivity openTab(ActivityController<MainActivity> controller) {
		MainActivity main = controller.get();
		Host.login(main);
		Host.tap(((ViewGroup) main.findViewById(android.R.id.tabs)).getChildAt(FragmentConsts.TAB_REPORT_ID - 1));
		Host.play(main, 2000);
		return main;
	}

	/** Taps the list row whose message starts with prefix, and waits for what it opens. */
	static void tapRow(MainActivity main, int listId, String prefix) {
		ListView list = main.findViewById(listId);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (((TextView) list.getChildAt(i).findViewById(R.id.message)).getText().toString().startsWith(prefix)) {
				list.performItemClick(list.getChildAt(i), i, i);
				Host.play(main, 2000);
				return;
			}
		}
		throw new AssertionError("no row " + prefix + " in " + rows(main, listId));
	}

	/** The messages of a list's rows, top down. */
	static List<String> rows(MainActivity main, int listId) {
		ListView list = main.findViewById(listId);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			rows.add(((TextView) list.getChildAt(i).findViewById(R.id.message)).getText().toString());
		}
		return rows;
	}

	/** The texts shown under a view, top down. */
	static List<String> texts(android.view.View view) {
		List<String> texts = new ArrayList<>();
		if (view instanceof TextView && view.getVisibility() == android.view.View.VISIBLE) {
			texts.add(((TextView) view).getText().toString());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		}
		return texts;
	}

	/** From the tab's list: a report row, its detail (reading tutorial 35 the first time), and the strategist. */
	static void openGunshi(ActivityController<MainActivity> controller, String row) {
		MainActivity main = controller.get();
		tapRow(main, R.id.firstreport_listview, row);
		if (shadowOf(main).peekNextStartedActivity() != null) {
			readTutorial35(controller);
		}
		Host.tap(main.findViewById(R.id.gunshi));
		Host.play(main, 1000);
	}

	/** Back to the tab's list from the strategist. */
	static void backToList(MainActivity main) throws InterruptedException {
		Host.tap(main.findViewById(R.id.gunshireport_back));
		Host.play(main, 1000);
		Thread.sleep(500);
		Host.tap(main.findViewById(R.id.secondreport_back));
		Host.play(main, 1000);
	}

	/** The answer on the program's dialog (MyDialogFragment): BUTTON_POSITIVE or BUTTON_NEGATIVE. */
	static void answer(MainActivity main, int which) {
		((android.app.AlertDialog) ((android.support.v4.app.DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog"))
				.getDialog()).getButton(which).performClick();
		Host.play(main, 2000);
	}

	/** The first look at an event's detail shows tutorial 35 (TutorialActivity); the player reads it and comes back. */
	static void readTutorial35(ActivityController<MainActivity> controller) {
		Intent next = shadowOf(controller.get()).getNextStartedActivity();
		if (next == null || next.getIntExtra("tutorialId", 0) != TutorialActivity.TUTORIAL_SELECT_RESULTLOG) {
			throw new AssertionError("no tutorial 35: " + next);
		}
		TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, next).setup().get();
		Host.tap(tutorial.findViewById(R.id.next));
		controller.pause().resume();
		Host.play(controller.get(), 2000);
	}
}

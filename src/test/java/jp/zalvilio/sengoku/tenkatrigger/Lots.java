package jp.zalvilio.sengoku.tenkatrigger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;
import java.util.function.Predicate;

import jp.zalvilio.sengoku.tenkatrigger.data.EventLotItem;
import jp.zalvilio.sengoku.tenkatrigger.main.FragmentConsts;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The lot tab as a player uses it: open the tab, tap a banner of the list, follow the screens it starts. */
final class Lots {

	private Lots() {
	}

	/** Taps the lot tab (武将くじ) and waits for the list and the billing check. */
	static void openTab(MainActivity main) {
		ViewGroup tabs = main.findViewById(android.R.id.tabs);
		Host.tap(tabs.getChildAt(FragmentConsts.TAB_LOT_ID - 1));
		Host.play(main, 2000);
	}

	/** True when a row of the list matches. */
	static boolean listed(MainActivity main, Predicate<EventLotItem> which) {
		List<EventLotItem> rows = ReflectionHelpers.getField(((ListView) main.findViewById(R.id.banner_list)).getAdapter(), "list");
		return rows.stream().anyMatch(which);
	}

	/** Taps the banner of the first list row that matches, as the list shows it. */
	static void tapBanner(MainActivity main, Predicate<EventLotItem> which) {
		ListView list = main.findViewById(R.id.banner_list);
		ListAdapter adapter = list.getAdapter();
		// the adapter keeps its rows in its own list (ArrayAdapter's storage stays empty)
		List<EventLotItem> rows = ReflectionHelpers.getField(adapter, "list");
		for (int i = 0; i < rows.size(); i++) {
			if (which.test(rows.get(i))) {
				Host.tap(adapter.getView(i, null, list).findViewById(R.id.banner_image));
				Host.play(main, 3000);
				return;
			}
		}
		throw new AssertionError("no such banner");
	}

	/** Taps the one banner the tutorial leaves enabled. */
	static void tapOpenBanner(MainActivity main) {
		ListView list = main.findViewById(R.id.banner_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View banner = list.getAdapter().getView(i, null, list).findViewById(R.id.banner_image);
			if (banner.isEnabled() && banner.hasOnClickListeners()) {
				Host.tap(banner);
				Host.play(main, 3000);
				return;
			}
		}
		throw new AssertionError("no open banner");
	}

	/** Starts the screen that a started, as the system would, and lets it run for ms. */
	static Activity next(Activity a, long ms) {
		return nextController(a, ms).get();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	static ActivityController<Activity> nextController(Activity a, long ms) {
		Intent i = shadowOf(a).getNextStartedActivity();
		if (i == null) {
			throw new AssertionError("no screen started from " + a);
		}
		try {
			ActivityController<Activity> n = Robolectric.buildActivity((Class) Class.forName(i.getComponent().getClassName()), i).setup();
			Host.play(n.get(), ms);
			return n;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The screen that a started for a result with that class closes: a gets the result, as the system gives it. */
	static void closed(Activity a, Class<?> screen) {
		closed(a, screen, null);
	}

	/** The same, for a screen that closed with its result (setResult). */
	static void closed(Activity a, Class<?> screen, Activity closing) {
		ShadowActivity.IntentForResult started;
		while ((started = shadowOf(a).getNextStartedActivityForResult()) != null) {
			if (started.intent.getComponent().getClassName().equals(screen.getName())) {
				shadowOf(a).receiveResult(started.intent, closing == null ? Activity.RESULT_CANCELED : shadowOf(closing).getResultCode(),
						closing == null ? null : shadowOf(closing).getResultIntent());
				return;
			}
		}
		throw new AssertionError(screen + " was not started for a result");
	}

	/** Taps a button (DialogInterface.BUTTON_POSITIVE or _NEGATIVE) of the dialog on the screen and lets a run for ms. */
	static void answer(Activity a, int button, long ms) {
		Host.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button));
		Host.play(a, ms);
	}

	/** The message of the dialog on the screen. */
	static String message() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
	}

	/** Another device of this player draws the lot of that type (0 normal, 1 super, 5 ten), spending its cost. */
	static void spentElsewhere(String uiid, int lotType) throws Exception {
		Host.ask("lot", uiid, "type", lotType);
	}

	/** The player of this uiid has earned num of the item (2 coins) on another device (the stand-in's addUserItem). */
	static void earnedElsewhere(String uiid, int item, int num) {
		Host.ask("addUserItem", uiid, "item_id", item, "num", num);
	}

	/**
	 * Taps an arrow (R.id.left or R.id.right) of a result's cards and lets the flip end: the host's
	 * ViewAnimator shows the next card at once without animating, so the end of the flip's
	 * animation is told to its listener here, as the device's drawing would.
	 */
	static void flip(Activity a, int arrow) {
		ViewFlipper flipper = a.findViewById(R.id.flipper);
		int shown = flipper.getDisplayedChild();
		Host.tap(a.findViewById(arrow));
		if (flipper.getDisplayedChild() != shown) {
			Animation out = flipper.getOutAnimation();
			Animation.AnimationListener listener = ReflectionHelpers.getField(out, "mListener");
			listener.onAnimationEnd(out);
		}
		Host.play(a, 200);
	}
}

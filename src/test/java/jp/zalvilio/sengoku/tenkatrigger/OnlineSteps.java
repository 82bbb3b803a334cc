package jp.zalvilio.sengoku.tenkatrigger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import jp.zalvilio.sengoku.tenkatrigger.charactercollection.CharacterCollectionActivity;
import jp.zalvilio.sengoku.tenkatrigger.main.FragmentConsts;
import jp.zalvilio.sengoku.tenkatrigger.online.BattleBindSelectActivity;
import jp.zalvilio.sengoku.tenkatrigger.online.RivalSelectActivity;
import jp.zalvilio.sengoku.tenkatrigger.strategy.SelectStrategyActivity;
import jp.zalvilio.sengoku.tenkatrigger.tutorial.TutorialActivity;

/** What a player does on the online battle tab, step by step, and the other players of the stand-in. */
final class OnlineSteps {

	private OnlineSteps() {
	}

	/** Another device's request to the stand-in as the player uiid (path with its query); the answer's text. */
	static String call(String uiid, String path) throws Exception {
		URL url = new URL(Host.server().restBase() + path + (path.contains("?") ? "&" : "?") + "uiid=" + uiid);
		try (InputStream in = url.openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** A new player of the stand-in named name, holding the first tutorial lot's character; its friend code. */
	static String rival(String uiid, String name) throws Exception {
		call(uiid, "tutorialLot01");
		call(uiid, "rename?name=" + java.net.URLEncoder.encode(name, "UTF-8"));
		Matcher m = Pattern.compile("\"friend_code\":\"(\\w+)\"").matcher(call(uiid, "userInformation"));
		m.find();
		return m.group(1);
	}

	/** A battle of the returning player, started by its request (query) and let end (online_battle_seconds 180, the three minutes the tab shows). */
	static void battle(String query) throws Exception {
		call("returning-player", "battleSortie?" + query);
		Host.server().pass(180000);
	}

	/** From the start: login, the online battle tab, then its sortie screen. */
	static ActivityController<MainActivity> sortieScreen() {
		ActivityController<MainActivity> c = Host.launchController();
		Host.login(c.get());
		openTab(c);
		Host.tap(c.get().findViewById(R.id.select_character));
		Host.play(c.get(), 500);
		return c;
	}

	/** Taps the online battle tab; on the first visit its tutorial is read to the end. */
	static void openTab(ActivityController<MainActivity> c) {
		MainActivity main = c.get();
		ViewGroup tabs = main.findViewById(android.R.id.tabs);
		Host.tap(tabs.getChildAt(FragmentConsts.TAB_BATTLE_ID - 1));
		Host.play(main, 1000);
		Intent next = shadowOf(main).getNextStartedActivity();
		if (next != null && next.getComponent().getClassName().equals(TutorialActivity.class.getName())) {
			Activity tutorial = open(c, TutorialActivity.class, next);
			for (int page = 0; page < 4; page++) {
				Host.tap(tutorial.findViewById(R.id.next));
				Host.play(tutorial, 100);
			}
			back(c);
		}
	}

	/** Starts the screen the program asked for, while the main screen waits behind it. */
	static <T extends Activity> T open(ActivityController<MainActivity> c, Class<T> type, Intent intent) {
		c.pause();
		T screen = Robolectric.buildActivity(type, intent).setup().get();
		Host.play(screen, 300);
		return screen;
	}

	/** Back on the main screen after the screen on top has finished. */
	static void back(ActivityController<MainActivity> c) {
		c.resume();
		Host.play(c.get(), 500);
	}

	/**
	 * On the sortie screen: the characters (in the collection, given the slots its detail screen
	 * sends back) and the strategy in row strategyRow of its list.
	 */
	static void chooseTeam(ActivityController<MainActivity> c, int[] characters, int strategyRow) {
		MainActivity main = c.get();
		Host.tap(main.findViewById(R.id.select_character));
		Activity collection = open(c, CharacterCollectionActivity.class, shadowOf(main).getNextStartedActivity());
		Intent slots = new Intent().putExtra("chara_1", characters[0]).putExtra("chara_2", characters[1])
				.putExtra("chara_3", characters[2]).putExtra("crestId", 19).putExtra("fromActivity", 3000);
		ReflectionHelpers.callInstanceMethod(collection, "onActivityResult", ClassParameter.from(int.class, 3000),
				ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, slots));
		Host.tap(collection.findViewById(R.id.submit));
		back(c);

		Host.tap(main.findViewById(R.id.strategy_btn));
		Activity strategy = open(c, SelectStrategyActivity.class, shadowOf(main).getNextStartedActivity());
		Host.tap(((ListView) strategy.findViewById(R.id.strategy_listview)).getChildAt(strategyRow).findViewById(R.id.frame));
		Host.tap(strategy.findViewById(R.id.strategy_submit_btn));
		back(c);
	}

	/**
	 * On the sortie screen: the rule in row ruleRow of its list; row 1, the friend battle, opens the
	 * friend list, where pick chooses (and taps 決定 or not).
	 */
	static void chooseRule(ActivityController<MainActivity> c, int ruleRow, java.util.function.Consumer<RivalSelectActivity> pick) {
		MainActivity main = c.get();
		Host.tap(main.findViewById(R.id.friend_btn));
		c.pause();
		ActivityController<BattleBindSelectActivity> bind = Robolectric.buildActivity(BattleBindSelectActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		Host.play(bind.get(), 300);
		ListView rules = bind.get().findViewById(R.id.list);
		rules.performItemClick(rules.getChildAt(ruleRow), ruleRow, ruleRow);
		Intent friends = shadowOf(bind.get()).getNextStartedActivity();
		if (friends != null) {
			bind.pause();
			RivalSelectActivity rival = Robolectric.buildActivity(RivalSelectActivity.class, friends).setup().get();
			Host.play(rival, 300);
			pick.accept(rival);
			shadowOf(bind.get()).receiveResult(friends, shadowOf(rival).getResultCode(), shadowOf(rival).getResultIntent());
			bind.resume();
		}
		Host.tap(bind.get().findViewById(R.id.submit));
		back(c);
	}

	/** Taps 対戦開始 and waits for the stand-in's answer. */
	static void submit(ActivityController<MainActivity> c) {
		Host.tap(c.get().findViewById(R.id.submit));
		Host.play(c.get(), 2000);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The texts of the rows a list shows, top first. */
	static String rows(ListView list) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			s.append(text(list.getChildAt(i), R.id.message)).append('/');
		}
		return s.toString();
	}
}

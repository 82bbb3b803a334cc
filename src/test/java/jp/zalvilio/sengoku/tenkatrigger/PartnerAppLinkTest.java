package jp.zalvilio.sengoku.tenkatrigger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import jp.zalvilio.sengoku.tenkatrigger.main.SortieTabFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * After the player has cleared the castle of a collaboration event (岡崎城 in the stand-in's
 * CollaboSendUrl), the sortie tab offers the partner app, or its store page when no app takes
 * the link; once per event.
 */
@RunWith(RobolectricTestRunner.class)
public class PartnerAppLinkTest {

	@Before
	public void device() throws InterruptedException {
		Host.device();
		Host.server();
		Host.returningPlayer();
		// earlier, on another device, the player took 岡崎城 (7 units of battle at low speed, a second each)
		assertEquals(1, Host.ask("sortie", "returning-player", "battlefield_id", 80, "difficulty", 1, "strategy_id", 0,
				"character_1", 19107, "character_2", 19108, "character_3", 19109).get("value").getAsInt());
		Thread.sleep(7500);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
	}

	/** An app on the device that opens links of the scheme. */
	private static void installs(String scheme) {
		ComponentName app = new ComponentName(scheme + ".example", scheme + ".example.Open");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme(scheme);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
	}

	/** Taps はい on the dialog with this message and returns the link it opened. */
	private static String yes(MainActivity main, String message) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("コラボ", shadowOf(d).getTitle().toString());
		assertEquals(message, CollaboCodeTest.shown(d));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.play(main, 200);
		Intent opened = shadowOf(main).getNextStartedActivity();
		return opened == null ? null : opened.getDataString();
	}

	@Test
	public void sortieTabOpensThePartnerAppOncePerEvent() {
		installs("partnerapp");
		MainActivity main = Host.launch();
		Host.login(main);
		CollaboCodeTest.await(main);
		assertEquals("partnerapp://collabo/80", yes(main, "三河平定の報酬をコラボ先で受け取れます。"));

		// the game started again (the terms were accepted the first time): the same event asks no more
		main.finish();
		ShadowDialog.reset();
		main = Host.launch();
		Host.play(main, 5000);
		Host.tap(main.findViewById(R.id.tap_to_start));
		for (int i = 0; i < 150 && main.findViewById(android.R.id.tabs).getVisibility() != View.VISIBLE; i++) {
			Host.play(main, 200);
		}
		CollaboCodeTest.await(main);
		assertEquals(SortieTabFragment.class, main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getClass());
		assertEquals(0, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
				&& "コラボ".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))).count());
	}

	@Test
	public void withoutThePartnerAppTheStoreIsOffered() {
		installs("market");
		MainActivity main = Host.launch();
		Host.login(main);
		CollaboCodeTest.await(main);
		assertEquals(null, yes(main, "三河平定の報酬をコラボ先で受け取れます。"));
		assertEquals("market://details?id=partner.example", yes(main, "コラボ先のアプリがありません。ストアを開きますか？"));
	}
}

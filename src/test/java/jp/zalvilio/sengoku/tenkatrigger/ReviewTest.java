/*
 * Checks the review reward in order. The purchase history first counts one free ticket. Submitting
 * the review opens the store page through an ACTION_VIEW intent and closes the review screen.
 * After the main screen pauses and resumes, the review row is disabled and marked done, and the
 * free count has become two.
 */
package jp.zalvilio.sengoku.tenkatrigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import jp.zalvilio.sengoku.tenkatrigger.etc.UserPurchaseActivity;
import jp.zalvilio.sengoku.tenkatrigger.tutorial.TutorialActivity;

/** The purchase history shows the counts of tickets; the review gives its reward once and opens the store page. */
@RunWith(RobolectricTestRunner.class)
public class ReviewTest {

	@Before
	public void device() {
		Host.device();
		Host.server();
		Host.returningPlayer();
	}

	/**
	 * Opens the purchase history from the etc tab, waits for its server answer, and returns the
	 * screen's texts together, so the two count lines can be matched as one substring.
	 */
	private static String purchases(MainActivity main) {
		UserPurchaseActivity page = EtcTab.tapRow(main, R.id.purchase);
		EtcTab.answered(page);
		return EtcTab.texts(page.getWindow().getDecorView());
	}

	@Test
	public void purchasesCountTheReviewReward() {
		ActivityController<MainActivity> controller = EtcTab.open();
		MainActivity main = controller.get();
		assertTrue(purchases(main).contains("無料の札: 1枚\n購入した札: 0枚"));
		TutorialActivity review = EtcTab.tapRow(main, R.id.review);
		Host.tap(review.findViewById(R.id.submit));
		EtcTab.answered(review);
		Intent store = shadowOf(review).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=jp.zalvilio.sengoku.tenkatrigger", store.getDataString());
		assertTrue(review.isFinishing());
		// Pausing and resuming the controller replays the return from the review screen; the
		// checks on the review row below depend on this step.
		controller.pause().resume();
		Host.play(main, 200);
		assertFalse(main.findViewById(R.id.review).isEnabled());
		assertEquals("レビュー済み", Host.text(main, R.id.review_text));
		assertTrue(purchases(main).contains("無料の札: 2枚\n購入した札: 0枚"));
	}
}

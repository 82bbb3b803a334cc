/*
 * Tests of the character collection for the saved player "stocked-player", prepared through Host
 * before each test and reached through CharacterScreens.collection. One test walks the crest
 * pages, a detail's New mark and the list's rarity sort. The other follows the tutorial screen
 * started on opening and the prisoner page. Each detail is built by CharacterScreens.open from the
 * last intent the collection started. CharacterScreens.back hands a detail's result to the
 * collection and resumes it before the next tap.
 */
package jp.zalvilio.sengoku.tenkatrigger;

import static jp.zalvilio.sengoku.tenkatrigger.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import jp.zalvilio.sengoku.tenkatrigger.charactercollection.CharacterCollectionActivity;
import jp.zalvilio.sengoku.tenkatrigger.charactercollection.CharacterDetailActivity;
import jp.zalvilio.sengoku.tenkatrigger.charactercollection.CharacterListCollectionActivity;
import jp.zalvilio.sengoku.tenkatrigger.tutorial.TutorialActivity;

/** The etc tab's character row opens the collection: crest pages, the list, a character's detail, the prisoners. */
@RunWith(RobolectricTestRunner.class)
public class CharacterCollectionTest {

	@Before
	public void device() {
		Host.device();
		Host.server();
		Host.savedPlayer("stocked-player");
	}

	@Test
	public void crestPagesListAndDetail() throws Exception {
		ActivityController<CharacterCollectionActivity> collection = CharacterScreens.collection();
		CharacterCollectionActivity c = collection.get();
		assertEquals("織田家", text(c, R.id.crest_name));
		assertEquals("4", text(c, R.id.crest_own_character));
		assertEquals("5", text(c, R.id.crest_all_character));
		assertEquals("29", text(c, R.id.all_game_character));
		// the owned 前田利家 (cell 7): stats, skill and the New mark on the first look
		Host.tap(c.findViewById(R.id.collection_btn_7));
		CharacterDetailActivity detail = CharacterScreens.open(c, CharacterDetailActivity.class).get();
		assertEquals("前田利家", text(detail, R.id.name));
		assertEquals("Lv.1", text(detail, R.id.level));
		assertEquals("120", text(detail, R.id.hp));
		assertEquals("一番槍", text(detail, R.id.skill_name));
		assertEquals("2", text(detail, R.id.stock));
		assertTrue(detail.findViewById(R.id.new_center).isSelected());
		Host.tap(detail.findViewById(R.id.character_detail_cancel_btn));
		// back pauses the collection, passes the detail's result and resumes it, so the collection
		// is in front again before the next page is asked for.
		CharacterScreens.back(collection, detail);
		// the next crest page
		Host.tapLater(c.findViewById(R.id.btnNext));
		// The page change gets 500 ms of played time before the crest name is read.
		Host.play(c, 500);
		assertEquals("足利・細川家", text(c, R.id.crest_name));
		// a crest's radio button opens its page; the next arrow leads back to 織田家
		Host.tap(c.findViewById(R.id.crest18));
		Host.play(c, 500);
		assertEquals("徳川家", text(c, R.id.crest_name));
		Host.tapLater(c.findViewById(R.id.btnNext));
		Host.play(c, 500);
		Host.tap(c.findViewById(R.id.collection_btn_8));
		detail = CharacterScreens.open(c, CharacterDetailActivity.class).get();
		assertEquals("柴田勝家", text(detail, R.id.name));
		// 前田利家 has been seen: no New mark
		Host.tap(c.findViewById(R.id.collection_btn_7));
		detail = CharacterScreens.open(c, CharacterDetailActivity.class).get();
		assertFalse(detail.findViewById(R.id.new_center).isSelected());
		// the list of the owned characters, sorted by rarity
		Host.tapLater(c.findViewById(R.id.change_btn_left));
		CharacterListCollectionActivity list = CharacterScreens.open(c, CharacterListCollectionActivity.class).get();
		ListView rows = list.findViewById(R.id.collection_listview);
		// Five rows before any sort; the same ListView is read again after each sort press.
		assertEquals(5, rows.getCount());
		// The rarity button is pressed twice: after the first press 丹羽長秀 is the top row, and after
		// the second press 濃姫 is.
		Host.tap(list.findViewById(R.id.sort_by_rarity));
		Host.play(list, 500);
		assertEquals("丹羽長秀", CharacterScreens.row(rows, 0));
		Host.tap(list.findViewById(R.id.sort_by_rarity));
		Host.play(list, 500);
		assertEquals("濃姫", CharacterScreens.row(rows, 0));
	}

	@Test
	public void prisonerPageAfterTutorial17() throws Exception {
		ActivityController<CharacterCollectionActivity> collection = CharacterScreens.collection();
		CharacterCollectionActivity c = collection.get();
		// Opening the collection for this player also starts TutorialActivity with tutorialId 17,
		// which is read as the first started intent.
		Intent tutorial = shadowOf(c).getNextStartedActivity();
		assertEquals(TutorialActivity.class.getName(), tutorial.getComponent().getClassName());
		assertEquals(17, tutorial.getIntExtra("tutorialId", 0));
		// The loop taps the previous arrow nine times, crest running from 19 down to 11, and a
		// single play afterwards lets the pages settle.
		for (int crest = 19; crest > 10; crest--) {
			Host.tapLater(c.findViewById(R.id.btnPrev));
		}
		Host.play(c, 500);
		assertEquals("捕虜: 2人", text(c, R.id.num_prisoner));
		assertEquals("ハートキー: 1", text(c, R.id.num_item));
		Host.tap(c.findViewById(R.id.collection_btn_2));
		CharacterDetailActivity detail = CharacterScreens.open(c, CharacterDetailActivity.class).get();
		assertEquals("酒井忠次", text(detail, R.id.name));
		// The pattern accepts any number of minutes, so the assertion does not depend on the exact
		// minute at which the test runs.
		assertTrue(text(detail, R.id.term_text).matches("2日と23時間\\d+分後に逃走します。"));
		// On this prisoner's detail the extend button is disabled.
		assertFalse(detail.findViewById(R.id.character_extend_btn).isEnabled());
	}
}

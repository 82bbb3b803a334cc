/*
 * Drives the sortie tab through the collection, a character's detail and its slot dialog, then
 * back, checking that the chosen character now fills the first formation slot. SortieHost and Host
 * drive the screens, and results are passed back to the collection by hand at each step.
 */
package jp.zalvilio.sengoku.tenkatrigger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.zalvilio.sengoku.tenkatrigger.charactercollection.CharacterDetailActivity;

/** A character of the collection is set to the first slot; the tab shows the new formation. */
@RunWith(RobolectricTestRunner.class)
public class CharacterChoiceTest {

	@Test
	public void setACharacterToTheFirstSlot() {
		MainActivity main = SortieHost.onSortieTab();
		ActivityController<? extends Activity> collection = SortieHost.openController(main, R.id.select_character);
		Activity list = collection.get();
		// 濃姫 (19110, won with the achievement for a cleared country) sits in cell 10 of her crest's row
		SortieHost.press(list, SortieHost.all(list, R.id.collection_btn_10).get(0));
		// The press only records the start of the detail screen, so the intent is taken from the
		// shadow and checked for the character id before the detail is built from it.
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(19110, detail.getIntExtra("characterId", 0));
		assertEquals(CharacterDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The collection is paused before the detail is started, so that the later receiveResult
		// and resume follow the order of a real return.
		collection.pause();
		Activity shown = SortieHost.start(detail).get();
		SortieHost.press(shown, shown.findViewById(R.id.character_set_btn));
		AlertDialog slots = ShadowAlertDialog.getLatestAlertDialog();
		// Item 0 of the slot dialog is picked, then the positive button confirms it.
		shadowOf(slots).clickOnItem(0);
		slots.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.play(shown, 300);
		// The detail's result code and intent are handed to the list through receiveResult,
		// because the two activities are built separately.
		shadowOf(list).receiveResult(detail, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
		collection.resume();
		Host.play(list, 500);
		SortieHost.press(list, list.findViewById(R.id.submit));
		SortieHost.back(main, list);
		assertEquals("濃姫", Host.text(main, R.id.name_1));
		// The second slot is checked too, to show that only the first slot took the new character.
		assertEquals("柴田勝家", Host.text(main, R.id.name_2));
	}
}

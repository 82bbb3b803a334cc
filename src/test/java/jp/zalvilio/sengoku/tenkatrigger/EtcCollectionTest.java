/*
 * Checks the etc tab's collection counters for the returning player against the counts on each
 * collection screen. It also opens one field's detail page and returns, and taps an achievement to
 * see the strategy it grants. The second test replaces the achievement master on the server and
 * restarts through EtcTab.reopen. It then expects the total and the list to follow the new master
 * while the held count stays the same.
 */
package jp.zalvilio.sengoku.tenkatrigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.zalvilio.sengoku.tenkatrigger.etc.CollectionAchievementActivity;
import jp.zalvilio.sengoku.tenkatrigger.etc.CollectionFieldActivity;
import jp.zalvilio.sengoku.tenkatrigger.etc.CollectionTreasureActivity;

/** The collections of the etc tab, their counters, the field detail page and the strategy dialog. */
@RunWith(RobolectricTestRunner.class)
public class EtcCollectionTest {

	@Before
	public void device() {
		Host.device();
		Host.server();
		Host.returningPlayer();
	}

	@Test
	public void collectionsShowWhatThePlayerHolds() {
		// EtcTab.open starts the program, logs in and taps the etc tab.
		MainActivity main = EtcTab.open().get();
		// the saved player: 0 of 6 treasures, 4 of 26 battlefields cleared, 2 of 5 achievements
		assertEquals("0 / 6", Host.text(main, R.id.treasure_num));
		assertEquals("4 / 26", Host.text(main, R.id.field_num));
		assertEquals("2 / 5", Host.text(main, R.id.achievement_num));

		// tapRow taps the row and builds the screen that the tap started.
		CollectionTreasureActivity treasure = EtcTab.tapRow(main, R.id.treasure);
		// The collection screen prints its counter without the spaces that the tab puts around the
		// slash.
		assertEquals("0/6", Host.text(treasure, R.id.collection_treasure_num));

		CollectionFieldActivity field = EtcTab.tapRow(main, R.id.field);
		assertEquals("4/26", Host.text(field, R.id.collection_field_num));
		// EtcTab.row builds the row from the list's adapter, and the tap goes to its frame view,
		// which opens the detail page.
		Host.tap(EtcTab.row(field, R.id.field_list_view, "岡崎城").findViewById(R.id.frame));
		Host.play(field, 200);
		assertEquals("岡崎城", Host.text(field, R.id.name));
		assertTrue(Host.text(field, R.id.comment).startsWith("三河の居城。"));
		// Back leaves the detail page, and the counter is shown again unchanged.
		Host.tap(field.findViewById(R.id.back));
		Host.play(field, 200);
		assertEquals("4/26", Host.text(field, R.id.collection_field_num));

		CollectionAchievementActivity achievement = EtcTab.tapRow(main, R.id.achievement);
		assertEquals("2/5", Host.text(achievement, R.id.collection_achievement_num));
		Host.tap(EtcTab.row(achievement, R.id.achievement_list_view, "二国平定").findViewById(R.id.layout));
		Host.play(achievement, 200);
		// The alert names the strategy that the achievement granted.
		assertEquals("戦術\n【鶴翼の陣】\n獲得!", EtcTab.alert());
	}

	@Test
	public void masterUpdateReplacesKnownAchievements() {
		// The first start accepts the terms, which reopen expects to have happened before.
		EtcTab.open();
		// the operator renames a known achievement and adds one
		Host.server().updateMaster("achievement_master", "[{\"item_id\": 2, \"number\": 2, \"category\": 1, \"name\": \"一国の主\","
				+ " \"comment\": \"国をひとつ平定した。\", \"sns\": \"\", \"strategy_id\": 0, \"character_id\": 19110, \"lot_id\": 0,"
				+ " \"lot_comment\": \"\", \"tweet\": 0, \"cond\": \"countries\", \"need\": 1},"
				+ " {\"item_id\": 5, \"number\": 6, \"category\": 1, \"name\": \"三国平定\", \"comment\": \"国をみっつ平定した。\","
				+ " \"sns\": \"\", \"strategy_id\": 0, \"character_id\": 0, \"lot_id\": 0, \"lot_comment\": \"\", \"tweet\": 0,"
				+ " \"cond\": \"countries\", \"need\": 3}]");
		MainActivity main = EtcTab.reopen().get();
		// The total goes from 5 to 6 because one entry is replaced and one is added, while the
		// held count stays at 2.
		assertEquals("2 / 6", Host.text(main, R.id.achievement_num));
		CollectionAchievementActivity achievement = EtcTab.tapRow(main, R.id.achievement);
		// row throws an AssertionError when no row shows the name, so this call is itself the
		// check that the renamed achievement is listed.
		EtcTab.row(achievement, R.id.achievement_list_view, "一国の主");
	}
}

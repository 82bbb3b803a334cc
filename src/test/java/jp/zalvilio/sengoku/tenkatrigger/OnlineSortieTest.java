package jp.zalvilio.sengoku.tenkatrigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * From the online battle tab a sortie with characters, strategy and a friend chosen from the
 * friend list (the rivals the player has beaten), against that player of the stand-in. The sortie
 * by rule is in OnlineResultTest. Then the friend battle's log and the way back.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineSortieTest {

	@Before
	public void device() {
		Host.device();
		Host.server();
		Host.returningPlayer();
	}

	@Test
	public void sortieAgainstAFriendFromTheWinList() throws Exception {
		String code = OnlineSteps.rival("rival-b", "宿敵");
		// an earlier battle by rule 1 against that player (the only other one with characters), won
		OnlineSteps.battle("rule=1&player_character_1=19107&strategy_id=37");
		ActivityController<MainActivity> c = OnlineSteps.sortieScreen();
		MainActivity main = c.get();
		OnlineSteps.chooseTeam(c, new int[] { 19107, 19108, 19109 }, 1);
		OnlineSteps.chooseRule(c, 1, rival -> {
			ListView list = rival.findViewById(R.id.listview);
			assertEquals("宿敵", OnlineSteps.text(list.getChildAt(0), R.id.name));
			Host.tap(rival.findViewById(R.id.tab_lose));
			Host.play(rival, 200);
			assertEquals(0, list.getCount());
			Host.tap(rival.findViewById(R.id.tab_win));
			Host.play(rival, 200);
			list.performItemClick(list.getChildAt(0), 0, 0);
			assertEquals(code, Host.text(rival, R.id.friend_code));
			Host.tap(rival.findViewById(R.id.submit));
		});
		assertEquals("フレンドコード対戦：" + code, Host.text(main, R.id.friend_name));
		OnlineSteps.submit(c);
		assertEquals("「宿敵」との対戦に出陣中", Host.text(main, R.id.battle_status));

		// a friend battle's log once it has ended; back reloads and, with no rule reward, returns
		Host.server().pass(180000);
		Host.tap(main.findViewById(R.id.online_log));
		Host.play(main, 1000);
		assertEquals("対戦相手: 宿敵", Host.text(main, R.id.rival_name));
		assertTrue(OnlineSteps.rows((ListView) main.findViewById(R.id.listview)).startsWith("宿敵に勝利した/"));
		Host.tap(main.findViewById(R.id.back));
		Host.play(main, 2000);
		assertEquals("2", Host.text(main, R.id.win));
		assertEquals("「宿敵」との対戦結果", Host.text(main, R.id.battle_status));
		assertTrue(main.findViewById(R.id.select_character).isEnabled());
	}
}

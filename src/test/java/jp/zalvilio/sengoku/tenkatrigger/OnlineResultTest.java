package jp.zalvilio.sengoku.tenkatrigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import jp.zalvilio.sengoku.tenkatrigger.main.BattleTabFragment;
import jp.zalvilio.sengoku.tenkatrigger.online.BattleResultFragment;
import jp.zalvilio.sengoku.tenkatrigger.user.UserItemManager;

/**
 * A battle by rule 1 against another player of the stand-in; its log shows the
 * rival and the duels as they are fought, reloads no more often than TimeManager allows, and
 * after the win leaving it reloads the player, with the rule's reward for the first win.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineResultTest {

	@Before
	public void device() {
		Host.device();
		Host.server();
		Host.returningPlayer();
	}

	@Test
	public void battleLogThenReloadAfterTheWin() throws Exception {
		OnlineSteps.rival("rival", "好敵手");
		ActivityController<MainActivity> c = Host.launchController();
		MainActivity main = c.get();
		Host.login(main);
		OnlineSteps.openTab(c);
		assertEquals("1段", Host.text(main, R.id.rank));
		assertEquals("0", Host.text(main, R.id.all));
		assertEquals("さあ、気合いを入れてがんばろう", Host.text(main, R.id.battle_yell));
		Host.tap(main.findViewById(R.id.select_character));
		Host.play(main, 500);
		OnlineSteps.chooseTeam(c, new int[] { 19107, 19108, 19109 }, 1);
		OnlineSteps.chooseRule(c, 3, null);
		assertEquals("無差別", Host.text(main, R.id.friend_name));
		OnlineSteps.submit(c);
		assertEquals("「好敵手」との対戦に出陣中", Host.text(main, R.id.battle_status));
		int coins = UserItemManager.getInstance().getCoin();

		// the log while the battle runs, reloaded by 更新
		Host.tap(main.findViewById(R.id.online_log));
		Host.play(main, 1000);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof BattleResultFragment);
		assertEquals("対戦相手: 好敵手", Host.text(main, R.id.rival_name));
		assertEquals("前田利家", Host.text(main, R.id.enemy_name_1));
		assertEquals(View.VISIBLE, main.findViewById(R.id.update).getVisibility());
		ListView list = main.findViewById(R.id.listview);
		assertEquals("", OnlineSteps.rows(list));
		// the first duel is fought a quarter of the battle's 180 seconds in
		Host.server().pass(45000);
		Host.tap(main.findViewById(R.id.update));
		Host.play(main, 1000);
		assertEquals("前田利家と前田利家の一騎打ち/", OnlineSteps.rows(list));
		// the second one too, but a reload so soon asks nothing
		Host.server().pass(45000);
		Host.tapLater(main.findViewById(R.id.update));
		Host.play(main, 1000);
		assertEquals("前田利家と前田利家の一騎打ち/", OnlineSteps.rows(list));

		// the battle ends by the stand-in's clock; back, and the log again: the outcome
		Host.server().pass(90000);
		Host.tapLater(main.findViewById(R.id.back));
		Host.play(main, 500);
		Host.tap(main.findViewById(R.id.online_log));
		Host.play(main, 1000);
		list = main.findViewById(R.id.listview);
		// newest first; the rival has one character, so the second and third duels are won unopposed
		assertEquals("好敵手に勝利した/丹羽長秀との一騎打ち/柴田勝家との一騎打ち/前田利家と前田利家の一騎打ち/", OnlineSteps.rows(list));
		assertEquals(View.GONE, main.findViewById(R.id.update).getVisibility());

		// back after the finished battle reloads the player, even after a pause: 1 win by rule 1 gave 50 coins
		c.pause().resume();
		Host.tap(main.findViewById(R.id.back));
		Host.play(main, 3000);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof BattleTabFragment);
		assertEquals("1", Host.text(main, R.id.win));
		assertEquals("「好敵手」との対戦結果", Host.text(main, R.id.battle_status));
		assertEquals(coins + 50, UserItemManager.getInstance().getCoin());
	}
}

package jp.zalvilio.sengoku.tenkatrigger;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import jp.zalvilio.sengoku.tenkatrigger.customdialog.BattleRewardDialog;

/**
 * The online battle tab shows the rank, the record, the cheer for the winning streak and the
 * rank rewards; after a promotion (online_wins_per_rank wins in a row) it shows the rank's reward.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineTabTest {

	@Before
	public void device() {
		Host.device();
		Host.server();
		Host.returningPlayer();
	}

	@Test
	public void promotedPlayerSeesRankAndReward() throws Exception {
		OnlineSteps.rival("rival", "好敵手");
		// six battles by rule 1 against the only other player with characters, all won
		for (int i = 0; i < 6; i++) {
			OnlineSteps.battle("rule=1&player_character_1=19107&strategy_id=37");
		}
		ActivityController<MainActivity> c = Host.launchController();
		MainActivity main = c.get();
		Host.login(main);
		OnlineSteps.openTab(c);
		assertEquals("2段", Host.text(main, R.id.rank));
		assertEquals("6", Host.text(main, R.id.all));
		assertEquals("6", Host.text(main, R.id.win));
		assertEquals("0", Host.text(main, R.id.lose));
		assertEquals("まずは1勝!これからだ!", Host.text(main, R.id.battle_yell));
		assertEquals("「好敵手」との対戦結果", Host.text(main, R.id.battle_status));
		ListView rewards = main.findViewById(R.id.list);
		assertEquals(3, rewards.getCount());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(BattleRewardDialog.class, dialog.getClass());
		assertEquals("2" + main.getString(R.string.dialog_003) + "\n【銀貨 × 100】獲得!", OnlineSteps.text(dialog.getWindow().getDecorView(), R.id.subtitle));
	}
}

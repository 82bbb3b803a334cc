package jp.zalvilio.sengoku.tenkatrigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import jp.zalvilio.sengoku.tenkatrigger.database.DatabaseManager;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * After the login the notice dialog pages through the friend-code notice (-20) and the
 * information row inside its dates; the expired row never shows; the user closes it. With no
 * notice waiting when the tab opens, the day's login bonus (-11) shows once the tab has loaded. An
 * achievement marked for announcing (tweet > 0) that the player has earned shows its page (-15).
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the day's bonus comes with the day's first login
public class NoticeTest {

	private static String post(String path, String body) throws Exception {
		return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(Host.server().restBase() + path))
				.POST(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString()).body();
	}

	@Test
	public void noticesArePagedAndClosed() throws Exception {
		Host.device();
		Host.server();
		Host.returningPlayer();
		// a friend enters this player's friend code on another device
		String code = JsonParser.parseString(post("userInformation", "{\"uiid\":\"returning-player\"}"))
				.getAsJsonObject().getAsJsonObject("value").get("friend_code").getAsString();
		post("friendcode", "{\"uiid\":\"a-friend\",\"friend_code\":\"" + code + "\"}");
		MainActivity main = Host.launch();
		Host.login(main);
		Dialog notice = ShadowDialog.getLatestDialog();
		assertEquals("おめでとうございます！", SortieHost.text(notice, R.id.title));
		assertTrue(SortieHost.shows(notice.getWindow().getDecorView(), "あなたのフレンドコードが1回入力されました。"));
		assertEquals("次へ", SortieHost.text(notice, R.id.closeText));
		notice.findViewById(R.id.close).performClick();
		Host.play(main, 300);
		assertEquals("ようこそ", SortieHost.text(notice, R.id.title));
		assertEquals("閉じる", SortieHost.text(notice, R.id.closeText));
		notice.findViewById(R.id.close).performClick();
		Host.play(main, 300);
		assertFalse(notice.isShowing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void dailyBonusAfterTheLoad() {
		Host.device();
		Host.server();
		Host.returningPlayer();
		// this device has shown the information rows before
		DatabaseManager.getInstance().insertInfoHistory(RuntimeEnvironment.getApplication(), 1);
		DatabaseManager.getInstance().insertInfoHistory(RuntimeEnvironment.getApplication(), 2);
		MainActivity main = Host.launch();
		Host.login(main);
		Dialog notice = ShadowDialog.getLatestDialog();
		assertEquals("☆デイリーボーナス☆", SortieHost.text(notice, R.id.title));
		assertTrue(SortieHost.text(notice, R.id.daily).startsWith("ログインボーナス"));
		assertEquals("閉じる", SortieHost.text(notice, R.id.closeText));
		notice.findViewById(R.id.close).performClick();
		Host.play(main, 300);
		assertFalse(notice.isShowing());
	}

	@Test
	public void theEarnedAchievementIsAnnounced() {
		Host.device();
		Host.server();
		Host.returningPlayer();
		DatabaseManager.getInstance().insertInfoHistory(RuntimeEnvironment.getApplication(), 1);
		DatabaseManager.getInstance().insertInfoHistory(RuntimeEnvironment.getApplication(), 2);
		// a new achievement to announce, earned by the stand-in's rule for a cleared country
		Host.server().updateMaster("achievement_master", "[{\"item_id\": 5, \"number\": 6, \"category\": 1, \"name\": \"天下への一歩\","
				+ " \"comment\": \"国を平定した。\", \"sns\": \"国を平定した！\", \"strategy_id\": 37, \"character_id\": 0,"
				+ " \"lot_id\": 0, \"lot_comment\": \"\", \"tweet\": 1, \"cond\": \"countries\", \"need\": 1}]");
		MainActivity main = Host.launch();
		Host.login(main);
		Dialog notice = ShadowDialog.getLatestDialog();
		// the pages before it (the day's bonus, the friend code) are paged on
		for (int i = 0; i < 3 && notice.findViewById(R.id.status) == null; i++) {
			notice.findViewById(R.id.close).performClick();
			Host.play(main, 300);
		}
		assertEquals("おめでとうございまする！", SortieHost.text(notice, R.id.title));
		assertEquals("実績「天下への一歩」を達成しました!", SortieHost.text(notice, R.id.name));
		assertEquals("戦術「鶴翼の陣」を獲得しました!", SortieHost.text(notice, R.id.status));
		assertEquals("閉じる", SortieHost.text(notice, R.id.closeText));
		notice.findViewById(R.id.close).performClick();
		Host.play(main, 300);
		assertFalse(notice.isShowing());
	}
}

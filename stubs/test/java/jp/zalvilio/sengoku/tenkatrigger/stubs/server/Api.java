// Game server stand-in: the REST paths under /rest/2.0.0/, the players by uiid (an unknown uiid
// is a new player), and the answers that are not battles: login, data loads, lots, characters,
// codes, user settings and shop queries.
package jp.zalvilio.sengoku.tenkatrigger.stubs.server;

import static jp.zalvilio.sengoku.tenkatrigger.stubs.server.GameServer.obj;
import static jp.zalvilio.sengoku.tenkatrigger.stubs.server.GameServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;

/** Game server stand-in: the REST paths. */
final class Api {

	private interface Handler {
		Object handle(Account a, GameServer.Req r, long now);
	}

	private final Master master;
	private final Campaign campaign;
	private final Online online;
	private final Map<String, Account> byUiid = new HashMap<>();
	private final List<Account> accounts = new ArrayList<>();
	private final Map<String, Handler> routes = new HashMap<>();
	private int created;
	/** How far the stand-in's clock is ahead of this machine's. */
	final AtomicLong clock = new AtomicLong();

	Api(Master master) {
		this.master = master;
		AtomicLong ids = new AtomicLong(1000);
		this.campaign = new Campaign(master, ids);
		this.online = new Online(master, ids);

		routes.put("login", (a, r, now) -> login(a));
		routes.put("loadData4S", (a, r, now) -> ok(obj("items", a.itemInfo(), "achievement", a.achievementView())));
		routes.put("loadData4L", (a, r, now) -> loadData4L(a, r.i("version")));
		routes.put("playerState", (a, r, now) -> ok(a.playerValue()));
		routes.put("playerRecord", (a, r, now) -> ok(record(a, false)));
		routes.put("playerRecordBack", (a, r, now) -> ok(record(a, true)));
		routes.put("playerCharacter", (a, r, now) -> ok(a.characterLists()));
		routes.put("userItem", (a, r, now) -> ok(a.itemInfo()));
		routes.put("userInformation", (a, r, now) -> ok(a.userInformation()));
		routes.put("treasure", (a, r, now) -> ok(new TreeMap<>(a.treasures)));
		routes.put("achievement", (a, r, now) -> ok(a.achievementView()));
		routes.put("eventLog", (a, r, now) -> ok(campaign.eventLog(a, r.i("hierarchy"), r.i("hierarchy") == 0 ? 0 : r.l("id"), now)));
		routes.put("tutorialEventLog", (a, r, now) -> ok(campaign.tutorial(a, now)));
		routes.put("nowEventId", (a, r, now) -> ok(campaign.nowEvent(a)));
		routes.put("sortie", (a, r, now) -> {
			int sortie = campaign.sortie(a, r, now);
			return sortie == 0 ? obj("result", 0) : ok(sortie);
		});
		routes.put("retreat", (a, r, now) -> ok(campaign.retreat(a, now)));
		routes.put("battleSortie", (a, r, now) -> ok(online.sortie(a, r, accounts, now)));
		routes.put("battleRootLog", (a, r, now) -> ok(online.root(a)));
		routes.put("battleLog", (a, r, now) -> {
			Map<String, Object> log = online.log(a, r.l("event_id"), now);
			return log == null ? obj("result", 0) : ok(log);
		});
		routes.put("lot", (a, r, now) -> {
			int type = r.i("type");
			return ok(draw(a, master.lot(type), master.lot(type), type == 3 ? r.i("country") : 0));
		});
		routes.put("eventLot", (a, r, now) -> ok(drawListed(a, "event_lot_master", r.i("lot_id"), now)));
		routes.put("itemLot", (a, r, now) -> ok(drawListed(a, "item_lot_master", r.i("lot_id"), now)));
		for (int step = 1; step <= 3; step++) {
			final int n = step;
			routes.put("tutorialLot0" + n, (a, r, now) -> ok(tutorialLot(a, n)));
		}
		routes.put("composition", (a, r, now) -> compose(a, r.i("target"), r.i("item")));
		routes.put("compoRate", (a, r, now) -> ok(obj("composition_rate_master", List.of(master.compositionRate()))));
		routes.put("saleStock", (a, r, now) -> ok(sell(a, r.i("character_id"), r.i("num"))));
		routes.put("prisoner", (a, r, now) -> ok(employ(a, r.i("character_id"))));
		routes.put("rename", (a, r, now) -> ok(rename(a, r.s("name"))));
		routes.put("updateUserInformation", (a, r, now) -> {
			a.tutorialCount = r.i("tutorial_count");
			return ok(rename(a, r.s("name")));
		});
		routes.put("friendcode", (a, r, now) -> ok(friendCode(a, r.s("friend_code"))));
		routes.put("itemCode", (a, r, now) -> ok(redeem(a, "codes", r.s("code"), now)));
		routes.put("collaboItemCode", (a, r, now) -> ok(redeem(a, "collabo_codes", r.s("url_code"), now)));
		routes.put("savePassword", (a, r, now) -> {
			String password = r.s("password");
			if (password == null || password.isBlank()) {
				return ok(-1);
			}
			a.password = password;
			return ok(1);
		});
		routes.put("dataTakeOver", (a, r, now) -> ok(takeOver(a, r.s("uiid"), r.s("friendcode"), r.s("password"))));
		routes.put("review", (a, r, now) -> {
			if (a.usedReview > 0) {
				return ok(-1);
			}
			a.usedReview = 1;
			reward(a, "review_reward");
			return ok(1);
		});
		routes.put("addUserItem", (a, r, now) -> {
			int id = r.i("item_id");
			int num = r.i("num");
			boolean known = master.find("item_master", id) != null && num >= 0;
			if (known) {
				a.add(id, num);
			}
			return obj("result", known ? 1 : -1, "value", obj("item_id", id, "num", a.item(id)));
		});
		routes.put("getBuyItemInfo", (a, r, now) -> ok(obj("item_1", a.item(Account.FUDA), "item_4", a.item(Account.FREE_FUDA))));
		// No Play billing key is here to verify a receipt, so buyItem credits none; purchaseLimit
		// and purchaseHistory therefore report nothing bought.
		routes.put("buyItem", (a, r, now) -> ok(-1));
		routes.put("purchaseLimit", (a, r, now) -> ok(0));
		routes.put("purchaseHistory", (a, r, now) -> ok(0));
		routes.put("inputBirth", (a, r, now) -> {
			try {
				a.birth = LocalDate.parse(r.s("birth")).toString();
				return obj("result", 1);
			} catch (RuntimeException e) {
				return obj("result", -1);
			}
		});
		routes.put("c2dmRegist", (a, r, now) -> {
			a.c2dm = r.s("registrationId") == null || r.s("registrationId").isEmpty() ? -1 : 1;
			return ok(a.c2dm);
		});
		routes.put("c2dmUnRegist", (a, r, now) -> {
			a.c2dm = -1;
			return ok(1);
		});
		routes.put("networkState", (a, r, now) -> ok(1));
		loadSavedPlayers();
	}

	/** Answers one path, or null for an unknown path. The player is brought up to date first. */
	Object handle(String path, GameServer.Req r) {
		Handler h = routes.get(path);
		if (h == null) {
			return null;
		}
		long now = System.currentTimeMillis() + clock.get();
		String uiid = r.s("uiid");
		Account a = null;
		if (uiid != null) {
			a = account(uiid);
			campaign.settle(a, now);
			online.settle(a, now);
			a.releasePrisoners(now);
			a.checkAchievements();
		}
		return h.handle(a, r, now);
	}

	/** The player of this uiid; an unknown uiid is a new player. */
	private Account account(String uiid) {
		Account a = byUiid.get(uiid);
		if (a == null) {
			a = new Account(master, uiid, String.format("%08d", 31415926 + created++ * 7919));
			byUiid.put(uiid, a);
			accounts.add(a);
		}
		return a;
	}

	/** The players the stand-in has saved (master.json "players"): name, battlefield results, characters, and optionally stock, prisoners and items. */
	private void loadSavedPlayers() {
		for (Map.Entry<String, JsonElement> e : master.root.getAsJsonObject("players").entrySet()) {
			Account a = account(e.getKey());
			JsonObject p = e.getValue().getAsJsonObject();
			a.name = p.get("name").getAsString();
			for (Map.Entry<String, JsonElement> f : p.getAsJsonObject("fields").entrySet()) {
				a.fields.put(Integer.parseInt(f.getKey()), f.getValue().getAsInt());
			}
			for (JsonElement c : p.getAsJsonArray("characters")) {
				a.characters.put(c.getAsInt(), new int[] {1, 0});
			}
			// a saved player has sortied before: the last team is its first three characters
			for (int i = 0; i < 3 && i < p.getAsJsonArray("characters").size(); i++) {
				a.team[i] = p.getAsJsonArray("characters").get(i).getAsInt();
			}
			// optional: copies beyond the first, prisoners (held from the start for the usual days), items
			if (p.has("stock")) {
				p.getAsJsonObject("stock").entrySet().forEach(s -> a.characters.get(Integer.parseInt(s.getKey()))[1] = s.getValue().getAsInt());
			}
			if (p.has("prisoners")) {
				p.getAsJsonArray("prisoners").forEach(c -> a.prisoners.put(c.getAsInt(), System.currentTimeMillis() + master.rule("prisoner_days") * 86400000L));
			}
			if (p.has("items")) {
				p.getAsJsonObject("items").entrySet().forEach(i -> a.items.put(Integer.parseInt(i.getKey()), i.getValue().getAsInt()));
			}
		}
	}

	private Account byFriendCode(String code) {
		for (Account p : accounts) {
			if (p.friendCode.equals(code)) {
				return p;
			}
		}
		return null;
	}

	/** login: counts the day's login, hands out the login bonuses, and lists the resource files. */
	private Object login(Account a) {
		LocalDate today = LocalDate.now();
		if (!today.equals(a.lastLogin)) {
			a.consecutiveDays = a.lastLogin != null && a.lastLogin.plusDays(1).equals(today) ? a.consecutiveDays + 1 : 1;
			a.totalDays++;
			a.lastLogin = today;
			a.todayConsecutive = consecutiveBonus(master, a.consecutiveDays);
			a.grantById(a.todayConsecutive.get("item").getAsInt(), a.todayConsecutive.get("num").getAsInt());
			a.todayTotal = null;
			for (JsonElement e : master.root.getAsJsonObject("login_bonus").getAsJsonArray("total")) {
				if (e.getAsJsonObject().get("days").getAsInt() == a.totalDays) {
					a.todayTotal = e.getAsJsonObject();
					a.grantById(a.todayTotal.get("item").getAsInt(), a.todayTotal.get("num").getAsInt());
				}
			}
			a.dailyBonus = 1;
		}
		return ok(master.root.get("resources"));
	}

	/** The consecutive-login bonus of a day; the table repeats after its last day. */
	static JsonObject consecutiveBonus(Master master, int days) {
		JsonArray table = master.root.getAsJsonObject("login_bonus").getAsJsonArray("consecutive");
		return table.get((days - 1) % table.size()).getAsJsonObject();
	}

	static JsonObject nextTotalBonus(Master master, int totalDays) {
		for (JsonElement e : master.root.getAsJsonObject("login_bonus").getAsJsonArray("total")) {
			if (e.getAsJsonObject().get("days").getAsInt() > totalDays) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** loadData4L; the daily bonus notice is delivered once. */
	private Object loadData4L(Account a, int clientVersion) {
		Map<String, Object> value = obj("c2dm", a.c2dm, "treasure", new TreeMap<>(a.treasures), "achievement", a.achievementView(),
				"master", master.masterFor(clientVersion), "userInfo", a.userInformation(), "items", a.itemInfo(),
				"information", master.root.get("information"), "tips", master.root.get("tips"),
				"collaboSendItem", master.root.get("collaboSendItem"));
		a.dailyBonus = 0;
		return ok(value);
	}

	/** model.PlayerRecordValue; the back (ura) record has no battlefields of its own here. */
	private Map<String, Object> record(Account a, boolean back) {
		Map<Integer, Object> fields = new TreeMap<>();
		int rankSum = 0, cleared = 0;
		for (Map.Entry<Integer, Integer> e : a.fields.entrySet()) {
			int[] c = a.fieldCounts.getOrDefault(e.getKey(), new int[3]);
			fields.put(e.getKey(), obj("result", e.getValue(), "win_count", c[0], "lose_count", c[1], "retreat_count", c[2]));
			if (e.getValue() >= 2) {
				rankSum += e.getValue();
				cleared++;
			}
		}
		List<Integer> ids = new ArrayList<>(a.sortiesByCharacter.keySet());
		ids.sort((x, y) -> a.sortiesByCharacter.get(y) - a.sortiesByCharacter.get(x));
		for (int id : a.characters.keySet()) {
			if (!ids.contains(id)) {
				ids.add(id);
			}
		}
		for (JsonObject c : master.list("character_master")) {
			if (ids.size() < 3 && !ids.contains(c.get("item_id").getAsInt())) {
				ids.add(c.get("item_id").getAsInt());
			}
		}
		List<Map<String, Object>> best = new ArrayList<>();
		for (int id : ids) {
			best.add(obj("character_id", String.valueOf(id), "count", String.valueOf(a.sortiesByCharacter.getOrDefault(id, 0)), "rank", String.valueOf(best.size() + 1)));
		}
		return obj("fields", back ? Map.of() : fields,
				"eventArray", List.of(obj("name", "出陣", "count", a.sorties), obj("name", "勝利", "count", a.wins),
						obj("name", "敗北", "count", a.losses), obj("name", "撤退", "count", a.retreats)),
				"characters", best, "compositCount", a.compositCount, "compositFailed", a.compositFailed,
				"totalResult", cleared == 0 ? 0 : Math.round((float) rankSum / cleared));
	}

	/** lot.ResultLotData / ResultItemLotData value: error -1 short of the cost, -2 no such lot; else the drawn ids. */
	private Map<String, Object> draw(Account a, JsonObject cost, JsonObject lot, int country) {
		List<Object> drawn = new ArrayList<>();
		List<Integer> crest = lot != null && lot.has("crest") ? master.crest(country) : null;
		if (lot == null || cost == null || !cost.has("use_item") || crest != null && crest.isEmpty()) {
			return obj("error", -2, "items", drawn);
		}
		if (!a.spend(cost.get("use_item").getAsInt(), cost.get("use_num").getAsInt())) {
			return obj("error", -1, "items", drawn);
		}
		for (int i = 0; i < lot.get("count").getAsInt(); i++) {
			if (lot.has("items")) {
				JsonArray pool = lot.getAsJsonArray("items");
				JsonArray pick = pool.get(a.rnd.nextInt(pool.size())).getAsJsonArray();
				a.add(pick.get(0).getAsInt(), pick.get(1).getAsInt());
				drawn.add(List.of(pick.get(0).getAsInt(), pick.get(1).getAsInt()));
			} else {
				JsonArray pool = lot.getAsJsonArray("pool");
				int id = crest != null ? crest.get(a.rnd.nextInt(crest.size())) : pool.get(a.rnd.nextInt(pool.size())).getAsInt();
				a.addCharacter(id);
				drawn.add(id);
			}
		}
		a.draws++;
		return obj("error", 0, "items", drawn);
	}

	/** eventLot / itemLot: the client sends the master row's item_id; a row out of its dates is expired (-2). */
	private Map<String, Object> drawListed(Account a, String section, int itemId, long now) {
		JsonObject row = master.find(section, itemId);
		boolean open = row != null && row.get("enable").getAsInt() > 0 && GameServer.time(row.get("start_date").getAsString()) <= now
				&& now <= GameServer.time(row.get("end_date").getAsString());
		return draw(a, open ? row : null, open ? master.lot(row.get("lot_id").getAsInt()) : null, 0);
	}

	/** tutorialLot01..03: the step's characters, free, once each (error -1 on a repeat). */
	private Map<String, Object> tutorialLot(Account a, int step) {
		List<Object> drawn = new ArrayList<>();
		if (!a.tutorialLots.add(step)) {
			return obj("error", -1, "items", drawn);
		}
		for (JsonElement e : master.root.getAsJsonArray("tutorial_lots").get(step - 1).getAsJsonArray()) {
			a.addCharacter(e.getAsInt());
			drawn.add(e.getAsInt());
		}
		a.draws++;
		return obj("error", 0, "items", drawn);
	}

	/**
	 * composition: raises the target one level with the level's rate (plus the hidensho's value, or
	 * 100 with the gunshi 27112) for the level's coins; uses one copy of the target (or the gunshi)
	 * either way. value 1 success, 2 failure; result -1 when it cannot be done.
	 */
	private Object compose(Account a, int target, int item) {
		int[] c = a.characters.get(target);
		Map<String, Object> rate = master.compositionRate();
		boolean gunshi = item == 27112;
		JsonObject hidensho = master.find("item_master", item);
		if (c == null || c[0] >= master.maxLevel(target) || !rate.containsKey("rate_" + c[0])
				|| (gunshi ? target == item || !a.characters.containsKey(item) : c[1] < 1)
				|| item > 0 && !gunshi && (hidensho == null || hidensho.get("category").getAsInt() != 1 || a.item(item) < 1)
				|| !a.spend(Account.COIN, (int) rate.get("coin_" + c[0]))) {
			return obj("result", -1, "value", 0);
		}
		int bonus = gunshi ? 100 : item > 0 ? hidensho.get("value").getAsInt() : 0;
		if (gunshi) {
			int[] g = a.characters.get(item);
			if (g[1] > 0) {
				g[1]--;
			} else {
				a.characters.remove(item);
			}
		} else {
			c[1]--;
			if (item > 0) {
				a.add(item, -1);
			}
		}
		boolean success = a.rnd.nextInt(100) < (int) rate.get("rate_" + c[0]) + bonus;
		a.compositCount++;
		if (success) {
			c[0]++;
		} else {
			a.compositFailed++;
		}
		return ok(success ? 1 : 2);
	}

	/** saleStock: sells surplus copies for the rarity's price; value = coins received, -1 when not possible. */
	private int sell(Account a, int id, int num) {
		int[] c = a.characters.get(id);
		if (c == null || num < 1 || c[1] < num) {
			return -1;
		}
		c[1] -= num;
		int coins = num * master.ruleAt("sale_price", master.character(id).get("rarity").getAsInt());
		a.add(Account.COIN, coins);
		return coins;
	}

	/** prisoner: employs a prisoner for treasure_num heart keys; 1 done, -1 short of keys, -2 no such prisoner. */
	private int employ(Account a, int id) {
		if (!a.prisoners.containsKey(id)) {
			return -2;
		}
		if (!a.spend(Account.HEART_KEY, master.character(id).get("treasure_num").getAsInt())) {
			return -1;
		}
		a.addCharacter(id);
		return 1;
	}

	private int rename(Account a, String name) {
		if (name == null || name.isBlank() || name.length() > 12) {
			return -1;
		}
		a.name = name;
		return 1;
	}

	/** friendcode: 1 done (both players get the friend reward), -1 a code was already entered, -2 no such player. */
	private int friendCode(Account a, String code) {
		if (a.usedFriendCode > 0) {
			return -1;
		}
		Account friend = byFriendCode(code);
		if (friend == null || friend == a) {
			return -2;
		}
		a.usedFriendCode = 1;
		friend.friendCodeCount++;
		reward(a, "friend_reward");
		reward(friend, "friend_reward");
		return 1;
	}

	private void reward(Account a, String rule) {
		JsonObject r = master.rules.getAsJsonObject(rule);
		a.grantById(r.get("item").getAsInt(), r.get("num").getAsInt());
	}

	/** itemCode / collaboItemCode: value.result 1 granted, -1 unknown code, -2 already used, -3 outside its dates. */
	private Map<String, Object> redeem(Account a, String section, String code, long now) {
		for (JsonElement e : master.root.getAsJsonArray(section)) {
			JsonObject c = e.getAsJsonObject();
			if (!c.get("code").getAsString().equals(code)) {
				continue;
			}
			int result = a.usedCodes.contains(section + ":" + code) ? -2
					: c.has("start_date") && (now < GameServer.time(c.get("start_date").getAsString())
							|| now > GameServer.time(c.get("end_date").getAsString())) ? -3 : 1;
			if (result == 1) {
				a.usedCodes.add(section + ":" + code);
				a.grant(c.get("item_type").getAsInt(), c.get("item_id").getAsInt(), c.get("item_num").getAsInt());
			}
			return obj("result", result, "item_type", c.get("item_type").getAsInt(), "item_id", c.get("item_id").getAsInt(), "item_num", c.get("item_num").getAsInt());
		}
		return obj("result", -1, "item_type", 0, "item_id", 0, "item_num", 0);
	}

	/**
	 * dataTakeOver (values arrive URL-encoded): binds this uiid to the account with that friend code
	 * and password; the password is used up. 1 done, -1 no match, -2 it is this uiid's own account.
	 */
	private int takeOver(Account a, String uiid, String code, String password) {
		Account from = byFriendCode(URLDecoder.decode(code, StandardCharsets.UTF_8));
		if (from == null || from.password.isEmpty() || !from.password.equals(URLDecoder.decode(password, StandardCharsets.UTF_8))) {
			return -1;
		}
		if (from == a) {
			return -2;
		}
		byUiid.values().removeIf(p -> p == from);
		byUiid.put(uiid, from);
		accounts.remove(a);
		from.password = "";
		return 1;
	}
}

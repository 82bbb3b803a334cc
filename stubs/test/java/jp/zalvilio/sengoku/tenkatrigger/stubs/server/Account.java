// Game server stand-in: one player's state, kept in memory and reached through the uiid.
package jp.zalvilio.sengoku.tenkatrigger.stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

/** Game server stand-in: a player's account. */
final class Account {

	static final int FUDA = 1, COIN = 2, HEART_KEY = 3, FREE_FUDA = 4;

	private final Master master;
	final Random rnd;
	final String friendCode;
	String name;
	String password = "";
	String birth = "";
	int tutorialCount, usedReview, usedFriendCode, friendCodeCount, dailyBonus, c2dm = -1;

	final Map<Integer, Integer> items = new TreeMap<>();
	/** Owned characters: id -> {level, stock}; stock counts the copies beyond the first. */
	final Map<Integer, int[]> characters = new TreeMap<>();
	/** Prisoners: id -> the time they escape. */
	final Map<Integer, Long> prisoners = new TreeMap<>();
	/** Battlefield id -> best result (1 lost, 2 B, 3 A, 4 S). */
	final Map<Integer, Integer> fields = new TreeMap<>();
	/** Battlefield id -> {won, lost, retreated}. */
	final Map<Integer, int[]> fieldCounts = new TreeMap<>();
	final Set<Integer> strategies = new HashSet<>();
	final Map<Integer, Integer> treasures = new TreeMap<>();
	final Set<Integer> achieved = new HashSet<>();
	final Set<Integer> tutorialLots = new HashSet<>();
	final Set<String> usedCodes = new HashSet<>();
	final Map<Integer, Integer> sortiesByCharacter = new TreeMap<>();
	int sorties, wins, losses, retreats, draws, compositCount, compositFailed;
	/** The last sortie: difficulty (speed), characters, strategy, battlefield, country. */
	int speed, strategy, field, country;
	int[] team = new int[3];
	final List<Campaign.Sortie> campaign = new ArrayList<>();
	final Online.Record online = new Online.Record();
	LocalDate lastLogin;
	int consecutiveDays, totalDays;
	JsonObject todayConsecutive, todayTotal;

	Account(Master master, String uiid, String friendCode) {
		this.master = master;
		this.rnd = new Random(uiid.hashCode());
		this.friendCode = friendCode;
		JsonObject fresh = master.root.getAsJsonObject("new_player");
		this.name = fresh.get("name").getAsString();
		for (Map.Entry<String, JsonElement> e : fresh.getAsJsonObject("items").entrySet()) {
			items.put(Integer.parseInt(e.getKey()), e.getValue().getAsInt());
		}
		for (JsonElement e : fresh.getAsJsonArray("strategies")) {
			strategies.add(e.getAsInt());
		}
	}

	int item(int id) {
		return items.getOrDefault(id, 0);
	}

	void add(int id, int num) {
		items.put(id, item(id) + num);
	}

	/** Spends num of an item; tickets are taken from the free ones first. False (nothing spent) when short. */
	boolean spend(int id, int num) {
		if (id == FUDA) {
			if (item(FUDA) + item(FREE_FUDA) < num) {
				return false;
			}
			int free = Math.min(num, item(FREE_FUDA));
			add(FREE_FUDA, -free);
			add(FUDA, free - num);
			return true;
		}
		if (item(id) < num) {
			return false;
		}
		add(id, -num);
		return true;
	}

	/** Hands out a reward: type 1 a character, type 2 an item (the convention of codes and rewards). */
	void grant(int type, int id, int num) {
		for (int i = 0; type == 1 && i < num; i++) {
			addCharacter(id);
		}
		if (type == 2) {
			add(id, num);
		}
	}

	/** A reward id above 9999 is a character, otherwise an item (login bonuses). */
	void grantById(int id, int num) {
		grant(id > 9999 ? 1 : 2, id, num);
	}

	void addCharacter(int id) {
		int[] c = characters.get(id);
		if (c == null) {
			characters.put(id, new int[] { 1, 0 });
		} else {
			c[1]++;
		}
		prisoners.remove(id);
	}

	int level(int characterId) {
		int[] c = characters.get(characterId);
		return c == null ? 0 : c[0];
	}

	boolean cleared(int fieldId) {
		return fields.getOrDefault(fieldId, 0) >= 2;
	}

	int clearedCountries() {
		int n = 0;
		for (JsonObject c : master.list("country_master")) {
			n += cleared(c.get("battlefield_id").getAsInt()) ? 1 : 0;
		}
		return n;
	}

	/** The player level: 1 plus the number of countries whose root battlefield is cleared. */
	int playerLevel() {
		return 1 + clearedCountries();
	}

	/** Grants the achievements whose condition the state now meets, with their strategy or character. */
	void checkAchievements() {
		for (JsonObject a : master.list("achievement_master")) {
			int id = a.get("item_id").getAsInt();
			if (achieved.contains(id)) {
				continue;
			}
			String cond = a.get("cond").getAsString();
			int have = cond.equals("sorties") ? sorties : cond.equals("countries") ? clearedCountries()
					: cond.equals("characters") ? characters.size() : cond.equals("lots") ? draws : 0;
			if (have >= a.get("need").getAsInt()) {
				achieved.add(id);
				if (a.get("strategy_id").getAsInt() > 0) {
					strategies.add(a.get("strategy_id").getAsInt());
				}
				if (a.get("character_id").getAsInt() > 0) {
					addCharacter(a.get("character_id").getAsInt());
				}
			}
		}
	}

	/** Drops prisoners whose time is up. */
	void releasePrisoners(long now) {
		prisoners.values().removeIf(until -> until <= now);
	}

	// ---- views in the shapes the client parses ----

	Map<String, Object> itemInfo() {
		Map<Integer, Integer> all = new TreeMap<>(items);
		// every item of the master is listed, 0 when not held (the hidensho list reads each one's count)
		master.list("item_master").forEach(i -> all.putIfAbsent(i.get("item_id").getAsInt(), 0));
		return GameServer.obj("items", all);
	}

	Map<Integer, Integer> achievementView() {
		Map<Integer, Integer> map = new TreeMap<>();
		for (JsonObject a : master.list("achievement_master")) {
			int id = a.get("item_id").getAsInt();
			map.put(id, achieved.contains(id) ? 1 : 0);
		}
		return map;
	}

	/** [[owned], [prisoners]] as model.Player {character_id, level, stock, remove_time}. */
	List<List<Map<String, Object>>> characterLists() {
		List<Map<String, Object>> owned = new ArrayList<>();
		characters.forEach((id, c) -> owned.add(GameServer.obj("character_id", id, "level", c[0], "stock", c[1], "remove_time", "")));
		List<Map<String, Object>> jailed = new ArrayList<>();
		prisoners.forEach((id, until) -> jailed.add(GameServer.obj("character_id", id, "level", 1, "stock", 0, "remove_time", GameServer.date(until))));
		return List.of(owned, jailed);
	}

	/** model.PlayerValue. */
	Map<String, Object> playerValue() {
		Map<Integer, Integer> owned = new TreeMap<>();
		strategies.forEach(s -> owned.put(s, 1));
		return GameServer.obj("playerState", GameServer.obj("level", playerLevel(), "difficulty", speed,
				"character_1", team[0], "character_2", team[1], "character_3", team[2], "strategy_id", strategy,
				"battlefield_id", field, "country_id", country),
				"characters", characterLists(), "battlefieldDictionary", new TreeMap<>(fields), "strategyDictionary", owned);
	}

	/** user.data.UserInformation. */
	Map<String, Object> userInformation() {
		Map<String, Object> info = GameServer.obj("name", name, "friend_code", friendCode, "tutorial_count", tutorialCount,
				"used_review", usedReview, "used_friend_code", usedFriendCode, "friend_code_count", friendCodeCount,
				"daily_bonus", dailyBonus, "password", password,
				"buy_ticket_count", item(FUDA), "buy_ticket_30", 0);
		if (todayConsecutive != null) {
			JsonObject next = Api.consecutiveBonus(master, consecutiveDays + 1);
			info.put("consecutive_login_bonus", List.of(GameServer.obj("days", consecutiveDays, "item", todayConsecutive.get("item").getAsInt(),
					"num", todayConsecutive.get("num").getAsInt(), "elapsed", totalDays)));
			info.put("next_consecutive_login_bonus", List.of(GameServer.obj("days", consecutiveDays + 1, "item", next.get("item").getAsInt(),
					"num", next.get("num").getAsInt(), "elapsed", totalDays + 1)));
		}
		if (todayTotal != null) {
			info.put("total_login_days_bonus", List.of(todayTotal));
		}
		JsonObject nextTotal = Api.nextTotalBonus(master, totalDays);
		if (nextTotal != null) {
			info.put("next_total_login_days_bonus", List.of(nextTotal));
		}
		return info;
	}
}

// Game server stand-in: the master data the stand-in ships (resource stubs/master.json) and the
// look-ups the other parts of the stand-in make in it.
package jp.zalvilio.sengoku.tenkatrigger.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Game server stand-in: master data. */
final class Master {

	/** Sections the client keeps in master_data.db: sent only to a client with an older version. */
	private static final String[] DB_SECTIONS = { "character_master", "character_grow_master", "battlefield_master",
			"country_master", "achievement_master", "skill_master", "strategy_master", "treasure_master", "battle_reward_master" };
	/** Sections the client keeps in memory only: sent with every loadData4L. */
	private static final String[] MEMORY_SECTIONS = { "event_field_master", "event_lot_master", "item_lot_master",
			"battle_rule_master", "battlefield_bonus_master", "item_master", "shop_item_master" };

	final JsonObject root;
	final JsonObject rules;
	volatile int version;

	private Master(JsonObject root) {
		this.root = root;
		this.rules = root.getAsJsonObject("rules");
		this.version = root.get("version").getAsInt();
		// The grow rows are written compactly as [hp, attack, defense, luck, tension] per level.
		JsonArray grow = new JsonArray();
		for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("grow").entrySet()) {
			if (e.getKey().startsWith("_")) {
				continue;
			}
			JsonArray rows = e.getValue().getAsJsonArray();
			for (int level = 1; level <= rows.size(); level++) {
				JsonArray v = rows.get(level - 1).getAsJsonArray();
				grow.add(GameServer.GSON.toJsonTree(GameServer.obj("item_id", Integer.parseInt(e.getKey()), "level", level,
						"hp", v.get(0).getAsInt(), "attack", v.get(1).getAsInt(), "defense", v.get(2).getAsInt(),
						"luck", v.get(3).getAsInt(), "tension", v.get(4).getAsInt())));
			}
		}
		root.add("character_grow_master", grow);
	}

	static Master load() {
		try (Reader in = new InputStreamReader(Master.class.getResourceAsStream("/stubs/master.json"), StandardCharsets.UTF_8)) {
			return new Master(JsonParser.parseReader(in).getAsJsonObject());
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	List<JsonObject> list(String section) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : root.getAsJsonArray(section)) {
			list.add(e.getAsJsonObject());
		}
		return list;
	}

	JsonObject find(String section, int id) {
		for (JsonObject o : list(section)) {
			if (o.get("item_id").getAsInt() == id) {
				return o;
			}
		}
		return null;
	}

	JsonObject character(int id) {
		return find("character_master", id);
	}

	/** [hp, attack, defense, luck, tension] of a character at a level, or null. */
	int[] grow(int id, int level) {
		JsonArray rows = root.getAsJsonObject("grow").getAsJsonArray(String.valueOf(id));
		if (rows == null || level < 1 || level > rows.size()) {
			return null;
		}
		JsonArray v = rows.get(level - 1).getAsJsonArray();
		return new int[] { v.get(0).getAsInt(), v.get(1).getAsInt(), v.get(2).getAsInt(), v.get(3).getAsInt(), v.get(4).getAsInt() };
	}

	int maxLevel(int id) {
		JsonArray rows = root.getAsJsonObject("grow").getAsJsonArray(String.valueOf(id));
		return rows == null ? 1 : rows.size();
	}

	/** A battlefield, or an event field (ids of 1000 and above). */
	JsonObject field(int id) {
		return find(id >= 1000 ? "event_field_master" : "battlefield_master", id);
	}

	JsonObject country(int id) {
		return find("country_master", id);
	}

	/** The country whose root battlefield this is, or null. */
	JsonObject countryOfCastle(int fieldId) {
		for (JsonObject c : list("country_master")) {
			if (c.get("battlefield_id").getAsInt() == fieldId) {
				return c;
			}
		}
		return null;
	}

	List<Integer> crest(int crest) {
		List<Integer> ids = new ArrayList<>();
		for (JsonObject c : list("character_master")) {
			if (c.get("crest").getAsInt() == crest) {
				ids.add(c.get("item_id").getAsInt());
			}
		}
		return ids;
	}

	String name(int characterId) {
		JsonObject c = character(characterId);
		return c == null ? "" : c.get("name").getAsString();
	}

	JsonObject lot(int lotId) {
		return root.getAsJsonObject("lots").getAsJsonObject(String.valueOf(lotId));
	}

	int rule(String key) {
		return rules.get(key).getAsInt();
	}

	double ruleD(String key) {
		return rules.get(key).getAsDouble();
	}

	int ruleAt(String key, int index) {
		JsonArray a = rules.getAsJsonArray(key);
		return a.get(Math.max(0, Math.min(index, a.size() - 1))).getAsInt();
	}

	/** The ValueItem for loadData4L: database sections only for an older client, memory sections always. */
	Map<String, Object> masterFor(int clientVersion) {
		Map<String, Object> value = new LinkedHashMap<>();
		value.put("version", version);
		if (clientVersion < version) {
			for (String s : DB_SECTIONS) {
				value.put(s, root.get(s));
			}
		}
		for (String s : MEMORY_SECTIONS) {
			value.put(s, root.get(s));
		}
		return value;
	}

	/** A master update: each row goes into its section, in place of the row with its item_id; the version rises. */
	synchronized void update(String section, JsonArray rows) {
		JsonArray list = root.getAsJsonArray(section);
		for (JsonElement row : rows) {
			int id = row.getAsJsonObject().get("item_id").getAsInt();
			for (int i = list.size() - 1; i >= 0; i--) {
				if (list.get(i).getAsJsonObject().get("item_id").getAsInt() == id) {
					list.remove(i);
				}
			}
			list.add(row);
		}
		version++;
	}

	/** The composition rate row (item_id, rate_1..n, coin_1..n, version). */
	Map<String, Object> compositionRate() {
		JsonObject c = root.getAsJsonObject("composition_rate");
		Map<String, Object> row = GameServer.obj("item_id", c.get("item_id").getAsInt());
		JsonArray rate = c.getAsJsonArray("rate");
		JsonArray coin = c.getAsJsonArray("coin");
		for (int i = 0; i < rate.size(); i++) {
			row.put("rate_" + (i + 1), rate.get(i).getAsInt());
			row.put("coin_" + (i + 1), coin.get(i).getAsInt());
		}
		row.put("version", c.get("version").getAsInt());
		return row;
	}

	/** False when the User-Agent ("Jonney-android/<version>") names a version below client_version_min. */
	boolean clientAllowed(String userAgent) {
		if (userAgent == null || userAgent.indexOf('/') < 0) {
			return true;
		}
		String[] have = userAgent.substring(userAgent.indexOf('/') + 1).split("\\.");
		String[] need = rules.get("client_version_min").getAsString().split("\\.");
		for (int i = 0; i < need.length; i++) {
			int h = i < have.length && have[i].matches("\\d+") ? Integer.parseInt(have[i]) : 0;
			int n = Integer.parseInt(need[i]);
			if (h != n) {
				return h > n;
			}
		}
		return true;
	}
}

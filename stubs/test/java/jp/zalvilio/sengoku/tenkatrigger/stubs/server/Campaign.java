// Game server stand-in: sorties to battlefields, retreats, and the three-level battle report
// (eventLog) they produce. A battle runs in compressed time (seconds_per_length per unit of
// battlefield length) and is settled, with its rewards, on the first request after it ends.
package jp.zalvilio.sengoku.tenkatrigger.stubs.server;

import static jp.zalvilio.sengoku.tenkatrigger.stubs.server.GameServer.date;
import static jp.zalvilio.sengoku.tenkatrigger.stubs.server.GameServer.obj;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/** Game server stand-in: the campaign (sortie, retreat, battle reports). */
final class Campaign {

	private static final int[] TENSION_RATE = { 0, 1, 4, 10 };
	private static final int[] DEFAULT_TEAM = { 19107, 19108, 19109 };
	private static final String[] RANK_LABEL = { "撤退", "敗北", "B勝利", "A勝利", "S勝利" };
	private static final int[] IMGCODE = { 22, 11, 9, 8, 10 };

	/** One sortie and its report. */
	static final class Sortie {
		long id, start, end;
		int field, country, speed, strategy, rank;
		int[] team;
		boolean tutorial, settled, read;
		int coin;
		/** The last enemy unit met, and the enemy text of the first-level entry. */
		String foe = "", enemy = "";
		/** Second-level entries; each becomes visible at its time (key "_at"). */
		final List<Map<String, Object>> log = new ArrayList<>();
		/** Third-level rows by sub-event id. */
		final Map<Long, List<Map<String, Object>>> rows = new HashMap<>();
	}

	private final Master master;
	private final AtomicLong ids;

	Campaign(Master master, AtomicLong ids) {
		this.master = master;
		this.ids = ids;
	}

	Sortie running(Account a) {
		for (Sortie s : a.campaign) {
			if (!s.settled) {
				return s;
			}
		}
		return null;
	}

	/** Battle length in units for a speed (1 low, 2 mid, 3 high), as the client computes it. */
	static int length(JsonObject f, int speed) {
		int total = 0;
		for (int i = 1; i <= 5; i++) {
			int len = f.get("length" + i).getAsInt();
			total += speed <= 1 ? len : (len + speed - 1) / speed;
		}
		return total;
	}

	/** sortie: 1 when the army has left, -1 when an event field is closed, 0 (refused) otherwise. */
	int sortie(Account a, GameServer.Req r, long now) {
		JsonObject f = master.field(r.i("battlefield_id"));
		int speed = Math.max(1, Math.min(3, r.i("difficulty")));
		int strategy = r.i("strategy_id");
		int[] team = { r.i("character_1"), r.i("character_2"), r.i("character_3") };
		if (f == null || running(a) != null) {
			return 0;
		}
		if (!open(a, f, now)) {
			return f.get("item_id").getAsInt() >= 1000 ? -1 : 0;
		}
		int members = 0;
		for (int id : team) {
			if (id > 0 && !a.characters.containsKey(id)) {
				return 0;
			}
			members += id > 0 ? 1 : 0;
		}
		if (members == 0) {
			return 0;
		}
		if (strategy > 100 ? !a.spend(Account.FUDA, 1) : strategy > 0 && !a.strategies.contains(strategy)) {
			return 0;
		}
		start(a, f, speed, strategy, team, false, now);
		return 1;
	}

	/** A battlefield is open when its country's difficulty is within the player level; an event field when enabled, in its dates, and its country is cleared if it asks for that. */
	private boolean open(Account a, JsonObject f, long now) {
		JsonObject c = master.country(f.get("country_id").getAsInt());
		if (f.get("item_id").getAsInt() >= 1000) {
			return f.get("enable").getAsInt() > 0 && GameServer.time(f.get("start_date").getAsString()) <= now
					&& now <= GameServer.time(f.get("end_date").getAsString())
					&& (f.get("is_clear").getAsInt() == 0 || a.cleared(c.get("battlefield_id").getAsInt()));
		}
		return c.get("difficulty").getAsInt() <= a.playerLevel();
	}

	/** tutorialEventLog: the tutorial sortie (first battlefield, the default three) when no battle runs. */
	int tutorial(Account a, long now) {
		if (running(a) == null) {
			start(a, master.field(91), 1, 37, DEFAULT_TEAM.clone(), true, now);
		}
		return 1;
	}

	/** Decides the whole battle now; its entries show up as time passes. */
	private void start(Account a, JsonObject f, int speed, int strategy, int[] team, boolean tutorial, long now) {
		Sortie s = new Sortie();
		s.id = ids.incrementAndGet();
		s.field = f.get("item_id").getAsInt();
		s.country = f.get("country_id").getAsInt();
		s.speed = speed;
		s.strategy = strategy;
		s.team = team;
		s.tutorial = tutorial;
		s.start = now;
		int length = Math.max(1, length(f, speed));
		s.end = now + (long) (length * master.ruleD("seconds_per_length") * 1000);
		JsonObject st = master.find("strategy_master", strategy);
		double power = 0;
		for (int id : team) {
			int[] g = id > 0 ? master.grow(id, Math.max(1, a.level(id))) : null;
			power += g == null ? 0 : g[1] + g[2] + g[0] / 10.0 + g[3];
		}
		power *= (1 + (st == null ? 0 : st.get("power").getAsInt()) / 100.0) * master.rules.getAsJsonArray("speed_power").get(speed).getAsDouble();
		// an army short of provisions (tension) fights weaker in proportion
		int tension = 0;
		for (int id : team) {
			tension += id > 0 ? master.grow(id, Math.max(1, a.level(id)))[4] : 0;
		}
		power *= Math.min(1.0, tension / (double) Math.max(1, length(f, speed) * TENSION_RATE[speed]));
		double need = f.get("difficulty").getAsInt() * master.rule("enemy_power") * (f.get("hierarchy").getAsInt() > 0 ? master.ruleD("castle_factor") : 1);
		List<Integer> enemies = master.crest(s.country);
		// a country without warlords of its own in the master data is held by any warlord (not strategists, crest 0)
		for (JsonObject c : enemies.isEmpty() ? master.list("character_master") : List.<JsonObject>of()) {
			if (c.get("crest").getAsInt() != 0) {
				enemies.add(c.get("item_id").getAsInt());
			}
		}
		for (int id : team) {
			if (enemies.size() > 1) {
				enemies.remove(Integer.valueOf(id));
			}
		}
		// the departure: the army and the strategy, as sub-rows
		long departure = ids.incrementAndGet();
		s.log.add(entry(departure, f.get("name").getAsString() + "へ出陣", s.start, "ic_log_move01.png", "", s));
		List<Map<String, Object>> march = new ArrayList<>();
		for (int id : team) {
			if (id > 0) {
				march.add(entry(departure, master.name(id) + "隊が出陣した", s.start, "", "", s));
			}
		}
		if (st != null) {
			march.add(entry(departure, "策「" + st.get("name").getAsString() + "」を用いる", s.start, "", "", s));
		}
		s.rows.put(departure, march);
		double worst = Double.MAX_VALUE;
		int done = 0;
		for (int i = 1; i <= 5 && worst >= 1; i++) {
			int len = f.get("length" + i).getAsInt();
			if (len == 0) {
				continue;
			}
			done += speed <= 1 ? len : (len + speed - 1) / speed;
			double ratio = power * (0.9 + 0.2 * a.rnd.nextDouble()) / need;
			worst = Math.min(worst, ratio);
			int enemy = enemies.get(a.rnd.nextInt(enemies.size()));
			int level = Math.min(f.get("difficulty").getAsInt(), master.maxLevel(enemy));
			long at = s.start + (s.end - s.start) * Math.min(done, length) / length;
			long sub = ids.incrementAndGet();
			boolean won = ratio >= 1;
			Map<String, Object> e = entry(sub, master.name(enemy) + "隊と交戦", at, "ic_log_battle01.png", won ? "勝利" : "敗北", s);
			e.put("battle_event", obj("character_id", enemy, "level", level, "max_hp", master.grow(enemy, level)[0]));
			s.log.add(e);
			int hero = team[a.rnd.nextInt(3)];
			hero = hero > 0 ? hero : firstMember(team);
			s.rows.put(sub, new ArrayList<>(List.of(
					entry(sub, master.name(enemy) + "隊が現れた", at, "", "", s),
					entry(sub, master.name(hero) + "の攻撃！ " + (int) (ratio * 100) + "の損害を与えた", at, "ic_log_skill01.png", "", s),
					entry(sub, won ? master.name(enemy) + "隊を退けた" : "味方は崩れた", at, won ? "ic_log_win01.png" : "ic_log_failed01.png", "", s))));
			s.foe = master.name(enemy) + "隊";
		}
		s.rank = worst < 1 ? 1 : worst >= master.ruleD("rank_s") ? 4 : worst >= master.ruleD("rank_a") ? 3 : 2;
		a.campaign.add(s);
		a.sorties++;
		a.speed = speed;
		a.strategy = strategy;
		a.field = s.field;
		a.country = s.country;
		a.team = team.clone();
		for (int id : team) {
			if (id > 0) {
				a.sortiesByCharacter.merge(id, 1, Integer::sum);
			}
		}
	}

	private static int firstMember(int[] team) {
		for (int id : team) {
			if (id > 0) {
				return id;
			}
		}
		return 0;
	}

	/** retreat: 0 the army turns back, 1 it is already turning back, 2 there is no battle. */
	int retreat(Account a, long now) {
		Sortie s = running(a);
		if (s == null) {
			return 2;
		}
		if (s.rank == 0) {
			return 1;
		}
		s.rank = 0;
		s.log.removeIf(e -> (long) e.get("_at") > now);
		s.end = Math.min(s.end, now + (long) (master.ruleD("seconds_per_length") * 1000));
		s.log.add(entry(s.id, "退却を始めた", now, "ic_log_down01.png", "", s));
		return 0;
	}

	/** Settles every battle that has ended: records, coins, treasure, levels, prisoners. */
	void settle(Account a, long now) {
		for (Sortie s : a.campaign) {
			if (s.settled || now < s.end) {
				continue;
			}
			s.settled = true;
			JsonObject f = master.field(s.field);
			int[] counts = a.fieldCounts.computeIfAbsent(s.field, k -> new int[3]);
			List<Map<String, Object>> good = new ArrayList<>(), bad = new ArrayList<>(), treasure = new ArrayList<>(), enemy = new ArrayList<>();
			if (s.rank >= 2) {
				a.wins++;
				counts[0]++;
				a.fields.merge(s.field, s.rank, Math::max);
				s.coin = master.ruleAt("coin_by_rank", s.rank) * f.get("difficulty").getAsInt();
				a.add(Account.COIN, s.coin);
				int tid = f.get("treasure_id").getAsInt();
				if (tid > 0) {
					a.treasures.merge(tid, 1, Integer::sum);
					treasure.add(obj("main", master.find("treasure_master", tid).get("name").getAsString(), "sub", "獲得"));
				}
				for (int id : s.team) {
					int[] c = a.characters.get(id);
					if (c != null && c[0] < master.maxLevel(id)) {
						c[0]++;
						good.add(obj("main", master.name(id), "sub", "Lv" + c[0] + "に上がった"));
					}
				}
				enemy.add(obj("main", s.foe, "sub", "撃破"));
				s.enemy = s.foe + "を撃破";
				JsonObject country = master.countryOfCastle(s.field);
				int lord = country == null ? 0 : country.get("master_id").getAsInt();
				if (lord > 0 && !a.characters.containsKey(lord) && !a.prisoners.containsKey(lord)) {
					a.prisoners.put(lord, s.end + master.rule("prisoner_days") * 86400000L);
					s.enemy += "\n" + master.name(lord) + "を捕虜にした";
					enemy.add(obj("main", master.name(lord), "sub", "捕虜"));
				}
			} else if (s.rank == 1) {
				a.losses++;
				counts[1]++;
				a.fields.merge(s.field, 1, Math::max);
				for (int id : s.team) {
					if (id > 0) {
						bad.add(obj("main", master.name(id), "sub", "敗走"));
					}
				}
			} else {
				a.retreats++;
				counts[2]++;
			}
			Map<String, Object> result = entry(s.id, "戦果報告：" + RANK_LABEL[s.rank], s.end,
					s.rank >= 2 ? "ic_log_clear_rank_" + "__bas".charAt(s.rank) + ".png" : "ic_log_failed01.png", RANK_LABEL[s.rank], s);
			result.put("result_event", obj("result", RANK_LABEL[s.rank], "coin", String.valueOf(s.coin), "treasure", treasure,
					"dead", List.of(), "enemy", enemy, "good", good, "bad", bad));
			s.log.add(result);
			Map<String, Object> gunshi = entry(s.id, "軍師の言葉", s.end, "ic_log_gunshikun01.png", "", s);
			// the strategist's lot: the one master.json "gunshi_lots" names for the battlefield, else the country's lot
			JsonObject lots = master.root.getAsJsonObject("gunshi_lots");
			int lot = lots != null && lots.has(String.valueOf(s.field)) ? lots.get(String.valueOf(s.field)).getAsInt() : s.country;
			gunshi.put("tips_event", obj("lot_country_id", lot, "result", String.valueOf(Math.max(1, s.rank)),
					"comment", s.rank >= 2 ? "見事な戦いぶりでした。" : "次の戦に備えましょう。", "hint", f.get("hint").getAsString()));
			s.log.add(gunshi);
		}
	}

	/** An EventLogItem with every key the client reads; "_at" is when it becomes visible. */
	private static Map<String, Object> entry(long id, String message, long at, String image, String status, Sortie s) {
		return obj("event_id", id, "message", message, "datetime", date(s.start), "lasttime", date(at), "already", 0,
				"image", image, "status", status, "coin", 0, "imgcode", 0, "enemy", "", "tutorial", s.tutorial, "_at", at);
	}

	private static Map<String, Object> visible(Map<String, Object> e) {
		Map<String, Object> copy = new LinkedHashMap<>(e);
		copy.remove("_at");
		return copy;
	}

	/** eventLog: state (the running battle) and the logs of a hierarchy, oldest first. */
	Map<String, Object> eventLog(Account a, int hierarchy, long id, long now) {
		List<Map<String, Object>> logs = new ArrayList<>();
		for (Sortie s : a.campaign) {
			if (hierarchy == 0) {
				JsonObject f = master.field(s.field);
				boolean clear = s.settled && s.rank >= 2 && master.countryOfCastle(s.field) != null;
				logs.add(obj("event_id", s.id, "message", f.get("name").getAsString(), "datetime", date(s.start), "lasttime", date(s.end),
						"already", s.read ? 1 : 0, "image", !s.settled ? "ic_log_move01.png" : clear ? "ic_log_clear01.png"
								: s.rank >= 2 ? "ic_log_win01.png" : s.rank == 1 ? "ic_log_failed01.png" : "ic_log_down01.png",
						"status", "", "coin", s.coin, "imgcode", s.settled ? IMGCODE[s.rank] : 0, "enemy", s.settled ? s.enemy : "",
						"tutorial", s.tutorial));
			} else if (hierarchy == 1 && s.id == id) {
				s.read |= s.settled;
				s.log.stream().filter(e -> (long) e.get("_at") <= now).forEach(e -> logs.add(visible(e)));
			} else if (hierarchy == 2 && s.rows.containsKey(id)) {
				s.rows.get(id).stream().filter(e -> (long) e.get("_at") <= now).forEach(e -> logs.add(visible(e)));
			}
		}
		Sortie run = running(a);
		return obj("state", run == null ? List.of() : List.of(obj("event_id", String.valueOf(run.id))), "logs", logs);
	}

	/** nowEventId: the running battle with state 1 (fighting) or 2 (turning back); empty when none. */
	List<Map<String, Object>> nowEvent(Account a) {
		Sortie s = running(a);
		return s == null ? List.of() : List.of(obj("event_id", s.id, "state", s.rank == 0 ? 2 : 1));
	}
}

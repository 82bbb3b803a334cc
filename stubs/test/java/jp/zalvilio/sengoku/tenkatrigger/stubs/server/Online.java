// Game server stand-in: online battles between players (battleSortie, battleRootLog, battleLog).
// The rival is the friend named by friend code, else the newest other player, else a rival from the master
// data; the three duels are decided at the start from both formations and strategies, and shown
// as online_battle_seconds pass. online_wins_per_rank wins in a row promote (at the top rank they
// give its reward again); three losses in a row demote.
package jp.zalvilio.sengoku.tenkatrigger.stubs.server;

import static jp.zalvilio.sengoku.tenkatrigger.stubs.server.GameServer.date;
import static jp.zalvilio.sengoku.tenkatrigger.stubs.server.GameServer.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;

/** Game server stand-in: online battles. */
final class Online {

	/** A player's online record. */
	static final class Record {
		int win, lose, streak, rank, strategy;
		int[] team = new int[3];
		int[][] lastRival = new int[3][2];
		final Map<Integer, Integer> ruleWins = new TreeMap<>();
		final List<Map<String, Object>> winList = new ArrayList<>(), loseList = new ArrayList<>();
		final List<Battle> battles = new ArrayList<>();
	}

	/** One battle: the rival, the duel rows (key "_at" = when shown) and the outcome. */
	static final class Battle {
		long id, start, end;
		int rule;
		String rivalName, rivalCode;
		int[][] rival;
		boolean won, settled;
		final List<Map<String, Object>> rows = new ArrayList<>();
	}

	private final Master master;
	private final AtomicLong ids;

	Online(Master master, AtomicLong ids) {
		this.master = master;
		this.ids = ids;
	}

	/**
	 * battleSortie: res 1 no such rule (or closed), 2 no such friend, 3 team does not fit the rule,
	 * 4 cannot start now (a battle runs; the strategy is not the player's, or a super one without a
	 * ticket, as in the campaign), 0 started.
	 */
	Map<String, Object> sortie(Account a, GameServer.Req r, Collection<Account> players, long now) {
		Record rec = a.online;
		int ruleId = r.i("rule");
		JsonObject rule = master.find("battle_rule_master", ruleId);
		if (ruleId < 0 || ruleId > 0 && (rule == null || rule.get("enable").getAsInt() <= 0)) {
			return obj("res", 1, "name", "");
		}
		String rivalName = null, rivalCode = "";
		int[][] rival = null;
		int rivalStrategy = 0;
		List<Account> others = new ArrayList<>();
		for (Account p : players) {
			if (p != a && (ruleId != 0 || p.friendCode.equals(r.s("friend_code"))) && !p.characters.isEmpty()) {
				others.add(p);
			}
		}
		if (ruleId == 0 && others.isEmpty()) {
			return obj("res", 2, "name", "");
		}
		int[] team = { r.i("player_character_1"), r.i("player_character_2"), r.i("player_character_3") };
		int members = 0;
		for (int id : team) {
			if (id > 0 && (!a.characters.containsKey(id) || rule != null && rule.has("max_rarity")
					&& master.character(id).get("rarity").getAsInt() > rule.get("max_rarity").getAsInt())) {
				return obj("res", 3, "name", "");
			}
			members += id > 0 ? 1 : 0;
		}
		int strategy = r.i("strategy_id");
		if (members == 0) {
			return obj("res", 3, "name", "");
		}
		if (running(a) != null || (strategy > 100 ? !a.spend(Account.FUDA, 1) : strategy > 0 && !a.strategies.contains(strategy))) {
			return obj("res", 4, "name", "");
		}
		if (!others.isEmpty()) {
			Account p = others.get(others.size() - 1);
			rivalName = p.name;
			rivalCode = p.friendCode;
			rival = teamOf(p);
			rivalStrategy = p.online.strategy;
		} else {
			JsonArray npcs = master.root.getAsJsonArray("npc_rivals");
			JsonObject npc = npcs.get(a.rnd.nextInt(npcs.size())).getAsJsonObject();
			rivalName = npc.get("name").getAsString();
			rivalCode = npc.get("friend_code").getAsString();
			rivalStrategy = npc.get("strategy").getAsInt();
			rival = new int[3][];
			int i = 0;
			for (JsonElement e : npc.getAsJsonArray("team")) {
				rival[i++] = new int[] { e.getAsJsonArray().get(0).getAsInt(), e.getAsJsonArray().get(1).getAsInt() };
			}
		}
		rec.team = team;
		rec.strategy = strategy;
		rec.lastRival = rival;
		Battle b = new Battle();
		b.id = ids.incrementAndGet();
		b.rule = ruleId;
		b.rivalName = rivalName;
		b.rivalCode = rivalCode;
		b.rival = rival;
		b.start = now;
		b.end = now + master.rule("online_battle_seconds") * 1000L;
		int won = 0;
		for (int i = 0; i < 3; i++) {
			double mine = power(team[i], a.level(team[i])) * boost(strategy) * (0.85 + 0.3 * a.rnd.nextDouble());
			double theirs = power(rival[i][0], rival[i][1]) * boost(rivalStrategy) * (0.85 + 0.3 * a.rnd.nextDouble());
			boolean duel = mine >= theirs;
			won += duel ? 1 : 0;
			b.rows.add(row(b, master.name(team[i]) + "と" + master.name(rival[i][0]) + "の一騎打ち", "ic_log_battle01.png",
					duel ? "勝利" : "敗北", b.start + (b.end - b.start) * (i + 1) / 4));
		}
		b.won = won >= 2;
		b.rows.add(row(b, rivalName + (b.won ? "に勝利した" : "に敗北した"), b.won ? "ic_log_win01.png" : "ic_log_failed01.png", "", b.end));
		rec.battles.add(b);
		return obj("res", 0, "name", rivalName);
	}

	/** The rival's online team, or else its three strongest characters: {id, level}. */
	private int[][] teamOf(Account p) {
		int[][] team = new int[3][2];
		List<Integer> ids = new ArrayList<>(p.characters.keySet());
		ids.sort((x, y) -> Double.compare(power(y, p.level(y)), power(x, p.level(x))));
		for (int i = 0; i < 3; i++) {
			int id = p.online.team[i] > 0 ? p.online.team[i] : i < ids.size() ? ids.get(i) : 0;
			team[i] = new int[] { id, Math.max(1, p.level(id)) };
		}
		return team;
	}

	private double power(int id, int level) {
		int[] g = id > 0 ? master.grow(id, Math.max(1, level)) : null;
		return g == null ? 0 : g[1] + g[2] + g[0] / 10.0 + g[3];
	}

	/** A strategy's power (strategy_master) as a factor, as in the campaign. */
	private double boost(int strategy) {
		JsonObject st = master.find("strategy_master", strategy);
		return 1 + (st == null ? 0 : st.get("power").getAsInt()) / 100.0;
	}

	private static Map<String, Object> row(Battle b, String message, String image, String status, long at) {
		return obj("image", image, "status", status, "message", message, "event_id", String.valueOf(b.id), "datetime", date(b.start), "_at", at);
	}

	private static Map<String, Object> shown(Map<String, Object> row) {
		Map<String, Object> copy = new LinkedHashMap<>(row);
		copy.remove("_at");
		return copy;
	}

	Battle running(Account a) {
		for (Battle b : a.online.battles) {
			if (!b.settled) {
				return b;
			}
		}
		return null;
	}

	/** Settles ended battles: win/lose counts, streak, rank (with its reward) and the rule's win rewards. */
	void settle(Account a, long now) {
		Record rec = a.online;
		for (Battle b : rec.battles) {
			if (b.settled || now < b.end) {
				continue;
			}
			b.settled = true;
			Map<String, Object> who = obj("friend_code", b.rivalCode, "name", b.rivalName);
			if (!b.won) {
				rec.lose++;
				rec.streak = Math.min(rec.streak, 0) - 1;
				rec.loseList.add(who);
				if (rec.streak == -3) {
					rec.rank = Math.max(0, rec.rank - 1);
					rec.streak = 0;
				}
				continue;
			}
			rec.win++;
			rec.streak = Math.max(rec.streak, 0) + 1;
			rec.winList.add(who);
			if (rec.streak == master.rule("online_wins_per_rank")) {
				rec.rank = Math.min(master.rule("online_rank_max") - 1, rec.rank + 1);
				rec.streak = 0;
				JsonObject reward = master.find("battle_reward_master", rec.rank + 1);
				if (reward != null) {
					a.grant(reward.get("type").getAsInt(), reward.get("reward_id").getAsInt(), reward.get("num").getAsInt());
				}
			}
			int wins = rec.ruleWins.merge(b.rule, 1, Integer::sum);
			JsonObject rule = master.find("battle_rule_master", b.rule);
			for (int i = 1; rule != null && i <= 3; i++) {
				if (rule.get("reward" + i + "_wincount").getAsInt() == wins) {
					a.grant(rule.get("reward" + i + "_type").getAsInt(), rule.get("reward" + i + "_id").getAsInt(), rule.get("reward" + i + "_num").getAsInt());
				}
			}
		}
	}

	/** battleRootLog: online.data.BattleSortieValue. */
	Map<String, Object> root(Account a) {
		Record rec = a.online;
		Battle run = running(a);
		List<Map<String, Object>> log = new ArrayList<>();
		for (Battle b : rec.battles) {
			log.add(shown(row(b, b.rivalName, !b.settled ? "ic_log_battle01.png" : b.won ? "ic_log_win01.png" : "ic_log_failed01.png", "", b.start)));
		}
		List<Map<String, Object>> winCount = new ArrayList<>();
		for (JsonObject rule : master.list("battle_rule_master")) {
			int id = rule.get("item_id").getAsInt();
			winCount.add(obj("rule", id, "win_now", rec.ruleWins.getOrDefault(id, 0)));
		}
		return obj("state", obj("win_count", rec.streak, "rank", rec.rank, "win", rec.win, "lose", rec.lose, "strategy_id", rec.strategy,
				"player_character_1", rec.team[0], "player_character_2", rec.team[1], "player_character_3", rec.team[2],
				"active_id", run == null ? 0 : run.id, "character_1", rec.lastRival[0][0], "character_2", rec.lastRival[1][0],
				"character_3", rec.lastRival[2][0]),
				"winList", rec.winList, "loseList", rec.loseList, "log", log, "winCount", winCount);
	}

	/** battleLog: one battle's rival and the rows shown so far; active_id is "" once it has ended. */
	Map<String, Object> log(Account a, long id, long now) {
		for (Battle b : a.online.battles) {
			if (b.id == id) {
				List<Map<String, Object>> rows = new ArrayList<>();
				b.rows.stream().filter(x -> (long) x.get("_at") <= now).forEach(x -> rows.add(shown(x)));
				return obj("event_id", String.valueOf(b.id), "active_id", b.settled ? "" : String.valueOf(b.id),
						"rival", obj("name", b.rivalName, "character_1", b.rival[0][0], "level_1", b.rival[0][1],
								"character_2", b.rival[1][0], "level_2", b.rival[1][1], "character_3", b.rival[2][0], "level_3", b.rival[2][1]),
						"log", rows);
			}
		}
		return null;
	}
}

/*
 * Read-only battle record for a player, filled by Gson: a map from field ID to ResultField,
 * per-event counts, the most-sortied characters, inheritance counts and an overall grade. The
 * nested classes describe the list elements.
 */
package jp.zalvilio.sengoku.tenkatrigger.model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * プレイヤーの戦績(バトルレコード)。PlayerRecord.value としてGsonで受け取る。
 */
public class PlayerRecordValue {

	/** 戦場IDごとの戦績 */
	private HashMap<Integer, ResultField> fields;
	/** イベントごとの回数 */
	private ArrayList<EventArray> eventArray;
	/** 出陣回数の多い武将 */
	private ArrayList<CharaAtRecord> characters;
	/** 継承の回数 */
	private int compositCount;
	/** 継承の失敗回数 */
	private int compositFailed;
	/** 総合評価 (1:C ～ 4:S) */
	private int totalResult;

	/**
	 * Returned as is, so it is null if the response omitted it; lookups need boxed Integer keys.
	 */
	public HashMap<Integer, ResultField> getFields() {
		return fields;
	}
	public ArrayList<EventArray> getEventArray() {
		return eventArray;
	}
	public ArrayList<CharaAtRecord> getCharacters() {
		return characters;
	}
	public int getCompositCount() {
		return compositCount;
	}
	public int getCompositFailed() {
		return compositFailed;
	}
	public int getTotalResult() {
		return totalResult;
	}

	/**
	 * イベント1件分の回数。
	 */
	public static class EventArray {
		/** イベント名 */
		private String name;
		/** 回数 */
		private int count;

		public String getName() {
			return name;
		}
		public int getCount() {
			return count;
		}
	}

	/**
	 * 出陣回数の多い武将1件分。値はすべて文字列で届く。
	 */
	public static class CharaAtRecord {
		/** 武将ID */
		private String character_id;
		/** 出陣回数 */
		private String count;
		/** 順位 */
		private String rank;

		/**
		 * All three values are strings, so callers must parse them before numeric comparison or
		 * sorting.
		 */
		public String getCharacter_id() {
			return character_id;
		}
		public String getCount() {
			return count;
		}
		public String getRank() {
			return rank;
		}
	}
}

/*
 * Shared store for battle report data. The singleton holds four plain flags plus the last
 * ResultLog and BattleEvent, while the log caches are static: an event-level list, plus second-
 * and third-level lists keyed by event id, each in a normal set and a tuto set. All list setters
 * except setTutoFirstDictionary and setNowSecondList reverse the caller's list in place and keep
 * that same object. The keyed lists sit behind SoftReferences, so the garbage collector may drop
 * them, and the getters then return null.
 */
package jp.zalvilio.sengoku.tenkatrigger.battlereport.model;

import android.support.v4.util.LongSparseArray;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;

import jp.zalvilio.sengoku.tenkatrigger.model.BattleEvent;
import jp.zalvilio.sengoku.tenkatrigger.model.ResultLog;

/**
 * 合戦レポート関連情報
 */
public class EventLogManager {

	private static final String TAG = "EventLogManager";
	
	// instance
	private static EventLogManager instance;
	// 戦闘中の確認
	private boolean nowBattle;
	// レポート用の戦闘中の確認
	private boolean nowBattleForReport;
	// 撤退中の確認
	private boolean nowRetreat;
	
	// リロードの有無
	private boolean doReload;
	
	// 進行中のイベントログ
	private static ArrayList<EventLogItem> nowSecondList = new ArrayList<EventLogItem>();
	// イベントの状態
	private static EventState eventState = new EventState();
	// 1階層辞書
	private static ArrayList<EventLogItem> firstLogDictionary = new ArrayList<EventLogItem>();
	// 2階層辞書
	private static LongSparseArray<SoftReference<ArrayList<EventLogItem>>> secondLogDictionary = new LongSparseArray<SoftReference<ArrayList<EventLogItem>>>();
	// 3階層辞書
	private static LongSparseArray<SoftReference<ArrayList<EventLogItem>>> therdLogDictionary = new LongSparseArray<SoftReference<ArrayList<EventLogItem>>>();
	// 1階層辞書 初回用
	private static ArrayList<EventLogItem> tutoFirstLogDictionary = new ArrayList<EventLogItem>();
	// 2階層辞書 初回用
	private static LongSparseArray<SoftReference<ArrayList<EventLogItem>>> tutoSecondLogDictionary = new LongSparseArray<SoftReference<ArrayList<EventLogItem>>>();
	// 3階層辞書 初回用
	private static LongSparseArray<SoftReference<ArrayList<EventLogItem>>> tutoTherdLogDictionary = new LongSparseArray<SoftReference<ArrayList<EventLogItem>>>();

	/**
	 * Last result and battle event handed in by callers; they live on the singleton, not in the
	 * static caches, and clear() leaves them alone.
	 */
	private ResultLog resultLog;
	private BattleEvent battleEvent;
	
	/**
	 * singletonなので直に作れないようにしておく
	 */
	private EventLogManager() { }
	
	public static EventLogManager getInstance() {
		if(instance == null) {
			instance = new EventLogManager();
		}
		return instance;
	}
	
	/**
	 * Tests key presence only. After the garbage collector clears a SoftReference the key stays,
	 * so the containsKey methods can report true while the matching getter returns null.
	 */
	private static final <T> boolean containsKey(LongSparseArray<T> list, long key) {
		return (list.indexOfKey(key) >= 0);
	}

	/**
	 * The flag setters and getters only store and return a value; none of them touches the caches.
	 */
	public void setNowBattle(boolean tof) {
		this.nowBattle = tof;
	}
	
	public boolean nowBattle() {
		return this.nowBattle;
	}
	
	public void setNowBattleForReport(boolean tof) {
		this.nowBattleForReport = tof;
	}
	
	public boolean nowBattleForReport() {
		return this.nowBattleForReport;
	}
	
	public void setNowRetreat(boolean tof) {
		this.nowRetreat = tof;
	}
	
	public boolean nowRetreat() {
		return this.nowRetreat;
	}

	public void setDoReload(boolean tof) {
		this.doReload = tof;
	}
	
	public boolean doReload() {
		return this.doReload;
	}

	/**
	 * 1階層辞書の該当イベントを読了済みにする
	 * @param eventId
	 */
	public void setEventAlready(int eventId) {
		// Marks only the first event-level entry with that id, and an unknown id changes nothing.
		// An entry set to 1 here no longer passes TipsManager's getAlready() < 1 checks.
		for(EventLogItem item :firstLogDictionary) {
			if(item.getEvent_id() == eventId) {
				item.setAlready(1);
				break;
			}
		}
	}
	
	public void setResultLog(ResultLog result) {
		resultLog = null;
		resultLog = result;
	}
	
	public ResultLog getResultLog() {
		return resultLog;
	}
	
	public void setBattleEvent(BattleEvent event) {
		battleEvent = null;
		battleEvent = event;
	}
	
	public BattleEvent getBattleEvent() {
		return battleEvent;
	}

	/**
	 * イベントの状態をセットする
	 * @param postEventState
	 */
	public void setEventState(EventState postEventState) {
		// May store null: LoadEventLogOperation passes null when the response has no state, and
		// getEventState then returns null.
		eventState = postEventState;
	}
	
	public EventState getEventState() {
		return (eventState == null ? null : eventState );
	}

	public void setFirstDictionary(ArrayList<EventLogItem> list) {
		// The caller's list is reordered in place and kept as the same object, so the caller sees
		// the new order.
		Collections.reverse(list);
		firstLogDictionary = list;
	}
	
	public ArrayList<EventLogItem> getFirstDictionary() {
		// An empty cache is reported as null, not as an empty list.
		return (firstLogDictionary.isEmpty() ? null : firstLogDictionary);
	}
	
	public void setNowSecondList(ArrayList<EventLogItem> list) {
		// The previous list object is not emptied: the second-level dictionary may still hold it.
		nowSecondList = new ArrayList<EventLogItem>();
		// The field now aliases the caller's list. LoadEventLogOperation then passes the same list
		// to setSecondDictionary, whose in-place reverse also reverses what this field shows.
		nowSecondList = list;
	}
	
	public ArrayList<EventLogItem> getNowSecondList() {
		return nowSecondList;
	}
	
	public boolean containsKeySecondDictionary(long eventId) {
		return containsKey(secondLogDictionary, eventId);
	}
	
	/**
	 * Stores the reversed list under eventId, then clears the replaced SoftReference; that only
	 * drops the reference's hold on the previous list.
	 */
	public <K> void setSecondDictionary(long eventId, ArrayList<EventLogItem> list) {
		Collections.reverse(list);
		SoftReference<ArrayList<EventLogItem>> oldReference = secondLogDictionary.get(eventId);
		secondLogDictionary.put(eventId, new SoftReference<ArrayList<EventLogItem>>(list));
		if(oldReference != null) {
			oldReference.clear();
		}
	}
	
	public ArrayList<EventLogItem> getSecondDictionary(long eventId) {
		SoftReference<ArrayList<EventLogItem>> ref = secondLogDictionary.get(eventId);
		// Null both when the id was never stored and when the list has been collected.
		return (ref != null && ref.get() != null ? ref.get() : null);
	}

	public boolean containsKeyTherdDictionary(long eventId) {
		return containsKey(therdLogDictionary, eventId);
	}
	
	public <K> void setTherdDictionary(long eventId, ArrayList<EventLogItem> list) {
		Collections.reverse(list);
		SoftReference<ArrayList<EventLogItem>> oldReference = therdLogDictionary.get(eventId);
		therdLogDictionary.put(eventId, new SoftReference<ArrayList<EventLogItem>>(list));
		if(oldReference != null) {
			oldReference.clear();
		}
	}
	
	public ArrayList<EventLogItem> getTherdDictionary(long eventId) {

		SoftReference<ArrayList<EventLogItem>> ref = therdLogDictionary.get(eventId);
		return (ref != null && ref.get() != null ? ref.get() : null);
	}
	
	
	public void setTutoFirstDictionary(ArrayList<EventLogItem> list) {
		// Unlike the keyed setters, this stores the list in the order given, without reversing it.
		tutoFirstLogDictionary = list;
	}
	
	public ArrayList<EventLogItem> getTutoFirstDictionary() {
		return (tutoFirstLogDictionary.isEmpty() ? null : tutoFirstLogDictionary);
	}
	
	public boolean containsKeyTutoSecondDictionary(long eventId) {
		return containsKey(tutoSecondLogDictionary, eventId);
	}
	
	public <K> void setTutoSecondDictionary(long eventId, ArrayList<EventLogItem> list) {
		Collections.reverse(list);
		SoftReference<ArrayList<EventLogItem>> oldReference = tutoSecondLogDictionary.get(eventId);
		tutoSecondLogDictionary.put(eventId, new SoftReference<ArrayList<EventLogItem>>(list));
		if(oldReference != null) {
			oldReference.clear();
		}
	}
	
	public ArrayList<EventLogItem> getTutoSecondDictionary(long eventId) {
		SoftReference<ArrayList<EventLogItem>> ref = tutoSecondLogDictionary.get(eventId);
		return (ref != null && ref.get() != null ? ref.get() : null);
	}

	public boolean containsKeyTutoTherdDictionary(long eventId) {
		return containsKey(tutoTherdLogDictionary, eventId);
	}
	
	public <K> void setTutoTherdDictionary(long eventId, ArrayList<EventLogItem> list) {
		Collections.reverse(list);
		SoftReference<ArrayList<EventLogItem>> oldReference = tutoTherdLogDictionary.get(eventId);
		tutoTherdLogDictionary.put(eventId, new SoftReference<ArrayList<EventLogItem>>(list));
		if(oldReference != null) {
			oldReference.clear();
		}
	}
	
	public ArrayList<EventLogItem> getTutoTherdDictionary(long eventId) {
		SoftReference<ArrayList<EventLogItem>> ref = tutoTherdLogDictionary.get(eventId);
		return (ref != null && ref.get() != null ? ref.get() : null);
	}
	
	/**
	 * Empties only the three normal caches; the tuto caches, nowSecondList, the event state and
	 * the flags keep their values.
	 */
	public void clear() {
		firstLogDictionary.clear();
		secondLogDictionary.clear();
		therdLogDictionary.clear();
	}
	
}

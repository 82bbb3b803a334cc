/*
 * Keeps one process-wide copy of the latest battle log response, created on first use. setValue
 * stores the whole value and caches its log list and active id, so getActiveId and getBattleLog
 * reflect only the last setValue call. getLog, getRival and getEventId read through the stored
 * value and return null until one has been set.
 */
package jp.zalvilio.sengoku.tenkatrigger.online.util;

import android.content.Context;

import java.util.ArrayList;

import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.online.data.BattleLog;
import jp.zalvilio.sengoku.tenkatrigger.online.data.BattleLogValue;
import jp.zalvilio.sengoku.tenkatrigger.online.data.Rival;

public class BattleLogManager {

	private static final String TAG = "BattleLogManager";
	private static BattleLogManager instance;

	private BattleLogValue value;
	/**
	 * Starts empty, so getBattleLog returns null before any setValue; after that it is the list
	 * taken from the value.
	 */
	private ArrayList<BattleLog> battleLogList = new ArrayList<BattleLog>();
	private String activeId;

	private BattleLogManager() {
	}
	
	public static BattleLogManager getInstance(Context context) {
		if (instance == null) {
			instance = new BattleLogManager();
		}
		return instance;
	}

	public static BattleLogManager getInstance() {
		if (instance == null) {
			instance = new BattleLogManager();
		}
		return instance;
	}

	///// battle
	public void setValue(BattleLogValue value) {
		TTGPUtility.DebugLog(TAG, "setValue");
		this.value = value;
		this.battleLogList = value.getLog();
		this.activeId = value.getActive_id();
	}

	public BattleLogValue getValue() {
		return this.value;
	}

	public ArrayList<BattleLog> getLog() {
		return this.value == null ? null : this.value.getLog();
	}

	public Rival getRival() {
		return this.value == null ? null : this.value.getRival();
	}

	public String getActiveId() {
		return this.activeId;
	}

	public String getEventId() {
		return this.value == null ? null : this.value.getEvent_id();
	}

	/**
	 * The last entry counts as the newest battle; with three logs it returns index 2.
	 */
	public BattleLog getBattleLog()
	{
		return battleLogList.size() == 0 ? null : battleLogList.get(battleLogList.size() - 1);
	}
	
}

/*
 * Groups an event id and an active id, both kept as strings, with a Rival and a list of BattleLog
 * entries.
 */
package jp.zalvilio.sengoku.tenkatrigger.online.data;

import java.util.ArrayList;

public class BattleLogValue {
	private String event_id;
	private String active_id;
	private Rival rival;
	/**
	 * getLog returns this list as is, so a caller's edits change this object's list; it is null
	 * until setLog runs.
	 */
	private ArrayList<BattleLog> log;

	public String getEvent_id() {
		return event_id;
	}
	public void setEvent_id(String event_id) {
		this.event_id = event_id;
	}
	public String getActive_id() {
		return active_id;
	}
	public void setActive_id(String active_id) {
		this.active_id = active_id;
	}
	public Rival getRival() {
		return rival;
	}
	public void setRival(Rival rival) {
		this.rival = rival;
	}
	public ArrayList<BattleLog> getLog() {
		return log;
	}
	public void setLog(ArrayList<BattleLog> log) {
		this.log = log;
	}
}

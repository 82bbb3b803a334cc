/*
 * Response payload: a list of event states, of which LoadEventLogOperation keeps only the first,
 * and the list of log items it caches.
 */
package jp.zalvilio.sengoku.tenkatrigger.battlereport.model;

import java.util.ArrayList;

/**
 * レポート報告受け取り用
 */
public class EventLogValue {
	private ArrayList<EventState> state;
	private ArrayList<EventLogItem> logs;
	
	public ArrayList<EventState> getState() {
		return state;
	}
	public void setState(ArrayList<EventState> state) {
		this.state = state;
	}
	public ArrayList<EventLogItem> getLogs() {
		return logs;
	}
	public void setLogs(ArrayList<EventLogItem> logs) {
		this.logs = logs;
	}

}

/*
 * Holds a long event id and an int state, both 0 until set.
 */
package jp.zalvilio.sengoku.tenkatrigger.model;

public class NowEvent {
	private long event_id;
	private int state;


	public long getEvent_id() {
		return event_id;
	}

	public void setEvent_id(long event_id) {
		this.event_id = event_id;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}

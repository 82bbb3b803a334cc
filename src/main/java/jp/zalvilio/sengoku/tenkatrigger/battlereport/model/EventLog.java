/*
 * Top-level response shape that Gson fills in LoadEventLogOperation: an integer result and an
 * EventLogValue holding states and logs.
 */
package jp.zalvilio.sengoku.tenkatrigger.battlereport.model;

public class EventLog {
	private int result;
	private EventLogValue value;
	
	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public EventLogValue getValue() {
		return value;
	}
	public void setValue(EventLogValue value) {
		this.value = value;
	}
}

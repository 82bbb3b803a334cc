package jp.zalvilio.sengoku.tenkatrigger.battlereport.model;

/**
 * イベントの状態。EventLogValue.state の要素としてGsonで受け取る。
 * イベントIDは数値の文字列で、作っただけの状態は "0"(進行中のイベントなし)を持つ。
 */
public class EventState {

	/** 進行中のイベントID ("0":なし) */
	private String event_id = "0";

	public String getEvent_id() {
		return event_id;
	}
}

/*
 * Carries one log entry of a report as read from JSON. The field names match the response keys,
 * which is why they keep the snake_case spelling, and Gson fills them directly without setters.
 * Only already has a setter, so the client can change the read flag locally. The nested battle,
 * tips and result objects stay null when their keys are missing, which lets one class hold any
 * kind of event.
 */
package jp.zalvilio.sengoku.tenkatrigger.battlereport.model;

import jp.zalvilio.sengoku.tenkatrigger.model.BattleEvent;
import jp.zalvilio.sengoku.tenkatrigger.model.ResultLog;
import jp.zalvilio.sengoku.tenkatrigger.model.TipsEvent;

/**
 * レポートのログ1件分。EventLogValue.logs の要素としてGsonで受け取る。
 */
public class EventLogItem {

	/** イベントID */
	private long event_id;
	/** 既読フラグ (0:未読) */
	private int already;
	/** 獲得コイン */
	private int coin;
	/** 結果画像コード */
	private int imgcode;
	/** 敵の情報 */
	private String enemy;
	/** 日時 */
	private String datetime;
	/** 最終更新日時 */
	private String lasttime;
	/** ログアイコン画像名 */
	private String image;
	/** メッセージ */
	private String message;
	/** 状態 */
	private String status;
	/** チュートリアル用のログか否か */
	private boolean tutorial;
	/** 合戦イベント */
	private BattleEvent battle_event;
	/** 軍師イベント */
	private TipsEvent tips_event;
	/** 戦果報告 */
	private ResultLog result_event;

	public long getEvent_id() {
		return event_id;
	}
	public int getAlready() {
		return already;
	}
	public void setAlready(int already) {
		this.already = already;
	}
	public int getCoin() {
		return coin;
	}
	public int getImgcode() {
		return imgcode;
	}
	public String getEnemy() {
		return enemy;
	}
	public String getDatetime() {
		return datetime;
	}
	public String getLasttime() {
		return lasttime;
	}
	public String getImage() {
		return image;
	}
	public String getMessage() {
		return message;
	}
	public String getStatus() {
		return status;
	}
	public boolean isTutorial() {
		return tutorial;
	}
	public BattleEvent getBattle_event() {
		return battle_event;
	}
	public TipsEvent getTips_event() {
		return tips_event;
	}
	public ResultLog getResult_event() {
		return result_event;
	}
}

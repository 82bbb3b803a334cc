/*
 * A plain data holder for a battlefield item bonus. It holds an item id, day and rate pairs for
 * coin, capture, treasure and avoid, an appearance type, and start and end dates kept as raw
 * strings. Every field has a getter and setter that store or return the value unchanged, with no
 * range, format or null checks, so callers own those rules. Until a setter runs, the int fields
 * read as 0 and the date fields as null. A value that was never set therefore cannot be told apart
 * from an explicit 0.
 */
package jp.zalvilio.sengoku.tenkatrigger.sortie;

public class BattlefieldBonus {

    private int item_id;            // 戦場アイテムボーナス -アイテムID-
    private int coin_day;           // 戦場アイテムボーナス -コイン日-
    private int coin_rate;          // 戦場アイテムボーナス -コイン確率-
    private int capture_day;        // 戦場アイテムボーナス -捕獲日-
    private int capture_rate;       // 戦場アイテムボーナス -捕獲確率-
    private int treasure_day;       // 戦場アイテムボーナス -宝物日-
    private int treasure_rate;      // 戦場アイテムボーナス -宝物確率-
    private int avoid_day;          // 戦場アイテムボーナス -回避日-
    private int avoid_rate;         // 戦場アイテムボーナス -回避確率-
    private int type_appoint;       // 戦場アイテム出現タイプ
    /**
     * Kept as an unparsed String; any date parsing or comparison is left to the code that reads
     * it.
     */
    private String start_date;      // 戦場アイテム出現 開始日時
    /**
     * Like start_date, the end date is not checked against the start date here.
     */
    private String end_date;        // 戦場アイテム出現 終了日時

    public void setItem_id ( int item_id ) { this.item_id = item_id; }
    public int getItem_id() { return this.item_id; }
    public void setCoin_day ( int coin_day ) { this.coin_day = coin_day; }
    public int getCoin_day() { return this.coin_day; }
    public void setCoin_rate ( int coin_rate ) { this.coin_rate = coin_rate; }
    public int getCoin_rate() { return this.coin_rate; }
    public void setCapture_day ( int capture_day ) { this.capture_day = capture_day; }
    public int getCapture_day() { return this.capture_day; }
    public void setCapture_rate ( int capture_rate ) { this.capture_rate = capture_rate; }
    public int getCapture_rate() { return this.capture_rate; }
    public void setTreasure_day ( int treasure_day ) { this.treasure_day = treasure_day; }
    public int getTreasure_day() { return this.treasure_day; }
    public void setTreasure_rate ( int treasure_rate ) { this.treasure_rate = treasure_rate; }
    public int getTreasure_rate() { return this.treasure_rate; }
    public void setAvoid_day ( int avoid_day ) { this.avoid_day = avoid_day; }
    public int getAvoid_day() { return this.avoid_day; }
    public void setAvoid_rate ( int avoid_rate ) { this.avoid_rate = avoid_rate; }
    public int getAvoid_rate() { return this.avoid_rate; }
    public void setType_appoint ( int type_appoint ) { this.type_appoint = type_appoint; }
    public int getType_appoint() { return this.type_appoint; }
    /**
     * Accepts null and any text format without checking.
     */
    public void setStart_date ( String start_date ) { this.start_date = start_date; }
    public String getStart_date() { return this.start_date; }
    public void setEnd_date ( String end_date ) { this.end_date = end_date; }
    public String getEnd_date() { return this.end_date; }


}

/*
 * Holds one achievement record, a major or minor deed, from the master data: its id, a numeric
 * value, a category, display text, an SNS type, the ids of a strategy and a character it affects,
 * lot data and a tweet flag. Each field is a plain mutable value with its own getter and setter.
 * clone() gives callers an independent copy, so one master entry can be edited without touching
 * the shared list it came from.
 */
package jp.zalvilio.sengoku.tenkatrigger.data;

/**
 * 大業、小業アイテムクラス
 * 
 */
public class AchievementItem implements Cloneable {
    /** アイテムID */
    private int item_id;
    /** 精度の数値 */
    private int number;
    /** カテゴリ0:大業、1:小業ある */
    private int category;
    /** 大業、小業の名前 */
    private String name;
    /** 大業、小業のコメント */
    private String comment;
    /** SNSのタイプ */
    private String sns;
    /** 達成時に新規で解放される戦法のID */
    private int strategy_id;
    /** 達成後にロックされる武将のID */
    private int character_id;
    private int lot_id;
    private String lot_comment;
    /** tweetから送信するか否か0:しない、1:する */
    private int tweet;
    
    public int getItem_id() {
        return item_id;
    }
    public void setItem_id(int item_id) {
        this.item_id = item_id;
    }
    public int getNumber() {
        return number;
    }
    public void setNumber(int number) {
        this.number = number;
    }
    public int getCategory() {
        return category;
    }
    public void setCategory(int category) {
        this.category = category;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getComment() {
        return comment;
    }
    public void setComment(String comment) {
        this.comment = comment;
    }
    public String getSns() {
        return sns;
    }
    public void setSns(String sns) {
        this.sns = sns;
    }
    public int getStrategy_id() {
        return strategy_id;
    }
    public void setStrategy_id(int strategy_id) {
        this.strategy_id = strategy_id;
    }
    public int getCharacter_id() {
        return character_id;
    }
    public void setCharacter_id(int character_id) {
        this.character_id = character_id;
    }
    public int getLot_id() {
        return lot_id;
    }
    public void setLot_id(int lot_id) {
        this.lot_id = lot_id;
    }
    public String getLot_comment() {
        return lot_comment;
    }
    public void setLot_comment(String lot_comment) {
        this.lot_comment = lot_comment;
    }
    public int getTweet() {
        return tweet;
    }
    public void setTweet(int tweet) {
        this.tweet = tweet;
    }

    /**
     * Object.clone copies each field as it is; because every field here is an int or a String, the
     * copy shares nothing mutable with the original.
     */
    public AchievementItem clone() {
        AchievementItem item = null;
        // The class implements Cloneable, so this exception does not arise here; if it did, the
        // empty catch would make the method return null.
        try { item = (AchievementItem)super.clone(); } catch (CloneNotSupportedException e) {}
        return item;
    }
    
    
}

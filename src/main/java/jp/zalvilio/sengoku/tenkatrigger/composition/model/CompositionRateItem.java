/*
 * Holds one row of composition rate data: an item id, nineteen numbered pairs of a rate and a coin
 * value, and a version number. The pair numbered n belongs together, and CompositionRateManager
 * reads rate_n and coin_n back when asked about level n. Every value is a plain int that is stored
 * and returned exactly as set, with no range checks. The clone method copies an instance, and the
 * copy can be changed without touching the original.
 */
package jp.zalvilio.sengoku.tenkatrigger.composition.model;

/**
 * Implements Cloneable so that the Object.clone call in the clone method succeeds instead of
 * throwing CloneNotSupportedException.
 */
public class CompositionRateItem implements Cloneable{

    /**
     * Identifier of the row; nothing in this class checks it for uniqueness or ties it to the
     * numbered pairs below.
     */
    private int item_id;
    /**
     * Pairs numbered 1 to 19 follow, each rate_n beside coin_n; CompositionRateManager maps a
     * level argument of n to exactly these two fields, so level 3 reads rate_3 and coin_3.
     */
    private int rate_1;
    private int coin_1;
    private int rate_2;
    private int coin_2;
    private int rate_3;
    private int coin_3;
    private int rate_4;
    private int coin_4;
    private int rate_5;
    private int coin_5;
    private int rate_6;
    private int coin_6;
    private int rate_7;
    private int coin_7;
    private int rate_8;
    private int coin_8;
    private int rate_9;
    private int coin_9;
    private int rate_10;
    private int coin_10;
    private int rate_11;
    private int coin_11;
    private int rate_12;
    private int coin_12;
    private int rate_13;
    private int coin_13;
    private int rate_14;
    private int coin_14;
    private int rate_15;
    private int coin_15;
    private int rate_16;
    private int coin_16;
    private int rate_17;
    private int coin_17;
    private int rate_18;
    private int coin_18;
    private int rate_19;
    private int coin_19;
    /**
     * Version of this row as set by the caller; no code here compares or increments it.
     */
    private int version;

    /**
     * Accessors copy values straight in and out: zero or negative values are kept as given, and a
     * newly constructed object returns 0 from every getter.
     */
    public int getItem_id() {
        return item_id;
    }
    public void setItem_id(int item_id) {
        this.item_id = item_id;
    }
    public int getRate_1() {
        return rate_1;
    }
    public void setRate_1(int rate_1) {
        this.rate_1 = rate_1;
    }
    public int getCoin_1() {
        return coin_1;
    }
    public void setCoin_1(int coin_1) {
        this.coin_1 = coin_1;
    }
    public int getRate_2() {
        return rate_2;
    }
    public void setRate_2(int rate_2) {
        this.rate_2 = rate_2;
    }
    public int getCoin_2() {
        return coin_2;
    }
    public void setCoin_2(int coin_2) {
        this.coin_2 = coin_2;
    }
    public int getRate_3() {
        return rate_3;
    }
    public void setRate_3(int rate_3) {
        this.rate_3 = rate_3;
    }
    public int getCoin_3() {
        return coin_3;
    }
    public void setCoin_3(int coin_3) {
        this.coin_3 = coin_3;
    }
    public int getRate_4() {
        return rate_4;
    }
    public void setRate_4(int rate_4) {
        this.rate_4 = rate_4;
    }
    public int getCoin_4() {
        return coin_4;
    }
    public void setCoin_4(int coin_4) {
        this.coin_4 = coin_4;
    }
    public int getRate_5() {
        return rate_5;
    }
    public void setRate_5(int rate_5) {
        this.rate_5 = rate_5;
    }
    public int getCoin_5() {
        return coin_5;
    }
    public void setCoin_5(int coin_5) {
        this.coin_5 = coin_5;
    }
    public int getRate_6() {
        return rate_6;
    }
    public void setRate_6(int rate_6) {
        this.rate_6 = rate_6;
    }
    public int getCoin_6() {
        return coin_6;
    }
    public void setCoin_6(int coin_6) {
        this.coin_6 = coin_6;
    }
    public int getRate_7() {
        return rate_7;
    }
    public void setRate_7(int rate_7) {
        this.rate_7 = rate_7;
    }
    public int getCoin_7() {
        return coin_7;
    }
    public void setCoin_7(int coin_7) {
        this.coin_7 = coin_7;
    }
    public int getRate_8() {
        return rate_8;
    }
    public void setRate_8(int rate_8) {
        this.rate_8 = rate_8;
    }
    public int getCoin_8() {
        return coin_8;
    }
    public void setCoin_8(int coin_8) {
        this.coin_8 = coin_8;
    }
    public int getRate_9() {
        return rate_9;
    }
    public void setRate_9(int rate_9) {
        this.rate_9 = rate_9;
    }
    public int getCoin_9() {
        return coin_9;
    }
    public void setCoin_9(int coin_9) {
        this.coin_9 = coin_9;
    }
    public int getRate_10() {
        return rate_10;
    }
    public void setRate_10(int rate_10) {
        this.rate_10 = rate_10;
    }
    public int getCoin_10() {
        return coin_10;
    }
    public void setCoin_10(int coin_10) {
        this.coin_10 = coin_10;
    }
    public int getRate_11() {
        return rate_11;
    }
    public void setRate_11(int rate_11) {
        this.rate_11 = rate_11;
    }
    public int getCoin_11() {
        return coin_11;
    }
    public void setCoin_11(int coin_11) {
        this.coin_11 = coin_11;
    }
    public int getRate_12() {
        return rate_12;
    }
    public void setRate_12(int rate_12) {
        this.rate_12 = rate_12;
    }
    public int getCoin_12() {
        return coin_12;
    }
    public void setCoin_12(int coin_12) {
        this.coin_12 = coin_12;
    }
    public int getRate_13() {
        return rate_13;
    }
    public void setRate_13(int rate_13) {
        this.rate_13 = rate_13;
    }
    public int getCoin_13() {
        return coin_13;
    }
    public void setCoin_13(int coin_13) {
        this.coin_13 = coin_13;
    }
    public int getRate_14() {
        return rate_14;
    }
    public void setRate_14(int rate_14) {
        this.rate_14 = rate_14;
    }
    public int getCoin_14() {
        return coin_14;
    }
    public void setCoin_14(int coin_14) {
        this.coin_14 = coin_14;
    }
    public int getRate_15() {
        return rate_15;
    }
    public void setRate_15(int rate_15) {
        this.rate_15 = rate_15;
    }
    public int getCoin_15() {
        return coin_15;
    }
    public void setCoin_15(int coin_15) {
        this.coin_15 = coin_15;
    }
    public int getRate_16() {
        return rate_16;
    }
    public void setRate_16(int rate_16) {
        this.rate_16 = rate_16;
    }
    public int getCoin_16() {
        return coin_16;
    }
    public void setCoin_16(int coin_16) {
        this.coin_16 = coin_16;
    }
    public int getRate_17() {
        return rate_17;
    }
    public void setRate_17(int rate_17) {
        this.rate_17 = rate_17;
    }
    public int getCoin_17() {
        return coin_17;
    }
    public void setCoin_17(int coin_17) {
        this.coin_17 = coin_17;
    }
    public int getRate_18() {
        return rate_18;
    }
    public void setRate_18(int rate_18) {
        this.rate_18 = rate_18;
    }
    public int getCoin_18() {
        return coin_18;
    }
    public void setCoin_18(int coin_18) {
        this.coin_18 = coin_18;
    }
    public int getRate_19() {
        return rate_19;
    }
    public void setRate_19(int rate_19) {
        this.rate_19 = rate_19;
    }
    public int getCoin_19() {
        return coin_19;
    }
    public void setCoin_19(int coin_19) {
        this.coin_19 = coin_19;
    }
    /**
     * The version accessors are independent of the numbered pairs and are not read by
     * CompositionRateManager's level lookups.
     */
    public int getVersion() {
        return version;
    }
    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Returns a field-by-field copy; because every field is a primitive int, the copy shares no
     * state with the original and each can be changed independently.
     */
    public CompositionRateItem clone() {
        CompositionRateItem obj = null;
        try{
            // Object.clone allocates a new instance of the runtime class and copies all fields;
            // since Cloneable is implemented the catch is not expected to run, but if it did the
            // method would return null.
            obj = (CompositionRateItem)super.clone();
        }catch(CloneNotSupportedException e){}
        return obj;
    }

}

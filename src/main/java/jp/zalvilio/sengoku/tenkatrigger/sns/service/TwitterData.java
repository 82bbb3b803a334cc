package jp.zalvilio.sengoku.tenkatrigger.sns.service;

/**
 * ツイッター取得データクラス
 *
 */
public class TwitterData {
    
    /**
     * The three fields are set only in the constructor and have no setters.
     */
    private String mID; // ID
    private String mName; // 名前
    private String mScreenName; // スクリーン名
    
    /**
     * コンストラクタ
     * @param id
     * @param name
     * @param screae_name
     */
    public TwitterData(String id, String name, String screae_name){
        // Values are stored as given, including null.
        mID = id;
        mName = name;
        mScreenName = screae_name;
    }
    
    /**
     * IDを取得する
     * @return ID
     */
    public String getID(){
        return mID;
    }
    
    /**
     * 名前を取得する
     * @return 名前
     */
    public String getName(){
        return mName;
    }
    
    /**
     * スクリーン名を取得する
     * @return スクリーン名
     */
    public String getScreenName(){
        return mScreenName;
    }
}

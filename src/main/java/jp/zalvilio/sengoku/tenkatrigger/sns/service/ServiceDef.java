package jp.zalvilio.sengoku.tenkatrigger.sns.service;

/**
 * 各種SNS接続向けの共通定数クラス
 *
 */
public class ServiceDef {
    
    /* Consumer Key(コンシューマーキー,API Key) */
    public static final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
    /* Consumer Secret(コンシューマーシークレット,API secret) */
    public static final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
    
    /* Callback URL(コールバックURL) */
    public static final String CALLBACK_URL = "snsapp://oauth_twitter";
    
    /* OAuth Verifier(OAuth 検証) */
    public static final String OAUTH_VERIFIER = "oauth_verifier";
    
    /* Facebookの認証ID */
    public static final String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";
}

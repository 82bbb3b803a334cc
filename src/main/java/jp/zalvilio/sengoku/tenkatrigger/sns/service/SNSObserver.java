package jp.zalvilio.sengoku.tenkatrigger.sns.service;

/**
 * Receives the result of a Twitter or Facebook authorization.
 */
public interface SNSObserver {
    /**
     * twitter認証コールバック
     * @param isSuccess 成功時:true 失敗時:false
     */
    public void twitterAuthorizeCallback(boolean isSuccess);
    
    /**
     * facebook認証コールバック
     * @param isSuccess 成功時:true 失敗時:false
     */
    public void facebookAuthorizeCallback(boolean isSuccess);
}

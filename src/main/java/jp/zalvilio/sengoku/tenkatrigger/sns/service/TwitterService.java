/*
 * Manages a Twitter OAuth login and status posting through twitter4j, keeping the access token and
 * secret in the private "SNSActivity" preferences shared with the Facebook service. A stored pair
 * rebuilds the Twitter object at construction. Otherwise, authorize fetches a request token and
 * starts Browser for a result. The calling Activity must then hand its result arguments to
 * authorizeCallback, which exchanges the returned verifier for an access token and saves it. A
 * non-null mTwitter is the only authorization state: isAuthorized and tweet read it, and logout or
 * a failed callback clears it.
 */
package jp.zalvilio.sengoku.tenkatrigger.sns.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.File;

import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * ツイッターAPIクラス
 *
 */
public class TwitterService {
    /** 識別タグ */
    private static final String TAG = "TwitterService";
    
    /** Intentフラグ：ブラウザからのresultを受け取る */
    public static final int REQUEST_CODE_BROWSER = 1;

    // TokenをプリファレンスマネージャーからKEY指定でGETする際
    // キーになるtokeンKEY
    private static final String KEY_TWITTER_TOKEN = "twitterToken";
    private static final String KEY_TWITTER_TOKEN_SECRET = "twitterTokenSecret";
    // Tokenを保存するためのプリファレンスマネージャーの共有名
    private static final String SHARED_PREF_NAME = "SNSActivity";
    

    private Twitter mTwitter; // Twitterオブジェクト
    private Context mContext;       // Activityコンテキスト
    /**
     * Held between authorize and authorizeCallback, because the verifier exchange needs this same
     * request token.
     */
    private RequestToken mRequestToken; // リクエストトークン
    
    public TwitterService( Context context ) {
        mContext = context;
        
        SharedPreferences sp =
                mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        
        // Both token and secret must be stored for a restore. If either is missing, mTwitter stays
        // null and the service counts as not authorized.
        String access_token = sp.getString( KEY_TWITTER_TOKEN , null);
        String access_token_secret = sp.getString( KEY_TWITTER_TOKEN_SECRET , null);
        
        if( access_token == null || access_token_secret == null )
            mTwitter = null;
        else {
            mTwitter = new TwitterFactory().getInstance();// Twitterオブジェクトの生成
            mTwitter.setOAuthConsumer(ServiceDef.CONSUMER_KEY, ServiceDef.CONSUMER_SECRET);
            AccessToken accessToken = new AccessToken(access_token, access_token_secret);
            mTwitter.setOAuthAccessToken(accessToken);
        }

    }
    
    /**
     * Twitter認証済みかを確認する
     * 
     * @return 認証済みの場合はtrue、されていない場合はfalse
     */
    public boolean isAuthorized() {
        // Only checks that mTwitter exists. authorize creates it before the browser step finishes,
        // so this returns true while a login is still pending, until authorizeCallback clears it
        // on failure.
        if (mTwitter == null) {
            return false;
        }
        return true;
    }
    
    /**
     * Twitter認証を開始する<br>
     * <br>
     * 認証手続き完了後はauthorizeCallbackに処理が戻る
     * 
     * @param nowActivity 呼び出し元のActivity
     * @return 認証済みの場合はtrue、されていない場合はfalse
     */
    public boolean authorize(Activity nowActivity) {
        
        TTGPUtility.DebugLog( TAG , "authorize");
        if (isAuthorized()) {
            return true;
        }
        
        TTGPUtility.DebugLog( TAG , "mTwitter is not null");
        // Fetching the request token is a blocking network call on the calling thread. On failure
        // mTwitter is reset, so a later authorize can start over.
        if (mTwitter == null) {
            mTwitter = new TwitterFactory().getInstance();// Twitterオブジェクトの生成
            mTwitter.setOAuthConsumer(ServiceDef.CONSUMER_KEY, ServiceDef.CONSUMER_SECRET);
            
            try {
                mRequestToken =
                        mTwitter.getOAuthRequestToken(ServiceDef.CALLBACK_URL);
            } catch (TwitterException e) {
                e.printStackTrace();
                mTwitter = null;
                return false;
            }
            
            // Uriを生成する。
            String authUri = mRequestToken.getAuthorizationURL();

            // アプリとの連携画面へ遷移する
            Intent intent = new Intent( mContext , Browser.class );
            // Browser receives the authorization URL under the extra "mUrl". Its result returns to
            // authorizeCallback under REQUEST_CODE_BROWSER.
            intent.putExtra("mUrl", authUri);
            nowActivity.startActivityForResult(intent, REQUEST_CODE_BROWSER);
            
        }
        // False means either that the flow was started or that it failed. Only an already existing
        // mTwitter yields true.
        return false;
    }
    
    public void authorizeCallback(int requestCode, int resultCode, Intent data,
                                        Activity nowActivity ) {
        TTGPUtility.DebugLog( TAG , "authorizeCallback");
        // Results for other request codes return here and leave mTwitter untouched, so the
        // Activity can forward every result.
        if( requestCode != REQUEST_CODE_BROWSER )
            return;

        TTGPUtility.DebugLog( TAG , "requestCode ok");

        if( resultCode == Activity.RESULT_OK 
                && data != null ) {

            TTGPUtility.DebugLog( TAG , "resultCode ok");
            final Bundle extras = data.getExtras();
            if( extras != null ) {
                TTGPUtility.DebugLog( TAG , "extras ok");
                String callBackUrl = extras.getString( "mCallbackUrl" );
                if( callBackUrl != null &&
                        callBackUrl.startsWith( ServiceDef.CALLBACK_URL ) ) {
                    Uri uri = Uri.parse(callBackUrl);

                    TTGPUtility.DebugLog( TAG , "uri ok");
                    try {
                        String verifier =
                            uri.getQueryParameter(ServiceDef.OAUTH_VERIFIER);
                        
                        if (verifier != null) {
                            TTGPUtility.DebugLog( TAG , "verifier ok");
                            // The exchange uses the request token kept by authorize. The saved
                            // pair lets a new TwitterService restore the login without the browser
                            // step.
                            AccessToken accessToken =
                                mTwitter.getOAuthAccessToken(mRequestToken, verifier);
                            // アクセストークンをプリファレンスマネージャーに保存する
                            SharedPreferences sp =
                                mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
                            
                            SharedPreferences.Editor editor = sp.edit();
                            // Tokenを保存
                            editor.putString(KEY_TWITTER_TOKEN, accessToken.getToken());
                            // Token secretを保存
                            editor.putString(KEY_TWITTER_TOKEN_SECRET, accessToken.getTokenSecret());
                            // 反映
                            editor.commit();
                            // This is the only path in the callback that keeps mTwitter. Any
                            // missing piece or TwitterException reaches the reset below.
                            return;
                        }
                    } catch (TwitterException ex) {
                        Log.e(TAG, ex.toString());
                    }
                }
            }
        }
        // 認証に失敗した場合はTwitterオブジェクトを破棄する
        mTwitter = null;
    }
    
    /**
     * 認証時に発行された情報をクリア
     * 
     */
    public void logout() {
        SharedPreferences sp =
                mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // 保存したTokenとTokenSecretの削除
        editor.remove(KEY_TWITTER_TOKEN);
        editor.remove(KEY_TWITTER_TOKEN_SECRET);
        // 反映
        editor.commit();
        
        if (mTwitter != null) {
            // Preferences are cleared before the object, so both a new instance and isAuthorized
            // report logged out.
            mTwitter = null;
        }
    }
    
    /**
     * Tweetする
     * 
     * @param msgText
     *            　tweet内容
     * @param file 添付画像(nullの場合はメッセージのみ)
     * @return true:tweet開始した、false:tweet無し
     */
    public boolean tweet(String msgText, File file) {

        TTGPUtility.DebugLog( TAG , "tweet:"+msgText);
        if (mTwitter == null) {
            return false;
        }
        
        try {
            TTGPUtility.DebugLog( TAG , "file["+file+"]");
            // The file, when given, is attached as media, and the post is a blocking call on the
            // caller's thread.
            StatusUpdate status = new StatusUpdate(msgText);
            if( file != null ) status.media(file);
            TTGPUtility.DebugLog( TAG , "status:"+status);
            mTwitter.updateStatus( status );

        } catch (TwitterException ex) {
            // A TwitterException is only logged, so true means a post was attempted, not that it
            // succeeded. False comes only when mTwitter is null.
            Log.e(TAG, ex.toString());
        }
        return true;
    }
    
    
}

/*
 * Restores a Facebook access token and its expiry from the private "SNSActivity" preferences,
 * which the Twitter service also uses under other keys. It keeps a Facebook object only when both
 * values are present. onResume extends that token when such an object exists, and logout deletes
 * the stored pair before discarding the object. Authorization checks and wall posts do not use
 * that object: they go through the SDK's active Session, so the two kinds of state are
 * independent. Posts run as an asynchronous request whose outcome reaches only the debug log.
 */
package jp.zalvilio.sengoku.tenkatrigger.sns.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;

/**
 * Facebook APIクラス
 *
 */
public class FacebookService {
    /** 識別タグ */
    private static final String TAG = "FacebookService";

    // TokenをプリファレンスマネージャーからKEY指定でGETする際
    // キーになるtokeンKEY
    private static final String KEY_FACEBOOK_TOKEN = "facebookAccessToken";
    // TokenをプリファレンスマネージャーからKEY指定でGETする際
    // キーになるtokeンKEYの有効期限
    private static final String KEY_FACEBOOK_EXPIRES = "facebookExpires";
    // Tokenを保存するためのプリファレンスマネージャーの共有名
    private static final String SHARED_PREF_NAME = "SNSActivity";
    
    private AsyncFacebookRunner asyncFbRunner = null;// FacebookのAsync化を実現するするオブジェクト
    private Facebook mFacebook;    // Facebookオブジェクト
    private Handler mHandler = new Handler();
    private Context mContext;       // Activityコンテキスト
    
    public FacebookService( Context context ) {
        mContext = context;
        
        SharedPreferences sp =
            mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        
        // A missing token reads as null and a missing expiry as 0. Either one leaves mFacebook
        // null, so onResume and logout then skip the SDK object.
        String access_token = sp.getString( KEY_FACEBOOK_TOKEN , null);
        long expires = sp.getLong( KEY_FACEBOOK_EXPIRES, 0 );

        if( access_token == null || expires == 0 )
            mFacebook = null;
        else {
            mFacebook = new Facebook( "YOUR_FACEBOOK_APP_ID" );
            mFacebook.setAccessToken( access_token );
            mFacebook.setAccessExpires( expires );
            asyncFbRunner = new AsyncFacebookRunner(mFacebook);
        }

    }

    /**
     * 必要に応じてアクセストークンを延長する
     * 
     */
    public void onResume() {
        if( mFacebook != null )
            mFacebook.extendAccessTokenIfNeeded(mContext, null);
    }
    
    /**
     * Facebook認証済みかを確認する
     * 
     * @return 認証済みの場合はtrue、されていない場合はfalse
     */
    public static boolean isAuthorized() {
        // Reads only the SDK's process-wide active session, never the stored preferences or
        // mFacebook, which is why this method can be static.
        Session session = Session.getActiveSession();
        if (session != null && session.isOpened()) {
            return true;
        }
        return false;
    }

    /**
     * 認証時に発行された情報をクリア
     * 
     */
    public void logout() {

        SharedPreferences sp =
                mContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // The preference entries are removed before the SDK logout, so even if that call throws, a
        // new FacebookService will not restore the token.
        SharedPreferences.Editor editor = sp.edit();
        // 保存したTokenと有効期限の削除
        editor.remove(KEY_FACEBOOK_TOKEN);
        editor.remove(KEY_FACEBOOK_EXPIRES);

        // 反映
        editor.commit();

        if (mFacebook != null) {
            try {
                // Facebook.logout makes a network request on the calling thread. Its failures are
                // only printed, and mFacebook is cleared either way.
                String response = mFacebook.logout(mContext);
                Log.d(TAG, "Facebook.logout(): " + response);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mFacebook = null;
        }
        
    }
    
    /**
     * Facebookに投稿する
     * 
     * @param message 投稿内容
     * @param file 添付画像(nullの場合はメッセージのみ)
     * @return 常にfalse
     */
    public static boolean postWall(final String message, final File file ) {

        Request request = null;
        
        // An unopened or absent active session ends the post with false before any request is
        // built.
        if (!isAuthorized())
            return false;
        
        Session session = Session.getActiveSession();
        if( session == null ) return false;

        if( file != null ) {
            TTGPUtility.DebugLog( TAG , "file["+file+"]");
            try {
                // newUploadPhotoRequest opens the file at once, so a missing file returns false
                // before anything is queued. The message travels as the photo's "message"
                // parameter.
                request = Request.newUploadPhotoRequest(session, file,
                        new Request.Callback() {
                            @Override
                            public void onCompleted(Response response) {
                                TTGPUtility.DebugLog( TAG , "with file onComplete response["+response+"]");
                                if (response.getError() == null)
                                    TTGPUtility.DebugLog( TAG , "投稿しました。");
                                else
                                    TTGPUtility.DebugLog( TAG , "投稿エラー");
                            }
                        });
                request.getParameters().putString("message", message);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        }
        else {
            TTGPUtility.DebugLog( TAG , "message["+message+"]");
            // Without an attachment, the message is sent as a plain status update on the active
            // session.
            request = Request.newStatusUpdateRequest(Session.getActiveSession(),
                                message, new Request.Callback() {
                @Override
                public void onCompleted(Response response) {
                    TTGPUtility.DebugLog( TAG , "onComplete response["+response+"]");
                    if (response.getError() == null)
                        TTGPUtility.DebugLog( TAG , "投稿しました。");
                    else
                        TTGPUtility.DebugLog( TAG , "投稿エラー");
                }
            });
        }
        
        // The request runs on a background task whose callback only logs success or error. The
        // method returns false on every path, so callers learn nothing about the outcome.
        RequestAsyncTask task = new RequestAsyncTask(request);
        task.execute();
        
        return false;
    }
}

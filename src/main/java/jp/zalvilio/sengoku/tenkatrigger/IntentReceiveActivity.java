/*
 * Handles intents that open the app through a custom URL scheme and then moves on to MainActivity.
 * onCreate gives the intent to the CustomUrlSchemeManager singleton and keeps a weak reference to
 * itself. onResume runs the manager's scheme sequence when a parameter arrived and the user is
 * logged in, and moves on once its dialog is dismissed; otherwise it moves on at once. Every move
 * goes through a static Handler that runs 10 ms later. That Handler starts MainActivity and
 * finishes whichever activity the weak reference still holds.
 */
package jp.zalvilio.sengoku.tenkatrigger;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import jp.zalvilio.sengoku.tenkatrigger.common.CustomUrlSchemeManager;
import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;

/**
 * インテントを受け取るActivity
 */
public class IntentReceiveActivity extends Activity
{
	private final static String TAG = "IntentReceiveActivity";
	
	/**
	 * Static and weak, so the static handler can reach the activity without keeping a finished one
	 * in memory.
	 */
	private static WeakReference<Activity> mThisActivity;

	/**
	 * onCreate
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		CustomUrlSchemeManager cusManager = CustomUrlSchemeManager.getInstance();
		
		if (cusManager != null) {
			boolean value = cusManager.intentReceiveUrlScheme(IntentReceiveActivity.this);
			if (value == true) {
				TTGPUtility.DebugLog(TAG, "host=[" + cusManager.getIntentReceiveParam() +"]");
			}
			else {
				TTGPUtility.DebugLog(TAG, "インテントパラメータの受信に失敗");
			}
		}
		
		// Must be set before the handler fires, since the handler does nothing while this
		// reference is null or cleared.
		mThisActivity = new WeakReference<Activity>(IntentReceiveActivity.this);
	}

	/**
	 * Resume
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		
		CustomUrlSchemeManager cusManager = CustomUrlSchemeManager.getInstance();
		
		if (cusManager != null) {
			// インテントパラメータがある場合の処理
			if (cusManager.getIntentReceiveParam() != null && cusManager.IsLogin()) {
				// ログイン済のため、アクションを行う
				cusManager.setActivity(IntentReceiveActivity.this);
				// The move to the main screen waits until this callback reports that the
				// sequence's dialog was dismissed.
				cusManager.sequenceReceiveUrlScheme(new CustomUrlSchemeManager.Callback() 
				{
					@Override
					public void onDismissDialog() {
						// 画面遷移
						mMoveActivityHandler.sendEmptyMessageDelayed(0, 10);							
					}
				});				
			}
			else {
				// 画面遷移
				mMoveActivityHandler.sendEmptyMessageDelayed(0, 10);
			}
		}
		else {
			// 画面遷移
			mMoveActivityHandler.sendEmptyMessageDelayed(0, 10);
		}
	}
	
	/**
	 * メイン画面へ遷移させるハンドラ.
	 */
	private static Handler mMoveActivityHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Null before any onCreate, and get returns null once the activity has been collected;
			// either way no move happens.
			if (mThisActivity != null) {
				
				Activity act = mThisActivity.get();
				
				if (act != null) {
					// メイン画面に遷移させる
					Intent i = new Intent(act.getApplication(), MainActivity.class);
					act.startActivity(i);
					act.finish();
				}
			}
		}
	};
	
	/**
	 * The empty body keeps Back from leaving this screen before the handler moves on.
	 */
	@Override
	public void onBackPressed() {
		// 処理をオーバーライドして、何もさせない
	}
}

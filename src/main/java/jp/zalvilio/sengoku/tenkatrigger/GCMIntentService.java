/*
 * Receives push messages as a GCM service and turns them into notifications. onMessage reads the
 * "message" extra and, only while the "pref_push_notification" preference is on, passes it to
 * sendMessage. There a text made only of digits is treated as a message id whose ticker, title and
 * body come from GCMManager, while any other text is shown as is under a fixed title. The
 * registration callbacks forward the device's registration id to the TTGPUtility register and
 * unregister calls.
 */
package jp.zalvilio.sengoku.tenkatrigger;

import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.gcm.GCMManager;

/**
 * GCMサービス.
 */
public class GCMIntentService extends GCMBaseIntentService {

	
	private static final boolean IS_LOG = false;
	
	/**
	 * Title used when the pushed text is shown as is rather than looked up by id.
	 */
	private static final String DEFAULT_TITLE = "戦国テンカ";
	
	static final String FORMAT_NON_NUMERIC_CHARACTER = "[^0-9]";

	/** コンストラクタ. */
	public GCMIntentService() {
		// プロジェクト番号を指定
		super("YOUR_GCM_SENDER_ID");
	}
	
	/**
	 * エラー発生
	 * @param context
	 * @param errorId
	 */
	@Override
	protected void onError(Context context, String errorId) {
		
	}

	/**
	 * プッシュ通知で、メッセージを受信した時
	 * 
	 * @param context
	 * @param data
	 */
	@Override
	protected void onMessage(Context context, Intent data) 
	{
		// プッシュ通知によるメッセージを受け取る
		String msg = data.getStringExtra("message");
		
		// 通知の有効性確認
		boolean isEnablePush = TTGPUtility.getPreferences(context, "pref_push_notification", true);
		// The preference defaults to true, so notifications are shown until the user turns them
		// off.
		if (isEnablePush) {
			// 送信処理
			sendMessage(msg);
		}
	}
	
	/**
	 * メッセージの送信処理.
	 * @param msg
	 */
	private void sendMessage(String msg) {

		// The application context is used here because sendMessage gets no context from its
		// caller.
		Context context = this.getApplicationContext();
		
		if (msg != null)
		{
			// The pattern matches one non-digit character, so a failed find means the text has
			// only digits; "12" is looked up as id 12, while "12a" is shown verbatim.
			Pattern p = Pattern.compile(FORMAT_NON_NUMERIC_CHARACTER);
			Matcher m = p.matcher(msg);
	
			if (m.find() == false) {
				// 数値のみの判定のため、IDの形式
				GCMManager.Message message = GCMManager.Message.getMessageOfId(Integer.parseInt(msg));
				TTGPUtility.requestNotification(context, R.string.app_name, message.ticker, message.title, message.msg);
			} 
			else {
				// 数値以外の文字列が含まれている場合は、メッセージをそのまま通知する
				TTGPUtility.requestNotification(context, R.string.app_name, msg, DEFAULT_TITLE, msg);
			}
		}
	}

	/**
	 * 端末登録完了.
	 * @param context
	 * @param registrationId
	 */
	@Override
	protected void onRegistered(Context context, String registrationId) {
		
		// 端末登録
		TTGPUtility.setRestRegistGCM(context, registrationId, null);
	}

	/**
	 * プッシュ通知登録解除
	 * @param context
	 * @param registrationId
	 */
	@Override
	protected void onUnregistered(Context context, String registrationId) {
		
		// 端末の登録解除
		TTGPUtility.setRestUnRegistGCM(context, registrationId, null);
	}
}

/*
 * Requests the user's purchased and free counts through RestManager each time the screen resumes,
 * and shows them in one formatted message. onResume queues a GetBuyItemInfoOperation on the shared
 * RestManager. Its result reaches finishDataLoadingWithObject, which fills the message view bound
 * in onCreate. complite closes the progress dialog and reports negative result codes through
 * restError. The back key and the back button both finish the screen.
 */
package jp.zalvilio.sengoku.tenkatrigger.etc;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.common.MyActivityBase;
import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestCallback;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestManager;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestManagerCallback;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.GetBuyItemInfoOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.RestOperation;
import jp.zalvilio.sengoku.tenkatrigger.widget.PixelAssignedTextView;

/**
 * 戦国札の購入分と無料配布分の所持数を表示する画面。
 */
public class UserPurchaseActivity extends MyActivityBase implements RestCallback, RestManagerCallback, View.OnClickListener {

	/** クラス名 **/
	static final String TAG = UserPurchaseActivity.class.getSimpleName();

	/**
	 * 無料戦国札しか所有していない状態。
	 */
	final static int NO_PURCHASE_USER = 0;

	/**
	 * 無料戦国札しか所有していない場合にダイアログに表示するメッセージベース。
	 */
	final static String NO_PURCHASE_USER_MESSAGE = "あなたが所持している”戦国札”は、無料配布分のみです。";
	/**
	 * ユーザーが戦国札を所持していない場合に表示するメッセージ。
	 */
	final static String NO_TICKET_USER_MESSAGE = "あなたは戦国札を所持していません。";

	/**
	 * 有料戦国札を購入したことがある状態。<p>
	 * 無料戦国札も所有している場合を含む。
	 */
	final static int PURCHASE_USER = 1;

	/**
	 * 有料戦国札を購入したことがある場合にダイアログに表示するメッセージベース。
	 */
	final static String PURCHASE_USER_MESSAGE = "あなたが所持している”戦国札”は、購入分と無料配布分が含まれています。";

	/**
	 * 戦国札の購入に関する注意点のメッセージ。
	 */
	final static String COMMON_MESSAGE = 
			"\n\n\n" +
			"戦国札は、無料配布分から先に消費されます。\n" +
			"※購入履歴は後日実装予定です。";

	/**
	 * Bound in onCreate, before onResume starts the request that fills it.
	 */
	PixelAssignedTextView message;

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.etc_user_purchase_data);

		message = (PixelAssignedTextView)findViewById(R.id.message);
		
		Button back = (Button)findViewById(R.id.back);
		back.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();

        Context context = getApplicationContext();
		RestManager restManager = RestManager.getInstance();
        // This activity is both the operation's data callback and the manager's completion
        // callback.
        RestOperation op = new GetBuyItemInfoOperation(context, this);
        restManager.setOperation(op);
        restManager.start(this);		
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Log.v("KeyUp", "KeyCode=" + keyCode);

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key finishes here and is still passed on to the superclass.
			finish();
			break;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void finishDataLoadingWithObject(Object obj) {
		// The cast expects the operation to deliver a GetBuyItemInfoOperation.Result.
		GetBuyItemInfoOperation.Result result = (GetBuyItemInfoOperation.Result)obj;

		final int purchase_cnt = result.getItem_1();

		int free_cnt = result.getItem_4();

		// The string resource takes the free count as its first format argument and the purchased
		// count as its second, e.g. 3 free and 10 bought are passed as (3, 10).
		String msg = getResources().getString(R.string.purchase_item_info_message, free_cnt, purchase_cnt);

		TTGPUtility.DebugLog(TAG, "item_1[" + result.getItem_1() + "] item_4[" + result.getItem_4() + "] msg\n" + msg);

		message.setText(msg);
	}

	@Override
	public void complite(int resultCode) {
		TTGPUtility.DebugLog(TAG, "resultCode[" + resultCode + "]");

		dismissProgressDialog();

		// Only negative codes are errors; zero and positive codes just close the dialog.
		if (resultCode < 0) {
			restError(resultCode);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
}

package jp.zalvilio.sengoku.tenkatrigger;

import android.app.Activity;
import android.content.Intent;

import jp.zalvilio.sengoku.tenkatrigger.common.DeviceManager;

public class BootActivity extends Activity {

	private static final String TAG = "BootActivity";
	
	private final static boolean IS_LOG = false;

	private boolean isInitialized; // 初期化済みフラグ

	@Override
	public void onWindowFocusChanged(boolean hasFocus) 
	{
		super.onWindowFocusChanged(hasFocus);
		
		// Focus can change many times; the flag limits content-area setup and the transition below
		// to the first call.
		if (!this.isInitialized) {
			this.isInitialized = true;
			
			// コンテンツ領域の初期化
			DeviceManager.initializeContentArea(this);

			// メイン画面へ遷移させる
			Intent i = new Intent(BootActivity.this, MainActivity.class);
			startActivity(i);
			finish();
		}
	}
}

/*
 * An Activity that shows one web page in a WebView. onCreate reads the "mUrl" extra, wires the
 * on-screen back button and loads the page; the title text shows the URL while a page loads and
 * the page title once it finishes. The on-screen back button and the system back key both go
 * through backTop. backTop steps back through the WebView history while there is any. Only when
 * there is none does it clear the cache, set RESULT_OK and let the activity close.
 */
package jp.zalvilio.sengoku.tenkatrigger.sns.service;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import jp.zalvilio.sengoku.tenkatrigger.R;

/**
 * ブラウザwebview
 */
public class Browser extends Activity{

	//ウエブビュー
	WebView mWeb;

	/**
	 * create
	 */
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_browser);
		//URL取得
		String murl = "http://www.google.co.jp/";
		Bundle extras = getIntent().getExtras();
		if( extras != null ){
			// The default address is kept only when the intent has no extras at all; any extras
			// bundle replaces it with its "mUrl" value.
			murl = extras.getString("mUrl");
		}

		//戻るボタンの設定
		Button back = (Button)findViewById(R.id.BrowserBackButton);
		back.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v){
				// backTop returns true only once history is exhausted, so repeated clicks walk
				// back page by page and finish on the first page.
				if(backTop()){
					finish();
				}
			}
		});

		//ウェブページの読み込み
		mWeb = (WebView) findViewById(R.id.BrowserWeb);
		mWeb.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon){
				//ロード開始時にタイトルにURLを表示
				TextView textview = (TextView)findViewById(R.id.BrowserTitleText);
				textview.setText(url);
			}

			@Override
			public void onPageFinished(WebView view, String url){
				//ロード終了時にタイトルにページタイトルを表示
				TextView textview = (TextView)findViewById(R.id.BrowserTitleText);
				textview.setText(view.getTitle());
			}

			//URLの読み込みはWebView内で行う
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url){
				// Returning false keeps every link inside this WebView instead of handing it to
				// another app.
				return false;
			}
		}
				);

		mWeb.getSettings().setPluginsEnabled(true);
		mWeb.getSettings().setJavaScriptEnabled(true);

		mWeb.loadUrl(murl);

		TextView textview = (TextView)findViewById(R.id.BrowserTitleText);
		// loadUrl only starts loading, so this blank title shows until the onPageStarted callback
		// writes the URL.
		textview.setText("");
	}


	//終了時
	@Override
	public void onBackPressed(){
		// The back key uses the same check as the on-screen button, so it navigates history before
		// leaving.
		if(backTop()){
			//webview台のバックキーで終了
			super.onBackPressed();
		}
	}

	/**
	 * 戻るボタンの処理
	 * @return 画面を終了する場合true
	 */
	private boolean backTop(){
		//戻るボタン
		if(mWeb != null && mWeb.canGoBack() == true){
			//ブラウザ内の戻る
			mWeb.goBack();
			// False tells both callers not to close the screen.
			return false;//戻るしない(return_false)
		}
		else{
			if( mWeb != null ){
				// Passing true also removes cached files on disk, not just in memory.
				mWeb.clearCache(true);
			}
			//終了リクエストをセット
			setResult(RESULT_OK);
		}
		return true;//親クラスに行く(return_true)
	}
}

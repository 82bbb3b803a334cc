/*
 * Shows a web page in a WebView with a back button. onCreate reads a page number from the intent,
 * turns it into a URL through getUrl and loads it. The back button plays a sound and finishes the
 * screen, and onDestroy stops and destroys the WebView.
 */
package jp.zalvilio.sengoku.tenkatrigger.etc;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.common.MyActivityBase;
import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.constants.NumberTable;
import jp.zalvilio.sengoku.tenkatrigger.constants.TextTable;
import jp.zalvilio.sengoku.tenkatrigger.user.UserInformationManager;

/**
 * ランキング等のWebページを表示する画面.
 * インテントの "page" (NumberTable.RANKING_WIN～RANKING_COMPOSITION、FAQ) で表示するページを選ぶ.
 * ランキングのページには自分のフレンドコードを付けて開く.
 */
public class WebActivity extends MyActivityBase {

	/** クラス名 **/
	static final String TAG = WebActivity.class.getSimpleName();

	//ウエブビュー
	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.etc_web);

		// A missing "page" extra falls back to the win ranking page.
		int page = getIntent().getIntExtra("page", NumberTable.RANKING_WIN);
		String url = getUrl(page);
		TTGPUtility.DebugLog(TAG, "page : " + page + " url : " + url);

		//ウェブページの読み込み
		webView = (WebView) findViewById(R.id.webview);
		webView.setWebViewClient(new WebViewClient() {
			//URLの読み込みはWebView内で行う
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false keeps link loading inside this WebView instead of handing the
				// URL to another app.
				return false;
			}
		});
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);

		//戻るボタンの設定
		Button back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playButtonSe();
				finish();
			}
		});
	}

	/**
	 * ページ番号からURLを作る.
	 * ランキング (1～5) は「URL + フレンドコード + RANKING_AFTER」、FAQ (6) はURLのみ.
	 */
	private String getUrl(int page) {
		if (page == NumberTable.FAQ) {
			// The page number indexes RANKING_URL directly, so a value outside that array throws
			// ArrayIndexOutOfBoundsException.
			return TextTable.RANKING_URL[page];
		}
		// Ranking URLs are RANKING_URL[page], then the friend code, then RANKING_AFTER, joined
		// with no encoding of the code.
		String friendCode = UserInformationManager.getInstance().getFriendCode();
		return new StringBuilder(TextTable.RANKING_URL[page])
				.append(friendCode)
				.append(TextTable.RANKING_AFTER).toString();
	}

	@Override
	public void onDestroy() {
		// The null check and reset make a repeated onDestroy do nothing; stopLoading runs before
		// destroy.
		if (webView != null) {
			webView.stopLoading();
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}
}

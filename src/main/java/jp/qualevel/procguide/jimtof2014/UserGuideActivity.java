/*
 * Opens the user guide page, whose URL comes from a string resource, in a WebView with JavaScript
 * enabled.
 */
package jp.qualevel.procguide.jimtof2014;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * ユーザガイド画面
 */
@SuppressLint("SetJavaScriptEnabled")
public final class UserGuideActivity extends CommonMenuActivity {
	/** WebView */
	private WebView _webView;

	/** {@inheritDoc} */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);

		setTitle(R.string.dashboard_menu_userguide);
		
		_webView = (WebView) findViewById(R.id.webview);
		
		_webView.getSettings().setJavaScriptEnabled(true);
		_webView.loadUrl(getString(R.string.dashboard_menu_userguide_url));
		// An empty WebViewClient keeps link navigation inside this WebView instead of handing it
		// to an external browser.
		_webView.setWebViewClient(new WebViewClient() {
		});
	}
}

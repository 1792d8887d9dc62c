package jp.qualevel.procguide.jimtof2014;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.qualevel.procguide.model.SearchCondition;

/**
 * キーワードセッション画面
 */
public class KeywordSessionActivity extends CommonMenuActivity
{
	private WebView _webView;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.webview);
		setTitle(R.string.dashboard_menu_keywordsession);
		
		_webView = (WebView)findViewById(R.id.webview);
		
        WebSettings webSettings = _webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        
        // The client is set before loadUrl, so links are intercepted from the first page shown.
        _webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
					String url) {
				Uri uri = Uri.parse(url);
				if ("keywords".equals(uri.getScheme())&&!TextUtils.isEmpty(uri.getHost())) {
					Intent intent = new Intent(KeywordSessionActivity.this,
							SearchResultActivity.class);
					SearchCondition condition = new SearchCondition();
					condition.setKeyword(uri.getLastPathSegment());
					
					// リンクのキーワードで検索結果画面を開く
					intent.putExtra("SEARCH_CONDITION", condition);
					intent.putExtra("strSEARCH_KEYWORD", 
							0);
					startActivity(intent);
				}
				// True is returned even for links that are not keyword links, so the WebView never
				// leaves the keyword page.
				return true;
			}
		});
		_webView.loadUrl("file:///android_asset/html_files/keyword.html");
	}

}

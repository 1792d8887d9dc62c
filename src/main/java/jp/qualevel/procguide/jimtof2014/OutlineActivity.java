/*
 * Shows the bundled event outline page in a WebView and picks the Japanese or English asset from
 * the default locale. The WebView never follows a link itself. Links whose last path segment
 * starts with "custom_mailto:" become mailto: send intents, shown only when a mail app resolves;
 * all others go out as ACTION_VIEW intents, after which the page is reloaded.
 */
package jp.qualevel.procguide.jimtof2014;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.util.Locale;

/**
 * 開催概要画面
 */
public class OutlineActivity extends CommonMenuActivity {

	private WebView _webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);

		setTitle(R.string.dashboard_menu_outline);

		_webView = (WebView) findViewById(R.id.webview);

		final WebSettings webSettings = _webView.getSettings();
		// Wide viewport plus overview mode lays the page out at its declared width and starts
		// zoomed out so it fits the screen.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		_webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, String url) {
				final Uri uri = Uri.parse(url);

				// "custom_mailto:" is 14 characters long, so the length check keeps substring in
				// range; e.g. a last segment of "custom_mailto:x" becomes the URI mailto:x.
				if ((uri.getLastPathSegment() != null) && (uri.getLastPathSegment().length() >= 14) &&
						uri.getLastPathSegment().substring(0, 14).equals("custom_mailto:")) {
					final Uri mailUri = Uri.parse(uri.getLastPathSegment().replace("custom_mailto", "mailto"));
					final Intent intent = new Intent(Intent.ACTION_SENDTO, mailUri);
					// Without this check, starting the intent with no mail app installed would
					// throw; instead the user gets a toast and the page stays as it is.
					if (intent.resolveActivity(getPackageManager()) != null) {
						// メールアプリが見つかった場合に起動
						startActivity(intent);
						webView.reload();
					} else {
						Toast.makeText(OutlineActivity.this, R.string.msg_not_found_mail_viewer_app, Toast.LENGTH_LONG).show();
					}
				} else {
					// カスタムスキーム「custom_mailto:」がURLに含まれていない場合
					final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
					// The page is reloaded after handing the link to another app.
					webView.reload();
				}
				// Returning true on every path means the WebView itself never navigates away from
				// the outline page.
				return true;
			}
		});

		// 言語別で切り替える場合
		if (Locale.JAPAN.equals(Locale.getDefault()) || Locale.JAPANESE.equals(Locale.getDefault())) {
			_webView.loadUrl("file:///android_asset/html_files/outline/ja/outline.html");
		} else {
			_webView.loadUrl("file:///android_asset/html_files/outline/en/outline.html");
		}
	}
}

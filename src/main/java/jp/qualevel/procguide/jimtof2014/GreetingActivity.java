/*
 * Shows the greeting page from a bundled HTML asset in a WebView under the common custom title
 * bar. It calls requestWindowFeature before setContentView, as Android requires for a custom
 * title.
 */
package jp.qualevel.procguide.jimtof2014;

import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * ごあいさつ画面
 */
public final class GreetingActivity extends CommonMenuActivity {
    private WebView _webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

        setContentView(R.layout.webview);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.common_window_title);

        TextView titleView = (TextView) findViewById(R.id.window_title);
        titleView.setText(R.string.dashboard_menu_greeting);

        _webView = (WebView) findViewById(R.id.webview);
        _webView.loadUrl("file:///android_asset/html_files/greeting/message.html");

        // With a plain WebViewClient set, links on the page load inside this WebView instead of
        // being handed to a browser app.
        _webView.setWebViewClient(new WebViewClient() {
        });

    }

}

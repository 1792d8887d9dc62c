/*
 * Opens the event's privacy setting page from the Confit service in a WebView. The event code and
 * the stored account token are passed as query parameters.
 */
package jp.qualevel.procguide.jimtof2014;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.util.AppSetting;

/**
 * 公開設定画面.
 * <p>
 * Confit の公開設定ページ (CONFIT_URL + "mobile/{イベントコード}/privacy_setting") を
 * eventCode と token 付きで WebView に表示します.
 */
@SuppressLint("SetJavaScriptEnabled")
public final class PrivacySettingActivity extends CommonMenuActivity {

    /** {@inheritDoc} */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        setTitle(R.string.label_share_setting);

        String eventCode = getString(R.string.confit_event_code);
        // appendQueryParameter encodes each value, so the event code and the token need no
        // escaping of their own.
        String url = Uri.parse(AppSetting.CONFIT_URL + "mobile/" + eventCode + "/privacy_setting")
                .buildUpon()
                .appendQueryParameter("eventCode", eventCode)
                .appendQueryParameter("token", new ConfitAccountManager(this).getToken())
                .build().toString();

        WebView webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links on the page open in this WebView instead of an outside
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }
}

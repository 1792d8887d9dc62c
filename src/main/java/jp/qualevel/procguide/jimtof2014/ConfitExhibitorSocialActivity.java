/*
 * Shows, in a WebView, the server page that lists the users who bookmarked one exhibitor. The page
 * address is built from the exhibitor code passed in the intent, the event code resource and the
 * stored token. A progress view is shown while each page loads.
 */
package jp.qualevel.procguide.jimtof2014;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.util.AppSetting;

/**
 * 出展者をブックマークした Confit ユーザーの一覧画面.
 * <p>
 * CONFIT_URL + "mobile/{イベントコード}/social/exhibitor_bookmarks/{出展者コード}" を
 * eventCode と token 付きで WebView に表示します.
 */
@SuppressLint("SetJavaScriptEnabled")
public final class ConfitExhibitorSocialActivity extends CommonMenuActivity {

    /** {@inheritDoc} */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must come before setContentView, and setFeatureInt after it, or the
        // custom title cannot be applied.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.confit_social);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.confit_social_window_title);

        ((TextView) findViewById(R.id.window_title)).setText(R.string.label_exhibitorbk_user);
        // 出展者にはコメントが無い
        findViewById(R.id.comment_btn).setVisibility(View.GONE);

        // String concatenation turns a missing extra (null) into the path segment "null".
        String exhibitorCode = getIntent().getStringExtra("strExhibitorCode");
        String eventCode = getString(R.string.confit_event_code);
        // appendQueryParameter encodes each value, so the event code and token travel as encoded
        // query parameters of the loaded address.
        String url = Uri.parse(AppSetting.CONFIT_URL + "mobile/" + eventCode
                + "/social/exhibitor_bookmarks/" + exhibitorCode).buildUpon()
                .appendQueryParameter("eventCode", eventCode)
                .appendQueryParameter("token", new ConfitAccountManager(this).getToken())
                .build().toString();

        WebView webView = (WebView) findViewById(R.id.social_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // No shouldOverrideUrlLoading is given, so links followed in the page load inside this
        // WebView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                findViewById(R.id.progress).setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                findViewById(R.id.progress).setVisibility(View.GONE);
            }
        });
        webView.loadUrl(url);
    }
}

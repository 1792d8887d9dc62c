/*
 * Runs the web sign-up flow or the Facebook login flow in a WebView, chosen by the "intLOGIN_TYPE"
 * extra, with the event code filled into the URL template. The flow ends when a page navigates to
 * a URL with the confit scheme. Its last path segment is stored as the token through
 * ConfitAccountManager, ConfitSyncService is started and the screen closes. Back steps through
 * WebView history before leaving, and the close button finishes at any time.
 */
package jp.qualevel.procguide.jimtof2014;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import java.text.MessageFormat;

import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.confit.ConfitSyncService;
import jp.qualevel.procguide.util.Logger;

/**
 * ログインWeb画面
 */
@SuppressLint("SetJavaScriptEnabled")
public final class WebLoginActivity extends CommonMenuActivity {
    /** ログイン種別アカウント作成 */
    public static final int LOGIN_TYPE_CREATE_ACCOUNT = 0;
    /** ログイン種別Facebook */
    public static final int LOGIN_TYPE_FACEBOOK = 1;

    /** アカウント作成時のURL */
    private static final String CREATE_ACCOUNT_URL =
            "https://guide.service.example/guide/mobile/signup/{0}";
    /** Facebook認証時のURL */
    private static final String FACEBOOK_LOGIN_URL =
            "https://www.facebook.com/dialog/oauth?client_id=YOUR_FACEBOOK_APP_ID&redirect_uri=https://guide.service.example/guide/mobile-fb/login/{0}&scope=email,read_stream,offline_access,user_birthday&display=touch";
    /** WebView */
    private WebView _webView;

    /** {@inheritDoc} */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.web_login);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.weblogin_window_title);

        _webView = (WebView)findViewById(R.id.webview);
        _webView.getSettings().setJavaScriptEnabled(true);
        _webView.getSettings().setUseWideViewPort(true);
        // A missing extra defaults to 0, which equals LOGIN_TYPE_CREATE_ACCOUNT, so sign-up is
        // shown; every other value opens the Facebook OAuth dialog.
        if (getIntent().getIntExtra("intLOGIN_TYPE", 0) == LOGIN_TYPE_CREATE_ACCOUNT) {
            // MessageFormat replaces {0} in the template with the event code resource.
            _webView.loadUrl(MessageFormat.format(CREATE_ACCOUNT_URL, 
                    getString(R.string.confit_event_code)));
        } else {
            Logger.debug("test: " + MessageFormat.format(FACEBOOK_LOGIN_URL, 
                    getString(R.string.confit_event_code)));
            _webView.loadUrl(MessageFormat.format(FACEBOOK_LOGIN_URL, 
                    getString(R.string.confit_event_code)));
        }
        _webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                // A confit-scheme URL carries the token in its last path segment. Returning true
                // stops the WebView from loading it, while false lets every other URL load in
                // place.
                if (uri.getScheme().equals("confit")) {
                    login(uri.getLastPathSegment());
                    return true;
                }
                return false;
            }
        });
        ImageButton closeBtn = (ImageButton)findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });
    }

    /**
     * ログイン
     * 
     * @param token token
     */
    private void login(final String token) {
        // AccountManagerに登録
        new ConfitAccountManager(this).setToken(token);
        // ConfitSyncService起動
        this.startService(new Intent(this, ConfitSyncService.class));
        // Finishing right after starting the service returns to the screen that opened the login.
        finish();
    }

    /** {@inheritDoc} */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 戻るボタンでWebViewの履歴を戻る
        if ((keyCode == KeyEvent.KEYCODE_BACK) && _webView.canGoBack()) {
            // Returning false after goBack keeps the Back key from also closing the activity; only
            // when there is no history does the default handling run.
            _webView.goBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}

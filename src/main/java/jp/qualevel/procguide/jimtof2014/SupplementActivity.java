/*
 * Shows attached information for one subject in a WebView. It POSTs the event code and the stored
 * user token to the service page for the subject code in the "strSubjectCode" extra. Every link
 * tap is handled by the app: custom mail links open a mail app, and all other links go to whatever
 * app handles ACTION_VIEW. Without a stored token the screen closes at once.
 */
package jp.qualevel.procguide.jimtof2014;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import jp.qualevel.procguide.util.GlobalPreferences;

public class SupplementActivity extends CommonMenuActivity {

    /** WebView */
    private WebView _webView;

    /** {@inheritDoc} */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);

        String subjectCode = getIntent().getStringExtra("strSubjectCode");

        _webView = (WebView)findViewById(R.id.webview);
        WebSettings webSettings = _webView.getSettings();
        // 画面に収まるように
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        _webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {

                // Only the last path segment is checked for the 14-character prefix
                // "custom_mailto:", and shorter segments skip this branch. The segment is reparsed
                // after custom_mailto is replaced with mailto, so "custom_mailto:x" becomes
                // "mailto:x".
                Uri uri = Uri.parse(url);

                // リンクのURLがカスタムスキームかチェックする
                if (uri.getLastPathSegment() != null && uri.getLastPathSegment().length() >= 14 && uri.getLastPathSegment().substring(0, 14).equals("custom_mailto:")) {

                    // Mailtoに変換
                    uri = Uri.parse(uri.getLastPathSegment().replace("custom_mailto", "mailto"));
                    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);

                    // A null from resolveActivity means no installed app accepts ACTION_SENDTO, so
                    // a toast is shown instead of starting the intent.
                    if (intent.resolveActivity(getPackageManager()) != null) {

                        // メーラーを起動する
                        startActivity(intent);

                        // _webViewをリロード
                        webView.reload();

                    } else {

                        // メーラーアプリが見つからない旨のtoast出力
                        Toast.makeText(SupplementActivity.this, R.string.msg_not_found_mail_viewer_app, Toast.LENGTH_LONG).show();

                    }

                } else {

                    // Other links open outside the app. If nothing handles the URI, the
                    // ActivityNotFoundException is swallowed and the page is left as it is.
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                    try {
                        startActivity(intent);

                        // _webViewをリロード
                        webView.reload();
                    } catch (ActivityNotFoundException e) {
                        // no installed app handles this link
                    }
                }

                // Always true, so the WebView never navigates to a tapped link itself.
                return true;
            }
        });

        // Read from GlobalPreferences under user_token; null means no logged-in user.
        String userToken = GlobalPreferences.getInstance(this).getAttribute("user_token", null);
        String urlStr;
        String postDataStr;

        if (userToken == null)
        {
            // The return is needed because finish does not stop this method; without it the POST
            // below would still run with a null token.
            finish();
            return;
        }

        urlStr = "https://guide.service.example/guide/mobile/" + getString(R.string.confit_event_code) + "/attached_info/attachedinfo/" + subjectCode;

        // Form-encoded body; postUrl sends it as a POST whose bytes come from the platform default
        // charset.
        postDataStr = "eventCode=" + getString(R.string.confit_event_code) + "&token=" + userToken;

        Log.d("test",urlStr);

        _webView.postUrl(urlStr, postDataStr.getBytes());

    }

}

/*
 * Shows one guide, chosen from intent extras: a "strPDF_URL" extra opens that PDF, the outline
 * refine type loads bundled HTML, and any other type opens a fixed online PDF. A PDF goes to
 * AsyncPDFFileDownloadTask when its executeIfIntentAvailable returns true; otherwise it is
 * embedded in a WebView through the Google Docs viewer. Links on the HTML page are routed by their
 * last path segment to a mail app, to a new instance of this activity for a PDF, or to any app
 * that views the link.
 */
package jp.qualevel.procguide.jimtof2014;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import jp.qualevel.procguide.task.AsyncPDFFileDownloadTask;

/**
 * [全てのガイド] ガイドリスト画面
 */

public class GuidanceRefineActivity extends CommonMenuActivity {

    private WebView _webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The refine type is a string resource id, so it also serves directly as the screen title.
        int refineType = getIntent().getIntExtra("strREFINETYPE", 0);
        setTitle(refineType);
        // A PDF URL extra wins over the refine type, so a PDF link opened from the outline page
        // shows the PDF even though the outline type is passed along with it.
        if (getIntent().hasExtra("strPDF_URL")) {
        	 showOnlinePDF(getIntent().getStringExtra("strPDF_URL"));
            // この画面の表示はアナリティクスに送信しない
            setScreenName("__not_send_view__");

        } else if (refineType == R.string.dashboard_menu_guidance_guidance1) {
            showHtmlContent("file:///android_asset/html_files/outline/outline.html");

        } else {
        	showOnlinePDF("http://www.company.example/wp/wp-content/themes/company/images/company/accessmap.pdf");
        }
    }

    private void showHtmlContent(String url) {
        setTheme(R.style.CustomTheme);
        setContentView(R.layout.webview);
        _webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = _webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // リンクの種類に応じてメーラー、PDF表示画面、外部アプリに振り分ける
        _webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                Uri uri = Uri.parse(url);
                // The length check keeps substring(0, 14) from throwing; 14 is the length of
                // "custom_mailto:", so a segment "custom_mailto:xyz" becomes the URI "mailto:xyz".
                if (uri.getLastPathSegment() != null && uri.getLastPathSegment().length() >= 14
                        && uri.getLastPathSegment().substring(0, 14).equals("custom_mailto:")) {
                    Uri mailUri = Uri
                            .parse(uri.getLastPathSegment().replace("custom_mailto", "mailto"));
                    Intent intent = new Intent(Intent.ACTION_SENDTO, mailUri);
                    // Checking resolveActivity first shows a toast instead of letting
                    // startActivity throw when no mail app is installed.
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                        webView.reload();
                    } else {
                        Toast.makeText(GuidanceRefineActivity.this,
                                R.string.msg_not_found_mail_viewer_app,
                                Toast.LENGTH_LONG).show();
                    }
                } else if (uri.getLastPathSegment() != null
                        && uri.getLastPathSegment().endsWith(".pdf")) {
                    Intent intent = new Intent(GuidanceRefineActivity.this,
                            GuidanceRefineActivity.class);
                    intent.putExtra("strPDF_URL", url);
                    // onCreate passes the refine type to setTitle, which throws on 0
                    intent.putExtra("strREFINETYPE", getIntent().getIntExtra("strREFINETYPE", 0));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(intent);
                        webView.reload();
                    } catch (ActivityNotFoundException e) {
                        // no installed app handles this link
                    }
                }
                // Returning true in every branch stops the WebView from navigating by itself, so
                // each link leaves only through the intents above.
                return true;
            }
        });

        _webView.loadUrl(url);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void showOnlinePDF(String url) {
        AsyncPDFFileDownloadTask asyncTask =
        		new AsyncPDFFileDownloadTask(
        				this, url);
        // The WebView fallback runs only when the download task reports that it did not start.
        if (!asyncTask.executeIfIntentAvailable()) {
            setTheme(R.style.CustomTheme);
            setContentView(R.layout.webview);
            _webView = (WebView) findViewById(R.id.webview);
            WebSettings webSettings = _webView.getSettings();
            //Web Settingsでの設定
            webSettings.setJavaScriptEnabled(true);
            webSettings.setBuiltInZoomControls(true);

            String gdocsUrl = "https://docs.google.com/gview?embedded=true&url=";
            // Uri.encode escapes the whole PDF URL, so its own "?" and "&" stay inside the
            // viewer's url parameter instead of splitting the query.
            String targetUrl = gdocsUrl + Uri.encode(url);
            _webView.loadUrl(targetUrl);

            // Returning true ignores every link inside the embedded viewer, so the page cannot
            // navigate away from the PDF.
            _webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return true;
                }
            });
        }
    }
}

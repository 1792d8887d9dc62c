/*
 * Shows a PDF whose address arrives in the strPDF_URL extra. AsyncPDFFileDownloadTask is tried
 * first, and when it reports that it ran, this screen sets no content view of its own. Otherwise
 * the screen inflates a WebView and loads the PDF through the Google Docs embedded viewer.
 */
package jp.qualevel.procguide.jimtof2014;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.qualevel.procguide.task.AsyncPDFFileDownloadTask;

/**
 * 外部PDF閲覧画面
 */
public final class OnlinePdfViewActivity extends CommonMenuActivity {

    private WebView _webView;

    private AsyncPDFFileDownloadTask _downloadTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        final String pdfUrl = intent.getStringExtra("strPDF_URL");

        setTitle("");

        showOnlinePDF(pdfUrl);

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void showOnlinePDF(String pdfURL) {
        _downloadTask = new AsyncPDFFileDownloadTask(this, pdfURL);
        // IntentでPDFが開けるならそのURLで開く。Intentで開けなければGoogle DocsのビューワーをWebViewで開く。
        if (!(_downloadTask.executeIfIntentAvailable())) {
            // The theme and the layout are set only on the fallback path, and before findViewById,
            // because the WebView exists only once this layout is inflated.
            setTheme(R.style.CustomTheme);
            setContentView(R.layout.webview);

            _webView = (WebView) findViewById(R.id.webview);
            WebSettings webSettings = _webView.getSettings();
            // The viewer page needs JavaScript to render, and the built-in zoom controls let the
            // user scale the document.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setBuiltInZoomControls(true);
            String googleDocs = "https://docs.google.com/gview?embedded=true&url=";
            // The PDF address is appended to the viewer prefix as an encoded query value.
            String targetUrl = googleDocs + Uri.encode(pdfURL);
            _webView.loadUrl(targetUrl);
            // Returning true for every link keeps the view on the viewer page: links the page
            // tries to follow are neither loaded here nor passed on.
            _webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // WebView内でのページ遷移はすべて抑止する
                    return true;
                }
            });
        }
    }
}

/*
 * Shows the access map as a zoomable WebView page built from a grid of PNG tiles in the app
 * assets. onCreate sets up the custom title and WebView, installs a client that shows a progress
 * dialog while a page loads, then loads the buildAccessMapHtml page with the assets folder as base
 * URL so relative tile paths resolve there. Japanese locales get Japanese tiles, all others
 * English.
 */
package jp.qualevel.procguide.jimtof2014;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.Locale;

import jp.qualevel.procguide.util.DeviceUtils;

@SuppressLint("SetJavaScriptEnabled")
public final class AccessMapActivity extends CommonMenuActivity {
	/**
	 * The map is 6 columns by 7 rows of 400 x 500 px tiles, so the full page is 2400 px wide and
	 * 3500 px tall.
	 */
	private static final int WIDTH_PARTS_COUNT = 6;
	private static final int HEIGHT_PARTS_COUNT = 7;
	private static final int MAP_PART_WIDTH = 400;
	private static final int MAP_PART_HEIGHT = 500;

	private WebView _webView;
	private ProgressDialog _progressDialog = null;

	/*
	 * (非 Javadoc)
	 * @see jp.qualevel.procguide.jimtof2014.CommonMenuActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView; Android rejects window features requested after content
		// is added.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.access_map);

        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.common_window_title);
        TextView title = (TextView) findViewById(R.id.window_title);
        title.setText(R.string.eventinfo_accessmap);

		_webView = (WebView)findViewById(R.id.access_map);
		WebSettings webSettings = _webView.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		_webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

				// A fresh dialog is created for each page start; onPageFinished dismisses it and
				// clears the field, so a second finish does nothing.
				_progressDialog = new ProgressDialog(AccessMapActivity.this);
				_progressDialog.setMessage(getResources().getText(R.string.label_loading));
				_progressDialog.setIndeterminate(true);
				_progressDialog.show();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				if (_progressDialog != null) {
					_progressDialog.dismiss();
					_progressDialog = null;
				}
			}
		});

		_webView.loadDataWithBaseURL("file:///android_asset/", buildAccessMapHtml(), "text/html", "utf-8", null);
	}

	/**
	 * Builds a page that lays the map tile images out in a grid.
	 */
	private String buildAccessMapHtml() {
		DecimalFormat df = new DecimalFormat("00");
		// Passes the full map width, 400 x 6 = 2400 px, to DeviceUtils; the result becomes both
		// the minimum and the initial viewport scale.
		String scale = String.valueOf(DeviceUtils.getWebViewScale(this, MAP_PART_WIDTH * WIDTH_PARTS_COUNT));
		String baseUrl = "access_map_files/access_map-";
		// Only ja_JP and plain ja select the Japanese tiles; any other locale, including Japanese
		// with another country, gets the English set.
		if (!Locale.JAPAN.equals(Locale.getDefault()) && !Locale.JAPANESE.equals(Locale.getDefault())) {
			baseUrl = "en_access_map/en_access_map-";
		}

		String html = "<!DOCTYPE html><html><head>"
				+ "<meta charset=\"UTF-8\" />"
				+ "<meta name=\"viewport\" content=\"width=device-width, minimum-scale="
				+ scale + ", initial-scale=" + scale
				+ ", user-scalable=yes\" />"
				+ "<body><div style=\"position:relative\">";

		for (int i = 0; i < WIDTH_PARTS_COUNT; i++) {
			for (int j = 0; j < HEIGHT_PARTS_COUNT; j++) {
				// i is the column and j the row. For i = 1, j = 2 the tile sits at left 400 px,
				// top 1000 px and loads access_map-02-03.png, with the "00" format padding each
				// index to two digits.
				html += "<div style=\"position:absolute;top:" + j * MAP_PART_HEIGHT + "px; left:" + i * MAP_PART_WIDTH + "px\">";
				html += "<img src=\"" + baseUrl + df.format(i + 1) + "-" + df.format(j + 1) + ".png\" />";
				html += "</div>";
			}
		}
		html += "</body></html>";

		return html;
	}
}

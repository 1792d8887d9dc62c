/*
 * Shows a shuttle bus map built from a grid of PNG tiles in a WebView. onCreate sets up the
 * WebView and attaches a client that shows a loading dialog while a page loads. It then loads HTML
 * that buildAccessMapHtml builds from tiles under the asset base URL. The "strREFINETYPE" extra
 * from the launching screen holds a string resource ID. That ID sets the window title and,
 * together with the device locale, picks the tile set. _progressDialog is shared by the WebView
 * callbacks and onDestroy.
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

/**
 * 会場内地図（シャトルバス）画面
 */
@SuppressLint("SetJavaScriptEnabled")
public final class ShuttleBusActivity extends CommonMenuActivity {

	/** WebView */
	private WebView _webView;

	/** 地図一枚の幅(px) */
	private int MAP_PART_WIDTH = 200;
	/** 地図一枚の高さ(px) */
	private int MAP_PART_HEIGHT = 200;
	/** 横分割数 */
	private int WIDTH_PARTS_COUNT = 5;
	/** 縦分割数 */
	private int HEIGHT_PARTS_COUNT = 5;

	/**
	 * Non-null only while a page load is in progress: onPageStarted replaces it and onPageFinished
	 * dismisses and clears it.
	 */
	private ProgressDialog _progressDialog = null;

	/** {@inheritDoc} */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature must be requested before setContentView and configured with
		// setFeatureInt after it, or the platform rejects or ignores the title layout.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.access_map);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.common_window_title);

		//遷移元により画面名を変える
		((TextView) findViewById(R.id.window_title)).setText(getIntent()
				.getIntExtra("strREFINETYPE", 0));

		_webView = (WebView) findViewById(R.id.access_map);
		WebSettings webSettings = _webView.getSettings();
		// ズームコントローラを表示
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		_webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Dismisses any dialog left from an earlier start, so a second start does not
				// leave an orphaned dialog on screen.
				if (_progressDialog != null) {
					_progressDialog.dismiss();
				}
				_progressDialog = new ProgressDialog(ShuttleBusActivity.this);
				_progressDialog.setMessage(getResources().getText(
						R.string.label_loading));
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
		// 地図Html読み込み
		_webView.loadDataWithBaseURL("file:///android_asset/",
				buildAccessMapHtml(), "text/html", "utf-8", null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Covers the case where the activity is destroyed mid-load, so the dialog is not left
		// attached to a finished window.
		if (_progressDialog != null) {
			_progressDialog.dismiss();
		}
	}

	/**
	 * 会場内地図Html生成
	 * 
	 * @return Html
	 */
	private String buildAccessMapHtml() {
		// Two-digit, zero-padded tile numbers, e.g. 3 becomes "03".
		final DecimalFormat df = new DecimalFormat("00");
		// WebView拡大縮小率取得
		final String scale = String.valueOf(DeviceUtils.getWebViewScale(this,
				MAP_PART_WIDTH * WIDTH_PARTS_COUNT));
		// The scale comes from DeviceUtils for a total map width of 200 × 5 = 1000 px. It is used
		// as both the minimum and the initial scale, so the page opens zoomed out to fit that
		// width.
		String html = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\" /><meta name=\"viewport\" content=\"width=device-width, minimum-scale="
				+ scale + ", initial-scale=" + scale + ", user-scalable=yes\" />";
		html += "<body><div style=\"position:relative\">";
		String path;
		// An extra equal to submenu_shuttle_bus selects the venue shuttle tiles. Any other value,
		// including the default 0 when the extra is missing, selects the IPF tiles.
		if (getIntent().getIntExtra("strREFINETYPE", 0) == R.string.submenu_shuttle_bus) {
			// シャトルバスタイトル
			setScreenName("会場内シャトルバス");
			MAP_PART_WIDTH = 200;
			MAP_PART_HEIGHT = 200;
			WIDTH_PARTS_COUNT = 5;
			HEIGHT_PARTS_COUNT = 5;
			// Japanese tiles are used when the default locale equals either ja_JP or plain ja;
			// every other locale gets the English tiles.
			if (Locale.JAPAN.equals(Locale.getDefault()) || Locale.JAPANESE.equals(Locale.getDefault())) {
				path = "ja_shuttle_bus/ja_shuttle_bus-";
			} else {
				path = "en_shuttle_bus/en_shuttle_bus-";
			}
		} else {
			// IPF Japan連携シャトルバス
			setScreenName("IPF Japan連携シャトルバス");
			MAP_PART_WIDTH = 200;
			MAP_PART_HEIGHT = 200;
			WIDTH_PARTS_COUNT = 5;
			HEIGHT_PARTS_COUNT = 5;
			if (Locale.JAPAN.equals(Locale.getDefault()) || Locale.JAPANESE.equals(Locale.getDefault())) {
				path = "ja_ipf_shuttle_bus/ja_ipf_shuttle_bus-";
			} else {
				path = "en_ipf_shuttle_bus/en_ipf_shuttle_bus-";
			}
		}

		// Each tile is placed absolutely at left = width × i and top = height × j, and is named
		// with the 1-based, two-digit i then j. For example, i = 1, j = 2 gives left 200px, top
		// 400px and the file path + "02-03.png".
		for (int i = 0; i < WIDTH_PARTS_COUNT; i++) {
			for (int j = 0; j < HEIGHT_PARTS_COUNT; j++) {
				html += "<div style=\"position:absolute;top:" + MAP_PART_HEIGHT
						* j + "px; left:" + MAP_PART_WIDTH * i + "px\">";
				html += "<img src=\"" + path + df.format(i + 1) + "-"
						+ df.format(j + 1) + ".png\" /></div>";
			}
		}
		html += "</body></html>";

		return html;
	}
	
}

/*
 * Shows a tiled venue map with a tappable marker for each distinct place point. A tapped marker
 * opens a dialog that can lead to the session list for that place. onCreate loads the places,
 * registers JavascriptObj under the name Android, and loads the HTML built by buildBackgroundHtml,
 * whose markers call onMarkerClick with the place id. The click handler runs on the WebView's
 * bridge thread, builds the dialog there and posts only the show call to the UI thread.
 */
package jp.qualevel.procguide.jimtof2014;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.text.DecimalFormat;
import java.util.ArrayList;

import jp.qualevel.procguide.dao.PlaceDao;
import jp.qualevel.procguide.db.model.Place;

/**
 * セミナー絞込マップ画面のActivityクラス
 * 
 */
public class SessionBoothRefineActivity extends CommonMenuActivity {

	/** HTMLプレフィクス部 */
	private static final String HTML_PREFIX = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\" /><meta name=\"viewport\" content=\"minimum-scale=0.2\" /><link rel=\"stylesheet\" type=\"text/css\" href=\"html_files/booth.css\" /><script src=\"html_files/booth.js\"></script></head><body><div style=\"position:relative\">";

	/** HTMLサフィックス部 */
	private static final String HTML_SUFFIX = "</body></html>";

	/** 地点情報 */
	private ArrayList<Place> _places = null;

	/** マップ表示用WebView */
	private WebView _webView;

	/** マップ用画像幅 */
	final int MAP_PART_WIDTH = 200;

	/** マップ用画像高さ */
	final int MAP_PART_HEIGHT = 163;

	/** マーカー幅 */
	final int MARKER_WIDTH = 23;

	/** マーカー高さ */
	final int MARKER_HEIGHT = 35;

	/**
	 * Activityが作成された時に呼び出されます.
	 */
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.booth);

		setTitle(R.string.eventinfo_programmap);

		// 地点情報を重複削除のうえ取得
		PlaceDao placeDao = new PlaceDao(SessionBoothRefineActivity.this);
		// The places come already de-duplicated by point, so markers at the same point are drawn
		// only once.
		_places = placeDao.uniquePointPlaces();

		// マップ表示
		_webView = (WebView) findViewById(R.id.booth_map);

		// セミナー会場マップ画面WebView初期化（ズームコントロール等JavaScript使用許可）
		WebSettings webSettings = _webView.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptEnabled(true);

		// JavaScript呼び出し先オブジェクトを登録
		JavascriptObj jsObj = new JavascriptObj();
		// The page's JavaScript can reach onMarkerClick through the name "Android".
		_webView.addJavascriptInterface(jsObj, "Android");

		// 各種イベントリスナを追加
		_webView.setWebViewClient(new WebViewClient() {

			/**
			 * ページ読込時に呼び出されます.
			 * <p>
			 * [ロード中]表示を行います。
			 */
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

				// Uses the progressDialog field declared at the end of the class, which is shared
				// with onDestroy.
				progressDialog = new ProgressDialog(SessionBoothRefineActivity.this);
				progressDialog.setMessage(getResources().getText(R.string.label_loading));
				progressDialog.setIndeterminate(true);
				progressDialog.show();
			}

			/**
			 * ページ読込完了時に呼び出されます.
			 * <p>
			 * [ロード中]表示をクローズします。
			 */
			@Override
			public void onPageFinished(WebView view, String url) {

				super.onPageFinished(view, url);
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			}
		});

		// 背景マップ画像のロード
		_webView.loadDataWithBaseURL("file:///android_asset/", buildBackgroundHtml(), "text/html", "utf-8", null);

		// 初期倍率を設定
		_webView.setInitialScale(100);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 背景マップのHTMLを作成します
	 */
	private String buildBackgroundHtml() {
		int col;
		int row;
		Place place;

		DecimalFormat df = new DecimalFormat("00");

		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append(HTML_PREFIX);

		// マップ画像に番号を付与してタイル状に表示
		for (col = 0; col < 5; col++) {
			for (row = 0; row < 5; row++) {
				sBuffer.append("<div style=\"position:absolute;");
				sBuffer.append("top:").append(row * MAP_PART_HEIGHT);
				sBuffer.append("px; left:").append(col * MAP_PART_WIDTH).append("px\">");
				sBuffer.append("<img src=\"map_files/map-").append(df.format(col + 1)).append("-");
				sBuffer.append(df.format(row + 1)).append(".png\" /></div>");
			}
		}

		// 地点情報が存在する場合、対象の場所にマーカー表示し、タップ時に選択ダイアログを表示
		if (_places != null && _places.size() != 0) {
			for (int i = 0; i < _places.size(); i++) {
				place = _places.get(i);
				// MARKER_WIDTH / 2 uses integer division, giving 11, so a place at lx=400 gets its
				// left edge at 389.0. The double values are written into the CSS as "389.0px".
				double sx = place.getLx() - MARKER_WIDTH / 2;
				double sy = place.getLy() - MARKER_HEIGHT;
				sBuffer.append("<img class=\"marker\" style=\"position:absolute;").append("top:").append(sy)
						.append("px;");
				sBuffer.append("left:").append(sx).append("px\" ");
				sBuffer.append("src=\"html_files/marker.png\" width=\"").append(MARKER_WIDTH).append("\" height=\"")
						.append(MARKER_HEIGHT);
				// Each marker passes its place id as a string, which onMarkerClick parses back
				// into a long.
				sBuffer.append("\" onclick=\"onMarkerClick('").append(place.getId()).append("');\" />");
			}
		}
		sBuffer.append(HTML_SUFFIX);

		return sBuffer.toString();
	}

	/**
	 * JavaScriptから呼び出されるオブジェクト
	 */
	public class JavascriptObj {
		@JavascriptInterface
		public void onMarkerClick(String id) {
			PlaceDao placeDao = new PlaceDao(SessionBoothRefineActivity.this);
			// Long.parseLong throws NumberFormatException for any text that is not a number; the
			// ids written by buildBackgroundHtml are numeric.
			final Place place = placeDao.findById(Long.parseLong(id));

			// 絞込メニュー作成
			final AlertDialog.Builder ab = new AlertDialog.Builder(SessionBoothRefineActivity.this);
			ab.setTitle(place.getPlace());
			ab.setItems(R.array.seminar_booth_refine_click_dialog, new DialogInterface.OnClickListener() {
				// The item texts are loaded once, so a click can compare the chosen row's label
				// with the all-sessions string.
				String items[] = getResources().getStringArray(R.array.seminar_booth_refine_click_dialog);

				public void onClick(DialogInterface dialog, int which) {
					// Only the all-sessions item starts a screen; it passes the place's point and
					// name to SessionListActivity. The other items do nothing here.
					if (items[which].equals(getString(R.string.program_list_allsession))) {
						Intent intent = new Intent(SessionBoothRefineActivity.this, SessionListActivity.class);
						intent.putExtra("intPOINTX", place.getLx());
						intent.putExtra("intPOINTY", place.getLy());
						intent.putExtra("strSESSION_PLACE", place.getPlace());
						startActivity(intent);
					}
				}
			});
			// The page calls this on the WebView's bridge thread; the dialog is shown on the UI
			// thread.
			runOnUiThread(new Runnable() {
				public void run() {
					ab.show();
				}
			});
		}
	}

	private ProgressDialog progressDialog = null;

}

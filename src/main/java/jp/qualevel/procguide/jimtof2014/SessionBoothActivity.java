/*
 * Shows the venue map as tiled PNG images in a zoomable WebView. When the intent carries a
 * session, it also pins a marker at that session's place and centres the view on it. onCreate
 * resolves the marker point from the session's Place, configures the WebView and loads the HTML
 * built by buildBackgroundHtml. A picture listener then scrolls once to the marker after the first
 * render. A progress dialog covers each page load and is closed when loading finishes or in
 * onDestroy.
 */
package jp.qualevel.procguide.jimtof2014;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.text.DecimalFormat;
import java.util.Locale;

import jp.qualevel.procguide.dao.PlaceDao;
import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.util.DeviceUtils;

/**
 * セミナーブース画面のActivityクラスです.
 * <p>
 * セミナーイベント会場マップをズーム可能な表示にて表示します。
 * また、会場マップで会議室位置を明示します.
 * 
 */
@SuppressLint("SetJavaScriptEnabled")
public final class SessionBoothActivity extends CommonMenuActivity {
	
	/** 地図分割枚数（横） */
	private static final int WIDTH_PARTS_COUNT = 2;
	
	/** 地図分割枚数（縦） */
	private static final int HEIGHT_PARTS_COUNT = 4;
	
	/** 地図分割画像サイズ（横） */
	private static final int MAP_PART_WIDTH = 350;
	
	/** 地図分割画像サイズ（縦） */
	private static final int MAP_PART_HEIGHT = 250;

	/** ページロード後の初期スケール */
	private static final double INITIAL_SCALE_NORMAL = 1.0;
	
	/** ページロード後の初期スケール（セッション指定時） */
	private static final double INITIAL_SCALE_SEMINAR = 1.7;

	/** プログレスダイアログ */
	private ProgressDialog _progressDialog = null;
	
	/** マップ表示用WebView */
	private WebView _webView;
	
	/** 
	 * 表示対象セッション 
	 */
	private Session _seminar = null;

	/** 初回表示 */
	private boolean _first = true;
	
	/** マーカー位置x座標 */
	private int _markerPositionX;
	/** マーカー位置y座標 */
	private int _markerPositionY;
	/** マーカー幅 */
	private int _markerWidth;
	/** マーカー高さ */
	private int _markerHeight;
	
	/**
	 * Activityが作成された時に呼び出されます.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.booth);

		setTitle(R.string.eventinfo_programmap);
		
		// Marker size in pixels comes from dimension resources and is used both for the img size
		// and to offset the marker from its point.
		_markerWidth = getResources().getDimensionPixelSize(R.dimen.marker_width);
		_markerHeight = getResources().getDimensionPixelSize(R.dimen.marker_height);
		
		// インテントからセッション情報を取得します
		Intent intent = getIntent();
		if (intent.hasExtra("SESSION")) {
			_seminar = (Session) intent.getSerializableExtra("SESSION");
			PlaceDao placeDao = new PlaceDao(this);
			// The place's Lx/Ly become the marker point in map pixel coordinates; a point of (0,0)
			// is treated below as having no location.
			Place place = placeDao.findById(_seminar.getPlaceId());
			_markerPositionX = place.getLx();
			_markerPositionY = place.getLy();
		}
		
		// WebViewの初期化
		_webView = (WebView) findViewById(R.id.booth_map);
		// Wide viewport support lets the viewport meta tag from buildBackgroundHtml set the
		// minimum and initial scales.
		WebSettings webSettings = _webView.getSettings();

		// ズームコントロールを使用可能にします
		webSettings.setBuiltInZoomControls(true);

		// JavaScriptを使用可能にします
		webSettings.setJavaScriptEnabled(true);

		// 画像の倍率を変更するために必要
		webSettings.setUseWideViewPort(true);

		// イベントリスナを追加します
		_webView.setWebViewClient(new WebViewClient() {

			/**
			 * ページ読込時に呼び出されます.
			 */
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

				// ロードダイアログを表示
				_progressDialog = new ProgressDialog(SessionBoothActivity.this);
				_progressDialog.setMessage(getResources().getText(R.string.label_loading));
				_progressDialog.setIndeterminate(true);
				_progressDialog.show();
			}

			/**
			 * ページ読込完了時に呼び出されます.
			 */
			@Override
			public void onPageFinished(WebView view, String url) {				
				super.onPageFinished(view, url);

				// The null check and reset keep onDestroy from dismissing a dialog that is already
				// closed.
				if (_progressDialog != null) {
					_progressDialog.dismiss();
					_progressDialog = null;
				}
			}
		});

		// セミナー会場マップ表示
		_webView.loadDataWithBaseURL("file:///android_asset/", buildBackgroundHtml(), "text/html", "utf-8", null);

		// 渡されたセッションがNullでなく、対象場所に値が入っている場合、対象のセッションを表示
		if (_seminar != null && (_markerPositionX != 0 || _markerPositionY != 0)) {
			// The listener is attached only when a marker is drawn, so the plain map keeps its
			// default scroll position.
			_webView.setPictureListener(new WebView.PictureListener() {

				@SuppressWarnings("deprecation")
				@Override
				public void onNewPicture(WebView wv, Picture pic) {

					// マップの表示処理が完了する際に利用される
					if (_first) {

						// 端末解像度の取得
						WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
						// The default display size is used as the visible area when centring the
						// marker.
						Display display = wm.getDefaultDisplay();

						// 現在の倍率を取得
						double scale = _webView.getScale();

						// マーカー位置が画面中央に来るようにスクロール
						_webView.scrollTo((int) (_markerPositionX * scale - display.getWidth() / 2.0),
								(int) (_markerPositionY * scale - display.getHeight() / 2.0));

						// 初回のみの処理とするためフラグを設定
						_first = false;

					}

				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This closes a loading dialog that is still showing if the activity ends before the page
		// finishes.
		if (_progressDialog != null) {
			_progressDialog.dismiss();
		}
	}

	/**
	 * マップのHTMLを作成します.
	 */
	private String buildBackgroundHtml() {

		StringBuilder builder = new StringBuilder();

		// The "00" pattern zero-pads tile numbers, so column 1 becomes "01".
		DecimalFormat df = new DecimalFormat("00");
		// The scale is computed for the full map width of 2 × 350 = 700 pixels; it becomes the
		// minimum scale and the base for the initial scale.
		double div = DeviceUtils.getWebViewScale(this, WIDTH_PARTS_COUNT * MAP_PART_WIDTH);

		builder.append("<!DOCTYPE html><html><head>");
		builder.append("<meta charset=\"UTF-8\" />");

		// minimum_scaleを適当に指定し、最小倍率を端末の画像サイズにあうようにしています
		builder.append("<meta name=\"viewport\" ");
		builder.append("content=\"width=device-width, minimum-scale=");
		builder.append(div);
		builder.append(", initial-scale=");
		double size = INITIAL_SCALE_NORMAL;
		// With a located session the page opens 1.7 times closer than the minimum scale, so the
		// marker area starts zoomed in.
		if (_seminar != null && (_markerPositionX != 0 || _markerPositionY != 0)) {
			size = INITIAL_SCALE_SEMINAR;
		}
		builder.append(div * size);
		// user-scalableをyesに変更しています
		builder.append(", user-scalable=yes\" />");

		builder.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"html_files/booth.css\" />");
		builder.append("<script src=\"html_files/booth.js\"></script>");
		builder.append("<style type=\"text/css\"></style>");
		builder.append("</head><body>");
		builder.append("<div style=\"position:relative\">");

		// 指定ロケールが日本であれば、日本語の会場マップ、それ以外は英語のマップを指定します
		String region;
		// The Japanese tiles are chosen only when the default locale equals ja_JP or ja; any other
		// locale, including other Japanese-region variants, gets the English tiles.
		if (!Locale.JAPAN.equals(Locale.getDefault()) && !Locale.JAPANESE.equals(Locale.getDefault())) {
			region = "en/en_map-";
		} else {
			region = "ja/ja_map-";
		}

		// マップ画像をタイル状に並べます
		for (int col = 0; col < WIDTH_PARTS_COUNT; col++) {
			for (int row = 0; row < HEIGHT_PARTS_COUNT; row++) {
				builder.append("<div style=\"position:absolute;");
				builder.append("top:").append(row * MAP_PART_HEIGHT).append("px;");
				builder.append(" left:").append(col * MAP_PART_WIDTH).append("px\">");
				builder.append("<img src=\"map_files/").append(region).append(df.format(col + 1)).append("-");
				builder.append(df.format(row + 1));
				builder.append(".png\" /></div>");
			}
		}
		
        // 指定されたイベントのセッションが設定されてる場合、対象場所にマーカーを表示
		if (_seminar != null && 
				(_markerPositionX != 0 || _markerPositionY != 0)) {
			builder.append("<img id=\"marker\" style=\"position:absolute;");
			// The marker's bottom-centre sits on the point. For example, with a 30×40 marker at
			// (400,300), the image goes to top 260 and left 385.
			builder.append("top:").append( _markerPositionY - _markerHeight).append("px;");
			builder.append("left:").append( _markerPositionX - _markerWidth / 2).append("px\" ");
			builder.append("src=\"html_files/marker.png");
			builder.append("\" width=\"").append(_markerWidth).append("\" height=\"").append(_markerHeight);
			builder.append("\" />");
		}

		builder.append("</body></html>");
		return builder.toString();
	}
}

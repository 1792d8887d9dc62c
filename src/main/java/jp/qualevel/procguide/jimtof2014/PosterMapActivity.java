/*
 * Shows the poster venue map in a WebView as a zoomable page of image tiles. When a session is
 * passed in, it marks the session's place and centres the view on it. onCreate reads the session
 * and subject and looks up the place to set the marker fields. It builds the HTML only after that,
 * because buildPosterMapHtml reads _hasMarker and the marker position and size. When there is a
 * marker, a picture listener scrolls it to the middle of the view, on the first drawn picture
 * only.
 */
package jp.qualevel.procguide.jimtof2014;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Picture;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.text.DecimalFormat;

import jp.qualevel.procguide.dao.PlaceDao;
import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.util.DeviceUtils;

/**
 * ポスター会場マップ画面のActivityクラスです.
 * <p>
 * ポスター会場マップをズーム可能な表示にて表示します。
 * セッション (と演題) が渡された場合は、そのセッションの会場位置にマーカーを表示します.
 */
@SuppressLint("SetJavaScriptEnabled")
public final class PosterMapActivity extends CommonMenuActivity {

	/** 地図分割枚数（横） */
	private static final int WIDTH_PARTS_COUNT = 2;

	/** 地図分割枚数（縦） */
	private static final int HEIGHT_PARTS_COUNT = 2;

	/** 地図分割画像サイズ（横） */
	private static final int MAP_PART_WIDTH = 350;

	/** 地図分割画像サイズ（縦） */
	private static final int MAP_PART_HEIGHT = 250;

	/** ページロード後の初期スケール */
	private static final double INITIAL_SCALE_NORMAL = 1.0;

	/** ページロード後の初期スケール（セッション指定時） */
	private static final double INITIAL_SCALE_POSTER = 1.7;

	/** マップ表示用WebView */
	private WebView _webView;

	/** 初回表示 */
	private boolean _first = true;

	/** マーカーを表示するか */
	private boolean _hasMarker = false;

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

		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.booth);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.poster_map_window_title);

		((TextView) findViewById(R.id.window_title)).setText(R.string.eventinfo_postermap);

		// The marker size in pixels comes from resources. It sets the marker image's offset and
		// also its width and height attributes.
		_markerWidth = getResources().getDimensionPixelSize(R.dimen.poster_marker_width);
		_markerHeight = getResources().getDimensionPixelSize(R.dimen.poster_marker_height);

		// インテントからセッション (演題) 情報を取得します
		Intent intent = getIntent();
		if (intent.hasExtra("SESSION")) {
			Session session = (Session) intent.getSerializableExtra("SESSION");
			Subject subject = (Subject) intent.getSerializableExtra("SUBJECT");
			if (subject != null) {
				// When a subject is passed, the subject code names the screen; otherwise the
				// session code does.
				setScreenName(getString(R.string.PosterMapActivity_subject) + " " + subject.getCode());
			} else {
				setScreenName(getString(R.string.PosterMapActivity_session) + " " + session.getCode());
			}

			// The poster is marked at its session's place. A place at (0,0) has no position.
			Place place = new PlaceDao(this).findById(session.getPlaceId());
			if (place != null && (place.getLx() != 0 || place.getLy() != 0)) {
				_markerPositionX = place.getLx();
				_markerPositionY = place.getLy();
				_hasMarker = true;
			}
		}

		// WebViewの初期化
		_webView = (WebView) findViewById(R.id.booth_map);
		WebSettings webSettings = _webView.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptEnabled(true);
		// A wide viewport makes the WebView follow the viewport meta tag written by
		// buildPosterMapHtml, including its minimum and initial scales.
		webSettings.setUseWideViewPort(true);
		// Because a WebViewClient is set, page loads stay inside this WebView.
		_webView.setWebViewClient(new WebViewClient());

		// ポスター会場マップ表示
		_webView.loadDataWithBaseURL("file:///android_asset/", buildPosterMapHtml(), "text/html", "utf-8", null);

		// マーカー位置が画面中央に来るよう、初回の描画時にスクロールします
		if (_hasMarker) {
			_webView.setPictureListener(new WebView.PictureListener() {

				@SuppressWarnings("deprecation")
				@Override
				public void onNewPicture(WebView wv, Picture pic) {
					// _first makes the scroll run only once. Without it, later pictures drawn
					// while the user zooms or pans would pull the view back to the marker.
					if (_first) {
						double scale = _webView.getScale();
						// Map coordinates are multiplied by the current scale, then half the view
						// size is subtracted to centre the marker. For example, marker x 400 at
						// scale 2.0 in a 720-pixel-wide view scrolls to 800 - 360 = 440.
						_webView.scrollTo((int) (_markerPositionX * scale - _webView.getWidth() / 2.0),
								(int) (_markerPositionY * scale - _webView.getHeight() / 2.0));
						_first = false;
					}
				}
			});
		}
	}

	/**
	 * ポスター会場マップのHTMLを作成します.
	 * <p>
	 * タイルは assets の poster_map_files/poster_map-{列}-{行}.png (350×250 を 2×2 枚) です.
	 */
	private String buildPosterMapHtml() {

		StringBuilder builder = new StringBuilder();

		DecimalFormat df = new DecimalFormat("00");
		// DeviceUtils derives div from the full map width of 2 × 350 = 700 pixels. div becomes the
		// minimum scale. The initial scale is div, or div × 1.7 when a marker is shown, so a div
		// of 1.5 gives 2.55.
		double div = DeviceUtils.getWebViewScale(this, WIDTH_PARTS_COUNT * MAP_PART_WIDTH);

		builder.append("<!DOCTYPE html><html><head>");
		builder.append("<meta charset=\"UTF-8\" />");
		builder.append("<meta name=\"viewport\" ");
		builder.append("content=\"width=device-width, minimum-scale=");
		builder.append(div);
		builder.append(", initial-scale=");
		builder.append(div * (_hasMarker ? INITIAL_SCALE_POSTER : INITIAL_SCALE_NORMAL));
		builder.append(", user-scalable=yes\" />");
		builder.append("</head><body>");
		builder.append("<div style=\"position:relative\">");

		// マップ画像をタイル状に並べます
		for (int col = 0; col < WIDTH_PARTS_COUNT; col++) {
			for (int row = 0; row < HEIGHT_PARTS_COUNT; row++) {
				builder.append("<div style=\"position:absolute;");
				// The tiles form a 2 × 2 grid. The tile at col 1, row 0 is placed at top 0, left
				// 350 and loads poster_map-02-01.png, because the format pads each index to two
				// digits.
				builder.append("top:").append(row * MAP_PART_HEIGHT).append("px;");
				builder.append(" left:").append(col * MAP_PART_WIDTH).append("px\">");
				builder.append("<img src=\"poster_map_files/poster_map-").append(df.format(col + 1)).append("-");
				builder.append(df.format(row + 1));
				builder.append(".png\" /></div>");
			}
		}

		// ポスターの位置にマーカーを表示 (マーカーの下端中央が位置に来る)
		if (_hasMarker) {
			builder.append("<img id=\"marker\" style=\"position:absolute;");
			// The marker's bottom centre lands on the place point. With a 40 × 60 marker at (300,
			// 200), top is 200 - 60 = 140 and left is 300 - 20 = 280.
			builder.append("top:").append(_markerPositionY - _markerHeight).append("px;");
			builder.append("left:").append(_markerPositionX - _markerWidth / 2).append("px\" ");
			builder.append("src=\"html_files/marker.png");
			builder.append("\" width=\"").append(_markerWidth).append("\" height=\"").append(_markerHeight);
			builder.append("\" />");
		}

		builder.append("</div></body></html>");
		return builder.toString();
	}
}

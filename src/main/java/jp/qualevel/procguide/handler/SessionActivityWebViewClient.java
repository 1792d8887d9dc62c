package jp.qualevel.procguide.handler;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class SessionActivityWebViewClient extends WebViewClient {

	/** session.html のアンケートフォームの送信先 */
	private static final String QUESTIONNAIRE_URL = "http://survey.example/procguide/questionnaire.php";

	private SessionActivityHandler _handler;

	public SessionActivityWebViewClient(SessionActivityHandler handler) {
		_handler = handler;
	}

	/*
	 * (非 Javadoc)
	 * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.WebView, java.lang.String)
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Prefixes are tested in this order. The questionnaire is loaded by the WebView itself, so
		// that onPageStarted sees it. Any other URL matching none of them is handled as a
		// seminar-detail link. Every other URL is consumed (returns true).
		if (url.startsWith("bookmark")) {
			if (Uri.parse(url).getHost().equals("session")) {
				_handler.onClickSessionBookmark();
			} else {
				String[] params = url.split("/");
				String code = params[params.length - 1];
				_handler.onClickSeminarDetailBookmark(code);
			}
		} else if (url.startsWith("schedule")) {
			if (Uri.parse(url).getHost().equals("session")) {
				_handler.onClickSessionSchedule();
			} else {
				String[] params = url.split("/");
				String code = params[params.length - 1];
				_handler.onClickSeminarDetailSchedule(code);
			}
		} else if (url.startsWith("comment")) {
			String code = Uri.parse(url).getLastPathSegment();
			_handler.onClickComment(code);
		} else if (url.startsWith("presenter")) {
			String code = Uri.parse(url).getAuthority();
			String name = Uri.parse(url).getLastPathSegment();
			_handler.onClickPresenter(code, name);
		} else if (QUESTIONNAIRE_URL.equals(url)) {
			return false;
		} else {
			String[] params = url.split("/");
			String code = params[params.length - 1];
			_handler.onClickSeminarDetail(code);
		}

		return true;
	}

	/*
	 * (非 Javadoc)
	 * @see android.webkit.WebViewClient#onPageStarted(android.webkit.WebView, java.lang.String, android.graphics.Bitmap)
	 */
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// Only this exact URL notifies the handler. The page still goes on loading through super.
		if (QUESTIONNAIRE_URL.equals(url)) {
			_handler.onClickQuestionnaire();
		}

		super.onPageStarted(view, url, favicon);
	}
}

/*
 * Shows one news item, taken from the NEWSINFO extra, as a generated HTML page in a WebView. It
 * uses organizer or exhibitor form depending on whether an EXHIBITOR extra is present. onCreate
 * saves the item through NewsInfoDao with kind 0 for organizer news or 1 for exhibitor news, then
 * rebuildView renders it. rebuildView runs again whenever an animation ends, and the exhibitor
 * form adds a profile image and the sender name above the date.
 */
package jp.qualevel.procguide.jimtof2014;

import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebView;

import java.net.MalformedURLException;
import java.net.URL;

import jp.qualevel.procguide.dao.NewsInfoDao;
import jp.qualevel.procguide.model.News;
import jp.qualevel.procguide.util.Logger;

/**
 * 運営お知らせ表示、出展者お知らせ表示 Activity.
 */
public final class NewsActivity extends CommonMenuActivity implements Animation.AnimationListener {

    private WebView _webView;
    private String _isExhibitor;
    private News _news;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_info);

        // Only presence matters: any non-null EXHIBITOR value selects the booth-news title, kind 1
        // when saving, and the image and name blocks in buildHtml.
        _isExhibitor = getIntent().getStringExtra("EXHIBITOR");

        if (_isExhibitor == null) {
            setTitle(R.string.dashboard_menu_organizernews);
        } else {
            setTitle(R.string.dashboard_menu_boothnews);
        }

        _webView = (WebView) findViewById(R.id.newsinfo);
        _webView.setVerticalScrollbarOverlay(true);

        if (getIntent() != null) {
            _news = (News) getIntent().getSerializableExtra("NEWSINFO");

            NewsInfoDao newsInfoDao = new NewsInfoDao(getApplicationContext());
            if (_isExhibitor == null) {
                newsInfoDao.save(_news, 0, true);
            } else {
                newsInfoDao.save(_news, 1, true);
            }
        }
        rebuildView();
    }

    public void onPreviousBtnClick(View v) {
    }

    public void onNextBtnClick(View v) {
    }

    private void rebuildView() {
        // The base URL points into the app's html_files/news_info asset folder, so the relative
        // news_info.css link in the page loads from there.
        _webView.loadDataWithBaseURL("file:///android_asset/html_files/news_info/", buildHtml(), "text/html", "utf-8", null);
    }

    /**
     * Linkify turns web addresses, e-mail addresses, phone numbers and map addresses in the
     * message into link spans, and Html.toHtml writes them out as anchors. The message body is
     * therefore inserted as markup, while the name, date and image URL pass through htmlText to be
     * escaped.
     */
    private String buildHtml() {
        Spannable sp = new SpannableString(_news.getMessage());
        Linkify.addLinks(sp, Linkify.ALL);
        String description = Html.toHtml(sp);

        StringBuilder sb =new StringBuilder(400);
        sb.append("<!DOCTYPE html><html><head>");
        sb.append("<meta http-equiv=\"content-type\" content=\"text/html\" charset=\"UTF-8\" />");
        sb.append("<meta http-equiv=\"content-style-type\" content=\"text/css\" />");
        sb.append("<meta name=\"viewport\" content=\"width=device-width, ")
                .append("user-scalable=1, maxinum-scale=1, user-scalable=no\" />");
        sb.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"news_info.css\" /></head>");
        sb.append("<body>");
        sb.append("<div id=\"container\"><article class=\"singleInfo\"><div class=\"head\">");
        if (_isExhibitor != null) {
            try {
                URL url = new URL(_news.getImageUrl());
                // A URL whose path starts with the default-profile image path gets an empty img
                // src, so that stock picture is not shown. A malformed URL is only logged, no img
                // tag is written, and the rest of the page still builds.
                if (url.getPath().startsWith("/sticky/default_profile_images/default_profile")) {
                    sb.append("<img src=\"\" class=\"userImage\" />");
                } else {
                    sb.append("<img src=\"").append(htmlText(_news.getImageUrl())).append("\" class=\"userImage\" />");
                }
            } catch (MalformedURLException e) {
                Logger.error("error: " + e.getMessage());
            }
        }
        sb.append("<div class=\"imgRight\">");
        if (_isExhibitor != null) {
            sb.append("<h1>").append(htmlText(_news.getName())).append("</h1>");
        }
        sb.append("<p class=\"upDate\">").append(htmlText(_news.getCreateDate())).append("</p>");
        sb.append("</div></div><div class=\"screen\"><div class=\"news-box\">").append(description).append("</div>");
        sb.append("</article></div></div></body></html>");

        return sb.toString();
    }

    /**
     * String.valueOf turns null into the text "null" before escaping, so a missing field shows as
     * that word instead of throwing.
     */
    private static String htmlText(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        // Each finished animation renders the current item again.
        rebuildView();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAnimationStart(Animation animation) {
    }
}

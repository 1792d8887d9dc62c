/*
 * Keeps the state of one paged news listing. reload() or next() asks load() for a page, and only a
 * fully parsed page replaces the list, page number and hasNext flag, so a failure leaves the last
 * good page in place. getCountUnread() walks every page through the same state, so it overwrites
 * what getNewsList() returns. The event and conference codes are set before loading; either, both
 * or neither is sent.
 */
package jp.qualevel.procguide.confit;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.qualevel.procguide.confit.model.ConfitParameter;
import jp.qualevel.procguide.confit.model.ConfitResult;
import jp.qualevel.procguide.model.News;
import jp.qualevel.procguide.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 運営からのお知らせの取得.
 * The list is read page by page (10 items, newest first) with POST "news_list": eventCode or
 * conference, page (from 1) and lang ("ja"/"en"). The answer holds "news" and "hasNext".
 */
public class ConfitNewsManager {

	private static final String NEWS_LIST = "news_list";

	private final String _action;
	private String _eventCode;
	private String _conference;
	private int _page;
	private boolean _hasNext;
	private ArrayList<News> _newsList = new ArrayList<News>();

	public ConfitNewsManager() {
		this(NEWS_LIST);
	}

	/**
	 * Package-private, so a subclass can pass another action that has the same request and answer
	 * form.
	 */
	ConfitNewsManager(String action) {
		_action = action;
	}

	/**
	 * Confit Web のイベントコードで取得する.
	 */
	public void setEventCode(String eventCode) {
		_eventCode = eventCode;
	}

	/**
	 * 学会（カンファレンス）コードで取得する.
	 */
	public void setConference(String conference) {
		_conference = conference;
	}

	/**
	 * 1ページ目を読み込む.
	 *
	 * @return true 読み込み成功
	 */
	public boolean reload() {
		return load(1);
	}

	/**
	 * 次のページを読み込む.
	 *
	 * @return true 読み込み成功
	 */
	public boolean next() {
		// Before any successful load, _page is 0, so next() then loads page 1 just as reload()
		// does.
		return load(_page + 1);
	}

	/**
	 * 直前に読み込んだページのお知らせ.
	 */
	public ArrayList<News> getNewsList() {
		return _newsList;
	}

	/**
	 * 直前に読み込んだページが最後のページなら true.
	 */
	public boolean isEndPage() {
		return !_hasNext;
	}

	/**
	 * 未読件数. Reads every page and counts the items whose id is not in readIds.
	 */
	public int getCountUnread(List<String> readIds) {
		int count = 0;
		boolean loaded = reload();
		while (loaded) {
			for (News news : _newsList) {
				if (readIds == null || !readIds.contains(news.getId())) {
					count++;
				}
			}
			// _hasNext is tested first, so no request is made past the last page. A failed page
			// stops the walk, and the count so far is returned.
			loaded = _hasNext && next();
		}
		return count;
	}

	private boolean load(int page) {
		ConfitParameter param = new ConfitParameter();
		param.setAction(_action);
		if (_eventCode != null) {
			param.put("eventCode", _eventCode);
		}
		if (_conference != null) {
			param.put("conference", _conference);
		}
		// lang is "ja" only when the device language is Japanese; every other language gets "en".
		param.put("page", String.valueOf(page))
				.put("lang", Locale.JAPANESE.getLanguage().equals(Locale.getDefault().getLanguage()) ? "ja" : "en");
		ConfitResult result = ConfitApi.post(param);
		if (result.getResponseCode() != 200) {
			return false;
		}
		try {
			JSONArray items = result.getData().getJSONArray("news");
			ArrayList<News> list = new ArrayList<News>();
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				News news = new News();
				news.setId(item.getString("id"));
				news.setName(item.getString("name"));
				news.setCreateDate(item.getString("createDate"));
				news.setMessage(item.getString("message"));
				news.setPlainMessage(item.getString("plainMessage"));
				news.setImageUrl(item.getString("imageUrl"));
				list.add(news);
			}
			// Every field is read before any state changes, so a missing key throws before the
			// list, page or flag is touched.
			_hasNext = result.getData().getBoolean("hasNext");
			_newsList = list;
			_page = page;
			return true;
		} catch (JSONException e) {
			Logger.error("ConfitNewsManager#load, error=" + e.getMessage());
			return false;
		}
	}
}

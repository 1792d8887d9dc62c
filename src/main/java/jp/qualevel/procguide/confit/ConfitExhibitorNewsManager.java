/*
 * Reuses ConfitNewsManager's paging, parsing and unread counting unchanged, swapping only the
 * action name sent to the server.
 */
package jp.qualevel.procguide.confit;

/**
 * 出展社からのお知らせの取得.
 * Same form as ConfitNewsManager, with POST "exhibitor_news_list" (conference, page, lang).
 */
public class ConfitExhibitorNewsManager extends ConfitNewsManager {

	private static final String EXHIBITOR_NEWS_LIST = "exhibitor_news_list";

	public ConfitExhibitorNewsManager() {
		super(EXHIBITOR_NEWS_LIST);
	}
}

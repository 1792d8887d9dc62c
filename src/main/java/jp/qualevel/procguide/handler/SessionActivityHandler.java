/*
 * Callbacks a session screen implements to act on taps in its web content; the seminar-level ones
 * receive the code parsed from the tapped link.
 */
package jp.qualevel.procguide.handler;

public interface SessionActivityHandler {

	public void onClickSessionBookmark();

	public void onClickSeminarDetailBookmark(String code);

	public void onClickSessionSchedule();

	public void onClickSeminarDetailSchedule(String code);

	public void onClickSeminarDetail(String code);

	public void onClickComment(String code);

	public void onClickPresenter(String code, String name);

	public void onClickQuestionnaire();

}

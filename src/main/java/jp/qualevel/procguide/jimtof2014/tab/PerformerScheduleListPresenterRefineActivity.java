/*
 * Lists the sessions of one presenter, found through the user code in the "strPERFORMER_USER_CODE"
 * extra, with a date separator before each run of one date. loadSessions is the source a subclass
 * may replace. createAdapter is final, so subclasses change only where the sessions come from.
 * Separators and the placeholder are SessionListItem rows with the separator flag set, and the
 * base click handler skips them.
 */
package jp.qualevel.procguide.jimtof2014.tab;

import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

import jp.qualevel.procguide.adapter.PerformerScheduleListAdapter;
import jp.qualevel.procguide.dao.PresenterDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.db.model.Presenter;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.jimtof2014.R;
import jp.qualevel.procguide.model.SessionListItem;
import jp.qualevel.procguide.util.DateUtils;

/**
 * 登壇者（座長等）として出演するセッションの一覧.
 * <p>
 * The sessions are listed under a separator per date. The first separator also shows the
 * presenter of its session as the heading of the list.
 */
public class PerformerScheduleListPresenterRefineActivity extends RefineListBaseActivity {

	public PerformerScheduleListPresenterRefineActivity() {
		super(R.layout.performer_list, R.id.seminar_list);
	}

	/**
	 * 一覧にするセッション: the sessions whose presenters carry the user code of the extra.
	 */
	protected List<Session> loadSessions() {
		PresenterDao presenterDao = new PresenterDao(this);
		SessionDao sessionDao = new SessionDao(this);

		ArrayList<Session> sessions = new ArrayList<Session>();
		for (Presenter presenter : presenterDao.listByUserCode(getIntent().getStringExtra("strPERFORMER_USER_CODE"))) {
			// One session is added for each presenter row, in the order listByUserCode returns
			// them; no sorting or merging happens here.
			sessions.add(sessionDao.findById(presenter.getSessionId()));
		}
		return sessions;
	}

	/** {@inheritDoc} */
	@Override
	protected final ListAdapter createAdapter() {
		ArrayList<Object> records = new ArrayList<Object>();

		// preDate starts as null and date.equals(null) is false, so the first item always gets a
		// separator.
		String preDate = null;
		for (SessionListItem item : toSessionItems(loadSessions())) {
			// 開催日が前回と異なれば、セパレータを挿入する
			String date = item.getSession().getDate();
			// A separator is inserted only when the date changes, so sessions must arrive sorted
			// by date to get one separator per date. For example, dates A, A, B give separator,
			// item, item, separator, item.
			if (!date.equals(preDate)) {
				SessionListItem separator = new SessionListItem();
				separator.setSepFlg(true);
				// The stored date is parsed with the pattern "yyyy/MM/dd" and then formatted for
				// display by getScreenDate.
				separator.setSepItem(DateUtils.getScreenDate(DateUtils.string2Date(date, "yyyy/MM/dd")));
				separator.setSession(item.getSession());
				records.add(separator);
				preDate = date;
			}
			records.add(item);
		}

		// 該当なし: a separator without text shows the "nothing" message
		if (records.isEmpty()) {
			SessionListItem empty = new SessionListItem();
			empty.setSepFlg(true);
			records.add(empty);
		}
		return new PerformerScheduleListAdapter(this, records);
	}
}

/*
 * Lists bookmarked sessions. Each bookmark code stored in the user database is resolved to a
 * session in the main data, and the rows are shown by SessionListAdapter. The base class calls
 * createAdapter on every resume, so bookmarks changed on a detail screen show up on return.
 */
package jp.qualevel.procguide.jimtof2014.tab;

import android.widget.ListAdapter;

import java.util.ArrayList;

import jp.qualevel.procguide.adapter.SessionListAdapter;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SessionStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.jimtof2014.R;

/**
 * ブックマークしたセッションの一覧.
 * 
 */
public final class BookmarkListSessionRefineActivity extends RefineListBaseActivity {

	public BookmarkListSessionRefineActivity() {
		super(R.layout.bookmark_list, R.id.bookmark_list);
	}

	/** {@inheritDoc} */
	@Override
	protected ListAdapter createAdapter() {
		SessionStatusDao statusDao = new SessionStatusDao(this, ConfitDatabaseOpenHelper.DbType.UserDb);
		SessionDao dao = new SessionDao(this);

		// Sessions follow the order of the bookmark codes. A code the current data no longer has
		// is left out.
		ArrayList<Session> sessions = new ArrayList<Session>();
		for (String code : statusDao.findBookmarkCodeList()) {
			Session session = dao.findByCode(code);
			if (session != null) {
				sessions.add(session);
			}
		}
		// toSessionItems reads the bookmark codes again to set each row's flags, so every row here
		// comes out marked as bookmarked.
		return new SessionListAdapter(this, toSessionItems(sessions));
	}
}

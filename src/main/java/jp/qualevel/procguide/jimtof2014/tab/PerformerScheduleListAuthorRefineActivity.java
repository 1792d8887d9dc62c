/*
 * Lists the subjects of one author, found through the user code in the "strPERFORMER_USER_CODE"
 * extra: author rows give subject ids, and the ids give subjects ordered by date. loadSubjects is
 * the source a subclass may replace. createAdapter is final; it turns the subjects into header and
 * subject rows and adds one placeholder row when there are none.
 */
package jp.qualevel.procguide.jimtof2014.tab;

import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

import jp.qualevel.procguide.adapter.PerformerScheduleListAdapter;
import jp.qualevel.procguide.dao.AuthorDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.db.model.Author;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.jimtof2014.R;
import jp.qualevel.procguide.model.SessionDetailItem;

/**
 * 著者として発表する演題の一覧. Subjects are listed under a header row of their session; the first
 * header also shows the speaker as the heading of the list.
 */
public class PerformerScheduleListAuthorRefineActivity extends RefineListBaseActivity {

	public PerformerScheduleListAuthorRefineActivity() {
		super(R.layout.performer_list, R.id.seminar_list);
	}

	/**
	 * 一覧にする演題: the subjects whose authors carry the user code of the extra, oldest first.
	 */
	protected List<Subject> loadSubjects() {
		AuthorDao authorDao = new AuthorDao(this);

		ArrayList<Long> subjectIds = new ArrayList<Long>();
		// One subject id is collected per author row, in the order listByUserCode returns the
		// rows.
		for (Author author : authorDao.listByUserCode(getIntent().getStringExtra("strPERFORMER_USER_CODE"))) {
			subjectIds.add(author.getSubjectId());
		}
		return new SubjectDao(this).listByIdsOrderByDates(subjectIds);
	}

	/** {@inheritDoc} */
	@Override
	protected final ListAdapter createAdapter() {
		ArrayList<Object> records = new ArrayList<Object>(toSubjectItems(loadSubjects()));

		// 該当なし: a session row without a session shows the "nothing" row
		if (records.isEmpty()) {
			SessionDetailItem empty = new SessionDetailItem();
			// The placeholder is a header row with no session, so the base click handler builds no
			// intent for it and a tap opens nothing.
			empty.setSwichFlg(true);
			records.add(empty);
		}
		return new PerformerScheduleListAdapter(this, records);
	}
}

/*
 * Shows bookmarked subjects of all sessions. toSubjectItems turns them into session header rows
 * and subject rows, SubjectListAdapter shows them, and the rows are rebuilt on each resume.
 */
package jp.qualevel.procguide.jimtof2014.tab;

import android.widget.ListAdapter;

import jp.qualevel.procguide.adapter.SubjectListAdapter;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.jimtof2014.R;

/**
 * ブックマークした演題の一覧. Subjects come grouped by session, each session under its header
 * row.
 * 
 */
public final class BookmarkListSubjectRefineActivity extends RefineListBaseActivity {

	public BookmarkListSubjectRefineActivity() {
		super(R.layout.bookmark_list, R.id.bookmark_list);
	}

	/** {@inheritDoc} */
	@Override
	protected ListAdapter createAdapter() {
		SubjectDao dao = new SubjectDao(this);
		// null: 全セッションの演題
		return new SubjectListAdapter(this, toSubjectItems(dao.bookmarkList(null)));
	}
}

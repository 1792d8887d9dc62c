/*
 * Lists the subjects registered to the schedule across all sessions. toSubjectItems inserts a
 * session header before each run of one session, and the list is rebuilt on each resume so that
 * changes made on a detail screen show on return.
 */
package jp.qualevel.procguide.jimtof2014.tab;

import android.widget.ListAdapter;

import jp.qualevel.procguide.adapter.SubjectListAdapter;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.jimtof2014.R;

/**
 * スケジュール登録した演題の一覧. Subjects come grouped by session, each session under its
 * header row.
 * 
 */
public final class ScheduleListSubjectRefineActivity extends RefineListBaseActivity {

	public ScheduleListSubjectRefineActivity() {
		super(R.layout.schedule_list, R.id.schedule_list);
	}

	/** {@inheritDoc} */
	@Override
	protected ListAdapter createAdapter() {
		SubjectDao dao = new SubjectDao(this);
		// null: 全セッションの演題
		return new SubjectListAdapter(this, toSubjectItems(dao.scheduleList(null)));
	}
}

/*
 * Lists the sessions that scheduleList returns. toSessionItems adds bookmark and schedule flags,
 * SessionListAdapter shows them, and the rows are rebuilt on each resume.
 */
package jp.qualevel.procguide.jimtof2014.tab;

import android.widget.ListAdapter;

import jp.qualevel.procguide.adapter.SessionListAdapter;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.jimtof2014.R;

/**
 * スケジュール登録したセッションの一覧.
 * 
 */
public final class ScheduleListSessionRefineActivity extends RefineListBaseActivity {

	public ScheduleListSessionRefineActivity() {
		super(R.layout.schedule_list, R.id.schedule_list);
	}

	/** {@inheritDoc} */
	@Override
	protected ListAdapter createAdapter() {
		SessionDao dao = new SessionDao(this);
		return new SessionListAdapter(this, toSessionItems(dao.scheduleList()));
	}
}

/*
 * Lists the subjects from getWithdrawList(true). toSubjectItems turns them into header and subject
 * rows for WithdrawSubjectListAdapter. Because a header is inserted on every change of session,
 * the order of the query alone decides how often a session's header repeats.
 */
package jp.qualevel.procguide.jimtof2014.tab;

import android.widget.ListAdapter;

import jp.qualevel.procguide.adapter.WithdrawSubjectListAdapter;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.jimtof2014.R;

/**
 * 取り下げられた演題の一覧. The adapter disables every row, so nothing opens on a tap.
 * <p>
 * getWithdrawList orders by time, not by session, so a session header appears again whenever
 * the session changes between two rows.
 * 
 */
public final class WithdrawListSubjectRefineActivity extends RefineListBaseActivity {

	public WithdrawListSubjectRefineActivity() {
		super(R.layout.withdraw_list, R.id.withdraw_list);
	}

	/** {@inheritDoc} */
	@Override
	protected ListAdapter createAdapter() {
		SubjectDao dao = new SubjectDao(this);
		return new WithdrawSubjectListAdapter(this, toSubjectItems(dao.getWithdrawList(true)));
	}
}

/*
 * Lists the sessions from getWithdrawList(true), turned into rows by toSessionItems and shown by
 * WithdrawSessionListAdapter. The base click listener stays registered, but the disabled rows keep
 * the list from reporting taps to it.
 */
package jp.qualevel.procguide.jimtof2014.tab;

import android.widget.ListAdapter;

import jp.qualevel.procguide.adapter.WithdrawSessionListAdapter;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.jimtof2014.R;

/**
 * 取り下げられたセッションの一覧. The adapter disables every row, so nothing opens on a tap.
 * 
 */
public final class WithdrawListSessionRefineActivity extends RefineListBaseActivity {

	public WithdrawListSessionRefineActivity() {
		super(R.layout.withdraw_list, R.id.withdraw_list);
	}

	/** {@inheritDoc} */
	@Override
	protected ListAdapter createAdapter() {
		SessionDao dao = new SessionDao(this);
		return new WithdrawSessionListAdapter(this, toSessionItems(dao.getWithdrawList(true)));
	}
}

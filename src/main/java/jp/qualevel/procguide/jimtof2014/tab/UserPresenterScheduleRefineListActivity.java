/*
 * Replaces the presenter lookup with the sessions carried in the serialized "USER_SCHEDULES"
 * extra. The date separators, the placeholder and clicks are inherited unchanged, because
 * createAdapter is final in the parent.
 */
package jp.qualevel.procguide.jimtof2014.tab;

import java.util.List;

import jp.qualevel.procguide.confit.model.UserSchedules;
import jp.qualevel.procguide.db.model.Session;

/**
 * ログインユーザーが登壇者（座長等）として出演するセッションの一覧.
 * Same list as the performer's, fed from the "USER_SCHEDULES" extra.
 */
public final class UserPresenterScheduleRefineListActivity extends PerformerScheduleListPresenterRefineActivity {

	/** {@inheritDoc} */
	@Override
	protected List<Session> loadSessions() {
		UserSchedules userSchedules = (UserSchedules) getIntent().getSerializableExtra("USER_SCHEDULES");
		return userSchedules.getSessions();
	}
}

/*
 * Replaces the author lookup with the subjects carried in the serialized "USER_SCHEDULES" extra.
 * Row building, the placeholder row and clicks are inherited unchanged, since createAdapter is
 * final in the parent.
 */
package jp.qualevel.procguide.jimtof2014.tab;

import java.util.List;

import jp.qualevel.procguide.confit.model.UserSchedules;
import jp.qualevel.procguide.db.model.Subject;

/**
 * ログインユーザーが著者として発表する演題の一覧.
 * Same list as the performer's, fed from the "USER_SCHEDULES" extra.
 */
public final class UserAuthorScheduleRefineListActivity extends PerformerScheduleListAuthorRefineActivity {

	/** {@inheritDoc} */
	@Override
	protected List<Subject> loadSubjects() {
		UserSchedules userSchedules = (UserSchedules) getIntent().getSerializableExtra("USER_SCHEDULES");
		return userSchedules.getSubjects();
	}
}

/*
 * Serializable holder of the sessions and subjects that involve the logged-in user, filled through
 * the add methods and read back as the live lists. Null entries are dropped on add, so both lists
 * hold only real rows and size counts exactly those.
 */
package jp.qualevel.procguide.confit.model;

import java.io.Serializable;
import java.util.ArrayList;

import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.db.model.Subject;

/**
 * ログインユーザーが出演するセッション（座長等）と講演（著者）.
 * Sessions feed the "presenter etc." tab and subjects the "author" tab.
 */
public final class UserSchedules implements Serializable {

	private static final long serialVersionUID = 1L;

	private final ArrayList<Session> _sessions = new ArrayList<Session>();
	private final ArrayList<Subject> _subjects = new ArrayList<Subject>();

	/**
	 * A code the local data does not know arrives here as null and is not kept.
	 */
	public void addSession(Session session) {
		if (session != null) {
			_sessions.add(session);
		}
	}

	/**
	 * Same null rule as addSession: a null subject is skipped.
	 */
	public void addSubject(Subject subject) {
		if (subject != null) {
			_subjects.add(subject);
		}
	}

	public ArrayList<Session> getSessions() {
		return _sessions;
	}

	public ArrayList<Subject> getSubjects() {
		return _subjects;
	}

	/**
	 * セッション数と講演数の合計.
	 */
	public int size() {
		// For example, 2 sessions and 3 subjects give 5.
		return _sessions.size() + _subjects.size();
	}
}

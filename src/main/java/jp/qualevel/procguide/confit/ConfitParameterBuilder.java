/*
 * Static factory for each Confit request. Every method creates a ConfitParameter, sets one action
 * name from the first group of constants, and puts the request fields under the key constants, so
 * a new request needs an action constant and a method here. Bookmark and schedule updates turn a
 * TRUE flag into "1" and anything else into "0", and send a snapshot under "lastSync". Most
 * requests carry the user token and the event code; the two logins and password reset send
 * credentials or an email instead.
 */
package jp.qualevel.procguide.confit;

import android.content.Context;

import jp.qualevel.procguide.confit.model.ConfitParameter;
import jp.qualevel.procguide.db.model.ExhibitorStatus;
import jp.qualevel.procguide.db.model.SessionStatus;
import jp.qualevel.procguide.db.model.SubjectStatus;
import jp.qualevel.procguide.jimtof2014.R;
import jp.qualevel.procguide.util.GlobalPreferences;

/**
 * ConfitのURLパラメータを生成.
 */
public final class ConfitParameterBuilder {

	/**
	 * Action names. The session builders use the update_all_* actions with a session code, and the
	 * subject builders use the single-subject actions.
	 */
	private static final String UPDATE_ALL_SUBJECT_BOOKMARK = "update_all_subject_bookmark";
	private static final String UPDATE_SUBJECT_BOOKMARK = "update_subject_bookmark";
	private static final String BOOKMARK_LIST = "bk_list";
	private static final String UPDATE_ALL_SUBJECT_SCHEDULE = "update_all_subject_entry";
	private static final String UPDATE_SUBJECT_SCHEDULE = "update_subject_entry";
	private static final String SCHEDULE_LIST = "entry_list";
	private static final String LOGIN = "login";
	private static final String PARTICIPANT_LOGIN = "participant_login";
	private static final String RESET_PASSWORD = "forgotpw";
	private static final String USER_DATA = "user_data";

	private static final String POST_SUBJECT_COMMENT = "post_subject_comment";
	private static final String POST_DELETE_SUBJECT_COMMENT = "delete_subject_comment";
	private static final String EXHIBITOR_BOOKMARK_LIST = "exhibitor_bookmarks";
	private static final String UPDATE_EXHIBITOR_BOOKMARK = "update_exhibitor_bookmark";
	/**
	 * SUBJECT_MATERIAL, EVENT_CODE and SUBJECT_CODE are public, unlike the other names, so code
	 * outside this class can use them.
	 */
	public static final String SUBJECT_MATERIAL = "subject_materials";
	private static final String PROFILE_EXIST = "profile_exist";
	private static final String AUTHOR_SCHEDULE = "author";

	// URL parameter key
	private static final String LAST_SYNC = "lastSync";
	/**
	 * Request field keys follow; most builders combine USER_TOKEN and EVENT_CODE with one code
	 * and, for updates, STATE and LAST_SYNC.
	 */
	public static final String EVENT_CODE = "eventCode";
	private static final String SESSION_CODE = "sessionCode";
	public static final String SUBJECT_CODE = "subjectCode";
	private static final String STATE = "state";
	private static final String LOGIN_NAME = "loginName";
	private static final String EMAIL = "email";
	private static final String PASSWORD = "password";
	private static final String USER_TOKEN = "token";

	private static final String MESSAGE = "message";

	/**
	 * Two different keys carry a locale: password reset sends it as "strLocale", user data as
	 * "locale".
	 */
	private static final String LOCALE = "strLocale";
	private static final String USER_LOCALE = "locale";
	private static final String COMMENT_ID = "commentID";

	private static final String EXHIBITOR_CODE = "exhibitorCode";

	// URL parameter value
	private static final String SCHEDULE_ADD = "1";
	/**
	 * Schedules and bookmarks share the same values: "1" adds, "0" removes.
	 */
	private static final String SCHEDULE_REMOVE = "0";
	private static final String BOOKMARK_ADD = "1";
	private static final String BOOKMARK_REMOVE = "0";

	/**
	 * Private constructor: the class only offers static builders.
	 */
	private ConfitParameterBuilder() {
	}

	/**
	 * セッションブックマーク
	 */
	public static ConfitParameter getUpdateSessionBookmarkParameter(String token, SessionStatus sessionStatus, Context context) {
		String state;
		// A null flag yields "0", because TRUE.equals(null) is false.
		if (SessionStatus.TRUE.equals(sessionStatus.getBookmarkFlg()))
			state = BOOKMARK_ADD;
		else
			state = BOOKMARK_REMOVE;
		// It defaults to "0" when nothing has been stored.
		String lastSync = GlobalPreferences.getInstance(context).getAttribute("subject_bookmark_last_sync", "0");

		// Unlike the subject builders, this one reads the snapshot from preferences itself, and
		// needs a Context for that and for the event code.
		ConfitParameter param = new ConfitParameter();
		param.setAction(UPDATE_ALL_SUBJECT_BOOKMARK);
		param.put(USER_TOKEN, token)
				.put(SESSION_CODE, sessionStatus.getSeminarCode())
				.put(EVENT_CODE, context.getString(R.string.confit_event_code))
				.put(STATE, state)
				.put(LAST_SYNC, lastSync);
		return param;
	}

	/**
	 * 講演ブックマーク
	 */
	public static ConfitParameter getUpdateSubjectBookmarkParameter(String token, SubjectStatus subjectStatus, String lastSync, String eventCode) {
		String state;
		// The caller supplies lastSync and the event code, so this builder needs no Context.
		if (SubjectStatus.TRUE.equals(subjectStatus.getBookmarkFlg()))
			state = BOOKMARK_ADD;
		else
			state = BOOKMARK_REMOVE;
		ConfitParameter param = new ConfitParameter();
		param.setAction(UPDATE_SUBJECT_BOOKMARK);
		param.put(USER_TOKEN, token)
				.put(SUBJECT_CODE, subjectStatus.getSubjectCode())
				.put(EVENT_CODE, eventCode)
				.put(STATE, state)
				.put(LAST_SYNC, lastSync);
		return param;
	}

	/**
	 * ブックマークリスト取得
	 */
	public static ConfitParameter getBookmarkListParameter(String token, String eventCode) {
		// List requests send only the token and the event code.
		ConfitParameter param = new ConfitParameter();
		param.setAction(BOOKMARK_LIST);
		param.put(USER_TOKEN, token)
				.put(EVENT_CODE, eventCode);
		return param;
	}

	/**
	 * 日程登録（セッション）
	 */
	public static ConfitParameter getUpdateSessionScheduleParameter(String token, SessionStatus sessionStatus, Context context) {

		String state;
		if (SessionStatus.TRUE.equals(sessionStatus.getScheduleFlg()))
			state = SCHEDULE_ADD;
		else
			state = SCHEDULE_REMOVE;
		// The stored schedule snapshot, "0" if none, is sent under the lastSync key.
		String lastSync = GlobalPreferences.getInstance(context).getAttribute("subject_schedule_last_sync", "0");
		ConfitParameter param = new ConfitParameter();
		// The session schedule uses the update_all_subject_entry action with the seminar code sent
		// as sessionCode.
		param.setAction(UPDATE_ALL_SUBJECT_SCHEDULE);
		param.put(USER_TOKEN, token)
				.put(SESSION_CODE, sessionStatus.getSeminarCode())
				.put(EVENT_CODE, context.getString(R.string.confit_event_code))
				.put(STATE, state)
				.put(LAST_SYNC, lastSync);
		return param;
	}

	/**
	 * 日程登録(講演)
	 */
	public static ConfitParameter getUpdateSubjectScheduleParameter(String token, SubjectStatus subjectStatus, String lastSync, String eventCode) {
		String state;
		// Same mapping as the bookmarks: a TRUE flag gives "1", anything else, null included,
		// gives "0".
		if (SubjectStatus.TRUE.equals(subjectStatus.getScheduleFlg()))
			state = SCHEDULE_ADD;
		else
			state = SCHEDULE_REMOVE;
		ConfitParameter param = new ConfitParameter();
		param.setAction(UPDATE_SUBJECT_SCHEDULE);
		param.put(USER_TOKEN, token)
				.put(SUBJECT_CODE, subjectStatus.getSubjectCode())
				.put(EVENT_CODE, eventCode)
				.put(STATE, state)
				.put(LAST_SYNC, lastSync);
		return param;
	}

	/**
	 * 登録スケジュール取得
	 */
	public static ConfitParameter getScheduleListParameter(String token, String eventCode) {
		ConfitParameter param = new ConfitParameter();
		param.setAction(SCHEDULE_LIST);
		param.put(USER_TOKEN, token)
				.put(EVENT_CODE, eventCode);
		return param;
	}

	/**
	 * 出展社ブックマーク一覧
	 */
	public static ConfitParameter getExhibitorBookmarkListParameter(String token, String eventCode) {
		ConfitParameter param = new ConfitParameter();
		param.setAction(EXHIBITOR_BOOKMARK_LIST);
		param.put(USER_TOKEN, token)
				.put(EVENT_CODE, eventCode);
		return param;
	}

	/**
	 * ログイン
	 */
	public static ConfitParameter getLoginParameter(String email, String password, String eventCode) {
		// No token is sent; ConfitAccountManager stores the token that comes back in the reply.
		ConfitParameter param = new ConfitParameter();
		param.setAction(LOGIN);
		param.put(EMAIL, email)
				.put(PASSWORD, password)
				.put(EVENT_CODE, eventCode);
		return param;
	}

	/**
	 * 参加者ログイン.
	 */
	public static ConfitParameter getParticLoginParameter(String loginName, String password, String eventCode) {
		// Differs from login only in the action and in sending loginName instead of email.
		ConfitParameter param = new ConfitParameter();
		param.setAction(PARTICIPANT_LOGIN);
		param.put(LOGIN_NAME, loginName)
				.put(PASSWORD, password)
				.put(EVENT_CODE, eventCode);
		return param;
	}

	/**
	 * パスワードリセット
	 */
	public static ConfitParameter getResetPasswordParameter(String email, String locale, String eventCode) {
		// The locale passed in is "ja" or "en" when called from ConfitAccountManager.
		ConfitParameter param = new ConfitParameter();
		param.setAction(RESET_PASSWORD);
		param.put(EMAIL, email)
				.put(EVENT_CODE, eventCode)
				.put(LOCALE, locale);
		return param;
	}

	/**
	 * ユーザーデータ取得
	 */
	public static ConfitParameter getUserDataParameter(String token, String eventCode, String locale) {
		// Token-based lookup; the locale comes from the caller and goes under the "locale" key.
		ConfitParameter param = new ConfitParameter();
		param.setAction(USER_DATA);
		param.put(USER_TOKEN, token)
				.put(EVENT_CODE, eventCode)
				.put(USER_LOCALE, locale);
		return param;
	}

	/**
	 * 感想投稿
	 */
	public static ConfitParameter getPostSubjectCommentParameter(String token, String subjectCode, String comment, String eventCode) {
		// The comment text goes under the "message" key, next to the subject code.
		ConfitParameter param = new ConfitParameter();
		param.setAction(POST_SUBJECT_COMMENT);
		param.put(USER_TOKEN, token)
				.put(EVENT_CODE, eventCode)
				.put(SUBJECT_CODE, subjectCode)
				.put(MESSAGE, comment);
		return param;
	}

	/**
	 * コメント削除
	 */
	public static ConfitParameter getPostDeleteSubjectCommentParameter(String token, String eventCode, String commentID) {
		// The comment is identified by commentID alone, with no subject code.
		ConfitParameter param = new ConfitParameter();
		param.setAction(POST_DELETE_SUBJECT_COMMENT);
		param.put(USER_TOKEN, token)
				.put(EVENT_CODE, eventCode)
				.put(COMMENT_ID, commentID);
		return param;
	}

	/**
	 * 出展社ブックマーク登録
	 */
	public static ConfitParameter getUpdateExhibitorBookmarkParameter(String token, ExhibitorStatus exhibitorStatus, String lastSync, String eventCode) {
		// ConfitExhibitorManager passes the stored "exhibitor_bookmark_last_sync" value here.
		String state;
		if (SubjectStatus.TRUE.equals(exhibitorStatus.getBookmarkFlg()))
			state = BOOKMARK_ADD;
		else
			state = BOOKMARK_REMOVE;
		// Exhibitor bookmarks are keyed by exhibitorCode; state and lastSync follow the subject
		// bookmark scheme.
		ConfitParameter param = new ConfitParameter();
		param.setAction(UPDATE_EXHIBITOR_BOOKMARK);
		param.put(USER_TOKEN, token)
				.put(EXHIBITOR_CODE, exhibitorStatus.getExhibitorCode())
				.put(EVENT_CODE, eventCode)
				.put(STATE, state)
				.put(LAST_SYNC, lastSync);
		return param;
	}

	/**
	 * 資料一覧.
	 */
	public static ConfitParameter getSubjectMaterialsParameter(String token, String eventCode, String subjectCode) {
		// Sends the token, the event code and the subject code under the public key constants.
		ConfitParameter param = new ConfitParameter();
		param.setAction(SUBJECT_MATERIAL);
		param.put(USER_TOKEN, token);
		param.put(EVENT_CODE, eventCode);
		param.put(SUBJECT_CODE, subjectCode);
		return param;
	}

	/**
	 * プロフィール参照
	 */
	public static ConfitParameter getProfileExistParameter(String token, String eventCode, String programUserCode) {
		ConfitParameter param = new ConfitParameter();
		param.setAction(PROFILE_EXIST);
		param.put(USER_TOKEN, token);
		param.put(EVENT_CODE, eventCode);
		// The user code goes under a literal "userCode" key that has no constant.
		param.put("userCode", programUserCode);
		return param;
	}

	/**
	 * ユーザーの講演、セッション取得
	 */
	public static ConfitParameter getUserAuthorScheduleParameter(String token, String eventCode) {
		ConfitParameter param = new ConfitParameter();
		// Action "author"; ConfitAccountManager reads the "sessions" and "subjects" arrays from
		// its reply.
		param.setAction(AUTHOR_SCHEDULE);
		param.put(USER_TOKEN, token);
		param.put(EVENT_CODE, eventCode);
		return param;
	}

}

/*
 * Each public sync method fetches one list with the stored user token and reads its codes and
 * updatedAt. It applies the codes to the ConfitDb status tables, then to the UserDb ones, and only
 * after both passes records updatedAt as the last sync time. Changes are found as the symmetric
 * difference between the stored flagged codes and the target set, so only rows whose flag changes
 * are written. syncCalendar() mirrors the UserDb schedule flags into device calendar events and
 * remembers each event in a cal_event_ property.
 */
package jp.qualevel.procguide.confit;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.qualevel.procguide.confit.model.ConfitParameter;
import jp.qualevel.procguide.confit.model.ConfitResult;
import jp.qualevel.procguide.dao.ExhibitorStatusDao;
import jp.qualevel.procguide.dao.PlaceDao;
import jp.qualevel.procguide.dao.PropertyDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SessionStatusDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper.DbType;
import jp.qualevel.procguide.db.model.ExhibitorStatus;
import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.db.model.Property;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.db.model.SessionStatus;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.db.model.SubjectStatus;
import jp.qualevel.procguide.jimtof2014.R;
import jp.qualevel.procguide.model.DeviceCalendarInfo;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.DateUtils;
import jp.qualevel.procguide.util.DeviceCalendarUtils;
import jp.qualevel.procguide.util.GlobalPreferences;
import jp.qualevel.procguide.util.Logger;
import jp.qualevel.procguide.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * サーバーのブックマーク・スケジュール・出展社ブックマークの一覧をステータステーブルへ反映する.
 * The server's list goes as it is into the ConfitDb tables. In the UserDb tables, rows with a
 * local change not yet sent keep their local state, so the sync service still sends them.
 * Subjects follow the listed subjects and, as SessionActivity does, every subject of a listed
 * session (breaks only for bookmarks). A session is flagged when it is listed or when one of its
 * subjects is flagged, as SubjectActivity keeps it. Rows written here count as sent.
 */
public final class ConfitSyncManager {

	/**
	 * Type value for bookmarks; any other type value is handled as the schedule.
	 */
	private static final int BOOKMARK = 1;
	/**
	 * Subject classification of breaks, which are bookmarked with their session but never
	 * scheduled.
	 */
	private static final int BREAK_CLASSIFICATION = 9;
	/**
	 * Property key prefixes; the value kept under each key is "eventId,reminderId", as written by
	 * saveEvent.
	 */
	private static final String CAL_EVENT_PREFIX = "cal_event_";
	private static final String CAL_EVENT_SUBJECT = "cal_event_subject_";
	private static final String CAL_EVENT_SESSION = "cal_event_session_";

	private final Context _context;

	public ConfitSyncManager(Context context) {
		_context = context;
	}

	/**
	 * @param type 1: ブックマーク / 2: スケジュール
	 */
	public void updateStatusDb(int type) throws JSONException {
		updateStatusDb(type, 1);
	}

	/**
	 * @param type 1: ブックマーク / 2: スケジュール
	 * @param mode 1: ログイン・サーバーの同期要求から / 2: 手動同期から。Both are handled alike:
	 *             unsent local changes are never dropped.
	 */
	public void updateStatusDb(int type, int mode) throws JSONException {
		String token = getToken();
		// Without a stored token, no request is made and nothing is changed.
		if (TextUtils.isEmpty(token)) {
			return;
		}
		String eventCode = _context.getString(R.string.confit_event_code);
		ConfitParameter param = type == BOOKMARK
				? ConfitParameterBuilder.getBookmarkListParameter(token, eventCode)
				: ConfitParameterBuilder.getScheduleListParameter(token, eventCode);
		ConfitResult result = ConfitApi.post(param);
		// A failed request leaves both databases and the last sync time unchanged.
		if (result.getResponseCode() != 200) {
			Logger.error("ConfitSyncManager#updateStatusDb, code=" + result.getResponseCode());
			return;
		}
		JSONObject data = result.getData();
		// A missing sessions, subjects or updatedAt key throws JSONException before any table is
		// written.
		Set<String> sessions = getCodes(data.getJSONArray("sessions"));
		Set<String> subjects = getCodes(data.getJSONArray("subjects"));
		String updatedAt = data.getString("updatedAt");

		// Both databases are written before the sync time is saved, so an exception in either
		// leaves the old time in place.
		updateSessionsAndSubjects(DbType.ConfitDb, type, sessions, subjects, false);
		updateSessionsAndSubjects(DbType.UserDb, type, sessions, subjects, true);
		saveLastSync(type == BOOKMARK ? AppSetting.SUBJECT_BOOKMARK_LAST_SYNC : AppSetting.SUBJECT_SCHEDULE_LAST_SYNC, updatedAt);
	}

	/**
	 * @param mode updateStatusDb と同じ
	 */
	public void updateExhibitorStatusDb(int mode) throws JSONException {
		String token = getToken();
		if (TextUtils.isEmpty(token)) {
			return;
		}
		ConfitResult result = ConfitApi.post(ConfitParameterBuilder.getExhibitorBookmarkListParameter(token,
				_context.getString(R.string.confit_event_code)));
		if (result.getResponseCode() != 200) {
			Logger.error("ConfitSyncManager#updateExhibitorStatusDb, code=" + result.getResponseCode());
			return;
		}
		Set<String> exhibitors = getCodes(result.getData().getJSONArray("exhibitors"));
		String updatedAt = result.getData().getString("updatedAt");

		updateExhibitors(DbType.ConfitDb, exhibitors, false);
		updateExhibitors(DbType.UserDb, exhibitors, true);
		saveLastSync(AppSetting.EXHIBITOR_BOOKMARK_LAST_SYNC, updatedAt);
	}

	/**
	 * カレンダー連携中（regist_calendar あり）なら、スケジュール登録済みの講演・セッションを端末の
	 * カレンダーに登録し、登録が外れたものの予定を削除する.
	 */
	public void syncCalendar() {
		String calID = GlobalPreferences.getInstance(_context).getAttribute(AppSetting.PREF_REGIST_CALENDAR);
		// With no calendar chosen in the settings, the calendar sync is skipped entirely.
		if (TextUtils.isEmpty(calID)) {
			return;
		}
		// Deleting first removes the events and properties of items no longer scheduled, before
		// the insert pass registers everything that has no property yet.
		deleteUnscheduledEvents();
		insertScheduledEvents(calID);
	}

	private String getToken() {
		return GlobalPreferences.getInstance(_context).getAttribute(AppSetting.USER_TOKEN, null);
	}

	/**
	 * Duplicate codes collapse into one. Each array item must be an object with a code string,
	 * else JSONException is thrown.
	 */
	private static Set<String> getCodes(JSONArray array) throws JSONException {
		Set<String> codes = new HashSet<String>();
		for (int i = 0; i < array.length(); i++) {
			codes.add(array.getJSONObject(i).getString("code"));
		}
		return codes;
	}

	/**
	 * Codes whose flag differs between current and target, leaving out those in skip.
	 */
	private static Set<String> getChangedCodes(List<String> current, Set<String> target, Set<String> skip) {
		// Example: current [A, B], target {B, C}, skip {C}. B is removed as unchanged, A is added
		// as now cleared, and C is dropped by skip, leaving {A}, so only A is written, as false.
		Set<String> changed = new HashSet<String>(target);
		for (String code : current) {
			if (!changed.remove(code)) {
				changed.add(code);
			}
		}
		changed.removeAll(skip);
		return changed;
	}

	private void updateSessionsAndSubjects(DbType dbType, int type, Set<String> serverSessions,
			Set<String> serverSubjects, boolean keepUnsent) {
		boolean bookmark = type == BOOKMARK;
		SessionStatusDao sessionStatusDao = new SessionStatusDao(_context, dbType);
		SubjectStatusDao subjectStatusDao = new SubjectStatusDao(_context, dbType);

		// 未送信のセッションはローカルの状態を採る
		Set<String> sessions = new HashSet<String>(serverSessions);
		// Unsent sessions are also recorded, so the later session pass leaves their rows alone.
		Set<String> unsentSessions = new HashSet<String>();
		if (keepUnsent) {
			for (SessionStatus status : bookmark ? sessionStatusDao.bookmark_no_sync_list() : sessionStatusDao.schedule_no_sync_list()) {
				unsentSessions.add(status.getSeminarCode());
				// The local flag wins: a locally set unsent session joins the target and a locally
				// cleared one leaves it, whatever the server listed.
				if (SessionStatus.TRUE.equals(bookmark ? status.getBookmarkFlg() : status.getScheduleFlg())) {
					sessions.add(status.getSeminarCode());
				} else {
					sessions.remove(status.getSeminarCode());
				}
			}
		}

		// 講演: 一覧の講演と、一覧のセッションに属する講演
		SessionDao sessionDao = new SessionDao(_context);
		SubjectDao subjectDao = new SubjectDao(_context);
		Map<String, String> sessionCodes = new HashMap<String, String>();
		Set<String> subjects = new HashSet<String>(serverSubjects);
		// The sessions here include unsent local ones, so their subjects follow the local state
		// too. A code missing from the static DB adds no subjects.
		for (String sessionCode : sessions) {
			Session session = sessionDao.findByCode(sessionCode);
			if (session == null) {
				continue;
			}
			for (Subject subject : subjectDao.listBySeminarId(session.getId())) {
				// Breaks are skipped only for schedules, so scheduling a session never schedules
				// its breaks.
				if (bookmark || subject.getClassification() != BREAK_CLASSIFICATION) {
					subjects.add(subject.getCode());
					// The map remembers each subject's session, so getSessionCode needs no DB
					// lookup for these subjects.
					sessionCodes.put(subject.getCode(), sessionCode);
				}
			}
		}
		Set<String> unsentSubjects = new HashSet<String>();
		if (keepUnsent) {
			for (SubjectStatus status : bookmark ? subjectStatusDao.bookmarkNoSyncList() : subjectStatusDao.scheduleNoSyncList()) {
				unsentSubjects.add(status.getSubjectCode());
			}
		}
		ArrayList<String> currentSubjects = bookmark ? subjectStatusDao.findBookmarkCodeList() : subjectStatusDao.findScheduleCodeList();
		// Unsent subjects are skipped whatever the target says, so a local change survives until
		// the sync service sends it.
		for (String code : getChangedCodes(currentSubjects, subjects, unsentSubjects)) {
			SubjectStatus status = subjectStatusDao.findByCodeOrCreate(code);
			// A new row has no session code. It is filled from the map or the static DB and stays
			// null when the subject is unknown.
			if (TextUtils.isEmpty(status.getSessionCode())) {
				status.setSessionCode(getSessionCode(code, sessionCodes, subjectDao, sessionDao));
			}
			Integer flg = subjects.contains(code) ? SubjectStatus.TRUE : SubjectStatus.FALSE;
			if (bookmark) {
				status.setBookmarkFlg(flg);
				// The send flag marks the row as already sent, so the sync service does not push
				// the server's own state back.
				status.setBookmarkSendFlg(SubjectStatus.TRUE);
			} else {
				status.setScheduleFlg(flg);
				status.setScheduleSendFlg(SubjectStatus.TRUE);
			}
			subjectStatusDao.save(status);
		}

		// セッション: 一覧にあるか、フラグの立った講演を含むもの
		for (String code : bookmark ? subjectStatusDao.findBookmarkCodeList() : subjectStatusDao.findScheduleCodeList()) {
			String sessionCode = getSessionCode(code, sessionCodes, subjectDao, sessionDao);
			if (sessionCode != null) {
				sessions.add(sessionCode);
			}
		}
		ArrayList<String> currentSessions = bookmark ? sessionStatusDao.findBookmarkCodeList() : sessionStatusDao.findScheduleCodeList();
		// Unsent sessions are skipped, so their local flag is kept even where a flagged subject
		// would add them.
		for (String code : getChangedCodes(currentSessions, sessions, unsentSessions)) {
			SessionStatus status = sessionStatusDao.find_by_code_or_create(code);
			Integer flg = sessions.contains(code) ? SessionStatus.TRUE : SessionStatus.FALSE;
			if (bookmark) {
				status.setBookmarkFlg(flg);
				status.setBookmarkSendFlg(SessionStatus.TRUE);
			} else {
				status.setScheduleFlg(flg);
				status.setScheduleSendFlg(SessionStatus.TRUE);
			}
			sessionStatusDao.save(status);
		}
	}

	/**
	 * The session code of a subject, from the map or else from the static DB (null if unknown).
	 */
	private static String getSessionCode(String subjectCode, Map<String, String> sessionCodes,
			SubjectDao subjectDao, SessionDao sessionDao) {
		// containsKey is used, not get, so a null answer is cached too and an unknown subject is
		// looked up only once.
		if (!sessionCodes.containsKey(subjectCode)) {
			String sessionCode = null;
			Subject subject = subjectDao.findByCode(subjectCode);
			if (subject != null && subject.getSessionId() != null) {
				Session session = sessionDao.findById(subject.getSessionId());
				if (session != null) {
					sessionCode = session.getCode();
				}
			}
			sessionCodes.put(subjectCode, sessionCode);
		}
		return sessionCodes.get(subjectCode);
	}

	private void updateExhibitors(DbType dbType, Set<String> exhibitors, boolean keepUnsent) {
		ExhibitorStatusDao dao = new ExhibitorStatusDao(_context, dbType);
		Set<String> unsent = new HashSet<String>();
		if (keepUnsent) {
			for (ExhibitorStatus status : dao.getNoSyncBookmarkList()) {
				unsent.add(status.getExhibitorCode());
			}
		}
		// Example: local bookmarks [E1], server {E2}. E1 is cleared and E2 is set, each with the
		// send flag on, and a missing row is created for E2.
		for (String code : getChangedCodes(dao.findBookmarkCodeList(), exhibitors, unsent)) {
			ExhibitorStatus status = dao.findByCode(code);
			if (status == null) {
				status = new ExhibitorStatus();
				status.setExhibitorCode(code);
			}
			status.setBookmarkFlg(exhibitors.contains(code) ? ExhibitorStatus.TRUE : ExhibitorStatus.FALSE);
			status.setBookmarkSendFlg(ExhibitorStatus.TRUE);
			dao.save(status);
		}
	}

	/**
	 * The lists now match the server at updatedAt. Only a decimal integer is stored, because the
	 * managers parse the value with Integer.parseInt.
	 */
	private void saveLastSync(String key, String updatedAt) {
		try {
			// Parsing and re-printing normalises the value, for example "0012" is stored as "12".
			// Text that is not an int, such as "12.5", is logged and not stored, so the previous
			// value stays.
			GlobalPreferences.getInstance(_context).setAttribute(key, String.valueOf(Integer.parseInt(updatedAt)));
		} catch (NumberFormatException e) {
			Logger.error("ConfitSyncManager#saveLastSync, error=" + e.getMessage());
		}
	}

	/**
	 * スケジュールから外れた講演・セッションの予定を削除する（SubjectActivity.deleteCalendar と同じ条件）.
	 */
	private void deleteUnscheduledEvents() {
		PropertyDao propDao = new PropertyDao(_context);
		// Every calendar property, for subjects and sessions alike, is listed by the shared
		// prefix; a null array means none exist.
		Property[] properties = propDao.getProperties(CAL_EVENT_PREFIX);
		if (properties == null) {
			return;
		}
		SubjectStatusDao subjectStatusDao = new SubjectStatusDao(_context, DbType.UserDb);
		// The schedule lists come from UserDb, which holds the local state, unsent changes
		// included.
		ArrayList<String> subjectCodes = subjectStatusDao.findScheduleCodeList();
		ArrayList<String> sessionCodes = new SessionStatusDao(_context, DbType.UserDb).findScheduleCodeList();
		for (Property property : properties) {
			String key = property.getKey();
			boolean scheduled;
			if (key.startsWith(CAL_EVENT_SUBJECT)) {
				scheduled = subjectCodes.contains(key.substring(CAL_EVENT_SUBJECT.length()));
			} else if (key.startsWith(CAL_EVENT_SESSION)) {
				String code = key.substring(CAL_EVENT_SESSION.length());
				// A session event stays while the session or any of its subjects is scheduled.
				scheduled = sessionCodes.contains(code) || subjectStatusDao.findScheduleCodeListBySessionCode(code).size() > 0;
			} else {
				continue;
			}
			if (!scheduled) {
				// ids[0] is the event id and ids[1] the reminder id that saveEvent stored. The
				// alarm goes first, then the event, then the property, so the item no longer
				// counts as registered.
				String[] ids = StringUtils.splitAndPad(property.getValue(), ",", 2);
				DeviceCalendarUtils.deleteAlarm(_context, ids[1]);
				DeviceCalendarUtils.deleteEvent(_context, Long.parseLong(ids[0]));
				propDao.delete(property);
			}
		}
	}

	/**
	 * スケジュール登録済みの予定をカレンダーへ登録する（SettingActivity.insertCalendar と同じ内容）.
	 * Items already registered (a cal_event_ property exists) are skipped.
	 */
	private void insertScheduledEvents(String calID) {
		// A missing alarm setting defaults to -1, meaning no alarm; any value of 0 or more turns
		// the event's alarm on.
		int alarmTime = Integer.parseInt(GlobalPreferences.getInstance(_context).getAttribute(AppSetting.PREF_ALARM_TIME, "-1"));
		int alarmFlg = alarmTime < 0 ? 0 : 1;

		SubjectDao subDao = new SubjectDao(_context);
		PlaceDao plaDao = new PlaceDao(_context);
		PropertyDao propDao = new PropertyDao(_context);
		for (Session ses : new SessionDao(_context).scheduleList()) {
			Place place = plaDao.findById(ses.getPlaceId());
			// One info object is reused for every event of this session, with only the title and
			// times changed per subject.
			DeviceCalendarInfo info = new DeviceCalendarInfo();
			info.setEventDate(DateUtils.string2Date(ses.getDate(), "yyyy/MM/dd"));
			info.setCalID(Integer.parseInt(calID));
			info.setHasAlarm(alarmFlg);
			info.setEventLocation(place != null ? place.getScreenPlace() : "");
			info.setDescription(_context.getString(R.string.app_full_name));

			ArrayList<Subject> subList = subDao.scheduleList(ses.getId());
			// Events are per subject only when the first scheduled subject has both times;
			// otherwise one event covers the whole session.
			if (subList.size() > 0 && !TextUtils.isEmpty(subList.get(0).getStartTime()) && !TextUtils.isEmpty(subList.get(0).getEndTime())) {
				// 発表単位
				for (Subject sub : subList) {
					if (propDao.findByKey(CAL_EVENT_SUBJECT + sub.getCode()) == null) {
						info.setTitle(StringUtils.stripHtmlTag(sub.getTitle()));
						info.setStartTime(sub.getStartTime());
						info.setEndTime(sub.getEndTime());
						saveEvent(propDao, CAL_EVENT_SUBJECT + sub.getCode(), info, alarmTime);
					}
				}
			} else if (propDao.findByKey(CAL_EVENT_SESSION + ses.getCode()) == null) {
				// セッション単位
				info.setTitle(StringUtils.stripHtmlTag(ses.getTitle()));
				info.setStartTime(ses.getStartTime());
				info.setEndTime(ses.getEndTime());
				saveEvent(propDao, CAL_EVENT_SESSION + ses.getCode(), info, alarmTime);
			}
		}
	}

	private void saveEvent(PropertyDao propDao, String key, DeviceCalendarInfo info, int alarmTime) {
		long eventID = DeviceCalendarUtils.insertEvent(_context, info);
		String rmID = DeviceCalendarUtils.insertAlarm(_context, eventID, alarmTime);
		Property prop = new Property();
		prop.setKey(key);
		// Stored as "eventId,reminderId", so deleteUnscheduledEvents can later remove both.
		prop.setValue(Long.toString(eventID) + "," + rmID);
		propDao.save(prop);
	}
}

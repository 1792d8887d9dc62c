/*
 * Reads conference sessions from ZSESSIONS for lists, timetables and filters. Public methods build
 * a WHERE clause and a matching argument list, then call query for full Session rows, or one of
 * the small aggregate queries for counts, dates, categories and sections. Bookmark and schedule
 * lists first read the user's session codes from seminar_statuses through a fresh SessionStatusDao
 * on the user database, then turn them into an IN list. Every query opens and closes its own
 * database handle. On any exception the error is logged and an empty list, or a count of zero, is
 * returned.
 */
package jp.qualevel.procguide.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.model.SessionCategory;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.LocaleFilter;
import jp.qualevel.procguide.util.Logger;

/**
 * Access object of DB for table 'ZSESSIONS'.
 *
 * Lists other than getWithdrawList leave withdrawn sessions out. Poster sessions are those of
 * category AppSetting.POSTER_CATEGORY_CODE; while that code is empty there are none.
 */
public final class SessionDao {

	/** Sessions grouped by place (hall order), then by time within a place. */
	private static final String ORDER_BY_PLACE = "ZPLACES.ZHALL_SORT asc, ZSESSIONS.ZPLACE asc,"
			+ " ZSESSIONS.ZSTARTTIME asc, ZSESSIONS.ZSORT asc";
	/**
	 * Chronological order, where ZENDTIME and then ZSORT break ties. For example, two sessions
	 * both starting at 10:00 and ending at 11:00 and 12:00 come out in that order.
	 */
	private static final String ORDER_BY_DATE = "ZSESSIONS.ZDATE asc, ZSESSIONS.ZSTARTTIME asc,"
			+ " ZSESSIONS.ZENDTIME asc, ZSESSIONS.ZSORT asc";

	/**
	 * Opens the content database that holds ZSESSIONS and ZPLACES; the user database is reached
	 * separately through statusDao.
	 */
	private DatabaseOpenHelper _helper = null;
	/** Kept so bookmark and schedule lists can read the session codes from the user database. */
	private Context _context;

	/**
	 * 日本語/英語の組を持ち、get() でロケールに応じた値を返す文字列
	 */
	public static final class LocalizableString {
		private final String _ja;
		private final String _en;

		public LocalizableString(String ja, String en) {
			_ja = ja;
			_en = en;
		}

		/**
		 * The locale is read on every call, so a LocalizableString built earlier follows a later
		 * change of the default locale; LocaleFilter makes the choice between the two strings.
		 */
		public String get() {
			return LocaleFilter.filter(Locale.getDefault(), _ja, _en);
		}
	}

	public SessionDao(Context context) {
		_helper = new DatabaseOpenHelper(context);
		_context = context;
	}

	/**
	 * Find a session by CODE.
	 *
	 * @return Session, or null if none
	 */
	public Session findByCode(String code) {
		// The code is bound as an argument rather than pasted into the SQL, so any characters in
		// it are matched literally.
		ArrayList<Session> list = query("ZSESSIONS.ZCODE = ?", listOf(code), null);
		return list.size() == 0 ? null : list.get(0);
	}

	/**
	 * Find a session by id.
	 *
	 * @param id a null id matches nothing
	 * @return Session, or null if none
	 */
	public Session findById(Long id) {
		ArrayList<Session> list = query("ZSESSIONS.Z_PK = ?", listOf(String.valueOf(id)), null);
		return list.size() == 0 ? null : list.get(0);
	}

	/**
	 * All sessions in ZSORT order.
	 */
	public ArrayList<Session> list() {
		// The empty argument list is still passed because query always converts args to an array,
		// and a WHERE clause without placeholders needs none.
		return query("ZSESSIONS.ZWITHDRAW_FLG = 0", new ArrayList<String>(), "ZSESSIONS.ZSORT asc");
	}

	/**
	 * Sessions with the given withdraw flag, by date and time.
	 */
	public ArrayList<Session> getWithdrawList(boolean withdrawFlg) {
		// true binds "1" and false binds "0". For example, getWithdrawList(false) returns the same
		// rows as list(), but ordered by date instead of ZSORT.
		return query("ZSESSIONS.ZWITHDRAW_FLG = ?", listOf(withdrawFlg ? "1" : "0"), ORDER_BY_DATE);
	}

	/**
	 * Number of sessions with the given withdraw flag.
	 */
	public int getWithdrawListCount(boolean withdrawFlg) {
		Cursor cursor = null;
		SQLiteDatabase db = null;
		int count = 0;
		try {
			db = _helper.getReadableDatabase();
			// count(*) always yields exactly one row, so reading column 0 needs no emptiness
			// check. Unlike the lists, passing true counts withdrawn sessions.
			cursor = db.rawQuery("SELECT count(*) FROM ZSESSIONS WHERE ZWITHDRAW_FLG = ?",
					new String[]{withdrawFlg ? "1" : "0"});
			cursor.moveToFirst();
			count = cursor.getInt(0);
		} catch (Exception e) {
			Logger.error("SessionDao#getWithdrawListCount, error=" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return count;
	}

	/**
	 * Distinct dates ("yyyy/MM/dd") of the sessions, ascending.
	 */
	public ArrayList<String> uniqueDates() {
		// The extra condition is empty and there are no arguments; the base query in uniqueDates
		// already drops withdrawn sessions and empty dates.
		return uniqueDates("", new ArrayList<String>());
	}

	/**
	 * Distinct dates of the poster sessions, ascending.
	 */
	public ArrayList<String> uniquePosterDates() {
		// Returning early keeps an unset poster code from being bound into the query as a category
		// to match.
		if (TextUtils.isEmpty(AppSetting.POSTER_CATEGORY_CODE)) {
			return new ArrayList<String>();
		}
		// The clause starts with " AND" because uniqueDates appends it directly after its own
		// fixed conditions.
		return uniqueDates(" AND ZCATEGORY_CODE = ?", listOf(AppSetting.POSTER_CATEGORY_CODE));
	}

	/**
	 * Timetable sessions (ZTIMETABLE_FLG = 1) of the date, poster sessions excluded, grouped by
	 * place.
	 */
	public ArrayList<Session> listByDateForTimeTable(String date) {
		// Poster sessions are excluded only while a poster code is set; without one, every
		// timetable session of the date is returned.
		return listByDate(date, true, null, Boolean.FALSE);
	}

	/**
	 * Timetable poster sessions of the date, grouped by place.
	 */
	public ArrayList<Session> listPosterByDateForTimeTable(String date) {
		return listByDate(date, true, null, Boolean.TRUE);
	}

	/**
	 * Bookmarked sessions of the date, grouped by place.
	 */
	public ArrayList<Session> bookmarkListByDateSortPlace(String date) {
		// The codes are read from the user database on every call. A null poster filter lets
		// poster and non-poster sessions both through, and an empty bookmark list gives "IN ()",
		// so no rows.
		return listByDate(date, false, statusDao().findBookmarkCodeList(), null);
	}

	/**
	 * Scheduled sessions of the date, poster sessions excluded, grouped by place.
	 */
	public ArrayList<Session> scheduleListByDateSortPlace(String date) {
		return listByDate(date, false, statusDao().findScheduleCodeList(), Boolean.FALSE);
	}

	/**
	 * Scheduled poster sessions of the date, grouped by place.
	 */
	public ArrayList<Session> schedulePosterListByDateSortPlace(String date) {
		return listByDate(date, false, statusDao().findScheduleCodeList(), Boolean.TRUE);
	}

	/**
	 * All scheduled sessions, by date and time.
	 */
	public ArrayList<Session> scheduleList() {
		List<String> args = new ArrayList<String>();
		// inCodes both returns the placeholders and appends the codes to args, in the same order,
		// so args and placeholders stay aligned.
		String where = "ZSESSIONS.ZWITHDRAW_FLG = 0" + inCodes(statusDao().findScheduleCodeList(), args);
		return query(where, args, ORDER_BY_DATE);
	}

	/**
	 * Distinct categories in ZCATEGORY_SORT order. Sessions without a category code add none.
	 */
	public ArrayList<SessionCategory> uniqueCategories() {
		// The empty extra condition leaves all non-withdrawn sessions whose category code is not
		// empty.
		return categories("");
	}

	/**
	 * Distinct categories whose code starts with "Z" (special exhibitions).
	 */
	public ArrayList<SessionCategory> specialCategories() {
		// The condition is literal SQL with no placeholder, because categories runs its query
		// without arguments.
		return categories(" AND substr(ZCATEGORY_CODE, 1, 1) = 'Z'");
	}

	/**
	 * Distinct section-1 names as shown (locale), in ZSECTION1_SORT order.
	 */
	public ArrayList<String> uniqueLargeDeps() {
		ArrayList<String> list = new ArrayList<String>();
		// uniqueSections groups on the ja/en pair, so two pairs that get() resolves to the same
		// text collapse here into one entry. That entry keeps the position of the first,
		// lower-sorted pair, and pairs that resolve to empty text are dropped.
		for (LocalizableString string : uniqueSections("ZSECTION1")) {
			String name = string.get();
			if (!TextUtils.isEmpty(name) && !list.contains(name)) {
				list.add(name);
			}
		}
		return list;
	}

	/**
	 * Distinct section-2 names (ja/en), in ZSECTION2_SORT order.
	 */
	public ArrayList<LocalizableString> uniqueStringSmallDeps() {
		return uniqueSections("ZSECTION2");
	}

	/**
	 * One session per distinct section 2, carrying its section 1 and section 2 (names and sort),
	 * grouped by section 1.
	 */
	public ArrayList<Session> uniqueSmallDeps() {
		Cursor cursor = null;
		ArrayList<Session> list = new ArrayList<Session>();
		SQLiteDatabase db = null;
		try {
			db = _helper.getReadableDatabase();
			// Grouping on both section levels means a section 2 found under two different section
			// 1 pairs gives two rows. min takes the smallest sort among a group's rows: rows with
			// ZSECTION2_SORT 3 and 5 give S2_SORT 3. The names in ORDER BY fix the order when sort
			// values tie.
			String sql = "SELECT ZSECTION1_JA, ZSECTION1_EN, min(ZSECTION1_SORT) AS S1_SORT,"
					+ " ZSECTION2_JA, ZSECTION2_EN, min(ZSECTION2_SORT) AS S2_SORT FROM ZSESSIONS"
					+ " WHERE ZWITHDRAW_FLG = 0 AND (ZSECTION2_JA <> '' OR ZSECTION2_EN <> '')"
					+ " GROUP BY ZSECTION1_JA, ZSECTION1_EN, ZSECTION2_JA, ZSECTION2_EN"
					+ " ORDER BY S1_SORT, ZSECTION1_JA, ZSECTION1_EN, S2_SORT, ZSECTION2_JA, ZSECTION2_EN";
			cursor = db.rawQuery(sql, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Session session = new Session();
				session.setSection1Ja(cursor.getString(cursor.getColumnIndex("ZSECTION1_JA")));
				session.setSection1En(cursor.getString(cursor.getColumnIndex("ZSECTION1_EN")));
				// Only the section fields of each Session are filled; every other field keeps its
				// default.
				session.setSection1Sort(cursor.getInt(cursor.getColumnIndex("S1_SORT")));
				session.setSection2Ja(cursor.getString(cursor.getColumnIndex("ZSECTION2_JA")));
				session.setSection2En(cursor.getString(cursor.getColumnIndex("ZSECTION2_EN")));
				session.setSection2Sort(cursor.getInt(cursor.getColumnIndex("S2_SORT")));
				list.add(session);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			Logger.error("SessionDao#uniqueSmallDeps, error=" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return list;
	}

	private SessionStatusDao statusDao() {
		// A new instance is made on every call, so each code list reflects the user database at
		// that moment.
		return new SessionStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb);
	}

	/**
	 * Sessions of a date grouped by place.
	 *
	 * @param timetable only sessions with ZTIMETABLE_FLG = 1
	 * @param codes     only these session codes; null for no such condition
	 * @param poster    TRUE only poster sessions, FALSE none of them, null both
	 */
	private ArrayList<Session> listByDate(String date, boolean timetable, ArrayList<String> codes,
			Boolean poster) {
		// With no poster code, a poster-only request returns empty at once. A FALSE request
		// instead skips its exclusion below, so every session counts as non-poster.
		boolean hasPoster = !TextUtils.isEmpty(AppSetting.POSTER_CATEGORY_CODE);
		if (Boolean.TRUE.equals(poster) && !hasPoster) {
			return new ArrayList<Session>();
		}
		// Arguments must follow the order in which the placeholders are appended: first the date,
		// then any codes, then the poster code.
		List<String> args = listOf(date);
		StringBuilder where = new StringBuilder("ZSESSIONS.ZDATE = ? AND ZSESSIONS.ZWITHDRAW_FLG = 0");
		if (timetable) {
			where.append(" AND ZSESSIONS.ZTIMETABLE_FLG = 1");
		}
		if (codes != null) {
			where.append(inCodes(codes, args));
		}
		// poster is tested for null before it is unboxed in the condition below.
		if (poster != null && hasPoster) {
			where.append(poster ? " AND ZSESSIONS.ZCATEGORY_CODE = ?" : " AND ZSESSIONS.ZCATEGORY_CODE <> ?");
			args.add(AppSetting.POSTER_CATEGORY_CODE);
		}
		return query(where.toString(), args, ORDER_BY_PLACE);
	}

	/**
	 * " AND ZSESSIONS.ZCODE IN (?,...)" for the codes, which are added to args. No codes give
	 * "IN ()", which matches nothing.
	 */
	private String inCodes(ArrayList<String> codes, List<String> args) {
		// For example, the codes A, B, C give " AND ZSESSIONS.ZCODE IN (?,?,?)", and args gains A,
		// B, C after whatever it already holds.
		StringBuilder sb = new StringBuilder(" AND ZSESSIONS.ZCODE IN (");
		for (int i = 0; i < codes.size(); i++) {
			sb.append(i == 0 ? "?" : ",?");
		}
		args.addAll(codes);
		return sb.append(")").toString();
	}

	private ArrayList<String> uniqueDates(String where, List<String> args) {
		Cursor cursor = null;
		ArrayList<String> list = new ArrayList<String>();
		SQLiteDatabase db = null;
		try {
			db = _helper.getReadableDatabase();
			// The where text is spliced in after the fixed conditions, so it must begin with "
			// AND" and its placeholders must match args. Zero-padded "yyyy/MM/dd" strings sort as
			// text in date order.
			cursor = db.rawQuery("SELECT DISTINCT ZDATE FROM ZSESSIONS WHERE ZWITHDRAW_FLG = 0 AND ZDATE <> ''"
					+ where + " ORDER BY ZDATE asc", args.toArray(new String[0]));
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				list.add(cursor.getString(0));
				cursor.moveToNext();
			}
		} catch (Exception e) {
			Logger.error("SessionDao#uniqueDates, error=" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return list;
	}

	private ArrayList<SessionCategory> categories(String where) {
		Cursor cursor = null;
		ArrayList<SessionCategory> list = new ArrayList<SessionCategory>();
		SQLiteDatabase db = null;
		try {
			db = _helper.getReadableDatabase();
			// Grouping is by code alone. Because min() is the only aggregate, SQLite takes the
			// bare name columns from a row that holds the minimum ZCATEGORY_SORT of the group. The
			// code breaks ties between equal sort values.
			String sql = "SELECT ZCATEGORY_CODE, ZCATEGORY_JA, ZCATEGORY_EN, min(ZCATEGORY_SORT) AS CATEGORY_SORT"
					+ " FROM ZSESSIONS WHERE ZWITHDRAW_FLG = 0 AND ZCATEGORY_CODE <> ''" + where
					+ " GROUP BY ZCATEGORY_CODE ORDER BY CATEGORY_SORT, ZCATEGORY_CODE";
			// No arguments are passed, so the where text given to categories must not contain
			// placeholders.
			cursor = db.rawQuery(sql, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				SessionCategory category = new SessionCategory();
				category.setCode(cursor.getString(cursor.getColumnIndex("ZCATEGORY_CODE")));
				// The name is fixed here with the locale at query time, unlike LocalizableString,
				// which resolves on each get().
				category.setName(LocaleFilter.filter(Locale.getDefault(),
						cursor.getString(cursor.getColumnIndex("ZCATEGORY_JA")),
						cursor.getString(cursor.getColumnIndex("ZCATEGORY_EN"))));
				list.add(category);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			Logger.error("SessionDao#categories, error=" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return list;
	}

	/**
	 * Distinct ja/en pairs of ZSECTION1_* or ZSECTION2_* (prefix) in their sort order; empty pairs
	 * are left out.
	 */
	private ArrayList<LocalizableString> uniqueSections(String prefix) {
		Cursor cursor = null;
		ArrayList<LocalizableString> list = new ArrayList<LocalizableString>();
		SQLiteDatabase db = null;
		try {
			db = _helper.getReadableDatabase();
			// prefix is pasted into the column names, and the only values this class passes are
			// "ZSECTION1" and "ZSECTION2". The condition drops pairs whose two names are both
			// empty.
			String sql = "SELECT " + prefix + "_JA, " + prefix + "_EN, min(" + prefix + "_SORT) AS SECTION_SORT"
					+ " FROM ZSESSIONS WHERE ZWITHDRAW_FLG = 0 AND (" + prefix + "_JA <> '' OR " + prefix + "_EN <> '')"
					+ " GROUP BY " + prefix + "_JA, " + prefix + "_EN ORDER BY SECTION_SORT";
			cursor = db.rawQuery(sql, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				// Index 0 is the _JA column and index 1 the _EN column, matching the SELECT order.
				list.add(new LocalizableString(cursor.getString(0), cursor.getString(1)));
				cursor.moveToNext();
			}
		} catch (Exception e) {
			Logger.error("SessionDao#uniqueSections, error=" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return list;
	}

	/**
	 * Sessions matching where (columns qualified with ZSESSIONS or ZPLACES) in the given order.
	 */
	private ArrayList<Session> query(String where, List<String> args, String order) {
		Cursor cursor = null;
		ArrayList<Session> list = new ArrayList<Session>();
		SQLiteDatabase db = null;
		try {
			db = _helper.getReadableDatabase();
			// The place join serves the ordering only; ZSESSIONS.* alone is selected, so every
			// column name is the session's.
			String sql = "SELECT ZSESSIONS.* FROM ZSESSIONS LEFT JOIN ZPLACES ON ZPLACES.Z_PK = ZSESSIONS.ZPLACE"
					+ " WHERE " + where + (order != null ? " ORDER BY " + order : "");
			// An empty argument list becomes an empty array, which fits a WHERE clause with no
			// placeholders.
			cursor = db.rawQuery(sql, args.toArray(new String[0]));
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				list.add(getSession(cursor));
				cursor.moveToNext();
			}
		} catch (Exception e) {
			Logger.error("SessionDao#query, error=" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return list;
	}

	/**
	 * The list is a growable ArrayList because listByDate appends further arguments to the one it
	 * gets here.
	 */
	private static List<String> listOf(String value) {
		List<String> list = new ArrayList<String>();
		list.add(value);
		return list;
	}

	private Session getSession(Cursor cursor) {
		Session session = new Session();
		// Every session column is copied raw, with both languages kept, so callers choose the
		// locale themselves.
		session.setId(cursor.getLong(cursor.getColumnIndex("Z_PK")));
		session.setCode(cursor.getString(cursor.getColumnIndex("ZCODE")));
		session.setCategoryCode(cursor.getString(cursor.getColumnIndex("ZCATEGORY_CODE")));
		session.setCategoryJa(cursor.getString(cursor.getColumnIndex("ZCATEGORY_JA")));
		session.setCategoryEn(cursor.getString(cursor.getColumnIndex("ZCATEGORY_EN")));
		session.setCategorySort(cursor.getInt(cursor.getColumnIndex("ZCATEGORY_SORT")));
		session.setDate(cursor.getString(cursor.getColumnIndex("ZDATE")));
		session.setStartTime(cursor.getString(cursor.getColumnIndex("ZSTARTTIME")));
		session.setEndTime(cursor.getString(cursor.getColumnIndex("ZENDTIME")));
		session.setPlaceId(cursor.getLong(cursor.getColumnIndex("ZPLACE")));
		session.setSection1Ja(cursor.getString(cursor.getColumnIndex("ZSECTION1_JA")));
		session.setSection1En(cursor.getString(cursor.getColumnIndex("ZSECTION1_EN")));
		session.setSection1Sort(cursor.getInt(cursor.getColumnIndex("ZSECTION1_SORT")));
		session.setSection2Ja(cursor.getString(cursor.getColumnIndex("ZSECTION2_JA")));
		session.setSection2En(cursor.getString(cursor.getColumnIndex("ZSECTION2_EN")));
		session.setSection2Sort(cursor.getInt(cursor.getColumnIndex("ZSECTION2_SORT")));
		session.setTitleJa(cursor.getString(cursor.getColumnIndex("ZTITLE_JA")));
		session.setTitleEn(cursor.getString(cursor.getColumnIndex("ZTITLE_EN")));
		session.setPresenterJa(cursor.getString(cursor.getColumnIndex("ZPRESENTER_JA")));
		session.setPresenterEn(cursor.getString(cursor.getColumnIndex("ZPRESENTER_EN")));
		session.setOtherJa(cursor.getString(cursor.getColumnIndex("ZOTHER_JA")));
		session.setOtherEn(cursor.getString(cursor.getColumnIndex("ZOTHER_EN")));
		session.setSpecial(cursor.getString(cursor.getColumnIndex("ZSPECIAL")));
		session.setSort(cursor.getInt(cursor.getColumnIndex("ZSORT")));
		session.setLocale(cursor.getString(cursor.getColumnIndex("ZLOCALE")));
		session.setSubtitleJa(cursor.getString(cursor.getColumnIndex("ZSUBTITLE_JA")));
		session.setSubtitleEn(cursor.getString(cursor.getColumnIndex("ZSUBTITLE_EN")));
		session.setListOtherJa(cursor.getString(cursor.getColumnIndex("ZLIST_OTHER_JA")));
		session.setListOtherEn(cursor.getString(cursor.getColumnIndex("ZLIST_OTHER_EN")));
		session.setTimetableFlg(cursor.getInt(cursor.getColumnIndex("ZTIMETABLE_FLG")));
		session.setWithdrawFlg(cursor.getInt(cursor.getColumnIndex("ZWITHDRAW_FLG")));
		return session;
	}
}

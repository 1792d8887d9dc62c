/*
 * Reads subject rows from the conference database tables ZSUBJECTS, ZSESSIONS and ZPLACES and maps
 * them to Subject objects, or to SessionDetailItem wrappers for search results. Each public method
 * opens a readable database through the helper, runs one query, turns each cursor row into a model
 * object, and closes the cursor and the database in a finally block. No connection is held between
 * calls. Exceptions raised inside the query are logged and swallowed, so callers get null, an
 * empty or partly filled list, or a count of 0 instead of an exception. Bookmark and schedule
 * lists first read subject codes from a separate user database, then look those codes up here.
 */
package jp.qualevel.procguide.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.model.SearchCondition;
import jp.qualevel.procguide.model.SessionDetailItem;
import jp.qualevel.procguide.util.Logger;

/**
 * Access object of DB for table 'ZSUBJECTS'.
 */
public final class SubjectDao {

	/**
	 * Opens the read-only conference data for each call; every method closes the database it
	 * obtains from this helper before returning.
	 */
	private DatabaseOpenHelper _helper = null;
	/**
	 * Kept only to build the SubjectStatusDao that reads bookmark and schedule codes from the user
	 * database.
	 */
	private Context _context;

	/**
	 * Constructor
	 * 
	 * @param context 
	 */
	public SubjectDao(Context context) {
		// Creating the helper here does not open a database; each query method opens one on
		// demand.
		_helper = new DatabaseOpenHelper(context);
		_context = context;
	}
	
	/**
	 * Find a subject by CODE.
	 * 
	 * @param code
	 */
	public Subject findByCode(String code) {

		// Returns the first ZSUBJECTS row whose ZCODE equals the code, or null when nothing
		// matches or the query fails; the code is passed as a bound argument rather than spliced
		// into the SQL.
		Cursor cursor = null;
		SQLiteDatabase db = null;

		try {
			db = _helper.getReadableDatabase();

			cursor = db.query("ZSUBJECTS", 
								null, 
								"ZCODE = ?", new String[]{code}, null, null, null);
			
			// An empty cursor returns null here, but the finally block still closes the cursor and
			// the database.
			if( cursor.getCount() == 0 ){
				return null;
			}
			// If several rows share the code, only the first row in the cursor's order is mapped.
			cursor.moveToFirst();
			return getSeminarDetail(cursor);
			
		} catch (Exception e) {
			Logger.error("SeminarDetailDao#findByCode, error=" + e.getMessage());
		} finally {
			if( cursor != null ){
				cursor.close();
			}
			if( db != null ){
				db.close();
			}
		}
		
		return null;
	}
	
	
	/**
	 * Find a subject by id
	 * 
	 * @param id
	 * @return Subject
	 */
	public Subject findById(Long id) {
		// Looks a subject up by its primary key Z_PK and returns null when there is no such row or
		// when an exception is logged.
		Cursor cursor = null;
		SQLiteDatabase db = null;

        Subject subject = null;
		try {
			db = _helper.getReadableDatabase();

			cursor = db.query("ZSUBJECTS", 
								null, 
								"Z_PK=?", new String[]{String.valueOf(id)}, null, null, null);
			
			if( cursor.getCount() == 0 ){
				return null;
			}
			cursor.moveToFirst();
            subject = getSeminarDetail(cursor);
		} catch (Exception e) {
			Logger.error("SeminarDetailDao#findById, error=" + e.getMessage());
            return null;
		} finally {
			if( cursor != null ){
				cursor.close();
			}
			if( db != null ){
				db.close();
			}
		}
		
		return subject;
	}
	
	/**
	 * Get subject list by session id.
	 * 
	 * @param sessionId
	 * @return ArrayList
	 */
	public ArrayList<Subject> listBySeminarId(Long sessionId){
		Cursor cursor = null;
		// Created before the try so that a failure still yields an empty list rather than null.
		ArrayList<Subject> list = new ArrayList<Subject>();
		SQLiteDatabase db = null;

		try {
			db = _helper.getReadableDatabase();

			// Builds SQL for one session's subjects that are not withdrawn, ordered by ZSORT; the
			// session id is put into the text directly. For sessionId 12 this reads: select * from
			// ZSUBJECTS where ZSESSION = 12 and ZWITHDRAW_FLG = 0 order by ZSORT asc.
			String sql = "select * from " + "ZSUBJECTS" + " where " + 
							"ZSESSION" + " = " + sessionId + " and " + 
							"ZWITHDRAW_FLG" + " = 0 order by " + "ZSORT" + " asc";

			Logger.debug("SQL: " + sql);
			
			cursor = db.rawQuery(sql, null);
			
			// On an empty result isAfterLast is already true, so the loop adds nothing and the
			// empty list is returned.
			cursor.moveToFirst();
			while(cursor.isAfterLast() == false) {
				// Every column mapped in getSeminarDetail must be present, which the select *
				// guarantees.
				list.add( getSeminarDetail(cursor) );
				cursor.moveToNext();
			}
			
		} catch (Exception e) {
			Logger.error("SeminarDetailDao#list, error=" + e.getMessage());
		} finally {
			if( cursor != null ){
				cursor.close();
			}
			if( db != null ){
				db.close();
			}
		}
		
		return list;
	}

	/**
	 * Get bookmark subject list.
	 * 
	 * @param sessionId
	 *            If needed subjects are only related a specify session, then
	 *            set this parameter. Otherwise set null.
	 * 
	 * @return ArrayList
	 */
	public ArrayList<Subject> bookmarkList(Long sessionId) {
		Cursor cursor = null;
		// Returns the bookmarked subjects that exist in this database, optionally limited to one
		// session, ordered by session and then by ZSORT.
		ArrayList<Subject> list = new ArrayList<Subject>();
		SQLiteDatabase db = null;

		try {
			db = _helper.getReadableDatabase();


			// Get bookmark codes that is registered to User DB.
			SubjectStatusDao ssDao = new SubjectStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb);
			// Codes come from a second database, so they cannot be joined in SQL and are passed in
			// as bind values instead.
			ArrayList<String> bCodes = ssDao.findBookmarkCodeList();
			StringBuilder inValue = new StringBuilder(200);
			// Adds one placeholder per code, so three codes give "?,?,?," before the trailing
			// comma is removed below.
			for(int i = 0 ; i < bCodes.size() ; i++) {
				inValue.append("?,");
			}
			if( bCodes.size() > 0) {
				// Removing the last comma keeps the IN list valid; with no codes nothing is
				// appended, so the IN list is empty.
				inValue.deleteCharAt(inValue.length() - 1);
			}
			
			// Get subjects that match bookmark code.
			cursor = db.rawQuery(createBkmAndSchSql(sessionId, inValue.toString()), bCodes.toArray(new String[0]));
			cursor.moveToFirst();
			while(cursor.isAfterLast() == false) {
				list.add( getSeminarDetail(cursor) );
				cursor.moveToNext();
			}
			// Closing here and clearing the reference stops the finally block from closing the
			// same cursor a second time.
			cursor.close();
			cursor = null;
			
		} catch (Exception e) {
			Logger.error("SubjectDao#bookmarkList, error=" + e.getMessage());
		} finally {
			if( cursor != null ){
				cursor.close();
			}
			if( db != null ){
				db.close();
			}
		}
		
		return list;
	}
	
	/**
	 * Get schedule subject list.
	 * @param sessionId If needed subjects are only related a specify session, then set this parameter.
	 * 					Otherwise set null.
	 * @return ArrayList
	 */
	public ArrayList<Subject> scheduleList(Long sessionId){
		Cursor cursor = null;
		// Works like bookmarkList, but uses the schedule codes kept in the user database, with the
		// same optional session filter and the same ordering.
		ArrayList<Subject> list = new ArrayList<Subject>();
		SQLiteDatabase db = null;

		try {
			db = _helper.getReadableDatabase();
			

			// Get schedule codes that is registered to User DB.
			SubjectStatusDao ssDao = new SubjectStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb);
			ArrayList<String> sCodes = ssDao.findScheduleCodeList();
			StringBuilder inValue = new StringBuilder(200);
			// One "?," per schedule code; two codes yield "?,?" once the trailing comma is
			// dropped.
			for(int i = 0 ; i < sCodes.size() ; i++) {
				inValue.append("?,");
			}
			if( sCodes.size() > 0) {
				inValue.deleteCharAt(inValue.length() - 1);
			}
			
			// Get subjects that match schedule code.
			cursor = db.rawQuery(createBkmAndSchSql(sessionId, inValue.toString()), sCodes.toArray(new String[0]));
			cursor.moveToFirst();
			while(cursor.isAfterLast() == false) {
				list.add( getSeminarDetail(cursor) );
				cursor.moveToNext();
			}
			// The cursor is closed and set to null early, as in bookmarkList, so the finally block
			// skips it.
			cursor.close();
			cursor = null;
			
		} catch (Exception e) {
			Logger.error("SubjectDao#scheduleList, error=" + e.getMessage());
		} finally {
			if( cursor != null ){
				cursor.close();
			}
			if( db != null ){
				db.close();
			}
		}
		
		return list;
	}
	
	/**
	 * Get count of existed subjects.
	 * @param codes A list of subjects code.
	 * @return count
	 */
	public int countExistSubject(ArrayList<String> codes){
		// Counts the ZSUBJECTS rows whose ZCODE is in the given list; a code that appears twice in
		// the list is still counted once per matching row, not once per list entry.
		Cursor cursor = null;
		int count = 0;
		SQLiteDatabase db = null;

		try {
			db = _helper.getReadableDatabase();

			// Create SQL.
			String sql = "select count(*) from " + "ZSUBJECTS" + 
							" where " + "ZCODE" + " in (";
			// Add subject code to SQL.
			for(int i = 0 ; i < codes.size() ; i++) {
				sql += "?";
				if( i < codes.size() - 1) {
					sql += ",";
				}
			}
			sql += ")";

			cursor = db.rawQuery(sql, codes.toArray(new String[0]));
			
			// count(*) always returns exactly one row, so moving to the first row and reading
			// column 0 gives the count.
			cursor.moveToFirst();
			count = cursor.getInt(0);
			
		} catch (Exception e) {
			Logger.error("SubjectDao#countExistSubject, error=" + e.getMessage());
		} finally {
			if( cursor != null ){
				cursor.close();
			}
			if( db != null ){
				db.close();
			}
		}

		return count;
	}
	
	
	
	/**
	 * Search subjects.
	 * 
	 * @param condition
	 * @return ArrayList
	 */
	public ArrayList<SessionDetailItem> search(SearchCondition condition){
		// Runs the multi-criteria search built by buildSearchSQL and wraps each row as subject,
		// session and place together.
		Cursor cursor = null;
		ArrayList<SessionDetailItem> list = new ArrayList<SessionDetailItem>();
		SQLiteDatabase db = null;

		try {
			db = _helper.getReadableDatabase();

			// Orders by session order first and then by subject order within a session; the table
			// prefixes are needed because both tables have ZSORT.
			String order = " order by " + "ZSESSIONS" + "." + "ZSORT" + 
							" asc, " + "ZSUBJECTS" + "." + "ZSORT" + " asc";
			// Filled by buildSearchSQL in the same order as the placeholders it appends, then
			// passed as the bind values.
			List<String> args = new ArrayList<String>();
            String sql = buildSearchSQL(condition, order, args);
			cursor = db.rawQuery(sql, args.toArray(new String[0]));
			
			cursor.moveToFirst();
			while(cursor.isAfterLast() == false) {
				// getSearchDetail depends on the aliased session columns that buildSearchSQL
				// selects, so the two must be changed together.
				list.add( getSearchDetail(cursor) );
				cursor.moveToNext();
			}
			
		} catch (Exception e) {
			Logger.error("SeminarDetailDao#search, error=" + e.getMessage());
		} finally {
			if( cursor != null ){
				cursor.close();
			}
			if( db != null ){
				db.close();
			}
		}
		
		return list;

	}
	
	/**
	 * Convert content of Cursor to Subject object. 
	 * 
	 * @param cursor
	 * @return Subject
	 */
	private Subject getSeminarDetail(Cursor cursor){

		// Maps one cursor row at its current position to a Subject by looking each column up by
		// name; the cursor must already be on a row that holds all of these ZSUBJECTS columns.
		Subject seminarDetail = new Subject();

		// Column indexes are found by name, so these reads do not depend on the column order of
		// select *.
		seminarDetail.setId(cursor.getLong(cursor.getColumnIndex("Z_PK")));
		seminarDetail.setSort(cursor.getString(cursor.getColumnIndex("ZSORT")));
		seminarDetail.setCode(cursor.getString(cursor.getColumnIndex("ZCODE")));
		seminarDetail.setSessionId(cursor.getLong(cursor.getColumnIndex("ZSESSION")));
		seminarDetail.setAffiliationJa(cursor.getString(cursor.getColumnIndex("ZAFFILIATION_JA")));
		seminarDetail.setAffiliationEn(cursor.getString(cursor.getColumnIndex("ZAFFILIATION_EN")));
		seminarDetail.setKeywordJa(cursor.getString(cursor.getColumnIndex("ZKEYWORD_JA")));
		seminarDetail.setKeywordEn(cursor.getString(cursor.getColumnIndex("ZKEYWORD_EN")));
		seminarDetail.setSpeakerJa(cursor.getString(cursor.getColumnIndex("ZSPEAKER_JA")));
		seminarDetail.setSpeakerEn(cursor.getString(cursor.getColumnIndex("ZSPEAKER_EN")));
		seminarDetail.setSummaryJa(cursor.getString(cursor.getColumnIndex("ZSUMMARY_JA")));
		seminarDetail.setSummaryEn(cursor.getString(cursor.getColumnIndex("ZSUMMARY_EN")));	
		seminarDetail.setTitleJa(cursor.getString(cursor.getColumnIndex("ZTITLE_JA")));
		seminarDetail.setTitleEn(cursor.getString(cursor.getColumnIndex("ZTITLE_EN")));		
		seminarDetail.setStartTime(cursor.getString(cursor.getColumnIndex("ZSTARTTIME")));
		seminarDetail.setEndTime(cursor.getString(cursor.getColumnIndex("ZENDTIME")));
		seminarDetail.setClassification(cursor.getInt(cursor.getColumnIndex("ZCLASSIFICATION")));	
		seminarDetail.setSubtitleJa(cursor.getString(cursor.getColumnIndex("ZSUBTITLE_JA")));
		seminarDetail.setSubtitleEn(cursor.getString(cursor.getColumnIndex("ZSUBTITLE_EN")));
		
		seminarDetail.setOtherJa(cursor.getString(cursor.getColumnIndex("ZOTHER_JA")));
		seminarDetail.setOtherEn(cursor.getString(cursor.getColumnIndex("ZOTHER_EN")));
		seminarDetail.setOutlineJa(cursor.getString(cursor.getColumnIndex("ZOUTLINE_JA")));
		seminarDetail.setOutlineEn(cursor.getString(cursor.getColumnIndex("ZOUTLINE_EN")));
		
		seminarDetail.setWithdrawFlg(cursor.getInt(cursor.getColumnIndex("ZWITHDRAW_FLG")));
		seminarDetail.setPdfFlg(cursor.getInt(cursor.getColumnIndex("ZPDF_FLG")));
		
		seminarDetail.setSpecial(cursor.getString(cursor.getColumnIndex("ZSPECIAL")));

		return seminarDetail;
	}
	
	/**
	 * Build SQL.
	 * @param condition
	 * @param order
	 * @param args receives the bind values for the placeholders in the returned SQL
	 * @return String
	 */
	private String buildSearchSQL(SearchCondition condition, String order, List<String> args){
		
		// Builds a query that joins each subject to its session and, where one exists, to the
		// session's place, then adds one AND clause for each filled search field.
		StringBuilder sb = new StringBuilder(200);

		// select
		sb.append("select ")
		.append("ZSUBJECTS")
		.append(".*, ")
		.append("ZSESSIONS")
		.append(".").append("ZCATEGORY_JA")
		.append(", ")
		.append("ZSESSIONS")
		.append(".").append("ZCATEGORY_EN")
		.append(", ")
		.append("ZSESSIONS")
		.append(".").append("ZDATE")		
		.append(", ")
		.append("ZSESSIONS")
		.append(".").append("ZSTARTTIME").append(" as SSTARTTIME")
		.append(", ")
		.append("ZSESSIONS")
		.append(".").append("ZENDTIME").append(" as SENDTIME")
		.append(", ")
		.append("ZSESSIONS")
		.append(".").append("ZTITLE_JA").append(" as STITLE_JA")
		.append(", ")
		.append("ZSESSIONS")
		.append(".").append("ZTITLE_EN").append(" as STITLE_EN")
		.append(", ")
		.append("ZPLACES")
		.append(".").append("ZHALL_JA")
		.append(", ")
		.append("ZPLACES")
		.append(".").append("ZHALL_EN")
		.append(", ")
		.append("ZPLACES")
		.append(".").append("ZPLACE_JA")
		.append(", ")
		.append("ZPLACES")
		.append(".").append("ZPLACE_EN")
		.append(" ,")
		.append("ZSESSIONS")
		.append(".").append("ZCODE").append(" as SCODE");

		// from
		sb.append(" from ").append("ZSUBJECTS");

		// join
		sb.append(" join ")
		.append("ZSESSIONS")
		.append(" on ")
		.append("ZSUBJECTS").append(".").append("ZSESSION")
		.append(" = ")
		.append("ZSESSIONS").append(".").append("Z_PK");
		
		// left join
		sb.append(" left join ")
		.append("ZPLACES")
		.append(" on ")
		.append("ZPLACES").append(".").append("Z_PK")
		.append(" = ")
		.append("ZSESSIONS").append(".").append("ZPLACE");
		
		// where
		sb.append(" where ");
		// Subjects with classification 9 are always excluded from search results, whatever the
		// condition holds.
		sb.append("ZSUBJECTS").append(".").append("ZCLASSIFICATION")
			.append(" <> ").append(9);
		
		// TextUtils.isEmpty treats both null and "" as not set, so a blank field adds no clause
		// and no bind value.
		if(!TextUtils.isEmpty(condition.getAuthor())){
			sb.append(" and (").append("ZSUBJECTS").append(".").append("ZSPEAKER_JA").append(" like ?")
			.append(" or ")
			.append("ZSUBJECTS").append(".").append("ZSPEAKER_EN").append(" like ?)");
			// Each text filter matches either the Japanese or the English column, so it appends
			// two placeholders and adds the value twice. With author "abc" the clause is
			// (ZSPEAKER_JA like ? or ZSPEAKER_EN like ?) with args "%abc%", "%abc%".
			args.add("%" + condition.getAuthor() + "%");
			args.add("%" + condition.getAuthor() + "%");
		}

		if(!TextUtils.isEmpty(condition.getAffiliation())){
			sb.append(" and (").append("ZSUBJECTS").append(".").append("ZAFFILIATION_JA").append(" like ?")
			.append(" or ")
			.append("ZSUBJECTS").append(".").append("ZAFFILIATION_EN").append(" like ?)");
			// The percent signs make this a substring match; any % or _ the user types is also
			// read by LIKE as a wildcard.
			args.add("%" + condition.getAffiliation() + "%");
			args.add("%" + condition.getAffiliation() + "%");
		}

		if(!TextUtils.isEmpty(condition.getSemiarDetailTitle())){
			sb.append(" and (").append("ZSUBJECTS").append(".").append("ZTITLE_JA").append(" like ?")
			.append(" or ")
			.append("ZSUBJECTS").append(".").append("ZTITLE_EN").append(" like ?)");
			args.add("%" + condition.getSemiarDetailTitle() + "%");
			args.add("%" + condition.getSemiarDetailTitle() + "%");
		}

		if(!TextUtils.isEmpty(condition.getCategory())){
			// Category is an exact match on the session's category code and takes a single bind
			// value.
			sb.append(" and ").append("ZSESSIONS").append(".").append("ZCATEGORY_CODE")
			.append(" = ?");
			args.add(condition.getCategory());
		}

		if(!TextUtils.isEmpty(condition.getDate())){
			sb.append(" and ").append("ZSESSIONS").append(".").append("ZDATE")
			.append(" = ?");
			// The date is compared as-is with ZSESSIONS.ZDATE, so it has to be in the same text
			// form as the stored values.
			args.add(condition.getDate());
		}

		if(!TextUtils.isEmpty(condition.getSeminarTitle())){
			sb.append(" and (").append("ZSESSIONS").append(".").append("ZTITLE_JA").append(" like ?")
			.append(" or ")
			.append("ZSESSIONS").append(".").append("ZTITLE_EN").append(" like ?)");
			args.add("%" + condition.getSeminarTitle() + "%");
			args.add("%" + condition.getSeminarTitle() + "%");
		}

		if(!TextUtils.isEmpty(condition.getPresenter())){
			sb.append(" and (").append("ZSESSIONS").append(".").append("ZPRESENTER_JA").append(" like ?")
			.append(" or ")
			.append("ZSESSIONS").append(".").append("ZPRESENTER_EN").append(" like ?)");
			// The presenter is searched on the session row, while author and affiliation are
			// searched on the subject row.
			args.add("%" + condition.getPresenter() + "%");
			args.add("%" + condition.getPresenter() + "%");
		}

		if(!TextUtils.isEmpty(condition.getKeyword())){
			sb.append(" and (").append("ZSUBJECTS").append(".").append("ZKEYWORD_JA").append(" like ?")
			.append(" or ")
			.append("ZSUBJECTS").append(".").append("ZKEYWORD_EN").append(" like ?)");
			args.add("%" + condition.getKeyword() + "%");
			args.add("%" + condition.getKeyword() + "%");
		}

		if(!TextUtils.isEmpty(condition.getSummary())){
			sb.append(" and (").append("ZSUBJECTS").append(".").append("ZSUMMARY_JA").append(" like ?")
			.append(" or ")
			.append("ZSUBJECTS").append(".").append("ZSUMMARY_EN").append(" like ?)");
			args.add("%" + condition.getSummary() + "%");
			args.add("%" + condition.getSummary() + "%");
		}

		if(condition.getPlaceId() != null){
			// The place id is appended as a number instead of a bind value, so no entry is added
			// to args for it.
			sb.append(" and ").append("ZSESSIONS").append(".").append("ZPLACE")
			.append(" = ").append(condition.getPlaceId());
		}

		if(!TextUtils.isEmpty(condition.getLargeSection())){
			sb.append(" and (").append("ZSESSIONS").append(".").append("ZSECTION1_JA")
			.append(" = ?")
			.append(" or ").append("ZSESSIONS").append(".").append("ZSECTION1_EN").append(" = ?)");
			// The large and small sections are exact matches on the session, each checked against
			// its Japanese and English columns with two bind values.
			args.add(condition.getLargeSection());
			args.add(condition.getLargeSection());
		}
		if(!TextUtils.isEmpty(condition.getSmallSection())){
			sb.append(" and (").append("ZSESSIONS").append(".").append("ZSECTION2_JA")
			.append(" = ?")
			.append(" or ").append("ZSESSIONS").append(".").append("ZSECTION2_EN").append(" = ?)");
			args.add(condition.getSmallSection());
			args.add(condition.getSmallSection());
		}

		// Withdrawn subjects and sessions are never displayed. 
		sb.append(" and ").append("ZSUBJECTS").append(".").append("ZWITHDRAW_FLG").append(" = 0");
		// Both the subject and its session must be active for a row to appear in search results.
		sb.append(" and ").append("ZSESSIONS").append(".").append("ZWITHDRAW_FLG").append(" = 0");

		// order by
		sb.append(order);
		
		return sb.toString();
	}
	
	/**
	 * SQL for bookmark/schedule 
	 * @param sessionId
	 * @param inValue
	 * @return
	 */
	private String createBkmAndSchSql(Long sessionId, String inValue){
		// Builds the shared bookmark and schedule query around a ready-made placeholder list. For
		// sessionId 5 and inValue "?,?" it yields: SELECT * FROM ZSUBJECTS WHERE ZSESSION = 5 AND
		// ZCODE IN (?,?) ORDER BY ZSESSION ASC, ZSORT ASC.
		StringBuilder sql = new StringBuilder(500);

		sql.append("SELECT * FROM ")
			.append("ZSUBJECTS")
			.append(" ");
		sql.append("WHERE ");
		// A null session id drops the session condition, so subjects from every session are
		// returned.
		if (sessionId != null) {
			sql.append("ZSESSION")
				.append(" = ")
				.append(sessionId)
				.append(" AND ");
		}
		sql.append("ZCODE")
			.append(" IN (").append(inValue)
			.append(") ");
		sql.append("ORDER BY ")
			.append("ZSESSION")
			.append(" ASC, ")
			.append("ZSORT")
			.append(" ASC");

		return sql.toString();
	}

	/**
	 * Detect search detail result information.
	 * 
	 * @param cursor
	 *            search detail result info cursor.
	 * @return
	 */
	private SessionDetailItem getSearchDetail(Cursor cursor) {
		// Create wrapper class instance for return.
		SessionDetailItem detail = new SessionDetailItem();						// Wrapper
		// Create each class.
		Session session = new Session();
		// Place fields come from a left join, so they read as null when the session has no
		// matching place row.
		Place place = new Place();
		// Only a subset of the subject fields is filled here; sort, keywords, withdraw and PDF
		// flags and special stay unset in search results.
		Subject sub = new Subject();

		// Z_PK, ZCODE, ZTITLE_JA and the time columns resolve to the subject's columns because the
		// session's versions are selected under other names.
		sub.setId(cursor.getLong(cursor.getColumnIndex("Z_PK")));
		sub.setCode(cursor.getString(cursor.getColumnIndex("ZCODE")));
		sub.setSessionId(cursor.getLong(cursor.getColumnIndex("ZSESSION")));
		sub.setAffiliationJa(cursor.getString(cursor
				.getColumnIndex("ZAFFILIATION_JA")));
		sub.setAffiliationEn(cursor.getString(cursor
				.getColumnIndex("ZAFFILIATION_EN")));
		sub.setSpeakerJa(cursor.getString(cursor
				.getColumnIndex("ZSPEAKER_JA")));
		sub.setSpeakerEn(cursor.getString(cursor
				.getColumnIndex("ZSPEAKER_EN")));
		sub.setTitleJa(cursor.getString(cursor
				.getColumnIndex("ZTITLE_JA")));
		sub.setTitleEn(cursor.getString(cursor
				.getColumnIndex("ZTITLE_EN")));
		sub.setStartTime(cursor.getString(cursor
				.getColumnIndex("ZSTARTTIME")));
		sub.setEndTime(cursor.getString(cursor
				.getColumnIndex("ZENDTIME")));
		sub.setClassification(cursor.getInt(cursor
				.getColumnIndex("ZCLASSIFICATION")));
		sub.setOtherJa(cursor.getString(cursor
				.getColumnIndex("ZOTHER_JA")));
		sub.setOtherEn(cursor.getString(cursor
				.getColumnIndex("ZOTHER_EN")));
		sub.setSubtitleJa(cursor.getString(cursor
				.getColumnIndex("ZSUBTITLE_JA")));
		sub.setSubtitleEn(cursor.getString(cursor
				.getColumnIndex("ZSUBTITLE_EN")));
		sub.setOutlineJa(cursor.getString(cursor
				.getColumnIndex("ZOUTLINE_JA")));
		sub.setOutlineEn(cursor.getString(cursor
				.getColumnIndex("ZOUTLINE_EN")));
		sub.setSummaryJa(cursor.getString(cursor
				.getColumnIndex("ZSUMMARY_JA")));
		sub.setSummaryEn(cursor.getString(cursor
				.getColumnIndex("ZSUMMARY_EN")));
		// The category and date columns are read under their own names, because they are selected
		// only from ZSESSIONS.
		session.setCategoryJa(cursor.getString(cursor.getColumnIndex("ZCATEGORY_JA")));
		session.setCategoryEn(cursor.getString(cursor.getColumnIndex("ZCATEGORY_EN")));
		session.setDate(cursor.getString(cursor.getColumnIndex("ZDATE")));
		// Session start, end, titles and code are read through the aliases SSTARTTIME, SENDTIME,
		// STITLE_JA, STITLE_EN and SCODE defined in buildSearchSQL.
		session.setStartTime(cursor.getString(cursor.getColumnIndex("SSTARTTIME")));
		session.setEndTime(cursor.getString(cursor.getColumnIndex("SENDTIME")));
		session.setTitleJa(cursor.getString(cursor.getColumnIndex("STITLE_JA")));
		session.setTitleEn(cursor.getString(cursor.getColumnIndex("STITLE_EN")));
		session.setCode(cursor.getString(cursor.getColumnIndex("SCODE")));
		place.setHallJa(cursor.getString(cursor.getColumnIndex("ZHALL_JA")));
		place.setHallEn(cursor.getString(cursor.getColumnIndex("ZHALL_EN")));
		place.setPlaceJa(cursor.getString(cursor.getColumnIndex("ZPLACE_JA")));
		place.setPlaceEn(cursor.getString(cursor.getColumnIndex("ZPLACE_EN")));

		// Set data to wrapper class.
		detail.setSubject(sub);
		detail.setSession(session);
		detail.setPlace(place);

		return detail;
	}

    /**
     *
     * Get the subject list filtered by the withdraw flag.
     *
     * @return
     */
    public ArrayList<Subject> getWithdrawList(boolean withdrawFlg){

        // Selects either only withdrawn subjects (flag 1) or only active ones (flag 0), ordered by
        // start time, then end time, then ZSORT; rows with any other flag value are in neither
        // list.
        StringBuilder sql = new StringBuilder(500);

        sql.append("SELECT * ");
        sql.append("FROM ").append("ZSUBJECTS");
        sql.append(" WHERE ");

        // Withdrawn subjects only when withdrawFlg is set, otherwise the others.
        if(withdrawFlg){
            sql.append("ZWITHDRAW_FLG").append(" = 1");
        }else{
            sql.append("ZWITHDRAW_FLG").append(" = 0");
        }

        // Order by
        sql.append(" order by ").append("ZSTARTTIME").append(" asc,")
                .append("ZENDTIME").append(" asc,")
                .append("ZSORT").append(" asc");

        Cursor cursor = null;
        ArrayList<Subject> list = new ArrayList<Subject>();// Subject result list.
        SQLiteDatabase db = null;

        try {
            db = _helper.getReadableDatabase();

            // The query has no placeholders, so the bind argument array is null.
            cursor = db.rawQuery(sql.toString(), null);

            // An empty result leaves the cursor after the last row at once, so the list is
            // returned empty.
            cursor.moveToFirst();
            while (cursor.isAfterLast() == false) {
                list.add(getSeminarDetail(cursor));
                cursor.moveToNext();
            }

        } catch (Exception e) {
            Logger.error("SeminarDetailDao#getWithdrawList, error="
                    + e.getMessage());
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
     * Get the number of subjects with the given withdraw flag.
     * @return
     */
    public int getWithdrawListCount(boolean withdrawFlg){
        // Uses the same flag filter as getWithdrawList but leaves out the ordering, because only
        // the count is read.
        StringBuilder sql = new StringBuilder(500);

        sql.append("SELECT count(*) ");
        sql.append("FROM ").append("ZSUBJECTS");
        sql.append(" WHERE ");
        if(withdrawFlg){
            sql.append("ZWITHDRAW_FLG").append(" = 1");
        }else{
            sql.append("ZWITHDRAW_FLG").append(" = 0");
        }

        Cursor cursor = null;
        SQLiteDatabase db = null;

        int count = 0;
        try {
            db = _helper.getReadableDatabase();

            cursor = db.rawQuery(sql.toString(), null);

            // The count query always returns one row, so column 0 of it is the total.
            cursor.moveToFirst();
            count = cursor.getInt(0);
        } catch (Exception e) {
            Logger.error("SeminarDetailDao#getWithdrawListCount, error="
                    + e.getMessage());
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
	 * Get subject list by session id except classification 9.
	 *
	 * @param sessionId
	 * @return ArrayList
	 */
	public ArrayList<Subject> listBySeminarIdWithoutClassification9(Long sessionId){
		Cursor cursor = null;
		ArrayList<Subject> list = new ArrayList<Subject>();
		SQLiteDatabase db = null;

		try {
			db = _helper.getReadableDatabase();

			// Same as listBySeminarId with one more condition that leaves out classification 9.
			// For sessionId 4 this reads: select * from ZSUBJECTS where ZSESSION = 4 and
			// ZCLASSIFICATION != 9 and ZWITHDRAW_FLG = 0 order by ZSORT asc.
			String sql = "select * from " + "ZSUBJECTS" + " where " +
					"ZSESSION" + " = " + sessionId + " and " +
					"ZCLASSIFICATION" + " != " + "9" +
					" and " +
					"ZWITHDRAW_FLG" + " = 0 order by " + "ZSORT" + " asc";

			Logger.debug("SQL: " + sql);

			cursor = db.rawQuery(sql, null);

			cursor.moveToFirst();
			while(cursor.isAfterLast() == false) {
				list.add( getSeminarDetail(cursor) );
				cursor.moveToNext();
			}

		} catch (Exception e) {
			Logger.error("SeminarDetailDao#list, error=" + e.getMessage());
		} finally {
			if( cursor != null ){
				cursor.close();
			}
			if( db != null ){
				db.close();
			}
		}

		return list;
	}
	/**
	 * Get subjects by ids, or null if none is found.
	 * @param subjectIds
	 * @return
	 */
	public final List<Subject> listByIDs(final List<Long> subjectIds)
	{
        // Returns the subjects with the given primary keys, ordered by ZSORT, or null when no row
        // matches; when an exception is logged, the list built so far is returned instead.
        Cursor cursor = null;
        ArrayList<Subject> list = new ArrayList<Subject>();
        SQLiteDatabase db = null;

        String idTrail = "";
        for (Long id : subjectIds) {
        	// Each id gets a leading comma, and the first one is cut off below, so ids 3 and 7
        	// give "3,7".
        	idTrail += "," + String.valueOf(id);
        }
        if (idTrail.length() > 0) {
        	idTrail = idTrail.substring(1);
        }
        
        try {
            db = _helper.getReadableDatabase();
            // The ids are written into the SQL as number literals; an empty id list gives "in()".
            String sql =  "SELECT * FROM " + "ZSUBJECTS"
            		+ " WHERE " + "ZSUBJECTS" + "." + "Z_PK"
            		+ " in(" + idTrail + ")"
            		+ " ORDER BY " + "ZSORT" + " ASC";

            
            cursor = db.rawQuery(sql, null);
            // Unlike the other list methods, an empty result returns null here, not an empty list.
            if (cursor.getCount() == 0) { return null; }
            // A new cursor starts before the first row, so moveToNext alone visits every row
            // without calling moveToFirst.
            while( cursor.moveToNext() ) {
                list.add(getSeminarDetail(cursor));
            }
        }
        catch (Exception e) {
            Logger.error("SeminarDetailDao#listByIDs, error=" + e.getMessage());
		} finally {
			if( cursor != null ){
				cursor.close();
			}
			if( db != null ){
				db.close();
			}
		}
        return list;
	}

	/**
	 * 発表日時の古い順
	 * @param subjectCodes
	 * @return
	 */
	public final List<Subject> listByCodesOrderByDates(final List<String> subjectCodes)
	{
        // Returns the subjects with the given codes, ordered by the date of their session and then
        // by the subject's own times and sort keys; an empty list comes back when nothing matches.
        Cursor cursor = null;
        List<Subject> list = new ArrayList<Subject>();
        SQLiteDatabase db = null;

        String codeTrail = "";
        // The placeholder list appears twice in the SQL, so every code is bound twice. For codes A
        // and B, codeTrail is "?,?" and codeArgs is A, B, A, B: the first half fills the inner
        // subquery and the second half the outer WHERE, matching their order in the SQL text.
        String[] codeArgs = new String[subjectCodes.size() * 2];
        for (int i = 0; i < subjectCodes.size(); i++) {
        	codeTrail += ",?";
        	codeArgs[i] = subjectCodes.get(i);
        	codeArgs[subjectCodes.size() + i] = subjectCodes.get(i);
        }
        if (codeTrail.length() > 0) {
        	codeTrail = codeTrail.substring(1);
        }
        
        try {
            db = _helper.getReadableDatabase();
            // The session key and sort are aliased as SESSION_PK and SESSION_SORT so that Z_PK and
            // ZSORT in the outer query refer to the subject; the session's times are not selected,
            // so ZSTARTTIME and ZENDTIME are the subject's. Rows sort by session date, the subject's
            // start and end time, then session order, then subject order.
            String sql =  "SELECT * FROM " + "ZSUBJECTS"
            		+ " JOIN (SELECT Z_PK AS SESSION_PK,ZDATE,ZSORT AS SESSION_SORT FROM " + "ZSESSIONS"
            		+ " WHERE Z_PK IN (SELECT DISTINCT " + "ZSESSION" + " FROM " + "ZSUBJECTS"
            		+ " WHERE " + "ZCODE" + " IN(" + codeTrail + ")))"
            		+ " ON " + "ZSUBJECTS" + "." + "ZSESSION" + "=SESSION_PK"
            		+ " WHERE " + "ZCODE" + " IN(" + codeTrail + ")"
            		+ " ORDER BY ZDATE,ZSTARTTIME,ZENDTIME,SESSION_SORT," + "ZSORT";
            
            // The subquery limits the join to sessions that hold at least one requested subject;
            // the outer IN still filters the subjects themselves.
            cursor = db.rawQuery(sql, codeArgs);
            // The early return still runs the finally block, so the cursor and database are
            // closed.
            if (cursor.getCount() == 0) { return list; }
            while( cursor.moveToNext() ) {
                list.add(getSeminarDetail(cursor));
            }
        }
        catch (Exception e) {
            Logger.error("SubjectDao#listByCodesOrderByDates, error=" + e.getMessage());
		} finally {
			if( cursor != null ){
				cursor.close();
			}
			if( db != null ){
				db.close();
			}
		}
        return list;
	}

	/**
	 * 発表日時の古い順
	 * @param subjectIds
	 * @return
	 */
	public final List<Subject> listByIdsOrderByDates(final List<Long> subjectIds)
	{
        // Does what listByCodesOrderByDates does, but by primary key, with the ids written into
        // the SQL instead of bound.
        Cursor cursor = null;
        List<Subject> list = new ArrayList<Subject>();
        SQLiteDatabase db = null;

        String idTrail = "";
        for (int i = 0; i < subjectIds.size(); i++) {
        	// Each id is written as a quoted literal with a leading comma, and the first comma is
        	// cut off below, so ids 3 and 7 give "'3','7'".
        	idTrail += ",'" + subjectIds.get(i).toString() + "'";
        }
        if (idTrail.length() > 0) {
        	idTrail = idTrail.substring(1);
        }
        
        try {
            db = _helper.getReadableDatabase();
            // Outside the subquery the unqualified Z_PK names the subject's key, because the
            // session key is renamed SESSION_PK inside it.
            String sql =  "SELECT * FROM " + "ZSUBJECTS"
            		+ " JOIN (SELECT Z_PK AS SESSION_PK,ZDATE,ZSORT AS SESSION_SORT FROM " + "ZSESSIONS"
            		+ " WHERE Z_PK IN (SELECT DISTINCT " + "ZSESSION" + " FROM " + "ZSUBJECTS"
            		+ " WHERE Z_PK" + " IN(" + idTrail + ")))"
            		+ " ON " + "ZSUBJECTS" + "." + "ZSESSION" + "=SESSION_PK"
            		+ " WHERE Z_PK" + " IN(" + idTrail + ")"
            		+ " ORDER BY ZDATE,ZSTARTTIME,ZENDTIME,SESSION_SORT," + "ZSORT";
            
            // The ids are already in the SQL text, so no bind arguments are passed.
            cursor = db.rawQuery(sql, null);
            if (cursor.getCount() == 0) { return list; }
            while( cursor.moveToNext() ) {
                // Rows are mapped with getSeminarDetail, so the session columns from the join
                // (SESSION_PK, ZDATE, SESSION_SORT) are used only for ordering and are not kept in
                // the Subject.
                list.add(getSeminarDetail(cursor));
            }
        }
        catch (Exception e) {
            Logger.error("SubjectDao#listByIdsOrderByDates, error=" + e.getMessage());
		} finally {
			if( cursor != null ){
				cursor.close();
			}
			if( db != null ){
				db.close();
			}
		}
        return list;
	}

}

/*
 * Reads exhibitors from the ZEXHIBITORS table of the database opened by DatabaseOpenHelper and
 * turns each row into an Exhibitor. The public list methods build a WHERE clause and its argument
 * list side by side through the append helpers, then hand both to query, which opens a readable
 * database, maps rows with getExhibitor and closes cursor and database before returning.
 * Exhibition and zone lists come from grouped raw queries instead. Database errors are caught and
 * logged, so a failure shows up as an empty or shorter list rather than as an exception.
 */
package jp.qualevel.procguide.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Exhibitor;
import jp.qualevel.procguide.model.Exhibition;
import jp.qualevel.procguide.model.SearchExhibitorCondition;
import jp.qualevel.procguide.util.LocaleFilter;
import jp.qualevel.procguide.util.Logger;

/**
 * Access object of DB for table 'ZEXHIBITORS'.
 *
 * Lists leave withdrawn exhibitors out and follow the order of the exhibitor list screen: by the
 * initial, then by name, with the sort keys of the current locale.
 */
public final class ExhibitorDao {

	/**
	 * Every query asks this helper for a readable database and closes it afterwards, so no
	 * connection stays open between calls.
	 */
	private DatabaseOpenHelper _helper = null;
	/** Kept so the bookmark list can read the exhibitor codes from the user database. */
	private Context _context;

	public ExhibitorDao(Context context) {
		_helper = new DatabaseOpenHelper(context);
		_context = context;
	}

	/**
	 * Find an exhibitor by CODE.
	 *
	 * @return Exhibitor, or null if none
	 */
	public Exhibitor findByCode(String code) {
		// No withdrawal filter and no order are applied here, so a withdrawn exhibitor is still
		// found, and if several rows share the code the first row SQLite returns wins.
		List<String> args = new ArrayList<String>();
		args.add(code);
		ArrayList<Exhibitor> list = query("ZCODE = ?", args, null);
		return list.size() == 0 ? null : list.get(0);
	}

	/**
	 * All exhibitors.
	 */
	public ArrayList<Exhibitor> list() {
		// There are no placeholders, but query still needs a list to turn into an empty argument
		// array.
		return query("ZWITHDRAW_FLG = 0", new ArrayList<String>(), listOrder());
	}

	/**
	 * Exhibitors of a zone (a name from uniqueZones).
	 */
	public ArrayList<Exhibitor> listByZone(String zone) {
		List<String> args = new ArrayList<String>();
		StringBuilder where = new StringBuilder("ZWITHDRAW_FLG = 0");
		appendZone(where, args, zone);
		return query(where.toString(), args, listOrder());
	}

	/**
	 * Exhibitors refined by a search word, an exhibition, sections (any of them) and a zone. A null
	 * or empty argument adds no condition.
	 */
	public ArrayList<Exhibitor> listRefineBySearchWord(String searchword, String exhibitionCode,
			ArrayList<String> sectionCodes, String zone) {
		// Placeholders and arguments are appended in the same order, which is what binds them
		// correctly. Example: word "ab", exhibition "E1", sections [S1, S2] and zone "Z" give ten
		// arguments: five "%ab%", then "E1", "%,S1,%", "%,S2,%", "Z", "Z".
		List<String> args = new ArrayList<String>();
		StringBuilder where = new StringBuilder("ZWITHDRAW_FLG = 0");
		appendWord(where, args, searchword);
		if (!TextUtils.isEmpty(exhibitionCode)) {
			where.append(" AND ZEXHIBITION_CODE = ?");
			args.add(exhibitionCode);
		}
		appendSections(where, args, sectionCodes);
		appendZone(where, args, zone);
		return query(where.toString(), args, listOrder());
	}

	/**
	 * Exhibitors matching the search condition: booth number (part of it), zone, exhibitor
	 * content (part of the name, furigana or summary) and section. An empty field adds no
	 * condition.
	 */
	public ArrayList<Exhibitor> search(SearchExhibitorCondition condition) {
		List<String> args = new ArrayList<String>();
		StringBuilder where = new StringBuilder("ZWITHDRAW_FLG = 0");
		// The booth matches anywhere inside the number: "12" finds both "A-12" and "120".
		if (!TextUtils.isEmpty(condition.getBooth())) {
			where.append(" AND ZBOOTH_NUMBER LIKE ?");
			args.add("%" + condition.getBooth() + "%");
		}
		appendZone(where, args, condition.getZone());
		appendWord(where, args, condition.getExhibitorContent());
		// The single section code is wrapped in a list so that appendSections builds the same
		// comma-safe match as the refine search.
		if (!TextUtils.isEmpty(condition.getSectionCode())) {
			ArrayList<String> sectionCodes = new ArrayList<String>();
			sectionCodes.add(condition.getSectionCode());
			appendSections(where, args, sectionCodes);
		}
		return query(where.toString(), args, listOrder());
	}

	/**
	 * Bookmarked exhibitors (codes from ExhibitorStatusDao of the user database).
	 */
	public ArrayList<Exhibitor> bookmarkList() {
		// Codes come from the user database through a new ExhibitorStatusDao on its default
		// database, while the rows come from this table. The result therefore follows listOrder,
		// not bookmark order, and codes whose exhibitor is withdrawn or missing drop out.
		ArrayList<String> codes = new ExhibitorStatusDao(_context).findBookmarkCodeList();
		StringBuilder where = new StringBuilder("ZWITHDRAW_FLG = 0 AND ZCODE IN (");
		// One placeholder is added per code, and the code list itself is passed as the arguments:
		// three codes give "IN (?,?,?)".
		for (int i = 0; i < codes.size(); i++) {
			where.append(i == 0 ? "?" : ",?");
		}
		// No codes give "IN ()", which matches nothing.
		where.append(")");
		return query(where.toString(), codes, listOrder());
	}

	/**
	 * Exhibitors of one exhibition, for the booth map (with the ZLX..ZRY rectangle).
	 */
	public ArrayList<Exhibitor> listByExhibitionCodeForMap(String exhibitionCode) {
		List<String> args = new ArrayList<String>();
		args.add(exhibitionCode);
		// The map order uses only the booth number sort key and does not depend on the locale.
		return query("ZWITHDRAW_FLG = 0 AND ZEXHIBITION_CODE = ?", args, "ZBOOTH_NUMBER_SORT asc");
	}

	/**
	 * Distinct exhibitions in ZEXHIBITION_SORT order.
	 */
	public ArrayList<Exhibition> uniqueExhibitions() {
		Cursor cursor = null;
		ArrayList<Exhibition> list = new ArrayList<Exhibition>();
		SQLiteDatabase db = null;
		try {
			db = _helper.getReadableDatabase();
			// SQLite takes the bare columns of a min() aggregate from the row holding the minimum,
			// so each code's names come from its lowest-sorted row. Ties on the sort value are
			// broken by code, and blank codes are left out.
			cursor = db.rawQuery("SELECT ZEXHIBITION_CODE, ZEXHIBITION_JA, ZEXHIBITION_EN,"
					+ " min(ZEXHIBITION_SORT) AS EXHIBITION_SORT FROM ZEXHIBITORS"
					+ " WHERE ZWITHDRAW_FLG = 0 AND ZEXHIBITION_CODE <> ''"
					+ " GROUP BY ZEXHIBITION_CODE ORDER BY EXHIBITION_SORT, ZEXHIBITION_CODE", null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Exhibition exhibition = new Exhibition();
				exhibition.setExhibitionCode(cursor.getString(cursor.getColumnIndex("ZEXHIBITION_CODE")));
				exhibition.setExhibitionJa(cursor.getString(cursor.getColumnIndex("ZEXHIBITION_JA")));
				exhibition.setExhibitionEn(cursor.getString(cursor.getColumnIndex("ZEXHIBITION_EN")));
				list.add(exhibition);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			// Rows read before the error stay in the list, so a failure can return a partial
			// result.
			Logger.error("ExhibitorDao#uniqueExhibitions, error=" + e.getMessage());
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
	 * Distinct zone names as shown (locale), in ZZONE_SORT order.
	 */
	public ArrayList<String> uniqueZones() {
		Cursor cursor = null;
		ArrayList<String> list = new ArrayList<String>();
		SQLiteDatabase db = null;
		try {
			db = _helper.getReadableDatabase();
			cursor = db.rawQuery("SELECT ZZONE_JA, ZZONE_EN, min(ZZONE_SORT) AS ZONE_SORT FROM ZEXHIBITORS"
					+ " WHERE ZWITHDRAW_FLG = 0 AND (ZZONE_JA <> '' OR ZZONE_EN <> '')"
					+ " GROUP BY ZZONE_JA, ZZONE_EN ORDER BY ZONE_SORT", null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				// Columns are read by position, 0 = ZZONE_JA and 1 = ZZONE_EN as selected. Two
				// groups that differ only in the other language's name can show the same name;
				// contains keeps the first one, which has the lower ZONE_SORT, and an empty shown
				// name is skipped.
				String zone = LocaleFilter.filter(Locale.getDefault(), cursor.getString(0), cursor.getString(1));
				if (!TextUtils.isEmpty(zone) && !list.contains(zone)) {
					list.add(zone);
				}
				cursor.moveToNext();
			}
		} catch (Exception e) {
			Logger.error("ExhibitorDao#uniqueZones, error=" + e.getMessage());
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
	 * Order of the exhibitor list: initial, then name, by the sort keys of the current locale.
	 */
	private String listOrder() {
		// Z_PK comes last as a tie-break, so rows with equal initial and name keys still come out
		// in a fixed order.
		return LocaleFilter.filter(Locale.getDefault(),
				"ZINITIAL_JA_SORT asc, ZNAME_JA_SORT asc, Z_PK asc",
				"ZINITIAL_EN_SORT asc, ZNAME_EN_SORT asc, Z_PK asc");
	}

	/** Zone matched in either language (the shown name is one of them). */
	private void appendZone(StringBuilder where, List<String> args, String zone) {
		// The zone is bound twice, one argument per placeholder, which keeps where and args in
		// step.
		if (!TextUtils.isEmpty(zone)) {
			where.append(" AND (ZZONE_JA = ? OR ZZONE_EN = ?)");
			args.add(zone);
			args.add(zone);
		}
	}

	/** Word matched as part of the name (ja/en), furigana or summary (ja/en). */
	private void appendWord(StringBuilder where, List<String> args, String word) {
		if (!TextUtils.isEmpty(word)) {
			where.append(" AND (ZNAME_JA LIKE ? OR ZNAME_EN LIKE ? OR ZFURIGANA LIKE ?"
					+ " OR ZSUMMARY_JA LIKE ? OR ZSUMMARY_EN LIKE ?)");
			// Five arguments are added for the five LIKE placeholders, so changing the column list
			// means changing this count. SQLite's LIKE ignores case only for ASCII letters: "abc"
			// finds "ABC", but other letters must match in case.
			for (int i = 0; i < 5; i++) {
				args.add("%" + word + "%");
			}
		}
	}

	/**
	 * Exhibitors having any of the section codes in their comma-separated ZSECTION_CODE.
	 */
	private void appendSections(StringBuilder where, List<String> args, ArrayList<String> sectionCodes) {
		if (sectionCodes == null || sectionCodes.size() == 0) {
			return;
		}
		where.append(" AND (");
		// The OR terms sit inside one pair of parentheses so they don't break the chain of ANDs
		// before them; a null or empty list has already returned and adds nothing.
		for (int i = 0; i < sectionCodes.size(); i++) {
			// "A,B" is matched as ",A,B," against "%,B,%", so a code never matches a part of another.
			where.append(i == 0 ? "" : " OR ").append("(',' || ZSECTION_CODE || ',') LIKE ?");
			args.add("%," + sectionCodes.get(i) + ",%");
		}
		where.append(")");
	}

	private ArrayList<Exhibitor> query(String where, List<String> args, String order) {
		Cursor cursor = null;
		ArrayList<Exhibitor> list = new ArrayList<Exhibitor>();
		SQLiteDatabase db = null;
		try {
			db = _helper.getReadableDatabase();
			// A null column list selects every column, which getExhibitor relies on when it looks
			// each one up by name.
			cursor = db.query("ZEXHIBITORS", null, where, args.toArray(new String[0]), null, null, order);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				list.add(getExhibitor(cursor));
				cursor.moveToNext();
			}
		} catch (Exception e) {
			Logger.error("ExhibitorDao#query, error=" + e.getMessage());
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

	private Exhibitor getExhibitor(Cursor cursor) {
		Exhibitor e = new Exhibitor();
		// Each value is found by column name, so the mapping does not depend on the table's column
		// order; sort keys and rectangle corners are read as ints.
		e.setId(cursor.getLong(cursor.getColumnIndex("Z_PK")));
		e.setCode(cursor.getString(cursor.getColumnIndex("ZCODE")));
		e.setNameJa(cursor.getString(cursor.getColumnIndex("ZNAME_JA")));
		e.setNameJaSort(cursor.getInt(cursor.getColumnIndex("ZNAME_JA_SORT")));
		e.setNameEn(cursor.getString(cursor.getColumnIndex("ZNAME_EN")));
		e.setNameEnSort(cursor.getInt(cursor.getColumnIndex("ZNAME_EN_SORT")));
		e.setFurigana(cursor.getString(cursor.getColumnIndex("ZFURIGANA")));
		e.setInitialJa(cursor.getString(cursor.getColumnIndex("ZINITIAL_JA")));
		e.setInitialJaSort(cursor.getInt(cursor.getColumnIndex("ZINITIAL_JA_SORT")));
		e.setInitialEn(cursor.getString(cursor.getColumnIndex("ZINITIAL_EN")));
		e.setInitialEnSort(cursor.getInt(cursor.getColumnIndex("ZINITIAL_EN_SORT")));
		e.setUrl1Ja(cursor.getString(cursor.getColumnIndex("ZURL1_JA")));
		e.setUrl1En(cursor.getString(cursor.getColumnIndex("ZURL1_EN")));
		e.setUrl2Ja(cursor.getString(cursor.getColumnIndex("ZURL2_JA")));
		e.setUrl2En(cursor.getString(cursor.getColumnIndex("ZURL2_EN")));
		e.setZipcode(cursor.getString(cursor.getColumnIndex("ZZIPCODE")));
		e.setAddressJa(cursor.getString(cursor.getColumnIndex("ZADDRESS_JA")));
		e.setAddressEn(cursor.getString(cursor.getColumnIndex("ZADDRESS_EN")));
		e.setTel(cursor.getString(cursor.getColumnIndex("ZTEL")));
		e.setFax(cursor.getString(cursor.getColumnIndex("ZFAX")));
		e.setEmail(cursor.getString(cursor.getColumnIndex("ZEMAIL")));
		e.setSummaryJa(cursor.getString(cursor.getColumnIndex("ZSUMMARY_JA")));
		e.setSummaryEn(cursor.getString(cursor.getColumnIndex("ZSUMMARY_EN")));
		e.setLx(cursor.getInt(cursor.getColumnIndex("ZLX")));
		e.setLy(cursor.getInt(cursor.getColumnIndex("ZLY")));
		e.setRx(cursor.getInt(cursor.getColumnIndex("ZRX")));
		e.setRy(cursor.getInt(cursor.getColumnIndex("ZRY")));
		e.setBoothNumber(cursor.getString(cursor.getColumnIndex("ZBOOTH_NUMBER")));
		e.setBoothNumberSort(cursor.getInt(cursor.getColumnIndex("ZBOOTH_NUMBER_SORT")));
		e.setExhibitionCode(cursor.getString(cursor.getColumnIndex("ZEXHIBITION_CODE")));
		e.setExhibitionJa(cursor.getString(cursor.getColumnIndex("ZEXHIBITION_JA")));
		e.setExhibitionEn(cursor.getString(cursor.getColumnIndex("ZEXHIBITION_EN")));
		e.setExhibitionSort(cursor.getInt(cursor.getColumnIndex("ZEXHIBITION_SORT")));
		e.setSectionCode(cursor.getString(cursor.getColumnIndex("ZSECTION_CODE")));
		e.setZoneJa(cursor.getString(cursor.getColumnIndex("ZZONE_JA")));
		e.setZoneEn(cursor.getString(cursor.getColumnIndex("ZZONE_EN")));
		e.setZoneSort(cursor.getInt(cursor.getColumnIndex("ZZONE_SORT")));
		e.setCoexhibitor(cursor.getString(cursor.getColumnIndex("ZCOEXHIBITOR")));
		e.setLogoUrl(cursor.getString(cursor.getColumnIndex("ZLOGO_URL")));
		e.setContactDepJa(cursor.getString(cursor.getColumnIndex("ZCONTACT_DEP_JA")));
		e.setContactDepEn(cursor.getString(cursor.getColumnIndex("ZCONTACT_DEP_EN")));
		e.setTwitterUrl(cursor.getString(cursor.getColumnIndex("ZTWITTER_URL")));
		e.setFacebookUrl(cursor.getString(cursor.getColumnIndex("ZFACEBOOK_URL")));
		e.setSpecial(cursor.getString(cursor.getColumnIndex("ZSPECIAL")));
		e.setWithdrawFlg(cursor.getInt(cursor.getColumnIndex("ZWITHDRAW_FLG")));
		return e;
	}
}

/*
 * Reads exhibitor sections from ZSECTIONS into Section objects. Each public lookup passes a
 * selection and its arguments to the private list. That method opens a readable database, walks
 * the cursor in ZSORT order, maps each row with getSection, and closes the cursor and the database
 * before returning. The finders take the first row of that ordered list, so on duplicate codes or
 * names the row with the lowest ZSORT wins. A failed query is logged and gives an empty list, so
 * an error and an absent row both reach findByCode and findByName callers as null.
 */
package jp.qualevel.procguide.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Section;
import jp.qualevel.procguide.util.Logger;

/**
 * Access object of DB for table 'ZSECTIONS' (exhibitor categories).
 */
public final class SectionDao {

    private DatabaseOpenHelper _helper = null;

    public SectionDao(Context context) {
        _helper = new DatabaseOpenHelper(context);
    }

    /**
     * All sections in ZSORT order.
     */
    public ArrayList<Section> list() {
        // A null selection with null arguments makes the query match every row of the table.
        return list(null, null);
    }

    /**
     * Find a section by code.
     *
     * @return Section, or null if none
     */
    public Section findByCode(String code) {
        ArrayList<Section> list = list("ZCODE = ?", new String[]{code});
        return list.size() == 0 ? null : list.get(0);
    }

    /**
     * Find a section by its name in either language (the text getName() shows).
     *
     * @return Section, or null if none
     */
    public Section findByName(String name) {
        // The same name is bound twice, once for each placeholder, so a row matches when either
        // its Japanese or its English name equals it.
        ArrayList<Section> list = list("ZNAME_JA = ? OR ZNAME_EN = ?", new String[]{name, name});
        return list.size() == 0 ? null : list.get(0);
    }

    private ArrayList<Section> list(String selection, String[] args) {
        Cursor cursor = null;
        ArrayList<Section> list = new ArrayList<Section>();
        SQLiteDatabase db = null;

        try {
            db = _helper.getReadableDatabase();
            cursor = db.query("ZSECTIONS", null, selection, args, null, null, "ZSORT asc");
            // On an empty result moveToFirst leaves the cursor after the last row, so the loop
            // runs zero times and the list stays empty.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                list.add(getSection(cursor));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            // Only the message is logged, and whatever rows were mapped before the exception are
            // still returned.
            Logger.error("SectionDao#list, error=" + e.getMessage());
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

    private Section getSection(Cursor cursor) {
        Section section = new Section();
        // Columns are looked up by name, so the mapping does not depend on the column order of the
        // table.
        section.setCode(cursor.getString(cursor.getColumnIndex("ZCODE")));
        section.setNameJa(cursor.getString(cursor.getColumnIndex("ZNAME_JA")));
        section.setNameEn(cursor.getString(cursor.getColumnIndex("ZNAME_EN")));
        return section;
    }
}

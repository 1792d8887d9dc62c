/*
 * Stores the user's notes in the "notes" table of the separate user database opened by
 * UserDatabaseOpenHelper; each note has an id and is attached to a target number plus a target
 * code. save inserts or updates a note and then reads the row back through findById. The count and
 * list methods split targets 0 and 1 by code prefix. Every method opens and closes its own handle,
 * logs exceptions instead of throwing, and reports failure as null, false, 0 or whatever it had
 * collected.
 */
package jp.qualevel.procguide.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jp.qualevel.procguide.db.UserDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Note;
import jp.qualevel.procguide.util.Logger;

/**
 * Data access object for Note
 */
public final class NoteDao {

    /**
     * Opens the user database, not the DatabaseOpenHelper data that the other DAOs read.
     */
    private UserDatabaseOpenHelper _dbHelper = null;

    public NoteDao(Context context) {
        _dbHelper = new UserDatabaseOpenHelper(context);
    }

    /**
     * メモを保存
     *
     * @param note
     *            保存するメモ
     * @return
     *            保存後に再取得したメモ、失敗時は null
     */
    public Note save(Note note) {
    	// Stays null when anything in the block throws, so callers see null on failure.
    	Note result = null;
        SQLiteDatabase db = null;
        try {
        	try {
	            db = _dbHelper.getWritableDatabase();
	            ContentValues values = new ContentValues();
	            values.put("target", note.getTarget());
	            values.put("target_code", note.getTargetCode());
	            values.put("detail", note.getDetail());
	            Long id = note.getId();
	            // A null id means a new note: insert returns the new row id, or -1 on failure, in
	            // which case the re-read finds nothing and save returns null. A non-null id
	            // updates that row, and if no row has that id the re-read also returns null.
	            if (id == null) {
	                id = db.insert("notes", null, values);
	            } else {
	                db.update("notes", values, "id=?",
	                        new String[] { String.valueOf(id) });
	            }
	            // Reading the row back gives the caller the stored values with the assigned id;
	            // for example, a first save that creates row 7 returns a Note with id 7.
	            result = findById(id);
        	} catch(Exception e) {
                Logger.error("NoteDao#save, error=" + e.getMessage());
        	}
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    /**
     * メモを削除
     *
     * @param note
     *            削除するメモ
     * @return
     *            成功失敗
     */
    public boolean delete(Note note) {
    	// True unless an exception occurs; deleting an id that has no row still counts as success.
    	boolean result = true;
        SQLiteDatabase db = null;
        try {
        	try {
	            db = _dbHelper.getWritableDatabase();
	            db.delete("notes", "id = ?",
	            		new String[] { String.valueOf(note.getId()) } );
        	} catch(Exception e) {
                Logger.error("NoteDao#delete, error=" + e.getMessage());
                result = false;
        	}
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    /**
     * ユーザーノートの検索
     *
     * @param id
     *            ユーザーノートID
     * @return
     *            検索したユーザーノート
     */
    public Note findById(Long id) {
    	Note result = null;
    	SQLiteDatabase db = null;
    	Cursor cursor = null;

        try {
        	try {
                db = _dbHelper.getReadableDatabase();
                cursor = db.query(
                		"notes", null,
                        "id=?",
                        new String[] { String.valueOf(id) }, null, null, null);
                // No match returns null; the cursor is closed here and again in finally.
                if (cursor.getCount() == 0) {
                	cursor.close();
                	return result;
                }
                cursor.moveToFirst();
                result = getNote(cursor);
                cursor.close();
        	} catch(Exception e) {
                Logger.error("NoteDao#findById, error=" + e.getMessage());
        	}
        } finally {
			if (cursor != null) {
				cursor.close();
			}
            if (db != null) {
                db.close();
            }
        }

        return result;
    }

    /**
     * Target と target_code からメモを取得
     * 
     * @param target
     * @param targetCode
     * @return
     */
    public Note findByTargetCode(int target, String targetCode) {
        Note result = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = _dbHelper.getReadableDatabase();
            // target_code is bound as an argument; when several notes share the target and code,
            // the first row returned is used.
            cursor = db.query(
                    "notes", null,
                    "target=? and target_code = ?",
                    new String[] {String.valueOf(target), targetCode}, null, null, null);
            if (cursor.getCount() == 0) {
            	cursor.close();
            	return result;
            }
            cursor.moveToFirst();
            
            result = getNote(cursor);
        } catch (Exception e) {
            Logger.error("NoteDao#findByTargetCode, error=" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return result;
    }

    /**
     * 指定Target のメモ数を取得
     * 
     * @param target
     * @return
     */
    public int getNoteCount(int target) {
    	int count = 0;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String query = "";

        try {
             db = _dbHelper.getReadableDatabase();
             // Target 0 counts only codes not starting with RRA or SP0, while target 1 also takes
             // the target-0 notes with those prefixes, so such notes are counted under 1. For
             // example, a target-0 note with code RRA12 is left out for 0 and included for 1.
             if( 0 == target ) {
                 query = "select count(*) from notes where target=" + target + " and target_code not like 'RRA%' " + " and target_code not like 'SP0%' ";
             } else if( 1 == target ) {
                 // AND binds tighter than OR, so this reads target=1 OR (target=0 AND code LIKE
                 // 'RRA%') OR (target=0 AND code LIKE 'SP0%'); SQLite's LIKE ignores ASCII case by
                 // default, so lower-case prefixes also match.
                 query = "select count(*) from notes where target=1 " + "or target=0 and target_code like 'RRA%' " + " or target=0 and target_code like 'SP0%' ";
             } else {
                 // Any other target is a plain equality test; target is an int, so only digits are
                 // added to the SQL.
                 query = "select count(*) from notes where target=" + target;
             }
             cursor = db.rawQuery(query, null);
             cursor.moveToFirst();
             // count(*) always yields exactly one row, so column 0 can be read after moveToFirst;
             // on an exception the count stays 0.
             count = cursor.getInt(0);

        } catch (Exception e) {
            Logger.error("NoteDao#list_sort_by_target, error=" + e.getMessage());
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
     * ユーザーノートの一覧を取得
     * 
     * @return
     */
    public ArrayList<Note> listSortByTarget(int target) {
        
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String query = "";
        ArrayList<Note> result = new ArrayList<Note>();

        try {
             db = _dbHelper.getReadableDatabase();
             if( 0 == target ) {
                 // Same partition as getNoteCount; ordering by target places the moved target-0
                 // notes ahead of the target-1 notes in the list for 1.
                 query = "select * from notes where target=" + target + " and target_code not like 'RRA%' " + " and target_code not like 'SP0%' " + " order by target asc";
             } else if( 1 == target ) {
                 query = "select * from notes where target=1 " + "or target=0 and target_code like 'RRA%' " + " or target=0 and target_code like 'SP0%' " + " order by target asc";
             } else {
                 query = "select * from notes where target=" + target + " order by target asc";
             }
             cursor = db.rawQuery(query, null);
             cursor.moveToFirst();

             while ( !cursor.isAfterLast()) {
                  Note note = getNote(cursor);
                  result.add(note);
                  cursor.moveToNext();
             }


        } catch (Exception e) {
            // On an exception the list is returned with whatever rows were read before it.
            Logger.error("NoteDao#list_sort_by_target, error=" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        
        return result;
    }

    /**
     * Maps the current row, so the cursor must sit on a row that has the id, target, target_code
     * and detail columns; every query here selects all columns.
     */
    private Note getNote(Cursor cursor) {
        Note result = new Note();

        result.setId(cursor.getLong(cursor.getColumnIndex("id")));
        result.setTarget(cursor.getInt(cursor.getColumnIndex("target")));
        result.setTargetCode(cursor.getString(cursor.getColumnIndex("target_code")));
        result.setDetail(cursor.getString(cursor.getColumnIndex("detail")));

        return result;
    }

}

/*
 * Manages the static content database file. setDatabase builds the file once from the bundled SQL
 * schema when none is present, and checkDatabaseExists probes an existing file read-only. The
 * helper callbacks stay empty, so opening through SQLiteOpenHelper never changes a file's tables.
 * setDatabase reads the whole schema before it touches the file, runs every statement in one
 * transaction, and deletes the file if any step fails, so a file it makes is either complete or
 * absent.
 */
package jp.qualevel.procguide.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.Logger;
import jp.qualevel.procguide.util.StreamUtils;

/**
 * 静的コンテンツDB (procguide.db) のオープンヘルパー
 *
 * The schema comes from the file itself: the bundled schema (assets) deployed by setDatabase, or
 * the file of a data update. onCreate and onUpgrade therefore leave the schema alone.
 */
public final class DatabaseOpenHelper extends SQLiteOpenHelper {

    /** assets 内の同梱DBのスキーマ (SQL) */
    private static final String SCHEMA_ASSET = "procguide_schema.sql";
    /**
     * Unless a file already records this version, the first open through the helper runs one of
     * the empty callbacks and then stores 1 as the file's version; the tables are left as they
     * are.
     */
    private static final int DB_VERSION = 1;
    /** checkDatabaseExists が存在を確かめるテーブル */
    private static final String CHECK_TABLE = "ZSESSIONS";

    private final Context _context;

    public DatabaseOpenHelper(Context context) {
        super(context, AppSetting.DB_NAME, null, DB_VERSION);
        _context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // スキーマはファイル側にあるため何もしない
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // スキーマはファイル側にあるため何もしない
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A downloaded file may carry any user_version; the default would refuse to open it.
    }

    /**
     * 静的コンテンツDBを展開する。databases/procguide.db が無いときだけ、同梱のスキーマから作成する。
     * 既にあるファイル (データ更新で置き換えたものを含む) は上書きしない。
     *
     * @throws IOException スキーマを読めない場合
     */
    public void setDatabase() throws IOException {
        File dbFile = _context.getDatabasePath(AppSetting.DB_NAME);
        // Any existing file returns at once, even a broken one; checkDatabaseExists is the call
        // that tells whether it opens.
        if (dbFile.exists()) {
            return;
        }
        // The schema is read before the file is created, so an IOException from the assets leaves
        // no file behind.
        String[] statements = readSchema();
        // The file is opened by path rather than through a helper, so the databases directory is
        // made here first in case it does not exist yet.
        dbFile.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        boolean created = false;
        try {
            db.beginTransaction();
            try {
                // Blank pieces come from the text after the last semicolon and from empty
                // statements; they are never passed to execSQL.
                for (String sql : statements) {
                    if (sql.trim().length() > 0) {
                        db.execSQL(sql);
                    }
                }
                db.setTransactionSuccessful();
                // Reached only after every statement ran. An exception from any execSQL skips it,
                // endTransaction rolls back, and the outer finally deletes the file.
                created = true;
            } finally {
                db.endTransaction();
            }
        } finally {
            db.close();
            // 作成に失敗したファイルを残すと次回起動時に展開済みと見なされるため削除する
            if (!created) {
                SQLiteDatabase.deleteDatabase(dbFile);
            }
        }
    }

    /**
     * databases/procguide.db が存在し、静的コンテンツDBとして開けるかを返す。ファイルは作成しない。
     *
     * @return 開ける場合 true、無い・壊れている場合 false
     */
    public boolean checkDatabaseExists() {
        File dbFile = _context.getDatabasePath(AppSetting.DB_NAME);
        if (!dbFile.exists()) {
            return false;
        }
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            // Opening read-only by path creates no file or directory and runs none of this
            // helper's callbacks.
            db = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            // An empty or truncated file opens as an empty database, so a content table is asked
            // for; a file that is no database fails here.
            cursor = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                    new String[]{CHECK_TABLE});
            cursor.moveToFirst();
            // For example, a file that holds only other tables gives a count of 0, and so false.
            return cursor.getInt(0) > 0;
        } catch (Exception e) {
            // Any failure, such as a file that is not a database or a failed query, is logged and
            // reported as false instead of thrown.
            Logger.error("DatabaseOpenHelper#checkDatabaseExists, error=" + e.getMessage());
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * assets のスキーマを文 (セミコロン区切り) ごとに読む。"--" で始まる行は読み飛ばす。
     */
    private String[] readSchema() throws IOException {
        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        try {
            reader = new BufferedReader(new InputStreamReader(_context.getAssets().open(SCHEMA_ASSET), "UTF-8"));
            for (String line; (line = reader.readLine()) != null; ) {
                // Only whole lines whose trimmed text starts with -- are dropped; a comment that
                // follows SQL on the same line is kept.
                if (!line.trim().startsWith("--")) {
                    sb.append(line).append('\n');
                }
            }
        } finally {
            StreamUtils.close(reader);
        }
        // Every semicolon ends a piece wherever it stands. For example, "CREATE A;\nCREATE B;\n"
        // splits into "CREATE A", "\nCREATE B" and "\n", and setDatabase skips the last one as
        // blank.
        return sb.toString().split(";");
    }
}

/*
 * Chooses the open helper for the status tables: DbType.ConfitDb gets a helper on its own file,
 * which builds its schema by running the user database helper's onCreate, and any other type gets
 * the user database helper itself. The constructor is private, so callers can only get a helper
 * through getHelper, and every call builds a new helper.
 */
package jp.qualevel.procguide.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * ステータス (セッション・演題・出展社) 用DBのオープンヘルパー
 *
 * The status DAOs work on one of two databases with the same status tables: the user's own state
 * in the user database, and the state last read from the Confit server in a separate file.
 */
public final class ConfitDatabaseOpenHelper extends SQLiteOpenHelper {

    /** ステータスを保持するDBの種別 */
    public enum DbType {
        /** ユーザーDB (user_data.db) */
        UserDb,
        /** サーバーから取得した状態のDB (confit_data.db) */
        ConfitDb
    }

    private static final String DB_NAME = "confit_data.db";
    private static final int DB_VERSION = 1;

    private final Context _context;

    private ConfitDatabaseOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        _context = context;
    }

    /**
     * 種別に応じたオープンヘルパーを返す。UserDb はユーザーDBのヘルパーそのもの。
     */
    public static SQLiteOpenHelper getHelper(Context context, DbType dbType) {
        if (dbType == DbType.ConfitDb) {
            return new ConfitDatabaseOpenHelper(context);
        }
        // A null dbType also ends here, since only ConfitDb is tested.
        return new UserDatabaseOpenHelper(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // ユーザーDBと同じスキーマで作成する (使うのはステータスの3テーブルのみ)
        new UserDatabaseOpenHelper(_context).onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}

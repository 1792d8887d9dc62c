/*
 * Creates and opens the app's local SQLite file user_data.db through Android's SQLiteOpenHelper,
 * which calls onCreate when the file does not yet exist and onUpgrade when the stored version is
 * lower than DB_VERSION. onCreate builds each statement in a StringBuilder and runs it with
 * execSQL, all inside one transaction, so the seven tables and five indexes are created together
 * or not at all. The tables hold bookmark and schedule state for seminars, subjects and
 * exhibitors, user notes, key/value properties, news read state and cached values keyed by URL.
 */
package jp.qualevel.procguide.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * ユーザーデータベースのオープンヘルパー
 *
 */
public final class UserDatabaseOpenHelper extends SQLiteOpenHelper {

    /**
     * File name inside the app's database directory; a different name would make the helper open a
     * new, empty file and run onCreate there, leaving rows in the old file out of reach.
     */
    private static final String DB_NAME = "user_data.db";
    /**
     * Schema version written into the database; SQLiteOpenHelper compares it with the file's
     * stored version to choose between onCreate, onUpgrade or neither.
     */
    private static final int DB_VERSION = 1;
    /**
     * Initial capacity of each StringBuilder, only a size hint: a statement longer than 200
     * characters, such as the seminar_statuses one, simply makes the builder grow.
     */
    private static final int BUILDER_INIT = 200;

    /**
     * コンストラクタ。
     * 
     */
    public UserDatabaseOpenHelper(Context context) {
        // A null factory selects the default cursor factory; the file is not opened here but on
        // the first getReadableDatabase or getWritableDatabase call.
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * データベースが新規作成されたときに呼ばれ、テーブルとインデックスを作成する。
     *
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // トランザクション開始
        db.beginTransaction();

        // If any execSQL below throws, setTransactionSuccessful is never reached and
        // endTransaction in the finally block rolls back every table and index already created,
        // then the exception continues to the caller.
        try {
            //---------------------------------
            // セミナーステータステーブル作成
            //---------------------------------
            StringBuilder sql = new StringBuilder(BUILDER_INIT);
            sql.append("create table ").append("seminar_statuses").append("(");
            // The unique constraint on seminar_code allows one status row per seminar; a second
            // insert with the same code fails on the constraint unless the caller picks another
            // conflict strategy.
            sql.append("id").append(" integer primary key autoincrement,");
            sql.append("seminar_code").append(" text not null unique,");
            // SQLite has no boolean storage class; a declared type of boolean gets numeric
            // affinity, so these flags are kept as numbers such as 0 and 1.
            sql.append("bookmark_flg").append(" boolean,");
            sql.append("schedule_flg").append(" boolean,");
            sql.append("bookmark_send_flg").append(" boolean,");
            sql.append("schedule_send_flg").append(" boolean,");
            sql.append("bookmark_updated_at").append(" text,");
            sql.append("schedule_updated_at").append(" text,");
            sql.append("bookmark_last_save").append(" text,");
            sql.append("schedule_last_save").append(" text,");
            // Only the seminar table has a type column, an integer with no default, so a row
            // inserted without it holds null there.
            sql.append("type").append(" integer)");
            db.execSQL(sql.toString());

            //---------------------------------
            // 演題ステータステーブル作成
            //---------------------------------
            sql = new StringBuilder(BUILDER_INIT);
            sql.append("create table ").append("subject_statuses").append("(");
            sql.append("id").append(" integer primary key autoincrement,");
            // session_code may be null and is not unique, so many subject rows can share one
            // session code.
            sql.append("session_code").append(" text, ");
            sql.append("subject_code").append(" text not null unique,");
            sql.append("bookmark_flg").append(" boolean,");
            sql.append("schedule_flg").append(" boolean,");
            sql.append("bookmark_send_flg").append(" boolean,");
            sql.append("schedule_send_flg").append(" boolean,");
            sql.append("bookmark_updated_at").append(" text,");
            sql.append("schedule_updated_at").append(" text,");
            sql.append("bookmark_last_save").append(" text,");
            sql.append("schedule_last_save").append(" text)");
            db.execSQL(sql.toString());

            //---------------------------------
            // 出展社ステータステーブル作成
            //---------------------------------
            sql = new StringBuilder(BUILDER_INIT);
            sql.append("create table ").append("exhibitor_statuses").append("(");
            sql.append("id").append(" integer primary key autoincrement,");
            sql.append("exhibitor_code").append(" text not null unique,");
            sql.append("bookmark_flg").append(" boolean,");
            // This table keeps schedule_flg but, unlike the seminar and subject tables, has no
            // schedule_send_flg, schedule_updated_at or schedule_last_save, and it ends with
            // visited_flg.
            sql.append("schedule_flg").append(" boolean,");
            sql.append("bookmark_send_flg").append(" boolean,");
            sql.append("bookmark_updated_at").append(" text,");
            sql.append("bookmark_last_save").append(" text,");
            sql.append("visited_flg").append(" boolean)");
            db.execSQL(sql.toString());

            //---------------------------------
            // メモテーブル作成
            //---------------------------------
            sql = new StringBuilder(BUILDER_INIT);
            sql.append("create table ").append("notes").append("(");
            sql.append("id").append(" integer primary key autoincrement,");
            // Both target and target_code are required but not unique, so several notes may point
            // at the same target.
            sql.append("target").append(" integer not null,");
            sql.append("target_code").append(" text not null,");
            sql.append("detail").append(" text)");
            db.execSQL(sql.toString());

            // execSQL は1文しか実行しないため、インデックスは1つずつ作成する
            sql = new StringBuilder(BUILDER_INIT);
            // Two separate single-column indexes, one for each of the two columns notes are looked
            // up by.
            sql.append("create index idx_note_target on ")
                .append("notes").append("(")
                .append("target").append(")");
            db.execSQL(sql.toString());

            sql = new StringBuilder(BUILDER_INIT);
            sql.append("create index idx_note_target_code on ")
            .append("notes").append("(")
            .append("target_code").append(")");
            db.execSQL(sql.toString());

            //---------------------------------
            // プロパティテーブルの作成
            //---------------------------------
            sql = new StringBuilder(BUILDER_INIT);
            sql.append("create table ").append("properties").append("(");
            sql.append("id").append(" integer primary key autoincrement,");
            // key is unique, so each property name maps to at most one row with its value.
            sql.append("key").append(" text not null unique,");
            sql.append("value").append(" text)");
            db.execSQL(sql.toString());

            sql = new StringBuilder(BUILDER_INIT);
            sql.append("create index idx_property_key on ")
                .append("properties").append("(")
                .append("key").append(")");
            db.execSQL(sql.toString());

            //---------------------------------
            // 通知テーブルの作成
            //---------------------------------
            sql = new StringBuilder(BUILDER_INIT);
            sql.append("create table ").append("news_info").append("(");
            sql.append("id").append(" integer primary key autoincrement,");
            sql.append("key").append(" text not null unique,");
            sql.append("type").append(" integer not null default 0,"); //0はdefault
            // already_read has no default, so every insert into news_info must supply it or it
            // fails the not null constraint.
            sql.append("already_read").append(" integer not null)");
            db.execSQL(sql.toString());

            sql = new StringBuilder(BUILDER_INIT);
            sql.append("create index idx_news_info_key on ");
            sql.append("news_info");
            sql.append("(").append("key").append(")");
            db.execSQL(sql.toString());

            //---------------------------------
            // キャッシュテーブルの作成
            //---------------------------------
            sql = new StringBuilder(BUILDER_INIT);
            sql.append("create table ").append("request_caches").append("(");
            sql.append("id").append(" integer primary key autoincrement,");
            // One row per URL; since value is not null, a cache row cannot exist without content.
            sql.append("url").append(" text not null unique,");
            sql.append("value").append(" text not null)");
            db.execSQL(sql.toString());

            sql = new StringBuilder(BUILDER_INIT);
            sql.append("create index idx_request_caches on ");
            sql.append("request_caches");
            sql.append("(").append("url").append(")");
            db.execSQL(sql.toString());

            // コミット
            db.setTransactionSuccessful();
        } finally {
            // トランザクション終了
            db.endTransaction();
        }
    }

    /**
     * アップグレードメソッド。
     *
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}

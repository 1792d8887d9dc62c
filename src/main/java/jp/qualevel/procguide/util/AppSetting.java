/*
 * Central constants for the app: update and guide-service addresses, local database and update
 * file names, key strings for settings and sync times, menu resource lists and font scaling
 * factors. As an interface holding only static finals, its values are read through the type name
 * or by implementing it. Primitive and String constants are inlined into callers at compile time,
 * so changing one needs those callers rebuilt.
 */
package jp.qualevel.procguide.util;

import jp.qualevel.procguide.jimtof2014.R;

/*
 * アプリの設定情報の管理を行う
 */
public interface AppSetting {
    
    // 端末に対する登録データアップデート必要かどうかはこの値で管理する
    public final static String DATA_UPDATE_NEEDED = "date_update_needed";
    
    // トップメニューのスタイル
    public final static int TOP_MENU_STYLE = 1;
    
    /**
     * Both update addresses end in a slash, so a trailing name can be joined without adding one.
     */
    public final static String STATIC_SQLITE_UPDATE_URL
        = "http://updates.example/app/download/updatezip/";
    public final static String STATIC_JSON_TRIGGER_URL
        = "http://updates.example/app/updatejson/";

    public final static String UPDATE_SQLITE_FILE_NAME
        = "ConfitAppVer131.sqlite";

    public final static String CONFIT_URL = "https://eventguide.example/guide/";
    public final static String CONFIT_API_URL = "https://eventguide.example/guide/api/ex/";
    public final static String CONFIT_ABOUT_URL = "http://apps.eventguide.example/";

    public final static String FACEBOOK_CLIENT_ID = "YOUR_FACEBOOK_APP_ID";
    
    public final static String DB_NAME = "procguide.db";
    
    /**
     * Must equal the authority declared for the matching content provider in the manifest, or
     * content URIs built from it will not resolve.
     */
    public final static String AUTHORITY = "jp.qualevel.procguide.jimtof2014.AssetFile";
    
    /**
     * Entries are R.string resource IDs, not display text.
     */
    public final static Integer[] SESSION_CATEGORY_MENU_LIST = {
            R.string.program_list_eachprogram,
            R.string.program_list_eachdate };

    public final static Integer[] EXHIBITOR_CATEGORY_MENU_LIST = {
            R.string.exhibitor_exhibition_all,
            R.string.exhibitor_eachzone };
    
    public final static int EACH_PLACE_TO_GO_BOOTH_REFINE_ACTIVITY = 0;
    
    // プログラム一覧をセクション１だけで表示するか
    public static final int EACH_CATEGORY_SHOW_ONLY_SECTION1= 0;

    // 分類についての設定
    public final static int SUBJECT_CLASS1 = 1;
    public final static int SUBJECT_CLASS2 = 2;
    public final static int SUBJECT_CLASS3 = 3;
    public final static int SUBJECT_CLASS4 = 4;
    public final static int SUBJECT_CLASS5 = 5;
    public final static int SUBJECT_CLASS6 = 6;
    public final static int SUBJECT_CLASS7 = 7;
    public final static int SUBJECT_CLASS8 = 8;
    public final static int SUBJECT_CLASS9 = 9;

    // トークン設定
    public final static String USER_TOKEN = "user_token";
    
    // フォントサイズ
    public final static String FONT_SIZE_SMALL = "FONT_SIZE_SMALL";
    public final static String FONT_SIZE_MEDIUM = "FONT_SIZE_MEDIUM";
    public final static String FONT_SIZE_LARGE = "FONT_SIZE_LARGE";

    public final static double SCALE_FONT_SIZE_SMALL = 1.0d;
    public final static double SCALE_FONT_SIZE_MEDIUM = 1.1d;
    public final static double SCALE_FONT_SIZE_LARGE = 1.18d;

    public final static String LAST_LOGIN = "last_login";

    // Twitter
    public final static String TWITTER_STICKY_PATH_PREFIX = "/sticky/default_profile_images/default_profile";

    public final static String PREF_PASSWORD = "password_configured";
    public final static String PREF_DETAIL_PASSWORD = "detail_password_configured";
    public final static String PREF_ALARM_TIME = "alarm_time";
    public final static String PREF_FONT_SIZE = "font_size";
    public final static String PREF_REGIST_CALENDAR = "regist_calendar";
    
    /**
     * A compile-time constant, so code guarded by it is kept or dropped at build time rather than
     * checked at run time.
     */
    public final static boolean ANALYTICS_FLG = true;
    
    // アンケート使用に関する設定
    public final static String QUESTIONNAIRE_URL = "http://survey.example/questionnaire.php";
    public final static String QUESTIONNAIRE_EVENT_ID = "JSA2012";
    public final static String QUESTIONNAIRE_TOKEN = "YOUR_QUESTIONNAIRE_TOKEN";
    
    // ポスター出展社の出展記号区分
    public final static String POSTER_CATEGORY_CODE = "";
    
    // 最終の「ブックマーク同期」日時の記録
    public final static String EXHIBITOR_BOOKMARK_LAST_SYNC = "exhibitor_bookmark_last_sync";
    // 最終の「スケジュール同期」日時の記録
    public final static String SUBJECT_SCHEDULE_LAST_SYNC = "subject_schedule_last_sync";
    // 最終の「ブックマーク同期」日時の記録
    public final static String SUBJECT_BOOKMARK_LAST_SYNC = "subject_bookmark_last_sync";
    
    
    /**
     * Flags are stored as the strings "1", "0" and "2", so they must be compared with equals, not
     * with ==.
     */
    public final static String TRUE = "1";
    
    public final static String FALSE = "0";
    
    public final static String NO_LIST = "2";

}

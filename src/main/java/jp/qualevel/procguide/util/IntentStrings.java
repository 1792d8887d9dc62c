/*
 * Collects the key strings used for Intent extras, so that sender and receiver share one constant.
 * Only the string values travel in the Intent, so two keys must never share a value, or one extra
 * would replace the other in the same Bundle. The field names and the key texts do not always
 * match letter for letter. Many values begin with str, int, boolean or srt, but nothing here
 * checks the type actually stored under a key.
 */
package jp.qualevel.procguide.util;

/**
 * Intentで渡す時の文字列
 * ここに記述していけば、重複がなくなるはず…
 */
public interface IntentStrings {
    /**
     * Here the key text equals the field name; elsewhere a prefix is added, so readers must use
     * the constant rather than retyping the text.
     */
    public static final String USER_SCHEDULES = "USER_SCHEDULES";
    /**
     * The tab key and the flag key are separate entries, so one Intent can carry both.
     */
    public static final String BOOKMARKTAB = "strBOOKMARKTAB";
    public static final String BOOKMARKFLG = "booleanBOOKMARK";
    public static final String UPDATE_STATUS = "UPDATE_STATUS";
    public static final String UPDATEFLG = "booleanUPDATEFLG";
    public static final String LOGIN_TYPE = "intLOGIN_TYPE";
    public static final String FILECABINET_URL = "strFILECABINET_URL";
    public static final String EXHIBITOR = "EXHIBITOR";
    // ユーザープロファイルのURL
    public static final String USER_PROFILE_URL = "strUSER_PROFILE_URL";
    public static final String EXHIBITOR_CODE = "strExhibitorCode";
    public static final String POSTER = "strPOSTER";
    public static final String POSTERFLG = "booleanPOSTER";
    public static final String SEARCH_CONDITION = "SEARCH_CONDITION";
    public static final String IMG = "IMG";
    // 展示会場の場所のコード
    public static final String EXHIBITION_CODE = "strEXHITION_CODE";
    public static final String PDF_URL = "strPDF_URL";
    public static final String PREVIOUS = "strPREVIOUS";

    /**
     * FROMFLG has no type prefix; its value type is set only by the code that puts and gets it.
     */
    public static final String FROMFLG = "FROMFLG";
    
    public static final String SCHEDULEFLG = "booleanSCHEDULE";
    public static final String SCHEDULETAB = "strSCHEDULETAB";

    public static final String SESSION = "SESSION";
    public static final String SESSION_CODE = "strSESSION_CODE";
    // 開催日
    public static final String SESSION_DATE = "strSESSION_DATE";
    public static final String SESSION_CATEGORY_CODE = "srtSESSION_CATEGORY_CODE";
    public static final String DATE = "strDATE";
    public static final String SUBJECT = "SUBJECT";
    public static final String SUBJECT_CODE = "strSubjectCode";
    public static final String RSSTOPIC = "RSSTOPIC";
    // 詳細から登録・解除の対象コード
    public static final String NO_TARGET_CODE = "strNOTARGETCODE";
    // 詳細から登録・解除の対象
    public static final String NOTE_TARGET = "intNOTE_TARGET";
    // ブックマークタブ選択状態
    public static final String CURRENTTAB = "intCURRENTTAB";
    // 共同出展者画面でコード情報を保持している
    public static final String COEXHIBITOR_CODE = "strCOEXHIBITOR_CODE";
    public static final String OPEN_TAB = "strOPEN_TAB";
    public static final String OPEN_COMMENT_WINDOW = "strOPEN_COMMENT_WINDOW";
    
    public static final String SERVICE_BIND_TYPE = "intSERVICE_BIND_TYPE";
    public static final String ALREADY_READ_POSITIONS = "ALREADY_READ_POSITIONS";
    public static final String LAST_POSITION = "intLAST_POSITION";
    
    public static final String SESSION_CATEGORY = "strSESSION_CATEGORY";
    public static final String SESSION_SECTION1 = "strSESSION_SECTION1";
    public static final String SESSION_SECTION2 = "strSESSION_SECTION2";
    public static final String SESSION_PLACECODE = "strSESSION_PLACECODE";
    // セッションの会場
    public static final String SESSION_PLACE = "strSESSION_PLACE";
    // 開始時間
    public static final String SESSION_START_TIME = "strSESSION_START_TIME";
    public static final String REFINIETYPE = "strREFINETYPE";
    public static final String CONDITION = "intCONDITION";
    
    public static final String POINTX = "intPOINTX";
    public static final String POINTY = "intPOINTY";
    
    public final static String POSITION = "intPOSITION";
    
    // 通知からアプリを起動する場合にはtrue それ以外はfalse
    public final static String FROM_NOTIFICATION = "booleanFROMNOTIFICATION";
    
    public final static String SHOW_SYNC_RESULT = "booleanSHOW_SYNC_RESULT";
    
    public final static String CONFERENCE = "CONFERENCE";
    
    public final static String NEWSINFO = "NEWSINFO";
    public final static String NEWSINFO_DIVISION = "NEWSINFO_DIVISION";

    /**
     * Differs from EXHIBITOR_SECTION below only by the trailing S, so the two address separate
     * extras.
     */
    public static final String EXHIBITOR_SECTIONS = "strEXHIBITOR_SECTIONS";
    // ログインに使用
    public static final String LOGIN_OPERATION = "strLOGIN_OPARATION";

    public static final String EXHIBITOR_SECTION = "strEXHIBITOR_SECTION";
    public static final String EXHIBITOR_ZONE = "strEXHIBITOR_ZONE";

    /**
     * SEARCHWORD and SEARCH_KEYWORD below have different key texts and are therefore not
     * interchangeable.
     */
    public static final String SEARCHTYPE = "strSEARCHTYPE";
    // 検索に使用する単語
    public static final String SEARCHWORD = "strSEARCHWORD";
    
    public final static String EXHIBITOR_MAP_ENABLED = "booleanEXHIBITOR_MAP_ENABLED";
    
    public final static String SEARCH_KEYWORD = "strSEARCH_KEYWORD";

    public final static String SUBJECT_ID_CONCATINATED_STRING = "SUBJECT_ID_CONCATINATED_STRING";
    
    // 出演者のユーザーコード
    public final static String PERFORMER_USER_CODE = "strPERFORMER_USER_CODE";
    
    // 出演者の名前
    public final static String PERFORMER_NAME = "strPERFORMER_NAME";

    // イベントコード
    public final static String EVENT_CODE = "EVENT_CODE";
    
    public final static String CONFIT_SOCIAL_TYPE = "strCONFIT_SOCIAL_TYPE";
}

/*
 * Shows the detail screen for one session. It resolves the session from the launching intent,
 * fills the bundled HTML template by replacing $_NAME_$ placeholders with session, place,
 * presenter and subject data, and loads the result into a WebView. Taps in the page arrive through
 * the SessionActivityHandler methods. These toggle bookmark and schedule flags for the session and
 * its subjects in the user database, mirror schedule changes into a device calendar and start
 * ConfitSyncService. Binding the service in onStart triggers the page load once it connects, every
 * finished load starts a background supplement scan, and sync completion pushes stored flags back
 * into the page through JavaScript calls.
 */
package jp.qualevel.procguide.jimtof2014;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;

import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.confit.ConfitSubjectManager;
import jp.qualevel.procguide.confit.ConfitSyncCallbackHandler;
import jp.qualevel.procguide.confit.ConfitSyncService;
import jp.qualevel.procguide.confit.model.SubjectMaterials;
import jp.qualevel.procguide.dao.PlaceDao;
import jp.qualevel.procguide.dao.PosterLocationDao;
import jp.qualevel.procguide.dao.PresenterDao;
import jp.qualevel.procguide.dao.PropertyDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SessionStatusDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.db.model.Presenter;
import jp.qualevel.procguide.db.model.Property;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.db.model.SessionStatus;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.db.model.SubjectStatus;
import jp.qualevel.procguide.handler.SessionActivityHandler;
import jp.qualevel.procguide.handler.SessionActivityWebViewClient;
import jp.qualevel.procguide.model.DeviceCalendarInfo;
import jp.qualevel.procguide.util.DateUtils;
import jp.qualevel.procguide.util.DeviceCalendarUtils;
import jp.qualevel.procguide.util.DeviceUtils;
import jp.qualevel.procguide.util.GlobalPreferences;
import jp.qualevel.procguide.util.Logger;
import jp.qualevel.procguide.util.StreamUtils;
import jp.qualevel.procguide.util.StringUtils;

/**
 * セッション／講演詳細画面
 *
 */
@SuppressLint("SetJavaScriptEnabled")
public final class SessionActivity extends CommonMenuActivity implements SessionActivityHandler, ConfitSyncCallbackHandler.OnConfitSyncFinishListener {

    /** setting data */
    private Session _session;
    /**
     * Subjects of the current session, loaded in onStart by session id. buildSeminarHTML reads
     * them to build the subject cards, onClickSessionSchedule reads their count to choose SELF or
     * ALL_SUBJECTS, and GetSupplementTask iterates them. The field stays null while no session has
     * been resolved.
     */
    private ArrayList<Subject> _subjects;
    /**
     * True only when the poster map flag resource is "1" and a poster location exists for the
     * session code. It decides both whether the booth button stays visible and which screen
     * onBoothBtnClick opens.
     */
    private boolean _isVisibleNaviButtonForPoster;
    
    /** view objects */
    private WebView _webView;
    
    /** メッセージ処理Service */
    private ConfitSyncService _service = null;
    /** メッセージ処理Service.サービス接続状態 */
    private boolean _bound;
    
    /**
     * サービスへの接続
     */
    private ServiceConnection _syncConnection = new ServiceConnection() {
        /** サービス接続時 */
        public void onServiceConnected(ComponentName className, IBinder binder) {
            
            // サービス取得と、コールバックハンドラの設定
            if(SessionActivity.this.getString(R.string.app_use_confitweb).equals("1")) {
                // The service and its callback handler are obtained only when the confit web flag
                // is "1". Otherwise _service stays null and sync completion never reaches
                // onConfitSyncFinish, but the page is still loaded below.
                _service = ((ConfitSyncService.ConfitSyncBinder)binder).getService();
                // The handler passes sync completion to onConfitSyncFinish, which calls
                // reloadStatus to push the current flags into the page.
                _service.setCallbackHandler(new ConfitSyncCallbackHandler(SessionActivity.this));
            }
            
            // サービス接続状態をtrueに
            _bound = true;
            
            // Webビューにコンテンツをロード
            loadWebViewContent();
        }
        
        /** サービス接続解除時 */
        public void onServiceDisconnected(ComponentName className) {
            // サービスのコールバックハンドラ設定を解除
            if(SessionActivity.this.getString(R.string.app_use_confitweb).equals("1")) {
                // Removes the handler that was set on connect, under the same flag check, so the
                // service no longer calls into this activity after the connection is lost.
                _service.setCallbackHandler(null);
            }
            
            // サービス接続状態をfalseに
            _bound = false;
        }
    };
    
    /*----------------------*
     * activity life cycle
     *----------------------*/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base activity is created first; it supplies the screen name that is extended with
        // the session code below.
        super.onCreate(savedInstanceState);
        
        // A custom title feature must be requested before setContentView, or Android throws. The
        // title drawable can only be set with setFeatureInt after the content view exists, which
        // is why these three calls run in this order.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.session);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.drawable.seminar_window_title);

        // WebViewの設定
        _webView = (WebView) findViewById(R.id.seminar_webview);
        // Overlay scrollbars are drawn on top of the content, so they take no width away from the
        // page.
        _webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // JavaScript is required because reloadStatus, the schedule handlers and GetSupplementTask
        // all update the page by loading javascript: URLs.
        _webView.getSettings().setJavaScriptEnabled(true);
        _webView.getSettings().setBuiltInZoomControls(true);
        _webView.getSettings().setSupportZoom(true);
        // The client receives this activity as its SessionActivityHandler. The override adds a
        // supplement scan after every finished page load, so each rebuild of the page in onStart
        // repeats the scan.
        _webView.setWebViewClient(new SessionActivityWebViewClient(this) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // An AsyncTask instance can run only once, so each page load creates a new task.
                new GetSupplementTask().execute();
            }
        });

        // 引数からセッション情報の取得
        Intent intent = this.getIntent();
        // A serialized Session extra takes precedence. Only when it is missing is the session
        // looked up in the database by the code extra.
        if (intent != null) {
            if(intent.hasExtra("SESSION")) {
                this._session = (Session) intent.getSerializableExtra("SESSION");
            } else if(intent.hasExtra("strSESSION_CODE")) {
                String intentSessionCode = intent.getStringExtra("strSESSION_CODE");
                SessionDao dao = new SessionDao(this);
                this._session = dao.findByCode(intentSessionCode);
            }
            
            // The place is fetched only to decide whether the booth button is shown.
            PlaceDao placeDao = new PlaceDao(this);
            Place place = placeDao.findById(_session.getPlaceId());
            PosterLocationDao plDao = new PosterLocationDao(this);
            // Poster navigation needs both the app flag set to "1" and at least one poster
            // location stored for this session code.
            _isVisibleNaviButtonForPoster = getString(R.string.app_use_postermap).equals("1")
                    && plDao.existsBySessionCode(_session.getCode());
            // The booth button is hidden only when there is no poster navigation and the place is
            // missing or lies at (0, 0). For example, a place at (0, 5) keeps the button visible
            // and opens SessionBoothActivity.
            if (!_isVisibleNaviButtonForPoster && (place == null || (place.getLx() == 0 && place.getLy() == 0))) {
                findViewById(R.id.booth_btn).setVisibility(View.GONE);
            }
        }
        
        // Appends the session code to the screen name, separated by a single space.
        if (_session != null) {
            this.setScreenName(this.getScreenName() + " " + _session.getCode());
        }

    }
    
    /**
     * Each start reloads the subjects, so returning from another screen picks up database changes.
     * It then binds the sync service, and the connection callback rebuilds the whole page.
     */
    @Override
    protected void onStart() {
      super.onStart();
      SubjectDao dao = new SubjectDao(this);
      
      // 講演の取得
      if(this._session != null) {
          // Subjects are queried by the session's id, not by its code.
          this._subjects = dao.listBySeminarId(_session.getId());
      }
      
      // 同期サービスへの接続
      Intent intent = new Intent(this, ConfitSyncService.class);
      // Stores whether the bind request was accepted, so onStop can unbind even if
      // onServiceConnected has not run yet. The callback later sets the flag to true again.
      _bound = bindService(intent, _syncConnection, BIND_AUTO_CREATE);
    }
    
    /**
     * Unbinds only after an accepted bind, then clears the flag. Calling unbindService for a
     * connection that is not registered throws IllegalArgumentException, so the flag prevents a
     * second unbind.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (_bound) {
            unbindService(_syncConnection);
            _bound = false;
        }

    }
    /*-------------------------------------*
     * implements OnConfitSyncFinishListener
     *-------------------------------------*/

    /**
     * 同期完了時のハンドリングメソッド
     * @param result 
     */
    public void onConfitSyncFinish(boolean result) {      
        
        // ステータスの更新
        this.reloadStatus();        
    }

    /*-------------------------*
     * private/protected methods
     *-------------------------*/
    
    /**
     * ステータス情報の再取得
     */
    private void reloadStatus() {
        // Pushes the session-level bookmark and schedule flags into the page through the
        // setBookmark and setSessionSchedule page functions. Any value other than
        // SessionStatus.TRUE, including null when no row exists, sends false.
        SubjectStatusDao subjectStatusDao = new SubjectStatusDao(this, ConfitDatabaseOpenHelper.DbType.UserDb);
        Integer bookmarkFlg = subjectStatusDao.getSessionBookmark(this._session.getCode());
        if(SessionStatus.TRUE.equals(bookmarkFlg)) {
            _webView.loadUrl ("javascript:setBookmark('session', true)");
        } else {
            _webView.loadUrl ("javascript:setBookmark('session', false)");
        }
        
        Integer scheduleFlg = subjectStatusDao.getSessionSchedule(this._session.getCode());
        if(SessionStatus.TRUE.equals(scheduleFlg)) {
            _webView.loadUrl ("javascript:setSessionSchedule(true)");
        } else {
            _webView.loadUrl ("javascript:setSessionSchedule(false)");
        }
        
        // Subjectごとのステータス
        ArrayList<SubjectStatus> bookmarkSubjectStatuses = subjectStatusDao.bookmarkListBySessionCode(this._session.getCode());
        // Status rows for this session's subjects, fetched separately for the bookmark and
        // schedule states.
        ArrayList<SubjectStatus> scheduleSubjectStatuses = subjectStatusDao.scheduleListBySessionCode(this._session.getCode());
        
        // The login state is passed to isBookmark and isSchedule, so the same stored row can be
        // shown as on or off depending on whether the user is logged in.
        boolean isLogin = new ConfitAccountManager(this).isLogin();
        
        // Sends one JavaScript call per subject row, with the subject code spliced into a
        // single-quoted string argument.
        for(SubjectStatus subjectStatus : bookmarkSubjectStatuses) {
            if(SubjectStatus.isBookmark(isLogin, subjectStatus)) {
                _webView.loadUrl ("javascript:setBookmark('" + subjectStatus.getSubjectCode() + "', true)");
            } else {
                _webView.loadUrl ("javascript:setBookmark('" + subjectStatus.getSubjectCode() + "', false)");
            }
        }
        
        // Schedule states go through setSchedule, a different page function from the session-level
        // setSessionSchedule call above.
        for(SubjectStatus subjectStatus : scheduleSubjectStatuses) {
            if(SubjectStatus.isSchedule(isLogin, subjectStatus)) {
                _webView.loadUrl ("javascript:setSchedule('" + subjectStatus.getSubjectCode() + "', true)");
            } else {
                _webView.loadUrl ("javascript:setSchedule('" + subjectStatus.getSubjectCode() + "', false)");
            }
        }
    }
    
    /**
     * Webビューにコンテンツを設定
     */
    private void loadWebViewContent() {
        // Uses the asset folder as the base URL so that relative script, style and image
        // references in the template resolve against html_files. The page is rebuilt from scratch
        // on each call.
        String html = this.buildSeminarHTML();
        _webView.loadDataWithBaseURL("file:///android_asset/html_files/", html, "text/html", "utf-8", null);
    }
    
    /**
     * セミナー/講演のHTMLコンテンツを書き出し
     * @return
     */
    private String buildSeminarHTML(){
        // Reads the template asset into one string. It then replaces placeholders in a fixed order
        // and finally inserts one article per subject at $_CONTENTS_$.
        AssetManager assetManager = getResources().getAssets();
        InputStream is = null;
        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();
        try {
            is = assetManager.open("html_files/session.html");
            br = new BufferedReader(new InputStreamReader(is));
            
            // readLine strips line terminators, so "\n" is added back. If an IOException occurs,
            // the error is logged and the substitutions below run on whatever was read, possibly
            // nothing.
            for(String line; (line = br.readLine()) != null;)
            {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            Logger.error(e.getMessage());
        } finally {
            // The reader is closed before the stream it wraps.
            StreamUtils.close(br);
            StreamUtils.close(is);
        }
        
        // ブックマーク
        SubjectStatusDao subjectStatusDao = new SubjectStatusDao(this, ConfitDatabaseOpenHelper.DbType.UserDb);
        // These code lists set the session-level button states here and the per-subject "active"
        // classes in the card loop below.
        ArrayList<String> bookmarkCodeList = subjectStatusDao.findBookmarkCodeListBySessionCode(this._session.getCode());
        ArrayList<String> scheduleCodeList = subjectStatusDao.findScheduleCodeListBySessionCode(this._session.getCode());
        String sessionBookmarkState = "";
        // A single bookmarked subject is enough to mark the session bookmark as "bkmactive".
        if(bookmarkCodeList.size() > 0) {
            sessionBookmarkState = "bkmactive";
        }
        String sessionScheduleState;
        String sessionScheduleString;
        // If any subject is scheduled, the session button is drawn active with the remove label;
        // otherwise it is inactive with the schedule-all label.
        if(scheduleCodeList.size() > 0) {
            sessionScheduleState = "active";
            sessionScheduleString = getString(R.string.program_list_all_remove);
        } else {
            sessionScheduleState = "";
            sessionScheduleString = getString(R.string.program_list_all_schedule);
        }
        
        // フォントサイズ
        String initialScale = "";
        // A missing preference gives scale 1.0. A stored value that matches none of the three
        // sizes leaves the string empty, so the viewport gets no initial-scale entry. Each value
        // ends with a comma so it can sit inside the viewport's content list.
        String fontSize = GlobalPreferences.getInstance(getApplicationContext()).getAttribute("font_size", null);
        if (fontSize != null) {
            if (fontSize.compareTo("FONT_SIZE_SMALL") == 0) {
                initialScale = "initial-scale=1.0,";
            } else if (fontSize.compareTo("FONT_SIZE_MEDIUM") == 0) {
                initialScale = "initial-scale=1.1,";
            } else if (fontSize.compareTo("FONT_SIZE_LARGE") == 0) {
                initialScale = "initial-scale=1.18,";
            }
        } else {
            initialScale = "initial-scale=1.0,";
        }
        
        String html = sb.toString();
        // replaceAll takes a regex pattern, so each "$" is escaped. Masking with 0xFFFFFF drops
        // the alpha byte before formatting; for example, a color of 0xFF3366CC becomes "#3366CC".
        html = html.replaceAll("\\$_BASE_COLOR_\\$",String.format("#%06X", 0xFFFFFF & this.getResources().getColor(R.color.base_color)));
        html = html.replaceAll("\\$_INITIAL_SCALE_\\$", initialScale);
        html = html.replaceAll("\\$_BOOKMARK_STATUS_\\$", sessionBookmarkState);
        // Sessions whose category code starts with "Z" get no schedule button and no date line,
        // because every schedule placeholder is blanked.
        if (this._session.getCategoryCode() != null && this._session.getCategoryCode().startsWith("Z")) {
            html = html.replaceAll("\\$_ALL_SCHEDULE_SOURCE_\\$", "");
            html = html.replaceAll("\\$_SESSION_ENTRY_\\$", "");
            html = html.replaceAll("\\$_ALL_SCHEDULE_\\$", "");
            html = html.replaceAll("\\$_ALL_ENTRY_\\$", "");
            html = html.replaceAll("\\$_ALL_REMOVE_\\$", "");
            html = html.replaceAll("\\$_SESSION_SCHEDULE_\\$", "");
        } else {
            // The inserted button contains the $_SESSION_ENTRY_$ and $_ALL_SCHEDULE_$ placeholders
            // itself, so it must be inserted before those two are replaced on the next lines. In a
            // replacement string, "\\$" yields a literal "$".
            html = html.replaceAll("\\$_ALL_SCHEDULE_SOURCE_\\$", "<p id=\"allschbtn\" class=\"\\$_SESSION_ENTRY_\\$\"><a href=\"schedule://session\"><span class=\"spimg sp-sche act-sche\"></span><span id=\"allschlabel\">\\$_ALL_SCHEDULE_\\$</span></a></p>");
            html = html.replaceAll("\\$_SESSION_ENTRY_\\$", sessionScheduleState);
            html = html.replaceAll("\\$_ALL_SCHEDULE_\\$", sessionScheduleString);
            html = html.replaceAll("\\$_ALL_ENTRY_\\$", getString(R.string.program_list_all_schedule));
            html = html.replaceAll("\\$_ALL_REMOVE_\\$", getString(R.string.program_list_all_remove));
            // The stored date is parsed as yyyy/MM/dd and shown with the session's start and end
            // times, for example "<screen date> 10:00 - 11:30".
            Date date = DateUtils.string2Date(this._session.getDate(), "yyyy/MM/dd");
            html = html.replaceAll("\\$_SESSION_SCHEDULE_\\$", DateUtils.getScreenDate(date) + " " + this._session.getScreenStartTime() + " - " + this._session.getScreenEndTime());
        }
        // The bracketed session code is shown only when the id display flag is "1".
        if(getString(R.string.session_id_display).equals("1")) {
            html = html.replaceAll("\\$_CDSESSION_\\$", "["+this._session.getCode()+"]");
        } else {
            html = html.replaceAll("\\$_CDSESSION_\\$", "");
        }
        html = html.replaceAll("\\$_CDCATEGORY_\\$", StringUtils.fillNull(this._session.getCategoryCode()));
        // Matcher.quoteReplacement keeps any "$" or "\" in database text from being read as a
        // group reference or escape by replaceAll.
        html = html.replaceAll("\\$_SESSION_TITLE_\\$", Matcher.quoteReplacement(this._session.getTitle()));
        html = html.replaceAll("\\$_SESSION_SUB_TITLE_\\$", Matcher.quoteReplacement(this._session.getSubTitle()));
        
        // 会場情報
        PlaceDao placeDao = new PlaceDao(this);
        Place place = placeDao.findById(this._session.getPlaceId());
        
        // A missing place blanks both hall placeholders. The place name is wrapped in parentheses
        // only when it is non-empty.
        if(place != null) {
            html = html.replaceAll("\\$_SESSION_HALL_\\$", Matcher.quoteReplacement(place.getHall()));
            if(!TextUtils.isEmpty(place.getPlace())) {
                html = html.replaceAll("\\$_SESSION_HALLNAME_\\$", Matcher.quoteReplacement("(" + place.getPlace() + ")"));
            } else {
                html = html.replaceAll("\\$_SESSION_HALLNAME_\\$", "");
            }
        } else {
            html = html.replaceAll("\\$_SESSION_HALL_\\$", "");
            html = html.replaceAll("\\$_SESSION_HALLNAME_\\$", "");
        }
        if(getString(R.string.app_use_performerlink).equals("1")) {
            PresenterDao pDao = new PresenterDao(this);
            List<Presenter> presenters = pDao.listBySessionId(this._session.getId());
            StringBuilder presenterDescription = new StringBuilder(200);
            presenterDescription.append("<ul>");
            // Each item gets an optional "title:" prefix, a "○" mark for classification "1", the
            // name link, and affiliations in parentheses. For example, aff1 "A", aff2 empty and
            // aff3 "C" give "(A,C)".
            for (Presenter presenter : presenters) {
                presenterDescription.append("<li class=\"ss-person\">");
                if(!TextUtils.isEmpty(presenter.getTitle())) {
                    presenterDescription.append(presenter.getTitle()).append(":");
                }
                if(presenter.getClassification().equals("1")) {
                    presenterDescription.append("○");
                }
                presenterDescription.append("<a href=\"presenter://").append(presenter.getUserCode()).append("/").append(presenter.getName()).append("\"  style=\"text-decoration: underline\">");
                presenterDescription.append(presenter.getName());
                presenterDescription.append("&gt;</a>");
                // Affiliations 2 to 6 are appended only when aff1 is non-empty, each after a
                // comma.
                if(!TextUtils.isEmpty(presenter.getAff1())) {
                    presenterDescription.append("(");
                    presenterDescription.append(presenter.getAff1());
                    if(!TextUtils.isEmpty(presenter.getAff2())) {
                        presenterDescription.append(",").append(presenter.getAff2());
                    }
                    if(!TextUtils.isEmpty(presenter.getAff3())) {
                        presenterDescription.append(",").append(presenter.getAff3());
                    }
                    if(!TextUtils.isEmpty(presenter.getAff4())) {
                        presenterDescription.append(",").append(presenter.getAff4());
                    }
                    if(!TextUtils.isEmpty(presenter.getAff5())) {
                        presenterDescription.append(",").append(presenter.getAff5());
                    }
                    if(!TextUtils.isEmpty(presenter.getAff6())) {
                        presenterDescription.append(",").append(presenter.getAff6());
                    }
                    presenterDescription.append(")");
                }
                presenterDescription.append("</li>");
            }
            presenterDescription.append("</ul>");
            html = html.replaceAll("\\$_SESSION_ORGANIZER_\\$", Matcher.quoteReplacement(presenterDescription.toString()));
            
        } else {
            // Without presenter links, the session's presenter field is inserted as stored.
            html = html.replaceAll("\\$_SESSION_ORGANIZER_\\$", Matcher.quoteReplacement(this._session.getPresenter()));
        }
        // The list-other and other fields are inserted quoted, like the other free text.
        html = html.replaceAll("\\$_SESSION_LIST_OTHER_\\$", Matcher.quoteReplacement(this._session.getListOther()));
        html = html.replaceAll("\\$_SESSION_OTHER1_\\$", Matcher.quoteReplacement(this._session.getOther()));
        
        // アンケートのHTML書き換え
        html = html.replaceAll("\\$_Q_TOKEN_\\$", "QUESTIONNAIRE_TOKEN_PLACEHOLDER");
        html = html.replaceAll("\\$_Q_EVENT_\\$", "JSA2012");
        // The questionnaire session label combines the bracketed code and the title, for example
        // "[S01] Title".
        html = html.replaceAll("\\$_Q_SESSION_\\$", Matcher.quoteReplacement("[" + this._session.getCode() + "] " + this._session.getTitle()));
        html = html.replaceAll("\\$_QUESTIONNAIRE_\\$", getString(R.string.program_list_questionnaire));
        
        // カテゴリ情報
        String category = "";
        // The category name appears only when the category display flag is "1"; otherwise it is
        // empty, which also affects the section separators below.
        if(getString(R.string.category_name_display).equals("1")) {
            category = StringUtils.fillNull(this._session.getCategory());
        } 
        html = html.replaceAll("\\$_SESSION_CATEGORY_\\$", Matcher.quoteReplacement(category));
        // A "/ " separator is added only when something precedes the section. For example, an
        // empty category, section1 "A" and section2 "B" give "A" and "/ B". An empty category, a
        // null section1 and section2 "B" give "" and "B".
        String section1 = this._session.getSection1();
        if(section1 == null) {
            section1 = "";
        } else if(!TextUtils.isEmpty(category)) {
            section1 = "/ " + section1;
        }
        html = html.replaceAll("\\$_SESSION_LARGE_SECTION_\\$", Matcher.quoteReplacement(section1));
        String section2 = this._session.getSection2();
        if(section2 == null) {
            section2 = "";
        } else if(!TextUtils.isEmpty(category) || !TextUtils.isEmpty(section1)) {
            section2 = "/ " + section2;
        }

        html = html.replaceAll("\\$_SESSION_SMALL_SECTION_\\$", Matcher.quoteReplacement(section2));
        // A null device id becomes an empty string, so the placeholder is always removed.
        String deviceId = DeviceUtils.getDeviceId(this.getApplicationContext());
        if(deviceId == null) {
            deviceId = "";
        }
        html = html.replaceAll("\\$_Q_DEVICECODE_\\$", deviceId);
        
        // 講演（Subject）
        String detailsList = "";
        // Builds one article per subject in list order. Classification 9 gives a short break box
        // with the title and time; every other classification gets a full card with tool links.
        for(int i=0; i<this._subjects.size(); i++ ) {
            Subject seminarDetail = this._subjects.get(i);
            // 分類9は休憩
            if (9 == seminarDetail.getClassification()) {
                String details = "<article class='sb-break'><p>" + seminarDetail.getTitle() + "</p>";
                details += "<p>" + seminarDetail.getScreenStartEndTime() + "</p>";
                details += "</article>";
                detailsList += details;
            }
            else {
                String subjectBookmarkState = "";
                // The card states come from the code lists read above. Later changes reach the
                // page only through JavaScript calls, until the page is rebuilt.
                if(bookmarkCodeList.contains(seminarDetail.getCode()))  {
                    subjectBookmarkState = " active";
                }
                String subjectScheduleState = "";
                if(scheduleCodeList.contains(seminarDetail.getCode())) {
                    subjectScheduleState = " active";
                }
                
                String details = "";
                details += "<article id='" + seminarDetail.getCode() +"' class='sb-box'>";
                details += "<div class='sb-finr'>";
                details += "<div class='sb-hdinf clear'>";
                details += "<p class='sb-time'>" + seminarDetail.getScreenStartEndTime() + "</p>";
                details += "</div>";
                details += "<h1>";
                if (this.getString(R.string.subject_id_display).equals("1")) {
                    details += "<span class='ss-nom'>[" + seminarDetail.getCode() + "]</span>";
                }
                // Classifications 1, 2 and 3 put a label string before the title; any other value
                // gets no prefix.
                if (1 == seminarDetail.getClassification()) {
                    details += getString(R.string.program_subject_classification1);
                } else if (2 == seminarDetail.getClassification()) {
                    details += getString(R.string.program_subject_classification2);
                } else if (3 == seminarDetail.getClassification()) {
                    details += getString(R.string.program_subject_classification3);
                }
                details += seminarDetail.getTitle();
                details += "</h1>";
                if(!TextUtils.isEmpty(seminarDetail.getSubtitle())) {
                    details += "<h2>" + seminarDetail.getSubtitle() + "</h2>";
                }
                details += "<p class='sb-autr'>";
                    details += "<span>" + seminarDetail.getSpeaker() + "</span>";
                    if (!TextUtils.isEmpty(seminarDetail.getAffiliation())) {
                        details += "<span> (" + seminarDetail.getAffiliation() + ") </span>";
                    } 
                    details += "</p>";
                details += "<p class='sb-otr'>" + seminarDetail.getOther() + "</p>";
                // The card's full-width link uses the bare subject code as its href. The tool
                // links below use scheme URLs ending in subject/<code>.
                details += "<a href='";
                details += seminarDetail.getCode();
                details += "' class='sb-fulla'><span class='sb-arw'>&gt;</span></a>";
                details += "</div>";

                details += "<ul class='sb-tool clear'>";
                // The schedule link is always present on a non-break card.
                details += "<li><a class='sb-sche" + subjectScheduleState + "' href='schedule://subject/";
                details += seminarDetail.getCode() + "'><span";
                details += " class='spimg sp-sche'></span>"+ getString(R.string.program_list_schedule) +"</a></li>";
                
                // The bookmark link is left out only when the good-list flag is exactly "0"; any
                // other value keeps it.
                if(!"0".equals(this.getString(R.string.app_use_goodlist))) {
                    details += "<li><a class='sb-like" +subjectBookmarkState+ "' href='bookmark://subject/";
                    details += seminarDetail.getCode() + "'><span";
                    details += " class='spimg sp-like'></span>";
                    details += getString(R.string.program_timetable_bookmark) + "</a></li>";
                }
                // The comment link needs both the confit web flag and the comment list flag to be
                // "1".
                if("1".equals(this.getString(R.string.app_use_confitweb)) &&
                        "1".equals(this.getString(R.string.app_use_commentlist))) {
                    details += "<li><a class='sb-cmnt' href='comment://subject/";
                    details += seminarDetail.getCode();
                    details += "'><span class='spimg sp-cmnt'></span>";
                    details += getString(R.string.label_comment) + "</a></li>";
                }
                details += "</ul>";

                details += "</article>";
                detailsList += details;
            }
        }
        
        // All cards are inserted in one quoted replacement, so "$" in subject text cannot disturb
        // it.
        html = html.replaceAll("\\$_CONTENTS_\\$", Matcher.quoteReplacement(detailsList)); 
        
        return html;
    }
    
    /*-------------------------*
     * on click listner
     *-------------------------*/

    /**
     * ▼SHAREボタン
     * @param v
     */    
    public void onShareBtnClick(View v) {
        // Shares plain text through the system chooser: URL, app name, the optional bracketed
        // code, the title with HTML removed and the hashtag. An example result is "<url> <app> /
        // [S01]Title #tag".
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");

        StringBuilder shareText = new StringBuilder();

        shareText.append(this.getString(R.string.app_fb_url)).append(" ");
        shareText.append(this.getString(R.string.app_full_name)).append(" / ");
        if(this.getString(R.string.session_id_display).equals("1") && !TextUtils.isEmpty(_session.getCode())) {
            shareText.append("[").append(_session.getCode()).append("]");
        }
        // Html.fromHtml turns the stored HTML title into styled text, which appends as plain
        // characters.
        shareText.append(Html.fromHtml(_session.getTitle())).append(" ");
        shareText.append(this.getString(R.string.twitter_hashtag));

        intent.putExtra(Intent.EXTRA_TEXT , shareText.toString());
        this.startActivity(Intent.createChooser(intent, this.getString(R.string.label_share)));

    }

    /**
     * ▼BOOTHボタン
     * @param v
     */
    public void onBoothBtnClick(View v) {

        // Opens the poster map when poster navigation applies; otherwise it opens the booth
        // screen. The visibility check in onCreate uses the same flag.
        Intent boothIntent = null;
        if (_isVisibleNaviButtonForPoster) {
            boothIntent = new Intent(this, PosterMapActivity.class);
        } else {
            boothIntent = new Intent(this, SessionBoothActivity.class);
        }
        // The session is passed under "SESSION", the same key onCreate reads.
        boothIntent.putExtra("SESSION", this._session);
        boothIntent.setAction(Intent.ACTION_VIEW);
        this.startActivity(boothIntent);
    }
    
    /**
     * ▼NOTEボタン
     * @param v
     */
    public void onNoteBtnClick(View v) {
        // Opens the note screen for this session under the same "SESSION" extra key.
        Intent noteIntent = new Intent(this, NoteActivity.class);
        noteIntent.putExtra("SESSION", this._session);
        noteIntent.setAction(Intent.ACTION_VIEW);
        this.startActivity(noteIntent);
    }

    /*----------------------------------*
     * @see interface SessionActivityHandler
     *----------------------------------*/
    /**
     * 講演詳細への画面遷移
     */
    public void onClickSeminarDetail(String code) {
        // The code comes from a page link, so it is URL-decoded before the subject is looked up by
        // code.
        SubjectDao dao = new SubjectDao(this);
        Subject seminarDetail = dao.findByCode(URLDecoder.decode(code));
        Intent intent = new Intent(this, SubjectActivity.class);
        intent.putExtra("SUBJECT", seminarDetail);
        this.startActivity(intent);
    }

    /**
     * Redraws by launching a new instance with the same session and finishing this one. When a
     * network connection exists both thank-you toasts are shown; otherwise only the not-connected
     * message appears.
     */
    public void onClickQuestionnaire() {
        // 再描画
        Intent intent = new Intent(this, SessionActivity.class);
        intent.putExtra("SESSION", _session);
        this.startActivity(intent);
        this.finish();
        // Disabling the transition animation makes the restart look like an in-place refresh.
        this.overridePendingTransition(0, 0);
     
        if(DeviceUtils.isNetWorkConnected(this)) {
            Toast.makeText(this, getString(R.string.msg_questionnaire_thanks1), Toast.LENGTH_SHORT).show();
            Toast.makeText(this, getString(R.string.msg_questionnaire_thanks2), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getString(R.string.msg_not_connected), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Toggles the session bookmark based on the current session bookmark flag from
     * SubjectStatusDao. It saves the session row, copies the new flag to every subject of the
     * session, break subjects included, and then starts a sync.
     */
    public void onClickSessionBookmark() {
        SessionStatusDao sessionStatusDao = new SessionStatusDao(this, ConfitDatabaseOpenHelper.DbType.UserDb);
        SessionStatus sessionStatus = sessionStatusDao.find_by_code_or_create(_session.getCode());
        
        SubjectStatusDao subjectStatusDao = new SubjectStatusDao(this, ConfitDatabaseOpenHelper.DbType.UserDb);
        Integer bookmarkFlg = subjectStatusDao.getSessionBookmark(_session.getCode());
        
        if(SessionStatus.TRUE.equals(bookmarkFlg)) {
            // セッションのブックマーク削除
            sessionStatus.setBookmarkFlg(SessionStatus.FALSE);
            Toast.makeText(this, getString(R.string.msg_bookmark_deleted), Toast.LENGTH_SHORT).show();
        } else {
            sessionStatus.setBookmarkFlg(SessionStatus.TRUE);
            Toast.makeText(this, getString(R.string.msg_bookmark_added), Toast.LENGTH_SHORT).show();
        }
        // The timestamp is in milliseconds as a string. The session and all its subjects share it,
        // so their last-save times match.
        String now = String.valueOf((new Date()).getTime());
        
        // ステータス保存
        sessionStatus.setBookmarkSendFlg(SessionStatus.FALSE);
        // The session send flag is reset to FALSE together with the new save time.
        sessionStatus.setBookmarkLastSave(now);
        sessionStatusDao.save(sessionStatus);
        
        // セミナー内講演のステータス更新
        SubjectDao subjectDao = new SubjectDao(this);
        ArrayList<Subject> subjects = subjectDao.listBySeminarId(this._session.getId());
        SubjectStatus subjectStatus;
        for(Subject subject : subjects) {
            // 対象の講演情報を取得
            subjectStatus = subjectStatusDao.findByCodeOrCreate(subject.getCode());
            // Fills in the session code only when it is empty, so an existing link to another code
            // is kept.
            if(TextUtils.isEmpty(subjectStatus.getSessionCode())) {
                subjectStatus.setSessionCode(_session.getCode());
            }
            // セミナーのブックマークを引き継ぐ
            subjectStatus.setBookmarkFlg(sessionStatus.getBookmarkFlg());
            // Subjects get a null send flag here, while the session row above gets FALSE.
            subjectStatus.setBookmarkSendFlg(null);
            subjectStatus.setBookmarkLastSave(now);
            
            subjectStatusDao.save(subjectStatus);
        }
        
        // アプリケーションの同期を走らせる
        this.startService(new Intent(this, ConfitSyncService.class));
    }

    public void onClickSessionSchedule() {
        // Proceeds when the user is logged in, or when the confit web flag is not "1". Otherwise
        // it opens the login screen instead.
        if(isLogin() || !"1".equals(this.getString(R.string.app_use_confitweb))) {
            SessionStatusDao sessionStatusDao = new SessionStatusDao(this, ConfitDatabaseOpenHelper.DbType.UserDb);
            SessionStatus sessionStatus = sessionStatusDao.find_by_code_or_create(_session.getCode());
            
            SubjectStatusDao subjectStatusDao = new SubjectStatusDao(this, ConfitDatabaseOpenHelper.DbType.UserDb);
            Integer scheduleFlg = subjectStatusDao.getSessionSchedule(_session.getCode());
            
            boolean calOnOffFlg;
            // The toggle follows the session schedule flag from SubjectStatusDao. The page is
            // updated at once through setAllSchedule, before anything is saved.
            if(SessionStatus.TRUE.equals(scheduleFlg)) {
                // セッションのスケジュール削除
                sessionStatus.setScheduleFlg(SessionStatus.FALSE);
                calOnOffFlg = false;
                _webView.loadUrl("javascript:setAllSchedule(false)");
                Toast.makeText(this, getString(R.string.msg_schedule_deleted), Toast.LENGTH_LONG).show();
            } else {
                // セッションのスケジュール追加
                sessionStatus.setScheduleFlg(SessionStatus.TRUE);
                calOnOffFlg = true;
                _webView.loadUrl("javascript:setAllSchedule(true)");
                Toast.makeText(this, getString(R.string.msg_schedule_added), Toast.LENGTH_LONG).show();
            }
            String now = String.valueOf((new Date()).getTime());
            
            // The type is SELF when onStart loaded no subjects, and ALL_SUBJECTS otherwise.
            if (this._subjects.size() == 0) {
                sessionStatus.setType(SessionStatus.SELF);
            } else {
                sessionStatus.setType(SessionStatus.ALL_SUBJECTS);
            }

            // ステータス保存
            sessionStatus.setScheduleSendFlg(SessionStatus.FALSE);
            sessionStatus.setScheduleLastSave(now);
            sessionStatusDao.save(sessionStatus);

            // カレンダー連携
            String calID = GlobalPreferences.getInstance(getApplicationContext()).getAttribute("regist_calendar");

            // セミナー内講演のステータス更新
            SubjectDao subjectDao = new SubjectDao(this);
            // Subjects are queried again here rather than read from _subjects.
            ArrayList<Subject> subjects = subjectDao.listBySeminarId(this._session.getId());
            SubjectStatus subjectStatus;
            for(Subject subject : subjects) {     
                
                // 休憩（分類9）は対象外
                if(9 == subject.getClassification()) {
                    // Break subjects are skipped, so neither their status nor the calendar is
                    // touched.
                    continue;
                }
                
                // 対象の講演情報を取得
                subjectStatus = subjectStatusDao.findByCodeOrCreate(subject.getCode());
                // Only a null session code is replaced here; the detail schedule handler also
                // replaces an empty one.
                if(subjectStatus.getSessionCode() == null) {
                    subjectStatus.setSessionCode(_session.getCode());
                }
                
                // セミナーのスケジュールを引き継ぐ
                subjectStatus.setScheduleFlg(sessionStatus.getScheduleFlg());
                subjectStatus.setScheduleSendFlg(null);
                subjectStatus.setScheduleLastSave(now);

                subjectStatusDao.save(subjectStatus);

                // カレンダー連携
                if(!TextUtils.isEmpty(calID)) {
                    if (calOnOffFlg) {
                        saveCalendar(calID, subject.getCode());
                    } else {
                        deleteCalendar(calID, subject.getCode());
                    }
                }
            }
            // アプリケーションの同期を走らせる
            this.startService(new Intent(this, ConfitSyncService.class));
        } else {
            // ログイン呼び出し
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("strLOGIN_OPARATION", true);
            this.startActivity(intent);            
        }
    }
    
    /**
     * Toggles one subject's bookmark and saves it. It then sets the session flag to TRUE if any
     * subject row of the session still counts as bookmarked under the current login state. For
     * example, removing the last bookmark turns the session flag FALSE.
     */
    public void onClickSeminarDetailBookmark(String seminarDetailCode) {
        if(isLogin() || !"1".equals(this.getString(R.string.app_use_confitweb))) {
            SubjectStatusDao subjectStatusDao = new SubjectStatusDao(this, ConfitDatabaseOpenHelper.DbType.UserDb);
            SubjectStatus subjectStatus = subjectStatusDao.findByCodeOrCreate(seminarDetailCode);
            if (subjectStatus.getSessionCode() == null) {
                subjectStatus.setSessionCode(_session.getCode());
            }
            
            boolean isLogin = new ConfitAccountManager(this).isLogin();
            
            if(SubjectStatus.isBookmark(isLogin, subjectStatus)) {
                subjectStatus.setBookmarkFlg(SubjectStatus.FALSE);
                Toast.makeText(this, getString(R.string.msg_bookmark_deleted), Toast.LENGTH_SHORT).show();
            } else {
                subjectStatus.setBookmarkFlg(SubjectStatus.TRUE);
                Toast.makeText(this, getString(R.string.msg_bookmark_added), Toast.LENGTH_SHORT).show();
            }
            String now = String.valueOf((new Date()).getTime());
            subjectStatus.setBookmarkSendFlg(SubjectStatus.FALSE);
            subjectStatus.setBookmarkLastSave(now);
    
            // ステータス保存
            subjectStatusDao.save(subjectStatus);
            
            // セッションに紐づく講演のブックマークステータス更新
            ArrayList<SubjectStatus> subjectStatuses = subjectStatusDao.bookmarkListBySessionCode(this._session.getCode());
            // The flag starts FALSE, and the loop stops at the first bookmarked row.
            Integer sessionBookmarkFlg = SessionStatus.FALSE;
            for(SubjectStatus dbSubjectStatus : subjectStatuses) {
                if(SubjectStatus.isBookmark(isLogin, dbSubjectStatus)) {
                    sessionBookmarkFlg = SessionStatus.TRUE;
                    break;
                }
            }
    
            SessionStatusDao sessionStatusDao = new SessionStatusDao(this, ConfitDatabaseOpenHelper.DbType.UserDb);
            SessionStatus sessionStatus = sessionStatusDao.find_by_code_or_create(_session.getCode());
            // The session row is saved only when the derived flag differs from the stored one.
            if(!sessionBookmarkFlg.equals(sessionStatus.getBookmarkFlg())) {
                sessionStatus.setBookmarkFlg(sessionBookmarkFlg);
                // The session send flag is set to TRUE in this path, unlike the schedule path,
                // which sets null.
                sessionStatus.setBookmarkSendFlg(SessionStatus.TRUE);
                sessionStatus.setBookmarkLastSave(now);
    
                // ステータス保存
                sessionStatusDao.save(sessionStatus);   
            }
 
            // アプリケーションの同期を走らせる
            this.startService(new Intent(this, ConfitSyncService.class));

        } else {
            // ログイン呼び出し
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("strLOGIN_OPARATION", true);
            this.startActivity(intent);             
        }
    }

    /**
     * Toggles one subject's schedule, saves it and derives the session schedule flag from all
     * subject rows, as the bookmark handler does. It then updates the page's session button and
     * the device calendar for this subject alone.
     */
    public void onClickSeminarDetailSchedule(String seminarDetailCode) {
        if(isLogin() || !"1".equals(this.getString(R.string.app_use_confitweb))) {
            SubjectStatusDao subjectStatusDao = new SubjectStatusDao(this, ConfitDatabaseOpenHelper.DbType.UserDb);
            SubjectStatus subjectStatus = subjectStatusDao.findByCodeOrCreate(seminarDetailCode);
            if(TextUtils.isEmpty(subjectStatus.getSessionCode())) {
                subjectStatus.setSessionCode(_session.getCode());
            }
            
            boolean isLogin = new ConfitAccountManager(this).isLogin();
            boolean calOnOffFlg; 
            if(SubjectStatus.isSchedule(isLogin, subjectStatus)) {
                subjectStatus.setScheduleFlg(SubjectStatus.FALSE);
                Toast.makeText(this, getString(R.string.msg_schedule_deleted), Toast.LENGTH_SHORT).show();
                calOnOffFlg = false;
            } else {
                subjectStatus.setScheduleFlg(SubjectStatus.TRUE);
                Toast.makeText(this, getString(R.string.msg_schedule_added), Toast.LENGTH_SHORT).show();
                calOnOffFlg = true;
            }
            String now = String.valueOf((new Date()).getTime());
            subjectStatus.setScheduleSendFlg(SubjectStatus.FALSE);
            subjectStatus.setScheduleLastSave(now);
    
            // ステータス保存
            subjectStatusDao.save(subjectStatus);
            
            // セッションに紐づく講演のスケジュールステータス更新
            ArrayList<SubjectStatus> subjectStatuses = subjectStatusDao.scheduleListBySessionCode(this._session.getCode());
            Integer sessionScheduleFlg = SessionStatus.FALSE;
            for(SubjectStatus dbSubjectStatus : subjectStatuses) {
                if(SubjectStatus.isSchedule(isLogin, dbSubjectStatus)) {
                    sessionScheduleFlg = SessionStatus.TRUE;
                    break;
                }
            }
    
            SessionStatusDao sessionStatusDao = new SessionStatusDao(this, ConfitDatabaseOpenHelper.DbType.UserDb);
            SessionStatus sessionStatus = sessionStatusDao.find_by_code_or_create(_session.getCode());
            if(!sessionScheduleFlg.equals(sessionStatus.getScheduleFlg())) {
                sessionStatus.setScheduleFlg(sessionScheduleFlg);
                // The session schedule send flag is cleared to null when the derived flag changes.
                sessionStatus.setScheduleSendFlg(null);
                sessionStatus.setScheduleLastSave(now);
    
                // ステータス保存
                sessionStatusDao.save(sessionStatus);
            }
    
            // The page button follows the stored session flag whether or not it changed in this
            // call.
            if(SessionStatus.TRUE.equals(sessionStatus.getScheduleFlg())) {
                // セッションのスケジュールステータス設定
                _webView.loadUrl("javascript:setSessionSchedule(true)");
            } else {
                _webView.loadUrl("javascript:setSessionSchedule(false)");
            }
            
            // カレンダー連携
            String calID = GlobalPreferences.getInstance(getApplicationContext()).getAttribute("regist_calendar");
            if(!TextUtils.isEmpty(calID)) {
                if (calOnOffFlg) {
                    saveCalendar(calID, seminarDetailCode);
                } else {
                    deleteCalendar(calID, seminarDetailCode);
                }
            }

            // アプリケーションの同期を走らせる
            this.startService(new Intent(this, ConfitSyncService.class));
        } else {
            // ログイン呼び出し
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("strLOGIN_OPARATION", true);
            this.startActivity(intent);             
        }
    }
    
    /**
     * Comments go through startConfitSocialActivity, which sends users who are not logged in to
     * the login screen.
     */
    public void onClickComment(String seminarDetailCode) {
        this.startConfitSocialActivity("comment", seminarDetailCode);
    }
    
    /**
     * Opens the performer's schedule list on tab index 0, passing the code and name taken from the
     * page link.
     */
    public void onClickPresenter(String userCode, String userName) {
        Intent performerIntent = new Intent(this, PerformerScheduleListActivity.class);
        performerIntent.putExtra("strPERFORMER_USER_CODE", userCode);
        performerIntent.putExtra("strPERFORMER_NAME", userName);
        performerIntent.putExtra("strOPEN_TAB", 0);
        this.startActivity(performerIntent);
    }
    
    
    /*-------------------------*
     * private/protected methods
     *-------------------------*/
    
    /**
     * カレンダー登録
     * @param calID カレンダーID
     * @param subCode Subjectコード
     */
    private void saveCalendar(String calID, String subCode) {
        // 通知取得
        String notification_tmp = GlobalPreferences.getInstance(getApplicationContext()).getAttribute("alarm_time", "-1");
        // A stored alarm_time below zero, or the default "-1", means no alarm (0); any other value
        // means an alarm (1). The raw minutes are still passed to insertAlarm, for example "15"
        // gives 1 and 15. parseInt throws on non-numeric text.
        int notification;
        if(Integer.parseInt(notification_tmp)<0){
            notification=0;
        } else {
            notification=1;
        } 
        // 保持データ取得
        SubjectDao subDao = new SubjectDao(getApplicationContext());
        Subject subject = subDao.findByCode(subCode);
        
        // カレンダーデータを設定
        DeviceCalendarInfo calInfo = new DeviceCalendarInfo();
        PropertyDao propDao = new PropertyDao(getApplicationContext());
        Property prop = new Property();
        // A subject without both a start and an end time registers the session's times instead,
        // once per session. An existing session property makes the method return before any event
        // is written.
        if(TextUtils.isEmpty(subject.getStartTime()) || TextUtils.isEmpty(subject.getEndTime())) {
            // 講演の時間が空の場合はセッションのスケジュールを登録する。
            if(propDao.findByKey("cal_event_session_" + _session.getCode()) != null) {
                return;
            }
            // Calendar titles have HTML tags removed.
            calInfo.setTitle(StringUtils.stripHtmlTag(_session.getTitle()));
            calInfo.setStartTime(_session.getStartTime());
            calInfo.setEndTime(_session.getEndTime());
            prop.setKey("cal_event_session_" + _session.getCode());
        } else {
            // 講演に時間が入っていればその時間で登録する。
            calInfo.setTitle(StringUtils.stripHtmlTag(subject.getTitle()));
            calInfo.setStartTime(subject.getStartTime());
            calInfo.setEndTime(subject.getEndTime());
            prop.setKey("cal_event_subject_" + subject.getCode());
        }
        PlaceDao placeDao = new PlaceDao(getApplicationContext());
        Place place = placeDao.findById(_session.getPlaceId());
        // The event date always comes from the session, even when the subject's own times are
        // used.
        calInfo.setEventDate(DateUtils.string2Date(_session.getDate(), "yyyy/MM/dd"));
        calInfo.setCalID(Integer.parseInt(calID));
        calInfo.setHasAlarm(notification);
        // The location is empty when the session has no place.
        calInfo.setEventLocation(place != null ? place.getScreenPlace() : "");
        calInfo.setDescription(getString(R.string.app_full_name));
        
         // カレンダー上にイベントを登録
        long eventId=DeviceCalendarUtils.insertEvent(getApplicationContext(), calInfo);
        
        // イベント通知登録
        String rmID = DeviceCalendarUtils.insertAlarm(getApplicationContext(), eventId, Integer.parseInt(notification_tmp));

        // 記録
        prop.setValue(Long.toString(eventId) + "," + rmID);
        // Stores "eventId,alarmId" under the session or subject key, so deleteCalendar can find
        // and remove both later.
        propDao.save(prop);
    }
    
    /**
     * カレンダー登録削除
     */
    private void deleteCalendar(String calID, String subCode) {
        // 保持データ取得
        SubjectDao subDao = new SubjectDao(getApplicationContext());
        // First looks for a subject-level calendar record. If one exists, its alarm, event and
        // property are deleted.
        Subject subject = subDao.findByCode(subCode);

        PropertyDao propDao = new PropertyDao(getApplicationContext());
        Property prop = propDao.findByKey("cal_event_subject_" + subject.getCode());
        if(prop != null) {
            // The stored value is split into the event id and the alarm id, in the order
            // saveCalendar wrote them.
            String [] ids = StringUtils.splitAndPad(prop.getValue(), ",", 2);
            DeviceCalendarUtils.deleteAlarm(getApplicationContext(), ids[1]);
            DeviceCalendarUtils.deleteEvent(getApplicationContext(), Long.parseLong(ids[0]));
    
            //該当イベントを削除した後、propertyのレコードも削除する。
            propDao.delete(prop);   
        } else {
            // セッションに関連する講演のスケジュールステータスが0になったのか確認
            SubjectStatusDao statusDao = new SubjectStatusDao(getApplicationContext(), ConfitDatabaseOpenHelper.DbType.UserDb);
            // With no subject record, the session-level event is removed once the schedule code
            // list for the session is empty. Callers save the subject's new status before calling,
            // so that status is already included in the check.
            if(statusDao.findScheduleCodeListBySessionCode(this._session.getCode()).size() == 0) {
                prop = propDao.findByKey("cal_event_session_" + _session.getCode());
                if(prop != null) {
                    // ステータスが0の場合はセッションがカレンダーに登録されているかチェック
                    String [] ids = StringUtils.splitAndPad(prop.getValue(), ",", 2);
                    DeviceCalendarUtils.deleteAlarm(getApplicationContext(), ids[1]);
                    DeviceCalendarUtils.deleteEvent(getApplicationContext(), Long.parseLong(ids[0]));
            
                    //該当イベントを削除した後、propertyのレコードも削除する。
                    propDao.delete(prop);
                }
            }
        }
    }
    
    /**
     * ConfitSocialActivityを呼び出す。
     * @param socialType 
     *          呼び出し画面種別
     */
    private void startConfitSocialActivity(String socialType, String subjectCode) {
        // A logged-in user opens ConfitSocialActivity with the type and subject code. Only the
        // "comment" type also asks it to open the comment window. Otherwise the login screen opens
        // with the login-operation flag.
        Intent intent;
        if(this.isLogin()) {
            intent = new Intent (this, ConfitSocialActivity.class);
            intent.putExtra("strCONFIT_SOCIAL_TYPE", socialType);
            intent.putExtra("strSubjectCode", subjectCode);
            if(socialType.equals("comment")) {
                intent.putExtra("strOPEN_COMMENT_WINDOW", true);
            }
        } else {
            intent = new Intent(this, LoginActivity.class);
            intent.putExtra("strLOGIN_OPARATION", true);
        }
        this.startActivity(intent);
    }
    
    /**
     * Getting supplement list.
     */
    private class GetSupplementTask extends AsyncTask<Void, Void, ArrayList<String>> {
        /**
         * Runs off the main thread. It queries materials cache-first for each subject in _subjects
         * and collects the codes whose materials are not empty.
         */
        @Override
        protected ArrayList<String> doInBackground(Void... params) {
            ArrayList<String> subjectsHaveSupplement = new ArrayList<String>();
            ConfitSubjectManager confitSubjectManager = new ConfitSubjectManager(SessionActivity.this);
            for (Subject subject : _subjects) {
                SubjectMaterials materials = confitSubjectManager.getMaterialsFromCacheFirst(subject.getCode());

                if (!materials.isEmpty()) {
                    subjectsHaveSupplement.add(subject.getCode());
                }
            }
            return subjectsHaveSupplement;
        }
        /**
         * Runs on the UI thread after the scan. Each code with materials gets an appendSupplement
         * call with the supplement label.
         */
        @Override
        protected void onPostExecute(ArrayList<String> subjectsHaveSupplement) {
            for (String code : subjectsHaveSupplement) {
                _webView.loadUrl("javascript:appendSupplement('"
                        + code + "','"
                        + getString(R.string.program_subject_supplementary) + "')");
            }
        }
    }
}

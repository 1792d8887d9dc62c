/*
 * Drives the programme screens end to end under Robolectric. Each test builds activities from real
 * Intents, reads what their lists and WebViews render, and follows clicks and in-page links. It
 * then checks the next started activity, the latest toast, the stored marks and the calendar
 * inserts. Every test starts from a fresh data directory holding the EXTRA rows plus a one-talk
 * materials file, served by an EventServer and installed into the app before any screen opens. The
 * helpers chain: start builds a screen, next asserts and returns the Intent that screen launched,
 * and that Intent feeds the next start, so a test walks the path a user would. Marks and calendar
 * records are read back through the DAOs rather than through the screens.
 */
package jp.qualevel.procguide.jimtof2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.qualevel.procguide.TestSupport;
import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.confit.ConfitSubjectManager;
import jp.qualevel.procguide.confit.ConfitSyncService;
import jp.qualevel.procguide.dao.PropertyDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SessionStatusDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper.DbType;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.db.model.SessionStatus;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.db.model.SubjectStatus;
import jp.qualevel.procguide.jimtof2014.tab.BookmarkListSubjectRefineActivity;
import jp.qualevel.procguide.jimtof2014.tab.PerformerScheduleListAuthorRefineActivity;
import jp.qualevel.procguide.jimtof2014.tab.SessionCategoryRefineActivity;
import jp.qualevel.procguide.jimtof2014.tab.SessionPlaceRefineActivity;
import jp.qualevel.procguide.jimtof2014.tab.SessionSectionRefineActivity;
import jp.qualevel.procguide.jimtof2014.tab.SpecialExhibitionCategoryActivity;
import jp.qualevel.procguide.util.GlobalPreferences;
import stub.server.EventServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

/** Issue 6 jobs 1-3 and 8: browsing the programme, the session and talk pages, the device calendar. */
@RunWith(RobolectricTestRunner.class)
public class ProgrammeBrowseTest {

    /** A special-exhibition session (category "Z1"), U001 as author of all three talks, T0201 without times. */
    private static final String[] EXTRA = {
        "INSERT INTO ZSESSIONS (Z_PK, ZCODE, ZCATEGORY_CODE, ZCATEGORY_JA, ZCATEGORY_EN, ZCATEGORY_SORT, ZDATE, ZSTARTTIME, ZENDTIME,"
            + " ZPLACE, ZSECTION1_JA, ZSECTION1_EN, ZSECTION1_SORT, ZSECTION2_JA, ZSECTION2_EN, ZSECTION2_SORT, ZTITLE_JA, ZTITLE_EN,"
            + " ZPRESENTER_JA, ZPRESENTER_EN, ZOTHER_JA, ZOTHER_EN, ZSPECIAL, ZSORT, ZLOCALE, ZSUBTITLE_JA, ZSUBTITLE_EN, ZLIST_OTHER_JA,"
            + " ZLIST_OTHER_EN, ZTIMETABLE_FLG, ZWITHDRAW_FLG) VALUES (5, 'S05', 'Z1', '復興支援', 'Reconstruction', 9, '2014/10/31',"
            + " '13:00', '14:00', 2, '', '', 9, '', '', 9, '特設展', 'Special exhibit', '', '', '', '', '1', 5, '', '', '', '', '', 1, 0)",
        "INSERT INTO ZAUTHORS (Z_PK, ZSUBJECT, ZSORT, ZCLASSIFICATION, ZAFFILIATION_NUMBERS, ZNAME_JA, ZNAME_EN, ZUSER_CODE) VALUES"
            + " (4, 2, 2, '0', '', '山田 太郎', 'Taro Yamada', 'U001'), (5, 3, 2, '0', '', '山田 太郎', 'Taro Yamada', 'U001')",
        "UPDATE ZSUBJECTS SET ZSTARTTIME = '', ZENDTIME = '' WHERE ZCODE = 'T0201'"
    };

    /**
     * The single application context: the DAOs, preferences and account manager used by the
     * helpers all take it, so a mark written by one screen is visible to the next screen and to
     * the assertions within the same test.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Started in setUp over the data directory and stopped in tearDown, so every test runs against
     * its own server.
     */
    private EventServer server;
    /**
     * The directory the server serves; it is kept as a field because update rewrites its content
     * in the middle of a test.
     */
    private File data;

    @Before
    public void setUp() throws Exception {
        // The fixture rows of EXTRA are applied on top of the base content.
        data = TestSupport.newDataDir(EXTRA);
        // Materials exist for T0101 only, one tab-separated record per line: an info line, then a
        // file line whose id F1 and PDF type reappear later as the link ending in T0101/F1.pdf.
        Files.write(new File(data, "materials.tsv").toPath(), ("T0101\tinfo\tSlides follow\n"
                + "T0101\tfile\tF1\tSlides\tThe slides\tapplication/pdf\n").getBytes(StandardCharsets.UTF_8));
        // The order follows the dependencies: the data directory is fully written before the
        // server is started over it, and content is installed and the sync service bound before
        // any test opens a screen.
        server = TestSupport.startServer(data);
        TestSupport.installContent(context);
        TestSupport.bindSyncService();
    }

    @After
    public void tearDown() {
        // Paired with startServer in setUp; without it every test would leave another server
        // running.
        server.stop();
    }

    // ---- helpers

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() drives the activity through create, start and resume, so its views, lists and
        // WebViews exist by the time the method returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent next(Activity activity, Class<?> expected) {
        // getNextStartedActivity removes the launch it returns, so a launch is checked only once.
        // If nothing was started the Intent is null, and getComponent throws before the assertion
        // can report.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Comparing class names makes the test fail when the screen launched any other activity
        // than the expected one.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Depth-first search that checks the view itself before its children, in index order. It
     * returns the first ListView it finds, or null when the tree holds none.
     */
    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // The instanceof test sits in the loop condition, so a leaf view that is not a ViewGroup
        // ends the loop at once and is never cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static ListView listIn(Activity activity) {
        // The search starts at the decor view, so it also finds lists nested inside tab content or
        // included layouts.
        return listIn(activity.getWindow().getDecorView());
    }

    /** The text of view textId in each row as the list shows it ("" where the row has none). */
    private static List<String> rows(ListView list, int textId) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built afresh with a null convertView, so the text is what the adapter
            // renders for that position even though no layout pass has run.
            View text = list.getAdapter().getView(i, null, list).findViewById(textId);
            // A row whose view lacks the id or is not a TextView, such as a header row, yields an
            // empty string. This keeps list indices aligned with adapter positions, which the
            // section check relies on when it clicks shown.indexOf("Measurement").
            texts.add(text instanceof TextView ? ((TextView) text).getText().toString() : "");
        }
        return texts;
    }

    private static void click(ListView list, int position) {
        // Passes a freshly built row view, its position and the adapter's id for that position,
        // the same arguments the list's OnItemClickListener receives from a real tap.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
    }

    /** The session list a screen opens, as its rows' titles. */
    private static List<String> sessionList(Intent intent) {
        // Opens the Intent as a new SessionListActivity and reads the seminar_title text of every
        // row.
        return rows(listIn(start(SessionListActivity.class, intent)), R.id.seminar_title);
    }

    private static WebView web(Activity activity, int id) throws Exception {
        // The page HTML arrives asynchronously, so this waits until the shadow has recorded a
        // loadDataWithBaseURL call; the assertion fails if waitFor gives up first.
        final WebView web = (WebView) activity.findViewById(id);
        assertTrue(TestSupport.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null));
        return web;
    }

    private static String html(WebView web) {
        // Only the latest loadDataWithBaseURL call is kept, so after the page is rebuilt this
        // returns the new HTML.
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    /** Follows a link of the page as the WebView hands it to the screen. */
    private static void tap(WebView web, String url) {
        // Calls the screen's WebViewClient directly, as the WebView would when a link is tapped. A
        // true result means the screen handled the URL itself instead of letting the WebView
        // navigate, and any activity it launched is then read with next.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
    }

    private SessionActivity sessionPage(String code) throws Exception {
        Intent intent = new Intent(context, SessionActivity.class);
        // The session is looked up through SessionDao and passed as the serialized SESSION extra,
        // the same extra the page itself puts on the SessionActivity it relaunches.
        intent.putExtra("SESSION", new SessionDao(context).findByCode(code));
        return start(SessionActivity.class, intent);
    }

    private SubjectActivity talkPage(String code) {
        Intent intent = new Intent(context, SubjectActivity.class);
        // Unless detail_password_configured is set beforehand, the talk page asks for the abstract
        // password before it shows anything, as abstractPasswordStaysInForce shows.
        intent.putExtra("SUBJECT", new SubjectDao(context).findByCode(code));
        return start(SubjectActivity.class, intent);
    }

    /** Serves the content again with these changes and brings it into the app. */
    private void update(String... sql) throws Exception {
        // EXTRA is replayed first so the fixture rows survive. The per-test statements run after
        // it, so they can change rows that EXTRA added, such as T0201.
        List<String> all = new ArrayList<String>(List.of(EXTRA));
        all.addAll(List.of(sql));
        TestSupport.writeContent(data, 1400000000L, all.toArray(new String[0]));
        // Reinstalling brings the rewritten content into the app before the test opens any screen.
        TestSupport.installContent(context);
    }

    private SubjectStatus talk(String code) {
        // Marks are read from the user database, not the content database, because that is where
        // the screens store them.
        return new SubjectStatusDao(context, DbType.UserDb).findByCodeOrCreate(code);
    }

    private SessionStatus session(String code) {
        // Session marks are also read from the user database; the method name differs in style
        // from the talk DAO's but is used as it stands.
        return new SessionStatusDao(context, DbType.UserDb).find_by_code_or_create(code);
    }

    private void login() {
        // Logs in with the fixture account. Without a login, a talk mark opens the login screen
        // instead of marking while the online service is on.
        assertTrue(new ConfitAccountManager(context).login(TestSupport.EMAIL, TestSupport.PASSWORD));
    }

    private void assertToast(int message) {
        // Only the latest toast is compared, so each check must follow directly after the action
        // that raised it.
        assertEquals(context.getString(message), ShadowToast.getTextOfLatestToast());
    }

    private void assertSyncStarted() {
        // Removes one started-service record from the application, so each call checks one further
        // start of ConfitSyncService.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ConfitSyncService.class.getName(), service.getComponent().getClassName());
    }

    private static Intent tabContent(TabHost host, String tag) {
        // The tab spec is itself a shadowed object, so two extracts are needed: one for the host's
        // lookup by tag and one to read the spec's content Intent.
        ShadowTabHost.ShadowTabSpec spec = Shadow.extract(((ShadowTabHost) Shadow.extract(host)).getSpecByTag(tag));
        return spec.getContentAsIntent();
    }

    private static String tabLabel(TabHost host, String tag) {
        ShadowTabHost.ShadowTabSpec spec = Shadow.extract(((ShadowTabHost) Shadow.extract(host)).getSpecByTag(tag));
        // The tab label is the text of the R.id.tabBar button inside the custom indicator view.
        return ((Button) spec.getIndicatorAsView().findViewById(R.id.tabBar)).getText().toString();
    }

    // ---- job 1: browsing the programme

    @Test
    public void programmeBrowsedByCategoryPlaceSectionAndDate() throws Exception {
        // the top menu's entry: the two ways to browse
        SessionCategoryActivity menu = start(SessionCategoryActivity.class, new Intent(context, SessionCategoryActivity.class));
        // Only children that hold a refine title count as menu entries; any other child of the
        // layout is skipped.
        LinearLayout entries = (LinearLayout) menu.findViewById(R.id.seminar_category_menu);
        List<View> items = new ArrayList<View>();
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (entries.getChildAt(i).findViewById(R.id.seminar_refine_title) != null) {
                items.add(entries.getChildAt(i));
            }
        }
        // Two entries: by programme first and by date second, which items.get(0) and items.get(1)
        // rely on below.
        assertEquals(2, items.size());
        assertEquals(context.getString(R.string.program_list_eachprogram),
                ((TextView) items.get(0).findViewById(R.id.seminar_refine_title)).getText().toString());

        // by programme: three tabs, category / place / section
        items.get(0).performClick();
        // The launch Intent is started as a real SessionTabRefineActivity so its TabHost and tab
        // specs can be inspected.
        TabHost host = start(SessionTabRefineActivity.class, next(menu, SessionTabRefineActivity.class)).getTabHost();
        assertEquals(context.getString(R.string.program_list_eachcategory), tabLabel(host, "TAB_1"));
        assertEquals(context.getString(R.string.program_list_eachplace), tabLabel(host, "TAB_2"));
        assertEquals(context.getString(R.string.program_session_section), tabLabel(host, "TAB_3"));

        // category (the special "Z" categories are left out) -> sessions -> session page
        SessionCategoryRefineActivity categories = start(SessionCategoryRefineActivity.class, tabContent(host, "TAB_1"));
        ListView list = listIn(categories);
        // Only two categories are listed, although EXTRA adds category Z1. Z1 appears only in the
        // special-exhibition list tested next.
        assertEquals(List.of("Keynote", "Technical seminar"), rows(list, R.id.refine_category));
        // Row 1 is Technical seminar, whose list holds S02 and then S03.
        click(list, 1);
        SessionListActivity sessions = start(SessionListActivity.class, next(categories, SessionListActivity.class));
        assertEquals("Technical seminar", sessions.getTitle().toString());
        list = listIn(sessions);
        assertEquals(List.of("[S02] Precision measurement", "[S03] Choosing wheels"), rows(list, R.id.seminar_title));
        click(list, 0);
        // Row 0 is S02, which has a poster location, so its booth_btn opens PosterMapActivity;
        // S01's page opens SessionBoothActivity instead.
        SessionActivity page = start(SessionActivity.class, next(sessions, SessionActivity.class));
        assertTrue(html(web(page, R.id.seminar_webview)).contains("Precision measurement"));
        // S02 has a poster location: the map button opens the poster map
        page.findViewById(R.id.booth_btn).performClick();
        assertEquals("S02", ((Session) next(page, PosterMapActivity.class).getSerializableExtra("SESSION")).getCode());

        // place
        SessionPlaceRefineActivity places = start(SessionPlaceRefineActivity.class, tabContent(host, "TAB_2"));
        // Two places are listed; row 0 is the place shared by S01 and S03.
        assertEquals(2, listIn(places).getAdapter().getCount());
        click(listIn(places), 0);
        assertEquals(List.of("[S01] Future of cutting", "[S03] Choosing wheels"),
                sessionList(next(places, SessionListActivity.class)));

        // section: section-1 headers over section-2 rows
        SessionSectionRefineActivity sections = start(SessionSectionRefineActivity.class, tabContent(host, "TAB_3"));
        // Section-1 names appear as separator rows inside the same adapter as the section-2 rows.
        // Header rows give an empty refine_category, so the row to click is found by its text
        // rather than a fixed position.
        List<String> shown = rows(listIn(sections), R.id.refine_category);
        assertEquals("Machine tools", rows(listIn(sections), R.id.separator_item).get(0));
        click(listIn(sections), shown.indexOf("Measurement"));
        assertEquals(List.of("[S02] Precision measurement"), sessionList(next(sections, SessionListActivity.class)));

        // by date: one tab listing the days
        items.get(1).performClick();
        host = start(SessionTabRefineActivity.class, next(menu, SessionTabRefineActivity.class)).getTabHost();
        // The date tab's content is a view rather than an Intent, so the list is searched inside
        // that view.
        ShadowTabHost.ShadowTabSpec dates = Shadow.extract(((ShadowTabHost) Shadow.extract(host)).getSpecByTag("TAB_1"));
        list = listIn(dates.getContentView());
        // Two days are listed. Row 0 is 2014/10/30, holding S01 and S02; S05 falls on the second
        // day.
        assertEquals(2, list.getAdapter().getCount());
        click(list, 0);
        // The date list starts its activity through the application rather than through the tab
        // activity, so the launch is read from the application's record.
        Intent byDate = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("2014/10/30", byDate.getStringExtra("strSESSION_DATE"));
        assertEquals(List.of("[S01] Future of cutting", "[S02] Precision measurement"), sessionList(byDate));
    }

    @Test
    public void specialExhibitionAndProgrammeMapOpenTheirSessions() throws Exception {
        SpecialExhibitionCategoryActivity special = start(SpecialExhibitionCategoryActivity.class,
                new Intent(context, SpecialExhibitionCategoryActivity.class));
        // Only the Z1 category added by EXTRA is listed here.
        assertEquals(List.of("Reconstruction"), rows(listIn(special), R.id.refine_category));
        click(listIn(special), 0);
        assertEquals(List.of("[S05] Special exhibit"), sessionList(next(special, SessionListActivity.class)));

        // the map: one marker a place; a marker offers all sessions there
        SessionBoothRefineActivity map = start(SessionBoothRefineActivity.class, new Intent(context, SessionBoothRefineActivity.class));
        WebView web = web(map, R.id.booth_map);
        // The map page has one marker per place, each calling onMarkerClick with that place's
        // number as a string.
        assertTrue(html(web).contains("onMarkerClick('1')"));
        assertTrue(html(web).contains("onMarkerClick('2')"));
        // the page calls the bridge on a thread of the WebView's own
        Thread bridge = new Thread(() -> ((SessionBoothRefineActivity.JavascriptObj) shadowOf(web)
                .getJavascriptInterface("Android")).onMarkerClick("1"));
        bridge.start();
        bridge.join();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Choosing item 0 opens the list of all sessions at place 1, whose name is passed as
        // strSESSION_PLACE.
        shadowOf(dialog).clickOnItem(0);
        Intent atPlace = next(map, SessionListActivity.class);
        assertEquals("Room A", atPlace.getStringExtra("strSESSION_PLACE"));
        assertEquals(List.of("[S01] Future of cutting", "[S03] Choosing wheels"), sessionList(atPlace));
    }

    // ---- job 2: the session page

    @Test
    public void sessionPageShowsTheSessionAndItsTalksAndTheirLinks() throws Exception {
        SessionActivity page = sessionPage("S01");
        WebView web = web(page, R.id.seminar_webview);
        String html = html(web);
        // No template placeholder beginning with $_ may be left unreplaced. The whole HTML is the
        // failure message, so a leftover placeholder can be found.
        assertFalse(html, html.contains("$_"));
        assertTrue(html.contains("[S01] Future of cutting"));
        assertTrue(html.contains("East Hall (Room A)"));
        // Presenter links carry the user code and then the display name.
        assertTrue(html.contains("<a href=\"presenter://U001/Taro Yamada\""));
        // Session-level links use double quotes and per-talk links use single quotes, so each
        // check must match the template's quoting exactly.
        assertTrue(html.contains("href=\"schedule://session\""));
        assertTrue(html.contains("href='schedule://subject/T0101'"));
        assertTrue(html.contains("href='bookmark://subject/T0102'"));
        assertTrue(html.contains("href='comment://subject/T0102'"));

        // talk marks need the login while the online service is on
        tap(web, "bookmark://subject/T0101");
        // With the online service on and nobody logged in, a talk mark opens LoginActivity with
        // the operation flag set instead of marking.
        assertTrue(next(page, LoginActivity.class).getBooleanExtra("strLOGIN_OPARATION", false));
        login();
        tap(web, "bookmark://subject/T0101");
        assertToast(R.string.msg_bookmark_added);
        assertEquals(SubjectStatus.TRUE, talk("T0101").getBookmarkFlg());
        // Bookmarking one talk also marks S01, because a session stays marked while any of its
        // talks is.
        assertEquals(SessionStatus.TRUE, session("S01").getBookmarkFlg());
        assertSyncStarted();
        tap(web, "schedule://subject/T0102");
        assertToast(R.string.msg_schedule_added);
        assertEquals(SubjectStatus.TRUE, talk("T0102").getScheduleFlg());
        // Scheduling a talk updates the session's schedule mark in place through a javascript:
        // call instead of reloading the page.
        assertEquals("javascript:setSessionSchedule(true)", shadowOf(web).getLastLoadedUrl());
        assertSyncStarted();

        // the page made anew shows the marks
        html = html(web(sessionPage("S01"), R.id.seminar_webview));
        assertTrue(html.contains("class='sb-like active' href='bookmark://subject/T0101'"));
        assertTrue(html.contains("class='sb-sche active' href='schedule://subject/T0102'"));
        assertTrue(html.contains("class=\"bkmactive\""));

        // links to a talk, a presenter and the comments
        tap(web, "file:///android_asset/html_files/T0102");
        // A link into the asset path with a talk code opens that talk's page.
        assertEquals("T0102", ((Subject) next(page, SubjectActivity.class).getSerializableExtra("SUBJECT")).getCode());
        tap(web, "presenter://U001/Taro Yamada");
        Intent presenter = next(page, PerformerScheduleListActivity.class);
        assertEquals("U001", presenter.getStringExtra("strPERFORMER_USER_CODE"));
        // strOPEN_TAB is 0 for a presenter link here and 1 for an author link on the talk page.
        assertEquals(0, presenter.getIntExtra("strOPEN_TAB", -1));
        tap(web, "comment://subject/T0101");
        Intent comment = next(page, ConfitSocialActivity.class);
        assertEquals("T0101", comment.getStringExtra("strSubjectCode"));
        assertTrue(comment.getBooleanExtra("strOPEN_COMMENT_WINDOW", false));

        // share, map, note
        page.findViewById(R.id.share_btn).performClick();
        // Sharing goes through a chooser; the text to share is in the inner Intent carried as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(" Event Guide / [S01]Future of cutting"));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(" #eventguide"));
        page.findViewById(R.id.booth_btn).performClick();
        assertEquals("S01", ((Session) next(page, SessionBoothActivity.class).getSerializableExtra("SESSION")).getCode());
        page.findViewById(R.id.note_btn).performClick();
        assertEquals(Intent.ACTION_VIEW, next(page, NoteActivity.class).getAction());

        // the questionnaire form's page loads in the page, and its start redraws the session
        String survey = "http://survey.example/procguide/questionnaire.php";
        // The questionnaire form posts to an outside page. shouldOverrideUrlLoading returns false
        // for it, so the WebView loads it itself and no activity is launched.
        assertTrue(html.contains("action=\"" + survey + "\""));
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, survey));
        assertNull(shadowOf(page).getNextStartedActivity());
        // When that outside page starts loading, the screen relaunches SessionActivity for the
        // same session so it can be shown anew.
        shadowOf(web).getWebViewClient().onPageStarted(web, survey, null);
        assertEquals("S01", ((Session) next(page, SessionActivity.class).getSerializableExtra("SESSION")).getCode());
    }

    // ---- job 3: the talk page

    @Test
    public void talkPageShowsTheTalkCountsAndMaterials() throws Exception {
        // Setting this preference skips the abstract password prompt that talkPage would otherwise
        // show first.
        GlobalPreferences.getInstance(context).setAttribute("detail_password_configured", "true");
        login();
        SubjectActivity page = talkPage("T0101");
        WebView web = web(page, R.id.seminar_detail);
        String html = html(web);
        assertFalse(html, html.contains("$_"));
        assertTrue(html.contains("[S01] Future of cutting"));
        // The talk line joins the bracketed code, the classification label and the title with no
        // separator between them.
        assertTrue(html.contains("[T0101]</span>分類1High speed cutting"));
        assertTrue(html.contains("<a href=\"author://U001/Taro Yamada\""));
        assertTrue(html.contains("content=\"cutting,tools\""));
        // window_title gives the talk's place within its session, here the first of two, so
        // previous is disabled and next leads to T0102.
        assertEquals("1 / 2", ((TextView) page.findViewById(R.id.window_title)).getText().toString());
        assertFalse(page.findViewById(R.id.previous_btn).isEnabled());

        // next talk of the session
        page.findViewById(R.id.next_btn).performClick();
        assertEquals("T0102", ((Subject) next(page, SubjectActivity.class).getSerializableExtra("SUBJECT")).getCode());

        // bookmark and schedule: stored, the session follows, sync started
        tap(web, "bookmark://subject");
        assertToast(R.string.msg_bookmark_added);
        assertSyncStarted();
        tap(web, "schedule://subject");
        assertToast(R.string.msg_schedule_added);
        assertSyncStarted();
        assertEquals(SubjectStatus.TRUE, talk("T0101").getBookmarkFlg());
        // Scheduling the talk also schedules its session S01.
        assertEquals(SessionStatus.TRUE, session("S01").getScheduleFlg());

        // what the sync service does sends them; the page then shows the server's counts and materials
        assertTrue(new ConfitSubjectManager(context).sync());
        page.onConfitSyncFinish(true);
        assertTrue(html(web).contains("class='bkm active' href='bookmark://subject'"));
        // Finishing the page load queues the count and materials scripts on the main looper;
        // scripts then runs that looper until four distinct URLs have been loaded.
        shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/html_files/");
        List<String> scripts = scripts(web, 4);
        assertTrue(scripts.toString(), scripts.contains("javascript:setBookmarkCount(1,1)"));
        assertTrue(scripts.contains("javascript:setScheduleCount(1,1)"));
        assertTrue(scripts.contains("javascript:setCommentCount(0)"));
        String materials = unescape(scripts.get(3));
        assertTrue(materials, materials.startsWith("javascript:supplementInsert("));
        assertTrue(materials.contains("Slides follow"));
        // The PDF link is built from the event code resource and the file id F1 given in the
        // materials file.
        String pdf = "https://confit.qualevel.jp/guide/event-img/" + context.getString(R.string.confit_event_code)
                + "/attachedfile/T0101/F1.pdf";
        assertTrue(materials.contains("<a href=\"" + pdf + "\">Slides</a>"));

        // links: the attached PDF, the supplement, an author, the comments
        tap(web, pdf);
        // The PDF opens in the in-app viewer, with a token appended to its URL.
        assertTrue(next(page, OnlinePdfViewActivity.class).getStringExtra("strPDF_URL").contains("&token="));
        tap(web, "supplement://T0101");
        assertEquals("T0101", next(page, SupplementActivity.class).getStringExtra("strSubjectCode"));
        tap(web, "author://U001/Taro Yamada");
        assertEquals(1, next(page, PerformerScheduleListActivity.class).getIntExtra("strOPEN_TAB", -1));
        tap(web, "comment-list://comment.list");
        assertTrue(next(page, ConfitSocialActivity.class).getBooleanExtra("strOPEN_COMMENT_WINDOW", false));
    }

    /** The javascript: URLs the page is given as the main looper runs, one task at a time. */
    private static List<String> scripts(WebView web, int count) throws Exception {
        List<String> urls = new ArrayList<String>();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // At most 400 passes. When the looper is idle the loop sleeps 50 ms so background work can
        // post more tasks, which bounds the wait at about 400 × 50 ms = 20 s.
        for (int i = 0; i < 400 && urls.size() < count; i++) {
            if (looper.isIdle()) {
                Thread.sleep(50);
                continue;
            }
            // Runs a single task, then records the latest loaded URL only if it differs from the
            // last one recorded. Tasks that load nothing leave the same URL in place, so two
            // identical scripts in a row would count once.
            looper.runOneTask();
            String url = shadowOf(web).getLastLoadedUrl();
            if (url != null && (urls.isEmpty() || !url.equals(urls.get(urls.size() - 1)))) {
                urls.add(url);
            }
        }
        return urls;
    }

    private static String unescape(String script) {
        Matcher m = Pattern.compile("\\\\u([0-9a-f]{4})").matcher(script);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            // quoteReplacement stops a decoded $ or backslash from being read as a group reference
            // or an escape in the replacement.
            m.appendReplacement(out, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
        }
        return m.appendTail(out).toString();
    }

    @Test
    public void abstractPasswordStaysInForce() throws Exception {
        SubjectActivity page = talkPage("T0101");
        // Without detail_password_configured, the page asks for the password before showing
        // anything.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Gives queued work a chance to run before checking that no page was loaded behind the
        // open dialog.
        TestSupport.waitFor(() -> true);
        assertNull(shadowOf((WebView) page.findViewById(R.id.seminar_detail)).getLastLoadDataWithBaseURL());
        ((EditText) shadowOf(dialog).getView()).setText("wrong");
        // A wrong password raises msg_errorpw and finishes the page. It also leaves the preference
        // unset, so the prompt comes back the next time.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertToast(R.string.msg_errorpw);
        assertTrue(page.isFinishing());
        assertNull(GlobalPreferences.getInstance(context).getAttribute("detail_password_configured"));
    }

    // ---- the rules: the session follows its talks, classification labels

    @Test
    public void sessionMarksCascadeToItsTalksAndBack() throws Exception {
        login();
        WebView web = web(sessionPage("S01"), R.id.seminar_webview);
        // Marking the whole session bookmarks every talk in it.
        tap(web, "bookmark://session");
        assertEquals(SubjectStatus.TRUE, talk("T0101").getBookmarkFlg());
        assertEquals(SubjectStatus.TRUE, talk("T0102").getBookmarkFlg());
        // Scheduling the whole session calls setAllSchedule in place and records the session as
        // covering all of its talks.
        tap(web, "schedule://session");
        assertEquals("javascript:setAllSchedule(true)", shadowOf(web).getLastLoadedUrl());
        assertEquals(SubjectStatus.TRUE, talk("T0102").getScheduleFlg());
        assertEquals(SessionStatus.ALL_SUBJECTS, session("S01").getType());

        // the session list marks what is bookmarked and scheduled
        Intent byDate = new Intent(context, SessionListActivity.class).putExtra("strSESSION_DATE", "2014/10/30");
        ListView list = listIn(start(SessionListActivity.class, byDate));
        // Row 0 is S01, now bookmarked, so its icon shows. Row 1 is S02, never scheduled, so its
        // schedule icon is INVISIBLE rather than GONE.
        assertEquals(List.of(View.VISIBLE, View.INVISIBLE), List.of(
                list.getAdapter().getView(0, null, list).findViewById(R.id.bookmark_icon).getVisibility(),
                list.getAdapter().getView(1, null, list).findViewById(R.id.schedule_icon).getVisibility()));

        // unmarking talks: the session stays marked while one talk is
        tap(web, "bookmark://subject/T0101");
        assertEquals(SessionStatus.TRUE, session("S01").getBookmarkFlg());
        tap(web, "bookmark://subject/T0102");
        assertEquals(SessionStatus.FALSE, session("S01").getBookmarkFlg());
        GlobalPreferences.getInstance(context).setAttribute("detail_password_configured", "true");
        // Schedule marks follow the same rule from the talk pages. Both taps unschedule, because
        // the session tap above had scheduled both talks, so the last toast is the delete message.
        tap(web(talkPage("T0101"), R.id.seminar_detail), "schedule://subject");
        assertEquals(SessionStatus.TRUE, session("S01").getScheduleFlg());
        tap(web(talkPage("T0102"), R.id.seminar_detail), "schedule://subject");
        assertEquals(SessionStatus.FALSE, session("S01").getScheduleFlg());
        assertToast(R.string.msg_schedule_deleted);

        // a special-exhibition session offers no schedule
        String special = html(web(sessionPage("S05"), R.id.seminar_webview));
        assertFalse(special.contains("schedule://session"));
        assertFalse(special.contains("$_"));
    }

    @Test
    public void classificationLabelsShowForEachKind() throws Exception {
        // Each label is the classification resource followed by the title. S01 holds talks of the
        // first two kinds and S02 a talk of the third.
        String[] labels = {
            context.getString(R.string.program_subject_classification1) + "High speed cutting",
            context.getString(R.string.program_subject_classification2) + "Dry machining",
            context.getString(R.string.program_subject_classification3) + "Coordinate measuring"};
        WebView s01 = web(sessionPage("S01"), R.id.seminar_webview);
        WebView s02 = web(sessionPage("S02"), R.id.seminar_webview);
        assertTrue(html(s01).contains(labels[0]));
        assertTrue(html(s01).contains(labels[1]));
        assertTrue(html(s02).contains(labels[2]));

        // the talk lists: bookmarked talks, and the talks of an author
        tap(s01, "bookmark://session");
        tap(s02, "bookmark://session");
        List<String> bookmarks = rows(listIn(start(BookmarkListSubjectRefineActivity.class,
                new Intent(context, BookmarkListSubjectRefineActivity.class))), R.id.subject_title);
        Intent author = new Intent(context, PerformerScheduleListAuthorRefineActivity.class).putExtra("strPERFORMER_USER_CODE", "U001");
        List<String> authored = rows(listIn(start(PerformerScheduleListAuthorRefineActivity.class, author)), R.id.subject_title);
        for (String label : labels) {
            // The rows are joined so each label is searched across all rows at once.
            assertTrue(bookmarks.toString(), String.join("|", bookmarks).contains(label));
            assertTrue(authored.toString(), String.join("|", authored).contains(label));
        }
    }

    @Test
    public void sessionWithoutCategoryAndTextWithDollarAndBackslashShow() throws Exception {
        // S02 loses its category, and the titles and keyword get a $ with a digit and a backslash.
        // These are characters that regex replacement treats specially, so both pages must still
        // show them literally.
        update("UPDATE ZSESSIONS SET ZCATEGORY_CODE = NULL, ZTITLE_EN = 'Save $2 \\ day' WHERE ZCODE = 'S02'",
                "UPDATE ZSUBJECTS SET ZTITLE_EN = 'Costs $1 \\ more', ZKEYWORD_EN = 'cost $1' WHERE ZCODE = 'T0201'");
        // The session page lists its talks, so it carries both the session title and the talk
        // title.
        String session = html(web(sessionPage("S02"), R.id.seminar_webview));
        assertTrue(session.contains("Costs $1 \\ more"));
        assertTrue(session.contains("Save $2 \\ day"));
        GlobalPreferences.getInstance(context).setAttribute("detail_password_configured", "true");
        String html = html(web(talkPage("T0201"), R.id.seminar_detail));
        assertTrue(html.contains("Costs $1 \\ more"));
        assertTrue(html.contains("Save $2 \\ day"));
        // The talk's keyword reaches the page's meta content unchanged.
        assertTrue(html.contains("content=\"cost $1\""));
    }

    // ---- job 8: the device calendar

    @Test
    public void scheduledTalksGoToTheChosenCalendar() throws Exception {
        login();
        GlobalPreferences preferences = GlobalPreferences.getInstance(context);
        // Calendar id 3 is chosen, which every event insert checked below must carry; the alarm
        // time is set as well.
        preferences.setAttribute("regist_calendar", "3");
        preferences.setAttribute("alarm_time", "10");
        preferences.setAttribute("detail_password_configured", "true");
        ContentResolver resolver = context.getContentResolver();
        PropertyDao properties = new PropertyDao(context);

        // the whole session: one event (with its alarm) a talk
        WebView web = web(sessionPage("S01"), R.id.seminar_webview);
        // Scheduling the whole session inserts one event per talk and stores a record for each
        // under cal_event_subject_ followed by the talk code.
        tap(web, "schedule://session");
        assertNotNull(properties.findByKey("cal_event_subject_T0101"));
        // The stored value is two numbers joined by a comma.
        assertTrue(properties.findByKey("cal_event_subject_T0102").getValue().matches("\\d+,\\d+"));
        List<String> titles = new ArrayList<String>();
        for (ShadowContentResolver.InsertStatement insert : shadowOf(resolver).getInsertStatements()) {
            // Only inserts into the Events table are counted. Their titles arrive in talk order.
            if (insert.getUri().equals(CalendarContract.Events.CONTENT_URI)) {
                assertEquals(3L, (long) insert.getContentValues().getAsLong(CalendarContract.Events.CALENDAR_ID));
                titles.add(insert.getContentValues().getAsString(CalendarContract.Events.TITLE));
            }
        }
        assertEquals(List.of("High speed cutting", "Dry machining"), titles);
        // Tapping again unschedules the session and removes both records.
        tap(web, "schedule://session");
        assertNull(properties.findByKey("cal_event_subject_T0101"));
        assertNull(properties.findByKey("cal_event_subject_T0102"));

        // a talk without times is put in as its session
        WebView talk = web(talkPage("T0201"), R.id.seminar_detail);
        // T0201 had its times cleared by EXTRA, so its event is put in under the session key
        // cal_event_session_S02 instead of a talk key.
        tap(talk, "schedule://subject");
        assertNotNull(properties.findByKey("cal_event_session_S02"));
        tap(talk, "schedule://subject");
        assertNull(properties.findByKey("cal_event_session_S02"));
    }

    @Test
    public void talkOfASessionWithoutPlaceGoesToTheCalendar() throws Exception {
        // S02 now refers to place 9. The timeless talk T0201 must still reach the calendar as its
        // session, both from the talk page and from the session page.
        update("UPDATE ZSESSIONS SET ZPLACE = 9 WHERE ZCODE = 'S02'");
        login();
        GlobalPreferences preferences = GlobalPreferences.getInstance(context);
        preferences.setAttribute("regist_calendar", "3");
        preferences.setAttribute("alarm_time", "10");
        preferences.setAttribute("detail_password_configured", "true");
        PropertyDao properties = new PropertyDao(context);
        WebView talk = web(talkPage("T0201"), R.id.seminar_detail);
        tap(talk, "schedule://subject");
        assertNotNull(properties.findByKey("cal_event_session_S02"));
        tap(talk, "schedule://subject");
        assertNull(properties.findByKey("cal_event_session_S02"));
        // The session page's link for the talk stores the same session key as the talk page does.
        tap(web(sessionPage("S02"), R.id.seminar_webview), "schedule://subject/T0201");
        assertNotNull(properties.findByKey("cal_event_session_S02"));
    }
}

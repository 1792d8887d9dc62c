/*
 * Robolectric tests that drive the programme screens against a stub event server and seeded data:
 * the timetable grid, the search form and keyword page, the schedule, bookmark and withdrawn
 * lists, and the two maps. Before each test, setUp starts the server over a data directory seeded
 * with EXTRA_SESSIONS and installs content into the shared application context; tearDown stops the
 * server. The helpers turn screens into plain strings: texts flattens a view tree into
 * "|"-separated text, and rows does this for each list row, so assertions compare literals.
 * Statuses are written through the DAOs before a screen starts, because the screens read them when
 * they start. Navigation is checked through the intent each screen queues, and that intent is fed
 * to start when the next screen is tested too.
 */
package jp.qualevel.procguide.jimtof2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.qualevel.procguide.TestSupport;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SessionStatusDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper.DbType;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.db.model.SessionStatus;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.db.model.SubjectStatus;
import jp.qualevel.procguide.jimtof2014.tab.BookmarkListSessionRefineActivity;
import jp.qualevel.procguide.jimtof2014.tab.BookmarkListSubjectRefineActivity;
import jp.qualevel.procguide.jimtof2014.tab.ScheduleListSessionRefineActivity;
import jp.qualevel.procguide.jimtof2014.tab.ScheduleListSubjectRefineActivity;
import jp.qualevel.procguide.jimtof2014.tab.WithdrawListSessionRefineActivity;
import jp.qualevel.procguide.jimtof2014.tab.WithdrawListSubjectRefineActivity;
import jp.qualevel.procguide.model.SearchCondition;
import jp.qualevel.procguide.model.SessionDetailItem;
import jp.qualevel.procguide.util.GlobalPreferences;
import stub.server.EventServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

/** Timetable, programme search and keywords, my lists (schedule, bookmarks, withdrawn) and the maps. */
@RunWith(RobolectricTestRunner.class)
public class ProgrammeListsTest {

    /** S05: a second session in Room A on the first day, with no category; S06: not on the timetable. */
    private static final String EXTRA_SESSIONS = "INSERT INTO ZSESSIONS (Z_PK, ZCODE, ZCATEGORY_CODE, ZDATE, ZSTARTTIME,"
            + " ZENDTIME, ZPLACE, ZTITLE_JA, ZTITLE_EN, ZSORT, ZTIMETABLE_FLG, ZWITHDRAW_FLG) VALUES"
            + " (5, 'S05', NULL, '2014/10/30', '14:00', '15:00', 1, '午後', 'Afternoon', 5, 1, 0),"
            + " (6, 'S06', '2', '2014/10/30', '09:00', '10:00', 2, '表外', 'Off table', 6, 0, 0)";

    /**
     * The DAOs and the activities share one application context, so statuses the DAOs save are the
     * ones the screens read.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private EventServer server;

    @Before
    public void setUp() throws Exception {
        // The server is started first, and installContent then runs on the same context with the
        // server already up.
        server = TestSupport.startServer(TestSupport.newDataDir(EXTRA_SESSIONS));
        TestSupport.installContent(context);
    }

    @After
    public void tearDown() {
        // Stopping the server after every test lets the next setUp start a fresh one over a fresh
        // data directory.
        server.stop();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume, so its views and adapters
        // exist before get() returns it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private Intent intent(Class<?> type) {
        return new Intent(context, type);
    }

    private static Intent next(Activity activity, Class<?> expected) {
        // getNextStartedActivity removes the intent it returns, so successive calls check
        // successive starts in order. If nothing was started it gives null, and getComponent then
        // fails the test with an exception.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The texts a view shows, each followed by "|". */
    private static String texts(View view) {
        // INVISIBLE and GONE views add nothing, and their children are never visited, so hidden
        // labels never appear in the expected strings.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            // A TextView ends the recursion with its own text. An empty text still adds "|", which
            // is why a row can read "Precision measurement||".
            return ((TextView) view).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        // The instanceof check sits in the loop condition, so a plain View that shows no text
        // yields "". Children are visited depth-first in index order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    /** Each row of the list as it shows. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for every position, including
            // rows that would lie off screen.
            rows.add(texts(adapter.getView(i, null, list)));
        }
        return rows;
    }

    private static void click(ListView list, int position) {
        // The position is also passed as the id, not the adapter's getItemId value.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * With bookmark true only the bookmark flag is set, and otherwise only the schedule flag. The
     * status row is found or created by code and saved to the user database.
     */
    private void markSession(String code, boolean bookmark) {
        SessionStatusDao dao = new SessionStatusDao(context, DbType.UserDb);
        SessionStatus status = dao.find_by_code_or_create(code);
        if (bookmark) {
            status.setBookmarkFlg(SessionStatus.TRUE);
        } else {
            status.setScheduleFlg(SessionStatus.TRUE);
        }
        dao.save(status);
    }

    private void markSubject(String session, String code, boolean bookmark) {
        SubjectStatusDao dao = new SubjectStatusDao(context, DbType.UserDb);
        SubjectStatus status = dao.findByCodeOrCreate(code);
        // The subject status carries its session code; in the subject lists below, a session
        // header row comes before its subjects.
        status.setSessionCode(session);
        if (bookmark) {
            status.setBookmarkFlg(SubjectStatus.TRUE);
        } else {
            status.setScheduleFlg(SubjectStatus.TRUE);
        }
        dao.save(status);
    }

    // ---- timetable ----

    private TimeTableActivity timetable(Intent intent) throws Exception {
        final TimeTableActivity activity = start(TimeTableActivity.class, intent);
        final ViewGroup frame = (ViewGroup) activity.findViewById(R.id.btn_frame);
        // The grid fills in after start, so this polls until the frame has children; assertTrue
        // fails the test if waitFor reports false.
        assertTrue(TestSupport.waitFor(() -> frame.getChildCount() > 0));
        return activity;
    }

    /** The session items of the grid (the column backgrounds carry no tag). */
    private static List<View> items(TimeTableActivity activity) {
        ViewGroup frame = (ViewGroup) activity.findViewById(R.id.btn_frame);
        List<View> items = new ArrayList<View>();
        for (int i = 0; i < frame.getChildCount(); i++) {
            // Only session items carry a tag, which holds the session code. Items are kept in
            // child order, which the tests rely on (S01, S05, S02).
            if (frame.getChildAt(i).getTag() != null) {
                items.add(frame.getChildAt(i));
            }
        }
        return items;
    }

    @Test
    public void timetableShowsTheDayByPlaceChangesDayAndOpensASession() throws Exception {
        // Marking S01 for the schedule before the screen starts makes its schedule icon VISIBLE,
        // while the unmarked S05 (item 1) has it GONE.
        markSession("S01", false);
        TimeTableActivity activity = timetable(intent(TimeTableActivity.class));

        // the first day (today is no event day): Room A and Room B, their sessions in them
        assertEquals("East Hall(Room A)|West Hall(Room B)|", texts(activity.findViewById(R.id.header_layout)));
        List<View> items = items(activity);
        // Three items: S01 and S05 in Room A and S02 in Room B. S06 is absent, and its row has
        // ZTIMETABLE_FLG 0.
        assertEquals(3, items.size());
        assertEquals("S01", items.get(0).getTag());
        assertEquals("10:00 AM - 11:30 AM|[S01] Future of cutting|Keynote|", texts(items.get(0)));
        assertEquals(View.VISIBLE, items.get(0).findViewById(R.id.schedule_icon).getVisibility());
        assertEquals(View.GONE, items.get(1).findViewById(R.id.schedule_icon).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.pre_btn).getVisibility());
        // No "user_token" is set in this test, which hides the my-schedule box; the next test sets
        // one to show it.
        assertEquals(View.GONE, activity.findViewById(R.id.schedule_checkbox).getVisibility());  // logged out

        // tapping an item opens its session
        items.get(0).performClick();
        assertEquals("S01", next(activity, SessionActivity.class).getStringExtra("strSESSION_CODE"));

        // next day, and the dialog of days
        activity.findViewById(R.id.next_btn).performClick();
        // Changing day does not redraw in place: a new TimeTableActivity is queued with the date
        // in "strDATE", and the test starts it itself.
        Intent nextDay = next(activity, TimeTableActivity.class);
        assertEquals("2014/10/31", nextDay.getStringExtra("strDATE"));
        activity = timetable(nextDay);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.next_btn).getVisibility());
        // The second day's header lists only Room A, fewer places than the first day.
        assertEquals("East Hall(Room A)|", texts(activity.findViewById(R.id.header_layout)));  // S04 is withdrawn
        activity.findViewById(R.id.pre_btn).performClick();
        assertEquals("2014/10/30", next(activity, TimeTableActivity.class).getStringExtra("strDATE"));
        activity.findViewById(R.id.date_change_btn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, shadowOf(dialog).getItems().length);
        // Item 0 of the day dialog is the first day, so the restart asks for 2014/10/30.
        shadowOf(dialog).clickOnItem(0);
        assertEquals("2014/10/30", next(activity, TimeTableActivity.class).getStringExtra("strDATE"));
    }

    @Test
    public void timetableMyScheduleFilterShowsOnlyScheduledSessions() throws Exception {
        // Only S02 is scheduled, so the filtered day shows just its place, Room B.
        markSession("S02", false);
        // the box shows to a logged-in user; ticking it restarts the day filtered
        GlobalPreferences.getInstance(context).setAttribute("user_token", "TOKEN");
        TimeTableActivity activity = timetable(intent(TimeTableActivity.class));
        View box = activity.findViewById(R.id.schedule_checkbox);
        assertEquals(View.VISIBLE, box.getVisibility());
        box.performClick();
        Intent filtered = next(activity, TimeTableActivity.class);
        // Ticking the box queues the same screen with "booleanSCHEDULE" true and shows the
        // program_timetable_schedule toast.
        assertTrue(filtered.getBooleanExtra("booleanSCHEDULE", false));
        assertEquals(context.getString(R.string.program_timetable_schedule), ShadowToast.getTextOfLatestToast());

        activity = timetable(filtered);
        assertEquals("West Hall(Room B)|", texts(activity.findViewById(R.id.header_layout)));
        assertEquals("S02", items(activity).get(0).getTag());
    }

    @Test
    public void timetablePlacesItemsByPlaceColumnAndTime() throws Exception {
        TimeTableActivity activity = timetable(intent(TimeTableActivity.class));
        int width = activity.getResources().getDimensionPixelSize(R.dimen.timetable_line_width);
        int upper = activity.getResources().getDimensionPixelSize(R.dimen.timetable_line_upper_height);
        int lower = activity.getResources().getDimensionPixelSize(R.dimen.timetable_line_lower_height);
        // Each height is rounded down to a multiple of 19 before the sum is divided by 19. For
        // example, upper 100 and lower 50 give (95 + 38) / 19 = 7 pixels.
        int hour = (upper - upper % 19 + lower - lower % 19) / 19;

        // columns in hall order, a place's sessions in its column by time; S06 is off the timetable
        List<View> items = items(activity);
        String[] codes = {"S01", "S05", "S02"};
        int[] columns = {0, 0, 1};
        int[] starts = {10 * 60, 14 * 60, 13 * 60};
        int[] minutes = {90, 60, 90};
        for (int i = 0; i < codes.length; i++) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) items.get(i).getLayoutParams();
            assertEquals(codes[i], items.get(i).getTag());
            // Items are inset by one pixel on each side of the column: left is column × width + 1,
            // and width is width − 2.
            assertEquals(columns[i] * width + 1, params.leftMargin);
            // The top is minutes after 06:00 scaled to pixels. It multiplies before dividing, so
            // integer division truncates only once. With hour 7, S01 at 10:00 gives 240 × 7 / 60 +
            // 1 = 29, and its height is 90 × 7 / 60 − 2 = 8.
            assertEquals((starts[i] - 6 * 60) * hour / 60 + 1, params.topMargin);
            assertEquals(minutes[i] * hour / 60 - 2, params.height);
            assertEquals(width - 2, params.width);
        }
        // The loop reads indexes 0 to 2 first, so with fewer items get() throws before this count
        // is checked.
        assertEquals(3, items.size());
    }

    // ---- search ----

    @Test
    public void searchFormFindsSubjectsAndOpensTheirSession() throws Exception {
        SearchActivity search = start(SearchActivity.class, intent(SearchActivity.class));
        String unspecified = context.getString(R.string.label_unspecified);
        Spinner category = (Spinner) search.findViewById(R.id.search_category);
        // Every spinner starts with the label_unspecified entry. The date spinner's three entries
        // are that entry plus the two event days.
        assertEquals(unspecified + "|Keynote|Technical seminar|", spinnerTexts(category));
        assertEquals(3, ((Spinner) search.findViewById(R.id.search_date)).getAdapter().getCount());
        assertEquals(unspecified + "|East Hall(Room A)|West Hall(Room B)|",
                spinnerTexts((Spinner) search.findViewById(R.id.search_place)));
        assertEquals(unspecified + "|Machine tools|Tools|",
                spinnerTexts((Spinner) search.findViewById(R.id.search_largesec)));
        assertEquals(unspecified + "|Machining|Measurement|Grinding|",
                spinnerTexts((Spinner) search.findViewById(R.id.search_smallsec)));

        // nothing entered: only the message
        search.findViewById(R.id.search_btn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.msg_keyword_blank), shadowOf(dialog).getMessage());
        // A blank form only shows the msg_keyword_blank dialog; no screen is queued, so
        // getNextStartedActivity returns null.
        assertNull(shadowOf(search).getNextStartedActivity());

        // Index 2 is "Technical seminar"; index 0 is the unspecified entry and index 1 is Keynote.
        category.setSelection(2);
        search.findViewById(R.id.search_btn).performClick();
        SearchResultActivity result = start(SearchResultActivity.class, next(search, SearchResultActivity.class));
        assertEquals(context.getString(R.string.label_search_result), result.getTitle().toString());
        ListView list = waitForRows(result, R.id.seminar_list);
        List<String> rows = rows(list);
        assertEquals(1, rows.size());  // T0301 is withdrawn
        assertEquals("Precision measurement||", rows.get(0));  // a hit shows its session
        // The hit count is prefixed to the msg_hitcount string and shown as a toast.
        assertEquals("1" + context.getString(R.string.msg_hitcount), ShadowToast.getTextOfLatestToast());
        click(list, 0);
        // A hit row passes its Session, not its subject, under "SESSION", so tapping the T0201 hit
        // opens S02.
        assertEquals("S02", ((Session) next(result, SessionActivity.class).getSerializableExtra("SESSION")).getCode());
    }

    private static String spinnerTexts(Spinner spinner) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            // This uses getView, the closed-spinner view, not getDropDownView.
            sb.append(texts(spinner.getAdapter().getView(i, null, spinner)));
        }
        return sb.toString();
    }

    private static ListView waitForRows(Activity activity, int listId) throws Exception {
        final ListView list = (ListView) activity.findViewById(listId);
        // The list's adapter is filled after start, so this waits until an adapter with at least
        // one row exists. An empty list never satisfies it, which is why the empty bookmark case
        // reads the adapter directly.
        assertTrue(TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
        return list;
    }

    @Test
    public void keywordPageOpensTheResultsOfATappedKeyword() throws Exception {
        KeywordSessionActivity page = start(KeywordSessionActivity.class, intent(KeywordSessionActivity.class));
        WebView web = (WebView) page.findViewById(R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("file:///android_asset/html_files/keyword.html", url);
        String html = asset("html_files/keyword.html");
        assertTrue(html.contains("keywords://keyword/cutting"));

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "keywords://keyword/cutting");
        SearchResultActivity result = start(SearchResultActivity.class, next(page, SearchResultActivity.class));
        assertEquals(context.getString(R.string.program_subject_keyword) + "cutting", result.getTitle().toString());
        List<String> rows = rows(waitForRows(result, R.id.seminar_list));
        assertEquals(2, rows.size());
        // Both hits show the same session title, so the rows are identical strings.
        assertEquals("[Future of cutting||, Future of cutting||]", rows.toString());  // T0101, T0102
    }

    private String asset(String path) throws Exception {
        try (InputStream in = context.getAssets().open(path)) {
            // readAllBytes reads the whole asset, which is decoded as UTF-8 so non-ASCII text
            // compares correctly.
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    @Test
    public void searchConditionsNarrowTheSubjects() {
        // These cases call SubjectDao.search directly, with no screen. The conditions set on one
        // SearchCondition must all hold, and a new SearchCondition starts again with none.
        SubjectDao dao = new SubjectDao(context);
        SearchCondition c = new SearchCondition();
        c.setAuthor("Tanaka");          // speaker, either language
        assertEquals("[T0102]", codes(dao.search(c)));
        c = new SearchCondition();
        c.setAffiliation("大学");
        assertEquals("[T0101, T0102]", codes(dao.search(c)));
        // c is not renewed here, so the affiliation from the line above still applies and narrows
        // two hits to one.
        c.setSemiarDetailTitle("dry");  // and: both must hold; LIKE ignores ASCII case
        assertEquals("[T0102]", codes(dao.search(c)));
        c = new SearchCondition();
        c.setPresenter("佐藤");          // the session's presenter
        c.setSummary("CMM");
        assertEquals("[T0201]", codes(dao.search(c)));
        c = new SearchCondition();
        c.setDate("2014/10/31");        // T0301 on that day is withdrawn, S04 has no subject
        // An empty result prints as "[]".
        assertEquals("[]", codes(dao.search(c)));
        c = new SearchCondition();
        c.setPlaceId(1L);
        c.setLargeSection("工作機械");   // exact, either language
        assertEquals("[T0101, T0102]", codes(dao.search(c)));
        c.setSmallSection("Measurement");
        // Adding a small section to the place and large section that matched two subjects leaves
        // none.
        assertEquals("[]", codes(dao.search(c)));
        c = new SearchCondition();
        c.setCategory("2");
        c.setKeyword("measure");
        assertEquals("[T0201]", codes(dao.search(c)));
    }

    private static String codes(List<SessionDetailItem> items) {
        // Codes keep the order the DAO returned, so the expected strings also fix the result
        // order.
        List<String> codes = new ArrayList<String>();
        for (SessionDetailItem item : items) {
            codes.add(item.getSubject().getCode());
        }
        return codes.toString();
    }

    // ---- my lists ----

    /** Checks the host's two tabs (labels; the second shows first) and gives the intents of their screens. */
    private Intent[] tabs(TabActivity host, Class<?> sessions, Class<?> subjects) {
        TabHost tabs = host.getTabHost();
        // The host opens on index 1, the subjects tab.
        assertEquals(1, tabs.getCurrentTab());
        String[] labels = {context.getString(R.string.program_session), context.getString(R.string.program_session_subject)};
        Class<?>[] screens = {sessions, subjects};
        Intent[] intents = new Intent[2];
        for (int i = 0; i < 2; i++) {
            // The tabs are looked up by the tags "TAB_1" and "TAB_2"; each indicator must show
            // just its label, and each content must be an intent for the expected screen.
            ShadowTabHost.ShadowTabSpec spec = shadowOf(shadowOf(tabs).getSpecByTag("TAB_" + (i + 1)));
            assertEquals(labels[i] + "|", texts(spec.getIndicatorAsView()));
            intents[i] = spec.getContentAsIntent();
            assertEquals(screens[i].getName(), intents[i].getComponent().getClassName());
        }
        return intents;
    }

    @Test
    public void myScheduleListsMarkedSessionsAndSubjectsAndOpensThem() throws Exception {
        markSession("S01", false);
        markSubject("S02", "T0201", false);
        Intent[] tabs = tabs(start(ScheduleListActivity.class, intent(ScheduleListActivity.class)),
                ScheduleListSessionRefineActivity.class, ScheduleListSubjectRefineActivity.class);

        // the top menu's entry opens the sessions list directly
        Activity sessions = start(ScheduleListSessionRefineActivity.class, intent(ScheduleListSessionRefineActivity.class));
        ListView list = (ListView) sessions.findViewById(R.id.schedule_list);
        List<String> rows = rows(list);
        assertEquals(1, rows.size());
        assertTrue(rows.toString(), rows.get(0).contains("[S01] Future of cutting"));
        click(list, 0);
        assertEquals("S01", ((Session) next(sessions, SessionActivity.class).getSerializableExtra("SESSION")).getCode());

        Activity subjects = start(ScheduleListSubjectRefineActivity.class, tabs[1]);
        list = (ListView) subjects.findViewById(R.id.schedule_list);
        rows = rows(list);
        // Row 0 is S02's header and row 1 its subject. Tapping the subject opens SubjectActivity
        // with "SUBJECT", and tapping the header opens SessionActivity with "SESSION".
        assertEquals(2, rows.size());  // the session's header, then the subject
        assertTrue(rows.toString(), rows.get(0).contains("Precision measurement"));
        assertTrue(rows.toString(), rows.get(1).contains("[T0201]"));
        click(list, 1);
        assertEquals("T0201", ((Subject) next(subjects, SubjectActivity.class).getSerializableExtra("SUBJECT")).getCode());
        click(list, 0);
        assertEquals("S02", ((Session) next(subjects, SessionActivity.class).getSerializableExtra("SESSION")).getCode());
    }

    @Test
    public void bookmarksListMarkedSessionsAndSubjectsAndOpenThem() throws Exception {
        markSession("S02", true);
        markSubject("S01", "T0102", true);
        Intent[] tabs = tabs(start(BookmarkListActivity.class, intent(BookmarkListActivity.class)),
                BookmarkListSessionRefineActivity.class, BookmarkListSubjectRefineActivity.class);

        Activity sessions = start(BookmarkListSessionRefineActivity.class, tabs[0]);
        ListView list = (ListView) sessions.findViewById(R.id.bookmark_list);
        List<String> rows = rows(list);
        assertEquals(1, rows.size());
        assertTrue(rows.toString(), rows.get(0).contains("[S02]"));
        click(list, 0);
        assertEquals("S02", ((Session) next(sessions, SessionActivity.class).getSerializableExtra("SESSION")).getCode());

        Activity subjects = start(BookmarkListSubjectRefineActivity.class, tabs[1]);
        list = (ListView) subjects.findViewById(R.id.bookmark_list);
        rows = rows(list);
        assertEquals(2, rows.size());
        assertTrue(rows.toString(), rows.get(1).contains("[T0102]"));
        click(list, 1);
        assertEquals("T0102", ((Subject) next(subjects, SubjectActivity.class).getSerializableExtra("SUBJECT")).getCode());

        // nothing marked: the empty message
        new SubjectStatusDao(context, DbType.UserDb).deleteAll();
        subjects = start(BookmarkListSubjectRefineActivity.class, tabs[1]);
        assertEquals(0, ((ListView) subjects.findViewById(R.id.bookmark_list)).getAdapter().getCount());
        assertEquals(View.VISIBLE, subjects.findViewById(R.id.list_empty).getVisibility());
    }

    @Test
    public void withdrawnListsShowWhatTheDataWithdrew() throws Exception {
        Intent[] tabs = tabs(start(WithdrawListActivity.class, intent(WithdrawListActivity.class)),
                WithdrawListSessionRefineActivity.class, WithdrawListSubjectRefineActivity.class);
        // Withdrawn rows start with the dashboard_menu_withdraw label, which the row checks below
        // expect.
        String label = context.getString(R.string.dashboard_menu_withdraw);

        Activity sessions = start(WithdrawListSessionRefineActivity.class, tabs[0]);
        ListView list = (ListView) sessions.findViewById(R.id.withdraw_list);
        List<String> rows = rows(list);
        assertEquals(1, rows.size());
        assertTrue(rows.toString(), rows.get(0).contains(label + "[S04] Cancelled talk"));
        // isEnabled false: the adapter marks the withdrawn session row disabled. The subject list
        // does the same for its withdrawn subject in row 1, while row 0 is the session header.
        assertFalse(list.getAdapter().isEnabled(0));

        Activity subjects = start(WithdrawListSubjectRefineActivity.class, tabs[1]);
        list = (ListView) subjects.findViewById(R.id.withdraw_list);
        rows = rows(list);
        assertEquals(2, rows.size());
        assertTrue(rows.toString(), rows.get(0).contains("Choosing wheels"));
        assertTrue(rows.toString(), rows.get(1).contains(label + "[T0301]"));
        assertFalse(list.getAdapter().isEnabled(1));
    }

    // ---- maps ----

    @Test
    public void programmeMapMarksTheSessionsPlace() throws Exception {
        Intent intent = intent(SessionBoothActivity.class);
        // The S01 session read from SessionDao is passed as "SESSION"; the map page is loaded as
        // data, and its HTML is read back from the shadow.
        intent.putExtra("SESSION", new SessionDao(context).findByCode("S01"));
        SessionBoothActivity map = start(SessionBoothActivity.class, intent);
        String html = shadowOf((WebView) map.findViewById(R.id.booth_map)).getLastLoadDataWithBaseURL().data;
        int w = map.getResources().getDimensionPixelSize(R.dimen.marker_width);
        int h = map.getResources().getDimensionPixelSize(R.dimen.marker_height);
        // Room A is at (100, 100): the marker's bottom centre sits there
        assertTrue(html.contains("<img id=\"marker\" style=\"position:absolute;top:" + (100 - h) + "px;left:"
                + (100 - w / 2) + "px\" src=\"html_files/marker.png\""));
        assertAssets(html);
        // the page may report its end with no start before it, or twice
        WebView web = (WebView) map.findViewById(R.id.booth_map);
        // Page callbacks are fed out of order, a finish before any start and then two finishes.
        // The latest dialog must not be showing afterwards, and getLatestDialog needs a dialog to
        // have been shown or the call on it fails.
        shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/");
        shadowOf(web).getWebViewClient().onPageStarted(web, "file:///android_asset/", null);
        shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/");
        shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // from the top menu: the map alone
        map = start(SessionBoothActivity.class, intent(SessionBoothActivity.class));
        html = shadowOf((WebView) map.findViewById(R.id.booth_map)).getLastLoadDataWithBaseURL().data;
        // Without a "SESSION" extra, the page has no marker and shows the map image at the checked
        // path.
        assertFalse(html.contains("marker"));
        assertTrue(html.contains("map_files/en/en_map-02-04.png"));
    }

    @Test
    public void posterMapMarksThePoster() throws Exception {
        Intent intent = intent(PosterMapActivity.class);
        intent.putExtra("SESSION", new SessionDao(context).findByCode("S02"));
        intent.putExtra("SUBJECT", new SubjectDao(context).findByCode("T0201"));
        PosterMapActivity map = start(PosterMapActivity.class, intent);
        // The poster map sets its window_title text to eventinfo_postermap.
        assertEquals(context.getString(R.string.eventinfo_postermap),
                ((TextView) map.findViewById(R.id.window_title)).getText().toString());
        String html = shadowOf((WebView) map.findViewById(R.id.booth_map)).getLastLoadDataWithBaseURL().data;
        int w = map.getResources().getDimensionPixelSize(R.dimen.poster_marker_width);
        int h = map.getResources().getDimensionPixelSize(R.dimen.poster_marker_height);
        // Room B is at (300, 100)
        assertTrue(html.contains("top:" + (100 - h) + "px;left:" + (300 - w / 2) + "px\" src=\"html_files/marker.png\""));
        assertAssets(html);

        // Without extras, the poster map shows no marker.
        map = start(PosterMapActivity.class, intent(PosterMapActivity.class));
        html = shadowOf((WebView) map.findViewById(R.id.booth_map)).getLastLoadDataWithBaseURL().data;
        assertFalse(html.contains("marker"));
    }

    /** Every file the page references is in the assets. */
    private void assertAssets(String html) throws Exception {
        // The pattern captures every double-quoted src or href value.
        Matcher m = Pattern.compile("(?:src|href)=\"([^\"]+)\"").matcher(html);
        int n = 0;
        while (m.find()) {
            // Each captured path is opened relative to the assets root, and a missing file throws,
            // failing the test.
            context.getAssets().open(m.group(1)).close();
            n++;
        }
        // Requiring more than four references keeps a page with few or no references from passing.
        assertTrue(n > 4);
    }
}

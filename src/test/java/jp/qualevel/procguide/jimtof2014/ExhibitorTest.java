/*
 * Drives the app's exhibitor screens end to end under Robolectric, against a stub event server
 * whose data gets the extra rows and hall codes in DATA. The helpers click a top-menu cell or a
 * control, read the intent the activity recorded, and build the next activity from that intent, so
 * each screen gets the same extras a user's taps would give it. The job tests cover the lists,
 * search, the exhibitor page, bookmarks, booth maps and notes. The rule tests check the DAO
 * filters, bookmark state across screens and the server, and how previous/next follow the list the
 * page came from. setUp gives every test a fresh server and content, and tearDown stops the
 * server.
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
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SectionIndexer;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.qualevel.procguide.TestSupport;
import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.confit.ConfitSocialManager;
import jp.qualevel.procguide.confit.ConfitSyncService;
import jp.qualevel.procguide.dao.ExhibitorDao;
import jp.qualevel.procguide.dao.ExhibitorStatusDao;
import jp.qualevel.procguide.dao.NoteDao;
import jp.qualevel.procguide.db.model.Exhibitor;
import jp.qualevel.procguide.db.model.ExhibitorStatus;
import jp.qualevel.procguide.db.model.Note;
import jp.qualevel.procguide.model.SearchExhibitorCondition;
import jp.qualevel.procguide.model.TopMenuListItem;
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
import org.robolectric.shadows.ShadowToast;

/** The exhibitor jobs from the top menu: lists, search, the exhibitor page, bookmarks, booth maps, notes. */
@RunWith(RobolectricTestRunner.class)
public class ExhibitorTest {

    /**
     * Halls numbered as the map tiles are ("1".."4"), E001 and E002 sharing a booth, and two more
     * exhibitors (no zone, no section, no booth rectangle) for halls 3 and 4.
     */
    private static final String[] DATA = {
        "UPDATE ZEXHIBITORS SET ZEXHIBITION_CODE = substr(ZEXHIBITION_CODE, 2)",
        "UPDATE ZEXHIBITORS SET ZCOEXHIBITOR = 'E001,E002' WHERE ZCODE IN ('E001', 'E002')",
        "INSERT INTO ZEXHIBITORS (Z_PK, ZCODE, ZNAME_JA, ZNAME_EN, ZINITIAL_JA, ZINITIAL_JA_SORT, ZNAME_JA_SORT,"
            + " ZINITIAL_EN, ZINITIAL_EN_SORT, ZNAME_EN_SORT, ZLX, ZLY, ZRX, ZRY, ZBOOTH_NUMBER, ZBOOTH_NUMBER_SORT,"
            + " ZEXHIBITION_CODE, ZEXHIBITION_JA, ZEXHIBITION_EN, ZEXHIBITION_SORT, ZWITHDRAW_FLG) VALUES"
            + " (4, 'E004', 'カッパ電機', 'Kappa Denki', 'か', 3, 4, 'K', 4, 4, 0, 0, 0, 0, 'W2-01', 4, '3', '西2ホール', 'West 2', 3, 0),"
            + " (5, 'E005', 'ラムダ工業', 'Lambda Kogyo', 'ら', 9, 5, 'L', 5, 5, 0, 0, 0, 0, 'S-01', 5, '4', '南ホール', 'South', 4, 0)",
    };

    /**
     * The application context. The DAOs, the intents and the string lookups all use it, so they
     * all see the same database and resources.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Started anew in every setUp and stopped in tearDown, so no test sees another test's server
     * state.
     */
    private EventServer server;
    /**
     * The bound sync service. Robolectric only records service starts, so the tests call its
     * onStartCommand themselves to run a sync pass.
     */
    private ConfitSyncService sync;

    @Before
    public void setUp() throws Exception {
        // The data directory is made with the DATA statements, so the server has E004, E005 and
        // the shortened hall codes.
        server = TestSupport.startServer(TestSupport.newDataDir(DATA));
        TestSupport.installContent(context);
        // Kept for the bookmark tests, which run its sync by hand after a toggle.
        sync = TestSupport.bindSyncService();
    }

    @After
    public void tearDown() {
        // Without this, the next test's startServer could run while this server is still up.
        server.stop();
    }

    // ---- helpers -------------------------------------------------------------------------

    /** The top menu's entry with this label: its grid cell as shown, after a click on it. */
    private static View menuEntry(TopMenuActivity top, int label) {
        // The top menu is a ListView whose rows each hold a GridView of menu cells.
        ListView list = (ListView) top.findViewById(R.id.topmenu_list);
        // Starts after the header views, which are not menu rows and have no grid.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter (no convertView), so hidden or off-screen
            // rows are searched too.
            GridView grid = (GridView) list.getAdapter().getView(i, null, list).findViewById(R.id.gridview);
            for (int j = 0; j < grid.getAdapter().getCount(); j++) {
                // label is a string resource id, and it is compared by value with the item's menu
                // name.
                if (((TopMenuListItem) grid.getAdapter().getItem(j)).getMenuName() == label) {
                    View cell = grid.getAdapter().getView(j, null, grid);
                    // Calls the activity's handler directly, so it records the intent it would
                    // start. start() then reads that intent.
                    top.onItemClick(grid, cell, j, 0);
                    // The built cell is returned so that badge() can read the count drawn on it.
                    return cell;
                }
            }
        }
        // Fails the test when no grid in any row holds the label.
        throw new AssertionError("no menu entry " + label);
    }

    /** Opens a top menu entry and starts the screen with the intent the menu gives. */
    private <T extends Activity> T fromTopMenu(Class<T> screen, int label) {
        TopMenuActivity top = open(TopMenuActivity.class);
        menuEntry(top, label);
        // The menu has already recorded its intent, so start() checks its target and opens the
        // screen with it.
        return start(top, screen);
    }

    private <T extends Activity> T open(Class<T> screen) {
        // An intent with only the component and no extras.
        return open(screen, new Intent(context, screen));
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start, postCreate, resume and visible, so its
        // views and adapters exist on return.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** An exhibitor page opened with no list extras (the list of all exhibitors). */
    private Intent page(String code) {
        // Only the EXHIBITOR extra is set. For example, page("E004") shows "4 / 5" in neighbours
        // below.
        return new Intent(context, ExhibitorActivity.class).putExtra("EXHIBITOR", new ExhibitorDao(context).findByCode(code));
    }

    /** Starts the screen the given one started last, with its intent. */
    private static <T extends Activity> T start(Activity from, Class<T> screen) {
        // Runs the work posted to the main looper, so an activity start posted by a click has been
        // recorded before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent from the queue. When nothing was started it
        // returns null, and the next line fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The new activity gets the exact recorded intent, extras included.
        T next = open(screen, intent);
        // Idles again, so work posted during the new screen's setup has run before the assertions.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return next;
    }

    /** The code of the exhibitor an intent carries. */
    private static String code(Intent intent) {
        // Fails on a missing or non-Exhibitor extra. Every page intent is expected to carry one.
        return ((Exhibitor) intent.getSerializableExtra("EXHIBITOR")).getCode();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** Texts of the list rows as shown (separators and exhibitor names). */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Separator rows have no exhibitor_name view, and that is how the two kinds are told
            // apart.
            TextView name = (TextView) row.findViewById(R.id.exhibitor_name);
            if (name == null) {
                // A "#" prefix marks a separator, e.g. "#G" before "Gamma Metrology".
                out.add("#" + ((TextView) row.findViewById(R.id.separator_item)).getText());
            } else {
                // A "*" suffix marks a visible bookmark icon, e.g. "Gamma Metrology*".
                boolean mark = row.findViewById(R.id.bookmark_icon).getVisibility() == View.VISIBLE;
                out.add(name.getText() + (mark ? "*" : ""));
            }
        }
        return out;
    }

    private static WebView web(Activity a, int id) {
        return (WebView) a.findViewById(id);
    }

    private void login() {
        // Logs in on the stub server with the test account. The bookmark button and the sync need
        // this session.
        assertTrue(new ConfitAccountManager(context).login(TestSupport.EMAIL, TestSupport.PASSWORD));
    }

    private void bookmark(String code, boolean on) {
        ExhibitorStatus status = new ExhibitorStatus();
        status.setExhibitorCode(code);
        // An off value still saves a row with FALSE. exhibitorBookmarks relies on such a row not
        // counting as a bookmark.
        status.setBookmarkFlg(on ? ExhibitorStatus.TRUE : ExhibitorStatus.FALSE);
        // The row is only saved locally. Nothing here starts the sync or tells the server.
        new ExhibitorStatusDao(context).save(status);
    }

    // ---- jobs ----------------------------------------------------------------------------

    @Test
    public void exhibitorListsAllAndByZone() throws Exception {
        // Bookmarked before any screen opens, so the list builds its rows with E003's mark.
        bookmark("E003", true);
        ExhibitorCategoryActivity category = fromTopMenu(ExhibitorCategoryActivity.class, R.string.dashboard_menu_booth);
        // its entries, each followed by a divider
        LinearLayout menu = (LinearLayout) category.findViewById(R.id.seminar_category_menu);
        // Two entries, each followed by a divider, so child 0 is "all" and child 2 is "by zone".
        assertEquals(4, menu.getChildCount());
        assertEquals(context.getString(R.string.exhibitor_eachzone),
                ((TextView) menu.getChildAt(2).findViewById(R.id.seminar_refine_title)).getText().toString());

        // all exhibitors: initial separators, bookmark mark on E003
        menu.getChildAt(0).performClick();
        ExhibitorListActivity all = start(category, ExhibitorListActivity.class);
        assertEquals(context.getString(R.string.exhibitor_exhibition_all), text(all, R.id.window_title));
        ListView list = (ListView) all.findViewById(R.id.exhibitor_list);
        // The initials come from DATA and the stub rows. E004 and E005 add the K and L sections.
        assertEquals("[#A, Alpha Seiki, #E, Epsilon Tools, #G, Gamma Metrology*, #K, Kappa Denki, #L, Lambda Kogyo]",
                rows(list).toString());
        // the fast scroller's index: a row is in its initial's section
        SectionIndexer index = (SectionIndexer) list.getAdapter();
        assertEquals("[A, E, G, K, L]", Arrays.toString(index.getSections()));
        // Position 5 is the Gamma Metrology row, after "#A, Alpha, #E, Epsilon, #G". It falls in
        // section 2, "G".
        assertEquals(2, index.getSectionForPosition(5));
        // Position 1 is the first exhibitor row after "#A", which is E001.
        list.performItemClick(null, 1, 0);
        assertEquals("E001", code(shadowOf(all).getNextStartedActivity()));

        // by zone
        menu.getChildAt(2).performClick();
        ExhibitorZoneListActivity zones = start(category, ExhibitorZoneListActivity.class);
        ListView zoneList = (ListView) zones.findViewById(R.id.seminar_list);
        // Two zones. Position 1 is "Tools", and clicking it opens the list filtered to that zone.
        assertEquals(2, zoneList.getAdapter().getCount());
        assertEquals("Tools", zoneList.getAdapter().getItem(1));
        zoneList.performItemClick(null, 1, 1);
        ExhibitorListActivity tools = start(zones, ExhibitorListActivity.class);
        assertEquals("Tools", text(tools, R.id.window_title));
        ListView toolList = (ListView) tools.findViewById(R.id.exhibitor_list);
        // Only E002 and E003 are in Tools, and E003 keeps its mark from the start of the test.
        assertEquals("[#E, Epsilon Tools, #G, Gamma Metrology*]", rows(toolList).toString());
        toolList.performItemClick(null, 3, 0);
        ExhibitorActivity page = start(tools, ExhibitorActivity.class);
        // Row 3 is the second exhibitor of the zone list, so the page counts within the zone: "2 /
        // 2" and not "3 / 5".
        assertEquals("2 / 2", text(page, R.id.window_title));
    }

    @Test
    public void exhibitorSearch() throws Exception {
        SearchExhibitorActivity search = fromTopMenu(SearchExhibitorActivity.class, R.string.dashboard_menu_boothsearch);
        Spinner zone = (Spinner) search.findViewById(R.id.search_exhibitor_zone);
        Spinner section = (Spinner) search.findViewById(R.id.search_section);
        // Each spinner has three entries. Zone position 1 and section position 2 are the values
        // used below.
        assertEquals(3, zone.getAdapter().getCount());
        assertEquals("Machine tools", zone.getAdapter().getItem(1));
        assertEquals(3, section.getAdapter().getCount());
        assertEquals("Tools", section.getAdapter().getItem(2));

        // nothing entered
        search.findViewById(R.id.search_btn).performClick();
        // A search with no fields filled shows an alert and starts no result screen.
        AlertDialog blank = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.msg_keyword_blank), shadowOf(blank).getMessage().toString());

        // words and section
        ((EditText) search.findViewById(R.id.search_exhibitor_content)).setText("o");
        // The word "o" combined with the "Tools" section.
        section.setSelection(2);
        search.findViewById(R.id.search_btn).performClick();
        SearchExhibitorResultActivity result = start(search, SearchExhibitorResultActivity.class);
        // The hit count is shown as a toast: the number followed by the msg_hitcount text.
        assertEquals("2" + context.getString(R.string.msg_hitcount), ShadowToast.getTextOfLatestToast());
        ListView list = (ListView) result.findViewById(R.id.exhibitor_list);
        // Search results have no initial separators, unlike the full list.
        assertEquals("[Epsilon Tools, Gamma Metrology]", rows(list).toString());
        list.performItemClick(null, 1, 0);
        ExhibitorActivity page = start(result, ExhibitorActivity.class);
        // The page counts within the search results, so the second hit is "2 / 2".
        assertEquals("2 / 2", text(page, R.id.window_title));

        // booth number that nobody has
        search.findViewById(R.id.clear_btn).performClick();
        ((EditText) search.findViewById(R.id.search_booth)).setText("Z9");
        // Clear resets the form, so only the booth field "Z9" is searched.
        search.findViewById(R.id.search_btn).performClick();
        start(search, SearchExhibitorResultActivity.class);
        // Even with no hit the result screen still starts, and it shows the no-hit toast instead
        // of a count.
        assertEquals(context.getString(R.string.msg_nohit_search_exhibitor), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exhibitorPage() throws Exception {
        ExhibitorListActivity all = open(ExhibitorListActivity.class);
        ((ListView) all.findViewById(R.id.exhibitor_list)).performItemClick(null, 1, 0);
        // Row 1 is E001, the first of all five exhibitors, so the title is "1 / 5".
        ExhibitorActivity page = start(all, ExhibitorActivity.class);
        WebView web = web(page, R.id.exhibitor);
        assertEquals("1 / 5", text(page, R.id.window_title));
        // the detail page: name, site, bookmark and count links, the co-exhibitor
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<h1>Alpha Seiki</h1>") && html.contains("href=\"https://alpha.example\""));
        assertTrue(html.contains("class=\"ex-bkm\"") && html.contains("id=\"bk_count\""));
        // The co-exhibitor link to E002 exists because DATA sets ZCOEXHIBITOR on E001 and E002.
        assertTrue(html.contains("coexhibitor://exhibitor/E002'>Epsilon Tools"));
        // Previous is disabled on the first entry of the list.
        assertFalse(page.findViewById(R.id.previous_btn).isEnabled());
        // Visible because E001 has a booth on the map. E004 shows GONE in the last rule test.
        assertEquals(View.VISIBLE, page.findViewById(R.id.booth_btn).getVisibility());

        // bookmark: the server keeps bookmarks, so it asks for a login first
        ImageButton bookmark = (ImageButton) page.findViewById(R.id.bookmark_btn);
        bookmark.performClick();
        // Without a session, a bookmark tap starts the login screen and changes nothing.
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        login();
        bookmark.performClick();
        assertEquals(context.getString(R.string.msg_exhibit_bookmark_added), ShadowToast.getTextOfLatestToast());
        assertNotNull(bookmark.getColorFilter());
        // The new bookmark is stored as not yet sent. The sync pass below is what sends it.
        assertEquals(ExhibitorStatus.FALSE, new ExhibitorStatusDao(context).findByCode("E001").getBookmarkSendFlg());
        // The bookmark tap also asks for the sync service to start, and that recorded intent is
        // reused next.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ConfitSyncService.class.getName(), service.getComponent().getClassName());
        // the sync the service runs sends it, and the page gets the server's count
        sync.onStartCommand(service, 0, 1);
        // waitFor polls, because the sync works off the calling thread. The page learns the
        // server's count of 1 through a JavaScript call.
        assertTrue(TestSupport.waitFor(() -> "javascript:bookmarkCount(1)".equals(shadowOf(web).getLastLoadedUrl())));
        assertEquals("[E001]", new ExhibitorStatusDao(context).findBookmarkCodeList().toString());
        bookmark.performClick();
        assertEquals(context.getString(R.string.msg_exhibit_bookmark_deleted), ShadowToast.getTextOfLatestToast());
        // Removing the bookmark clears the button's color filter, the reverse of the add above.
        assertNull(bookmark.getColorFilter());
        assertTrue(new ExhibitorStatusDao(context).findBookmarkCodeList().isEmpty());

        // share, note
        page.findViewById(R.id.share_btn).performClick();
        Intent share = shadowOf(page).getNextStartedActivity();
        // Share opens a chooser wrapping the real intent, whose EXTRA_TEXT names the exhibitor.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .contains("Alpha Seiki"));
        page.findViewById(R.id.note_btn).performClick();
        Intent note = shadowOf(page).getNextStartedActivity();
        assertEquals(NoteActivity.class.getName(), note.getComponent().getClassName());
        // The note screen gets the same exhibitor extra as the page.
        assertEquals("E001", code(note));

        // booth map on its booth: the page selects the booth once loaded
        page.findViewById(R.id.booth_btn).performClick();
        BoothActivity map = start(page, BoothActivity.class);
        // The map opens on E001's hall, whose English name is "East 1".
        assertEquals("East 1", text(map, R.id.window_title));
        WebView mapWeb = web(map, R.id.booth_map);
        // The test WebView loads nothing, so the client's start and finish callbacks are called by
        // hand.
        shadowOf(mapWeb).getWebViewClient().onPageStarted(mapWeb, "file:///android_asset/", null);
        shadowOf(mapWeb).getWebViewClient().onPageFinished(mapWeb, "file:///android_asset/");
        // When the page finishes loading, the map selects E001's booth through its script.
        assertEquals("javascript:onExhibitorClick('E001')", shadowOf(mapWeb).getLastLoadedUrl());

        // next and previous
        page.findViewById(R.id.next_btn).performClick();
        ExhibitorActivity second = start(page, ExhibitorActivity.class);
        // Next finishes the current page, so the back stack does not fill with pages.
        assertTrue(page.isFinishing());
        assertEquals("2 / 5", text(second, R.id.window_title));
        assertEquals("E002", code(second.getIntent()));
        second.findViewById(R.id.previous_btn).performClick();
        // Previous from the second entry goes back to "1 / 5" in the same list of all exhibitors.
        assertEquals("1 / 5", text(start(second, ExhibitorActivity.class), R.id.window_title));
    }

    @Test
    public void exhibitorBookmarks() throws Exception {
        bookmark("E003", true);
        bookmark("E001", true);
        // E002 gets a FALSE row, so only E001 and E003 count toward the badge of 2.
        bookmark("E002", false);
        TopMenuActivity top = open(TopMenuActivity.class);
        assertEquals("2", badge(menuEntry(top, R.string.dashboard_menu_exhibit_bookmark)));
        // menuEntry already clicked the cell, so its recorded intent opens the bookmark list.
        ExhibitorBookmarkListActivity bookmarks = start(top, ExhibitorBookmarkListActivity.class);
        ListView list = (ListView) bookmarks.findViewById(R.id.bookmark_list);
        // No separators here, and every row is marked because every row is a bookmark.
        assertEquals("[Alpha Seiki*, Gamma Metrology*]", rows(list).toString());
        list.performItemClick(null, 1, 0);
        ExhibitorActivity page = start(bookmarks, ExhibitorActivity.class);
        assertEquals("E003", code(page.getIntent()));
        // Row 1 is E003, the second of the two bookmarks.
        assertEquals("2 / 2", text(page, R.id.window_title));
    }

    @Test
    public void boothMaps() throws Exception {
        // Logged in before the dialog's bookmark toggles below.
        login();
        BoothCategoryActivity halls = fromTopMenu(BoothCategoryActivity.class, R.string.dashboard_menu_exhibitor_map);
        assertEquals("East 1", text(halls, R.id.guidance1_label));
        // Label 4 is hall "4" from DATA, E005's "South".
        assertEquals("South", text(halls, R.id.guidance4_label));
        halls.findViewById(R.id.guidance1).performClick();
        BoothActivity map = start(halls, BoothActivity.class);
        assertEquals("East 1", text(map, R.id.window_title));
        WebView web = web(map, R.id.booth_map);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // the style, the script and the hall's 8 x 4 tiles are all there
        Matcher files = Pattern.compile("(?:src|href)=\"([^\"]+)\"").matcher(html);
        int count = 0;
        while (files.find()) {
            // open throws when the asset is missing, so every referenced file must be among the
            // app's assets.
            context.getAssets().open(files.group(1)).close();
            count++;
        }
        // 34 is the 8 x 4 = 32 tiles plus one style and one script.
        assertEquals(34, count);
        assertTrue(html.contains("hall1_en/hall1_en-08-04.png"));
        // E002's booth carries the "default" class, because it is not bookmarked at this point.
        assertTrue(html.contains("id=\"exhibitor_E002\" class=\"default\""));

        // a tap on E001's booth calls the bridge: the dialog pages through its co-exhibitors
        BoothActivity.JavascriptObj bridge = (BoothActivity.JavascriptObj) shadowOf(web).getJavascriptInterface("nativeIF");
        bridge.onExhibitorClick("E001");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Alpha Seiki", text(dialog, R.id.booth_dialog_title));
        assertEquals("Lathe maker", text(dialog, R.id.booth_dialog_summary));
        assertEquals("E1-01", text(dialog, R.id.booth_dialog_boothnumnber));
        // The dialog opens on E001, the first of the pair that DATA links, so there is no left
        // arrow.
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.left_arrow).getVisibility());
        dialog.findViewById(R.id.right_arrow).performClick();
        assertEquals("Epsilon Tools", text(dialog, R.id.booth_dialog_title));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.left_arrow).getVisibility());
        // Moving to E002, the last co-exhibitor, shows the left arrow and hides the right one.
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.right_arrow).getVisibility());

        // bookmark toggle, for the co-exhibitor shown
        TextView bookmark = (TextView) dialog.findViewById(R.id.booth_dialog_bookmark);
        assertEquals(context.getString(R.string.btn_add_bookmark), bookmark.getText().toString());
        bookmark.performClick();
        assertEquals(context.getString(R.string.btn_remove_bookmark), bookmark.getText().toString());
        // The toggle applies to E002, the co-exhibitor shown, and recolors its booth on the map
        // through the script.
        assertEquals("javascript:setBookmarkColor('E002')", shadowOf(web).getLastLoadedUrl());
        assertEquals(ExhibitorStatus.TRUE, new ExhibitorStatusDao(context).findByCode("E002").getBookmarkFlg());
        // Each toggle also asks for a sync, as the page's button does.
        assertEquals(ConfitSyncService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        bookmark.performClick();
        assertEquals(context.getString(R.string.btn_add_bookmark), bookmark.getText().toString());
        // Toggling again clears the color and sets the status back to FALSE.
        assertEquals("javascript:removeBookmarkColor('E002')", shadowOf(web).getLastLoadedUrl());
        assertEquals(ExhibitorStatus.FALSE, new ExhibitorStatusDao(context).findByCode("E002").getBookmarkFlg());
        dialog.findViewById(R.id.booth_dialog_detail).performClick();
        // Detail opens the page of the exhibitor the dialog currently shows.
        assertEquals("E002", code(shadowOf(map).getNextStartedActivity()));

        // the booth picker jumps to a booth
        map.findViewById(R.id.search_boothnumber_btn).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.exhibitor_items)).setValue(1);
        // Picker value 1 maps to E002's booth. OK then restarts the map with E002 in its intent,
        // still on East 1.
        picker.findViewById(R.id.dialog_ok_btn).performClick();
        BoothActivity onBooth = start(map, BoothActivity.class);
        assertEquals("E002", code(onBooth.getIntent()));
        assertEquals("East 1", text(onBooth, R.id.window_title));

        // the map category screen opens its three maps
        MapCategoryActivity maps = open(MapCategoryActivity.class);
        maps.findViewById(R.id.access_map).performClick();
        // The access and program maps are only checked by target class. The booth entry is opened
        // and checked by title.
        assertEquals(AccessMapActivity.class.getName(), shadowOf(maps).getNextStartedActivity().getComponent().getClassName());
        maps.findViewById(R.id.program_map).performClick();
        assertEquals(SessionBoothActivity.class.getName(), shadowOf(maps).getNextStartedActivity().getComponent().getClassName());
        maps.findViewById(R.id.booth).performClick();
        assertEquals("East 1", text(start(maps, BoothActivity.class), R.id.window_title));
    }

    @Test
    public void exhibitorNotes() throws Exception {
        // Notes are saved with target 1, the exhibitor kind, as the note helper sets.
        note("E003", "Ask for a catalogue");
        note("E001", "Lathe demo at 10:00");
        ExhibitorNoteListActivity notes = fromTopMenu(ExhibitorNoteListActivity.class, R.string.dashboard_menu_exhibitor_note);
        ListView list = (ListView) notes.findViewById(R.id.note_list);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(context.getString(R.string.dashboard_sec_exhibitor), ((TextView) row.findViewById(R.id.target_group)).getText().toString());
        assertEquals("Gamma Metrology", ((TextView) row.findViewById(R.id.target_title)).getText().toString());
        // Row 0 shows the exhibitor section label, the name looked up from the code, and the note
        // text.
        assertEquals("Ask for a catalogue", ((TextView) row.findViewById(R.id.note_detail)).getText().toString());

        // edit, detail, share, delete
        assertEquals("E003", code(noteAction(notes, list, 0, 0)));
        Intent detail = noteAction(notes, list, 0, 2);
        ExhibitorActivity page = open(ExhibitorActivity.class, detail);
        // Action 2 opens the page inside the list of noted exhibitors, so it counts within two.
        assertEquals("1 / 2", text(page, R.id.window_title));
        page.findViewById(R.id.next_btn).performClick();
        // Next from E003 leads to E001, the other noted exhibitor.
        assertEquals("E001", code(shadowOf(page).getNextStartedActivity()));
        String shared = ((Intent) noteAction(notes, list, 1, 3).getParcelableExtra(Intent.EXTRA_INTENT))
                .getStringExtra(Intent.EXTRA_TEXT);
        // Action 3 shares text holding both the exhibitor name and the note.
        assertTrue(shared, shared.contains("Alpha Seiki") && shared.contains("Lathe demo at 10:00"));
        list.performItemClick(null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Dialog item 1 and then the positive button delete row 0's note, after which the screen
        // restarts itself.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ExhibitorNoteListActivity again = start(notes, ExhibitorNoteListActivity.class);
        assertEquals(1, ((ListView) again.findViewById(R.id.note_list)).getAdapter().getCount());
        // One exhibitor note is left, both in the list and in the DAO's count for target 1.
        assertEquals(1, new NoteDao(context).getNoteCount(1));
    }

    private void note(String code, String text) {
        Note note = new Note();
        // Target 1 is the exhibitor kind that the note list and getNoteCount(1) read.
        note.setTarget(1);
        note.setTargetCode(code);
        note.setDetail(text);
        new NoteDao(context).save(note);
    }

    /** Taps a note row, picks an action of its dialog and returns the intent it started. */
    private static Intent noteAction(Activity notes, ListView list, int row, int action) {
        list.performItemClick(null, row, 0);
        // The alert shown by the row tap is clicked at the given item, which starts that action's
        // screen.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(action);
        return shadowOf(notes).getNextStartedActivity();
    }

    private static String badge(View cell) {
        // The count is the second child of the badge holder's parent, next to the badge image.
        ViewGroup holder = (ViewGroup) cell.findViewById(R.id.badge_holder).getParent();
        return ((TextView) holder.getChildAt(1)).getText().toString();
    }

    // ---- rules ---------------------------------------------------------------------------

    @Test
    public void listsFilterByZoneWordAndSection() {
        ExhibitorDao dao = new ExhibitorDao(context);
        // The full list is ordered E001 to E005. E004 and E005 come from DATA.
        assertEquals("[E001, E002, E003, E004, E005]", codes(dao.list()));
        assertEquals("[E002, E003]", codes(dao.listByZone("Tools")));
        // A zone matches on either its English or its Japanese name.
        assertEquals("[E002, E003]", codes(dao.listByZone("工具")));
        ArrayList<String> c2 = new ArrayList<String>();
        c2.add("C2");
        // "metro" matches "Metrology", so the word match ignores case.
        assertEquals("[E003]", codes(dao.listRefineBySearchWord("metro", null, null, null)));
        assertEquals("[E001, E003]", codes(dao.listRefineBySearchWord("せい", null, null, null)));
        // A word, a section list and a zone combined narrow the result to E002.
        assertEquals("[E002]", codes(dao.listRefineBySearchWord("mill", null, c2, "Tools")));
        assertEquals("[E003]", codes(dao.listRefineBySearchWord(null, "2", c2, null)));
        // Adding C1 widens the section filter to E001. E004 and E005 have no section and stay out.
        c2.add("C1");
        assertEquals("[E001, E002, E003]", codes(dao.listRefineBySearchWord(null, null, c2, null)));

        SearchExhibitorCondition condition = new SearchExhibitorCondition();
        condition.setBooth("E1-");
        assertEquals("[E001, E002]", codes(dao.search(condition)));
        condition.setSectionCode("C2");
        // The section narrows the booth match, so the conditions are combined.
        assertEquals("[E002]", codes(dao.search(condition)));
        condition.setZone("Machine tools");
        // Adding a zone that neither remaining exhibitor is in leaves nothing.
        assertEquals("[]", codes(dao.search(condition)));
    }

    @Test
    public void bookmarkStateShowsOnEveryScreenAndOnTheServer() throws Exception {
        login();
        open(ExhibitorActivity.class, page("E003")).findViewById(R.id.bookmark_btn).performClick();
        // A page tap marks E003, and after a sync the server counts 1 bookmark for it.
        assertEquals(1, syncAndCount("E003"));

        // the lists, the map and a new page show it
        ExhibitorListActivity all = open(ExhibitorListActivity.class);
        assertTrue(rows((ListView) all.findViewById(R.id.exhibitor_list)).contains("Gamma Metrology*"));
        ExhibitorBookmarkListActivity bookmarks = open(ExhibitorBookmarkListActivity.class);
        assertEquals("[Gamma Metrology*]", rows((ListView) bookmarks.findViewById(R.id.bookmark_list)).toString());
        assertNotNull(((ImageButton) open(ExhibitorActivity.class, page("E003"))
                .findViewById(R.id.bookmark_btn)).getColorFilter());
        // Opened on hall "2", the code left by DATA's substr, and this hall holds E003's booth.
        BoothActivity map = open(BoothActivity.class,
                new Intent(context, BoothActivity.class).putExtra("strEXHITION_CODE", "2"));
        WebView web = web(map, R.id.booth_map);
        // The bookmarked booth gets the "bookmark" class in the generated map HTML.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("id=\"exhibitor_E003\" class=\"bookmark\""));

        // off from the map's dialog: gone from the bookmark list, and the server's count follows
        ((BoothActivity.JavascriptObj) shadowOf(web).getJavascriptInterface("nativeIF")).onExhibitorClick("E003");
        TextView button = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.booth_dialog_bookmark);
        assertEquals(context.getString(R.string.btn_remove_bookmark), button.getText().toString());
        // The dialog's button removes the bookmark, and its label said "remove" because E003 was
        // marked.
        button.performClick();
        bookmarks = open(ExhibitorBookmarkListActivity.class);
        // With no bookmarks left, the list shows its empty view.
        assertEquals(View.VISIBLE, bookmarks.findViewById(R.id.list_empty).getVisibility());
        // The removal is itself one unsent change, and syncing it brings the server count back to
        // 0.
        assertEquals(0, syncAndCount("E003"));
    }

    /** Runs the sync service's pass until nothing is left unsent; the server's bookmark count. */
    private int syncAndCount(String code) throws Exception {
        // Exactly one unsent bookmark change is expected before each pass.
        assertEquals(1, new ExhibitorStatusDao(context).getNoSyncBookmarkList().size());
        sync.onStartCommand(new Intent(context, ConfitSyncService.class), 0, 1);
        // Waits for the pass to finish, because it runs off the calling thread.
        assertTrue(TestSupport.waitFor(() -> new ExhibitorStatusDao(context).getNoSyncBookmarkList().isEmpty()));
        // Asks the server for the exhibitor's count under the app's event code.
        return new ConfitSocialManager().getExhibitorCount(code, context.getString(R.string.confit_event_code));
    }

    @Test
    public void previousNextFollowTheListTheUserCameFrom() {
        // zone list, search, bookmarks and co-exhibitors each give their own order
        assertEquals("2 / 2 E002 -", neighbours(page("E003").putExtra("strEXHIBITOR_ZONE", "Tools")));
        SearchExhibitorCondition condition = new SearchExhibitorCondition();
        condition.setBooth("E1-");
        // From a booth search for "E1-", E001 is first, followed by E002.
        assertEquals("1 / 2 - E002", neighbours(page("E001").putExtra("SEARCH_CONDITION", condition)));
        bookmark("E005", true);
        bookmark("E002", true);
        // The bookmark list is E002 then E005, so E002 comes first.
        assertEquals("1 / 2 - E005", neighbours(page("E002").putExtra("booleanBOOKMARK", true)));
        // The co-exhibitor extra pages through E001 and E002, with E002 second.
        assertEquals("2 / 2 E001 -", neighbours(page("E002").putExtra("strCOEXHIBITOR_CODE", "E002")));
        // With no list extras, the page uses all five exhibitors: E004 sits between E003 and E005.
        assertEquals("4 / 5 E003 E005", neighbours(page("E004")));
        // E004 has no booth on the map
        assertEquals(View.GONE, open(ExhibitorActivity.class, page("E004")).findViewById(R.id.booth_btn).getVisibility());
    }

    /** "i / n", then the codes the previous and next buttons open ("-" when disabled). */
    private String neighbours(Intent intent) {
        // Each intent gets a fresh page, so the title reflects only that intent's extras.
        ExhibitorActivity page = open(ExhibitorActivity.class, intent);
        StringBuilder out = new StringBuilder(text(page, R.id.window_title));
        for (int id : new int[] {R.id.previous_btn, R.id.next_btn}) {
            View button = page.findViewById(id);
            // An enabled button is clicked and the code of the intent it recorded is added.
            if (button.isEnabled()) {
                button.performClick();
                out.append(' ').append(code(shadowOf(page).getNextStartedActivity()));
            } else {
                // A disabled button adds "-". Both buttons are read from the same page, so e.g. "2
                // / 2 E002 -".
                out.append(" -");
            }
        }
        return out.toString();
    }

    private static String codes(List<Exhibitor> exhibitors) {
        List<String> out = new ArrayList<String>();
        for (Exhibitor e : exhibitors) {
            // Keeps only the codes, in the DAO's order, so the lists compare as strings like
            // "[E002, E003]".
            out.add(e.getCode());
        }
        return out.toString();
    }
}

package jp.qualevel.procguide.jimtof2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.qualevel.procguide.TestSupport;
import jp.qualevel.procguide.adapter.TopGridMenuListAdapter;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.model.TopMenuListItem;
import stub.server.EventServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The start as the launcher runs it, and the data update against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private EventServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    private static Intent topMenuIntent;

    /** Launcher intent -> StartingActivity -> TopMenuActivity, as the launcher starts the app. */
    static TopMenuActivity launch() throws Exception {
        TestSupport.bindSyncService();
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        assertEquals(StartingActivity.class.getName(), launch.getComponent().getClassName());
        final StartingActivity starting = Robolectric.buildActivity(StartingActivity.class, launch).setup().get();
        final Intent[] next = new Intent[1];
        assertTrue(TestSupport.waitFor(() -> (next[0] = shadowOf(starting).getNextStartedActivity()) != null));
        assertEquals(TopMenuActivity.class.getName(), next[0].getComponent().getClassName());
        topMenuIntent = next[0];
        return Robolectric.buildActivity(TopMenuActivity.class, next[0]).setup().get();
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Section labels and, after each, the entries of its grid, as the top menu shows them. */
    static List<GridView> menuGrids(TopMenuActivity top, List<Integer> names) {
        ListView list = (ListView) top.findViewById(R.id.topmenu_list);
        ListAdapter adapter = list.getAdapter();
        List<GridView> grids = new ArrayList<GridView>();
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            names.add(((TopMenuListItem) adapter.getItem(i)).getMenuName());
            GridView grid = (GridView) row.findViewById(R.id.gridview);
            for (int j = 0; j < grid.getAdapter().getCount(); j++) {
                TopMenuListItem entry = (TopMenuListItem) grid.getAdapter().getItem(j);
                assertTrue(entry.getImageIcon() != 0);
                names.add(entry.getMenuName());
            }
            grids.add(grid);
        }
        return grids;
    }

    private static void confirmUpdate(String expectedToast) throws Exception {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestSupport.waitFor(() -> context().getString(
                Integer.parseInt(expectedToast)).equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void launcherOpensTopMenuAndDataUpdateBringsNewContent() throws Exception {
        server = TestSupport.startServer(TestSupport.newDataDir());
        TopMenuActivity top = launch();

        List<Integer> names = new ArrayList<Integer>();
        List<GridView> grids = menuGrids(top, names);
        assertEquals(5, grids.size());
        ListView list = (ListView) top.findViewById(R.id.topmenu_list);
        View header = list.getAdapter().getView(0, null, list);
        assertEquals("Event Guide", ((TextView) ((ViewGroup) header).getChildAt(0)).getText().toString());
        assertTrue(names.contains(R.string.dashboard_sec_eventinfo));
        assertTrue(names.contains(R.string.dashboard_sec_program));
        assertTrue(names.contains(R.string.dashboard_sec_exhibitor));
        assertTrue(names.contains(R.string.dashboard_sec_mymenu));
        assertTrue(names.contains(R.string.dashboard_menu_timetable));
        assertTrue(names.contains(R.string.dashboard_menu_guidance));

        // a section with no entries, before another or at the end, shows an empty grid
        TopGridMenuListAdapter menu = new TopGridMenuListAdapter(top, new ArrayList<TopMenuListItem>());
        menu.add(new TopMenuListItem(true, R.drawable.icon, R.string.dashboard_sec_eventinfo, null));
        menu.add(new TopMenuListItem(true, R.drawable.icon, R.string.dashboard_sec_program, null));
        menu.add(new TopMenuListItem(false, R.drawable.top_timetable_btn, R.string.dashboard_menu_timetable, null));
        menu.add(new TopMenuListItem(true, R.drawable.icon, R.string.dashboard_sec_others, null));
        list.setAdapter(menu);
        List<Integer> shown = new ArrayList<Integer>();
        assertEquals(3, menuGrids(top, shown).size());
        assertEquals(List.of(R.string.dashboard_sec_eventinfo, R.string.dashboard_sec_program,
                R.string.dashboard_menu_timetable, R.string.dashboard_sec_others), shown);

        // an entry opens its screen: the programme section's first entry is the timetable
        // (sections: event information, my menu, exhibitors, programme, others)
        top.onItemClick(grids.get(3), null, 0, 0);
        assertEquals(TimeTableActivity.class.getName(),
                shadowOf(top).getNextStartedActivity().getComponent().getClassName());

        // newer data on the server: the dialog and the banner show; OK brings it in
        assertEquals(android.view.View.VISIBLE, top.findViewById(R.id.update_notification_area).getVisibility());
        assertNull(new SessionDao(top).findByCode("S01"));
        confirmUpdate(String.valueOf(R.string.msg_success_dataupdate));
        assertEquals("S01", new SessionDao(top).findByCode("S01").getCode());

        // the same announcement again (the screen made anew) finds the data the latest
        Robolectric.buildActivity(TopMenuActivity.class, topMenuIntent).setup();
        confirmUpdate(String.valueOf(R.string.msg_latest_dataupdate));
        // and a new start announces nothing
        assertEquals(android.view.View.GONE, launch().findViewById(R.id.update_notification_area).getVisibility());
    }

    @Test
    public void failedUpdateKeepsTheOldData() throws Exception {
        File data = TestSupport.newDataDir();
        server = TestSupport.startServer(data);
        TopMenuActivity top = launch();
        confirmUpdate(String.valueOf(R.string.msg_success_dataupdate));

        // newer content announced, then the server goes away before OK
        TestSupport.writeContent(data, 1500000000L, "DELETE FROM ZSESSIONS WHERE ZCODE = 'S01'");
        top = launch();
        server.stop();
        server = null;
        confirmUpdate(String.valueOf(R.string.msg_error_dataupdate));
        assertNotNull(new SessionDao(top).findByCode("S01"));
    }
}

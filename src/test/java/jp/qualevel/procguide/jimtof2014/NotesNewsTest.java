/*
 * Exercises notes attached to sessions, talks and exhibitors, the note list screens with their row
 * menus and delete confirmation, and the organiser news list fed by a push notification and a
 * paged stub server. setUp builds a new data directory per test, writes twelve tab-separated news
 * rows into it before the server starts, installs the event content the DAOs look up by code,
 * binds the sync service, sets a preference flag and opens a NoteDao. The tests use that DAO to
 * check what the screens stored. Helpers find and click views, drive NoteActivity through one
 * write and pick entries from the list dialogs; the tests then check stored notes, started
 * intents, toasts, list rows and news read marks.
 */
package jp.qualevel.procguide.jimtof2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.qualevel.procguide.TestSupport;
import jp.qualevel.procguide.confit.ConfitNewsManager;
import jp.qualevel.procguide.dao.ExhibitorDao;
import jp.qualevel.procguide.dao.NewsInfoDao;
import jp.qualevel.procguide.dao.NoteDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.db.model.Note;
import jp.qualevel.procguide.jimtof2014.gcm.MessageReceivingService;
import jp.qualevel.procguide.jimtof2014.tab.SeminarNoteListActivity;
import jp.qualevel.procguide.model.News;
import jp.qualevel.procguide.model.TopMenuListItem;
import jp.qualevel.procguide.util.GlobalPreferences;
import stub.server.EventServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 8: notes on sessions, talks and exhibitors, the note lists, and the organiser news. */
@RunWith(RobolectricTestRunner.class)
public class NotesNewsTest {

    /**
     * Left null by readMarksAndPagingToTheEnd after it stops the server itself, which is why
     * tearDown checks for null.
     */
    private EventServer server;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A separate DAO over the same database, used to read back what the note screens saved.
     */
    private NoteDao notes;

    @Before
    public void setUp() throws Exception {
        // A new data directory keeps notes, read marks and news from earlier tests out of this
        // one.
        File data = TestSupport.newDataDir();
        // 12 organiser news items (n01 oldest .. n12 newest): two pages of 10
        StringBuilder news = new StringBuilder();
        for (int i = 1; i <= 12; i++) {
            // The fields are separated by tabs: an id, a timestamp, an empty column, a title and a
            // message. For i = 3 this gives id n03, day 03, Title 3, and Message 3 followed by a
            // literal <b> and a URL ending in n3. The markup in the message lets the item screen
            // show that it escapes text.
            news.append(String.format("n%02d\t2014/10/%02d 10:00\t\tTitle %d\tMessage %d <b> https://eventguide.example/n%d\n", i, i, i, i, i));
        }
        // The file must be written before startServer so that the server reads all twelve items.
        Files.write(new File(data, "news.tsv").toPath(), news.toString().getBytes(StandardCharsets.UTF_8));
        server = TestSupport.startServer(data);
        // installContent supplies the sessions, talks and exhibitors that findByCode looks up,
        // such as S01, T0101 and E001.
        TestSupport.installContent(context);
        TestSupport.bindSyncService();
        GlobalPreferences.getInstance(context).setAttribute("detail_password_configured", "true");
        notes = new NoteDao(context);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    // ---- helpers

    /** Clicks the view (found by its content description) that the page binds to onNoteBtnClick. */
    private static Intent clickNoteButton(Activity page) {
        // The button is found by its content description, which must equal the note menu label.
        // find returns null when nothing matches, and the click would then fail.
        View button = find(page.getWindow().getDecorView(), page.getString(R.string.dashboard_menu_note));
        assertTrue(button.performClick());
        // Robolectric records the intent rather than launching NoteActivity, so the caller builds
        // that screen from it.
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(NoteActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static View find(View view, String description) {
        // The search is depth-first and checks a view before its children, so the first match in
        // layout order wins, the root included.
        if (description.equals(view.getContentDescription())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), description);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the note screen with the intent, checks what it shows, types the text and saves or cancels. */
    private static NoteActivity write(Intent intent, String shown, String text, boolean save) {
        NoteActivity note = Robolectric.buildActivity(NoteActivity.class, intent).setup().get();
        EditText field = (EditText) note.findViewById(R.id.note_detail);
        // The field must already show the stored note (empty for a new one) before the new text is
        // typed.
        assertEquals(shown, field.getText().toString());
        field.setText(text);
        note.findViewById(save ? R.id.note_save : R.id.note_cancel).performClick();
        // Both save and cancel must finish the screen; only save changes the stored note.
        assertTrue(note.isFinishing());
        return note;
    }

    private static TextView rowText(ListView list, int position, int id) {
        // getView with a null convertView inflates a fresh row each time, so the text reflects the
        // adapter's current data.
        return (TextView) list.getAdapter().getView(position, null, list).findViewById(id);
    }

    /** Taps a row of a note list and chooses the dialog entry with the label; returns the started intent. */
    private static Intent choose(Activity screen, ListView list, int position, int label) {
        // The row click opens a dialog listing what can be done with the note.
        list.performItemClick(null, position, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] items = shadowOf(dialog).getItems();
        // The menu must list exactly these four entries in this order: edit, delete, detail,
        // share.
        assertEquals(Arrays.asList(screen.getString(R.string.label_editnote), screen.getString(R.string.label_deletenote),
                screen.getString(R.string.label_detail), screen.getString(R.string.label_sharenote)),
                Arrays.asList(items[0].toString(), items[1].toString(), items[2].toString(), items[3].toString()));
        // The entry is clicked by its position among the labels, so it follows the order checked
        // above.
        shadowOf(dialog).clickOnItem(Arrays.asList(items).indexOf(screen.getString(label)));
        // Delete opens a confirmation dialog instead of starting a screen, so callers asking for
        // delete ignore the result.
        return shadowOf(screen).getNextStartedActivity();
    }

    private static String tabLabel(TabHost tabs, String tag) {
        // Each tab's label is read from the tabBar text inside its custom indicator view.
        View indicator = shadowOf(shadowOf(tabs).getSpecByTag(tag)).getIndicatorAsView();
        return ((TextView) indicator.findViewById(R.id.tabBar)).getText().toString();
    }

    private static TopMenuListItem menuEntry(TopMenuActivity top, int name) {
        List<Integer> names = new ArrayList<Integer>();
        for (GridView grid : StartTest.menuGrids(top, names)) {
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                TopMenuListItem item = (TopMenuListItem) grid.getAdapter().getItem(i);
                // The first matching entry across all grids is returned; its badge count and
                // intent are what the tests check.
                if (item.getMenuName() == name) {
                    return item;
                }
            }
        }
        throw new AssertionError("no menu entry " + name);
    }

    // ---- jobs

    @Test
    public void noteOnSessionTalkAndExhibitorIsSavedShownAgainAndUpdated() throws Exception {
        // The session page takes the Session object from the SESSION extra; its note button passes
        // the session on to the note screen.
        Intent sessionPage = new Intent(context, SessionActivity.class).putExtra("SESSION", new SessionDao(context).findByCode("S01"));
        Intent noteIntent = clickNoteButton(Robolectric.buildActivity(SessionActivity.class, sessionPage).setup().get());

        // The first write finds no stored note, so the field starts empty, and saving shows the
        // Japanese saved message checked below.
        write(noteIntent, "", "first", true);
        assertEquals("メモを保存しました", ShadowToast.getTextOfLatestToast());
        // Session notes are looked up with target 0 and the session's code.
        Note saved = notes.findByTargetCode(0, "S01");
        assertEquals("first", saved.getDetail());

        // reopened: shown again; cancel leaves it; save again updates the same note
        write(noteIntent, "first", "discarded", false);
        // Cancel leaves the stored text as it was.
        assertEquals("first", notes.findByTargetCode(0, "S01").getDetail());
        write(noteIntent, "first", "second", true);
        // The same id after the second save shows the note was updated in place rather than saved
        // as a second note; the count of 1 confirms it.
        assertEquals(saved.getId(), notes.findByTargetCode(0, "S01").getId());
        assertEquals("second", notes.findByTargetCode(0, "S01").getDetail());
        assertEquals(1, notes.getNoteCount(0));

        // a talk and an exhibitor, from their pages
        Intent talkPage = new Intent(context, SubjectActivity.class).putExtra("SUBJECT", new SubjectDao(context).findByCode("T0101"));
        write(clickNoteButton(Robolectric.buildActivity(SubjectActivity.class, talkPage).setup().get()), "", "talk", true);
        // Talk notes are stored with target 2.
        assertEquals("talk", notes.findByTargetCode(2, "T0101").getDetail());
        Intent exhibitorPage = new Intent(context, ExhibitorActivity.class).putExtra("EXHIBITOR", new ExhibitorDao(context).findByCode("E001"));
        write(clickNoteButton(Robolectric.buildActivity(ExhibitorActivity.class, exhibitorPage).setup().get()), "", "booth", true);
        // Exhibitor notes are stored with target 1.
        assertEquals("booth", notes.findByTargetCode(1, "E001").getDetail());
    }

    @Test
    public void noteListsOfferEditDeleteDetailShareAndTheMenuCountsThem() throws Exception {
        // NoteActivity is opened directly with each kind's object as its extra, with no page in
        // between.
        write(new Intent(context, NoteActivity.class).putExtra("SESSION", new SessionDao(context).findByCode("S01")), "", "on S01", true);
        write(new Intent(context, NoteActivity.class).putExtra("SUBJECT", new SubjectDao(context).findByCode("T0201")), "", "on T0201", true);
        write(new Intent(context, NoteActivity.class).putExtra("EXHIBITOR", new ExhibitorDao(context).findByCode("E002")), "", "on E002", true);

        // the menu's badges: session + talk notes, exhibitor notes; the note entry opens the session notes
        TopMenuActivity top = Robolectric.buildActivity(TopMenuActivity.class).setup().get();
        TopMenuListItem entry = menuEntry(top, R.string.dashboard_menu_note);
        // The note entry's badge of 2 counts the session note and the talk note; the exhibitor
        // entry counts its own single note.
        assertEquals(2, entry.getBadgeCount());
        assertEquals(1, menuEntry(top, R.string.dashboard_menu_exhibitor_note).getBadgeCount());
        Intent listIntent = entry.getIntent();
        assertEquals(SeminarNoteListActivity.class.getName(), listIntent.getComponent().getClassName());

        SeminarNoteListActivity list = Robolectric.buildActivity(SeminarNoteListActivity.class, listIntent).setup().get();
        assertEquals(context.getString(R.string.dashboard_menu_note), list.getTitle().toString());
        ListView rows = (ListView) list.findViewById(R.id.note_list);
        // The list opened from the menu shows only session notes, so one row appears although the
        // badge counts two.
        assertEquals(1, rows.getAdapter().getCount());
        String title = new SessionDao(context).findByCode("S01").getTitle();
        // The row's title starts with the session title and may have more text after it.
        assertTrue(rowText(rows, 0, R.id.target_title).getText().toString().startsWith(title));
        assertEquals("on S01", rowText(rows, 0, R.id.note_detail).getText().toString());

        Intent edit = choose(list, rows, 0, R.string.label_editnote);
        assertEquals(NoteActivity.class.getName(), edit.getComponent().getClassName());
        // Editing with the same text and cancelling checks that the stored note is shown, without
        // changing it.
        write(edit, "on S01", "on S01", false);
        Intent detail = choose(list, rows, 0, R.string.label_detail);
        assertEquals(SessionActivity.class.getName(), detail.getComponent().getClassName());
        // Detail starts the session page with the stored Session passed as a serializable extra.
        assertEquals("S01", ((jp.qualevel.procguide.db.model.Session) detail.getSerializableExtra("SESSION")).getCode());
        // Sharing starts a chooser, and the send intent sits in its EXTRA_INTENT; the text holds
        // the title, a blank line and the note.
        Intent share = choose(list, rows, 0, R.string.label_sharenote).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(title + "\n\non S01"));

        // delete asks first: cancel keeps the note, OK deletes it and shows the list anew
        choose(list, rows, 0, R.string.label_deletenote);
        // The confirmation is the newest alert dialog, shown after the delete entry was chosen.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.msg_confirmdelete), shadowOf(confirm).getMessage().toString());
        // Cancelling the confirmation leaves the note in place.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(1, notes.getNoteCount(0));
        choose(list, rows, 0, R.string.label_deletenote);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the delete posted, so the count and the restart
        // below can be seen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, notes.getNoteCount(0));
        Intent again = shadowOf(list).getNextStartedActivity();
        // After a delete the list starts itself again with the same note target, 0 here, and
        // finishes the old screen.
        assertEquals(0, again.getIntExtra("intNOTE_TARGET", -1));
        assertTrue(list.isFinishing());

        // NoteTabActivity: session and talk tabs, each a note list of its kind; the talk tab by default
        TabHost tabs = Robolectric.buildActivity(NoteTabActivity.class,
                new Intent(context, NoteTabActivity.class).putExtra("intNOTE_TARGET", 2)).setup().get().getTabHost();
        assertEquals(1, tabs.getCurrentTab());
        assertEquals(context.getString(R.string.program_session), tabLabel(tabs, "TAB_1"));
        assertEquals(context.getString(R.string.program_session_subject), tabLabel(tabs, "TAB_2"));
        // Each tab's content is a note list intent carrying its own target: 0 for sessions and 2
        // for talks.
        assertEquals(0, shadowOf(shadowOf(tabs).getSpecByTag("TAB_1")).getContentAsIntent().getIntExtra("intNOTE_TARGET", -1));
        Intent talkTab = shadowOf(shadowOf(tabs).getSpecByTag("TAB_2")).getContentAsIntent();
        rows = (ListView) Robolectric.buildActivity(SeminarNoteListActivity.class, talkTab).setup().get().findViewById(R.id.note_list);
        assertEquals(1, rows.getAdapter().getCount());
        // In the talk list the group column shows the talk label, and the row holds the talk note.
        assertEquals(context.getString(R.string.program_session_subject), rowText(rows, 0, R.id.target_group).getText().toString());
        assertEquals("on T0201", rowText(rows, 0, R.id.note_detail).getText().toString());

        // the exhibitor note list
        Intent exhibitorList = menuEntry(top, R.string.dashboard_menu_exhibitor_note).getIntent();
        ExhibitorNoteListActivity exhibitors = Robolectric.buildActivity(ExhibitorNoteListActivity.class, exhibitorList).setup().get();
        rows = (ListView) exhibitors.findViewById(R.id.note_list);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("on E002", rowText(rows, 0, R.id.note_detail).getText().toString());
        // Edit from the exhibitor list passes the stored Exhibitor under the EXHIBITOR extra, so
        // the note screen knows its target.
        assertEquals("E002", ((jp.qualevel.procguide.db.model.Exhibitor) choose(exhibitors, rows, 0, R.string.label_editnote)
                .getSerializableExtra("EXHIBITOR")).getCode());
    }

    @Test
    public void newNoteOnANoteListIsSavedAndShownInThatList() throws Exception {
        // The controller is kept so the screen can later be paused and resumed, which reloads its
        // rows.
        ActivityController<SeminarNoteListActivity> controller = Robolectric.buildActivity(SeminarNoteListActivity.class,
                new Intent(context, SeminarNoteListActivity.class).putExtra("intNOTE_TARGET", 0)).setup();
        SeminarNoteListActivity list = controller.get();
        // The list's own note button starts a note with no session, talk or exhibitor attached.
        list.findViewById(R.id.note_btn).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        write(intent, "", "free note", true);
        // Pausing and resuming makes the list load its rows again, so the new note appears.
        controller.pause().resume();
        ListView rows = (ListView) list.findViewById(R.id.note_list);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("free note", rowText(rows, 0, R.id.note_detail).getText().toString());
        // A note with no target has an empty title column.
        assertEquals("", rowText(rows, 0, R.id.target_title).getText().toString());

        // edited from the list: the same note is shown and updated
        write(choose(list, rows, 0, R.string.label_editnote), "free note", "free note 2", true);
        // A note written from the list is stored with target 3, and editing it updated that single
        // note.
        assertEquals(1, notes.listSortByTarget(3).size());
        assertEquals("free note 2", notes.listSortByTarget(3).get(0).getDetail());

        // the same button on the exhibitor note list; the menu counts these notes too
        ExhibitorNoteListActivity exhibitors = Robolectric.buildActivity(ExhibitorNoteListActivity.class).setup().get();
        exhibitors.findViewById(R.id.note_btn).performClick();
        write(shadowOf(exhibitors).getNextStartedActivity(), "", "from exhibitors", true);
        // A new instance is built, not resumed, so that its rows include the note just saved.
        exhibitors = Robolectric.buildActivity(ExhibitorNoteListActivity.class).setup().get();
        rows = (ListView) exhibitors.findViewById(R.id.note_list);
        // The exhibitor list shows both targetless notes, the one from the session list first, so
        // target-3 notes appear in both lists.
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("from exhibitors", rowText(rows, 1, R.id.note_detail).getText().toString());
        // Only the two targetless notes exist in this test, so the note entry's badge of 2 comes
        // entirely from them.
        assertEquals(2, menuEntry(Robolectric.buildActivity(TopMenuActivity.class).setup().get(),
                R.string.dashboard_menu_note).getBadgeCount());
        // share and detail of a note with no target give its own text
        Intent share = choose(exhibitors, rows, 1, R.string.label_sharenote).getParcelableExtra(Intent.EXTRA_INTENT);
        // With no target, the title part is empty, so the shared text ends with the separator, a
        // blank line, the note and the hashtag.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(" / \n\nfrom exhibitors #eventguide"));
        choose(exhibitors, rows, 1, R.string.label_detail);
        // Detail of a targetless note starts no screen; it shows the note's text in a dialog.
        assertEquals("from exhibitors", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // one of the two deleted: the list restarts with target 3 and shows the other once
        controller.pause().resume();
        // After resume, row 0 of the session list is the edited free note.
        rows = (ListView) list.findViewById(R.id.note_list);
        share = choose(list, rows, 0, R.string.label_sharenote).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("free note 2 #eventguide"));
        choose(list, rows, 0, R.string.label_deletenote);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The restarted list is built from the intent the delete recorded, which carries target 3.
        rows = (ListView) Robolectric.buildActivity(SeminarNoteListActivity.class, shadowOf(list).getNextStartedActivity())
                .setup().get().findViewById(R.id.note_list);
        assertEquals(1, rows.getAdapter().getCount());
        // Only the other targetless note is left, and it is shown once.
        assertEquals("from exhibitors", rowText(rows, 0, R.id.note_detail).getText().toString());
    }

    @Test
    public void pushedNewsOpensTheNewsListWhichPagesReloadsGreysReadAndShowsAnItem() throws Exception {
        // The push carries its text in the message extra, which the notification shows as its
        // body.
        Intent push = new Intent(MessageReceivingService.RECEIVE_ACTION).putExtra("message", "Hall 2 opens");
        // startCommand hands the push intent to the service with flags 0 and start id 1.
        Robolectric.buildService(MessageReceivingService.class, push).create().startCommand(0, 1);
        List<Notification> posted = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals(context.getString(R.string.msg_pushnews_received), posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE));
        assertEquals("Hall 2 opens", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT));
        // Tapping the notification opens the news list for the event code taken from resources.
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(NewsListActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(context.getString(R.string.confit_event_code), tap.getStringExtra("EVENT_CODE"));

        NewsListActivity screen = Robolectric.buildActivity(NewsListActivity.class, tap).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.news_info_list);
        // News loads in the background, so the count is polled. The adapter that ListView returns
        // wraps the footer, so 11 means 10 items plus the footer.
        assertTrue(TestSupport.waitFor(() -> list.getAdapter().getCount() == 11));
        assertEquals(1, list.getFooterViewsCount());
        // The newest item, n12, is first, and its message is shown as plain text with the markup
        // left as it is.
        assertEquals("Message 12 <b> https://eventguide.example/n12", rowText(list, 0, R.id.newsinfo_message).getText().toString());

        // the footer button brings the last page and goes away
        screen.findViewById(R.id.next_button).performClick();
        assertTrue(TestSupport.waitFor(() -> list.getFooterViewsCount() == 0));
        // With the footer gone, the 12 rows are all news items.
        assertEquals(12, list.getAdapter().getCount());
        // The last row is the oldest item; the trailing space keeps Message 10 to 12 from
        // matching.
        assertTrue(rowText(list, 11, R.id.newsinfo_message).getText().toString().startsWith("Message 1 "));

        // an item opens and shows greyed; the item screen shows it with the style sheet and marks it read
        int black = context.getResources().getColor(R.color.black);
        int grey = context.getResources().getColor(R.color.cloudgray);
        // Row 1 is n11, unread, so it is drawn black.
        assertEquals(black, rowText(list, 1, R.id.newsinfo_message).getCurrentTextColor());
        list.performItemClick(null, 1, 0);
        Intent open = shadowOf(screen).getNextStartedActivity();
        // Opening an item greys its row at once, before the item screen is built.
        assertEquals(grey, rowText(list, 1, R.id.newsinfo_message).getCurrentTextColor());
        NewsActivity item = Robolectric.buildActivity(NewsActivity.class, open).setup().get();
        assertEquals(context.getString(R.string.dashboard_menu_organizernews), item.getTitle().toString());
        WebView web = (WebView) item.findViewById(R.id.newsinfo);
        // The base URL is the news_info asset folder, so the page's relative style sheet link
        // resolves to news_info.css there.
        assertEquals("file:///android_asset/html_files/news_info/", shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("href=\"news_info.css\"") && html.contains("2014/10/11 10:00"));
        // the message as text: markup characters escaped once, the URL a link
        assertTrue(html.contains("Message 11 &lt;b&gt; <a href=\"https://eventguide.example/n11\">https://eventguide.example/n11</a>"));
        // Opening and closing the style sheet only proves the asset exists.
        context.getAssets().open("html_files/news_info/news_info.css").close();
        // Only the opened item is marked read.
        assertEquals(Arrays.asList("n11"), new NewsInfoDao(context).getAlreadyReadList());

        // reload: the first page again, with the footer, the read item still greyed
        screen.onUpdateBtnClick(null);
        // Reloading returns to the first page, so the footer comes back and the count is 11 again.
        assertTrue(TestSupport.waitFor(() -> list.getFooterViewsCount() == 1 && list.getAdapter().getCount() == 11));
        // Row 1 stays grey after the reload because the read mark is stored, not held only in the
        // list.
        assertEquals(grey, rowText(list, 1, R.id.newsinfo_message).getCurrentTextColor());
        assertEquals(black, rowText(list, 0, R.id.newsinfo_message).getCurrentTextColor());

        // the top menu's unread count comes from the same items and read marks
        final TopMenuActivity top = Robolectric.buildActivity(TopMenuActivity.class).setup().get();
        // The unread count is a private field, read by reflection. 11 is the 12 items minus the
        // one read.
        final Field count = TopMenuActivity.class.getDeclaredField("_newsCount");
        count.setAccessible(true);
        assertTrue(TestSupport.waitFor(() -> count.getInt(top) == 11));
    }

    // ---- rules

    @Test
    public void noteLookupIsByTargetAndCode() {
        Note session = new Note();
        session.setTarget(0);
        session.setTargetCode("X1");
        session.setDetail("session");
        // Two target-0 notes are saved; the code of the second decides which side it counts for.
        notes.save(session);
        Note special = new Note();
        special.setTarget(0);
        special.setTargetCode("RRA1");
        special.setDetail("special");
        notes.save(special);

        assertEquals("session", notes.findByTargetCode(0, "X1").getDetail());
        // A lookup needs both the target and the code, so the same code under target 2 finds
        // nothing.
        assertNull(notes.findByTargetCode(2, "X1"));
        // target-0 notes of codes RRA / SP0 belong to the exhibitor side
        assertEquals(1, notes.getNoteCount(0));
        // RRA1 counts for target 1, so each side counts one note.
        assertEquals(1, notes.getNoteCount(1));
        // Listing by target follows the same split as the counts.
        assertEquals("RRA1", notes.listSortByTarget(1).get(0).getTargetCode());
        assertEquals("X1", notes.listSortByTarget(0).get(0).getTargetCode());
    }

    @Test
    public void readMarksAndPagingToTheEnd() {
        NewsInfoDao read = new NewsInfoDao(context);
        News news = new News();
        news.setId("n03");
        assertTrue(read.save(news, 0, true));
        // Saving the same id again still succeeds, and the read list below holds it only once.
        assertTrue(read.save(news, 0, true));
        news.setId("x1");
        // Read marks of kind 1 are kept apart; the call with no argument lists only kind 0.
        read.save(news, 1, true);
        news.setId("n04");
        // An item saved with false does not appear in the read list.
        read.save(news, 0, false);
        assertEquals(Arrays.asList("n03"), read.getAlreadyReadList());
        assertEquals(Arrays.asList("x1"), read.getAlreadyReadList(1));

        ConfitNewsManager manager = new ConfitNewsManager();
        manager.setEventCode(context.getString(R.string.confit_event_code));
        // Twelve items minus the one read, n03, leaves 11 unread.
        assertEquals(11, manager.getCountUnread(read.getAlreadyReadList()));
        assertTrue(manager.reload());
        // A reload gives the first page, 10 items, and more pages remain.
        assertEquals(10, manager.getNewsList().size());
        assertFalse(manager.isEndPage());
        assertTrue(manager.next());
        // The second page holds the last two items, oldest last, and is the end page.
        assertEquals(Arrays.asList("n02", "n01"), Arrays.asList(manager.getNewsList().get(0).getId(), manager.getNewsList().get(1).getId()));
        assertTrue(manager.isEndPage());
        // past the end: an empty page
        assertTrue(manager.next());
        assertTrue(manager.getNewsList().isEmpty());
        // no server: nothing loads and nothing counts
        server.stop();
        server = null;
        // With the server gone, reload reports failure and a null read list counts nothing.
        assertFalse(manager.reload());
        assertEquals(0, manager.getCountUnread(null));
    }
}

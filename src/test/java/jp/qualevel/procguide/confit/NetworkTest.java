/*
 * Runs the client's network classes against an EventServer started over a fresh data directory for
 * each test. Each test logs in through ConfitAccountManager, records bookmark changes in the user
 * database the way the screens do, then runs ConfitSyncService or ConfitSyncManager. It then
 * checks the server's counts and lists and both local status tables. setUp must run in order: data
 * directory, server over it, then content installed into the app. tearDown stops whichever server
 * is current, because tests may restart the server or stop it for good.
 */
package jp.qualevel.procguide.confit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import jp.qualevel.procguide.TestSupport;
import jp.qualevel.procguide.dao.ExhibitorStatusDao;
import jp.qualevel.procguide.dao.PropertyDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SessionStatusDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper.DbType;
import jp.qualevel.procguide.db.model.ExhibitorStatus;
import jp.qualevel.procguide.db.model.Property;
import jp.qualevel.procguide.db.model.SessionStatus;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.db.model.SubjectStatus;
import jp.qualevel.procguide.jimtof2014.R;
import stub.server.EventServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The client's network layer against the server stand-in: login, bookmark sync, update status, cache. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * Directory the server reads its content from; kept so a restarted server and writeContent see
     * the same files.
     */
    private File data;
    /**
     * The server now running; a test that restarts it replaces this field, and one that stops it
     * for good sets it to null.
     */
    private EventServer server;

    @Before
    public void setUp() throws Exception {
        // The directory is made before the server because startServer reads it.
        data = TestSupport.newDataDir();
        server = TestSupport.startServer(data);
        // Installs the content database the DAOs read, so saveSession can find S01/S02 and their
        // talks by code.
        TestSupport.installContent(context);
    }

    @After
    public void tearDown() {
        // Null when a test already stopped the server itself, so it is not stopped twice.
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Asserts acceptance, so every later step in the test runs with a stored token.
     */
    private void login() {
        assertTrue(new ConfitAccountManager(context).login(TestSupport.EMAIL, TestSupport.PASSWORD));
    }

    /** Starts ConfitSyncService as the screens do (startService) and waits for its result. */
    private void sync() throws Exception {
        // Under Robolectric, startService only records the intent; nothing is created. The
        // recorded intent is taken back below so the service sees exactly what the screens send.
        context.startService(new Intent(context, ConfitSyncService.class));
        Intent started = shadowOf(context).getNextStartedService();
        ServiceController<ConfitSyncService> controller = Robolectric.buildService(ConfitSyncService.class, started).create();
        // One-element array so the lambda can write the answer; null means no answer yet, which
        // waitFor polls for.
        final Boolean[] result = new Boolean[1];
        // The handler is set on the created service before startCommand, so it is in place when
        // the run reports.
        controller.get().setCallbackHandler(new ConfitSyncCallbackHandler(ok -> result[0] = ok));
        controller.startCommand(0, 1);
        assertTrue(TestSupport.waitFor(() -> result[0] != null));
        // Also asserted in the test that stops the server before syncing, so true here means the
        // run finished, not that anything reached the server.
        assertTrue(result[0]);
    }

    /** A change saved as SubjectActivity saves it: flag set, not yet sent. */
    private void saveSubject(String code, Integer bookmark) {
        // A FALSE send flag is what puts the row in bookmarkNoSyncList, the list the sync sends.
        SubjectStatusDao dao = new SubjectStatusDao(context, DbType.UserDb);
        SubjectStatus status = dao.findByCodeOrCreate(code);
        status.setBookmarkFlg(bookmark);
        status.setBookmarkSendFlg(SubjectStatus.FALSE);
        dao.save(status);
    }

    /** As SessionActivity saves it: the session not yet sent, its talks along with it. */
    private void saveSession(String code, Integer bookmark) {
        SessionStatusDao dao = new SessionStatusDao(context, DbType.UserDb);
        SessionStatus status = dao.find_by_code_or_create(code);
        status.setBookmarkFlg(bookmark);
        status.setBookmarkSendFlg(SessionStatus.FALSE);
        dao.save(status);
        SubjectStatusDao subjects = new SubjectStatusDao(context, DbType.UserDb);
        // Talks are found by the session's row id in the content database; a code with no session
        // gives a NullPointerException here.
        for (Subject subject : new SubjectDao(context).listBySeminarId(new SessionDao(context).findByCode(code).getId())) {
            SubjectStatus talk = subjects.findByCodeOrCreate(subject.getCode());
            talk.setSessionCode(code);
            talk.setBookmarkFlg(bookmark);
            // Null, not FALSE: the talks travel with their session, so bookmarkNoSyncList leaves
            // them out and they are not sent one by one.
            talk.setBookmarkSendFlg(null);
            subjects.save(talk);
        }
    }

    private int bookmarkCount(String subjectCode) {
        // SubjectActivity's count: GET subject_bookmark_count through ConfitApi.get
        return new ConfitSocialManager().getSocialCount(ConfitSocialManager.SocialType.Bookmark, subjectCode,
                context.getString(R.string.confit_event_code));
    }

    /** The server's bookmark list (bk_list), as ConfitSyncManager asks for it. */
    private JSONObject serverList() {
        // getData is the parsed JSON body; its "sessions" array is what the tests compare.
        return ConfitApi.post(ConfitParameterBuilder.getBookmarkListParameter(new ConfitAccountManager(context).getToken(),
                context.getString(R.string.confit_event_code))).getData();
    }

    private static boolean bookmarked(SubjectStatus status) {
        // A missing row counts as not bookmarked.
        return status != null && SubjectStatus.TRUE.equals(status.getBookmarkFlg());
    }

    @Test
    public void loginRefusedThenAccepted() {
        ConfitAccountManager account = new ConfitAccountManager(context);
        // Each check uses a new manager, so only state that login stored counts, not fields of the
        // instance that logged in.
        assertFalse(account.login(TestSupport.EMAIL, "wrong"));
        assertFalse(new ConfitAccountManager(context).isLogin());

        assertTrue(account.login(TestSupport.EMAIL, TestSupport.PASSWORD));
        ConfitAccountManager fresh = new ConfitAccountManager(context);
        assertTrue(fresh.isLogin());
        // The fresh instance reads back the very token the accepted login stored.
        assertEquals(account.getToken(), fresh.getToken());
    }

    @Test
    public void bookmarkSentBySyncServiceIsCountedAndComesBack() throws Exception {
        login();
        saveSubject("T0101", SubjectStatus.TRUE);
        // Saving locally sends nothing, so the server still counts zero.
        assertEquals(0, bookmarkCount("T0101"));
        sync();

        // After the sync no row is left unsent.
        assertTrue(new SubjectStatusDao(context, DbType.UserDb).bookmarkNoSyncList().isEmpty());
        assertEquals(1, bookmarkCount("T0101"));
        // T0102 is in the same session but was never bookmarked; bookmarks count per talk.
        assertEquals(0, bookmarkCount("T0102"));

        // a fresh device state: the server's list comes back into both status tables
        new SubjectStatusDao(context, DbType.UserDb).deleteAll();
        new SessionStatusDao(context, DbType.UserDb).deleteAll();
        new ConfitSyncManager(context).updateStatusDb(1);
        // Both copies are filled from the server list: DbType.UserDb and DbType.ConfitDb.
        for (DbType db : DbType.values()) {
            SubjectStatusDao subjects = new SubjectStatusDao(context, db);
            assertEquals("T0101", subjects.findBookmarkCodeList().get(0));
            assertEquals(1, subjects.findBookmarkCodeList().size());
            // Rows that came from the server are marked sent, so the next sync does not send them
            // back.
            assertEquals(SubjectStatus.TRUE, subjects.findByCode("T0101").getBookmarkSendFlg());
            // the session of a bookmarked talk counts as bookmarked
            assertEquals("S01", new SessionStatusDao(context, db).findBookmarkCodeList().get(0));
        }
    }

    @Test
    public void changesMadeWhileTheServerIsDownAreSentByTheNextSync() throws Exception {
        login();
        saveSubject("T0101", SubjectStatus.TRUE);
        saveSession("S02", SessionStatus.TRUE);
        ExhibitorStatus exhibitor = new ExhibitorStatus();
        exhibitor.setExhibitorCode("E001");
        exhibitor.setBookmarkFlg(ExhibitorStatus.TRUE);
        exhibitor.setBookmarkSendFlg(ExhibitorStatus.FALSE);
        new ExhibitorStatusDao(context).save(exhibitor);
        // The server goes down only after all three kinds of change are saved. The first sync
        // cannot send them, yet sync() still sees a true result, and the rows stay unsent.
        server.stop();
        sync();

        // Restarted over the same data directory; the second sync then sends the subject, the
        // session and the exhibitor bookmark together.
        server = TestSupport.startServer(data);
        sync();
        assertEquals(1, bookmarkCount("T0101"));
        assertEquals("[{\"code\":\"S02\"}]", serverList().getJSONArray("sessions").toString());
        assertEquals(1, new ConfitSocialManager().getExhibitorCount("E001", context.getString(R.string.confit_event_code)));
    }

    @Test
    public void sendBehindAnotherDevicesChangeReloadsTheList() throws Exception {
        login();
        saveSubject("T0101", SubjectStatus.TRUE);
        sync();
        // a session bookmark sent with the stored lastSync: the server takes it ("1") for the
        // session's talks too; no reload (a reload would write the ConfitDb tables)
        saveSession("S02", SessionStatus.TRUE);
        sync();
        assertEquals("[{\"code\":\"S02\"}]", serverList().getJSONArray("sessions").toString());
        assertEquals(1, bookmarkCount("T0201"));
        // The ConfitDb table stays empty, which shows no reload happened.
        assertTrue(new SubjectStatusDao(context, DbType.ConfitDb).findBookmarkCodeList().isEmpty());

        // another device of the same user bookmarks T0102
        SubjectStatus other = new SubjectStatus();
        other.setSubjectCode("T0102");
        other.setBookmarkFlg(SubjectStatus.TRUE);
        String token = new ConfitAccountManager(context).getToken();
        // The other device's change goes straight to the server with this user's token. This
        // device's stored lastSync is now behind.
        assertEquals(200, ConfitApi.post(ConfitParameterBuilder.getUpdateSubjectBookmarkParameter(token, other, "0",
                context.getString(R.string.confit_event_code))).getResponseCode());

        // this device now removes the talk T0201: its send is behind ("2"), so the list is reloaded,
        // bringing T0102; the session is no longer whole on the server, so T0201 stays removed
        saveSubject("T0201", SubjectStatus.FALSE);
        sync();
        SubjectStatusDao subjects = new SubjectStatusDao(context, DbType.UserDb);
        assertTrue(bookmarked(subjects.findByCode("T0102")));
        assertTrue(bookmarked(subjects.findByCode("T0101")));
        assertFalse(bookmarked(subjects.findByCode("T0201")));
        assertEquals(0, bookmarkCount("T0201"));
        // The reload wrote the server's list into ConfitDb: T0101 and T0102, two codes.
        assertEquals(2, new SubjectStatusDao(context, DbType.ConfitDb).findBookmarkCodeList().size());
        assertEquals(0, serverList().getJSONArray("sessions").length());
    }

    @Test
    public void updateStatusReportsNewerDataUntilItIsStored() throws Exception {
        ConfitUpdateHelper helper = new ConfitUpdateHelper(context);
        // With no stored property, the helper reports the updated_at of the content the server
        // holds.
        assertEquals("1400000000", helper.getUpdateStatusData().getString(ConfitUpdateHelper.UPDATED_AT));

        Property property = new Property();
        property.setKey("web_update_date");
        property.setValue("1400000000");
        new PropertyDao(context).save(property);
        // Once that same value is stored under web_update_date, there is nothing newer and the
        // answer is null.
        assertNull(helper.getUpdateStatusData());

        // Newer content on the server makes the helper report again, with the new value.
        TestSupport.writeContent(data, 1500000000L);
        assertEquals("1500000000", helper.getUpdateStatusData().getString(ConfitUpdateHelper.UPDATED_AT));
    }

    @Test
    public void materialsCacheAnswersOnlyAfterAPost() throws Exception {
        // Tab-separated material rows for T0101: one info line and one file line.
        Files.write(new File(data, "materials.tsv").toPath(),
                "T0101\tinfo\tSlides after the talk\nT0101\tfile\tF1\tSlides\tPDF\tapplication/pdf\n"
                        .getBytes(StandardCharsets.UTF_8));
        login();
        ConfitSubjectManager subjects = new ConfitSubjectManager(context);
        // The cache is empty before any post has filled it.
        assertTrue(subjects.getMaterialsFromCache("T0101").isEmpty());

        assertEquals("Slides after the talk", subjects.getMaterials("T0101").getInfo());
        server.stop();
        // Null so tearDown does not stop it again; every later post fails.
        server = null;
        assertEquals("Slides after the talk", subjects.getMaterialsFromCache("T0101").getInfo());
        // a failed post answers from the cache too
        assertEquals(1, subjects.getMaterials("T0101").getFileCabinets().size());
        // A code never fetched stays empty even from the cache.
        assertTrue(subjects.getMaterialsFromCache("T0102").isEmpty());
    }
}

/*
 * Checks the data access objects directly on the app's SQLite files. One is the content database
 * procguide.db, built by content() from the schema plus test SQL and copied into the databases
 * directory. The other is the user database holding bookmark, schedule, visit and note rows. Each
 * test opens DAOs on the Robolectric application context, writes rows the way the screens and sync
 * jobs do, and asserts the lists, counts and flag rules later code depends on. The deploy test
 * instead drives DatabaseOpenHelper and ConfitUpdateHelper through a first install, a kept file,
 * refused updates and an accepted one.
 */
package jp.qualevel.procguide.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jp.qualevel.procguide.TestSupport;
import jp.qualevel.procguide.confit.ConfitUpdateHelper;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper.DbType;
import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.model.ExhibitorStatus;
import jp.qualevel.procguide.db.model.Note;
import jp.qualevel.procguide.db.model.Property;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.db.model.SessionStatus;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.db.model.SubjectStatus;
import jp.qualevel.procguide.model.SearchCondition;
import jp.qualevel.procguide.model.SessionCategory;
import jp.qualevel.procguide.model.SessionDetailItem;
import jp.qualevel.procguide.util.FileUtils;

/**
 * The rules the jobs rest on, through the real DAOs: the content database made from the schema
 * asset plus src/test/resources/content.sql, and the user database the app creates.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Where DatabaseOpenHelper deploys and where content() copies, so DAOs opened after content()
     * read the test content.
     */
    private final File dbFile = context.getDatabasePath("procguide.db");

    /** Content file (schema asset + content.sql + extra statements) as databases/procguide.db. */
    private void content(String... extraSql) throws IOException {
        // Built in a temporary directory, so nothing lands in the app's own folders until the
        // copy.
        File dir = Files.createTempDirectory("content").toFile();
        // Extra statements run after content.sql; no test here passes any.
        TestSupport.writeContent(dir, 1400000000L, extraSql);
        // The databases directory may not exist yet on a fresh application.
        dbFile.getParentFile().mkdirs();
        // Replaces any file already there, so a second call in one test would still take effect.
        Files.copy(new File(dir, "ConfitAppVer131.sqlite").toPath(), dbFile.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Keeps the input order, so tests compare both members and order. A row that is neither
     * Subject nor Session is cast to SessionDetailItem, so any other type throws
     * ClassCastException.
     */
    private static List<String> codes(List<?> rows) {
        List<String> result = new ArrayList<String>();
        for (Object row : rows) {
            result.add(row instanceof Subject ? ((Subject) row).getCode() : row instanceof Session
                    ? ((Session) row).getCode() : ((SessionDetailItem) row).getSubject().getCode());
        }
        return result;
    }

    @Test
    public void deploysOnceAndAnUpdateWithABrokenFileKeepsTheOldData() throws Exception {
        DatabaseOpenHelper helper = new DatabaseOpenHelper(context);
        // Nothing is deployed yet on a fresh application.
        assertFalse(helper.checkDatabaseExists());
        assertFalse("the check makes no file", dbFile.exists());

        // Deploys a database whose session table starts empty.
        helper.setDatabase();
        assertTrue(helper.checkDatabaseExists());
        assertTrue(new SessionDao(context).list().isEmpty());

        // a later start keeps the file it finds (the data update puts its file at the same path)
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("INSERT INTO ZSESSIONS (Z_PK, ZCODE, ZWITHDRAW_FLG) VALUES (1, 'S01', 0)");
        db.close();
        helper.setDatabase();
        assertEquals("S01", new SessionDao(context).findByCode("S01").getCode());

        // a downloaded file that is no database, or one without the content tables, is refused
        // and the old data comes back
        File download = new File(context.getFilesDir(), "ConfitAppVer131.sqlite");
        // Two rounds. With i == 0 the file is 4096 'x' bytes, not SQLite at all. With i == 1 it is
        // a valid but empty SQLite file without the content tables.
        for (int i = 0; i < 2; i++) {
            download.getParentFile().mkdirs();
            if (i == 0) {
                byte[] junk = new byte[4096];
                Arrays.fill(junk, (byte) 'x');
                Files.write(download.toPath(), junk);
            } else {
                SQLiteDatabase.openOrCreateDatabase(download, null).close();
            }
            try {
                // Both broken files must end in IOException; returning normally fails the test.
                new ConfitUpdateHelper(context).replaceSQLiteData();
                fail("broken file accepted");
            } catch (IOException expected) {
                // refused
            }
            // The marker row is back and S02 from the refused file is absent, so the old data was
            // restored whole.
            assertEquals("S01", new SessionDao(context).findByCode("S01").getCode());
            assertNull(new SessionDao(context).findByCode("S02"));
        }

        // a good file replaces the data and leaves no backup behind
        TestSupport.writeContent(context.getFilesDir(), 1400000000L);
        new ConfitUpdateHelper(context).replaceSQLiteData();
        assertEquals("S02", new SessionDao(context).findByCode("S02").getCode());
        // After a good update no procguide.db.bak remains beside the database.
        assertFalse(context.getDatabasePath("procguide.db.bak").exists());

        // an update zip with a folder in it is unpacked into that folder
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(context.getFilesDir(), "update.zip")))) {
            // A directory entry followed by a file inside it; unzipDataFile must make images/
            // before writing the file.
            zip.putNextEntry(new ZipEntry("images/"));
            zip.putNextEntry(new ZipEntry("images/map.txt"));
            zip.write("map".getBytes(StandardCharsets.UTF_8));
        }
        FileUtils.unzipDataFile("update.zip", context);
        assertEquals("map", new String(Files.readAllBytes(new File(context.getFilesDir(), "images/map.txt").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void sessionAndSubjectListsAndSearches() throws Exception {
        content();
        SessionDao sessions = new SessionDao(context);
        SubjectDao subjects = new SubjectDao(context);

        // withdrawn sessions and subjects stay out of the lists and have lists of their own
        assertEquals(Arrays.asList("S01", "S02", "S03"), codes(sessions.list()));
        assertEquals(Arrays.asList("S04"), codes(sessions.getWithdrawList(true)));
        assertEquals(1, sessions.getWithdrawListCount(true));
        // Distinct dates in ascending order.
        assertEquals(Arrays.asList("2014/10/30", "2014/10/31"), sessions.uniqueDates());
        assertEquals(Arrays.asList("S01", "S02"), codes(sessions.listByDateForTimeTable("2014/10/30")));
        List<SessionCategory> categories = sessions.uniqueCategories();
        assertEquals(2, categories.size());
        assertEquals("Keynote", categories.get(0).getName());
        // Seminar id 1 lists T0101 and T0102, in that order.
        assertEquals(Arrays.asList("T0101", "T0102"), codes(subjects.listBySeminarId(1L)));
        assertTrue(subjects.listBySeminarId(3L).isEmpty());
        // T0301 shows only in the withdraw list.
        assertEquals(Arrays.asList("T0301"), codes(subjects.getWithdrawList(true)));

        // search: substring in either language; session and place come with each subject
        SearchCondition condition = new SearchCondition();
        condition.setKeyword("cutting");
        // One keyword matches both talks of S01.
        assertEquals(Arrays.asList("T0101", "T0102"), codes(subjects.search(condition)));
        condition = new SearchCondition();
        condition.setAuthor("花子");
        // An empty presenter does not narrow the search; the author alone finds T0201.
        condition.setPresenter("");
        List<SessionDetailItem> found = subjects.search(condition);
        assertEquals(Arrays.asList("T0201"), codes(found));
        // Each found item carries its session and place, so callers need no second query.
        assertEquals("S02", found.get(0).getSession().getCode());
        assertEquals("13:00", found.get(0).getSession().getStartTime());
        assertEquals("Room B", found.get(0).getPlace().getPlaceEn());
        condition = new SearchCondition();
        condition.setCategory("2");
        condition.setDate("2014/10/31");
        // Category 2 on the second day matches only a withdrawn subject, and search leaves
        // withdrawn subjects out.
        assertTrue("only a withdrawn subject matches", subjects.search(condition).isEmpty());

        // by date: the subjects keep their own times (not their session's) and sort by them
        List<String> expected = Arrays.asList("T0101", "T0102", "T0201");
        // Inputs are given in reverse order; both methods return rows sorted by the subjects' own
        // start times.
        List<Subject> byCodes = subjects.listByCodesOrderByDates(Arrays.asList("T0201", "T0102", "T0101"));
        List<Subject> byIds = subjects.listByIdsOrderByDates(Arrays.asList(3L, 2L, 1L));
        for (List<Subject> list : Arrays.asList(byCodes, byIds)) {
            assertEquals(expected, codes(list));
            // T0101 runs 10:00-10:45 and T0102 10:45-11:30. These are the subjects' own times,
            // distinct within their shared session.
            assertEquals("10:00-10:45", list.get(0).getStartTime() + "-" + list.get(0).getEndTime());
            assertEquals("10:45-11:30", list.get(1).getStartTime() + "-" + list.get(1).getEndTime());
            // Id 2 sits second in both lists, so the lookups by code and by id reach the same
            // rows.
            assertEquals(Long.valueOf(2L), list.get(1).getId());
        }
    }

    @Test
    public void statusesSaveOnceAndFeedCodeListsAndNoSyncLists() throws Exception {
        content();
        SubjectStatusDao subjects = new SubjectStatusDao(context, DbType.UserDb);
        // findByCode never creates a row.
        assertNull(subjects.findByCode("T0101"));
        SubjectStatus status = subjects.findByCodeOrCreate("T0101");
        assertEquals("T0101", status.getSubjectCode());
        status.setSessionCode("S01");
        status.setBookmarkFlg(SubjectStatus.TRUE);
        status.setBookmarkSendFlg(SubjectStatus.FALSE);
        // The returned object is used from here on, so later saves act on the stored row.
        status = subjects.save(status);
        // saved again: the same row changes (subject_code is unique)
        status.setScheduleFlg(SubjectStatus.TRUE);
        status = subjects.save(status);
        // callers compare the flags with == : they must be the cached boxes
        assertSame(SubjectStatus.TRUE, status.getScheduleFlg());
        assertSame(SubjectStatus.FALSE, status.getBookmarkSendFlg());
        // a subject changed with its whole session (send flag null) and one already sent
        SubjectStatus cascaded = subjects.findByCodeOrCreate("T0102");
        cascaded.setSessionCode("S01");
        cascaded.setBookmarkFlg(SubjectStatus.TRUE);
        subjects.save(cascaded);
        SubjectStatus sent = subjects.findByCodeOrCreate("T0201");
        sent.setSessionCode("S02");
        sent.setBookmarkFlg(SubjectStatus.FALSE);
        sent.setBookmarkSendFlg(SubjectStatus.TRUE);
        subjects.save(sent);

        // Bookmarked codes regardless of send flag; T0201 is left out because its bookmark flag is
        // FALSE.
        assertEquals(Arrays.asList("T0101", "T0102"), subjects.findBookmarkCodeList());
        assertEquals(Arrays.asList("T0101"), subjects.findScheduleCodeList());
        assertEquals(Arrays.asList("T0101"), subjects.findScheduleCodeListBySessionCode("S01"));
        assertTrue(subjects.findBookmarkCodeListBySessionCode("S02").isEmpty());
        assertEquals(2, subjects.getBookmarkCount());
        // Only a FALSE send flag counts as unsent. The null of T0102 and the TRUE of T0201 keep
        // both out, leaving T0101.
        assertEquals(1, subjects.bookmarkNoSyncList().size());
        assertEquals("T0101", subjects.bookmarkNoSyncList().get(0).getSubjectCode());
        // No schedule send flag was ever set to FALSE, so nothing is waiting to be sent.
        assertTrue(subjects.scheduleNoSyncList().isEmpty());
        // the session flag follows its subjects, else the session's own row, else null
        assertSame(SessionStatus.TRUE, subjects.getSessionBookmark("S01"));
        assertSame(SessionStatus.FALSE, subjects.getSessionBookmark("S02"));
        assertNull(subjects.getSessionSchedule("S03"));

        // the content lists read the codes from the user database
        SubjectDao subjectDao = new SubjectDao(context);
        // A null session id means all sessions; session id 2 has no bookmarked subjects.
        assertEquals(Arrays.asList("T0101", "T0102"), codes(subjectDao.bookmarkList(null)));
        assertTrue(subjectDao.bookmarkList(2L).isEmpty());
        assertEquals(Arrays.asList("T0101"), codes(subjectDao.scheduleList(1L)));

        SessionStatusDao sessions = new SessionStatusDao(context, DbType.UserDb);
        SessionStatus session = sessions.find_by_code_or_create("S03");
        session.setScheduleFlg(SessionStatus.TRUE);
        session.setScheduleSendFlg(SessionStatus.FALSE);
        // The row is marked SELF, as for a schedule the user sets on the session itself.
        session.setType(SessionStatus.SELF);
        sessions.save(session);
        // Looked up again by code, so the bookmark is added onto the row saved just above.
        session = sessions.find_by_code_or_create("S03");
        session.setBookmarkFlg(SessionStatus.TRUE);
        sessions.save(session);
        assertEquals(Arrays.asList("S03"), sessions.findScheduleCodeList());
        assertEquals(Arrays.asList("S03"), sessions.findBookmarkCodeList());
        // The schedule send flag is FALSE, so one row is unsent. The bookmark send flag was never
        // set, so no bookmark waits.
        assertEquals(1, sessions.schedule_no_sync_list().size());
        assertTrue(sessions.bookmark_no_sync_list().isEmpty());
        // No subject of S03 is scheduled, so the answer comes from the session's own row.
        assertSame(SessionStatus.TRUE, subjects.getSessionSchedule("S03"));
        assertEquals(Arrays.asList("S03"), codes(new SessionDao(context).scheduleList()));
        // S03 falls on the second day and is found by that date.
        assertEquals(Arrays.asList("S03"), codes(new SessionDao(context).bookmarkListByDateSortPlace("2014/10/31")));

        ExhibitorStatusDao exhibitors = new ExhibitorStatusDao(context);
        assertNull(exhibitors.findByCode("E001"));
        ExhibitorStatus exhibitor = new ExhibitorStatus();
        exhibitor.setExhibitorCode("E001");
        exhibitor.setVisitedFlg(ExhibitorStatus.TRUE);
        exhibitor = exhibitors.save(exhibitor);
        // Saving fills the unset bookmark flag with the cached FALSE box.
        assertSame(ExhibitorStatus.FALSE, exhibitor.getBookmarkFlg());
        exhibitor.setBookmarkFlg(ExhibitorStatus.TRUE);
        exhibitor.setBookmarkSendFlg(ExhibitorStatus.FALSE);
        exhibitors.save(exhibitor);
        assertEquals(Arrays.asList("E001"), exhibitors.findBookmarkCodeList());
        assertEquals(Arrays.asList("E001"), exhibitors.findVisitedCodeList());
        assertTrue(exhibitors.findScheduleCodeList().isEmpty());
        // The FALSE send flag set above makes the bookmark unsent.
        assertEquals(1, exhibitors.getNoSyncBookmarkList().size());

        // the server's copy is a database of its own: emptying it leaves the user's statuses
        SubjectStatusDao server = new SubjectStatusDao(context, DbType.ConfitDb);
        // Copies the T0201 row into the server's database, so deleteAll there has a row to remove.
        server.save(subjects.findByCode("T0201"));
        server.deleteAll();
        new SessionStatusDao(context, DbType.ConfitDb).deleteAll();
        new ExhibitorStatusDao(context, DbType.ConfitDb).deleteAll();
        assertNull(server.findByCode("T0201"));
        // The user database still holds both S01 bookmarks after the ConfitDb tables were emptied.
        assertEquals(2, subjects.bookmarkListBySessionCode("S01").size());
        assertEquals(1, sessions.findScheduleCodeList().size());
        assertEquals(1, exhibitors.getBookmarkCount());
        // deleteAll on the user database does clear the user's rows.
        subjects.deleteAll();
        assertTrue(subjects.findBookmarkCodeList().isEmpty());
    }

    @Test
    public void notesAndProperties() {
        NoteDao notes = new NoteDao(context);
        Note note = new Note();
        note.setTarget(0);
        note.setTargetCode("T0101");
        note.setDetail("first");
        // The first save returns the note with its new id.
        note = notes.save(note);
        Long id = note.getId();
        note.setDetail("second");
        // A second save keeps the id, so it updates the row rather than inserting one.
        assertEquals(id, notes.save(note).getId());
        assertEquals("second", notes.findByTargetCode(0, "T0101").getDetail());
        // The target takes part in the lookup; the same code under target 1 finds nothing.
        assertNull(notes.findByTargetCode(1, "T0101"));
        // notes on RRA/SP0 codes (target 0) belong with target 1 in the lists and counts
        Note special = new Note();
        special.setTarget(0);
        special.setTargetCode("SP001");
        notes.save(special);
        // Target 0 counts only T0101; SP001 is counted under target 1.
        assertEquals(1, notes.getNoteCount(0));
        assertEquals("SP001", notes.listSortByTarget(1).get(0).getTargetCode());
        assertEquals(1, notes.getNoteCount(1));
        // delete returns true, and the note is gone both by id and from the count.
        assertTrue(notes.delete(note));
        assertNull(notes.findById(id));
        assertEquals(0, notes.getNoteCount(0));

        PropertyDao properties = new PropertyDao(context);
        assertNull(properties.findByKey("web_update_date"));
        Property property = new Property();
        property.setKey("web_update_date");
        property.setValue("1400000000");
        properties.save(property);
        Property again = new Property();
        again.setKey("web_update_date");
        again.setValue("1500000000");
        // A second Property with the same key replaces the value; there is one row per key.
        properties.save(again);
        assertEquals("1500000000", properties.findByKey("web_update_date").getValue());
        // calXevent_1 would match "cal_event_" if "_" acted as a LIKE wildcard.
        for (String key : new String[]{"cal_event_T0101", "cal_event_S01", "calXevent_1"}) {
            Property calendar = new Property();
            calendar.setKey(key);
            calendar.setValue("7");
            properties.save(calendar);
        }
        // by prefix; "_" is no wildcard
        assertEquals(2, properties.getProperties("cal_event_").length);
        // Deleting by the found row leaves only cal_event_T0101 under the prefix.
        assertTrue(properties.delete(properties.findByKey("cal_event_S01")));
        assertNull(properties.findByKey("cal_event_S01"));
        assertEquals(1, properties.getProperties("cal_event_").length);
    }
}

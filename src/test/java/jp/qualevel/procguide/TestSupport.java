/*
 * Prepares server data and app state for tests and drives the Robolectric main looper. newDataDir
 * writes an accounts file and a content database into a new temp folder, and startServer serves
 * that folder. installContent downloads the zip from ZIP_URL, unpacks it and loads it into the
 * app. bindSyncService makes binding to ConfitSyncService return the real service's binder.
 * waitFor polls a condition while idling the looper. A test creates the folder and starts the
 * server before it calls installContent.
 */
package jp.qualevel.procguide;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import jp.qualevel.procguide.confit.ConfitSyncService;
import jp.qualevel.procguide.confit.ConfitUpdateHelper;
import jp.qualevel.procguide.util.CustomHttpClient;
import jp.qualevel.procguide.util.FileUtils;
import stub.server.EventServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the tests share: the server stand-in on this machine's ports 80 and 443, a data folder
 * with one account, the content file made from the schema asset plus src/test/resources/content.sql,
 * and waiting for the app's background work.
 */
public final class TestSupport {

    public static final String EMAIL = "user@example.com";
    public static final String PASSWORD = "secret";
    public static final String ZIP_URL = "https://guide-updates.example/guide/event-img/updateZipfile/jimtof2014";

    private TestSupport() {
    }

    /** A new data folder holding one account (user code U001) and the content file. */
    public static File newDataDir(String... extraSql) throws IOException {
        File dir = Files.createTempDirectory("eventserver").toFile();
        // One tab-separated line: email and password, then three further fields, ending in user
        // code U001.
        Files.write(new File(dir, "accounts.tsv").toPath(),
                (EMAIL + "\t" + PASSWORD + "\tP0001\tTest User\tU001\n").getBytes(StandardCharsets.UTF_8));
        // Gives the content file a fixed modification time in seconds; calling writeContent again
        // with a larger value marks the file as newer.
        writeContent(dir, 1400000000L, extraSql);
        return dir;
    }

    public static EventServer startServer(File dataDir) throws Exception {
        // Fixed ports 80 and 443 are the default HTTP and HTTPS ports, so URLs such as ZIP_URL
        // need no port number.
        return EventServer.start(dataDir, 80, 443, new File("target/stub.p12"), "changeit");
    }

    /** Writes ConfitAppVer131.sqlite (schema asset + content.sql + extra statements) with the given time. */
    public static void writeContent(File dataDir, long modifiedSeconds, String... extraSql) throws IOException {
        File file = new File(dataDir, "ConfitAppVer131.sqlite");
        // Deleted first so openOrCreateDatabase starts from an empty file instead of adding to old
        // tables.
        file.delete();
        StringBuilder sql = new StringBuilder();
        // Each part gets a trailing ";\n" so the last statement of one file is never joined to the
        // first statement of the next.
        sql.append(read(new File("src/main/assets/procguide_schema.sql"))).append(";\n");
        sql.append(read(new File("src/test/resources/content.sql"))).append(";\n");
        // Extra statements run after content.sql, so they can change or add to the rows it
        // inserted.
        for (String extra : extraSql) {
            sql.append(extra).append(";\n");
        }
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        try {
            // Statements are split only where a semicolon ends a line, so a semicolon in the
            // middle of a line, such as inside a string literal, stays in its statement.
            for (String statement : sql.toString().split(";\n")) {
                // Skips blank pieces, such as the one after the last separator or one left when a
                // file already ended with a semicolon.
                if (!statement.trim().isEmpty()) {
                    db.execSQL(statement);
                }
            }
        } finally {
            db.close();
        }
        // Set after the database is closed so that closing cannot change the time again;
        // multiplying by 1000 gives the milliseconds that File expects.
        file.setLastModified(modifiedSeconds * 1000L);
    }

    private static String read(File file) throws IOException {
        StringBuilder out = new StringBuilder();
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            // Lines that start with -- are dropped before splitting, so a comment cannot contain a
            // stray separator, but a comment after code on the same line is kept.
            if (!line.trim().startsWith("--")) {
                out.append(line).append('\n');
            }
        }
        return out.toString();
    }

    /** Brings the served content into the app the way TopMenuActivity's data update does. */
    public static void installContent(Context context) throws Exception {
        String zip = "jimtof2014.zip";
        // The order matters: unzipDataFile reads the zip by name from the files directory that
        // downloadFile wrote to, and replaceSQLiteData runs once the unpacked data is in place.
        CustomHttpClient.downloadFile(ZIP_URL, zip, context.getFilesDir().toString());
        FileUtils.unzipDataFile(zip, context);
        new ConfitUpdateHelper(context).replaceSQLiteData();
    }

    /**
     * Robolectric hands a bound connection no binder of its own: give it the real sync service's,
     * as the device does for the screens that bind ConfitSyncService.
     */
    public static ConfitSyncService bindSyncService() {
        Application app = RuntimeEnvironment.getApplication();
        // create() runs the service's onCreate before onBind is asked for its binder.
        ConfitSyncService service = Robolectric.buildService(ConfitSyncService.class).create().get();
        Intent intent = new Intent(app, ConfitSyncService.class);
        // Any later bindService with this intent receives this binder, so the screen under test
        // talks to the very service instance returned here for assertions.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, ConfitSyncService.class), service.onBind(intent));
        return service;
    }

    /** Runs the main looper and waits for background work until the condition holds (at most 20 s). */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        // 400 rounds with a 50 ms sleep give the 20 s limit; the condition is checked after each
        // idle, so it can pass in the first round without sleeping.
        for (int i = 0; i < 400; i++) {
            // Runs the main-thread work queued so far, such as AsyncTask onPostExecute callbacks,
            // before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        // Returning false once the limit is reached lets the test fail with its own assertion
        // instead of hanging.
        return false;
    }
}

/*
 * Drives the app's account screens end to end under Robolectric against an EventServer. It covers
 * login from settings, password reset, web sign-up, social login, the settings page, the talk
 * page's social and materials links, personal schedules, web sync, logout and comment results.
 * setUp fills the server's data directory before starting it, then installs the content and binds
 * a ConfitSyncService. Tests build screens with start(), take the intent each screen fires with
 * next() or clickLink(), and act as the user's other device through api() and remote(), which post
 * straight to the server with a fresh token. Background work is awaited with TestSupport.waitFor,
 * or by idling the main looper for posted work.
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
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.qualevel.procguide.TestSupport;
import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.confit.ConfitApi;
import jp.qualevel.procguide.confit.ConfitSyncService;
import jp.qualevel.procguide.confit.model.ConfitParameter;
import jp.qualevel.procguide.dao.ExhibitorDao;
import jp.qualevel.procguide.dao.ExhibitorStatusDao;
import jp.qualevel.procguide.dao.SessionStatusDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper.DbType;
import jp.qualevel.procguide.jimtof2014.gcm.MessageReceivingService;
import jp.qualevel.procguide.model.SessionDetailItem;
import jp.qualevel.procguide.model.SessionListItem;
import jp.qualevel.procguide.model.TopMenuListItem;
import jp.qualevel.procguide.util.GlobalPreferences;
import stub.server.EventServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The account jobs against the server stand-in, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The event code put into every api() call and expected in the screens' URLs.
     */
    private static final String EVENT = "jimtof2014";
    /**
     * Start of the attached-file links the talk page shows for T0101; tests look for F1 and F2
     * under it.
     */
    private static final String FILES = "https://confit.qualevel.jp/guide/event-img/" + EVENT + "/attachedfile/T0101/";
    private final Application app = RuntimeEnvironment.getApplication();
    private EventServer server;
    /**
     * The bound service; tests that need a sync to run call onStartCommand on it with the intent
     * the screen started.
     */
    private ConfitSyncService sync;

    @Before
    public void setUp() throws Exception {
        File data = TestSupport.newDataDir();
        // The T0101 material rows: an info line, F1 and F2 file lines, and a citation line.
        Files.write(new File(data, "materials.tsv").toPath(), ("T0101\tinfo\tSlides after the talk\n"
                + "T0101\tfile\tF1\tSlides\tThe talk's slides\tapplication/pdf\n"
                + "T0101\tfile\tF2\tGone\tNot on the server\tapplication/pdf\n"
                + "T0101\tcitation\tPaper\thttps://www.company.example/paper\n").getBytes(StandardCharsets.UTF_8));
        // Only F1 exists under attached/T0101, so F2 is the file the server cannot deliver.
        new File(data, "attached/T0101").mkdirs();
        Files.write(new File(data, "attached/T0101/F1").toPath(), "%PDF-1.4 slides".getBytes(StandardCharsets.UTF_8));
        new File(data, "images").mkdirs();
        // The user image is stored under the login email, so the settings account block gets a
        // bitmap to show.
        Files.copy(new File("src/main/res/drawable/icon.png").toPath(), new File(data, "images/" + TestSupport.EMAIL + ".png").toPath());
        // Started only after its data directory is complete, since the server reads the files at
        // start.
        server = TestSupport.startServer(data);
        TestSupport.installContent(app);
        sync = TestSupport.bindSyncService();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // ---- the jobs

    @Test
    public void loginFromSettingsBringsTheServerStateAndShowsTheAccount() throws Exception {
        // the same user's other device bookmarked T0101, scheduled S02 and bookmarked E002
        remote("update_subject_bookmark", "subjectCode", "T0101");
        // Scheduling all of S02 on the other device should show here as S02 and its talk T0201.
        remote("update_all_subject_entry", "sessionCode", "S02");
        remote("update_exhibitor_bookmark", "exhibitorCode", "E002");

        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class, intent(SettingActivity.class)).setup();
        SettingActivity settings = controller.get();
        settings.findViewById(R.id.login_button).performClick();
        // The login button only fires the intent; the login screen is built from it.
        LoginActivity login = start(LoginActivity.class, next(settings, LoginActivity.class));
        submit(login, "", "");
        // With both fields empty, both messages show, email first, joined by a newline.
        assertEquals(str(R.string.msg_email_input) + "\n" + str(R.string.msg_inputpw), text(login, R.id.error_msg));
        submit(login, TestSupport.EMAIL, TestSupport.PASSWORD);
        // A successful login finishes the screen, which happens after the server answers.
        assertTrue(TestSupport.waitFor(login::isFinishing));
        // The login starts the sync service; lastStartedService drains the queue, so this is the
        // newest start.
        assertEquals(ConfitSyncService.class.getName(), lastStartedService().getComponent().getClassName());

        // the server's bookmarks and schedules are in the status tables
        SubjectStatusDao subjects = new SubjectStatusDao(app, DbType.UserDb);
        assertEquals(Arrays.asList("T0101"), subjects.findBookmarkCodeList());
        // T0201 comes from the session-wide schedule of S02 set on the other device.
        assertEquals(Arrays.asList("T0201"), subjects.findScheduleCodeList());
        assertEquals(Arrays.asList("S02"), new SessionStatusDao(app, DbType.UserDb).findScheduleCodeList());
        assertEquals(Arrays.asList("E002"), new ExhibitorStatusDao(app).findBookmarkCodeList());

        // back on the settings: the account block with the user's name and image
        controller.pause().resume();
        assertEquals(View.GONE, settings.findViewById(R.id.login_frame).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.account_frame).getVisibility());
        // Polled, because the user's name arrives after a request to the server.
        assertTrue(TestSupport.waitFor(() -> "Test User".equals(text(settings, R.id.user_name))));
        assertNotNull(((BitmapDrawable) ((ImageView) settings.findViewById(R.id.user_image)).getDrawable()).getBitmap());
    }

    @Test
    public void passwordResetAndSignUpFromTheLoginScreen() throws Exception {
        LoginActivity login = start(LoginActivity.class, intent(LoginActivity.class));
        login.findViewById(R.id.foreget_password_button).performClick();
        ResetPasswordActivity reset = start(ResetPasswordActivity.class, next(login, ResetPasswordActivity.class));
        ((EditText) reset.findViewById(R.id.email_input)).setText("nobody@example.com");
        reset.findViewById(R.id.reset_password_button).performClick();
        assertTrue(TestSupport.waitFor(() -> str(R.string.msg_send_error).equals(text(reset, R.id.error_msg))));
        ((EditText) reset.findViewById(R.id.email_input)).setText(TestSupport.EMAIL);
        reset.findViewById(R.id.reset_password_button).performClick();
        // A known address finishes the screen and shows the mail-sent toast.
        assertTrue(TestSupport.waitFor(reset::isFinishing));
        assertEquals(str(R.string.msg_resetpw_mail), ShadowToast.getTextOfLatestToast());

        // sign-up: the web page's form, then the confit:// redirect carries the new user's token
        login.findViewById(R.id.create_account_button).performClick();
        Intent intent = next(login, WebLoginActivity.class);
        // The create-account button passes login type 0.
        assertEquals(0, intent.getIntExtra("intLOGIN_TYPE", -1));
        WebLoginActivity web = start(WebLoginActivity.class, intent);
        String signup = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals("https://guide.service.example/guide/mobile/signup/" + EVENT, signup);
        // The sign-up form is posted as the page would post it; redirects are not followed, so the
        // 302 and its Location can be read.
        HttpURLConnection form = post(signup, "email=new%40example.com&password=pw&name=New+User");
        assertEquals(302, form.getResponseCode());
        // The redirect goes to the screen's WebViewClient as a followed link; its token logs the
        // new user in.
        follow(web, R.id.webview, form.getHeaderField("Location"));
        assertTrue(web.isFinishing());
        assertEquals(ConfitSyncService.class.getName(), lastStartedService().getComponent().getClassName());
        // The new account's name comes back from the server, so the token belongs to the new user.
        assertEquals("New User", new ConfitAccountManager(app).getUserInfo().getName());
    }

    @Test
    public void facebookLoginThroughTheSignInStandInLogsTheUserIn() throws Exception {
        LoginActivity login = start(LoginActivity.class, intent(LoginActivity.class));
        login.findViewById(R.id.facebook_login_button).performClick();
        WebLoginActivity web = start(WebLoginActivity.class, next(login, WebLoginActivity.class));
        // the dialog URL fetched as the WebView would, redirects followed, ends at the app's scheme
        String url = loadedUrl(web, R.id.webview);
        // At most five hops; each must be a 302, and the loop stops at the first URL in the app's
        // scheme.
        for (int hops = 0; hops < 5 && !url.startsWith("confit:"); hops++) {
            HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
            page.setInstanceFollowRedirects(false);
            assertEquals(302, page.getResponseCode());
            url = page.getHeaderField("Location");
        }
        // The app's login URL carries 32 lowercase hex characters after the prefix.
        assertTrue(url, url.matches("confit://login/[0-9a-f]{32}"));
        follow(web, R.id.webview, url);
        assertTrue(web.isFinishing());
        assertEquals(ConfitSyncService.class.getName(), lastStartedService().getComponent().getClassName());
        // A logged-in user who opens the login screen sees it finish at once.
        assertTrue(start(LoginActivity.class, intent(LoginActivity.class)).isFinishing());
    }

    @Test
    public void settingsChangeScaleCalendarPushAndOpenTheirLinks() throws Exception {
        // Registered under the calendar authority, so the app's calendar queries reach
        // DeviceCalendar.
        Robolectric.buildContentProvider(DeviceCalendar.class).create(CalendarContract.AUTHORITY);
        // Scheduling S01 on the other device gives two talks to register in the calendar.
        remote("update_all_subject_entry", "sessionCode", "S01");
        loginAndFetch();
        SettingActivity settings = start(SettingActivity.class, intent(SettingActivity.class));
        assertEquals("1.0.0", text(settings, R.id.app_version));

        // font size: the talk pages take the new scale
        settings.findViewById(R.id.btn_font_size_large).performClick();
        // The large font size shows as an initial-scale of 1.18 in the talk page's viewport.
        assertTrue(talkPage(openTalk("T0101")).contains("initial-scale=1.18,"));

        // calendar: the device's calendars; choosing one registers the scheduled talks
        Spinner calendars = (Spinner) settings.findViewById(R.id.cal_spinner);
        // Entry 0 is the no-calendar choice (selecting it below removes everything); entry 1 is
        // "Mine", id 7.
        assertEquals("Mine", calendars.getAdapter().getItem(1));
        calendars.setSelection(1);
        // The registration is posted work, so the looper is idled before reading the table.
        idle();
        // One event per scheduled talk, read in insertion order.
        assertEquals(Arrays.asList("High speed cutting", "Dry machining"), DeviceCalendar.column("events", "title"));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.notification_frame).getVisibility());
        // notification time: a reminder before each, then changed
        settings.findViewById(R.id.notification_radio_before15).performClick();
        // Each event gets one reminder with the chosen minutes.
        assertEquals(Arrays.asList("15", "15"), DeviceCalendar.column("reminders", "minutes"));
        settings.findViewById(R.id.notification_radio_before60).performClick();
        assertEquals(Arrays.asList("60", "60"), DeviceCalendar.column("reminders", "minutes"));
        // another calendar: the items move to it
        calendars.setSelection(2);
        idle();
        // Choosing "Work" (id 8) moves both events there.
        assertEquals(Arrays.asList("8", "8"), DeviceCalendar.column("events", "calendar_id"));
        // no calendar: the registered items go away
        calendars.setSelection(0);
        idle();
        // Choosing no calendar removes both events and their reminders.
        assertEquals(0, DeviceCalendar.column("events", "title").size() + DeviceCalendar.column("reminders", "minutes").size());

        // push news on and off
        settings.findViewById(R.id.setting_pushnews).performClick();
        // Turning push news on starts MessageReceivingService; the second click stops it.
        assertEquals(MessageReceivingService.class.getName(), lastStartedService().getComponent().getClassName());
        settings.findViewById(R.id.setting_pushnews).performClick();
        assertEquals(MessageReceivingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // the links
        int[] links = {R.id.about_link, R.id.terms_link, R.id.homepage_link, R.id.planning_homepage_link};
        String[] urls = {"http://about.example/", str(R.string.app_terms_url), str(R.string.app_development_url),
                str(R.string.setting_planning_url)};
        for (int i = 0; i < links.length; i++) {
            settings.findViewById(links[i]).performClick();
            // Each link fires ACTION_VIEW with its address; action and data are compared as one
            // string.
            Intent view = shadowOf(settings).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW + " " + urls[i], view.getAction() + " " + view.getDataString());
        }

        // the privacy setting page of the user
        settings.findViewById(R.id.privacy_setting_button).performClick();
        PrivacySettingActivity privacy = start(PrivacySettingActivity.class, next(settings, PrivacySettingActivity.class));
        assertTrue(page(loadedUrl(privacy, R.id.webview)).contains("Show my name to other participants"));
    }

    @Test
    public void talkSocialPagesListUsersAndTakeComments() throws Exception {
        remote("update_subject_bookmark", "subjectCode", "T0101");
        loginAndFetch();
        SubjectActivity talk = openTalk("T0101");

        // who bookmarked it
        ConfitSocialActivity users = social(clickLink(talk, "bookmark-user-list:"));
        assertTrue(page(loadedUrl(users, R.id.social_view)).contains("<li>Test User</li>"));

        // comments: none yet, so the link opens the comment window at once
        ConfitSocialActivity comments = social(clickLink(talk, "comment-list:"));
        // The talk has no comments yet, so the comment window opens without a button press.
        AlertDialog window = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) window.findViewById(R.id.comment_text)).setText("Great talk");
        window.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(toast(R.string.msg_comment_post_success));
        String list = page(loadedUrl(comments, R.id.social_view));
        assertTrue(list.contains("Great talk"));

        // deleting one's own comment
        Matcher delete = Pattern.compile("delete-comment://[^\"]+").matcher(list);
        assertTrue(delete.find());
        follow(comments, R.id.social_view, delete.group());
        ok();
        // The list is fetched again until the comment no longer shows.
        assertTrue(TestSupport.waitFor(() -> !page(loadedUrl(comments, R.id.social_view)).contains("Great talk")));

        // an exhibitor's bookmarking users, from its page
        remote("update_exhibitor_bookmark", "exhibitorCode", "E001");
        // The exhibitor screen needs its row in the EXHIBITOR extra.
        ExhibitorActivity exhibitor = start(ExhibitorActivity.class, intent(ExhibitorActivity.class)
                .putExtra("EXHIBITOR", new ExhibitorDao(app).findByCode("E001")));
        // The bkuserlist link opens the exhibitor's social screen.
        follow(exhibitor, R.id.exhibitor, "bkuserlist://E001");
        ConfitExhibitorSocialActivity bookmarked = start(ConfitExhibitorSocialActivity.class,
                next(exhibitor, ConfitExhibitorSocialActivity.class));
        assertTrue(page(loadedUrl(bookmarked, R.id.social_view)).contains("<li>Test User</li>"));
    }

    @Test
    public void personalSchedulesOfTheUserAndOfAPerformer() throws Exception {
        loginAndFetch();
        // the top menu's performer entry (once the user's own sessions and talks came from the server)
        TopMenuActivity top = StartTest.launch();
        // Polled because the performer entry shows only after the user's own sessions and talks
        // arrive. The lambda clicks the entry and returns true to stop the polling.
        assertTrue(TestSupport.waitFor(() -> {
            for (GridView grid : StartTest.menuGrids(top, new ArrayList<Integer>())) {
                for (int j = 0; j < grid.getAdapter().getCount(); j++) {
                    if (((TopMenuListItem) grid.getAdapter().getItem(j)).getMenuName() == R.string.dashboard_menu_performer_schedule) {
                        top.onItemClick(grid, null, j, 0);
                        return true;
                    }
                }
            }
            return false;
        }));
        TabHost tabs = start(UserAuthorScheduleListActivity.class, next(top, UserAuthorScheduleListActivity.class)).getTabHost();
        // The screen opens on tab 1, the talks.
        assertEquals(1, tabs.getCurrentTab());
        // Tab 0 lists the sessions (S01) and tab 1 the talks (T0101).
        assertEquals(Arrays.asList("S01"), rows(tabs, 0));
        assertEquals(Arrays.asList("T0101"), rows(tabs, 1));

        // an author's schedule from the talk page's link, with the profile button
        Intent performer = clickLink(openTalk("T0101"), "author://");
        PerformerScheduleListActivity list = start(PerformerScheduleListActivity.class, performer);
        assertEquals(1, list.getTabHost().getCurrentTab());
        assertEquals(Arrays.asList("T0101"), rows(list.getTabHost(), 1));
        assertEquals(Arrays.asList("S01"), rows(list.getTabHost(), 0));
        View profile = list.findViewById(R.id.profile_btn);
        // The profile button shows only after a background request, so it is polled.
        assertTrue(TestSupport.waitFor(() -> profile.getVisibility() == View.VISIBLE));
        profile.performClick();
        assertTrue(page(loadedUrl(social(shadowOf(list).getNextStartedActivity()), R.id.social_view)).contains("Test User"));
    }

    @Test
    @Config(shadows = PostingWebView.class)
    public void materialsShowOnTheTalkPageAndOpen() throws Exception {
        loginAndFetch();
        SubjectActivity talk = openTalk("T0101");
        WebView view = (WebView) talk.findViewById(R.id.seminar_detail);
        // Ending the page load makes the screen fetch the materials; they arrive as a
        // javascript:supplementInsert(...) call.
        shadowOf(view).getWebViewClient().onPageFinished(view, "file:///android_asset/html_files/");
        assertTrue(TestSupport.waitFor(() -> String.valueOf(shadowOf(view).getLastLoadedUrl()).startsWith("javascript:supplementInsert(")));
        String materials = unescape(shadowOf(view).getLastLoadedUrl());
        assertTrue(materials.contains("Slides after the talk") && materials.contains("https://www.company.example/paper"));

        // no PDF viewer app: the online viewer in the screen's page
        String f1 = firstHref(materials, FILES + "F1");
        // With no app for application/pdf, the file link opens the online viewer.
        OnlinePdfViewActivity online = start(OnlinePdfViewActivity.class, clickLink(talk, f1));
        String token = new ConfitAccountManager(app).getToken();
        // The viewer's URL carries the file URL, Uri-encoded, with the event code and token
        // appended.
        assertEquals("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(FILES + "F1?eventCode=" + EVENT + "&token=" + token),
                loadedUrl(online, R.id.webview));

        // with a viewer app: downloaded into files/pdf and handed to it through the FileProvider
        ComponentName viewerApp = new ComponentName("com.example.pdf", "com.example.pdf.Viewer");
        // Registers an activity that handles ACTION_VIEW for application/pdf, so resolution now
        // finds a viewer.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewerApp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("application/pdf");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewerApp, filter);
        OnlinePdfViewActivity download = start(OnlinePdfViewActivity.class, clickLink(talk, f1));
        assertTrue(TestSupport.waitFor(download::isFinishing));
        Intent viewer = shadowOf(download).getNextStartedActivity();
        // The local path mirrors the file URL's path under files/pdf.
        String path = "pdf/guide/event-img/" + EVENT + "/attachedfile/T0101/F1";
        assertEquals("application/pdf content://jp.qualevel.procguide.jimtof2014.FileProvider/" + path,
                viewer.getType() + " " + viewer.getDataString());
        // The stored bytes are exactly the server's file.
        assertEquals("%PDF-1.4 slides", read(new FileInputStream(new File(app.getFilesDir(), path))));

        // a file missing on the server gives its message
        OnlinePdfViewActivity missing = start(OnlinePdfViewActivity.class, clickLink(talk, firstHref(materials, FILES + "F2")));
        assertTrue(TestSupport.waitFor(missing::isFinishing));
        assertEquals(str(R.string.msg_cannot_download_file), ShadowToast.getTextOfLatestToast());

        // a download broken off partway: nothing is kept or opened, the connection message shows
        try (ServerSocket cut = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket socket = cut.accept()) {
                    StringBuilder request = new StringBuilder();
                    // Reads up to the blank line that ends the request headers before answering.
                    for (int c; request.indexOf("\r\n\r\n") < 0 && (c = socket.getInputStream().read()) >= 0; ) {
                        request.append((char) c);
                    }
                    // A chunked 200 with a single 8-byte chunk (8 is hex for the length of
                    // "%PDF-1.4") and no closing zero chunk. The socket then closes, so the body
                    // is cut.
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n8\r\n%PDF-1.4\r\n"
                            .getBytes(StandardCharsets.US_ASCII));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }).start();
            OnlinePdfViewActivity broken = start(OnlinePdfViewActivity.class, new Intent(app, OnlinePdfViewActivity.class)
                    .putExtra("strPDF_URL", "http://localhost:" + cut.getLocalPort() + "/cut.pdf"));
            assertTrue(TestSupport.waitFor(broken::isFinishing));
            // Nothing is handed to a viewer after the cut.
            assertNull(shadowOf(broken).getNextStartedActivity());
            assertEquals(str(R.string.msg_fail_connect), ShadowToast.getTextOfLatestToast());
        }

        // the supplementary page, posted with the user's token
        SupplementActivity supplement = start(SupplementActivity.class, clickLink(talk, firstHref(materials, "supplement://")));
        // Shadow.extract gives the PostingWebView that recorded the post.
        PostingWebView posted = Shadow.extract(supplement.findViewById(R.id.webview));
        assertEquals("https://guide.service.example/guide/mobile/" + EVENT + "/attached_info/attachedinfo/T0101", posted.url);
        assertEquals("eventCode=" + EVENT + "&token=" + token, posted.data);
        assertTrue(read(post(posted.url, posted.data).getInputStream()).contains("Slides after the talk"));
        // a phone link on a device with no dialer: the page stays
        shadowOf(app).checkActivities(true);
        WebView page = (WebView) supplement.findViewById(R.id.webview);
        // The tel: link counts as handled, and the screen does not finish.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:0300000001"));
        assertFalse(supplement.isFinishing());
    }

    @Test
    public void webSyncButtonRefreshesTheStatusTablesFromTheServer() throws Exception {
        loginAndFetch();
        TopMenuActivity top = StartTest.launch();
        remote("update_subject_bookmark", "subjectCode", "T0102");
        remote("update_subject_entry", "subjectCode", "T0201");
        remote("update_exhibitor_bookmark", "exhibitorCode", "E003");

        ListView list = (ListView) top.findViewById(R.id.topmenu_list);
        View syncButton = null;
        // Row views are built from the adapter until one shows a visible button_sync.
        for (int i = 0; syncButton == null; i++) {
            View button = list.getAdapter().getView(i, null, list).findViewById(R.id.button_sync);
            syncButton = button != null && button.getVisibility() == View.VISIBLE ? button : null;
        }
        syncButton.performClick();
        // Waits for E003, the last of the three remote changes to be checked.
        assertTrue(TestSupport.waitFor(() -> new ExhibitorStatusDao(app).findBookmarkCodeList().contains("E003")));
        SubjectStatusDao subjects = new SubjectStatusDao(app, DbType.UserDb);
        // The tables hold exactly the server's state: T0102 bookmarked and T0201 scheduled.
        assertEquals(Arrays.asList("T0102"), subjects.findBookmarkCodeList());
        assertEquals(Arrays.asList("T0201"), subjects.findScheduleCodeList());
    }

    // ---- the rules the jobs rest on

    @Test
    public void loginChecksOnTheDeviceFirstThenTheServer() throws Exception {
        // a logged-out user bookmarks on a talk page: the login screen, with its prompt
        LoginActivity login = start(LoginActivity.class, clickLink(openTalk("T0101"), "bookmark:"));
        assertEquals(str(R.string.msg_prompt_login), ShadowToast.getTextOfLatestToast());

        // offline: only the connection message, the fields are not looked at
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network means offline; the original network is put back after the check.
        shadowOf(cm).setActiveNetworkInfo(null);
        submit(login, "", "");
        // Offline, only the connection message shows, even with both fields empty.
        assertEquals(str(R.string.msg_not_connected), text(login, R.id.error_msg));
        shadowOf(cm).setActiveNetworkInfo(network);

        // one field empty: its message alone
        submit(login, TestSupport.EMAIL, "");
        assertEquals(str(R.string.msg_inputpw), text(login, R.id.error_msg));
        submit(login, "", TestSupport.PASSWORD);
        assertEquals(str(R.string.msg_email_input), text(login, R.id.error_msg));

        // the server refuses: the failure shows, nobody is logged in
        submit(login, TestSupport.EMAIL, "wrong");
        // The refusal comes from the server, so the message is polled for.
        assertTrue(TestSupport.waitFor(() -> str(R.string.msg_failed_login).equals(text(login, R.id.error_msg))));
        assertFalse(login.isFinishing());
        assertFalse(new ConfitAccountManager(app).isLogin());
    }

    @Test
    public void participantFormLogsInWithTheLoginId() throws Exception {
        // app_use_participant "1" for this screen only (the resources keep "0")
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, intent(LoginActivity.class));
        Resources base = controller.get().getResources();
        // The private mResources field is replaced before setup, because setup runs onCreate,
        // which reads the flag. Only app_use_participant is overridden; every other id reads as
        // before.
        Field resources = ContextThemeWrapper.class.getDeclaredField("mResources");
        resources.setAccessible(true);
        resources.set(controller.get(), new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == R.string.app_use_participant ? "1" : super.getString(id);
            }
        });
        LoginActivity login = controller.setup().get();
        // Participant mode hides sign-up, shows the participant info, and asks for a login id
        // instead of an email.
        assertEquals(View.GONE, login.findViewById(R.id.create_account_button).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.participant_logininfo).getVisibility());
        assertEquals(str(R.string.label_participant_loginid), ((EditText) login.findViewById(R.id.email_input)).getHint().toString());

        submit(login, "", TestSupport.PASSWORD);
        assertEquals(str(R.string.msg_loginid_input), text(login, R.id.error_msg));
        // The email itself is refused as a login id.
        submit(login, TestSupport.EMAIL, TestSupport.PASSWORD);
        assertTrue(TestSupport.waitFor(() -> str(R.string.msg_failed_login).equals(text(login, R.id.error_msg))));
        submit(login, "P0001", TestSupport.PASSWORD);
        assertTrue(TestSupport.waitFor(login::isFinishing));
        // The login id reaches the same user: its token equals the one the email login gives.
        assertEquals(otherDevice(), new ConfitAccountManager(app).getToken());
    }

    @Test
    public void logoutSendsUnsentChangesFirstThenClearsTheStatusTables() throws Exception {
        loginAndFetch();
        // Bookmarking T0102 from its page leaves one unsent row.
        clickLink(openTalk("T0102"), "bookmark:");
        assertEquals(1, new SubjectStatusDao(app, DbType.UserDb).bookmarkNoSyncList().size());

        // A cookie is set, so logout's clearing of the cookies can be checked.
        CookieManager.getInstance().setCookie("https://guide.service.example/", "session=1");
        SettingActivity settings = start(SettingActivity.class, intent(SettingActivity.class));
        settings.findViewById(R.id.logout_button).performClick();
        // The first OK confirms the logout; the next dialog reports that unsent changes will be
        // sent first.
        ok();
        assertEquals(str(R.string.msg_queue_synchronous), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ok();
        // the bound service runs the sync it is started for
        Intent start = lastStartedService();
        // The sync is started with the flag that asks it to show its result.
        assertTrue(start.getBooleanExtra("booleanSHOW_SYNC_RESULT", false));
        // The test runs the start on the bound service itself; the logout completes only after it.
        sync.onStartCommand(start, 0, 1);
        assertTrue(TestSupport.waitFor(() -> !new ConfitAccountManager(app).isLogin()));

        // The server got T0102 before the local tables were cleared.
        assertTrue(api("bk_list", "token", otherDevice()).toString().contains("T0102"));
        // The bookmark lists of both status databases and of the sessions are all empty.
        assertEquals(0, new SubjectStatusDao(app, DbType.UserDb).findBookmarkCodeList().size()
                + new SubjectStatusDao(app, DbType.ConfitDb).findBookmarkCodeList().size()
                + new SessionStatusDao(app, DbType.UserDb).findBookmarkCodeList().size());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.login_frame).getVisibility());
        assertFalse(CookieManager.getInstance().hasCookies());
    }

    @Test
    public void syncConflictAnswerReloadsTheServerList() throws Exception {
        loginAndFetch();
        // another device bookmarks T0201 after this device's last sync
        remote("update_subject_bookmark", "subjectCode", "T0201");
        // this device bookmarks T0101: the server answers "2" and the list comes back with both
        clickLink(openTalk("T0101"), "bookmark:");
        // A plain sync start, run directly on the bound service.
        sync.onStartCommand(intent(ConfitSyncService.class), 0, 1);
        SubjectStatusDao subjects = new SubjectStatusDao(app, DbType.UserDb);
        // Both T0101 and the other device's T0201 are present after the reload.
        assertTrue(TestSupport.waitFor(() -> subjects.findBookmarkCodeList().size() == 2));
        assertEquals(0, subjects.bookmarkNoSyncList().size());
        assertTrue(api("bk_list", "token", otherDevice()).toString().contains("T0101"));
    }

    @Test
    public void commentResultStates() throws Exception {
        loginAndFetch();
        Intent page = intent(ConfitSocialActivity.class).putExtra("strCONFIT_SOCIAL_TYPE", "comment").putExtra("strSubjectCode", "T0101");
        // refused while the user's name is not shown to others: its own message
        post("https://eventguide.example/guide/mobile/" + EVENT + "/privacy_setting", "token=" + otherDevice() + "&share=0").getResponseCode();
        ConfitSocialActivity comments = social(page);
        // That comment is refused with its own setting message.
        comment(comments, "Hidden", R.string.msg_comment_post_setting_error);
        // an empty comment is not sent at all
        String before = ShadowToast.getTextOfLatestToast();
        // A blank comment sends nothing, so the latest toast stays as it was.
        comment(comments, "  ", 0);
        assertEquals(before, ShadowToast.getTextOfLatestToast());
        // any other refusal: the error message; a refused delete: the send error
        new ConfitAccountManager(app).setToken("expired");
        ConfitSocialActivity expired = social(page);
        comment(expired, "Expired", R.string.msg_comment_post_error);
        follow(expired, R.id.social_view, "delete-comment://1");
        // The delete confirmation is accepted, and the refusal gives the send error.
        ok();
        assertTrue(toast(R.string.msg_send_error));
    }

    // ---- helpers

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs the activity through create, start and resume before the test touches it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private Intent intent(Class<?> type) {
        return new Intent(app, type);
    }

    private String str(int id) {
        return app.getString(id);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean toast(int id) throws Exception {
        // Polled, because the toast follows the server's answer.
        return TestSupport.waitFor(() -> str(id).equals(ShadowToast.getTextOfLatestToast()));
    }

    private Intent lastStartedService() {
        Intent last = null;
        // Drains the queue and keeps the last one; null if none was started. Later calls see only
        // newer starts.
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            last = next;
        }
        return last;
    }

    private static void idle() {
        // Runs the work posted to the main looper, such as dialog results and calendar writes.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** OK on the dialog shown last. */
    private static void ok() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Posts through the comment button's window and waits for the message (0: none expected). */
    private void comment(ConfitSocialActivity page, String text, int message) throws Exception {
        page.findViewById(R.id.comment_btn).performClick();
        AlertDialog window = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) window.findViewById(R.id.comment_text)).setText(text);
        ok();
        // A message of 0 skips the wait.
        assertTrue(message == 0 || toast(message));
    }

    private void submit(LoginActivity login, String email, String password) {
        EditText emailInput = (EditText) login.findViewById(R.id.email_input);
        // the user typed into the field, so it has the focus
        emailInput.requestFocus();
        // Robolectric's current focus is set by hand to match.
        shadowOf(login).setCurrentFocus(emailInput);
        emailInput.setText(email);
        ((EditText) login.findViewById(R.id.password_input)).setText(password);
        login.findViewById(R.id.login_button).performClick();
    }

    /** Logs in as the login screen does and brings the user's lists in. */
    private void loginAndFetch() throws Exception {
        LoginActivity login = start(LoginActivity.class, intent(LoginActivity.class));
        submit(login, TestSupport.EMAIL, TestSupport.PASSWORD);
        assertTrue(TestSupport.waitFor(login::isFinishing));
    }

    /** The talk page, as the session page opens it (the abstract password given before). */
    private SubjectActivity openTalk(String code) throws Exception {
        // Marks the abstract password as given, so the talk page opens without asking for it.
        GlobalPreferences.getInstance(app).setAttribute("detail_password_configured", "true");
        SubjectActivity talk = start(SubjectActivity.class, intent(SubjectActivity.class).putExtra("SUBJECT", new SubjectDao(app).findByCode(code)));
        // The page is written with loadDataWithBaseURL once its data is ready.
        assertTrue(TestSupport.waitFor(() -> talkPage(talk) != null));
        return talk;
    }

    private static String talkPage(SubjectActivity talk) {
        ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) talk.findViewById(R.id.seminar_detail)).getLastLoadDataWithBaseURL();
        // Null until the page has been written.
        return page == null ? null : page.data;
    }

    /** Follows the talk page's first link starting so (or the URL itself) and gives the screen it opens. */
    private static Intent clickLink(SubjectActivity talk, String href) {
        String page = talkPage(talk);
        // Follows the first href that starts with this prefix, or the prefix itself as a URL when
        // the page has none. Returns the started screen's intent, or null.
        follow(talk, R.id.seminar_detail, page.contains(href) ? firstHref(page, href) : href);
        return shadowOf(talk).getNextStartedActivity();
    }

    /** A link followed in a page of the screen. */
    private static void follow(Activity screen, int webViewId, String url) {
        WebView view = (WebView) screen.findViewById(webViewId);
        // Calls the screen's WebViewClient directly, as a tap on the link would.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
    }

    private static String firstHref(String html, String prefix) {
        Matcher m = Pattern.compile("href=[\"']?(" + Pattern.quote(prefix) + "[^\"'>]*)").matcher(html);
        assertTrue(prefix, m.find());
        return m.group(1);
    }

    private ConfitSocialActivity social(Intent intent) {
        assertEquals(ConfitSocialActivity.class.getName(), intent.getComponent().getClassName());
        return start(ConfitSocialActivity.class, intent);
    }

    private static String loadedUrl(Activity activity, int webViewId) {
        return shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadedUrl();
    }

    private static Intent next(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Codes of the session and talk rows of a tab's list screen, run with the intent the host gives it. */
    private List<String> rows(TabHost tabs, int index) throws Exception {
        // Index 0 reads tab TAB_1 and index 1 reads TAB_2; each tab's intent is run as its own
        // screen.
        Intent intent = shadowOf(shadowOf(tabs).getSpecByTag("TAB_" + (index + 1))).getContentAsIntent();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ListView list = (ListView) start(type, intent).findViewById(R.id.seminar_list);
        List<String> codes = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Separator rows and switch rows are skipped, leaving only session and talk codes.
            if (item instanceof SessionListItem && !((SessionListItem) item).getSepFlg()) {
                codes.add(((SessionListItem) item).getSession().getCode());
            } else if (item instanceof SessionDetailItem && !((SessionDetailItem) item).isSwichFlg()) {
                codes.add(((SessionDetailItem) item).getSubjectItem().getSeminarDetail().getCode());
            }
        }
        return codes;
    }

    /** The user's token as the user's other device gets it. */
    private static String otherDevice() throws Exception {
        // Each call logs in again, so the token is the one any device of the user gets.
        return api("login", "email", TestSupport.EMAIL, "password", TestSupport.PASSWORD).getString("token");
    }

    /** The user's other device turns a bookmark or schedule on. */
    private static void remote(String action, String key, String code) throws Exception {
        // State "1" turns the bookmark or schedule on.
        api(action, "token", otherDevice(), key, code, "state", "1");
    }

    private static JSONObject api(String action, String... keyValues) {
        ConfitParameter param = new ConfitParameter();
        param.setAction(action);
        // Every call carries the event code and a lastSync of "0".
        param.put("eventCode", EVENT).put("lastSync", "0");
        // Key/value pairs; an odd count leaves the last key without a value and throws.
        for (int i = 0; i < keyValues.length; i += 2) {
            param.put(keyValues[i], keyValues[i + 1]);
        }
        return ConfitApi.post(param).getData();
    }

    /** A web page as the WebView gets it. */
    private static String page(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // For status 400 and above, the error stream is read, so error pages come back as text
        // too.
        return read(connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream());
    }

    private static HttpURLConnection post(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are not followed, so a 302 stays visible to the caller. The request is sent
        // when the caller reads the response.
        connection.setInstanceFollowRedirects(false);
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return connection;
    }

    private static String read(InputStream in) throws Exception {
        try (InputStream stream = in) {
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The text of a javascript: call's \\uXXXX string literal. */
    private static String unescape(String script) {
        Matcher m = Pattern.compile("\\\\u([0-9a-f]{4})").matcher(script);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            // quoteReplacement keeps a decoded '$' or '\\' from being read as a group reference.
            m.appendReplacement(out, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
        }
        m.appendTail(out);
        return out.toString();
    }

    /** The WebView as Robolectric shows it, plus what was posted to it. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Package-private, so the test reads what was posted last.
         */
        String url;
        String data;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            this.url = url;
            this.data = new String(postData, StandardCharsets.UTF_8);
        }
    }

    /** The device's calendar: two writable calendars "Mine" and "Work", with their events and reminders. */
    public static class DeviceCalendar extends ContentProvider {
        /**
         * Static, so column() can read what the app wrote through the provider; the database lives
         * in memory.
         */
        private static SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, calendar_displayName, calendar_access_level INTEGER)");
            db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, calendar_id, title, description, eventLocation, dtstart, dtend, eventTimezone, hasAlarm)");
            db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY, event_id, minutes, method)");
            // Calendar ids 7 and 8 are the values the calendar_id checks expect after a move.
            db.execSQL("INSERT INTO calendars VALUES (7, 'Mine', 700), (8, 'Work', 700)");
            return true;
        }

        static List<String> column(String table, String column) {
            List<String> values = new ArrayList<String>();
            // Ordered by _id, so values come back in insertion order.
            Cursor c = db.query(table, new String[] {column}, null, null, null, null, "_id");
            while (c.moveToNext()) {
                values.add(c.getString(0));
            }
            c.close();
            return values;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The table is the URI's first path segment, so .../events reads the events table.
            return db.query(uri.getPathSegments().get(0), projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(0), null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deletes by the id at the end of the URI; the selection arguments are not used.
            return db.delete(uri.getPathSegments().get(0), "_id = " + ContentUris.parseId(uri), null);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates by the URI's id, like delete.
            return db.update(uri.getPathSegments().get(0), values, "_id = " + ContentUris.parseId(uri), null);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}

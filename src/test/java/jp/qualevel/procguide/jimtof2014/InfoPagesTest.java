/*
 * Drives the information screens under Robolectric the way a user reaches them. Each test clicks a
 * top-menu entry, takes the intent that click recorded, builds the target activity from it, and
 * checks what the screen loaded into its WebView or what further intent it started. setUp gives
 * every test a fresh stub event server and a launched top menu, so open() always has live grids to
 * scan. Several tests switch the default locale to choose a language page, so the locale captured
 * at construction is restored after each test. Bundled assets are read directly to prove that the
 * URLs, links and image tiles a screen refers to exist.
 */
package jp.qualevel.procguide.jimtof2014;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.TextView;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.qualevel.procguide.TestSupport;
import jp.qualevel.procguide.model.TopMenuListItem;
import jp.qualevel.procguide.util.AppSetting;
import stub.server.EventServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The information pages as a user opens them from the top menu: what each gives its WebView or starts. */
@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest {

    /**
     * The application context is used for string lookups, asset reads, the package manager and the
     * content resolver.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance per test, so this holds the default in force before that test
     * changed it.
     */
    private final Locale locale = Locale.getDefault();
    private EventServer server;
    private TopMenuActivity top;

    @Before
    public void setUp() throws Exception {
        // A new data directory per test keeps server state from one test out of the next.
        server = TestSupport.startServer(TestSupport.newDataDir());
        // The launched top menu is the activity whose grids open() searches and whose started
        // intents it reads.
        top = StartTest.launch();
    }

    @After
    public void tearDown() {
        // Restoring the locale matters because the tests set JAPAN, JAPANESE or US and later tests
        // would otherwise inherit it.
        Locale.setDefault(locale);
        server.stop();
    }

    /** Clicks the top menu entry with this label; returns the intent it started. */
    private Intent open(int label) {
        // The list passed to menuGrids is a throwaway and is not read here.
        for (GridView grid : StartTest.menuGrids(top, new ArrayList<Integer>())) {
            for (int j = 0; j < grid.getAdapter().getCount(); j++) {
                // The entry's menu name is compared with the string resource id passed in; the
                // first match in grid order is used.
                if (((TopMenuListItem) grid.getAdapter().getItem(j)).getMenuName() == label) {
                    // The item click goes to the grid's listener with a null view and with
                    // position and id both j; the activity it starts is recorded rather than
                    // launched.
                    grid.performItemClick(null, j, j);
                    // This takes the recorded intent off the queue, so a later call sees only
                    // intents started after this click.
                    return shadowOf(top).getNextStartedActivity();
                }
            }
        }
        // Reached only when no grid cell carries the label; the message shows the label's text
        // rather than its id.
        throw new AssertionError("no entry " + context.getString(label));
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // Checking the target class first makes a wrongly wired entry fail here instead of in a
        // confusing later assertion.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup() runs the activity through create, start, resume and visible, so onCreate has
        // already loaded its page.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static ShadowWebView web(Activity screen, int id) {
        return shadowOf((WebView) screen.findViewById(id));
    }

    private String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.window_title)).getText().toString();
    }

    private byte[] asset(String path) throws Exception {
        // open() throws when the asset is missing, so calling asset() and ignoring the result
        // still asserts the file exists.
        InputStream in = context.getAssets().open(path);
        try {
            return in.readAllBytes();
        } finally {
            in.close();
        }
    }

    /** The links of a page of the assets, resolved against the page's URL. */
    private List<String> links(String pageUrl) throws Exception {
        // Stripping the asset prefix gives the asset path: the English outline URL becomes
        // html_files/outline/en/outline.html. pageUrl must start with that prefix.
        String html = new String(asset(pageUrl.substring("file:///android_asset/".length())), StandardCharsets.UTF_8);
        List<String> links = new ArrayList<String>();
        // Only double-quoted href values match, in document order, so the indexes callers use
        // follow the order of the links in the page.
        Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
        while (m.find()) {
            // URI.resolve turns a relative href into a full file URL beside the page, while
            // absolute mailto and https links pass through unchanged.
            links.add(URI.create(pageUrl).resolve(m.group(1)).toString());
        }
        return links;
    }

    /** The tiles of a map page: their number, folder, and that each is a PNG in the assets. */
    private void assertTiles(ShadowWebView.LoadDataWithBaseURL page, int count, String prefix) throws Exception {
        // Tile paths are relative to the asset root, so the page must be loaded with exactly this
        // base URL for them to resolve.
        assertEquals("file:///android_asset/", page.baseUrl);
        Matcher m = Pattern.compile("<img src=\"([^\"]+)\"").matcher(page.data);
        int n = 0;
        for (; m.find(); n++) {
            assertTrue(m.group(1), m.group(1).startsWith(prefix));
            // Bytes 1 to 3 of every PNG file are the ASCII letters PNG, which proves each tile is
            // a real image and not just a present file.
            assertEquals("PNG", new String(asset(m.group(1)), 1, 3, StandardCharsets.US_ASCII));
        }
        // The count catches missing or extra tiles; the access map, for example, must have 6 * 7 =
        // 42.
        assertEquals(count, n);
    }

    /** Makes an app of another package answer this intent. */
    private void installAppFor(Intent intent) {
        // Robolectric's package manager resolves nothing by default, so without this registration
        // the screens take their no-app branch.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "other.app";
        info.activityInfo.name = "other.app.Main";
        // The resolve info is bound to this exact intent, so the screen's intent must match its
        // action and data for the handler to be found.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void outlineGreetingAndUserGuideShowTheirPages() throws Exception {
        // The intent is captured once and reused; the locale is set afterwards because the screen
        // chooses its page when it is created, not when the menu is clicked.
        Intent outline = open(R.string.dashboard_menu_outline);
        Locale.setDefault(Locale.JAPAN);
        String ja = "file:///android_asset/html_files/outline/ja/outline.html";
        assertEquals(ja, web(start(OutlineActivity.class, outline), R.id.webview).getLastLoadedUrl());
        // This confirms the Japanese page is a real asset and holds the expected Japanese heading
        // text.
        assertTrue(new String(asset("html_files/outline/ja/outline.html"), StandardCharsets.UTF_8).contains("開催概要"));

        Locale.setDefault(Locale.US);
        OutlineActivity en = start(OutlineActivity.class, outline);
        String page = "file:///android_asset/html_files/outline/en/outline.html";
        assertEquals(page, web(en, R.id.webview).getLastLoadedUrl());
        // This screen shows its label as the activity title, whereas greeting and access map use
        // the window_title view.
        assertEquals(context.getString(R.string.dashboard_menu_outline), en.getTitle());
        // the contact link goes to the mail app
        installAppFor(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:info@example.com")));
        WebView webView = (WebView) en.findViewById(R.id.webview);
        // The first link of the English outline is the contact link; returning true means the
        // client handled it and the WebView does not navigate.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, links(page).get(0)));
        Intent mail = shadowOf(en).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:info@example.com", mail.getDataString());

        // nothing in the menu starts the greeting
        GreetingActivity greeting = start(GreetingActivity.class, new Intent(context, GreetingActivity.class));
        assertEquals(context.getString(R.string.dashboard_menu_greeting), title(greeting));
        assertEquals("file:///android_asset/html_files/greeting/message.html",
                web(greeting, R.id.webview).getLastLoadedUrl());
        // Called only so that a missing greeting page fails the test.
        asset("html_files/greeting/message.html");

        UserGuideActivity guide = start(UserGuideActivity.class, open(R.string.dashboard_menu_userguide));
        // The user guide loads a URL taken from a string resource, not an asset page.
        assertEquals(context.getString(R.string.dashboard_menu_userguide_url), web(guide, R.id.webview).getLastLoadedUrl());
    }

    @Test
    public void accessMapLaysOutItsTilesByLanguage() throws Exception {
        Intent intent = open(R.string.eventinfo_accessmap);
        // JAPANESE has no country, so this shows the Japanese tiles are chosen by language alone.
        Locale.setDefault(Locale.JAPANESE);
        AccessMapActivity map = start(AccessMapActivity.class, intent);
        assertEquals(context.getString(R.string.eventinfo_accessmap), title(map));
        ShadowWebView web = web(map, R.id.access_map);
        assertTiles(web.getLastLoadDataWithBaseURL(), 6 * 7, "access_map_files/access_map-");
        // a loading dialog while the page loads
        WebView view = (WebView) map.findViewById(R.id.access_map);
        // Robolectric's WebView loads nothing, so the page callbacks are called by hand to drive
        // the loading dialog.
        web.getWebViewClient().onPageStarted(view, "file:///android_asset/", null);
        // getLatestDialog returns the dialog most recently shown; the cast also checks that it is
        // a progress dialog.
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        web.getWebViewClient().onPageFinished(view, "file:///android_asset/");
        assertFalse(loading.isShowing());
        // A second finish after the dialog is gone must not throw; reaching the next line is the
        // check.
        web.getWebViewClient().onPageFinished(view, "file:///android_asset/");

        Locale.setDefault(Locale.US);
        map = start(AccessMapActivity.class, intent);
        // The English map keeps the same 42-tile grid but takes its tiles from a different folder.
        assertTiles(web(map, R.id.access_map).getLastLoadDataWithBaseURL(), 6 * 7, "en_access_map/en_access_map-");
    }

    @Test
    public void shuttleBusShowsEitherRoute() throws Exception {
        ShuttleBusCategoryActivity category = start(ShuttleBusCategoryActivity.class, open(R.string.dashboard_menu_shuttle_bus));
        assertEquals(context.getString(R.string.submenu_shuttle_bus),
                ((TextView) category.findViewById(R.id.guidance1_label)).getText().toString());

        Locale.setDefault(Locale.JAPAN);
        // The locale is set before the click because ShuttleBusActivity picks its tiles when it is
        // created.
        category.findViewById(R.id.guidance1).performClick();
        ShuttleBusActivity bus = start(ShuttleBusActivity.class, shadowOf(category).getNextStartedActivity());
        assertEquals(context.getString(R.string.submenu_shuttle_bus), title(bus));
        // A shuttle route is a 5 * 5 grid, 25 tiles.
        assertTiles(web(bus, R.id.access_map).getLastLoadDataWithBaseURL(), 5 * 5, "ja_shuttle_bus/ja_shuttle_bus-");
        // the page may report its end again after the loading dialog is gone
        WebView map = (WebView) bus.findViewById(R.id.access_map);
        WebViewClient client = web(bus, R.id.access_map).getWebViewClient();
        client.onPageStarted(map, "file:///android_asset/", null);
        client.onPageFinished(map, "file:///android_asset/");
        client.onPageFinished(map, "file:///android_asset/");
        // The latest dialog is still the one dismissed by the first finish, so the repeated call
        // must leave it hidden.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        Locale.setDefault(Locale.US);
        // The second category entry gives the other route, with its own title and English tile
        // folder.
        category.findViewById(R.id.guidance2).performClick();
        bus = start(ShuttleBusActivity.class, shadowOf(category).getNextStartedActivity());
        assertEquals(context.getString(R.string.submenu_ipf_shuttle_bus), title(bus));
        assertTiles(web(bus, R.id.access_map).getLastLoadDataWithBaseURL(), 5 * 5, "en_ipf_shuttle_bus/en_ipf_shuttle_bus-");
    }

    @Test
    public void guideShowsTheVenuePageAndRoutesItsLinks() throws Exception {
        GuidanceCategoryActivity category = start(GuidanceCategoryActivity.class, open(R.string.dashboard_menu_guidance));
        category.findViewById(R.id.guidance1).performClick();
        GuidanceRefineActivity guide = start(GuidanceRefineActivity.class, shadowOf(category).getNextStartedActivity());
        String guideTitle = context.getString(R.string.dashboard_menu_guidance_guidance1);
        assertEquals(guideTitle, guide.getTitle());
        // The venue guide loads the outline page with no language folder, unlike the outline
        // screen.
        String page = "file:///android_asset/html_files/outline/outline.html";
        assertEquals(page, web(guide, R.id.webview).getLastLoadedUrl());
        List<String> links = links(page);
        // The three names depend on the order of the hrefs in that asset: PDF first, web site
        // second, mail last.
        String pdf = links.get(0), site = links.get(1), mail = links.get(2);

        WebView webView = (WebView) guide.findViewById(R.id.webview);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // no mail app: a message
        assertTrue(client.shouldOverrideUrlLoading(webView, mail));
        assertEquals(context.getString(R.string.msg_not_found_mail_viewer_app), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(guide).getNextStartedActivity());
        // a web page: the browser
        assertTrue(client.shouldOverrideUrlLoading(webView, site));
        Intent view = shadowOf(guide).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(site, view.getDataString());
        // a PDF: this screen again, which without a PDF app shows it in the online viewer
        assertTrue(client.shouldOverrideUrlLoading(webView, pdf));
        Intent again = shadowOf(guide).getNextStartedActivity();
        assertEquals(pdf, again.getStringExtra("strPDF_URL"));
        GuidanceRefineActivity pdfScreen = start(GuidanceRefineActivity.class, again);
        assertEquals(guideTitle, pdfScreen.getTitle());
        // With no PDF app installed, the screen loads the online viewer; Uri.encode escapes the
        // whole address, slashes and colon included, so it travels as one query value.
        assertEquals("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(pdf),
                web(pdfScreen, R.id.webview).getLastLoadedUrl());

        // the lecture venue guide is the online access-map PDF
        category.findViewById(R.id.guidance3).performClick();
        guide = start(GuidanceRefineActivity.class, shadowOf(category).getNextStartedActivity());
        assertEquals(context.getString(R.string.dashboard_menu_guidance_lecture_guidance2), guide.getTitle());
        // The encoded ending, %2F before the file name, shows the online PDF went through the same
        // viewer URL.
        assertTrue(web(guide, R.id.webview).getLastLoadedUrl().endsWith(Uri.encode("/accessmap.pdf")));
    }

    @Test
    public void questionnaireAndExhibitorInformationOpenTheirUrls() throws Exception {
        Intent questionnaire = open(R.string.dashboard_menu_questionnaire);
        // These two entries open the browser straight from the menu; no screen of the app is
        // started.
        assertEquals(Intent.ACTION_VIEW, questionnaire.getAction());
        assertEquals(context.getString(R.string.questionnaire_url), questionnaire.getDataString());
        Intent information = open(R.string.dashboard_menu_boothnews);
        assertEquals(Intent.ACTION_VIEW, information.getAction());
        assertEquals(context.getString(R.string.dashboard_menu_exhibit_information), information.getDataString());
    }

    @Test
    public void pdfTestHandsTheBundledPdfToAViewer() throws Exception {
        // a test screen nothing starts
        PDFTestActivity screen = Robolectric.buildActivity(PDFTestActivity.class).setup().get();
        // The content frame's first child is the screen's root view, and clicking it is what hands
        // the PDF over.
        ViewGroup content = (ViewGroup) screen.findViewById(android.R.id.content);
        content.getChildAt(0).performClick();
        // No viewer is registered yet, so only the toast appears.
        assertEquals(context.getString(R.string.msg_pdf_viewer_not_found), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // The provider's path mirrors the asset path under the authority AppSetting.AUTHORITY.
        Uri uri = Uri.parse("content://" + AppSetting.AUTHORITY + "/html_files/test.pdf");
        // The registered intent carries both data and type, matching what the screen sends.
        installAppFor(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/pdf"));
        content.getChildAt(0).performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(uri, view.getData());
        assertEquals("application/pdf", view.getType());

        // the viewer reads the file through the provider
        ContentResolver resolver = context.getContentResolver();
        // The provider reports the PDF MIME type, which a viewer uses to accept the URI.
        assertEquals("application/pdf", resolver.getType(uri));
        // (left open: closing a descriptor needs java.io opened to Robolectric, which the build does not do)
        byte[] served = resolver.openInputStream(uri).readAllBytes();
        // The served bytes equal the asset, so the provider passes the file through unchanged.
        assertArrayEquals(asset("html_files/test.pdf"), served);
        // Every PDF file begins with the %PDF- header, a second check that the served file is a
        // real document.
        assertTrue(new String(served, StandardCharsets.US_ASCII).startsWith("%PDF-"));
        try {
            // A path with no matching asset must raise FileNotFoundException; fail() runs only if
            // the open succeeds.
            resolver.openFileDescriptor(Uri.parse("content://" + AppSetting.AUTHORITY + "/html_files/none.pdf"), "r");
            fail();
        } catch (FileNotFoundException expected) {
            // not in the assets
        }
    }
}

/*
 * Shows one exhibitor's details in a WebView and lets the user step to the previous or next
 * exhibitor of the list they came from. onCreate reads the exhibitor and its list context from
 * intent extras, loads or creates its ExhibitorStatus row, rebuilds the same list (notes, a
 * partner list, or a search, bookmark, zone or full list) to find the neighbours and the "n /
 * total" title, then loads the page that buildExhibitorHTML fills from an asset template. Bookmark
 * toggles, from the native button or from links in the page, save the status row and start
 * ConfitSyncService. While the service is bound between onStart and onStop, its sync-finished
 * callback runs a background count fetch whose result is pushed into the page through JavaScript.
 * Previous, next and partner navigation start a fresh instance of this activity and finish the
 * current one.
 */
package jp.qualevel.procguide.jimtof2014;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;

import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.confit.ConfitSocialManager;
import jp.qualevel.procguide.confit.ConfitSyncCallbackHandler;
import jp.qualevel.procguide.confit.ConfitSyncService;
import jp.qualevel.procguide.dao.ExhibitorDao;
import jp.qualevel.procguide.dao.ExhibitorStatusDao;
import jp.qualevel.procguide.dao.NoteDao;
import jp.qualevel.procguide.dao.SectionDao;
import jp.qualevel.procguide.db.model.Exhibitor;
import jp.qualevel.procguide.db.model.ExhibitorStatus;
import jp.qualevel.procguide.db.model.Note;
import jp.qualevel.procguide.db.model.Section;
import jp.qualevel.procguide.model.SearchExhibitorCondition;
import jp.qualevel.procguide.util.DeviceUtils;
import jp.qualevel.procguide.util.GlobalPreferences;
import jp.qualevel.procguide.util.Logger;
import jp.qualevel.procguide.util.StreamUtils;
import jp.qualevel.procguide.util.StringUtils;

/**
 * JavaScript is enabled on the WebView because the activity calls the page's bookmarkCheck and
 * bookmarkCount functions through javascript: URLs.
 */
@SuppressLint("SetJavaScriptEnabled")
public final class ExhibitorActivity extends CommonMenuActivity
        implements ConfitSyncCallbackHandler.OnConfitSyncFinishListener {

    /** 出展社 */
    private Exhibitor _exhibitor;

    /** 出展社状態 */
    private ExhibitorStatus _exhibitorStatus;

    /** 前の出展社 */
    private Exhibitor _previousExhibitor;

    /** 次の出展社 */
    private Exhibitor _nextExhibitor;

    /** 検索条件 */
    private SearchExhibitorCondition _searchCondition;

    /** WebView */
    private WebView _webView;

    /** 前の出展社ボタン */
    private Button _previousBtn;

    /** 次の出展社ボタン */
    private Button _nextBtn;

    /** 文字列型の検索条件 */
    private String _searchword = null;

    /** 出展社コード型の検索条件 */
    private String _exhibitionCode = null;

    /** ゾーンの検索条件 */
    private String _zone;

    /** ブックマークのみの一覧から遷移してきたかの判断 */
    private boolean _onlyBookmark = false;

    /** 出展社部門の検索条件 (チェックボックス) */
    private ArrayList<String> _exhibitorSectionCodes = new ArrayList<String>();
    
    /** 出展社のパートナーコード */
    private String _coexhibitorCode;
    
    /** confitのAPIを提供するサービス */
    private ConfitSyncService _service = null;

    /** バインドの状態 */
    private boolean _bound;

    /**
     * 画面生成
     *
     * @param savedInstanceState 保存したインスタンス状態
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The window feature is requested before setContentView because Android rejects feature
        // requests once content has been set. setFeatureInt then installs the custom title layout
        // that holds the counter and the previous and next buttons.
        super.onCreate(savedInstanceState);

        // windowのタイトルバーを変更する為に必須
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

        setContentView(R.layout.exhibitor);

        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.exhibitor_window_title);

        // 出展社を取得
        Intent intent = getIntent();
        if (intent != null) {
            // EXHIBITOR must be present: its code is used without a null check when the status row
            // is looked up below. The other extras only describe which list the user came from,
            // and they are passed along unchanged by previous and next navigation.
            _exhibitor = (Exhibitor) intent.getSerializableExtra("EXHIBITOR");
            _searchword = intent.getStringExtra("strSEARCHWORD");
            _searchCondition = (SearchExhibitorCondition) intent
                    .getSerializableExtra("SEARCH_CONDITION");
            _exhibitorSectionCodes = intent.getStringArrayListExtra("strEXHIBITOR_SECTIONS");
            _onlyBookmark = intent.getBooleanExtra("booleanBOOKMARK", false);
            _coexhibitorCode = intent.getStringExtra("strCOEXHIBITOR_CODE");
            _zone = intent.getStringExtra("strEXHIBITOR_ZONE");
            
            // The value "NOTE" selects navigation through the note list. A non-null
            // strCOEXHIBITOR_CODE selects a partner list. In every other case the exhibitor list
            // is rebuilt from the search extras.
            String previous = intent.getStringExtra("strPREVIOUS");

            _webView = (WebView) findViewById(R.id.exhibitor);
            
            // Wide viewport together with overview mode fits the page to the screen width. The
            // user can still zoom, and the starting zoom comes from the initial-scale value that
            // buildExhibitorHTML inserts into the template.
            _webView.getSettings().setUseWideViewPort(true);
            _webView.getSettings().setLoadWithOverviewMode(true);
            _webView.getSettings().setJavaScriptEnabled(true);
            _webView.getSettings().setBuiltInZoomControls(true);
            _webView.getSettings().setSupportZoom(true);
            
            // The custom client intercepts every link in the page, so bookmark links, partner
            // links and external URLs never navigate inside the WebView itself.
            _webView.setWebViewClient(new ExhibitorWebViewClient());

            ExhibitorStatusDao exhibitorStatusDao = new ExhibitorStatusDao(this);
            // Each exhibitor gets a status row the first time it is shown. The object returned by
            // save replaces the new one, so later bookmark updates act on the stored row.
            _exhibitorStatus = exhibitorStatusDao.findByCode(_exhibitor.getCode());
            if (_exhibitorStatus == null) {
                _exhibitorStatus = new ExhibitorStatus();
                _exhibitorStatus.setExhibitorCode(_exhibitor.getCode());
                _exhibitorStatus = exhibitorStatusDao.save(_exhibitorStatus);
            }

            /* ブックマーク済みならボタンを着色 */
            if (_exhibitorStatus.getBookmarkFlg().equals(ExhibitorStatus.TRUE)) {
                // A tinted bookmark button marks an existing bookmark. onBookmarkBtnClick sets or
                // clears this same tint when the user toggles it.
                ImageButton bookmarkBtn = (ImageButton) findViewById(R.id.bookmark_btn);
                bookmarkBtn.setColorFilter(getResources().getColor(R.color.base_color));
            }

            ExhibitorDao edao = new ExhibitorDao(this);

            // The position stays -1 when the exhibitor is not in the rebuilt list. In that case
            // there is no previous exhibitor, the next one is element 0, and the title reads "0 /
            // n".
            int currentPostion = -1;
            // メモリストから遷移してきた場合
            if (previous != null && previous.equals("NOTE")) {
                NoteDao noteDao = new NoteDao(this);
                // The loop leaves index equal to notes.size() when no note targets this exhibitor.
                // For example, with notes for A, B and C and B shown, index is 1, so the previous
                // exhibitor is A, the next is C and the title reads "2 / 3".
                ArrayList<Note> notes = noteDao.listSortByTarget(1);
                int index = 0;
                for (index = 0; index < notes.size(); index++) {
                    if (notes.get(index).getTargetCode().equals(_exhibitor.getCode())) {
                        break;
                    }
                }

                // 前がnullか
                if (index > 0) {
                    _previousExhibitor = edao.findByCode(notes.get(index - 1).getTargetCode());
                }

                // 後がnullか
                if (index < notes.size() - 1) {
                    _nextExhibitor = edao.findByCode(notes.get(index + 1).getTargetCode());
                }
                TextView windowTitle = (TextView) findViewById(R.id.window_title);
                windowTitle.setText(String.valueOf(index + 1) + " / " + notes.size());
            }
            else if (_coexhibitorCode != null) {
            	// The partner order comes from the comma-separated coexhibitor field of the
            	// exhibitor named by strCOEXHIBITOR_CODE. For example, "A,B,C" with C shown gives
            	// index 2, previous B, no next, and the title "3 / 3".
            	Exhibitor originExhibitor = edao.findByCode(_coexhibitorCode);
            	String[] coexhibitorCodes = originExhibitor.getCoexhibitor().split(",");
            	int index = 0;
            	for (index = 0; index < coexhibitorCodes.length; index++) {
                    if (coexhibitorCodes[index].equals(_exhibitor.getCode())) {
                        break;
                    }
                }

                // 前がnullか
                if (index - 1 >= 0) {
                    _previousExhibitor = edao.findByCode(coexhibitorCodes[index - 1]);
                } else {
                	_previousExhibitor = null;
                }

                // 後がnullか
                if (index + 1 < coexhibitorCodes.length) {
                    _nextExhibitor = edao.findByCode(coexhibitorCodes[index + 1]);
                } else {
                	_nextExhibitor = null;
                }
                TextView windowTitle = (TextView) findViewById(R.id.window_title);
                windowTitle.setText(String.valueOf(index + 1) + " / " + coexhibitorCodes.length);
            }
            // 出展社一覧から遷移してきた場合
            else {
                ArrayList<Exhibitor> exhibitors;
                // The branch order decides which list is rebuilt. A search word or section codes
                // take priority, then bookmark-only, then a search condition, then a zone, and
                // finally the full list. Neighbours are only correct when this yields the list the
                // user actually browsed.
                if (!TextUtils.isEmpty(_searchword)
                        || (_exhibitorSectionCodes != null && _exhibitorSectionCodes.size() != 0)) {
                    exhibitors = edao.listRefineBySearchWord(_searchword, _exhibitionCode, _exhibitorSectionCodes,
                            _zone);
                }
                else {
                    if (_onlyBookmark) {
                        exhibitors = edao.bookmarkList();
                    } else if (_searchCondition != null) {
                        exhibitors = edao.search(_searchCondition);
                    } else {
                        if (_zone != null) {
                            exhibitors = edao.listByZone(_zone);
                        } else {
                            exhibitors = edao.list();
                        }
                    }
                }

                // Exhibitors are matched by id rather than by reference, because the one in the
                // extras is a deserialized copy that is not the same object as any list element.
                long currentId = _exhibitor.getId();

                // 表示中の出展社の位置を取得
                for (int i = 0; i < exhibitors.size(); i++) {
                    Exhibitor e = exhibitors.get(i);
                    if (e.getId() == currentId) {
                        currentPostion = i;
                        break;
                    }
                }
                // 前がnullか
                if (currentPostion - 1 >= 0) {
                    _previousExhibitor = exhibitors.get(currentPostion - 1);
                }

                // 後がnullか
                if (currentPostion + 1 < exhibitors.size()) {
                    _nextExhibitor = exhibitors.get(currentPostion + 1);
                }

                TextView windowTitle = (TextView) findViewById(R.id.window_title);
                windowTitle.setText(String.valueOf(currentPostion + 1) + " / " + exhibitors.size());
            }

            // ウィンドウタイトルにある上下ボタン
            _previousBtn = (Button) findViewById(R.id.previous_btn);
             
            // The button background is a state list, so disabling the button below switches it to
            // the grey disabled image.
            _previousBtn.setBackgroundDrawable(getPreviousNextButtonBackground(R.drawable.icon_up));
            
            if (_previousExhibitor == null) {
                _previousBtn.setEnabled(false);
            }

            _nextBtn = (Button) findViewById(R.id.next_btn);
            _nextBtn.setBackgroundDrawable(getPreviousNextButtonBackground(R.drawable.icon_down));

            if (_nextExhibitor == null) {
                _nextBtn.setEnabled(false);
            }

            // 小間がない場合には、ボタンを非表示にする
            if (_exhibitor.getLx() == 0 && _exhibitor.getLy() == 0 && _exhibitor.getRx() == 0 && _exhibitor.getRy() == 0) {
                View boothView = findViewById(R.id.booth_btn);
                boothView.setVisibility(View.GONE);
            }
        }

        if (_exhibitor != null) {
            // Appending the exhibitor code makes the screen name distinct for each exhibitor.
            setScreenName(getScreenName() + " " + _exhibitor.getCode());
        }

        // The base URL points relative references in the template at the html_files asset folder,
        // so the template's styles and scripts load from the APK.
        _webView.loadDataWithBaseURL("file:///android_asset/html_files/", buildExhibitorHTML(_exhibitor), "text/html", "utf-8", null);
    }

    @Override
	protected void onStart() {
        super.onStart();
        Intent intent = new Intent(this, ConfitSyncService.class);
        // The service is bound on every start and unbound in onStop, so the sync callback is
        // registered only while the activity is visible.
        _bound = bindService(intent, _connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // _bound guards against calling unbindService when bindService failed or the connection
        // reported a disconnect.
        if (_bound) {
            unbindService(_connection);
            _bound = false;
        }
    }

    /**
     * 小間情報のhtmlコンテンツを構築する
     */
    private String buildExhibitorHTML(Exhibitor exhibitor) {
        // "html_files/exhibitor.html"ファイルを読み込み
        AssetManager assetManager = getResources().getAssets();
        // The template lines are appended without line breaks, so the placeholders are replaced
        // within one long string. On an IOException the error is logged and the replacements run
        // on whatever was read.
        InputStream is = null;
        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();

        try {
            is = assetManager.open("html_files/exhibitor.html");
            br = new BufferedReader(new InputStreamReader(is));
            String line = null;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            Logger.error(e.getMessage());
        } finally {
            StreamUtils.close(br);
            StreamUtils.close(is);
        }
        
        // A stored font size maps to a viewport scale of 1.0, 1.1 or 1.18. No stored value means
        // 1.0. An unrecognised value leaves the string empty, so the template gets no
        // initial-scale at all.
        String initialScale = "";
        String fontSize = GlobalPreferences.getInstance(getApplicationContext()).getAttribute("font_size",
                null);
        if (fontSize != null) {
            if (fontSize.compareTo("FONT_SIZE_SMALL") == 0) {
                initialScale = "initial-scale=1.0,";
            } else if (fontSize.compareTo("FONT_SIZE_MEDIUM") == 0) {
                initialScale = "initial-scale=1.1,";
            } else if (fontSize.compareTo("FONT_SIZE_LARGE") == 0) {
                initialScale = "initial-scale=1.18,";
            }
        } else {
            initialScale = "initial-scale=1.0,";
        }

        // 埋め込む変数に値を展開
        String html = sb.toString();
        // Masking with 0xFFFFFF drops the alpha byte, so a resource colour 0xFF336699 becomes
        // "#336699" for CSS.
        html = html.replaceAll("\\$_BASE_COLOR_\\$",
                String.format("#%06X", 0xFFFFFF & getResources().getColor(R.color.base_color)));
        html = html.replaceAll("\\$_INITIAL_SCALE_\\$", initialScale);
        // quoteReplacement is needed because replaceAll treats $ and \ in the replacement text as
        // group references and escapes, so a name containing "$1" would otherwise throw or be
        // altered.
        html = html.replaceAll("\\$_EXHIBITOR_\\$", Matcher.quoteReplacement(exhibitor.getName()));
        // ブックマーク情報を挿入
        if ("1".equals(getString(R.string.app_use_exhibookmarklist))) {
            StringBuilder strBuilder = new StringBuilder();
            strBuilder.append("<ul class=\"ex-tool clear\">");
            strBuilder.append("<li class=\"tool-btn\"><a class=\"ex-bkm\" href=\"#\">");
            strBuilder.append("<span class=\"spimg sp-bkm\"></span>").append(getString(R.string.label_exhibitor_bookmark)).append("</a></li>");
            if ("1".equals(getString(R.string.app_use_confitweb))) {
                strBuilder.append("<li class=\"tool-cunt\"><p><a class=\"bkm-cnt cntbox\" href=\"#\">");
                // The bk_count span starts at 0. GetExhibitorCountTask later replaces it through
                // bookmarkCount after a sync finishes.
                strBuilder.append("<span class=\"bkm-num\"><span id=\"bk_count\">0</span>");
                strBuilder.append(getString(R.string.label_person));
                strBuilder.append("</span>");
                strBuilder.append(getString(R.string.label_schedule_person));
                strBuilder.append("</a></p></li>");
            }
            strBuilder.append("</ul>");
            html = html.replaceAll("\\$_EXHIBITOR_BOOKMARK_\\$", strBuilder.toString());
        } else if ("2".endsWith(getString(R.string.app_use_exhibookmarklist))) {
            StringBuilder strBuilder = new StringBuilder();
            strBuilder.append("<ul class=\"ex-tool clear\">");
            strBuilder.append("<li class=\"tool-btn\"><a class=\"ex-bkm\" href=\"#\">");
            strBuilder.append("<span class=\"spimg sp-bkm\"></span>").append(getString(R.string.label_exhibitor_bookmark));
            strBuilder.append("</a></li>");
            if ("1".equals(getString(R.string.app_use_confitweb))) {
            	strBuilder.append("<li class=\"tool-cunt\"><p><a class=\"cntbox\" href=\"#\">");
            	strBuilder.append("<span class=\"bkm-num\"><span id=\"bk_count\">0</span>");
            	strBuilder.append(getString(R.string.label_person));
            	strBuilder.append("</span>").append(getString(R.string.label_schedule_person));
            	strBuilder.append("</a></p></li>");
            }
            strBuilder.append("</ul>");
            html = html.replaceAll("\\$_EXHIBITOR_BOOKMARK_\\$", strBuilder.toString());
        } else {
            // With bookmarks off, the placeholder is removed so that no raw $_..._$ marker shows
            // in the page.
            html = html.replaceAll("\\$_EXHIBITOR_BOOKMARK_\\$", "");
        }
        // 小間番号
        if (!TextUtils.isEmpty(exhibitor.getBoothNumber())) {
            // The booth label and value are filled or blanked together, so the label never appears
            // without a number.
            html = html.replaceAll("\\$_EXHIBITOR_BOOTH_LABEL_\\$", getString(R.string.exhibitor_list_boothnumber));
            html = html.replaceAll("\\$_EXHIBITOR_BOOTH_\\$", Matcher.quoteReplacement(exhibitor.getBoothNumber()));
        } else {
            html = html.replaceAll("\\$_EXHIBITOR_BOOTH_LABEL_\\$", "");
            html = html.replaceAll("\\$_EXHIBITOR_BOOTH_\\$", "");
        }
        // Address
        if (TextUtils.isEmpty(exhibitor.getZipcode()) && TextUtils.isEmpty(exhibitor.getAddress())) {
            // The address label is kept when either the zip code or the address is present,
            // because both are shown under it.
            html = html.replaceAll("\\$_EXHIBITOR_ADDRESS_LABEL_\\$", "");
        } else {
            html = html.replaceAll("\\$_EXHIBITOR_ADDRESS_LABEL_\\$", getString(R.string.exhibitor_detail_address));
        }
        // Summary
        html = html.replaceAll("\\$_EXHIBITOR_CONTENTS_LABEL_\\$", getString(R.string.exhibitor_detail_summary));
        // Contact department
        html = html.replaceAll("\\$_CONTACT_DEPARTMENT_LABEL_\\$", getString(R.string.exhibitor_detail_department));
        // Tel
        html = html.replaceAll("\\$_EXHIBITOR_TEL_LABEL_\\$", getString(R.string.exhibitor_detail_tel));
        // Fax
        html = html.replaceAll("\\$_EXHIBITOR_FAX_LABEL_\\$", getString(R.string.exhibitor_detail_fax));
        // Email
        html = html.replaceAll("\\$_EXHIBITOR_EMAIL_LABEL_\\$", getString(R.string.exhibitor_detail_email));
        // Twitter
        html = html.replaceAll("\\$_EXHIBITOR_TWITTER_LABEL_\\$", getString(R.string.exhibitor_detail_twitter));
        // Facebook
        html = html.replaceAll("\\$_EXHIBITOR_FACEBOOK_LABEL_\\$", getString(R.string.exhibitor_detail_facebook));
        // Partner
        StringBuilder coExhibitorBuilder = new StringBuilder();
        String[] coExhibitors = StringUtils.fillNull(exhibitor.getCoexhibitor()).split(",");
        for (int i = 0; i < coExhibitors.length; i++) {
            ExhibitorDao exhibitorDao = new ExhibitorDao(this);
            Exhibitor coExhibitor = exhibitorDao.findByCode(coExhibitors[i]);
            if (coExhibitor != null) {
            	if (coExhibitor.getCode().equals(_exhibitor.getCode())) {
            		continue;
            	}
            	coExhibitorBuilder.append("<li><a href='coexhibitor://exhibitor/");
            	coExhibitorBuilder.append(coExhibitor.getCode())
            	.append("'>").append(coExhibitor.getName()).append(" &gt;</a></li>");
            }
        }
        html = html.replaceAll("\\$_EXHIBITOR_PARTNER_\\$", Matcher.quoteReplacement(coExhibitorBuilder.toString()));
        // The partner label is shown only when at least one link was built.
        if (TextUtils.isEmpty(coExhibitorBuilder.toString())) {
        	html = html.replaceAll("\\$_EXHIBITOR_PARTNER_LABEL_\\$", "");
        } else {
        	html = html.replaceAll("\\$_EXHIBITOR_PARTNER_LABEL_\\$", getString(R.string.exhibitor_detail_partner));
        }
        // Section
        StringBuilder sectionBuilder = new StringBuilder();
        // Section names are joined with ", ". The separator is added whenever more codes follow,
        // whether or not those later codes resolve: "S1,S2,X" with X unknown gives "N1, N2, ".
        String[] sections = StringUtils.fillNull(exhibitor.getSectionCode()).split(",");
        for (int i = 0; i < sections.length; i++) {
            SectionDao sectionDao = new SectionDao(this);
            Section section = sectionDao.findByCode(sections[i]);
            if (section != null) {
            	sectionBuilder.append(section.getName());
            	if (sections.length > i + 1) {
            		sectionBuilder.append(", ");
            	}
            }
        }
        html = html.replaceAll("\\$_EXHIBITOR_SECTION_\\$", Matcher.quoteReplacement(sectionBuilder.toString()));
        // Zone
        String zone = StringUtils.fillNull(exhibitor.getZone());
        // The zone label gets a " / " prefix when a booth number is also present, to separate the
        // two values.
        if (!"".equals(zone)) {
        	if (TextUtils.isEmpty(exhibitor.getBoothNumber())) {
        		html = html.replaceAll("\\$_EXHIBITOR_ZONE_LABEL_\\$", getString(R.string.exhibitor_list_zone));
        	} else {
        		html = html.replaceAll("\\$_EXHIBITOR_ZONE_LABEL_\\$", " / " + getString(R.string.exhibitor_list_zone));
        	}
        } else {
        	html = html.replaceAll("\\$_EXHIBITOR_ZONE_LABEL_\\$", "");
        }
        html = html.replaceAll("\\$_EXHIBITOR_ZONE_\\$", Matcher.quoteReplacement(zone));
        // Section
        if (TextUtils.isEmpty(sectionBuilder.toString())) {
        	html = html.replaceAll("\\$_EXHIBITOR_SECTION_LABEL_\\$", "");
        } else {
        	html = html.replaceAll("\\$_EXHIBITOR_SECTION_LABEL_\\$", getString(R.string.exhibitor_category));
        }
        // Contents
        String summary = StringUtils.fillNull(exhibitor.getSummary());
        html = html.replaceAll("\\$_EXHIBITOR_CONTENTS_\\$", Matcher.quoteReplacement(summary));
        // URL1
        String url1 = StringUtils.fillNull(exhibitor.getUrl1());
        // The URL fills both the link placeholder and its label placeholder. An empty URL blanks
        // both.
        html = html.replaceAll("\\$_EXHIBITOR_URL_\\$", Matcher.quoteReplacement(url1));
        if (!TextUtils.isEmpty(url1)) {
        	html = html.replaceAll("\\$_EXHIBITOR_URL_LABEL_\\$", Matcher.quoteReplacement(url1));
        } else {
        	html = html.replaceAll("\\$_EXHIBITOR_URL_LABEL_\\$", "");
        }
        // URL2
        String url2 = StringUtils.fillNull(exhibitor.getUrl2());
        html = html.replaceAll("\\$_EXHIBITOR_URL2_\\$", Matcher.quoteReplacement(url2));
        if (!TextUtils.isEmpty(url2)) {
        	html = html.replaceAll("\\$_EXHIBITOR_URL2_LABEL_\\$", Matcher.quoteReplacement(url2));
        } else {
        	html = html.replaceAll("\\$_EXHIBITOR_URL2_LABEL_\\$", "");
        }
        // URL general
        if (TextUtils.isEmpty(url1) && TextUtils.isEmpty(url2)) {
        	html = html.replaceAll("\\$_EXHIBITOR_URL_GENERAL_LABEL_\\$", "");
        } else {
        	html = html.replaceAll("\\$_EXHIBITOR_URL_GENERAL_LABEL_\\$", getString(R.string.exhibitor_detail_url1));
        }
        // Zipcode
        String zipCode = StringUtils.fillNull(exhibitor.getZipcode());
        html = html.replaceAll("\\$_EXHIBITOR_ZIPCODE_\\$", Matcher.quoteReplacement(zipCode));
        // Address
        String address = StringUtils.fillNull(exhibitor.getAddress());
        html = html.replaceAll("\\$_EXHIBITOR_ADDRESS_\\$", Matcher.quoteReplacement(address));
        // Tel
        String tel = StringUtils.fillNull(exhibitor.getTel());
        html = html.replaceAll("\\$_EXHIBITOR_TEL_\\$", Matcher.quoteReplacement(tel));
        // Email
        String email = StringUtils.fillNull(exhibitor.getEmail());
        html = html.replaceAll("\\$_EXHIBITOR_EMAIL_\\$", Matcher.quoteReplacement(email));
        // Fax
        String fax = StringUtils.fillNull(exhibitor.getFax());
        html = html.replaceAll("\\$_EXHIBITOR_FAX_\\$", Matcher.quoteReplacement(fax));
        // Contact department
        String contact = StringUtils.fillNull(exhibitor.getContactDep());
        html = html.replaceAll("\\$_CONTACT_DEPARTMENT_\\$", Matcher.quoteReplacement(contact));
        // Twitter
        if (!TextUtils.isEmpty(exhibitor.getTwitterUrl())) {
        	String twitterUrl = StringUtils.fillNull(exhibitor.getTwitterUrl());
        	// The Twitter link uses the URL itself as its text.
        	String twitterLink = new StringBuilder("<a href=\"")
			.append(twitterUrl).append("\">").append(twitterUrl).append("</a>")
			.toString();
        	html = html.replaceAll("\\$_EXHIBITOR_TWITTER_\\$", Matcher.quoteReplacement(twitterLink));
        } else {
        	html = html.replaceAll("\\$_EXHIBITOR_TWITTER_\\$", "");
        }
        // Facebook
        String facebookUrl = StringUtils.fillNull(exhibitor.getFacebookUrl());
        String facebook = "";
		if (!TextUtils.isEmpty(facebookUrl)) {
			// The Facebook link uses the exhibitor name as its text, unlike the Twitter link.
			facebook = new StringBuilder("<a href=\"").append(facebookUrl).append("\">").append(exhibitor.getName()).append("</a>").toString();
		}
		html = html.replaceAll("\\$_EXHIBITOR_FACEBOOK_\\$", Matcher.quoteReplacement(facebook));
        // LogoURL
        String logoUrl = "";
        // The logo is an image loaded from a remote URL, so it is inserted only when a network
        // connection exists. Otherwise the placeholder is blanked.
        if (!TextUtils.isEmpty(exhibitor.getLogoUrl()) && DeviceUtils.isNetWorkConnected(this)) {
            logoUrl = "<img src=\"" + exhibitor.getLogoUrl() + "\" />";
        }
        html = html.replaceAll("\\$_EXHIBITOR_LOGO_\\$", Matcher.quoteReplacement(logoUrl));

        return html;
    }

    /** シェアボタン押下時の処理 */
    public void onShareBtnClick(View v) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Html.fromHtml turns any entities or tags in the name into plain text, because a share
        // intent carries text only.
        String shareText = getString(R.string.app_fb_url) + " " + getString(R.string.app_full_name) + " / "
                + Html.fromHtml(_exhibitor.getName() + " " + getString(R.string.twitter_hashtag));
        intent.putExtra(Intent.EXTRA_TEXT, shareText);

        startActivity(Intent.createChooser(intent, getString(R.string.label_share)));
    }

    public void onBoothBtnClick(View v) {
        Intent intent = new Intent(this, BoothActivity.class);
        // BoothActivity receives the whole Exhibitor; the button is hidden earlier when the
        // exhibitor has no booth coordinates.
        intent.putExtra("EXHIBITOR", _exhibitor);
        intent.setAction(Intent.ACTION_VIEW);
        startActivity(intent);
    }

    public void onNoteBtnClick(View v) {
        Intent intent = new Intent(this, NoteActivity.class);
        intent.putExtra("EXHIBITOR", _exhibitor);
        intent.setAction(Intent.ACTION_VIEW);
        startActivity(intent);
    }

    /** ブックマークを押下したときの処理 */
    public void onBookmarkBtnClick(View v) {
        // Bookmarking is allowed when the user is logged in, or when Confit web features are off
        // and no account is needed. Otherwise the login screen opens and nothing is saved.
        if (isLogin() || !"1".equals(getString(R.string.app_use_confitweb))) {
            // The timestamp is stored as epoch milliseconds in string form.
            String now = String.valueOf(new Date().getTime());
            ExhibitorStatusDao exhibitorStatusDao = new ExhibitorStatusDao(this);

            if (_exhibitorStatus.getBookmarkFlg().equals(ExhibitorStatus.FALSE)) {
                _exhibitorStatus.setBookmarkFlg(ExhibitorStatus.TRUE);
                _exhibitorStatus.setBookmarkLastSave(now);
                // Both branches clear the send flag, so every toggle is recorded as not yet sent
                // before the sync service starts below.
                _exhibitorStatus.setBookmarkSendFlg(ExhibitorStatus.FALSE);

                exhibitorStatusDao.save(_exhibitorStatus);
                Toast.makeText(this, getString(R.string.msg_exhibit_bookmark_added), Toast.LENGTH_SHORT).show();
                _webView.loadUrl("javascript:bookmarkCheck(true)");
                ImageButton bookmarkBtn = (ImageButton) findViewById(R.id.bookmark_btn);
                bookmarkBtn.setColorFilter(getResources().getColor(R.color.base_color));
            } else {
                _exhibitorStatus.setBookmarkFlg(ExhibitorStatus.FALSE);
                _exhibitorStatus.setBookmarkLastSave(now);
                _exhibitorStatus.setBookmarkSendFlg(ExhibitorStatus.FALSE);

                exhibitorStatusDao.save(_exhibitorStatus);
                Toast.makeText(this, getString(R.string.msg_exhibit_bookmark_deleted), Toast.LENGTH_SHORT).show();
                ImageButton bookmarkBtn = (ImageButton) findViewById(R.id.bookmark_btn);
                bookmarkBtn.setColorFilter(null);
            }

            // The sync service is started after every toggle. When it finishes, onConfitSyncFinish
            // refreshes the count in the page.
            Intent intent = new Intent(this, ConfitSyncService.class);
            startService(intent);
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("strLOGIN_OPARATION", true);
            startActivity(intent);
        }
    }

    /** 前の出展社へ */
    public void onPreviousBtnClick(View v) {

        Intent intent = new Intent(this, ExhibitorActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The current extras are copied so the new instance rebuilds the same list. Only EXHIBITOR
        // is replaced, and finish() then drops this instance. The button is disabled when
        // _previousExhibitor is null, so a null is not passed here.
        intent.putExtras(getIntent().getExtras());
        intent.putExtra("EXHIBITOR", _previousExhibitor);
        startActivity(intent);
        finish();

        // The transition is overridden after startActivity and finish so that the up-slide
        // animation replaces the default one.
        overridePendingTransition(R.anim.upslide_exit, R.anim.upslide_enter);
    }

    /** 次の出展社へ */
    public void onNextBtnClick(View view) {

        Intent intent = new Intent(this, ExhibitorActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(getIntent().getExtras());
        intent.putExtra("EXHIBITOR", _nextExhibitor);
        startActivity(intent);
        finish();

        overridePendingTransition(R.anim.downslide_exit, R.anim.downslide_enter);
    }
    
    /**
     * The count comes from a network call through ConfitSocialManager, so it runs off the main
     * thread. onPostExecute passes it to the page's bookmarkCount function on the UI thread.
     */
    private class GetExhibitorCountTask extends AsyncTask<Void, Void, Integer>{

		@Override
		protected Integer doInBackground(Void... params) {
			return new ConfitSocialManager().getExhibitorCount(_exhibitor.getCode(), getString(R.string.confit_event_code));
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			_webView.loadUrl("javascript:bookmarkCount("+result+")");
		}
    	
    }
    
    @Override
	public void onConfitSyncFinish(boolean isFinised) {
		// The count is refreshed only when the sync reports success.
		if (isFinised) {
			new GetExhibitorCountTask().execute();
		}
	}
	
	/**
	 * With Confit web features off, the connection only tracks the bound state. The service's
	 * callback is set and cleared only when the feature is on, which matches how _service is
	 * assigned.
	 */
	private ServiceConnection _connection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			if ("1".equals(getString(R.string.app_use_confitweb))) {
				// Registering a handler around this activity lets the service call
				// onConfitSyncFinish after it syncs.
				_service = ((ConfitSyncService.ConfitSyncBinder) service).getService();
				_service.setCallbackHandler(new ConfitSyncCallbackHandler(ExhibitorActivity.this));
			}
			_bound = true;
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			if ("1".equals(getString(R.string.app_use_confitweb))) {
				_service.setCallbackHandler(null);
			}
			_bound = false;
		}

	};

	/**
	 * Builds the title-bar arrow background from one icon in three states. Normal is the icon
	 * tinted with the base colour on white, pressed is a white icon on the base colour, and
	 * disabled is a grey icon on white. SRC_IN keeps the icon's shape from its alpha and replaces
	 * its colour.
	 */
	private StateListDrawable getPreviousNextButtonBackground(int resId) {
		StateListDrawable backgroundImage = new StateListDrawable();

		Paint pnb_paint = new Paint();

		// 通常時
		pnb_paint.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.base_color), PorterDuff.Mode.SRC_IN));
		Bitmap pnb_bitmap_normal = BitmapFactory.decodeResource(getResources(),resId);
		// The decoded bitmap is copied as mutable ARGB_8888 because a Canvas needs a mutable
		// bitmap. The fill paints the whole copy, and the filtered original is drawn over it. The
		// original is recycled only after drawing.
		Bitmap pnb_c_bitmap_normal = pnb_bitmap_normal.copy(Bitmap.Config.ARGB_8888, true);
		Canvas pnb_canvas_normal = new Canvas(pnb_c_bitmap_normal);
		pnb_canvas_normal.drawColor(getResources().getColor(android.R.color.white));
		pnb_canvas_normal.drawBitmap(pnb_bitmap_normal, 0, 0, pnb_paint);
		pnb_bitmap_normal.recycle();
		BitmapDrawable pnb_d_normal = new BitmapDrawable(getResources(), pnb_c_bitmap_normal);

		// 押下時
		pnb_paint.setColorFilter(new PorterDuffColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_IN));
		Bitmap pnb_bitmap_pressed = BitmapFactory.decodeResource(getResources(), resId);
		Bitmap pnb_c_bitmap_pressed = pnb_bitmap_pressed.copy(Bitmap.Config.ARGB_8888, true);
		Canvas pnb_canvas_pressed = new Canvas(pnb_c_bitmap_pressed);
		pnb_canvas_pressed.drawColor(getResources().getColor(R.color.base_color));
		pnb_canvas_pressed.drawBitmap(pnb_bitmap_pressed, 0, 0, pnb_paint);
		pnb_bitmap_pressed.recycle();
		BitmapDrawable pnb_d_pressed = new BitmapDrawable(getResources(), pnb_c_bitmap_pressed);

		// 無効時
		pnb_paint.setColorFilter(new PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN));
		Bitmap pnb_bitmap_disabled = BitmapFactory.decodeResource(getResources(), resId);
		Bitmap pnb_c_bitmap_disabled = pnb_bitmap_disabled.copy(Bitmap.Config.ARGB_8888, true);
		Canvas pnb_canvas_disabled = new Canvas(pnb_c_bitmap_disabled);
		pnb_canvas_disabled.drawColor(getResources().getColor(android.R.color.white));
		pnb_canvas_disabled.drawBitmap(pnb_bitmap_disabled, 0, 0, pnb_paint);
		pnb_bitmap_disabled.recycle();
		BitmapDrawable pnb_d_disabled = new BitmapDrawable(getResources(), pnb_c_bitmap_disabled);
		
		// A StateListDrawable uses the first state set that matches, so the not-pressed and
		// pressed entries both require enabled, and any disabled button falls through to the grey
		// image.
		backgroundImage.addState(new int[] { -android.R.attr.state_pressed, android.R.attr.state_enabled }, pnb_d_normal);
		backgroundImage.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, pnb_d_pressed);
		backgroundImage.addState(new int[] { -android.R.attr.state_enabled }, pnb_d_disabled);
		
		return backgroundImage;
	}
	
	private class ExhibitorWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // A loading image replaces the WebView until onPageFinished, so the unfinished page is
            // never shown.
            findViewById(R.id.load_image).setVisibility(View.VISIBLE);
            findViewById(R.id.exhibitor).setVisibility(View.INVISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            findViewById(R.id.load_image).setVisibility(View.GONE);
            findViewById(R.id.exhibitor).setVisibility(View.VISIBLE);
        }
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// bkuserlist, ex-bkm and coexhibitor are handled in the app. Any other URL is handed
			// to an external app. The method always returns true, so the WebView never loads a
			// link itself.
			Uri uri = Uri.parse(url);
			if ("bkuserlist".equals(uri.getScheme())) {
				onClickBookmarkList();
			} else if ("ex-bkm".equals(uri.getScheme())) {
				onClickBookmark();
			} else if ("coexhibitor".equals(uri.getScheme())) {
				onClickCoexhibitor(uri);
			} else {
				try {
					// If no installed app can open the URL, the tap is silently ignored.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					// no installed app handles this link
				}
			}
			return true;
		}
		
		private void onClickCoexhibitor(Uri uri) {
			ExhibitorDao exhibitorDao = new ExhibitorDao(ExhibitorActivity.this);
			String exhibitorCode = uri.getLastPathSegment();
			Exhibitor exhibitor = exhibitorDao.findByCode(exhibitorCode);
			Intent intent = new Intent(ExhibitorActivity.this, ExhibitorActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("EXHIBITOR", exhibitor);
			intent.putExtra("strCOEXHIBITOR_CODE", exhibitorCode);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.list_open_exit,
					R.anim.list_open_enter);
		}
		
		private void onClickBookmark() {
			// This follows the same rules as onBookmarkBtnClick. After saving, it reloads the
			// status row from the DAO and tells the page the new state through bookmarkCheck, but
			// it leaves the native button's tint unchanged.
			if (isLogin() || !"1".equals(getString(R.string.app_use_confitweb))) {
				String now = String.valueOf(new Date().getTime());
				ExhibitorStatusDao exhibitorStatusDao = new ExhibitorStatusDao(
						ExhibitorActivity.this);

				if (_exhibitorStatus.getBookmarkFlg().equals(
						ExhibitorStatus.FALSE)) {
					_exhibitorStatus.setBookmarkFlg(ExhibitorStatus.TRUE);
					_exhibitorStatus.setBookmarkLastSave(now);
					_exhibitorStatus.setBookmarkSendFlg(ExhibitorStatus.FALSE);

					exhibitorStatusDao.save(_exhibitorStatus);
					Toast.makeText(ExhibitorActivity.this,
							getString(R.string.msg_exhibit_bookmark_added),
							Toast.LENGTH_SHORT).show();
					// html部分の処理
					_exhibitorStatus = exhibitorStatusDao
							.findByCode(_exhibitor.getCode());
					_webView.loadUrl("javascript:bookmarkCheck(true)");
				} else {
					_exhibitorStatus.setBookmarkFlg(ExhibitorStatus.FALSE);
					_exhibitorStatus.setBookmarkLastSave(now);
					_exhibitorStatus.setBookmarkSendFlg(ExhibitorStatus.FALSE);

					exhibitorStatusDao.save(_exhibitorStatus);
					Toast.makeText(ExhibitorActivity.this,
							getString(R.string.msg_exhibit_bookmark_deleted),
							Toast.LENGTH_SHORT).show();
					// html部分の処理
					_exhibitorStatus = exhibitorStatusDao
							.findByCode(_exhibitor.getCode());
					_webView.loadUrl("javascript:bookmarkCheck(false)");
				}

				Intent intent = new Intent(ExhibitorActivity.this,
						ConfitSyncService.class);
				startService(intent);
			} else {
				Intent intent = new Intent(ExhibitorActivity.this,
						LoginActivity.class);
				intent.putExtra("strLOGIN_OPARATION", true);
				startActivity(intent);
			}
		}
		
		private void onClickBookmarkList() {
			Intent intent;
			ConfitAccountManager accountManager = new ConfitAccountManager(ExhibitorActivity.this);
			// The user list needs a logged-in Confit account. Without one, the login screen opens
			// instead, flagged as a login operation.
			if (accountManager.isLogin()) {
				intent = new Intent(ExhibitorActivity.this, ConfitExhibitorSocialActivity.class);
				intent.putExtra("strExhibitorCode", _exhibitor.getCode());
			} else {
				intent = new Intent(ExhibitorActivity.this, LoginActivity.class);
				intent.putExtra("strLOGIN_OPARATION", true);
			}
			startActivity(intent);
		}
		
	}
}

/*
 * Builds a tab screen whose tabs depend on the menu entry text passed in the "strREFINETYPE"
 * extra. If the text matches the by-date string, one tab is added and its content view is built in
 * place by createDateList. Any other value, a missing extra included, gives three tabs, each
 * hosting its own activity through an Intent. Both paths make their indicator views with
 * createTabView, which picks a left, centre or right background from the alignment constants. The
 * options menu is the shared common menu, and its home item returns to the top menu.
 */
package jp.qualevel.procguide.jimtof2014;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TabHost;

import jp.qualevel.procguide.adapter.SessionDateListAdapter;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.jimtof2014.tab.SessionCategoryRefineActivity;
import jp.qualevel.procguide.jimtof2014.tab.SessionPlaceRefineActivity;
import jp.qualevel.procguide.jimtof2014.tab.SessionSectionRefineActivity;
import jp.qualevel.procguide.util.DeviceUtils;

/**
 * セッション絞込タブ画面.
 * <p>
 * "strREFINETYPE" holds the text of the chosen menu entry. By programme it offers three tabs
 * (category, place, section); by date one tab listing the session dates. Each choice opens the
 * session list narrowed to it.
 */
public final class SessionTabRefineActivity extends TabActivity {
    /** 左寄せ */
    private static final int LEFT = -1;
    /** 中央寄せ */
    private static final int CENTER = 0;
    /** 右寄せ */
    private static final int RIGHT = 1;

    /** TabHost */
    private TabHost _tabHost;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // コンテントビューの設定
        setContentView(R.layout.tab_layout);

        // オーバーフローボタンの追加
        DeviceUtils.addLegacyOverflowButton(getWindow());

        // The extra is the localized menu text, so it is compared with getString.
        final String refineType = getIntent().getStringExtra("strREFINETYPE");
        setTitle(refineType);

        // Must be set before setupTab runs, because setupTab reads _tabHost rather than taking the
        // host as an argument.
        _tabHost = getTabHost();

        // The constant string is the receiver of equals, so a null extra does not throw; it falls
        // through to the programme branch.
        if (getString(R.string.program_list_eachdate).equals(refineType)) {
            // 日付別: the content is built here rather than by a tab activity
            final View tabview = createTabView(_tabHost.getContext(), getString(R.string.program_list_eachdate), CENTER);
            // The content factory calls createDateList, so the dates are queried when the tab host
            // asks for this tab's content, not when the spec is built.
            _tabHost.addTab(_tabHost.newTabSpec("TAB_1").setIndicator(tabview)
                    .setContent(new TabHost.TabContentFactory() {
                        public View createTabContent(String tag) {
                            return createDateList();
                        }
                    }));
        } else {
            // プログラム別
            setupTab(new Intent(this, SessionCategoryRefineActivity.class),
                    "TAB_1", getString(R.string.program_list_eachcategory), LEFT);
            // Tabs appear in the order of the setupTab calls. The alignment value only picks the
            // background shape, not the slot, so reordering the calls also means swapping LEFT and
            // RIGHT.
            setupTab(new Intent(this, SessionPlaceRefineActivity.class),
                    "TAB_2", getString(R.string.program_list_eachplace), CENTER);
            setupTab(new Intent(this, SessionSectionRefineActivity.class),
                    "TAB_3", getString(R.string.program_session_section), RIGHT);
        }

        // 初期タブの選択(0-indexed)
        _tabHost.setCurrentTab(0);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);

        // 共通メニューの設定
        getMenuInflater().inflate(R.menu.common, menu);
        return true;
    }

    /**
     * Every item, handled or not, still reaches the superclass, and its result is what this method
     * returns.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
        case R.id.home:
            // ホーム画面に遷移
            final Intent homeIntent = new Intent(this, TopMenuActivity.class);
            // With FLAG_ACTIVITY_CLEAR_TOP, if the top menu already sits lower in the task, the
            // activities above it, this one included, are finished instead of stacking a second
            // copy.
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(homeIntent);
            break;
        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 開催日の一覧を作成します. A tap opens the sessions of that date.
     */
    private View createDateList() {
        // Inflated with a null parent because the tab host attaches the returned view itself.
        final View view = LayoutInflater.from(this).inflate(R.layout.seminar_refine_list, null);
        final ListView listView = (ListView) view.findViewById(R.id.seminar_list);
        listView.setScrollingCacheEnabled(false);
        // The click handler below casts each adapter item to String, so the items that uniqueDates
        // feeds this adapter must be the date strings themselves.
        listView.setAdapter(new SessionDateListAdapter(this, new SessionDao(this).uniqueDates()));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // 開催日("yyyy/MM/dd")を次画面に渡す
                final Intent intent = new Intent(SessionTabRefineActivity.this, SessionListActivity.class);
                // The date is read back from the adapter at the tapped position, so it is exactly
                // the value shown in that row.
                intent.putExtra("strSESSION_DATE", (String) parent.getItemAtPosition(position));
                startActivity(intent);
            }
        });
        return view;
    }

    /**
     * タブの生成
     */
    private void setupTab(final Intent intent, final String tag,
            final String label, final int paddingType) {
        final View tabview = createTabView(_tabHost.getContext(), label, paddingType);
        // Giving setContent an Intent makes the tab host run that activity inside the tab, so each
        // refine screen keeps its own lifecycle.
        _tabHost.addTab(_tabHost.newTabSpec(tag).setIndicator(tabview).setContent(intent));
    }

    /**
     * タブの生成: the background follows the position, left, centre or right.
     */
    private static View createTabView(final Context context,
            final String text, final int paddingType) {
        final View view;
        // Only CENTER is tested exactly. Any positive value, such as RIGHT (1), gives the right
        // background, and any negative value, such as LEFT (-1), gives the left one.
        if (paddingType == CENTER) {
            view = LayoutInflater.from(context).inflate(R.layout.tab_center_bg, null);
        } else if (paddingType > 0) {
            view = LayoutInflater.from(context).inflate(R.layout.tab_right_bg, null);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.tab_left_bg, null);
        }

        // Each of the three background layouts must contain a Button with the id tabBar; this is
        // where the label is shown.
        final Button tb = (Button) view.findViewById(R.id.tabBar);
        tb.setText(text);

        return view;
    }
}

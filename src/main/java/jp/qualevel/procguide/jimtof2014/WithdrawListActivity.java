/*
 * Tab container for withdrawn items, with a session tab and a presentation subject tab that each
 * host their own list activity. setupTab creates a TabSpec whose indicator comes from
 * createTabView. createTabView picks the left, center or right background by comparing position
 * with CENTER. The subject tab is selected at start, and the options menu's home entry returns to
 * TopMenuActivity.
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
import android.widget.Button;
import android.widget.TabHost;

import jp.qualevel.procguide.jimtof2014.tab.WithdrawListSessionRefineActivity;
import jp.qualevel.procguide.jimtof2014.tab.WithdrawListSubjectRefineActivity;
import jp.qualevel.procguide.util.DeviceUtils;

/**
 * タブ（取り下げ一覧）
 */
public final class WithdrawListActivity extends TabActivity {

    /** 中央 */
    private static final int CENTER = 0;

    /** TabActivityにてタブを構成するTabHostインスタンス */
    private TabHost _tabHost;

    /** {@inheritDoc} */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_layout);
        DeviceUtils.addLegacyOverflowButton(getWindow());
        setTitle(R.string.dashboard_menu_withdraw);
        // _tabHost is assigned before setupTab, which uses it for both the indicator context and
        // addTab.
        _tabHost = getTabHost();
        // セッションタブ
        setupTab(new Intent(this, WithdrawListSessionRefineActivity.class), "TAB_1", getString(R.string.program_session), -1);
        // 発表演題タブ
        setupTab(new Intent(this, WithdrawListSubjectRefineActivity.class), "TAB_2", getString(R.string.program_session_subject), 1);

        // Index 1 is the subject tab, since tabs are indexed in the order they were added.
        _tabHost.setCurrentTab(1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.common, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.home: {
                // CLEAR_TOP reuses an existing TopMenuActivity and closes the screens above it,
                // rather than pushing another menu.
                Intent homeIntent = new Intent(this, TopMenuActivity.class);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
                break;
            }
        }
        // The superclass also sees every item, including home after it has been handled here.
        return super.onOptionsItemSelected(item);
    }

    /**
     * TAB作成＋設定
     * @param intent Intent
     * @param tag TAG
     * @param title TITLE
     * @param position 位置
     */
    private void setupTab(Intent intent, String tag, String title, int position) {
        View tabview = createTabView(_tabHost.getContext(), title, position);
        // The tags TAB_1 and TAB_2 must differ so the host can tell the two tabs apart.
        TabHost.TabSpec tabSpec = _tabHost.newTabSpec(tag).setIndicator(tabview).setContent(intent);
        _tabHost.addTab(tabSpec);
    }

    /**
     * タブ作成
     * @param context context
     * @param label TABのテキスト
     * @param position 位置
     * @return タブ
     */
    private static View createTabView(final Context context, final String label, int position) {
        View view;
        // With -1 and 1 passed by onCreate, only the left and right layouts are used here; only a
        // position equal to CENTER (0) would get the center layout.
        if(position == CENTER) {
            view = LayoutInflater.from(context).inflate(R.layout.tab_center_bg, null);
        } else if(position > 0) {
            view = LayoutInflater.from(context).inflate(R.layout.tab_right_bg, null);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.tab_left_bg, null);
        }
        // Each tab background layout is expected to hold a Button with ID tabBar, which receives
        // the label text.
        Button tb = (Button)view.findViewById(R.id.tabBar);
        tb.setText(label);
        return view;
    }

}

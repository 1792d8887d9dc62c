/*
 * Tab container with two tabs, each hosting a schedule list activity that receives the same
 * UserSchedules from the "USER_SCHEDULES" extra. setupTab builds a TabSpec whose indicator comes
 * from createTabView. createTabView picks a left, center or right background from the sign of
 * position. The second tab is selected at start, and the options menu's home entry returns to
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

import jp.qualevel.procguide.confit.model.UserSchedules;
import jp.qualevel.procguide.jimtof2014.tab.UserAuthorScheduleRefineListActivity;
import jp.qualevel.procguide.jimtof2014.tab.UserPresenterScheduleRefineListActivity;
import jp.qualevel.procguide.util.DeviceUtils;

/**
 * タブ（自分の予定一覧）
 */
public final class UserAuthorScheduleListActivity extends TabActivity {
    /** 左 */
    private static final int LEFT = -1;
    /** 右 */
    private static final int RIGHT = 1;

    /** TabActivityにてタブを構成するTabHostインスタンス */
    private TabHost _tabHost;

    /** {@inheritDoc} */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_layout);
        // タイトルバー部分に、Optionメニューボタンを表示させる
        DeviceUtils.addLegacyOverflowButton(getWindow());
        setTitle(R.string.dashboard_menu_performer_schedule);
        // _tabHost must be set before setupTab runs, since setupTab reads it for both the
        // indicator context and addTab.
        _tabHost = getTabHost();
        UserSchedules userSchedules = (UserSchedules)getIntent().getSerializableExtra("USER_SCHEDULES");
        // Tabs are indexed in the order they are added: index 0 is the presenter list and index 1
        // the author list.
        setupTab(new Intent(this, UserPresenterScheduleRefineListActivity.class).putExtra("USER_SCHEDULES", userSchedules), "TAB_1", getString(R.string.label_presenter_etc), LEFT);
        setupTab(new Intent(this, UserAuthorScheduleRefineListActivity.class).putExtra("USER_SCHEDULES", userSchedules), "TAB_2", getString(R.string.label_author), RIGHT);
        // 選択するタブを設定
        _tabHost.setCurrentTab(1);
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
        // Each tag must be unique within the host; TAB_1 and TAB_2 are used here.
        TabHost.TabSpec tabSpec = _tabHost.newTabSpec(tag).setIndicator(tabview).setContent(intent);
        _tabHost.addTab(tabSpec);
    }

    private static View createTabView(final Context context, final String label, int position) {
        View view;
        // Position 0 gives the center background, any positive value the right one and any
        // negative value the left one. For example, RIGHT = 1 yields tab_right_bg.
        if(position == 0) {
            view = LayoutInflater.from(context).inflate(R.layout.tab_center_bg, null);
        } else if(position > 0) {
            view = LayoutInflater.from(context).inflate(R.layout.tab_right_bg, null);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.tab_left_bg, null);
        }
        // Each of the three tab layouts is expected to contain a Button with ID tabBar, which
        // carries the label.
        Button tb = (Button)view.findViewById(R.id.tabBar);
        tb.setText(label);
        return view;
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
                Intent homeIntent = new Intent(this, TopMenuActivity.class);
                // CLEAR_TOP brings an existing TopMenuActivity forward and closes the activities
                // above it, instead of stacking a new menu on top.
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
                break;
            }
        }
        // Every item, including home after it is handled, is also passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

}

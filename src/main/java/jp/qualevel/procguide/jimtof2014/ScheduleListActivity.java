/*
 * Shows the schedule screen as a two-tab host in which each tab runs its own refine activity from
 * an intent. Each tab's indicator is a custom view that createTabView inflates with a left, centre
 * or right background, chosen by the padding type. onCreate sets up the window, builds both tabs
 * through setupTab and then opens on the second tab. The options menu inflates the shared menu,
 * and its home item returns to the top menu.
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

import jp.qualevel.procguide.jimtof2014.tab.ScheduleListSessionRefineActivity;
import jp.qualevel.procguide.jimtof2014.tab.ScheduleListSubjectRefineActivity;
import jp.qualevel.procguide.util.DeviceUtils;

public final class ScheduleListActivity extends TabActivity {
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

        // タイトルの設定
        setTitle(R.string.dashboard_menu_schedule);

        // _tabHost must be assigned before setupTab, which reads it.
        _tabHost = getTabHost();

        // タブの生成
        setupTab(new Intent(this, ScheduleListSessionRefineActivity.class),
                "TAB_1", getString(R.string.program_session), LEFT);
        setupTab(new Intent(this, ScheduleListSubjectRefineActivity.class),
                "TAB_2", getString(R.string.program_session_subject), RIGHT);

        // 初期タブの選択(0-indexed)
        _tabHost.setCurrentTab(1);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);

        // 共通メニューの設定
        getMenuInflater().inflate(R.menu.common, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
        case R.id.home:
            // ホーム画面に遷移
            final Intent homeIntent = new Intent(this, TopMenuActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP brings an existing TopMenuActivity in the task to the front
            // and finishes the activities above it, instead of stacking a new copy.
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(homeIntent);
            break;
        default:
            break;
        }

        // The home case still reaches the superclass so its default handling runs, and the value
        // returned comes from there rather than from the switch.
        return super.onOptionsItemSelected(item);
    }

    /**
     * タブの生成
     * 
     * @param intent
     *            インテント
     * @param tag
     *            タグ
     * @param label
     *            ラベル
     * @param paddingType
     *            パディングタイプ
     */
    private void setupTab(final Intent intent, final String tag,
            final String label, final int paddingType) {

        final View tabview = createTabView(_tabHost.getContext(), label,
                paddingType);

        final TabHost.TabSpec tabSpec = _tabHost.newTabSpec(tag)
                .setIndicator(tabview).setContent(intent);
        _tabHost.addTab(tabSpec);
    }

    /**
     * タブの生成
     * 
     * @param context
     *            コンテキスト
     * @param text
     *            テキスト
     * @param paddingType
     *            パディングタイプ
     */
    private static View createTabView(final Context context,
            final String text, final int paddingType) {
        final View view;

        // Only the sign of paddingType matters here: 0 picks the centre background, any positive
        // value (RIGHT is 1) picks the right one, and any negative value (LEFT is -1) falls
        // through to the left one. The two tabs built in onCreate pass LEFT and RIGHT, so CENTER
        // is not used by them.
        if (paddingType == CENTER) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.tab_center_bg, null);
        } else if (paddingType > 0) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.tab_right_bg, null);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.tab_left_bg,
                    null);
        }

        // Every tab background layout must contain a Button with id tabBar, because the label is
        // written onto that button. A layout without it gives a null here and setText throws.
        final Button tb = (Button) view.findViewById(R.id.tabBar);
        tb.setText(text);

        return view;
    }
}

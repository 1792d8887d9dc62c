/*
 * Tab screen for bookmarks with two tabs, sessions and subjects, each hosting its own refine
 * activity as tab content. onCreate adds the tabs through setupTab, which builds a position-styled
 * indicator with createTabView, and then opens on the subjects tab. The options menu offers a home
 * item that returns to TopMenuActivity.
 */
package jp.qualevel.procguide.jimtof2014;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import jp.qualevel.procguide.jimtof2014.tab.BookmarkListSessionRefineActivity;
import jp.qualevel.procguide.jimtof2014.tab.BookmarkListSubjectRefineActivity;
import jp.qualevel.procguide.util.DeviceUtils;

public final class BookmarkListActivity extends TabActivity {

	private TabHost _tabHost;

	/**
	 * Only the sign matters: createTabView picks the left, center or right background by whether
	 * the value is below, equal to or above 0.
	 */
	private static final int LEFT = -1;
	private static final int CENTER = 0;
	private static final int RIGHT = 1;

	/*
	 * (非 Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_layout);

		DeviceUtils.addLegacyOverflowButton(getWindow());
		setTitle(R.string.dashboard_menu_bookmark);

		_tabHost = getTabHost();

		setupTab(new Intent(this, BookmarkListSessionRefineActivity.class), "TAB_1", getString(R.string.program_session), LEFT);
		setupTab(new Intent(this, BookmarkListSubjectRefineActivity.class), "TAB_2", getString(R.string.program_session_subject), RIGHT);

		// Tabs are indexed in the order they were added, so 1 selects TAB_2, the subjects tab.
		_tabHost.setCurrentTab(1);
	}

	/*
	 * (非 Javadoc)
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		super.onCreateOptionsMenu(menu);

		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.common, menu);

		return true;
	}

	/*
	 * (非 Javadoc)
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case R.id.home:
            Intent homeIntent = new Intent(this, TopMenuActivity.class);
            // CLEAR_TOP removes activities above an existing TopMenuActivity, so going home does
            // not pile another copy onto the stack.
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(homeIntent);
            break;
		}
		// The superclass result is returned for every item, including home after TopMenuActivity
		// has been started.
		return super.onOptionsItemSelected(item);
	}

	private void setupTab(Intent intent, String tag, String name, int index) {
		View tabview = createTabView(_tabHost.getContext(), name, index);
		TabSpec tabSpec = _tabHost.newTabSpec(tag).setIndicator(tabview).setContent(intent);
		_tabHost.addTab(tabSpec);
	}

	/**
	 * Inflates the tab indicator whose background matches its position (left, center or right).
	 */
	private static View createTabView(final Context context, final String text, int index) {
		View view;

		if (index == CENTER) {
			view = LayoutInflater.from(context).inflate(R.layout.tab_center_bg, null);
		}
		else if (index > CENTER) {
			view = LayoutInflater.from(context).inflate(R.layout.tab_right_bg, null);
		}
		else {
			view = LayoutInflater.from(context).inflate(R.layout.tab_left_bg, null);
		}
		// Each of the three indicator layouts must hold a Button with id tabBar, which carries the
		// tab label.
		Button tb = (Button) view.findViewById(R.id.tabBar);
		tb.setText(text);

		return view;
	}

}

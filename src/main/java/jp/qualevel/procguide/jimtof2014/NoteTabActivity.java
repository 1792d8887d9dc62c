/*
 * Lists notes in two tabs, both hosted by SeminarNoteListActivity and told which target kind to
 * show through the intNOTE_TARGET extra: 0 for sessions, 2 for subjects. onCreate stores the tab
 * host before building tabs, because setupTab reads it, and then picks the opening tab from the
 * same extra on its own intent. The options menu adds a home entry that goes back to
 * TopMenuActivity.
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

import jp.qualevel.procguide.jimtof2014.tab.SeminarNoteListActivity;
import jp.qualevel.procguide.util.DeviceUtils;

/**
 * ノート一覧タブ画面
 */
public class NoteTabActivity extends TabActivity {

	/**
	 * Read by setupTab. It must be assigned before the first setupTab call.
	 */
	private TabHost _tabHost;

	private static final int LEFT = -1;
	private static final int CENTER = 0;
	private static final int RIGHT = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_layout);
		
		DeviceUtils.addLegacyOverflowButton(getWindow());
		
		setTitle(R.string.dashboard_menu_note);
		_tabHost = getTabHost();

		// Tab indexes follow the add order, 0 for sessions and 1 for subjects; LEFT and RIGHT only
		// choose each indicator's background.
		setupTab(new Intent(this, SeminarNoteListActivity.class).putExtra("intNOTE_TARGET", 0), "TAB_1", getString(R.string.program_session),LEFT);
		setupTab(new Intent(this, SeminarNoteListActivity.class).putExtra("intNOTE_TARGET", 2), "TAB_2", getString(R.string.program_session_subject),RIGHT);
		// A missing extra defaults to 2, and any value other than 0 opens the subjects tab, e.g. 2
		// or 3 both give tab 1.
		final int targetTab = getIntent().getIntExtra("intNOTE_TARGET", 2);
		if (targetTab == 0 ) {
			_tabHost.setCurrentTab(0);
		} else {
			_tabHost.setCurrentTab(1);
		}
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.common, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.home:
                Intent homeIntent = new Intent(this, TopMenuActivity.class);
				// With CLEAR_TOP, an existing TopMenuActivity in the task is brought forward and
				// the activities above it are removed, instead of a new copy being stacked.
				homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
                break;
        }
        
        // Every item, home included, is also passed to the superclass, and its result is what gets
        // returned.
        return super.onOptionsItemSelected(item);
    }
	
	private void setupTab(final Intent intent, final String tag, final String title,
			final int position) {
		View tabview = createTabView(_tabHost.getContext(), title,position);
		TabHost.TabSpec tabSpec = _tabHost.newTabSpec(tag).setIndicator(tabview).setContent(intent);
		_tabHost.addTab(tabSpec);
	}

	/**
	 * Only the sign of position matters: 0 inflates the center background, a positive value the
	 * right one and a negative value the left one, e.g. RIGHT (1) gives tab_right_bg. The label is
	 * then written onto the tabBar button inside that layout.
	 */
	private static View createTabView(final Context context, final String label,final int position) {
		View view;
		if ( position == CENTER ) {
			view = LayoutInflater.from(context).inflate(R.layout.tab_center_bg, null);
		} else if ( position > CENTER ) {
			view = LayoutInflater.from(context).inflate(R.layout.tab_right_bg, null);
		} else {
			view = LayoutInflater.from(context).inflate(R.layout.tab_left_bg, null);
		}
		Button tb = (Button) view.findViewById(R.id.tabBar);
		tb.setText(label);
		return view;
	}
}

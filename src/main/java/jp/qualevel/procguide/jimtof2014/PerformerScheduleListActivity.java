/*
 * For one performer, identified by the strPERFORMER_USER_CODE extra, shows programs in two tabs,
 * presenter/etc. and author, each a child activity given the same user code. The name from
 * strPERFORMER_NAME goes into a custom title bar that also holds a profile button. Each onStart
 * runs GetProfileInfoTask for the user code with this activity as ProfileInfoHandler; its
 * setProfileUrl shows the button, wired to ConfitSocialActivity, when a URL comes back and hides
 * it otherwise.
 */
package jp.qualevel.procguide.jimtof2014;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TextView;

import jp.qualevel.procguide.handler.ProfileInfoHandler;
import jp.qualevel.procguide.jimtof2014.tab.PerformerScheduleListAuthorRefineActivity;
import jp.qualevel.procguide.jimtof2014.tab.PerformerScheduleListPresenterRefineActivity;
import jp.qualevel.procguide.task.GetProfileInfoTask;
import jp.qualevel.procguide.util.DeviceUtils;

/**
 * 登壇者別プログラム紐付画面
 */
public final class PerformerScheduleListActivity extends TabActivity implements ProfileInfoHandler {

	/**
	 * Read from the intent in onCreate and used again on every onStart for the profile lookup; it
	 * is null when the extra is missing.
	 */
	private String _userCode;

	/**
	 * Read by setupTab. It must be assigned before the first setupTab call.
	 */
	private TabHost _tabHost;

	private static final int LEFT = -1;
	private static final int CENTER = 0;
	private static final int RIGHT = 1;

	private ImageButton _profileButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android requires the custom title feature to be requested before setContentView, and
		// setFeatureInt only takes effect once the content is set, so these three calls must keep
		// this order.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.tab_layout);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.performer_schedule_list_window_title);
		
		DeviceUtils.addLegacyOverflowButton(getWindow());
		
		_userCode = getIntent().getStringExtra("strPERFORMER_USER_CODE");
		String userName = getIntent().getStringExtra("strPERFORMER_NAME");
		// Without a name, the title text keeps whatever the title layout defines.
		if (userName != null) {
			final TextView titleText = (TextView) findViewById(R.id.window_title);
			titleText.setText(userName);
		}
		// The button lives in the custom title layout, so it can only be found after
		// setFeatureInt; setProfileUrl still checks it for null.
		_profileButton = (ImageButton) findViewById(R.id.profile_btn);

		_tabHost = getTabHost();

		// Presenter/Etcを先頭にする
		final Intent presenterIntent = new Intent(this, PerformerScheduleListPresenterRefineActivity.class);
		// Both tabs receive the same user code, so each child activity can run its own query for
		// this performer.
		presenterIntent.putExtra("strPERFORMER_USER_CODE", _userCode);
		setupTab(presenterIntent, "TAB_1", getString(R.string.label_presenter_etc), LEFT);

		final Intent authorIntent = new Intent(this, PerformerScheduleListAuthorRefineActivity.class);
		authorIntent.putExtra("strPERFORMER_USER_CODE", _userCode);
		setupTab(authorIntent, "TAB_2", getString(R.string.label_author), RIGHT);
		
		// Tab indexes follow the add order, 0 presenter/etc. and 1 author; a missing extra
		// defaults to 1 and opens the author tab.
		_tabHost.setCurrentTab(getIntent().getIntExtra("strOPEN_TAB", 1));
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The task runs on every start, not just once in onCreate, so returning to the screen
		// fetches the profile URL again and updates the button.
		final GetProfileInfoTask task = new GetProfileInfoTask(this, this);
		task.execute(_userCode);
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
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
                break;
        }
        
        return super.onOptionsItemSelected(item);
    }

	/**
	 * Relies on _tabHost already holding getTabHost(), which onCreate assigns before the first
	 * call.
	 */
	private void setupTab(final Intent intent, final String tag, final String label, final int location) {
		final View tab = createTabView(_tabHost.getContext(), label, location);

		final TabHost.TabSpec tabSpec = _tabHost.newTabSpec(tag).setIndicator(tab).setContent(intent);
		_tabHost.addTab(tabSpec);
	}

	/**
	 * Only the sign of location matters: 0 picks the center background, positive the right and
	 * negative the left, e.g. LEFT (-1) gives tab_left_bg for the presenter tab.
	 */
	private static View createTabView(final Context context, final String label, final int location) {
		View view;
		if (location == CENTER) {
			view = LayoutInflater.from(context).inflate(R.layout.tab_center_bg, null);
		} else if (location > CENTER) {
			view = LayoutInflater.from(context).inflate(R.layout.tab_right_bg, null);
		} else {
			view = LayoutInflater.from(context).inflate(R.layout.tab_left_bg, null);
		}
		Button tb = (Button)view.findViewById(R.id.tabBar);
		tb.setText(label);
		return view;
	}

	@Override
	public void setProfileUrl(String profileUrl) {
		// The button may be absent from the inflated title, so a null button leaves everything
		// unchanged.
		if (_profileButton != null) {
			if (! TextUtils.isEmpty(profileUrl)) {
				_profileButton.setVisibility(View.VISIBLE);
				// The URL is kept in a final local for the listener, which opens
				// ConfitSocialActivity with type "profile" and this URL.
				final String url = profileUrl;
				_profileButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final Intent intent = new Intent(PerformerScheduleListActivity.this, ConfitSocialActivity.class);
						intent.putExtra("strCONFIT_SOCIAL_TYPE", "profile");
						intent.putExtra("strUSER_PROFILE_URL", url);
						startActivity(intent);
					}
				});
			} else {
				// A null or empty URL hides the button with GONE, so it also takes no space in the
				// title bar.
				_profileButton.setVisibility(View.GONE);
			}
		}
	}
}

/*
 * Base activity that ties Google Analytics and a data-update prompt into the lifecycle. When
 * AppSetting.ANALYTICS_FLG is on, onCreate builds a tracker, onStart sends a view under
 * getScreenName and onStop closes the tracker. Each onStart also reads the date_update_needed
 * preference and, if it is 1, asks whether to return to StartingActivity; either button resets it
 * to 0.
 */
package jp.qualevel.procguide.jimtof2014;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.GlobalPreferences;

public abstract class AnalyticsTrackingBaseActivity extends Activity {

    private GoogleAnalytics _analytics;

    /**
     * Set only when ANALYTICS_FLG is on, which is why each use checks the flag first; getTracker
     * returns null otherwise.
     */
    private Tracker _tracker;
    private String _screenName;

    /*
     * (Non Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (AppSetting.ANALYTICS_FLG) {
            _analytics = GoogleAnalytics.getInstance(getApplicationContext());
            _tracker = _analytics.getTracker(getString(R.string.ga_trackingId));
            _tracker.setAppName(getString(R.string.app_name));
        }
    }

    /*
     * (Non Javadoc)
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart() {
        super.onStart();
        // A subclass that names its screen __not_send_view__ through setScreenName skips the view
        // hit while tracking stays on.
        if (AppSetting.ANALYTICS_FLG && !getScreenName().equals("__not_send_view__")){
			_tracker.sendView(getScreenName());
        }

        final GlobalPreferences preferences = GlobalPreferences.getInstance(this);
        String updateFlg = preferences.getAttribute("date_update_needed");
        if ("1".equals(updateFlg)) {
            // If the dialog is cancelled without either button, the preference stays 1 and the
            // prompt returns on the next start.
            final AlertDialog.Builder ab = new AlertDialog.Builder(this);
	        ab.setTitle(R.string.label_dataupdate);
        	ab.setMessage(R.string.msg_dataupdate);
            ab.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    preferences.setAttribute("date_update_needed", "0");

                    Intent startingIntent = new Intent(getApplicationContext(), StartingActivity.class);
                    // CLEAR_TOP clears the activities above an existing StartingActivity in the
                    // task rather than stacking another copy.
                    startingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(startingIntent);
                }
            });
            ab.setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // 更新フラグを消す
                    preferences.setAttribute("date_update_needed", "0");
                }
            });
            ab.show();
        }
    }

    /*
     * (Non Javadoc)
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (AppSetting.ANALYTICS_FLG) {
            _analytics.closeTracker(_tracker);
        }
    }

    public final Tracker getTracker() {
        return _tracker;
    }

    /**
     * Resolution order is a name set earlier, then a string resource named after the simple class
     * name (for AccessMapActivity, a string named AccessMapActivity if one exists), then the class
     * name itself. The result is cached, though the resource lookup still runs on each call.
     */
    public final String getScreenName() {
        String className = this.getClass().getSimpleName();
        int resId = getResources().getIdentifier(className, "string", getPackageName());

        if (TextUtils.isEmpty(_screenName)) {
            if (resId != 0) {
            	_screenName = getString(resId);
            }
            if (TextUtils.isEmpty(_screenName)) {
                _screenName = this.getClass().getSimpleName();
            }
        }
        return _screenName;
    }

    /**
     * A null or empty name makes the next getScreenName resolve a name afresh.
     */
    public final void setScreenName(String screenName) {
        _screenName = screenName;
    }

}

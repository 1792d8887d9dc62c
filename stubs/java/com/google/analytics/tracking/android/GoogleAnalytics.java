/*
 * Stand-in for the Google Analytics SDK's GoogleAnalytics (an analytics service that can't be had
 * here): only the members the app calls; it hands out trackers that record nothing.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker getTracker(String trackingId) {
        return new Tracker();
    }

    public void closeTracker(Tracker tracker) {
    }
}

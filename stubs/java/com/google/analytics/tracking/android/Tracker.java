/*
 * Stand-in for the Google Analytics SDK's Tracker (an analytics service that can't be had here):
 * only the members the app calls; it keeps the last screen name and sends nothing.
 */
package com.google.analytics.tracking.android;

public class Tracker {

    private final String trackingId;
    private String appName;
    private String lastView;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void sendView(String screenName) {
        lastView = screenName;
    }
}

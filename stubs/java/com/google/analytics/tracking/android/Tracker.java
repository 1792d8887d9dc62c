/*
 * Stand-in for the Google Analytics SDK's Tracker (an analytics service that can't be had here):
 * only the members the app calls; it sends nothing.
 */
package com.google.analytics.tracking.android;

public class Tracker {

    Tracker() {
    }

    public void setAppName(String appName) {
    }

    public void sendView(String screenName) {
    }
}

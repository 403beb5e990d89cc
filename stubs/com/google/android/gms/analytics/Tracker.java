// Plain stand-in for Google Analytics' Tracker: nothing is sent anywhere, each call is only logged.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private static final String TAG = "Analytics";

    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    /** The enable calls turn tracker options on or off; here they are only logged. */
    public void enableAdvertisingIdCollection(boolean enabled) {
        Log.d(TAG, trackingId + " advertising id collection: " + enabled);
    }

    public void enableExceptionReporting(boolean enabled) {
        Log.d(TAG, trackingId + " exception reporting: " + enabled);
    }

    public void enableAutoActivityTracking(boolean enabled) {
        Log.d(TAG, trackingId + " auto activity tracking: " + enabled);
    }

    /** Sets the screen name that the next hits are reported under. */
    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /**
     * Only logs; the real send queues the hit for upload to Google Analytics.
     */
    public void send(Map<String, String> hit) {
        Log.d(TAG, trackingId + " screen " + screenName + ": " + hit);
    }
}

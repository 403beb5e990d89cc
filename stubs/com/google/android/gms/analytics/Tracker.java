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

    /** a, b and c turn tracker options on or off; here they are only logged. */
    public void a(boolean enabled) {
        Log.d(TAG, trackingId + " option a: " + enabled);
    }

    public void b(boolean enabled) {
        Log.d(TAG, trackingId + " option b: " + enabled);
    }

    public void c(boolean enabled) {
        Log.d(TAG, trackingId + " option c: " + enabled);
    }

    /** Sets the screen name that the next hits are reported under. */
    public void a(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.d(TAG, trackingId + " screen " + screenName + ": " + hit);
    }
}

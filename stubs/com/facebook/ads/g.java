// Plain stand-in for Facebook Audience Network's interstitial ad: it never fills, so a load reports
// the failure to its listener and showing it does nothing.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;

public class g implements a_2 {

    private final Context context;
    private final String placementId;
    private h listener;

    public g(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    /** Sets the listener. */
    public void a(h listener) {
        this.listener = listener;
    }

    /**
     * Loads the ad: reports the failure on the main thread after this call returns, as a real load
     * would, to the listener set by then.
     */
    public void a() {
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.a(g.this, new b());
                }
            }
        });
    }

    /** Shows the ad: there is none to show. */
    public void b() {
    }
}

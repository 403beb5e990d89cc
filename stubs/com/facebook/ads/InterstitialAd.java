// Plain stand-in for Facebook Audience Network's interstitial ad: it never fills, so a load reports
// the failure to its listener and showing it does nothing.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;

public class InterstitialAd implements Ad {

    private final Context context;
    private final String placementId;
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Reports the failure on the main thread after this call returns, as a real load would, to the
     * listener set by then.
     */
    public void loadAd() {
        // Never requests an ad; the real loadAd fetches one and may report onAdLoaded.
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(InterstitialAd.this, new AdError());
                }
            }
        });
    }

    /** Shows the ad: there is none to show. */
    public void show() {
    }
}

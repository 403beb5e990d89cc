// Plain stand-in for Google Mobile Ads' InterstitialAd (full-screen ad): it never fills, so a load
// reports "no fill" to its listener, it is never loaded, and showing it does nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;

public class InterstitialAd {

    private final Context context;
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Reports the failure on the main thread after this call returns, as a real load would, to the
     * listener set by then.
     */
    public void loadAd(AdRequest request) {
        // No check that the ad unit id is set; the real loadAd throws IllegalStateException
        // without it.
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    /** Never: no ad is ever loaded. */
    public boolean isLoaded() {
        return false;
    }

    /** There is no ad to show. */
    public void show() {
    }
}

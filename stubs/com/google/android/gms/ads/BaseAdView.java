// Plain stand-in for the part Google Mobile Ads' AdView and NativeExpressAdView share: a view that
// never shows an ad, because a load always reports "no fill" to its listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.view.View;

/**
 * Extends View; the real base class extends ViewGroup.
 */
public abstract class BaseAdView extends View {

    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    BaseAdView(Context context) {
        super(context);
    }

    /**
     * No check here that the size and ad unit id are set only once; the real view throws
     * IllegalStateException on a second set.
     */
    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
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
        new Handler(getContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    /** Nothing is loaded, so nothing to do. */
    public void resume() {
    }

    /** Nothing is loaded, so nothing to do. */
    public void pause() {
    }

    /** Drops the listener, so a pending report is no longer delivered. */
    public void destroy() {
        adListener = null;
    }
}

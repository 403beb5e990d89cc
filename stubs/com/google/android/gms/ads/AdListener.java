// Plain stand-in for Google Mobile Ads' AdListener: the ad events, all empty here so that a
// subclass overrides only those it needs. Only onAdFailedToLoad is ever reported, as ads never
// fill.
package com.google.android.gms.ads;

/**
 * Lacks onAdOpened and onAdLeftApplication, which the real class also has.
 */
public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}

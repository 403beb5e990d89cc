// Plain stand-in for Facebook Audience Network's interstitial listener. Only onError is ever
// reported here, as ads never fill.
package com.facebook.ads;

/**
 * The real interface extends AdListener for the first four callbacks; here all six are declared
 * directly.
 */
public interface InterstitialAdListener {

    void onAdLoaded(Ad ad);

    void onError(Ad ad, AdError error);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}

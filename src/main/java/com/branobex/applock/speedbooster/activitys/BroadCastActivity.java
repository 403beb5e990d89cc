/*
 * Reads an optional "component" extra, then tries to show an interstitial. The first enabled
 * network is used, AdMob before Facebook. The screen stays open until that network reports a
 * failure or the ad is dismissed. With no network enabled it finishes straight away.
 * parseComponent must run before the two getters return anything but null.
 */
package com.branobex.applock.speedbooster.activitys;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.branobex.applock.speedbooster.AdHelper;

import net.adsmobi.app.libs.config.AdNetworks;
import net.adsmobi.app.libs.config.AdSwitch;

/**
 * Shows an interstitial and then closes itself. It finishes at once when
 * AdSwitch.shouldShowAds(this) is false.
 */
public class BroadCastActivity extends Activity {

    /**
     * Expected as "package/class"; null when the intent has no such extra.
     */
    private String component;
    private String targetPackage;
    private String targetClass;
    private InterstitialAd adMobInterstitial;
    private com.facebook.ads.InterstitialAd facebookInterstitial;

    public boolean parseComponent() {
        boolean done = false;
        if (!isComponentEmpty()) {
            // The value is split on "/" and accepted only with exactly two parts. For example,
            // "com.a/com.a.Main" gives package "com.a" and class "com.a.Main", while "a/b/c"
            // returns false and keeps the earlier values.
            String[] parts = component.split("/");
            if (parts.length == 2) {
                targetPackage = parts[0];
                targetClass = parts[1];
                done = true;
            }
        }
        return done;
    }

    public boolean isComponentEmpty() {
        // A value made only of spaces, such as "  ", also counts as empty.
        return component == null || component.trim().length() == 0;
    }

    public String getTargetPackage() {
        return targetPackage;
    }

    public String getTargetClass() {
        return targetClass;
    }

    public void exit() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // init component
        component = null;
        if (getIntent() != null) {
            // Read before the ad check, so it is set even when the screen exits at once.
            component = getIntent().getStringExtra("component");
        }

        if (!AdSwitch.shouldShowAds(this)) {
            exit();
            return;
        }

        // show interstitial
        if (AdNetworks.isAdMobEnabled(this)) {
            adMobInterstitial = new InterstitialAd(this);
            adMobInterstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
            // Only onAdFailedToLoad(errorCode) and onAdClosed() finish the activity. If neither is called,
            // the activity stays open.
            adMobInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    exit();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // The ad is shown as soon as it loads, with no further check.
                    adMobInterstitial.show();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    exit();
                }
            });
            // Loading starts only after the listener is set, so no callback is missed.
            adMobInterstitial.loadAd(AdHelper.buildAdRequest());
        } else if (AdNetworks.isFacebookEnabled(this)) {
            facebookInterstitial = new com.facebook.ads.InterstitialAd(this, "");
            // Only onError and onInterstitialDismissed finish the activity. onAdLoaded shows the
            // ad.
            facebookInterstitial.setAdListener(new InterstitialAdListener() {
                @Override
                public void onAdLoaded(Ad ad) {
                    facebookInterstitial.show();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    exit();
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    exit();
                }
            });
            facebookInterstitial.loadAd();
        } else {
            // No network is enabled, so there is nothing to show and the screen closes.
            exit();
        }
    }


}

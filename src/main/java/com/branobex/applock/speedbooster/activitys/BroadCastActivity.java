package com.branobex.applock.speedbooster.activitys;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.ads.b;
import com.facebook.ads.h;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.branobex.applock.speedbooster.AdHelper;

import net.adsmobi.app.libs.c.a;
import net.adsmobi.app.libs.d.c;

/**
 * Shows an interstitial and then closes itself. It finishes at once when c.a(this) is false.
 */
public class BroadCastActivity extends Activity {

    private String component;
    private String targetPackage;
    private String targetClass;
    private InterstitialAd adMobInterstitial;
    private com.facebook.ads.g facebookInterstitial;

    /**
     * Expects "package/class", for example "com.x/com.x.Main", which gives package "com.x" and
     * class "com.x.Main". Any other number of slash-separated parts leaves the targets unchanged
     * and returns false. A trailing slash yields one part, because split drops trailing empty
     * strings.
     */
    public boolean parseComponent() {
        boolean done = false;
        if (!isComponentEmpty()) {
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
        // A whitespace-only value counts as empty.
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
        // component stays null when there is no intent or no extra.
        if (getIntent() != null) {
            component = getIntent().getStringExtra("component");
        }

        // The early return means no ad is requested.
        if (!c.a(this)) {
            exit();
            return;
        }

        // show interstitial
        if (a.c(this)) {
            adMobInterstitial = new InterstitialAd(this);
            adMobInterstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
            // Only onAdFailedToLoad(errorCode) and c() finish the activity. If neither is called,
            // the activity stays open.
            adMobInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    exit();
                }

                @Override
                public void b() {
                    super.b();
                    adMobInterstitial.b();
                }

                @Override
                public void c() {
                    super.c();
                    exit();
                }
            });
            adMobInterstitial.loadAd(AdHelper.buildAdRequest());
        } else if (a.b(this)) {
            facebookInterstitial = new com.facebook.ads.g(this, "");
            // Only a(ad, adError) and e(ad) finish the activity. a(ad) calls
            // facebookInterstitial.b().
            facebookInterstitial.a(new h() {
                @Override
                public void a(com.facebook.ads.a_2 ad) {
                    facebookInterstitial.b();
                }

                @Override
                public void a(com.facebook.ads.a_2 ad, b adError) {
                    exit();
                }

                @Override
                public void b(com.facebook.ads.a_2 ad) {

                }

                @Override
                public void c(com.facebook.ads.a_2 ad) {

                }

                @Override
                public void d(com.facebook.ads.a_2 ad) {

                }

                @Override
                public void e(com.facebook.ads.a_2 ad) {
                    exit();
                }
            });
            facebookInterstitial.a();
        } else {
            // Neither branch applies, so the activity closes immediately.
            exit();
        }
    }


}

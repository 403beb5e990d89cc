/*
 * Creates, loads and manages Google Mobile Ads views: full-screen interstitials, plus banner and
 * native express ads placed inside a container the caller supplies. Every load builds a fresh
 * request through buildAdRequest. The banner and native loaders show the container when an ad
 * arrives and hide it when loading fails. These loaders always clear the container and add the ad
 * as its only child. pauseAds, resumeAds and destroyAds depend on that, because they act only on
 * the child at index 0, so they need the same container that was passed to a loader.
 */
package com.branobex.applock.speedbooster;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

/**
 * This class control the ads( Banner, Native and Interstitial )
 */

public class AdHelper {

    // -1 is the full width of the screen
    public static final AdSize smallBannerSize = new AdSize(-1, 80);
    /**
     * Heights are in dp. smallBannerSize backs loadSmallNativeAd and largeBannerSize backs
     * loadLargeNativeAd, while the non-native branch of loadBannerAd uses AdSize.SMART_BANNER
     * instead of any of these.
     */
    public static final AdSize mediumBannerSize = new AdSize(-1, 132);

    public static final AdSize largeBannerSize = new AdSize(-1, 250);

    /**
     * Builds a new request with no targeting, so each load call gets its own instance rather than
     * sharing one.
     */
    public static AdRequest buildAdRequest(){
        return new AdRequest.Builder().build();
    }

    /**
     * Load the interstitial ad
     * @param activity the main activity
     * @param interstitial the interstitial ad
     */
    public static void loadInterstitial(Activity activity,
                                        final InterstitialAd interstitial) {
        // A null activity or ad makes this a no-op; the activity is only checked and is never used
        // to load.
        if (activity == null || interstitial == null) {
            return;
        }
        String unitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
        interstitial.setAdUnitId(unitId);
        // Loads a new ad once the current one is closed
        interstitial.setAdListener(new AdListener() {
            // When the user closes the ad, a new request starts at once, so the same
            // InterstitialAd object is loaded again for the caller's next show. This method never
            // shows the ad itself.
            public void onAdClosed() {
                super.onAdClosed();
                if (interstitial != null) {
                    interstitial.loadAd(buildAdRequest());
                }
            }
        });

        AdRequest adRequest = buildAdRequest();
        interstitial.loadAd(adRequest);

    }
    /**
     * Pre load the interstitial ad
     * @param context the context
     */
    public static void prepareInterstitial(
            final Context context) {
        // A null context returns without creating anything.
        if (context == null) {
            return;
        }
        try {
            // Unlike loadInterstitial, this creates its own ad object, and only its listener keeps
            // a reference to it, so the caller cannot show or reuse it.
            final InterstitialAd interstitial = new InterstitialAd(context);
            String unitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
            interstitial.setAdUnitId(unitId);
            AdRequest adRequest = buildAdRequest();
            interstitial.loadAd(adRequest);
            interstitial.setAdListener(new AdListener() {

                // The ad is displayed as soon as loading finishes, so calling this method puts a
                // full-screen ad in front of the user with no further call. The isLoaded check
                // skips showing an ad that is not ready.
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (interstitial != null && interstitial.isLoaded()) {
                        interstitial.show();
                    }
                }

                public void onAdClosed() {
                    super.onAdClosed();
                }

            });
        } catch (Exception e) {

        }
    }

    /**
     * Loads the banner ads.
     * @param context the context
     * @param adContainer the layout that contain this ad.
     * @param adSize the size of the ad
     */
    public static void loadBanner(Context context,
                                  final ViewGroup adContainer, AdSize adSize) {
        // Does nothing when the context or container is null.
        if (context == null || adContainer == null) {
            return;
        }
        try {
            final AdView bannerAd = new AdView(context);
            bannerAd.setAdSize(adSize);
            bannerAd.setAdUnitId("");
            AdListener adListener = new AdListener() {

                // A failed load sets the container to GONE so it takes no layout space. A later
                // successful load into the same container makes it VISIBLE again.
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    adContainer.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adContainer.setVisibility(View.VISIBLE);
                }
            };
            bannerAd.setAdListener(adListener);

            // Clearing first keeps the new ad at index 0 as the container's only child, which the
            // pause, resume and destroy helpers rely on. Any previous ad view removed here is only
            // detached, not destroyed.
            adContainer.removeAllViews();
            adContainer.addView(bannerAd);

            // The request is sent only after the listener is attached and the view is in the
            // container, so load callbacks always find the listener in place.
            AdRequest adRequest = buildAdRequest();
            bannerAd.loadAd(adRequest);
        } catch (Exception e) {

        }
    }

    /**
     * Loads small native ad
     * @param context the context
     * @param adContainer the layout that contain this ad.
     */
    public static void loadSmallNativeAd(final Context context,
                                          final ViewGroup adContainer, String adUnitId) {
        // Uses the full-width, 80 dp smallBannerSize and passes the unit id through unchanged.
        loadNativeAd(context, adContainer, adUnitId, smallBannerSize);
    }

    /**
     * Loads native ads
     * @param context the context
     * @param adContainer the layout that contain this ad.
     * @param adUnitId the add unit id assigned in your admob account.
     * @param adSize the size of the ad
     */
    public static void loadNativeAd(
            final Context context, final ViewGroup adContainer,
            String adUnitId, AdSize adSize) {
        // Follows the same flow as loadBanner but with a NativeExpressAdView whose unit id comes
        // from the caller. Null inputs return early, a failed load hides the container and a
        // successful load shows it.
        if (context == null || adContainer == null) {
            return;
        }
        try {
            NativeExpressAdView bannerAd = new NativeExpressAdView(
                    context);
            bannerAd.setAdUnitId(adUnitId);
            bannerAd.setAdSize(adSize);
            AdListener adListener = new AdListener() {

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    adContainer.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adContainer.setVisibility(View.VISIBLE);
                }
            };
            bannerAd.setAdListener(adListener);

            // As in loadBanner, the container is emptied so this ad becomes child 0 for pauseAds,
            // resumeAds and destroyAds.
            adContainer.removeAllViews();
            adContainer.addView(bannerAd);

            AdRequest adRequest = buildAdRequest();
            bannerAd.loadAd(adRequest);
        } catch (Exception e) {

        }
    }

    /**
     * Loads banner ad
     * @param context the context
     * @param adContainer the layout that contain this ad.
     * @param showSmallBanner indicates either to show the small native ad instead of a banner
     */
    public static void loadBannerAd(final Context context,
                                    final ViewGroup adContainer, boolean showSmallBanner) {
        // false loads AdSize.SMART_BANNER through loadBanner; true loads an 80 dp native express
        // ad through loadSmallNativeAd instead.
        if (!showSmallBanner) {
            loadBanner(context, adContainer,
                    AdSize.SMART_BANNER);
        } else {
            String unitId = "YOUR_NATIVE_AD_UNIT_ID";
            loadSmallNativeAd(context, adContainer, unitId);
        }

    }

    /**
     * Pause ads
     * @param adContainer the layout that contain the ad
     */
    public static void pauseAds(ViewGroup adContainer) {
        // Only the first child is examined. An empty or null container, or a child of neither ad
        // type, does nothing, and any exception is printed rather than thrown.
        try {
            if (adContainer != null && adContainer.getChildCount() > 0) {
                View adView = adContainer.getChildAt(0);
                if (adView instanceof NativeExpressAdView) {
                    ((NativeExpressAdView) adView).pause();
                } else if (adView instanceof AdView) {
                    ((AdView) adView).pause();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Get the banner height
     * @param context the context
     * @return the banner height
     */
    public static int getBannerHeight(Context context) {
        // 32 is the result for screens 400 dp tall or less, and also when display metrics are
        // null. The context must not be null, since getResources is called without a check.
        int bannerHeight = 32;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if (dm != null) {
            // Converts pixels to dp with truncation. For example, 1920 px at density 3.0 gives 640
            // dp, which falls in the 401–720 range and yields 50. 2560 px at density 2.0 gives
            // 1280 dp and yields 90. Exactly 400 dp still yields 32, and exactly 720 dp yields 50.
            int screenHeightDp = (int) (dm.heightPixels / dm.density);
            if (screenHeightDp > 400) {
                if (screenHeightDp <= 720) {
                    bannerHeight = 50;
                } else {
                    bannerHeight = 90;
                }
            }
        }
        return bannerHeight;
    }



    /**
     * Loads large native ad
     * @param context the context
     * @param adContainer the layout that contain this ad.
     */
    public static void loadLargeNativeAd(
            final Context context, final ViewGroup adContainer, String adUnitId) {
        // Uses the full-width, 250 dp largeBannerSize.
        loadNativeAd(context, adContainer, adUnitId,
                largeBannerSize);
    }

    /**
     * Resumes ad
     * @param adContainer the layout that contain the ad
     */
    public static void resumeAds(ViewGroup adContainer) {
        try {
            // Mirrors pauseAds but calls resume on the child at index 0.
            if (adContainer != null && adContainer.getChildCount() > 0) {
                View adView = adContainer.getChildAt(0);
                if (adView instanceof NativeExpressAdView) {
                    ((NativeExpressAdView) adView).resume();
                } else if (adView instanceof AdView) {
                    ((AdView) adView).resume();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Remove the ads
     * @param adContainer the layout that contain the ad
     */
    public static void destroyAds(ViewGroup adContainer) {
        try {
            // destroy releases the ad view but leaves it attached to the container; the next
            // loader call on this container removes it through removeAllViews.
            if (adContainer != null && adContainer.getChildCount() > 0) {
                View adView = adContainer.getChildAt(0);
                if (adView instanceof NativeExpressAdView) {
                    ((NativeExpressAdView) adView).destroy();

                } else if (adView instanceof AdView) {
                    ((AdView) adView).destroy();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

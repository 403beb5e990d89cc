/*
 * Shows the freed size from BoosterActivity's static total, along with a footer of two native ad
 * slots around a rate-app panel, and loads an interstitial. The native ads load in a posted
 * runnable after onCreate returns. Their two containers are then tracked in firstAdsContainer and
 * adsContainer, so the lifecycle methods can pause, resume and destroy both. Back, from the key or
 * the action bar arrow, goes to MainActivity.
 */
package com.branobex.applock.speedbooster.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.branobex.applock.speedbooster.AdHelper;
import com.branobex.applock.speedbooster.AppStoreLauncher;
import com.branobex.applock.speedbooster.AppUtils;
import com.branobex.applock.speedbooster.R;

import java.util.Random;

public class FinishActivity extends AppCompatActivity {
    private TextView sizeView;
    private LinearLayout footerLayout;
    private TextView ramView;
    private Button rateButton;
    private ViewGroup adsContainer;
    private ViewGroup firstAdsContainer;
    private InterstitialAd interstitialAd;

    @Override
    public void onBackPressed() {
        // nextInt(15) yields 0 to 14, so the interstitial is prepared on about 1 back press in 15.
        if (new Random().nextInt(15) == 5)
            AdHelper.prepareInterstitial(getApplicationContext());
        startActivity(new Intent(this, MainActivity.class));
        // This screen finishes, so going back from MainActivity does not return here.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.layout_action_bar);
        actionBar.setElevation(0.0F);

        View viewActionBar = actionBar.getCustomView();
        viewActionBar.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The arrow takes the same path as the back key, random interstitial included.
                onBackPressed();
            }
        });
        ((TextView) viewActionBar.findViewById(R.id.tv_name_activity)).setText("Speed Booster");

        sizeView = (TextView) findViewById(R.id.tv_size_clear);
        ramView = (TextView) findViewById(R.id.tv_ram);
        footerLayout = (LinearLayout) findViewById(R.id.view_footer);
        // Cleared first, so the footer holds only the three views added below, in this order: ad
        // slot, rate panel, ad slot.
        footerLayout.removeAllViews();

        // add admob native ad to view
        final View adMobLayout1 = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_admob, null);
        footerLayout.addView(adMobLayout1);

        final View rateLayout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_rate_app, null);
        footerLayout.addView(rateLayout);

        // setup rate button
        rateButton = (Button) rateLayout.findViewById(R.id.btn_rate);
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the store page for this app's own package.
                AppStoreLauncher.openStore(FinishActivity.this, getPackageName());
            }
        });
        // add another admob native ad to view
        final View adMobLayout2 = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_admob, null);
        footerLayout.addView(adMobLayout2);
        // Posted to the main looper, so the ads load only after onCreate has returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                showNativeAds(adMobLayout1);
                firstAdsContainer = adsContainer;
                showNativeAds(adMobLayout2);
            }
        });

        // Reads the static total left by BoosterActivity's last scan, not an intent extra.
        sizeView.setText(AppUtils.formatSize(BoosterActivity.totalFreedBytes) + " Freeable");
        interstitialAd = new InterstitialAd(this);
        AdHelper.loadInterstitial(this, interstitialAd);
    }

    @Override
    protected void onDestroy() {
        // Both containers are null until the posted runnable has run.
        AdHelper.destroyAds(firstAdsContainer);
        AdHelper.destroyAds(adsContainer);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        AdHelper.pauseAds(firstAdsContainer);
        AdHelper.pauseAds(adsContainer);
        super.onPause();
    }

    @Override
    protected void onResume() {
        AdHelper.resumeAds(firstAdsContainer);
        AdHelper.resumeAds(adsContainer);
        super.onResume();
    }

    /**
     * Every call overwrites adsContainer; the first slot's container is kept in firstAdsContainer,
     * so the pause, resume and destroy calls act on both slots.
     */
    public void showNativeAds(View layoutAds) {
        try {
            adsContainer = (ViewGroup) layoutAds.findViewById(R.id.layout_ads);
            // Exceptions from the lookup or the load are printed and swallowed, so one failing
            // slot does not stop the other.
            AdHelper.loadLargeNativeAd(this, adsContainer, "YOUR_ADMOB_NATIVE_UNIT_ID");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

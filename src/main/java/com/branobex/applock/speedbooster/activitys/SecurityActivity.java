/*
 * Lists the user-installed apps in a vertical RecyclerView under a custom action bar, and manages
 * a banner ad and an interstitial ad. onCreate sets up the action bar's back image and title,
 * fills a RunningAppAdapter from AppUtils.getUserApps, starts loading an interstitial, and posts
 * loadAds to the main thread's queue. The back image, the finish button and the system back key
 * all go through onBackPressed, which prepares an interstitial and returns to MainActivity. The
 * pause, resume and destroy callbacks forward to AdHelper with the ad layout.
 */
package com.branobex.applock.speedbooster.activitys;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.branobex.applock.speedbooster.AdHelper;
import com.branobex.applock.speedbooster.AppUtils;
import com.branobex.applock.speedbooster.R;
import com.branobex.applock.speedbooster.adapters.RunningAppAdapter;
import com.branobex.applock.speedbooster.model.AppInfo;

import java.util.ArrayList;

public class SecurityActivity extends AppCompatActivity {
    private ArrayList<AppInfo> appList = new ArrayList<AppInfo>();
    private RecyclerView appRecyclerView;
    private PackageManager packageManager;
    private TextView packageNameText;
    private TextView sizeText;
    private long timestamp = 0;
    private SecurityActivity selfRef;
    private Button finishButton;

    /**
     * Created in onCreate and handed to AdHelper.loadInterstitial.
     */
    private InterstitialAd interstitialAd;
    private ViewGroup adsLayout;

    public void loadAds() {
        try {
            boolean showSmallBanner = AdHelper.getBannerHeight(getApplicationContext()) > 32;
            adsLayout = (ViewGroup) findViewById(R.id.layout_ads);
            // Passes the activity itself as the context, whereas the other screens pass the
            // application context.
            AdHelper.loadBannerAd(this, adsLayout, showSmallBanner);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes this activity. The explicit MainActivity start then
        // makes the main screen the destination.
        super.onBackPressed();
        // Every exit path from this screen routes through here, so this call runs on each exit.
        AdHelper.prepareInterstitial(this);
        Intent back = new Intent(this, MainActivity.class);
        startActivity(back);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);// help for custom actionbar
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.layout_action_bar);
        actionBar.setElevation(0.0F);

        View viewActionBar = actionBar.getCustomView();
        View back = viewActionBar.findViewById(R.id.img_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView textTitle = (TextView) viewActionBar.findViewById(R.id.tv_name_activity);
        textTitle.setText("Speed Booster");

        appRecyclerView = (RecyclerView) findViewById(R.id.rcv_run_app);
        packageNameText = (TextView) findViewById(R.id.tv_name_package);
        sizeText = (TextView) findViewById(R.id.tv_size);
        // Tells RecyclerView that adapter changes do not alter its own dimensions, which lets it
        // skip relayout of itself.
        appRecyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        appRecyclerView.setLayoutManager(llm);
        packageManager = getPackageManager();
        selfRef = this;

        // Bound here so that onPause, onResume and onDestroy have the layout even before the
        // posted loadAds runs.
        adsLayout = (ViewGroup) findViewById(R.id.layout_ads);

        finishButton = (Button) findViewById(R.id.btn_finish);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The list is built once, during onCreate on the main thread, and is not refreshed later
        // in this activity.
        ArrayList<AppInfo> apps = AppUtils.getUserApps(packageManager);
        final RunningAppAdapter adapter = new RunningAppAdapter(getApplicationContext(), apps, false);
        adapter.notifyDataSetChanged();
        appRecyclerView.setAdapter(adapter);

        interstitialAd = new InterstitialAd(this);
        AdHelper.loadInterstitial(this, interstitialAd);

        // Posting defers the banner request until the current main-thread message, including the
        // rest of this setup, has finished.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                loadAds();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Ad teardown runs before super.onDestroy.
        AdHelper.destroyAds(adsLayout);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        AdHelper.pauseAds(adsLayout);
        super.onPause();
    }

    @Override
    protected void onResume() {
        AdHelper.resumeAds(adsLayout);
        super.onResume();
    }
}

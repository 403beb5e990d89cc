/*
 * Shows a pattern lock for a package named in the launching intent, together with that package's
 * icon and label. onCreate binds the views, prepares an interstitial with a one-in-ten chance,
 * reads the package name from EXTRA_TEXT and passes it to setupForPackage. That method fills in
 * the app details, links the forgot text to PassRecoveryActivity, configures the PatternView and
 * compares each finished pattern with PrefsHelper.getPassword. bindViews must run first, because
 * setupForPackage uses every view field and adsLayout.
 */
package com.branobex.applock.speedbooster.activitys;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branobex.applock.speedbooster.AdHelper;
import com.branobex.applock.speedbooster.PrefsHelper;
import com.branobex.applock.speedbooster.R;
import com.branobex.applock.speedbooster.applock.PatternView;

import java.util.Random;

public class UnLockAppActivity extends AppCompatActivity {

    private ImageView iconView;
    private TextView appNameView;
    private TextView statusView;
    private PatternView patternView;

    private TextView forgotPatternView;

    private void setupForPackage(final String packageName) {
        try {
            PackageManager pm = getPackageManager();
            // Flag 0 requests no extra metadata. For an unknown package the NameNotFoundException
            // is only logged, the icon and label stay unchanged, and the rest of setup still runs.
            ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, 0);
            Drawable appIcon         = pm.getApplicationIcon(applicationInfo);
            CharSequence  appName          = pm.getApplicationLabel(applicationInfo);

            iconView.setImageDrawable(appIcon);
            appNameView.setText(appName);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        forgotPatternView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen is not finished here, so it stays behind the recovery screen.
                Intent recoverIntent = new Intent(getApplicationContext(), PassRecoveryActivity.class);
                recoverIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(recoverIntent);
            }
        });

        // Tactile feedback on the pattern follows the pref_app_lock setting read through
        // SettingActivity.
        patternView.setTactileFeedbackEnabled(SettingActivity.isAppLockEnabled(getApplicationContext()));
        patternView.setSelectedBitmap(R.drawable.pattern_circle_green_press);
        patternView.setPathColor(Color.GRAY);
        patternView.setDotColor(Color.WHITE);
        patternView.setOnPatternDetectedListener(new PatternView.PatternDetectedListener() {
            @Override
            public void onPatternDetected() {
                // Exact string comparison between the stored password and the string form of the
                // drawn pattern.
                if (PrefsHelper.getPassword(getApplicationContext()).equals(patternView.getPatternString())) {
                    // When the lock flag is set, it is cleared and the locked package is launched if
                    // it still has a launch intent.
                    // Otherwise the caller gets RESULT_OK with an empty intent.
                    if (PrefsHelper.isLockEnabled(getApplicationContext())) {
                        // The flag is cleared before launching. Later unlocks therefore take the
                        // setResult branch until something sets the flag again.
                        PrefsHelper.saveLockEnabled(getApplicationContext(), false);
                        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
                        if (launchIntent != null) {
                            startActivity(launchIntent);
                        }
                    } else {
                        Intent result = new Intent();

                        setResult(RESULT_OK, result);
                    }
                    finish();
                } else {
                    // A wrong pattern is cleared so the next attempt starts fresh, and the status
                    // line shows the error in red. Attempts are neither counted nor limited.
                    patternView.clearPattern();
                    statusView.setVisibility(View.VISIBLE);
                    statusView.setTextColor(Color.RED);
                    statusView.setText("Wrong!");
                }
            }
        });

        // Ad loading comes last and its exceptions are only logged, so the lock screen is already
        // usable even if the ads fail.
        loadAds(adsLayout);
    }

    public void loadAds(ViewGroup adsLayout) {
        try {
            boolean showSmallBanner = AdHelper.getBannerHeight(getApplicationContext()) > 32;
            AdHelper.loadBannerAd(getApplicationContext(), adsLayout, showSmallBanner);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Declared here but assigned in bindViews, which must run before setupForPackage reads it.
     */
    private ViewGroup adsLayout;

    public void bindViews() {
        iconView = (ImageView) findViewById(R.id.img_icon_app);
        appNameView = (TextView) findViewById(R.id.tv_app_name);
        statusView = (TextView) findViewById(R.id.tv_status);
        patternView = (PatternView) findViewById(R.id.patternView);

        forgotPatternView = (TextView) findViewById(R.id.tv_forgot_pattern);
        adsLayout = (ViewGroup) findViewById(R.id.layout_ads);
    }

    @Override
    public void onBackPressed() {
        // Back only closes this screen; it sets no result and does not launch the package.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_un_lock_app);

        Random rand = new Random();

        // nextInt(10) returns a value from 0 to 9, so the match with 5 gives a one-in-ten chance
        // on each creation.
        int randomValue = rand.nextInt(10);


        if(randomValue == 5){
            AdHelper.prepareInterstitial(getApplicationContext());
        }


        bindViews();

        final Intent intent = getIntent();
        // The package to unlock arrives as EXTRA_TEXT, and the same name is used for the launch on
        // success.
        final String packageName = intent.getStringExtra(Intent.EXTRA_TEXT);
        setupForPackage(packageName);
    }
}

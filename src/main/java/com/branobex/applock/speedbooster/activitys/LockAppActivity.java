/*
 * Two-step screen for setting up the unlock pattern. When no password is saved, step 1 waits for a
 * drawing; a detected drawing with more than three "&"-separated parts enables continue and
 * finish, while a shorter one disables them and shows an error toast. Continue stores the drawing
 * and switches to step 2. Finish compares the new drawing with the stored one: a match saves it
 * through PrefsHelper and moves to PassRecoverySetActivity, and a mismatch clears the grid. If a
 * password is saved but no recovery answer is, the screen goes straight to
 * PassRecoverySetActivity. The banner container follows the activity's pause, resume and destroy,
 * and an interstitial is offered on back.
 */
package com.branobex.applock.speedbooster.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;
import com.branobex.applock.speedbooster.AdHelper;
import com.branobex.applock.speedbooster.PrefsHelper;
import com.branobex.applock.speedbooster.R;
import com.branobex.applock.speedbooster.applock.PatternView;

public class LockAppActivity extends AppCompatActivity implements View.OnClickListener {
    private PatternView patternView;
    private ImageView appIcon;
    private TextView appNameText;
    private TextView statusText;
    private Button continueButton;
    private Button finishButton;
    private Button resetButton;
    /**
     * The step-1 drawing, set by continue and compared by finish; it is null until continue is
     * pressed.
     */
    private String savedPattern;
    private FragmentManager fragmentManager;
    private LinearLayout bottomLayout;
    /**
     * This instance, assigned in onCreate and used as the click listener inside the anonymous
     * pattern listener.
     */
    private LockAppActivity activity;

    /**
     * Splits on "&" and needs more than three parts. A string with three separators gives four
     * parts and passes; one with two separators gives three parts and fails.
     */
    public boolean isValidPattern(String pattern) {
        return pattern.split("&").length > 3;
    }

    public void loadBannerAd() {
        try {
            // A banner height over 32 selects the small native ad over the smart banner. Any
            // exception is only logged, so an ad failure does not stop the screen.
            boolean showSmallBanner = AdHelper.getBannerHeight(getApplicationContext()) > 32;
            adsContainer = (ViewGroup) findViewById(R.id.layout_ads);
            AdHelper.loadBannerAd(this, adsContainer, showSmallBanner);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initViews() {
        adsContainer = (ViewGroup) findViewById(R.id.layout_ads);
        patternView = (PatternView) this.findViewById(R.id.patternView);
        // Tactile feedback on the grid follows the app-lock setting read through
        // SettingActivity.isAppLockEnabled.
        patternView.setTactileFeedbackEnabled(SettingActivity.isAppLockEnabled(getApplicationContext()));
        // Selected dots use the green pressed drawable, the drawn path is gray and idle dots are
        // white.
        patternView.setSelectedBitmap(R.drawable.pattern_circle_green_press);
        patternView.setPathColor(Color.GRAY);
        patternView.setDotColor(Color.WHITE);
        appIcon = (ImageView) this.findViewById(R.id.img_icon_app);
        appNameText = (TextView) this.findViewById(R.id.tv_app_name);
        statusText = (TextView) this.findViewById(R.id.tv_status);
        continueButton = (Button) this.findViewById(R.id.btn_action_cotinue);
        finishButton = (Button) this.findViewById(R.id.btn_action_finish);
        resetButton = (Button) this.findViewById(R.id.btn_action_reset);
        bottomLayout = (LinearLayout) this.findViewById(R.id.ll_bottom);
        patternView.setFitsSystemWindows(true);
    }

    @Override
    public void onBackPressed() {
        // The ad check is posted, so it runs after super.onBackPressed has handled the back press.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        });
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Clears the drawing and returns to step 1 with the continue button shown. Continue
            // and finish wait again for a valid drawing.
            case R.id.btn_action_reset:
                patternView.clearPattern();
                continueButton.setOnClickListener(null);
                finishButton.setOnClickListener(null);
                finishButton.setVisibility(View.GONE);
                continueButton.setVisibility(View.VISIBLE);
                statusText.setText(getString(R.string.step_1));
                break;
            // A match saves the pattern and opens recovery setup, and from API 16 finishAffinity
            // closes the related activities below this one as well. A mismatch clears the grid,
            // shows a try-again toast and stays in step 2 with the stored drawing kept.
            case R.id.btn_action_finish:
                if (savedPattern.equals(patternView.getPatternString())) {
                    PrefsHelper.savePassword(getApplicationContext(), savedPattern);
                    startActivity(new Intent(activity, PassRecoverySetActivity.class));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        finishAffinity();
                    } else {
                        finish();
                    }
                } else {
                    patternView.clearPattern();
                    Toast.makeText(getApplicationContext(), getString(R.string.try_again), Toast.LENGTH_LONG).show();
                }
                break;
            // Stores the current drawing, clears the grid and swaps continue for finish. The
            // listeners set by the valid step-1 drawing stay in place until the next detected
            // drawing turns them off, if that drawing fails isValidPattern.
            case R.id.btn_action_cotinue:
                statusText.setText(getString(R.string.step_2));
                savedPattern = patternView.getPatternString();
                patternView.clearPattern();
                continueButton.setVisibility(View.GONE);
                finishButton.setVisibility(View.VISIBLE);
                finishButton.setClickable(true);
                break;
            default:
                break;
        }
    }

    private ViewGroup adsContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_app);

        initViews();
        // Assigned after initViews and before any listener that passes it to setOnClickListener.
        activity = this;
        fragmentManager = getSupportFragmentManager();

        // Reset always works. Continue and finish get listeners only while the drawing passes
        // isValidPattern, so short patterns cannot advance.
        resetButton.setOnClickListener(LockAppActivity.this);
        try {
            // An empty saved password selects the setup path: banner, step-1 text, and the
            // validating pattern listener.
            if (PrefsHelper.getPassword(getApplicationContext()).isEmpty()) {

                loadBannerAd();
                appIcon.setVisibility(View.GONE);
                appNameText.setVisibility(View.GONE);
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(getString(R.string.step_1));
                patternView.setOnPatternDetectedListener(new PatternView.PatternDetectedListener() {
                    @Override
                    public void onPatternDetected() {
                        if (isValidPattern(patternView.getPatternString())) {
                            continueButton.setClickable(true);
                            continueButton.setOnClickListener(activity);
                            finishButton.setOnClickListener(activity);
                        } else {
                            continueButton.setOnClickListener(null);
                            finishButton.setOnClickListener(null);
                            Toast.makeText(getApplicationContext(), getString(R.string.error), Toast.LENGTH_LONG).show();
                        }
                    }
                });

            } else if (PrefsHelper.getAnswer(getApplicationContext()).isEmpty()) {

                startActivity(new Intent(this, PassRecoverySetActivity.class));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    this.finishAffinity();
                } else {
                    finish();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Created after the try block, so it loads on every path, including the one that has
        // already started PassRecoverySetActivity.
        interstitialAd = new InterstitialAd(this);

        AdHelper.loadInterstitial(this, interstitialAd);

    }

    private InterstitialAd interstitialAd;

    @Override
    protected void onDestroy() {
        // The ad lifecycle calls pass the same container that loadBannerAd filled; if the setup
        // path did not run, the container comes from initViews alone.
        AdHelper.destroyAds(adsContainer);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        AdHelper.pauseAds(adsContainer);
        super.onPause();
    }

    @Override
    protected void onResume() {
        AdHelper.resumeAds(adsContainer);
        super.onResume();
    }

}

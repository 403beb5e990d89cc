/*
 * Home screen that shows storage and RAM use and sends taps to the booster, scan, settings and
 * app-lock flows. onCreate reads totals and free amounts from SystemInfo, fills the labels and
 * progress bars, sets the click listeners, starts background services, sends an analytics screen
 * hit and starts an update check on a parallel AsyncTask. The app-lock tile chooses between
 * pattern setup, the usage-access settings screen and UnLockAppActivity. A successful unlock comes
 * back through onActivityResult and opens the installed-app list. Back shows a rate dialog whose
 * two buttons both finish the activity.
 */
package com.branobex.applock.speedbooster.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.os.AsyncTaskCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.andexert.library.RippleView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.branobex.applock.speedbooster.AppStoreLauncher;
import com.branobex.applock.speedbooster.AppUtils;
import com.branobex.applock.speedbooster.PrefsHelper;
import com.branobex.applock.speedbooster.R;
import com.branobex.applock.speedbooster.UsageStatsChecker;
import com.branobex.applock.speedbooster.float_button_service.AssistiveTouchService;
import com.branobex.applock.speedbooster.process.SystemInfo;
import com.branobex.applock.speedbooster.services.AppCheckService;

import net.adsmobi.app.libs.api.UpdateClient;
import net.adsmobi.app.libs.config.AdsConfig;
import net.adsmobi.app.libs.util.MarketUtils;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Created once in onCreate and attached to mouseIcon again on every onResume.
     */
    Animation mouseAnimation;
    ImageView mouseIcon;

    private LinearLayout boostLayout, securityLayout, coolLayout, appLockLayout;
    /**
     * Values as returned by SystemInfo; the two "used" values are the total minus the available
     * amount.
     */
    long totalStorage, usedStorage, totalRam, usedRam;
    TextView storageUsedText, ramUsedText;

    TextView storagePercentText, ramPercentText;

    private RoundCornerProgressBar ramProgress, storageProgress;

    private RippleView scanRipple;

    private Tracker analyticsTracker;
    // onCreate sends the first display's screen hit, so the first onResume sends none.
    private boolean firstResume = true;

    /**
     * Both buttons finish the activity, and the positive one also opens the store page for the
     * given package through AppStoreLauncher. Closing the dialog without a button, which
     * AlertDialog allows by default, leaves the activity open.
     */
    private void showRateDialog() {
        new AlertDialog.Builder(this).setIcon(R.mipmap.ic_launcher).setTitle(R.string.dialog_title_karaoke).setMessage(R.string.dialog_message_karaoke).setNegativeButton(R.string.dialog_button_later, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                MainActivity.this.finish();
            }
        }).setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                MainActivity.this.finish();
                AppStoreLauncher.openStore(MainActivity.this, "com.example.karaoke.singkaraoke");
            }
        }).show();
    }

    private void bindViews() {
        storageUsedText = (TextView) findViewById(R.id.tv_storage);
        ramUsedText = (TextView) findViewById(R.id.tv_ram);
        storageProgress = (RoundCornerProgressBar) findViewById(R.id.progress_storage);
        ramProgress = (RoundCornerProgressBar) findViewById(R.id.progress_ram);
        ramPercentText = (TextView) findViewById(R.id.tv_ram_percent);
        storagePercentText = (TextView) findViewById(R.id.tv_storage_percent);
        mouseIcon = (ImageView) findViewById(R.id.mouse);
        boostLayout = (LinearLayout) this.findViewById(R.id.ll_boost);
        securityLayout = (LinearLayout) this.findViewById(R.id.ll_security);
        coolLayout = (LinearLayout) this.findViewById(R.id.ll_cool);
        appLockLayout = (LinearLayout) this.findViewById(R.id.ll_app_lock);
        scanRipple = (RippleView) this.findViewById(R.id.rl_scan);
    }

    private void showUpdateDialog(String title, String message, final String url) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(message).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        }).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (url.startsWith("market://")) {
                    MarketUtils.openMarket(MainActivity.this.getApplicationContext(), url);
                } else {
                    MarketUtils.openLink(MainActivity.this.getApplicationContext(), url);
                }

            }
        }).show();
    }

    boolean updateChecked = false;

    /**
     * Called from onPostExecute of the update check only when AdsConfig.isEnabled returns true;
     * its body is empty.
     */
    public void onUpdateChecked() {
    }

    public void checkForUpdate() {
        // executeParallel runs the task on the thread-pool executor rather than the serial
        // AsyncTask queue.
        AsyncTaskCompat.executeParallel(new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... params) {
                try {
                    UpdateClient updateClient = new UpdateClient(getApplicationContext());
                    JSONObject updateInfo = updateClient.fetchUpdateInfo();
                    // Only a response whose status is 1 is used. Missing fields fall back to the
                    // defaults given here: app_code 1 and null strings.
                    if (updateInfo != null && updateInfo.optInt("status") == 1) {
                        int currentVersionCode = MarketUtils.getVersionCode(MainActivity.this.getApplicationContext(), MainActivity.this.getPackageName(), 1);
                        final int latestVersionCode = updateInfo.optInt("app_code", 1);
                        final String appUrl = updateInfo.optString("app_url", null);
                        final String title = updateInfo.optString("title", null);
                        final String message = updateInfo.optString("message", null);
                        // The dialog needs a non-empty url, title and message and an app_code
                        // above the installed version code. For example, installed 5 with app_code
                        // 6 shows it; a missing app_code reads as 1, which is not above any
                        // installed code of 1 or more.
                        if (!TextUtils.isEmpty(appUrl) && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(message) && latestVersionCode > currentVersionCode) {
                            // doInBackground runs off the main thread, so the dialog is posted to
                            // the UI thread; any exception while showing it is ignored.
                            MainActivity.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    try {
                                        MainActivity.this.showUpdateDialog(title, message, appUrl);
                                    } catch (Exception ignored) {
                                    }

                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    // Network and JSON failures are only printed; onPostExecute still runs
                    // afterwards.
                    e.printStackTrace();
                }

                return null;
            }

            // Runs on the main thread once doInBackground returns, whether or not an update was
            // found.
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                if (AdsConfig.isEnabled(MainActivity.this)) {
                    MainActivity.this.onUpdateChecked();
                }

            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 is the UnLockAppActivity launch below. The app list opens only after a
        // successful unlock and only if this activity is not finishing.
        if (requestCode == 1 && resultCode == RESULT_OK && !isFinishing()) {
            this.startActivity(new Intent(getApplicationContext(), AllAppIntall.class));
        }

    }

    @Override
    public void onBackPressed() {
        this.showRateDialog();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_boost:
                startActivity(new Intent(this, BoosterActivity.class));
                break;
            case R.id.ll_security:
                startActivity(new Intent(this, ScanItemActivity.class));
                break;
            case R.id.ll_cool:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.ll_app_lock:
                try {
                    // Below API 21 there is no usage-access check, and a missing pattern or answer
                    // opens setup. From API 21, missing permission opens the settings screen and
                    // the user must tap again afterwards.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && (PrefsHelper.getPassword(getApplicationContext()).isEmpty()
                            || PrefsHelper.getAnswer(getApplicationContext()).isEmpty())) {
                        Intent intent = new Intent(MainActivity.this, LockAppActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !UsageStatsChecker.hasUsageStatsPermission(this)) {
                        AppUtils.openUsageAccessSettings(getApplicationContext());
                        Toast.makeText(getApplicationContext(), "Please! Find Speed Booster to use funtion lock app !\nTab Speed Booster to continue.", Toast.LENGTH_LONG).show();

                    } else {
                        // Reached on API 21 and above once usage access is granted, or below API
                        // 21 when both values are saved. A missing pattern or recovery answer
                        // opens setup; otherwise UnLockAppActivity starts for result 1 with this
                        // app's package name as EXTRA_TEXT.
                        String savedPassword = PrefsHelper.getPassword(getApplicationContext());
                        String savedRecoveryAnswer = PrefsHelper.getAnswer(getApplicationContext());

                        if (savedPassword.isEmpty() || savedRecoveryAnswer.isEmpty()) {
                            Intent intent = new Intent(this, LockAppActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getApplicationContext(), UnLockAppActivity.class);
                            intent.putExtra(Intent.EXTRA_TEXT, getPackageName());
                            startActivityForResult(intent, 1);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bindViews();
        mouseAnimation = com.branobex.applock.speedbooster.animation.MouseAnimationFactory.create();
        totalStorage = SystemInfo.getTotalStorage();
        usedStorage = totalStorage - SystemInfo.getAvailableStorage();
        totalRam = SystemInfo.getTotalMemory(getApplicationContext());
        usedRam = totalRam - SystemInfo.getAvailableMemory(getApplicationContext());
        storageUsedText.setText(SystemInfo.formatSize(usedStorage) + "/" + SystemInfo.formatSize(totalStorage));
        ramUsedText.setText(SystemInfo.formatSize(usedRam) + "/" + SystemInfo.formatSize(totalRam));
        // Float division, then truncation: 3 used of 8 total gives 0.375 and shows "37%". A zero
        // total makes the division NaN or infinite, and the int cast turns that into 0 or
        // Integer.MAX_VALUE.
        storagePercentText.setText((int) (((float) usedStorage / totalStorage) * 100) + "%");
        ramPercentText.setText((int) (((float) usedRam / totalRam) * 100) + "%");
        // Each bar's maximum is the matching total, so the progress value is the used amount on
        // the same scale.
        ramProgress.setMax(totalRam);
        storageProgress.setMax(totalStorage);
        ramProgress.setProgress(usedRam);
        storageProgress.setProgress(usedStorage);
        boostLayout.setOnClickListener(this);
        securityLayout.setOnClickListener(this);
        coolLayout.setOnClickListener(this);
        appLockLayout.setOnClickListener(this);
        // BoosterActivity opens when the ripple animation completes, not at the moment of the
        // touch.
        scanRipple.setOnRippleCompleteListener(new com.andexert.library.RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                Intent intent = new Intent(getApplicationContext(), BoosterActivity.class);
                startActivity(intent);
            }
        });

        // The floating-button service starts only when isFirstApp returns false; AppCheckService
        // starts on every onCreate.
        if (!PrefsHelper.isFirstApp(this)) {
            AssistiveTouchService.start(getApplicationContext());
        }
        AppCheckService.start(this);

        // Exception reporting, advertising-id collection and automatic activity tracking are
        // turned on before the first hit is sent.
        analyticsTracker = GoogleAnalytics.getInstance(this).newTracker("UA-00000000-0");
        analyticsTracker.enableExceptionReporting(true);
        analyticsTracker.enableAdvertisingIdCollection(true);
        analyticsTracker.enableAutoActivityTracking(true);
        // Sends a screen hit named after this class. onResume sends one on each later display.
        analyticsTracker.setScreenName(getClass().getName());
        analyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());

        checkForUpdate();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The shared animation is attached again on every resume, including the first.
        mouseIcon.setAnimation(mouseAnimation);
        if (analyticsTracker != null && !firstResume) {
            analyticsTracker.setScreenName(getClass().getName());
            analyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
        firstResume = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

}

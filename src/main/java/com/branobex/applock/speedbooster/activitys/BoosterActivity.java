/*
 * Scans running apps for their memory use and lists each one as it is found. On the boost button
 * it kills background processes and moves on to KillAppActivity. onCreate starts a MemoryScanTask,
 * whose background thread walks ProcessManager's running list and posts a cumulative byte count
 * after each app. The main thread copies that count into the static totalFreedBytes and rebuilds
 * the list. When the task ends, the app count is shown and the boost button is made visible.
 * totalFreedBytes is static and outlives this screen, since FinishActivity reads it too, so it is
 * reset before each scan.
 */
package com.branobex.applock.speedbooster.activitys;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branobex.applock.speedbooster.AdHelper;
import com.branobex.applock.speedbooster.AppUtils;
import com.branobex.applock.speedbooster.R;
import com.branobex.applock.speedbooster.adapters.RunningAppAdapter;
import com.branobex.applock.speedbooster.model.AppInfo;
import com.branobex.applock.speedbooster.process.ProcessManager;

import java.util.ArrayList;
import java.util.List;

public class BoosterActivity extends AppCompatActivity {
    /**
     * Same object as this; the inner task reaches the activity's package manager and app list
     * through it.
     */
    private BoosterActivity activity;
    /**
     * The scan adds to this list on a background thread and progress updates copy it; both lock on
     * the list itself.
     */
    private ArrayList<AppInfo> runningApps = new ArrayList<AppInfo>();

    /**
     * Bytes found by the latest scan, set on the main thread from each progress update and passed
     * on as the "SIZE" extra; FinishActivity also reads it directly.
     */
    public static long totalFreedBytes = 0;
    private TextView packageCountView;
    private RecyclerView runningList;
    private TextView boostButton;
    private ViewGroup adsContainer;

    private boolean scanFinished = false;
    private MemoryScanTask scanTask;

    // shutdown on running process
    private void killRunningProcesses() {
        // The kills run on a new thread that is not tied to this activity, so it keeps going after
        // finishAffinity closes the screen.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                List<ProcessManager.ProcessUntil> list = ProcessManager.getBackgroundProcesses();
                for (ProcessManager.ProcessUntil info : list) {
                    // Each kill is by package name, so every background process of that package is
                    // affected, not just the listed one.
                    am.killBackgroundProcesses(info.getPackageName());
                }
            }
        }).start();
    }

    public void loadAds() {
        try {
            // When AdHelper reports a banner height above 32, the small native ad is requested in
            // place of the smart banner.
            boolean showSmallBanner = AdHelper.getBannerHeight(getApplicationContext()) > 32;
            adsContainer = (ViewGroup) findViewById(R.id.layout_ads);
            AdHelper.loadBannerAd(getApplicationContext(), adsContainer, showSmallBanner);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Left empty so the back key does nothing while this screen is shown.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booster);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.layout_action_bar);
        actionBar.setElevation(0.0F);

        View viewActionBar = actionBar.getCustomView();
        viewActionBar.findViewById(R.id.img_back).setVisibility(View.GONE);
        ((TextView) viewActionBar.findViewById(R.id.tv_name_activity)).setText("Speed Booster");

        // Reset before the scan so a total from an earlier visit is neither shown nor passed on.
        totalFreedBytes = 0;
        activity = this;
        packageCountView = (TextView) findViewById(R.id.tv_name_package);
        runningList = (RecyclerView) findViewById(R.id.rcv_run_app);
        boostButton = (TextView) findViewById(R.id.btn_boost);
        adsContainer = (ViewGroup) findViewById(R.id.layout_ads);

        runningList.setHasFixedSize(true);
        // use a linear layout manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        runningList.setLayoutManager(mLayoutManager);

        scanTask = new MemoryScanTask();
        scanTask.execute();
        loadAds();

        boostButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The kill is started and KillAppActivity launched without waiting for it; the
                // extra carries the total from the last progress update, which is 0 if none has
                // arrived yet.
                killRunningProcesses();
                Intent intent = new Intent(getApplicationContext(), KillAppActivity.class);
                intent.putExtra("SIZE", totalFreedBytes);
                startActivity(intent);
                // On API 16 and up finishAffinity also closes the activities below this one in the
                // task; older versions close only this screen.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    finishAffinity();
                } else {
                    finish();
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        // A scan left running would keep publishing into the shared total of the next screen.
        scanTask.cancel(false);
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

    /**
     * Progress values are cumulative byte totals, not per-app sizes.
     */
    private class MemoryScanTask extends AsyncTask<Void, Long, Void> {
        TextView sizeView;
        // This task's own running total; totalFreedBytes takes it on the main thread.
        long scannedBytes = 0;


        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the shared total is zeroed before
            // any progress can arrive.
            totalFreedBytes = 0;
            super.onPreExecute();
            sizeView = (TextView) findViewById(R.id.tv_size);
        }

        @Override
        protected Void doInBackground(Void... params) {
            return scanProcesses(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            showResult(result);
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            updateProgress(values);
        }


        protected Void scanProcesses(Void... urls) {
            List<ProcessManager.ProcessUntil> list = ProcessManager.getRunningAppList();
            PackageManager pm = activity.getPackageManager();
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

            for (ProcessManager.ProcessUntil info : list) {
                try {
                    // check for our own package
                    if (info.getPackageName().contains(activity.getPackageName())) {
                        continue;
                    }

                    ApplicationInfo packageInfo = info.getApplicationInfo(activity, PackageManager.GET_UNINSTALLED_PACKAGES);
                    android.os.Debug.MemoryInfo[] memoryInfo = am.getProcessMemoryInfo(new int[]{info.pid});
                    // getTotalPrivateDirty reports kilobytes, and multiplying by 1024 gives bytes:
                    // 2048 KB becomes 2,097,152 bytes.
                    long size = memoryInfo[0].getTotalPrivateDirty() * 1024;
                    scannedBytes += size;
                    AppInfo appInfo = new AppInfo();
                    appInfo.setLabel(packageInfo.loadLabel(pm).toString());
                    appInfo.setIcon(packageInfo.loadIcon(pm));
                    appInfo.setSize(size);
                    // The main thread copies the list in updateProgress, so it is changed under
                    // its lock, and published once the app is in it.
                    synchronized (activity.runningApps) {
                        activity.runningApps.add(appInfo);
                    }
                    publishProgress(scannedBytes);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }


        protected void showResult(Void result) {
            super.onPostExecute(result);
            // Runs once after the loop ends; the count covers every app added, and the boost
            // button appears only now.
            packageCountView.setText(runningApps.size() + " Running Apps");
            boostButton.setVisibility(View.VISIBLE);
            scanFinished = true;
        }


        protected void updateProgress(Long... values) {
            super.onProgressUpdate(values);
            // A progress posted before this task was cancelled must not reach the shared total.
            if (isCancelled()) {
                return;
            }

            // The value is assigned, not added, because each value is already the cumulative
            // total.
            totalFreedBytes = values[0];
            sizeView.setText(AppUtils.formatSize(totalFreedBytes));
            ArrayList<AppInfo> scannedApps;
            synchronized (runningApps) {
                scannedApps = new ArrayList<AppInfo>(runningApps);
            }
            if (scannedApps.size() > 0) {
                // While the scan runs, the label of the newest app replaces the count text.
                packageCountView.setText(scannedApps.get(scannedApps.size() - 1).getLabel());
            }
            // A new adapter is built on every progress update, over a copy that the scan does not
            // change, and the list then scrolls to the newest row.
            RunningAppAdapter runningAppAdapter = new RunningAppAdapter(getApplicationContext(), scannedApps, true);
            runningAppAdapter.notifyDataSetChanged();
            runningList.setAdapter(runningAppAdapter);
            runningList.scrollToPosition(scannedApps.size() - 1);
        }
    }
}

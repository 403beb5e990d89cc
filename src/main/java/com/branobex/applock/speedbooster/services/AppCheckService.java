/*
 * Background service that polls once a second for the foreground app and opens UnLockAppActivity
 * when that app is in the locked list stored by PrefsHelper. Each tick of ForegroundCheckTask
 * reloads the list and calls isLockedAppForeground to set the static foregroundPackage. It then
 * compares that value with lastShownPackage on the main thread, so the unlock screen opens once
 * per visit to a locked app. start also schedules MyBroadCast's repeating alarm, and
 * onStartCommand cancels it again once the service handles the start.
 */
package com.branobex.applock.speedbooster.services;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.branobex.applock.speedbooster.activitys.UnLockAppActivity;
import com.branobex.applock.speedbooster.PrefsHelper;

import java.util.List;
import java.util.SortedMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

public class AppCheckService extends Service {
    /**
     * Static, so the main-thread runnable and other classes see the package most recently detected
     * by the timer thread.
     */
    public static String foregroundPackage = "";
    /**
     * Package for which the unlock screen was last launched. A single space means none, so the
     * next locked app triggers it.
     */
    public static String lastShownPackage = "";
    public String packageName;
    private List<String> lockedPackages;
    private Timer timer;
    private ForegroundCheckTask checkTask;
    private Dialog dialog;

    public static void start(Context context) {
        Intent intent = new Intent(context, AppCheckService.class);
        context.startService(intent);
        MyBroadCast.scheduleAlarm(context);
    }

    /**
     * Below Lollipop it reads the top running task. From Lollipop on, it takes the package with
     * the latest last-used time from daily usage stats since time 0; these stats come back empty
     * unless the app has usage access.
     */
    public boolean isLockedAppForeground() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningTaskInfo> info = activityManager.getRunningTasks(1);
            if (lockedPackages != null && !lockedPackages.isEmpty()) {
                foregroundPackage = info.get(0).topActivity.getPackageName();
                // The app's own package, such as its unlock screen, is never treated as locked and
                // leaves lastShownPackage unchanged, so showing the lock screen does not re-arm
                // it.
                if (!foregroundPackage.matches(getPackageName())) {
                    if (info.isEmpty()) {
                        return false;
                    } else if (lockedPackages.contains(foregroundPackage)) {
                        return true;
                    } else {
                        // Any other, unlocked app in front resets the marker, so returning to a
                        // locked app prompts again.
                        lastShownPackage = " ";
                    }
                }
            }
        } else {
            List<ActivityManager.RunningAppProcessInfo> runningapplist = activityManager.getRunningAppProcesses();
            // This process name remains the candidate only when usage stats come back null or
            // empty.
            String mRecentStartPackage = runningapplist.get(0).processName;
            UsageStatsManager mUsageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
            long time = System.currentTimeMillis();
            List<UsageStats> stats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY,
                    0, time);

            if (stats != null && !stats.isEmpty()) {
                // Most recently used package comes last
                SortedMap<Long, UsageStats> mySortedMap = new TreeMap<Long, UsageStats>();
                for (UsageStats stat : stats) {
                    // Keyed by last-used time, so the last key is the most recent app. Equal
                    // timestamps overwrite each other, keeping the later entry in list order.
                    mySortedMap.put(stat.getLastTimeUsed(), stat);
                }
                if (mySortedMap.isEmpty()) {
                    mRecentStartPackage = "";
                } else {
                    mRecentStartPackage = mySortedMap.get(mySortedMap.lastKey()).getPackageName();
                    foregroundPackage = mRecentStartPackage;
                    Log.e("devtag 2 ", foregroundPackage + " a " + lastShownPackage);
                    // Resets only when a different, non-own app is on top. While the locked app
                    // stays in front it equals lastShownPackage, so the marker is kept.
                    if (!foregroundPackage.equals(getPackageName()) && !foregroundPackage.equals(lastShownPackage)) {
                        lastShownPackage = " ";
                    }
                }
            } else {
                Log.d("ContentValues", "nullllllllll");
            }
            // With no locked packages saved, nothing counts as locked.
            if (lockedPackages != null && !lockedPackages.isEmpty()) {
                return lockedPackages.contains(mRecentStartPackage);
            }

        }
        return false;
    }

    /**
     * Any exception from dismissing is printed and ignored.
     */
    public void dismissDialog() {
        try {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        packageName = getPackageName();
    }

    /**
     * timer or checkTask can be null if onStartCommand never ran; the resulting exception is
     * caught and printed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            timer.cancel();
            timer = null;
            checkTask.cancel();
            checkTask = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // The service is now running, so the restart alarm set by start is cancelled.
        MyBroadCast.cancelAlarm(this);
        // The null checks stop repeated start commands from creating a second timer or task. The
        // check runs immediately, then every 1000 ms.
        if (timer == null)
            timer = new Timer();
        if (checkTask == null) {
            checkTask = new ForegroundCheckTask();
            timer.schedule(checkTask, 0, 1000);
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    private class ForegroundCheckTask extends TimerTask {

        @Override
        public void run() {
            // Reloaded on every tick, so changes to the locked list take effect within about a
            // second.
            lockedPackages = PrefsHelper.getPackageNames(getApplicationContext());//fetch again
            if (isLockedAppForeground()) {
                // The launch decision runs on the main thread with zero delay, so the check and
                // update of lastShownPackage happen there.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // For example, while the user stays in locked app X, every tick finds
                        // lastShownPackage equal to X, so only the first tick launches the screen.
                        if (!foregroundPackage.equals(lastShownPackage)) {
                            lastShownPackage = foregroundPackage;
                            PrefsHelper.saveLockEnabled(getApplicationContext(), true);
                            Intent intent = new Intent(getApplicationContext(), UnLockAppActivity.class);
                            // NEW_TASK is required to start an activity from a service context.
                            // The locked package name is passed in EXTRA_TEXT.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra(Intent.EXTRA_TEXT, foregroundPackage);
                            startActivity(intent);
                        }
                    }
                }, 0);
            }
        }
    }
}

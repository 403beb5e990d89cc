/*
 * Reports whether this app has been granted the usage-stats app op, which the user grants from the
 * screen that AppUtils.openUsageAccessSettings opens.
 */
package com.branobex.applock.speedbooster;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.text.SimpleDateFormat;

public class UsageStatsChecker {
    public static final String TAG = UsageStatsChecker.class.getSimpleName();
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("M-d-yyyy HH:mm:ss");

    public static boolean hasUsageStatsPermission(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // mode starts at 0, which equals AppOpsManager.MODE_ALLOWED, so on KitKat and earlier
            // the check is skipped and the method returns true.
            int mode = 0;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                // Checks the mode for this app's own uid and package; any mode other than
                // MODE_ALLOWED, such as MODE_IGNORED or MODE_DEFAULT, makes the method return
                // false.
                mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        applicationInfo.uid, applicationInfo.packageName);
            }
            return (mode == AppOpsManager.MODE_ALLOWED);

        } catch (PackageManager.NameNotFoundException e) {
            // Failing to look up this app's own package also returns false.
            return false;
        }

    }
}

/*
 * Static helpers that format byte counts, list installed non-system apps other than this one as
 * AppInfo records, and open the system usage-access settings screen.
 */
package com.branobex.applock.speedbooster;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.branobex.applock.speedbooster.model.AppInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * This class has methods used by the app
 */

public class AppUtils {


    public static String formatSize(long size) {
        if (size <= 0) return "0";
        final String[] units = new String[]{"B", "Kb", "Mb", "Gb", "Tb"};
        // digitGroups is how many powers of 1024 fit in size. For 1536, log10(1536)/log10(1024) is
        // about 1.06, truncated to 1, so the value is 1536/1024 = 1.5 and the result is "1.5 Kb".
        // For 1000 the count is 0, giving "1,000 B". Zero or negative input returns "0" with no
        // unit.
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }



    public static ArrayList<AppInfo> getUserApps(PackageManager pkM) {
        ArrayList<AppInfo> userApps = new ArrayList<AppInfo>();
        List<PackageInfo> list = pkM.getInstalledPackages(0);
        for (int i = 0; i < list.size(); i++) {
            PackageInfo packageInfo = list.get(i);
            // Skips system apps and any package whose name contains this app's own package string,
            // so the app never lists itself. Each kept package costs one label load and one icon
            // load.
            if (!isSystemApp(packageInfo) && !packageInfo.applicationInfo.packageName.contains("com.branobex.applock.speedbooster")) {
                AppInfo info = new AppInfo();
                info.setLabel(packageInfo.applicationInfo.loadLabel(pkM).toString());
                info.setIcon(packageInfo.applicationInfo.loadIcon(pkM));
                info.setPackageName(packageInfo.applicationInfo.packageName);
                userApps.add(info);
            }

        }

        return userApps;
    }

    public static void openUsageAccessSettings(Context context){
        Intent i = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        // NEW_TASK lets this start from a context that is not an Activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }


    public static boolean isSystemApp(PackageInfo packageInfo) {
        return ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }
}

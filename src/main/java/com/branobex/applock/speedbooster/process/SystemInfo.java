/*
 * Static helpers that read device figures. They give free and total bytes on the data partition
 * through StatFs, free and total RAM through ActivityManager.MemoryInfo, and battery percentage
 * from the sticky battery-changed broadcast, and they format byte counts as gigabytes.
 */
package com.branobex.applock.speedbooster.process;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.StatFs;

public class SystemInfo {

    public static long getAvailableStorage() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Both factors are cast to long before multiplying so large partitions do not overflow
        // int. For example, 4096-byte blocks times 1,000,000 blocks is 4,096,000,000, which is
        // past the int range.
        long bytesAvailable = (long) stat.getBlockSize() *
                (long) stat.getAvailableBlocks();
        return bytesAvailable;
    }

    public static long getAvailableMemory(Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem;
    }

    // Size in gigabytes, rounded to two decimals
    public static String formatSize(long size) {
        double div = 1024d * 1024d * 1024d;
        // Worked example: 1,610,612,736 / 1,073,741,824 = 1.5, times 100 is 150, rounded to 150,
        // divided by 100 is 1.5, giving "1.5 Gb". Trailing zeros are not padded.
        return Math.round(size / div * 100.0) / 100.0 + " Gb";
    }

    public static long getTotalStorage() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long bytesTotal = (long) stat.getBlockSize() *
                (long) stat.getBlockCount();
        return bytesTotal;
    }

    public static long getTotalMemory(Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.totalMem;
    }


    public static int getBatteryLevel(Context context) {
        // Registering a null receiver only returns the last sticky battery intent, without
        // subscribing to later updates.
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Float division and then truncation: level 45 on scale 50 gives 0.9 × 100 = 90.
        int rawlevel = (int) (((float) level / (float) scale) * 100.0f);
        return rawlevel;
    }

}

/*
 * Runs the app the way a launcher would: the host's disk and memory figures are copied into
 * Robolectric, the launcher activity is resolved and built, and every activity it starts is built
 * in turn until one starts nothing. launch returns that last activity and describe turns its view
 * tree into text, which run prints. StartTest reuses launch and describe, and FloatingDotTest
 * reuses playDevice.
 */
package com.branobex.applock.speedbooster;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The start command (see README): launches the manifest's launcher activity under Robolectric as
 * Android would, follows each activity it starts, and prints the screen it lands on. The plain
 * test command does not run it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        System.out.println(describe(launch()));
    }

    /**
     * Starts the launcher activity and follows started activities; returns the last one. The host
     * plays the device: its disk and memory figures stand for the phone's.
     */
    static Activity launch() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        playDevice(context);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // Takes the first launcher activity found; if the manifest declares none, get(0) throws.
        ResolveInfo launcher = context.getPackageManager().queryIntentActivities(intent, 0).get(0);
        // Makes the intent explicit, so its component is set before the loop reads it.
        intent.setClassName(context, launcher.activityInfo.name);
        Activity activity = null;
        // The loop stops when an activity starts nothing, or starts an implicit intent with no
        // component.
        while (intent != null && intent.getComponent() != null) {
            // The started intent is handed to the new activity, so its getIntent sees the caller's
            // extras.
            activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            intent = Shadows.shadowOf(activity).getNextStartedActivity();
        }
        return activity;
    }

    /** Gives Robolectric's StatFs and ActivityManager the host's disk and memory figures. */
    static void playDevice(android.content.Context context) throws Exception {
        java.io.File disk = new java.io.File("/");
        int block = 4096;
        // Counts are in 4096-byte blocks: free space fills the free count and usable space fills
        // the available count.
        ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), (int) (disk.getTotalSpace() / block),
                (int) (disk.getFreeSpace() / block), (int) (disk.getUsableSpace() / block));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // The host must have /proc/meminfo, as on Linux, or the read throws.
        for (String line : java.nio.file.Files.readAllLines(java.nio.file.Paths.get("/proc/meminfo"))) {
            // Keeps only the digits of a line, so "MemTotal: 16384256 kB" gives 16384256; a line
            // without digits gives 0.
            long kb = Long.parseLong(line.replaceAll("\\D", "").isEmpty() ? "0" : line.replaceAll("\\D", ""));
            // meminfo gives kB, so the figure is multiplied by 1024 to get bytes.
            if (line.startsWith("MemTotal:")) memory.totalMem = kb * 1024;
            if (line.startsWith("MemAvailable:")) memory.availMem = kb * 1024;
        }
        Shadows.shadowOf((ActivityManager) context.getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setMemoryInfo(memory);
    }

    /** One line a view: its class, id and text, indented by depth. */
    static String describe(Activity activity) {
        // The first line names the screen's class, and each later line holds one view.
        StringBuilder out = new StringBuilder("Screen: " + activity.getClass().getName() + "\n");
        describe(activity.getWindow().getDecorView(), 0, out);
        return out.toString();
    }

    private static void describe(View view, int depth, StringBuilder out) {
        // Two spaces of indent for each level below the decor view.
        out.append("  ".repeat(depth)).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // Throws for an id without a resource entry; such a view is listed without an id.
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception ignored) {
                // an id that no resource names
            }
        }
        // Only text views with text get a quoted string, so empty labels add no noise.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), depth + 1, out);
            }
        }
    }
}

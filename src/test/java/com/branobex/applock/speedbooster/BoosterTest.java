// Covers the speed-booster jobs: home -> scan -> boost -> kill animation -> finish, and ProcessManager's rules.
package com.branobex.applock.speedbooster;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Debug;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branobex.applock.speedbooster.activitys.*;
import com.branobex.applock.speedbooster.process.ProcessManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Device stands in for ActivityManager in every test, so the app's memory reads and kills go to it
 * instead of the system.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BoosterTest.Device.class)
public class BoosterTest {
    /** The device's part: private dirty KB per pid, and the packages killed. */
    @Implements(ActivityManager.class)
    public static class Device extends ShadowActivityManager {
        /**
         * Keyed by Long because Process.pid() is a long, and getProcessMemoryInfo widens each int
         * pid to look it up; an unknown pid reads as 0 KB. It is static and concurrent because the
         * scan reads it on a worker thread.
         */
        static final Map<Long, Integer> KB = new ConcurrentHashMap<>();
        static final Set<String> KILLED = ConcurrentHashMap.newKeySet();

        /**
         * The delay keeps a scan busy long enough for screenRecreatedMidScanCountsEachAppOnce to
         * recreate the screen in the middle of a read.
         */
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) throws InterruptedException {
            Thread.sleep(300); // a device takes its time to read a process's memory
            Debug.MemoryInfo[] out = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                out[i] = new Debug.MemoryInfo();
                // The KB figure goes in otherPrivateDirty, so alpha's 1024 KB is what the screen
                // reports as 1 Mb.
                out[i].otherPrivateDirty = KB.getOrDefault((long) pids[i], 0);
            }
            return out;
        }

        @Implementation
        protected void killBackgroundProcesses(String packageName) {
            // Only records the package, so tests can check which apps were asked to stop.
            KILLED.add(packageName);
        }
    }

    /**
     * Unique to this test run, for example "org.t4242." for pid 4242. It is a valid package start
     * because "t4242" begins with a letter.
     */
    static final String P = "org.t" + ProcessHandle.current().pid() + ".";
    final List<Process> processes = new ArrayList<>();
    Process alpha, beta, noApp;

    Process start(String name, int oomScoreAdj) throws Exception {
        // exec -a replaces bash with sleep and gives it name as argv[0]; the process lives at most
        // 30 s.
        Process p = new ProcessBuilder("bash", "-c", "exec -a " + name + " sleep 30").start();
        processes.add(p);
        Path proc = Path.of("/proc/" + p.pid());
        while (!Files.readString(proc.resolve("cmdline")).startsWith(name + "\0")) Thread.sleep(5);
        // 0 makes ProcessManager treat the process as foreground, and any value above 0 as
        // background.
        Files.writeString(proc.resolve("oom_score_adj"), "" + oomScoreAdj);
        return p;
    }

    /**
     * Registers the package with Robolectric's package manager; nonLocalizedLabel is the label the
     * booster rows show.
     */
    void install(String name, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Before
    public void device() throws Exception {
        alpha = start(P + "alpha:remote", 0); // foreground, an extra process of P + "alpha"
        beta = start(P + "beta", 500);
        // In "tool<pid>.10" the second part starts with a digit, so PACKAGE_NAME rejects it and it
        // is never taken for an app.
        noApp = start("tool" + ProcessHandle.current().pid() + ".10", 500);
        start(RuntimeEnvironment.getApplication().getPackageName(), 500); // this app: never listed
        install(P + "alpha", "Alpha");
        install(P + "beta", "Beta");
        // 1024 KB and 2048 KB show as 1 Mb and 2 Mb, which add up to the 3 Mb total.
        Device.KB.put(alpha.pid(), 1024);
        Device.KB.put(beta.pid(), 2048);
    }

    @After
    public void end() {
        // Every process from start is listed, the app's own one included, so none outlives its
        // test.
        processes.forEach(Process::destroy);
    }

    static void idle(long ms) {
        // Moves the paused main looper's clock ahead and runs everything due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static Class<?> next(Activity activity) throws Exception {
        // getNextStartedActivity removes the intent it returns, so each call sees the next start,
        // or null when there is none.
        return Class.forName(shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeBoostTileAndScanRippleOpenBooster() throws Exception {
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.ll_boost).performClick();
        assertEquals(BoosterActivity.class, next(home));
        View ripple = home.findViewById(R.id.rl_scan);
        // A tap on the scan ripple starts nothing at once; BoosterActivity starts only after the
        // ripple has played.
        ripple.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ripple.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertNull(shadowOf(home).getNextStartedActivity());
        // Robolectric draws no frames: the test plays the screen, one frame every 10 ms
        Canvas screen = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        // 50 frames of 10 ms each give the ripple 500 ms.
        for (int i = 0; i < 50; i++) {
            home.getWindow().getDecorView().draw(screen);
            idle(10);
        }
        assertEquals(BoosterActivity.class, next(home));
    }

    /** Starts the booster and lets its scan run on its own thread, collecting the totals shown. */
    BoosterActivity scan(List<String> totals) throws Exception {
        List<Runnable> tasks = new ArrayList<>();
        // AsyncTasks are queued instead of run, so the test picks the thread for each;
        // tasks.get(0) is the scan queued during setup.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        BoosterActivity booster = Robolectric.buildActivity(BoosterActivity.class).setup().get();
        ((TextView) booster.findViewById(R.id.tv_size)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) {}
            public void onTextChanged(CharSequence s, int a, int b, int c) {}
            public void afterTextChanged(Editable s) { totals.add(s.toString()); }
        });
        // Off the main thread, the 300 ms memory reads do not hold up the looper; results posted
        // back run only when idle is called.
        new Thread(tasks.get(0)).start();
        // Waits at most 1000 x 10 ms, about 10 s, for the boost button to appear, idling each time
        // so posted updates are delivered.
        for (int i = 0; i < 1000 && booster.findViewById(R.id.btn_boost).getVisibility() != View.VISIBLE; i++) {
            idle(0);
            Thread.sleep(10);
        }
        // Lets delayed UI work left after the button appears finish before the checks.
        idle(1000);
        return booster;
    }

    @Test
    public void scanListsOtherAppsWithMemoryAndGrowingTotal() throws Exception {
        List<String> totals = new ArrayList<>();
        BoosterActivity booster = scan(totals);
        // The total grows as each app is found, and /proc order is not fixed: 1 then 1 + 2 = 3, or
        // 2 then 3.
        assertTrue(totals.toString(), totals.equals(List.of("1 Mb", "3 Mb")) || totals.equals(List.of("2 Mb", "3 Mb")));
        // The app's own process and noApp are left out, leaving alpha and beta.
        assertEquals("2 Running Apps", text(booster, R.id.tv_name_package));
        assertEquals(View.VISIBLE, booster.findViewById(R.id.btn_boost).getVisibility());
        RecyclerView list = (RecyclerView) booster.findViewById(R.id.rcv_run_app);
        Map<String, String> rows = new HashMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            assertNotNull(((ImageView) row.findViewById(R.id.icon_app)).getDrawable());
            rows.put(((TextView) row.findViewById(R.id.tv_app_name)).getText().toString(),
                    ((TextView) row.findViewById(R.id.tv_app_size)).getText().toString());
        }
        // Rows are keyed by the installed labels, each with its own memory figure.
        assertEquals(Map.of("Alpha", "1 Mb", "Beta", "2 Mb"), rows);
    }

    @Test
    public void screenRecreatedMidScanCountsEachAppOnce() throws Exception {
        List<Runnable> tasks = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        ActivityController<BoosterActivity> screen = Robolectric.buildActivity(BoosterActivity.class).setup();
        Thread first = new Thread(tasks.get(0));
        first.start();
        // 100 ms is less than the 300 ms read, so the first scan is still reading when the screen
        // is recreated.
        Thread.sleep(100); // the first scan is reading a process's memory
        screen.recreate(); // a rotation: the new screen scans again
        // tasks.get(1) is the scan queued by the recreated screen; both scans now run at once.
        new Thread(tasks.get(1)).start();
        first.join();
        for (int i = 0; i < 1000 && screen.get().findViewById(R.id.btn_boost).getVisibility() != View.VISIBLE; i++) {
            idle(0);
            Thread.sleep(10);
        }
        // 3L << 20 = 3,145,728 bytes = (1024 + 2048) KB x 1024. The static total must not double
        // to 6 Mb.
        assertEquals(3L << 20, BoosterActivity.totalFreedBytes);
        assertEquals("3 Mb", text(screen.get(), R.id.tv_size));
    }

    @Test
    public void boostKillsBackgroundAppsAndOpensKillScreen() throws Exception {
        BoosterActivity booster = scan(new ArrayList<>());
        booster.findViewById(R.id.btn_boost).performClick();
        Intent kill = shadowOf(booster).getNextStartedActivity();
        assertEquals(KillAppActivity.class.getName(), kill.getComponent().getClassName());
        // The kill screen receives the same 3 MiB that the scan found.
        assertEquals(3L << 20, kill.getLongExtra("SIZE", 0));
        assertTrue(booster.isFinishing());
        // The kill may happen after the click returns, so this polls for up to 5 s.
        for (int i = 0; i < 500 && !Device.KILLED.contains(P + "beta"); i++) Thread.sleep(10);
        assertTrue(Device.KILLED.contains(P + "beta"));
        // Alpha's oom_score_adj of 0 keeps it out of the background list, so it is never stopped.
        assertFalse(Device.KILLED.contains(P + "alpha"));
    }

    @Test
    public void killScreenFollowsProgressThenOpensFinish() throws Exception {
        // SIZE is 1 byte; only the progress text and the next screen are checked.
        Activity kill = Robolectric.buildActivity(KillAppActivity.class, new Intent().putExtra("SIZE", 1L)).setup().get();
        // The times add up: 50% at 9 s, 100% by 10.6 s, and DONE with FinishActivity started by
        // 14.1 s.
        idle(9000);
        assertEquals("50%", text(kill, R.id.textPercentage));
        idle(1600);
        assertEquals("100%", text(kill, R.id.textPercentage));
        idle(3500);
        assertEquals("DONE!", text(kill, R.id.textPercentage));
        assertEquals(FinishActivity.class, next(kill));
        assertTrue(kill.isFinishing());
    }

    @Test
    public void finishShowsTotalRatesAndGoesHome() throws Exception {
        // Sets the static total directly, so this test needs no scan.
        BoosterActivity.totalFreedBytes = 3L << 20;
        AppCompatActivity finish = Robolectric.buildActivity(FinishActivity.class).setup().get();
        assertEquals("3 Mb Freeable", text(finish, R.id.tv_size_clear));
        finish.findViewById(R.id.btn_rate).performClick();
        // The same market link form that openStore tries first, with this app's package.
        assertEquals("market://details?id=com.branobex.applock.speedbooster",
                shadowOf(finish).getNextStartedActivity().getDataString());
        finish.onBackPressed();
        // Each next call takes its own start, so back press and the action bar's back image are
        // checked separately.
        assertEquals(MainActivity.class, next(finish));
        finish.getSupportActionBar().getCustomView().findViewById(R.id.img_back).performClick();
        assertEquals(MainActivity.class, next(finish));
    }

    static Set<Long> pids(List<ProcessManager.ProcessUntil> list) {
        Set<Long> pids = new HashSet<>();
        // Widens each int pid to long, so it compares equal to Process.pid().
        list.forEach(p -> pids.add((long) p.pid));
        return pids;
    }

    @Test
    public void processNamesGiveAppPackages() {
        Map<Long, String> apps = new HashMap<>();
        for (ProcessManager.ProcessUntil p : ProcessManager.getRunningAppList()) apps.put((long) p.pid, p.getPackageName());
        // alpha runs as "alpha:remote"; the part after the colon is dropped, which gives the
        // package.
        assertEquals(P + "alpha", apps.get(alpha.pid()));
        assertEquals(P + "beta", apps.get(beta.pid()));
        // Rejected by the package-name pattern even though it is running.
        assertFalse(apps.containsKey(noApp.pid()));
    }

    @Test
    public void backgroundMeansOomScoreAdjAboveZero() {
        Set<Long> background = pids(ProcessManager.getBackgroundProcesses());
        assertTrue(background.contains(beta.pid()));
        // Alpha's oom_score_adj is 0, and only values above 0 count as background.
        assertFalse(background.contains(alpha.pid()));
    }
}

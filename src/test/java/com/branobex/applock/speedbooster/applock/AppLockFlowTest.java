// Covers the app-lock jobs 1-8: home tile, pattern setup and PatternView's cells, recovery set, app list, check service, unlock, recovery.
package com.branobex.applock.speedbooster.applock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.app.usage.UsageStatsManager;
import android.content.*;
import android.content.pm.*;
import android.graphics.*;
import android.os.*;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;
import com.branobex.applock.speedbooster.*;
import com.branobex.applock.speedbooster.activitys.*;
import com.branobex.applock.speedbooster.services.*;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

/**
 * Tests build each screen directly, or through a service or alarm, and check saved preferences,
 * toasts and started intents.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockFlowTest {
    Application app = RuntimeEnvironment.getApplication();
    static final String NOTES = "com.example.notes";

    @BeforeClass
    public static void realSpinner() {
        // Robolectric's own spinner shadow calls the listener on every setSelection, so the
        // screen's listener (which calls setSelection) would recurse; Android does not.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    /**
     * Restores Robolectric's default spinner for test classes that run later.
     */
    @AfterClass
    public static void shadowSpinner() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /**
     * Unchecked cast to the caller's type; a wrong type fails with ClassCastException where the
     * result is used.
     */
    @SuppressWarnings("unchecked")
    static <T extends View> T find(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    static String text(Activity activity, int id) {
        return ((TextView) find(activity, id)).getText().toString();
    }

    static void click(Activity activity, int id) {
        // The assertion fails when the view has no click listener; calls made without it only
        // check what follows.
        assertTrue(find(activity, id).performClick());
    }

    /**
     * Cells run 1 to 9, row by row. Cell c sits in column (c - 1) % 3 and row (c - 1) / 3, and the
     * touch lands at its centre; cell 6 gives x = 2.5 w / 3 and y = 1.5 h / 3.
     */
    static MotionEvent touch(PatternView view, int action, int cell) {
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, ((cell - 1) % 3 + 0.5f) * view.getWidth() / 3,
                ((cell - 1) / 3 + 0.5f) * view.getHeight() / 3, 0);
    }

    /**
     * Down on the first cell, a move through each later cell, then up on the last cell.
     */
    static void draw(Activity activity, int... cells) {
        PatternView view = find(activity, R.id.patternView);
        for (int i = 0; i < cells.length; i++) {
            view.dispatchTouchEvent(touch(view, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, cells[i]));
        }
        view.dispatchTouchEvent(touch(view, MotionEvent.ACTION_UP, cells[cells.length - 1]));
    }

    void install(String name, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        // A plain label needs no string resource in the fake package.
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    void usageAccess(int mode) {
        // Sets the usage-stats app op for this app's own uid and package.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

    Intent next() {
        // Each call takes the next recorded start off the queue, so two calls return two different
        // starts.
        return shadowOf(app).getNextStartedActivity();
    }

    void assertStarted(Class<?> activity) {
        assertEquals(activity.getName(), next().getComponent().getClassName());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background threads (AsyncTask, the service's Timer) work, for up to 5 s. */
    static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of 50 ms, so up to 5 s. It returns on timeout without failing, so
        // callers assert afterwards; with a supplier that is always false it waits the full 5 s.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    @Test
    public void homeTileAsksForUsageAccessThenOpensSetup() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With usage access refused, the tile must open the usage-access settings and show a toast
        // instead of the lock setup.
        usageAccess(AppOpsManager.MODE_IGNORED);
        click(main, R.id.ll_app_lock);
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, next().getAction());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Please! Find Speed Booster"));
        usageAccess(AppOpsManager.MODE_ALLOWED);
        click(main, R.id.ll_app_lock);
        assertStarted(LockAppActivity.class);
    }

    @Test
    public void setupNeedsFourCellsTwiceAlike() {
        LockAppActivity lock = Robolectric.buildActivity(LockAppActivity.class).setup().get();
        // Three cells are too few; the error toast shows and continue stays on step 1.
        draw(lock, 1, 2, 3);
        assertEquals(app.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        find(lock, R.id.btn_action_cotinue).performClick();
        assertEquals(app.getString(R.string.step_1), text(lock, R.id.tv_status));
        draw(lock, 1, 2, 3, 6);
        // Only the latest drawing counts, so a short one after a valid one blocks continue.
        draw(lock, 1, 2); // a valid drawing, then a short one: continue no longer advances
        find(lock, R.id.btn_action_cotinue).performClick();
        assertEquals(app.getString(R.string.step_1), text(lock, R.id.tv_status));

        draw(lock, 1, 2, 3, 6);
        click(lock, R.id.btn_action_cotinue);
        assertEquals(app.getString(R.string.step_2), text(lock, R.id.tv_status));
        // The second drawing differs in its last cell, so finish must save nothing and ask to try
        // again.
        draw(lock, 1, 2, 3, 5);
        click(lock, R.id.btn_action_finish);
        assertEquals(app.getString(R.string.try_again), ShadowToast.getTextOfLatestToast());
        // An unset password reads as an empty string.
        assertEquals("", PrefsHelper.getPassword(app));

        click(lock, R.id.btn_action_reset);
        assertEquals(app.getString(R.string.step_1), text(lock, R.id.tv_status));
        assertEquals(View.GONE, find(lock, R.id.btn_action_finish).getVisibility());
        find(lock, R.id.btn_action_cotinue).performClick(); // nothing drawn since reset
        assertEquals(app.getString(R.string.step_1), text(lock, R.id.tv_status));
        draw(lock, 1, 2, 3, 6);
        click(lock, R.id.btn_action_cotinue);
        draw(lock, 1, 2, 3, 6);
        click(lock, R.id.btn_action_finish);
        // Cells are saved in drawing order, joined by '&'.
        assertEquals("1&2&3&6", PrefsHelper.getPassword(app));
        assertStarted(PassRecoverySetActivity.class);
    }

    @Test
    public void patternViewCountsEachCellOnceAndOnlyInside() {
        LockAppActivity lock = Robolectric.buildActivity(LockAppActivity.class).setup().get();
        PatternView view = find(lock, R.id.patternView);
        float w = view.getWidth(), h = view.getHeight();
        view.dispatchTouchEvent(touch(view, MotionEvent.ACTION_DOWN, 1));
        MotionEvent move = touch(view, MotionEvent.ACTION_MOVE, 2);
        // addBatch makes the earlier points history. The path runs from cell 2 to cell 1, which is
        // already counted, then to x = w on the right edge, which is not inside any cell, then to
        // cell 5.
        move.addBatch(0, w / 6, h / 6, 1, 1, 0);
        move.addBatch(0, w, h / 2, 1, 1, 0);
        move.addBatch(0, w / 2, h / 2, 1, 1, 0);
        view.dispatchTouchEvent(move);
        assertEquals("1&2&5", view.getPatternString());
        // Drawing with a pattern in progress must not throw.
        view.draw(new Canvas(Bitmap.createBitmap((int) w, (int) h, Bitmap.Config.ARGB_8888)));
        // A new down starts a new pattern, so only cell 9 remains.
        draw(lock, 9);
        assertEquals("9", view.getPatternString());
    }

    @Test
    public void recoverySetSavesQuestionAndAnswer() {
        PassRecoverySetActivity set = Robolectric.buildActivity(PassRecoverySetActivity.class).setup().get();
        EditText answer = find(set, R.id.answer);
        answer.setText("Rex");
        click(set, R.id.btn_confirm);
        // Spinner position 0 counts as no question chosen.
        assertEquals("Please select a question and write an answer", ShadowToast.getTextOfLatestToast());
        ((Spinner) find(set, R.id.questionsSpinner)).setSelection(1);
        // Lets the spinner's selection callback run before the answer is checked.
        idle();
        answer.setText("");
        click(set, R.id.btn_confirm);
        // An empty answer keeps the screen open and saves nothing.
        assertFalse(set.isFinishing());
        assertEquals("", PrefsHelper.getAnswer(app));
        answer.setText("Rex");
        click(set, R.id.btn_confirm);
        assertEquals(1, PrefsHelper.getQuestionNumber(app));
        assertEquals("Rex", PrefsHelper.getAnswer(app));
        assertStarted(AllAppIntall.class);
    }

    @Test
    public void appListLocksAndUnlocksUserApps() throws Exception {
        install(NOTES, "Notes", 0);
        install("com.example.system", "System", ApplicationInfo.FLAG_SYSTEM);
        AllAppIntall all = Robolectric.buildActivity(AllAppIntall.class).setup().get();
        RecyclerView list = find(all, R.id.rcv_app_lock);
        // The app list loads off the main thread, so the test waits for rows to appear.
        idleUntil(() -> list.getChildCount() > 0);
        // The system app is left out, so only the user app is listed.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Notes", ((TextView) list.getChildAt(0).findViewById(R.id.tv_app_name)).getText().toString());
        ImageView tick = (ImageView) list.getChildAt(0).findViewById(R.id.img_tick);
        // Each tap on the tick toggles the package in the locked list and swaps the lock and
        // unlock icons.
        assertTrue(tick.performClick());
        assertEquals(Arrays.asList(NOTES), PrefsHelper.getPackageNames(app));
        assertEquals(R.drawable.icon_lock, shadowOf(tick.getDrawable()).getCreatedFromResId());
        assertTrue(tick.performClick());
        assertEquals(Collections.emptyList(), PrefsHelper.getPackageNames(app));
        assertEquals(R.drawable.icon_unlock, shadowOf(tick.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void checkServiceOpensUnlockOncePerStayInALockedApp() throws Exception {
        PrefsHelper.addPackageName(app, NOTES);
        long now = System.currentTimeMillis();
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE));
        for (String name : new String[] {NOTES, "com.example.maps"}) {
            usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                    .setPackageName(name).setFirstTimeStamp(now - 9000).setLastTimeStamp(now)
                    .setLastTimeUsed(NOTES.equals(name) ? now - 1000 : now - 5000).build());
        }
        // Opening home must schedule an alarm, and firing that alarm starts the check service.
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        idle();
        Intent start = null;
        // Drains the queue of started services and keeps only the last one.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            start = started;
        }
        assertEquals(AppCheckService.class.getName(), start.getComponent().getClassName());
        Service service = Robolectric.buildService(AppCheckService.class, start).create().startCommand(0, 1).get();
        // Once the service is running, no alarm may remain scheduled.
        assertNull(alarms.peekNextScheduledAlarm());
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent unlock = next();
        assertEquals(UnLockAppActivity.class.getName(), unlock.getComponent().getClassName());
        assertEquals(NOTES, unlock.getStringExtra(Intent.EXTRA_TEXT));
        // Opening the unlock screen also turns the lock-enabled flag on.
        assertTrue(PrefsHelper.isLockEnabled(app));
        // Waits the full 5 s: while Notes stays in front, the unlock screen must not open again.
        idleUntil(() -> false);
        assertNull(next());
        service.onDestroy();
    }

    @Test
    public void unlockOpensTheLockedAppOrShowsWrong() {
        install(NOTES, "Notes", 0);
        ComponentName notes = new ComponentName(NOTES, NOTES + ".Main");
        // Notes gets a launcher activity, so a right pattern has a screen to open.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(notes);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(notes, launcher);
        PrefsHelper.savePassword(app, "1&2&3&6");
        PrefsHelper.saveLockEnabled(app, true);
        UnLockAppActivity unlock = Robolectric.buildActivity(UnLockAppActivity.class,
                new Intent().putExtra(Intent.EXTRA_TEXT, NOTES)).setup().get();
        draw(unlock, 1, 2, 3, 5);
        assertEquals("Wrong!", text(unlock, R.id.tv_status));
        // A wrong pattern clears the drawing and shows "Wrong!".
        assertEquals("", ((PatternView) find(unlock, R.id.patternView)).getPatternString());
        click(unlock, R.id.tv_forgot_pattern);
        assertStarted(PassRecoveryActivity.class);
        draw(unlock, 1, 2, 3, 6);
        // The right pattern opens Notes' launcher activity, clears the lock flag and finishes.
        assertEquals(notes, next().getComponent());
        assertFalse(PrefsHelper.isLockEnabled(app));
        assertTrue(unlock.isFinishing());
    }

    @Test
    public void recoveryNeedsTheSavedQuestionAndExactAnswer() {
        PrefsHelper.savePassword(app, "1&2&3&6");
        PrefsHelper.saveQuestionNumber(app, 2);
        PrefsHelper.saveAnswer(app, "Rex");
        PassRecoveryActivity recovery = Robolectric.buildActivity(PassRecoveryActivity.class).setup().get();
        Spinner questions = find(recovery, R.id.questionsSpinner);
        EditText answer = find(recovery, R.id.answer);
        // Each attempt is "question answer": the first character is the spinner position and the
        // rest after the space is the answer. The match is exact, so "rex" fails against "Rex".
        for (String attempt : new String[] {"1 Rex", "2 rex", "2 Rex"}) {
            questions.setSelection(attempt.charAt(0) - '0');
            idle();
            answer.setText(attempt.substring(2));
            click(recovery, R.id.btn_confirm);
            if (attempt.equals("2 Rex")) break;
            assertEquals("Your question and answer didn't matches", ShadowToast.getTextOfLatestToast());
            assertEquals("1&2&3&6", PrefsHelper.getPassword(app));
        }
        // A right answer clears the pattern and reopens the pattern setup.
        assertEquals("", PrefsHelper.getPassword(app));
        assertStarted(LockAppActivity.class);
    }

    @Test
    public void homeTileWithLockSetAsksForThePatternThenOpensTheList() {
        PrefsHelper.savePassword(app, "1&2&3&6");
        PrefsHelper.saveAnswer(app, "Rex");
        usageAccess(AppOpsManager.MODE_ALLOWED);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 19); // an older device asks no usage access
        click(main, R.id.ll_app_lock);
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        // The first tap, made on the lowered SDK with no usage check, also asks for the pattern.
        assertEquals(UnLockAppActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        click(main, R.id.ll_app_lock);
        // The second tap runs on the real SDK with usage access allowed. It sends request code 1,
        // with this app's own package as the locked name.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1, request.requestCode);
        assertEquals(app.getPackageName(), request.intent.getStringExtra(Intent.EXTRA_TEXT));
        UnLockAppActivity unlock = Robolectric.buildActivity(UnLockAppActivity.class, request.intent).setup().get();
        draw(unlock, 1, 2, 3, 6);
        assertEquals(Activity.RESULT_OK, shadowOf(unlock).getResultCode());
        // Passing the OK result back to home must open the app list.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(unlock).getResultIntent());
        assertStarted(AllAppIntall.class);
    }
}

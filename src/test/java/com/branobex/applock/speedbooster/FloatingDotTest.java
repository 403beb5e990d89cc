// Floating dot jobs 1-5 (settings switch, home start, drag/snap/fade, tap panel, double-tap lock) and the snap edges.
package com.branobex.applock.speedbooster;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.branobex.applock.speedbooster.activitys.*;
import com.branobex.applock.speedbooster.float_button_service.*;
import com.branobex.applock.speedbooster.lock_screen.AdminReceiver;
import com.branobex.applock.speedbooster.lock_screen.DeviceAdminManager;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Each test starts the dot service directly, then finds the dot or panel among the window
 * manager's views and drives it with synthetic touches. Expected positions assume a 320 by 470
 * window and a 56-pixel dot, so the right edge is x 264.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatingDotTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Start stamp for synthetic events; touch moves it 60 ms forward for every event, so the tests
     * never read the real clock between events.
     */
    private long time = SystemClock.uptimeMillis();

    @Before
    public void reset() throws Exception {
        // The controller and admin manager keep static singletons, which would otherwise carry a
        // dot, panel or admin state over from an earlier test.
        for (Class<?> type : new Class<?>[] {FloatingDotController.class, DeviceAdminManager.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // Every test starts from a known battery level, so the panel's battery line reads 50%
        // unless a test changes it.
        battery(50);
    }

    private void battery(int level) {
        // Scale 100 makes the level a plain percent; a sticky broadcast stays readable by code
        // that registers for battery changes later.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", 100));
    }

    /** The one overlay the controller shows (dot or panel), or null. */
    private View overlay() {
        View shown = null;
        // Scans every window the shadow window manager holds; the assertion fails if a dot and a
        // panel, or two of either, are shown together.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (view instanceof FloatingDotView || view instanceof FloatingPanelView) {
                assertNull(shown);
                shown = view;
            }
        }
        return shown;
    }

    private ServiceController<AssistiveTouchService> startDot() {
        // Only create is run: the dot must appear from onCreate alone, and no start command is
        // sent.
        return Robolectric.buildService(AssistiveTouchService.class).create();
    }

    private static void assertAt(View dot, int x, int y) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) dot.getLayoutParams();
        // Comparing one "x,y" string puts both coordinates into a failure message.
        assertEquals(x + "," + y, params.x + "," + params.y);
    }

    private void touch(View view, int action, float x, float y) {
        // Down time is the previous stamp and event time is 60 ms later, so the events of a tap,
        // and two taps in a row, stay within a short span.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time += 60, action, x, y, 0));
    }

    private void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN, 20, 20);
        touch(view, MotionEvent.ACTION_UP, 20, 20);
    }

    /** Drags by (dx, dy), releases, and lets the snap slide run. */
    private void drag(View dot, int dx, int dy) throws Exception {
        // Move and up carry absolute coordinates, so the dot must move by their difference from
        // the down point, dx and dy, and not by the raw values.
        touch(dot, MotionEvent.ACTION_DOWN, 100, 100);
        touch(dot, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy);
        touch(dot, MotionEvent.ACTION_UP, 100 + dx, 100 + dy);
        settle();
    }

    /** Lets background tasks finish and runs what they post. */
    private static void settle() throws Exception {
        // Twenty rounds of 50 ms give background threads about a second of real time, and after
        // each round the main looper runs whatever they posted.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void idleFor(int millis) {
        // Advances the paused main looper's clock, which runs delayed posts such as a fade back
        // after a drag or the wait before a single tap counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void advancedTypeSettingShowsAndRemovesDot() {
        // Settings and position are saved before the screen is built, so the dot must take the
        // saved spot of 30, 40 and not its default.
        PrefsHelper.saveFirstApp(app, true);
        DotPreferences.saveDotPosition(app, 30, 40);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ListView list = ((PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.frame_layout)).getListView();
        // A click on the first preference row switches the dot on, and a second click switches it
        // off.
        list.performItemClick(null, 0, 0);
        assertEquals(AssistiveTouchService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Robolectric only records a started service, so the test builds the service itself to see
        // the dot appear.
        ServiceController<AssistiveTouchService> service = startDot();
        assertAt(overlay(), 30, 40);

        list.performItemClick(null, 0, 0);
        assertEquals(AssistiveTouchService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Stopping is also only recorded; destroying the service must remove the overlay.
        service.destroy();
        assertNull(overlay());
    }

    @Test
    public void homeStartsDotServiceUnlessFirstAppIsSet() throws Exception {
        // Fills in storage and memory figures before the home screen is built.
        Start.playDevice(app);
        // With the first-app flag unset, opening home must start the dot service; after the flag
        // is saved it must not.
        assertTrue(homeStartedDot());
        PrefsHelper.saveFirstApp(app, true);
        assertFalse(homeStartedDot());
    }

    private boolean homeStartedDot() {
        // Clears earlier records, so only starts made by this build of the home screen count.
        shadowOf(app).clearStartedServices();
        Robolectric.buildActivity(MainActivity.class).setup();
        return shadowOf(app).getAllStartedServices().stream()
                .anyMatch(intent -> intent.getComponent().getClassName().equals(AssistiveTouchService.class.getName()));
    }

    @Test
    public void dragMovesWithinScreenSnapsAndFades() throws Exception {
        startDot();
        View dot = overlay();
        // Android gives a system overlay window no touches: the dot's window must take them.
        assertEquals(WindowManager.LayoutParams.TYPE_PHONE, ((WindowManager.LayoutParams) dot.getLayoutParams()).type);
        // Default spot: against the right edge, with its top at half of 470.
        assertAt(dot, 320 - 56, 470 / 2);
        touch(dot, MotionEvent.ACTION_DOWN, 100, 100);
        // The pointer moves 1000 to the left, which would put x at 264 - 1000; x is clamped to 0
        // and y stays at 235.
        touch(dot, MotionEvent.ACTION_MOVE, -900, 100);
        assertAt(dot, 0, 235);
        // The offset is taken from the down point and not from the clamped spot: 30 - 100 = -70,
        // and 264 - 70 = 194.
        touch(dot, MotionEvent.ACTION_MOVE, 30, 100);
        assertAt(dot, 194, 235);
        // While the dot is being dragged its window alpha is 0.8.
        assertEquals(.8f, ((WindowManager.LayoutParams) dot.getLayoutParams()).alpha, 0);
        touch(dot, MotionEvent.ACTION_UP, 30, 100);
        settle();
        // On release the centre is 194 + 28 = 222, which is at least 160, so the dot slides to the
        // right edge.
        assertAt(dot, 264, 235);
        // After 3 s the dot fades back to the alpha saved in the dot preferences.
        idleFor(3000);
        settle();
        assertEquals(DotPreferences.getDotAlpha(app), ((WindowManager.LayoutParams) dot.getLayoutParams()).alpha, 0);
    }

    @Test
    public void snapGoesToNearerSideInBandElseTopOrBottom() throws Exception {
        startDot();
        View dot = overlay();
        // The side band runs from y 56 to y 358 inclusive. Inside it, a centre below 160 snaps
        // left and 160 or more snaps right; outside it, the dot goes to the top or the bottom and
        // keeps its x.
        drag(dot, 131 - 264, 56 - 235); // centre 159 of 320, top of band
        assertAt(dot, 0, 56);
        drag(dot, 132, 358 - 56); // centre 160, bottom of band (470 - 2 * 56)
        assertAt(dot, 264, 358);
        // y 55 lies one above the band, so the dot goes to y 0 and x stays at 264.
        drag(dot, 0, 55 - 358);
        assertAt(dot, 264, 0);
        // From y 0 a move of 359 lands one below the band, so the dot goes to the bottom: 470 - 56
        // = 414.
        drag(dot, 0, 359);
        assertAt(dot, 264, 470 - 56);
    }

    @Test
    public void singleTapShowsPanelWhoseKeyTouchOrBackBringsDotBack() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4 GiB total and 3 GiB free give 1 GiB used, which the panel shows as "1.0 Gb/4.0 Gb".
        memory.totalMem = 4L << 30;
        memory.availMem = 3L << 30;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        // 2^20 blocks of 4096 bytes make 4 GiB, and half of them are free, so 2 GiB are used.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
        startDot();
        View dot = overlay();
        tap(dot);
        // A single tap opens the panel only once the main looper has idled 400 ms.
        idleFor(400);
        FloatingPanelView panel = (FloatingPanelView) overlay();
        assertEquals("RAM: 1.0 Gb/4.0 Gb", ((TextView) panel.getChildAt(0)).getText().toString());
        assertEquals("Storage: 2.0 Gb/4.0 Gb", ((TextView) panel.getChildAt(1)).getText().toString());
        assertEquals("Battery: 50%", ((TextView) panel.getChildAt(2)).getText().toString());
        // The fourth child opens the booster screen and must hide the panel, leaving the dot as
        // the only overlay.
        panel.getChildAt(3).performClick();
        assertEquals(BoosterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertSame(dot, overlay());

        // The same panel object comes back, as the later assertSame shows, and it must reread the
        // battery every time it is shown.
        battery(80);
        tap(dot);
        idleFor(400);
        assertEquals("Battery: 80%", ((TextView) panel.getChildAt(2)).getText().toString());
        // A down event above the panel, at y -100, counts as a touch outside it and brings the dot
        // back.
        touch(panel, MotionEvent.ACTION_DOWN, 10, -100);
        assertSame(dot, overlay());
        tap(dot);
        idleFor(400);
        assertSame(panel, overlay());
        panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertSame(dot, overlay());
    }

    @Test
    public void doubleTapLocksOnlyWithSettingOnAndAdminActive() {
        // With an active device admin, the double-tap setting alone decides whether the screen is
        // locked.
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(new ComponentName(app, AdminReceiver.class));
        KeyguardManager keyguard = app.getSystemService(KeyguardManager.class);
        startDot();
        View dot = overlay();
        // Two quick taps while "pref_double_tap" is unset must not lock the screen.
        tap(dot);
        tap(dot);
        assertFalse(keyguard.isKeyguardLocked());
        // commit writes the value at once, so the next taps read the new setting.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_double_tap", true).commit();
        tap(dot);
        tap(dot);
        assertTrue(keyguard.isKeyguardLocked());
        // Locking must leave the dot shown and must not open the panel.
        assertSame(dot, overlay());
    }
}

// Job 4: settings (first-open checks, double tap dialog, device admin and lock, feedback, policy).
package com.branobex.applock.speedbooster.systemjobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.branobex.applock.speedbooster.R;
import com.branobex.applock.speedbooster.activitys.SettingActivity;
import com.branobex.applock.speedbooster.fragments.SettingFragment;
import com.branobex.applock.speedbooster.lock_screen.AdminActivity;
import com.branobex.applock.speedbooster.lock_screen.AdminReceiver;
import com.branobex.applock.speedbooster.lock_screen.DeviceAdminManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {
    /**
     * Kept so a test can drive the same activity's lifecycle later; open() replaces it and
     * activity together.
     */
    private ActivityController<SettingActivity> controller;
    private SettingActivity activity;

    @Before
    public void openSettings() throws Exception {
        // DeviceAdminManager keeps a static instance that outlives a test; clearing it makes each
        // test build one for its own activity instead of reusing one tied to an earlier test's.
        Field instance = DeviceAdminManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        open();
    }

    /**
     * Also called mid-test to reopen the screen; settings stored earlier in the same test carry
     * over, which the first-open test relies on.
     */
    private void open() {
        controller = Robolectric.buildActivity(SettingActivity.class).setup();
        activity = controller.get();
    }

    /** Taps the preference's row in the settings list; returns the activity it started, if any. */
    private Intent tap(String key) {
        SettingFragment fragment = (SettingFragment) activity.getFragmentManager().findFragmentById(R.id.frame_layout);
        ListView list = fragment.getListView();
        // Rows are matched by identity with the preference; a key with no row clicks nothing.
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) == fragment.findPreference(key)) list.performItemClick(null, i, i);
        }
        // getNextStartedActivity removes what it returns, so each tap sees only the activity
        // started since the last call, or null if there is none.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstOpenChecksAdvancedTypeAndAppLockOnce() {
        // Both start on, and once the app lock row is tapped off, reopening keeps it off: the
        // first-open default is not applied a second time.
        assertTrue(SettingActivity.isAdvancedTypeEnabled(activity));
        assertTrue(SettingActivity.isAppLockEnabled(activity));
        tap("pref_app_lock");
        open();
        assertFalse(SettingActivity.isAppLockEnabled(activity));
    }

    @Test
    public void doubleTapThenActiveAdminLocksScreenAndChecksBox() {
        // Turning double tap on answers with an AlertDialog.
        tap("pref_double_tap");
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Intent intent = tap("pref_active_admin");
        // With double tap on, the admin row asks AdminActivity to show its dialog and then lock at
        // once.
        assertTrue(intent.getBooleanExtra("is_showdialog", false) && intent.getBooleanExtra("lock_now", false));

        AdminActivity admin = Robolectric.buildActivity(AdminActivity.class, intent).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent request = shadowOf(admin).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
        // Marks the requested admin component active, as if the user had granted it, before the
        // result arrives.
        shadowOf(activity.getSystemService(DevicePolicyManager.class))
                .setActiveAdmin((ComponentName) request.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        // The system's answer reaches only a request made for result with code 101.
        shadowOf(admin).receiveResult(request, Activity.RESULT_OK, null);
        // Locked at once because the intent carried lock_now.
        assertTrue(activity.getSystemService(KeyguardManager.class).isKeyguardLocked());
        assertTrue(admin.isFinishing());

        // Pausing and resuming refreshes the preference from the admin that is now active.
        controller.pause().resume();
        assertTrue(SettingFragment.activeAdminPref.isChecked());
    }

    @Test
    public void activeAdminLocksOnlyWhileDoubleTapIsOn() {
        // Admin is already active while double tap is left off.
        shadowOf(activity.getSystemService(DevicePolicyManager.class))
                .setActiveAdmin(new ComponentName(activity, AdminReceiver.class));
        // With admin already active, the row starts no activity.
        assertNull(tap("pref_active_admin"));
        DeviceAdminManager.getInstance(activity).lockScreen();
        // lockScreen does nothing while double tap is off.
        assertFalse(activity.getSystemService(KeyguardManager.class).isKeyguardLocked());
    }

    @Test
    public void feedbackMailsSubjectAndPolicyOpensPage() {
        String subject = tap("pref_feed_back").getStringExtra(Intent.EXTRA_SUBJECT);
        // Only the start of the subject is fixed; passing the subject as the message shows it in
        // full on failure.
        assertTrue(subject, subject.startsWith("Speed Booster v1.0: [" + Build.MODEL + ", " + Build.VERSION.RELEASE + "] "));
        assertEquals(Uri.parse(activity.getString(R.string.policy_url)), tap("pref_policy").getData());
    }

    @Test
    public void feedbackWithoutMailAppSaysSo() {
        // Robolectric then throws ActivityNotFoundException for intents that no installed activity
        // handles, so no mail app is found.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertNull(tap("pref_feed_back"));
        // The failed start is reported by a toast instead of a started activity.
        assertEquals(activity.getString(R.string.toast_error_email), ShadowToast.getTextOfLatestToast());
    }
}

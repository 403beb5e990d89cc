// Job 5: the security scan's animation ends in the list of user apps; finish goes home.
package com.branobex.applock.speedbooster.systemjobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.branobex.applock.speedbooster.R;
import com.branobex.applock.speedbooster.activitys.MainActivity;
import com.branobex.applock.speedbooster.activitys.ScanItemActivity;
import com.branobex.applock.speedbooster.activitys.SecurityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SecurityScanTest {

    /**
     * Adds a fake package to the shadow package manager; its flags decide its kind, so FLAG_SYSTEM
     * makes a system app and 0 a user app.
     */
    private void install(ScanItemActivity activity, String packageName, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = flags;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void scanEndsInTickedUserAppsAndFinishGoesHome() {
        ScanItemActivity scan = Robolectric.buildActivity(ScanItemActivity.class).setup().get();
        // Installed after setup, so the list shown later is read after the scan started, not when
        // it was created.
        install(scan, "com.example.notes", 0);
        install(scan, "com.example.systemui", ApplicationInfo.FLAG_SYSTEM);
        // Looper time pins the hand-off: nothing has started by 4900 ms, and one start follows at
        // 4900 + 100 = 5000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(shadowOf(scan).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals(SecurityActivity.class.getName(), next.getComponent().getClassName());
        // The scan finishes itself, so going back from the result does not return to it.
        assertTrue(scan.isFinishing());

        // Built from the scan's own intent, so whatever extras it carries reach the result screen.
        SecurityActivity security = Robolectric.buildActivity(SecurityActivity.class, next).setup().get();
        RecyclerView list = (RecyclerView) security.findViewById(R.id.rcv_run_app);
        // One row: the system app is left out and only the user app is listed.
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        // The fake package has no label, and the row shows its package name.
        assertEquals("com.example.notes", ((TextView) row.findViewById(R.id.tv_app_name)).getText().toString());
        // The user app's row starts ticked without any tap.
        assertEquals(View.VISIBLE, row.findViewById(R.id.img_tick).getVisibility());

        security.findViewById(R.id.btn_finish).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(security).getNextStartedActivity().getComponent().getClassName());
        assertTrue(security.isFinishing());
    }
}

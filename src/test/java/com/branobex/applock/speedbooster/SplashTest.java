// Covers job 1 (splash): SplashAdActivity opens the "component" extra's activity, or else MainActivity.
package com.branobex.applock.speedbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.branobex.applock.speedbooster.activitys.MainActivity;
import com.branobex.applock.speedbooster.activitys.SplashAdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * Also asserts that the splash finishes after starting the next screen.
     */
    private ComponentName opened(String component) {
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("component", component);
        Activity splash = Robolectric.buildActivity(SplashAdActivity.class, intent).setup().get();
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity().getComponent();
    }

    @Test
    public void packageSlashClassOpensThatComponent() {
        // The value is split at the slash into a package name and a class name.
        assertEquals(new ComponentName("com.x", "com.x.Main"), opened("com.x/com.x.Main"));
    }

    @Test
    public void valueNotOfTwoPartsOpensHome() {
        // one part, three parts, trailing slash (one part), whitespace only, empty
        for (String value : new String[] {"com.x", "com.x/a/b", "com.x/", " ", ""}) {
            // The value is the failure message, so a failing case names its input.
            assertEquals(value, MainActivity.class.getName(), opened(value).getClassName());
        }
    }
}

// Covers job 0 (start): the start command lands on the home screen with its storage and RAM figures.
package com.branobex.applock.speedbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.branobex.applock.speedbooster.activitys.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launchLandsOnHomeShowingStorageAndRam() throws Exception {
        Activity activity = Start.launch();
        assertEquals(MainActivity.class, activity.getClass());
        // A figure in quotes such as "0.93 Gb/2.0 Gb", then the next view line, whose id must be
        // the matching percent view with a figure like "46%". The doubled percent sign gives a
        // literal % after format.
        String figures = "\"\\d+\\.\\d+ Gb/\\d+\\.\\d+ Gb\"\\s+\\w+ #tv_%s_percent \"\\d+%%\"";
        String screen = Start.describe(activity);
        // (?s) lets .* cross line breaks. Storage must come before RAM in the tree, and each
        // percent view must come right after its figure.
        assertTrue(screen, screen.matches("(?s).*#tv_storage " + String.format(figures, "storage")
                + ".*#tv_ram " + String.format(figures, "ram") + ".*"));
    }
}

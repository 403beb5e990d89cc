// Covers job 2 (home): storage and RAM figures and bars, the tiles, and the rate dialog on back.
package com.branobex.applock.speedbooster;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.branobex.applock.speedbooster.activitys.MainActivity;
import com.branobex.applock.speedbooster.activitys.ScanItemActivity;
import com.branobex.applock.speedbooster.activitys.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Each test gets a home screen built over fixed storage and memory figures, so the text and bars
 * can be checked against exact numbers.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity home;

    @Before
    public void setUp() {
        // Storage: 2 GiB in 4096-byte blocks, 1,000,001,536 bytes used. RAM: 1.5 GiB, 801,011,401 (0.746 GiB) used.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 524288, 524288 - 244141, 524288 - 244141);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 1610612736L;
        memory.availMem = 1610612736L - 801011401L;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setMemoryInfo(memory);
        // The stats are registered before setup, so the screen reads these figures when it is
        // built.
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void showsUsedOverTotalPercentagesAndBars() {
        // formatSize: rounded to two decimals, trailing zeros dropped; percentages truncate.
        assertEquals("0.93 Gb/2.0 Gb", text(R.id.tv_storage));
        // 1,000,001,536 / 2,147,483,648 = 0.4657, which truncates to 46%.
        assertEquals("46%", text(R.id.tv_storage_percent));
        assertEquals("0.75 Gb/1.5 Gb", text(R.id.tv_ram));
        // 801,011,401 / 1,610,612,736 = 0.4973, which truncates to 49%.
        assertEquals("49%", text(R.id.tv_ram_percent));
        RoundCornerProgressBar storage = (RoundCornerProgressBar) home.findViewById(R.id.progress_storage);
        RoundCornerProgressBar ram = (RoundCornerProgressBar) home.findViewById(R.id.progress_ram);
        // A delta of 0 means each bar must hold exactly used over total, as a float, without
        // rounding to a percent.
        assertEquals(1000001536f / 2147483648f, storage.getProgress() / storage.getMax(), 0);
        assertEquals(801011401f / 1610612736f, ram.getProgress() / ram.getMax(), 0);
    }

    @Test
    public void tilesOpenTheirScreens() {
        home.findViewById(R.id.ll_cool).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.ll_security).performClick();
        assertEquals(ScanItemActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backThenLaterCloses() {
        // The negative button must close home without starting any screen.
        pressOnBackDialog(BUTTON_NEGATIVE);
        assertTrue(home.isFinishing());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void backThenOkClosesAndOpensTheStorePage() {
        // From here on, starting an intent that no activity resolves throws, so only links that
        // can be viewed are opened.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String market = "market://details?id=com.example.karaoke.singkaraoke";
        String web = "https://play.google.com/store/apps/details?id=com.example.karaoke.singkaraoke";
        // No store app: only a browser takes the link.
        canView(web);
        // With only the web link resolvable, OK must fall back to the web page.
        pressOnBackDialog(BUTTON_POSITIVE);
        assertTrue(home.isFinishing());
        assertEquals(web, shadowOf(home).getNextStartedActivity().getDataString());
        // Resolve infos are kept by the package manager, so both links now resolve and the store
        // link must win.
        canView(market);
        // The earlier screen is finishing, so a new one is built for the second back press.
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        pressOnBackDialog(BUTTON_POSITIVE);
        assertEquals(market, shadowOf(home).getNextStartedActivity().getDataString());
    }

    private void canView(String url) {
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), new ResolveInfo());
    }

    private void pressOnBackDialog(int button) {
        // Back opens the rate dialog instead of closing at once.
        home.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Runs whatever the button click posted to the main looper before the test checks the
        // result.
        shadowOf(getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }
}

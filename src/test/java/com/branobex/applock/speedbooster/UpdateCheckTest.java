// Covers job 3 (update check): the home screen's update dialog from the update JSON served over HTTP.
package com.branobex.applock.speedbooster;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.branobex.applock.speedbooster.activitys.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Each test serves a chosen update JSON from a local HTTP server and checks the dialog the home
 * screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    private HttpServer server;
    private String body;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is then read back to build the update
        // URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // body is read on each request, so every check can serve its own JSON.
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // The home screen's update check must take its address from this property.
        System.setProperty("speedbooster.update.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stopServer() {
        // Clears the property, so later tests do not use this server's address.
        System.clearProperty("speedbooster.update.url");
        server.stop(0);
    }

    /** Opens the home screen (installed version code 1) while the server serves these fields. */
    private AlertDialog check(String fields) {
        body = "{\"status\":1,\"app_url\":\"market://details?id=new\"," + fields + "}";
        // AsyncTask work waits in this executor until runAll, so the request always finishes after
        // setup and before the looper idles.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        Robolectric.buildActivity(MainActivity.class).setup();
        background.runAll();
        // Runs what the background task posted, where the dialog is shown.
        shadowOf(getMainLooper()).idle();
        // Returns null when no dialog was shown during this test.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void higherAppCodeShowsDialogWhoseOkOpensTheLink() {
        // app_code 2 is higher than the installed code 1, so the dialog appears.
        AlertDialog dialog = check("\"app_code\":2,\"title\":\"New\",\"message\":\"Get 2\"");
        assertEquals("Get 2", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("market://details?id=new",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void equalAppCodeOrMissingFieldShowsNothing() {
        // Because getLatestDialog would still return an earlier dialog, each null also shows that
        // no earlier check showed one. Cases: an equal code, a missing title, a missing app_code.
        assertNull(check("\"app_code\":1,\"title\":\"New\",\"message\":\"Get 2\""));
        assertNull(check("\"app_code\":2,\"message\":\"Get 2\""));
        assertNull(check("\"title\":\"New\",\"message\":\"Get 2\""));
    }
}

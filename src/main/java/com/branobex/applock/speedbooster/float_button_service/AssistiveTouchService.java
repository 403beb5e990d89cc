/*
 * A started service whose lifetime bounds the floating dot. onCreate has the shared
 * FloatingDotController build its views, onDestroy removes them, and configuration changes pass on
 * the new screen size. start launches the service without touching the stored flag.
 */
package com.branobex.applock.speedbooster.float_button_service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

/**
 * Keeps the floating dot on screen while it runs. launchAssistive and shutdownAssistive also store
 * the enabled flag.
 */
public class AssistiveTouchService extends Service {

    public static void start(Context context) {
        context.startService(new Intent(context, AssistiveTouchService.class));
    }

    public static void launchAssistive(Context context) {
        DotPreferences.saveAssistiveEnabled(context, true);
        start(context);
    }

    public static void shutdownAssistive(Context context) {
        DotPreferences.saveAssistiveEnabled(context, false);
        // Stopping the service runs onDestroy if it is running, which removes the dot.
        context.stopService(new Intent(context, AssistiveTouchService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs once per service instance, so later startService calls do not rebuild the
        // views.
        FloatingDotController.getInstance(this).rebuildLayout();
    }

    @Override
    public void onDestroy() {
        FloatingDotController.getInstance(this).removeViews();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A rotation changes the screen size, which the controller needs in order to place its
        // views.
        FloatingDotController.getInstance(this).updateScreenSize(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binding is offered; the service is only started and stopped.
        return null;
    }
}

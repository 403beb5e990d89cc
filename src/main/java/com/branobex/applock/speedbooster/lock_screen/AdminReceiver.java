/*
 * Device admin receiver named as the admin component in activation requests and status checks; it
 * hands every broadcast to the base class unchanged.
 */
package com.branobex.applock.speedbooster.lock_screen;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

public class AdminReceiver extends DeviceAdminReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }
}

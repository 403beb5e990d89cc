/*
 * Wraps DevicePolicyManager for the AdminReceiver component, offering an immediate screen lock and
 * a check of whether that admin is active. getInstance shares one instance built from the
 * application context.
 */
package com.branobex.applock.speedbooster.lock_screen;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import com.branobex.applock.speedbooster.activitys.SettingActivity;

public class DeviceAdminManager {
    private static DeviceAdminManager instance;
    private Context context;
    private DevicePolicyManager policyManager;

    /**
     * This public constructor bypasses the shared instance and keeps whatever context it is given.
     */
    public DeviceAdminManager(Context context) {
        this.context = context;
        policyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
    }

    /**
     * The first caller's application context is kept for the life of the process, so no activity
     * is held; later contexts are ignored.
     */
    public static DeviceAdminManager getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceAdminManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Locks only when the double-tap setting is on. Any exception from the setting check or from
     * lockNow is swallowed, so callers never see a failure.
     */
    public void lockScreen() {
        try {
            if (SettingActivity.isDoubleTapEnabled(context)) {
                policyManager.lockNow();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Returns false when the policy service was not available at construction.
     */
    public boolean isAdminActive() {
        if (policyManager != null) {
            return policyManager.isAdminActive(new ComponentName(context, AdminReceiver.class));
        }
        return false;
    }

}

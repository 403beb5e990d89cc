/*
 * Accessibility service that subscribes to every event type from all apps and logs the package
 * name of each event's source node.
 */
package com.branobex.applock.speedbooster.services;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

public class AppAccessibilityService extends AccessibilityService {
    public static String currentPackage = "";
    public static String previousPackage = "";


    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // getSource can return null for events that carry no node. Those events, and nodes with no
        // package name, are skipped.
        AccessibilityNodeInfo nodeInfo = event.getSource();
        String packageName = null;
        if (nodeInfo != null && nodeInfo.getPackageName() != null) {
            packageName = nodeInfo.getPackageName().toString();
            Log.e("devtag", packageName);
        }
    }

    @Override
    public void onInterrupt() {
        //Do nothing
    }

    @Override
    protected void onServiceConnected() {
        // The configuration is set at runtime: all event types, view IDs reported, and a 100 ms
        // notification timeout. A null packageNames means events come from every app.
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        info.eventTypes = AccessibilityEvent.TYPES_ALL_MASK;
        info.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;
        info.flags = AccessibilityServiceInfo.FLAG_REPORT_VIEW_IDS;
        info.packageNames = null;
        info.notificationTimeout = 100;
        setServiceInfo(info);
        super.onServiceConnected();
    }
}

// Job 6: the accessibility service, once bound, logs the package of each event that has a source.
package com.branobex.applock.speedbooster.systemjobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.accessibilityservice.IAccessibilityServiceConnection;
import android.accessibilityservice.IAccessibilityServiceClient;
import android.content.Intent;
import android.os.Looper;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.branobex.applock.speedbooster.services.AppAccessibilityService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the system's side of an accessibility binding by hand: the service's binder is driven
 * through its AIDL interface, so the service's own wrapper code decides what reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class AccessibilityJobTest {

    @Test
    public void boundServiceLogsPackagesOfEventsWithSource() throws Exception {
        // Only created here, not bound; binding happens below through onBind, which hands out the
        // binder the system would receive.
        AppAccessibilityService service = Robolectric.buildService(AppAccessibilityService.class).create().get();
        IAccessibilityServiceClient client = IAccessibilityServiceClient.Stub.asInterface(
                service.onBind(new Intent(AccessibilityService.SERVICE_INTERFACE)));
        // The system's side of the binding: records the service info the service asks for.
        List<Object> infos = new ArrayList<>();
        // A dynamic proxy implements the hidden connection interface, so no system service is
        // needed.
        IAccessibilityServiceConnection connection = (IAccessibilityServiceConnection) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {IAccessibilityServiceConnection.class}, (proxy, method, args) -> {
                    if (method.getName().equals("setServiceInfo")) infos.add(args[0]);
                    Class<?> type = method.getReturnType();
                    // Other calls get their return type's default: a fresh one-element int array
                    // holds 0 and a boolean one holds false; void and object returns get null.
                    return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
                });
        // Connection id 1 and no window token. This call and the events below are only queued on
        // the main looper; nothing reaches the service until the idle call.
        client.init(connection, 1, null);
        AccessibilityEvent withSource = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setPackageName("com.example.mail");
        shadowOf(withSource).setSourceNode(node);
        // true marks the event as one the service wants.
        client.onAccessibilityEvent(withSource, true);
        // A click with no source node; the single log entry checked below shows it is dropped.
        client.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_CLICKED), true);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(AccessibilityEvent.TYPES_ALL_MASK, ((AccessibilityServiceInfo) infos.get(0)).eventTypes);
        assertEquals(1, ShadowLog.getLogsForTag("devtag").size());
        assertEquals("com.example.mail", ShadowLog.getLogsForTag("devtag").get(0).msg);
    }
}

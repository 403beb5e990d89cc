// Plain stand-in for Google Analytics' screen-view hit builder: a() builds the hit as a map of
// parameters for Tracker.send.
package com.google.android.gms.analytics.d;

import java.util.HashMap;
import java.util.Map;

public class c {

    public Map<String, String> a() {
        Map<String, String> hit = new HashMap<String, String>();
        hit.put("type", "screenview");
        return hit;
    }
}

// Plain stand-in for Google Analytics' HitBuilders: the screen-view hit, built as a map of
// parameters for Tracker.send.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class ScreenViewBuilder {

        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<String, String>();
            // The real builder keys the hit type as "&t".
            hit.put("type", "screenview");
            return hit;
        }
    }
}

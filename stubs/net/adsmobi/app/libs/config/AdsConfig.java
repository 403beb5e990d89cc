// Plain stand-in for the adsmobi library's AdsConfig: ads are never enabled here.
package net.adsmobi.app.libs.config;

import android.content.Context;

public class AdsConfig {

    public static boolean isEnabled(Context context) {
        return false;
    }
}

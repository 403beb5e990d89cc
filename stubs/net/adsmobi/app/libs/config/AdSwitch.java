// Plain stand-in for the adsmobi library's switch for showing ads at all: it answers "off".
package net.adsmobi.app.libs.config;

import android.content.Context;

public class AdSwitch {

    public static boolean shouldShowAds(Context context) {
        return false;
    }
}

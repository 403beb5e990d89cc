// Plain stand-in for the adsmobi library's ad network switches, one for Facebook Audience Network
// and one for AdMob. Both answer "off", as no ad network is reached here.
package net.adsmobi.app.libs.config;

import android.content.Context;

public class AdNetworks {

    public static boolean isFacebookEnabled(Context context) {
        return false;
    }

    public static boolean isAdMobEnabled(Context context) {
        return false;
    }
}

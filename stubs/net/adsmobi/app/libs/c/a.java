// Plain stand-in for the adsmobi library's ad network switches: b for Facebook Audience Network,
// c for AdMob. Both answer "off", as no ad network is reached here.
package net.adsmobi.app.libs.c;

import android.content.Context;

public class a {

    public static boolean b(Context context) {
        return false;
    }

    public static boolean c(Context context) {
        return false;
    }
}

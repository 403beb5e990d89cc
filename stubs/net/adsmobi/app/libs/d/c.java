// Plain stand-in for the adsmobi library's switch for showing ads at all: it answers "off".
package net.adsmobi.app.libs.d;

import android.content.Context;

public class c {

    public static boolean a(Context context) {
        return false;
    }
}

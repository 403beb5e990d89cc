// Plain stand-in for the adsmobi library's MarketUtils: opens store pages and web links with view
// intents and reads an installed app's version code.
package net.adsmobi.app.libs.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class MarketUtils {

    /** Opens a market:// link in the app that handles it (the store). */
    public static void openMarket(Context context, String url) {
        view(context, url);
    }

    /** Opens a web link in the browser. */
    public static void openLink(Context context, String url) {
        view(context, url);
    }

    private static void view(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The context may be an application context, which needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The version code of the installed package, or defaultCode when it is not installed. */
    public static int getVersionCode(Context context, String packageName, int defaultCode) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return defaultCode;
        }
    }
}

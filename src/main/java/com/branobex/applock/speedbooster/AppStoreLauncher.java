/*
 * Static helpers that start view intents for the store, a web fallback and the policy page, and
 * format this app's own version name. Every link goes through openUrl, which adds the new-task
 * flag so any Context can launch it. openUrl lets ActivityNotFoundException reach its caller,
 * which is how openStore knows to retry with the https link.
 */
package com.branobex.applock.speedbooster;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Opens store and web pages, and gives the app's version name.
 */

public class AppStoreLauncher {

    /**
     * Opens the store page of a package; the web page when no store app takes the market link.
     */
    public static void openStore(Context context, String packageName) {
        try {
            openUrl(context, "market://details?id=" + packageName);
        } catch (ActivityNotFoundException e) {
            openUrl(context, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    /**
     * Reads the versionName of this app's own package and hands it to String.format, so the format
     * needs one placeholder: "v%s" gives "v" followed by the versionName.
     */
    public static String formatVersionName(Context context, String format) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return String.format(format, versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
            throw new IllegalStateException(e);
        }
    }

    public static void openPolicy(Context context) {
        // The link comes from the policy_url string resource, so changing the page needs no code
        // change.
        openUrl(context, context.getString(R.string.policy_url));
    }

    private static void openUrl(Context context, String url) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // startActivity from a Context that is not an Activity, such as the application or a
        // service, requires NEW_TASK.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // No catch here: if nothing handles the link, ActivityNotFoundException goes to the
        // caller.
        context.startActivity(i);
    }
}

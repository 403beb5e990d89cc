/*
 * Stores the floating dot's position, size, transparency, colour, icon id and enable flag in the
 * app's default shared preferences, through static helpers that each open those preferences per
 * call. Writers use commit, so the values are on disk when the call returns. Readers fall back to
 * fixed defaults when a key is absent.
 */
package com.branobex.applock.speedbooster.float_button_service;

import android.content.Context;
import android.preference.PreferenceManager;

public class DotPreferences {
    public static int getDotX(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("dot_pos_x", 0);
    }

    /**
     * Both coordinates are written in one commit, so a reader never sees a new x paired with an
     * old y.
     */
    public static void saveDotPosition(Context context, int x, int y) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().
                putInt("dot_pos_x", x).
                putInt("dot_pos_y", y).
                commit();
    }

    public static void saveAssistiveEnabled(Context context, boolean enable) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().
                putBoolean("enable_assisitive", enable).
                commit();
    }

    public static int getDotY(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("dot_pos_y", 0);
    }

    /**
     * The size is in density-independent units, and callers multiply it by the display density: 56
     * at density 2.625 becomes 147 pixels.
     */
    public static int getDotSize(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("dot_size", 56);
    }

    public static float getDotAlpha(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getFloat("dot_transparency", .4f);
    }

    public static String getIconEntryId(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("icon_entry_id", null);
    }

    public static int getDotColor(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("dot_bgr", -1);
    }
}

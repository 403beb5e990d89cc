/*
 * Reads and writes the app's settings in the default SharedPreferences: the lock password, a
 * question number and answer, first-run and lock-enabled flags, and the locked package names
 * stored as one Gson JSON array under "PKN". Writes use commit, so each save reaches storage
 * before returning. Most getters and several setters catch every exception; a failed read then
 * returns the same default as a missing value. addPackageName and removePackageName read the whole
 * list through getPackageNames, change it in memory and write it back through savePackageNames.
 */
package com.branobex.applock.speedbooster;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * This class has methods that controls the shared preferences of the app
 */
public class PrefsHelper {

    public static void saveQuestionNumber(Context context, int questionNumber) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt("question_number", questionNumber);
        editor.commit();
    }

    public static void savePassword(Context context, String password) {
        try {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putString("pass", password);
            editor.commit();
        } catch (Exception e) {

        }
    }

    /**
     * Saves the applications that we select to lock on the first time using the Arraylist to a json string and save it in sharedPreference.
     */
    public static void savePackageNames(Context context, ArrayList<String> packageNames) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // The serialized list replaces whatever was stored under this key.
        editor.putString("PKN", new Gson().toJson(packageNames));
        editor.commit();
    }

    public static void saveFirstApp(Context context, boolean b) {
        try {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putBoolean("pref_first_app", b);
            editor.commit();
        } catch (Exception e) {

        }
    }

    public static boolean isFirstApp(Context context) {
        boolean b = false;
        try {
            // Defaults to false until saveFirstApp has been called.
            b = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_first_app", false);
        } catch (Exception e) {

        }
        return b;
    }

    public static String getPassword(Context context) {
        String s = "";
        try {
            // Returns an empty string both when no password was saved and when the read fails.
            s = PreferenceManager.getDefaultSharedPreferences(context).getString("pass", "");
        } catch (Exception e) {

        }
        return s;
    }

    /**
     * Remove the application that is locked.
     */
    public static void removePackageName(Context context, String packageName) {
        ArrayList<String> packageNames = getPackageNames(context);
        if (packageNames != null) {
            // ArrayList.remove drops only the first matching entry, so a name added twice needs
            // two removals. When no list was stored, null is passed on to savePackageNames.
            packageNames.remove(packageName);
        }
        savePackageNames(context, packageNames);
    }

    public static void saveLockEnabled(Context context, boolean b) {
        try {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putBoolean("is_open", b);
            editor.commit();
        } catch (Exception e) {

        }
    }

    public static void addPackageName(Context context, String packageName) {
        ArrayList<String> packageNames = getPackageNames(context);
        // Starts a new list when none is stored or the stored JSON could not be parsed.
        if (packageNames == null) {
            packageNames = new ArrayList<>();
        }
        // There is no duplicate check, so adding a name that is already present stores it twice.
        packageNames.add(packageName);
        savePackageNames(context, packageNames);

    }

    public static boolean isLockEnabled(Context context) {
        boolean b = false;
        try {
            b = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_open", false);
        } catch (Exception e) {

        }
        return b;
    }


    /**
     * Get the application that we lock using the save sharedPreference that contains the JSON string of the list of the applications that we save on the setting.
     */
    public static ArrayList<String> getPackageNames(Context context) {
        ArrayList<String> packageNames = null;
        try {
            String json = PreferenceManager.getDefaultSharedPreferences(context).getString("PKN", "");
            // The TypeToken makes Gson build an ArrayList of strings. Parse errors are caught and
            // printed, leaving null, so callers must handle a null result.
            packageNames = new Gson().fromJson(json, new TypeToken<ArrayList<String>>(){}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageNames;
    }

    public static void saveAnswer(Context context, String answer) {
        // Whitespace is trimmed before storing, so " blue " and "blue" save the same answer. A
        // null answer throws here before anything is written.
        answer = answer.trim();
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("answer", answer);
        editor.commit();
    }

    public static int getQuestionNumber(Context context) {
        // 100 is returned when no number has been saved or the read fails.
        int questionNo = 100;
        try {
            questionNo = PreferenceManager.getDefaultSharedPreferences(context).getInt("question_number", 100);
        } catch (Exception e) {

        }
        return questionNo;
    }

    public static String getAnswer(Context context) {
        String answer = "";
        try {
             // The stored value is already trimmed by saveAnswer; an empty string is returned when
             // none is saved or the read fails.
             answer = PreferenceManager.getDefaultSharedPreferences(context).getString("answer", "");
        } catch (Exception e) {

        }
        return answer;
    }
}

/*
 * Builds the settings screen from R.xml.preferences and wires click handlers for feedback mail,
 * the privacy policy, a double-tap explanation, switching the assistive service and requesting
 * device admin. On the first run it checks the advanced-type and app-lock boxes. Every resume
 * syncs the admin checkbox with the real admin status. The admin and double-tap preferences are
 * public static fields, set each time onCreate runs.
 */
package com.branobex.applock.speedbooster.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.branobex.applock.speedbooster.AppStoreLauncher;
import com.branobex.applock.speedbooster.PrefsHelper;
import com.branobex.applock.speedbooster.R;
import com.branobex.applock.speedbooster.activitys.SettingActivity;
import com.branobex.applock.speedbooster.float_button_service.AssistiveTouchService;
import com.branobex.applock.speedbooster.lock_screen.AdminActivity;
import com.branobex.applock.speedbooster.lock_screen.DeviceAdminManager;

import java.util.Date;

public class SettingFragment extends PreferenceFragment {
    CheckBoxPreference advancedTypePref;
    CheckBoxPreference appLockPref;
    public static CheckBoxPreference activeAdminPref;
    public static CheckBoxPreference doubleTapPref;
    Preference policyPref;

    /**
     * Shows a one-button dialog with the dot icon and the double-tap summary as its title.
     */
    private void showDoubleTapDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final AlertDialog dialog = builder.create();

        builder.setIcon(R.drawable.dot_512)
                .setTitle(R.string.pref_double_tap_type_summary)
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    private void sendFeedbackEmail() {
        // The subject joins the app name, formatted version, "[model, release]" and the current
        // date and time.
        String subject = getString(R.string.app_name)
                + AppStoreLauncher.formatVersionName(getActivity(), getString(R.string.pref_app_version_summary))
                + ": ["
                + Build.MODEL + ", "
                + Build.VERSION.RELEASE
                + "] "
                + new Date().toString();

        String mail = getString(R.string.dialog_mail);

        // Tries three ways to open a mail composer, each only if the one before throws: Gmail's
        // compose screen by explicit class, a generic ACTION_SEND of type message/rfc822, and a
        // mailto ACTION_SENDTO. If all three fail, a toast reports the error.
        try {
            Intent emailIntent = new Intent();
            emailIntent.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
            emailIntent.setData(Uri.parse(mail));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            startActivity(emailIntent);
        } catch (Exception e) {
            try {
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                String[] recipients = new String[] { mail };
                emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
                emailIntent.setData(Uri.parse(mail));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                // setType clears the data set just before, so the address reaches the chosen app
                // only through EXTRA_EMAIL.
                emailIntent.setType("message/rfc822");
                startActivity(emailIntent);
            } catch (Exception e2) {
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse("mailto:"
                        + mail
                        + "?subject="
                        + subject));

                try {
                    startActivity(emailIntent);
                } catch (Exception e3) {
                    Toast.makeText(getActivity(),
                            R.string.toast_error_email,
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The preferences must be loaded before findPreference can return them.
        addPreferencesFromResource(R.xml.preferences);

        Preference sendmessPref = findPreference("pref_feed_back");
        if(sendmessPref != null) {
            sendmessPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    sendFeedbackEmail();
                    return false;
                }
            });
        }

        activeAdminPref = (CheckBoxPreference) findPreference("pref_active_admin");
        doubleTapPref = (CheckBoxPreference) findPreference("pref_double_tap");
        advancedTypePref = (CheckBoxPreference) findPreference("pref_advanced_type");
        appLockPref = (CheckBoxPreference) findPreference("pref_app_lock");
        policyPref = findPreference("pref_policy");

        // First run: records that it happened and turns on both the advanced-type and app-lock
        // boxes.
        if(!PrefsHelper.isFirstApp(getActivity())) {
            PrefsHelper.saveFirstApp(getActivity(), true);

            advancedTypePref.setChecked(true);
            appLockPref.setChecked(true);
        }

        if(doubleTapPref != null) {
            doubleTapPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // The dialog appears only while SettingActivity reports double tap as enabled.
                    if(SettingActivity.isDoubleTapEnabled(getActivity())) {
                        showDoubleTapDialog();
                    }

                    return false;
                }
            });
        }

        // policyPref is used without a null check, so the preferences XML must define pref_policy.
        policyPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                AppStoreLauncher.openPolicy(getActivity());
                return false;
            }
        });

        if(advancedTypePref != null)
            advancedTypePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference preference) {
                    // Stops the assistive service when the advanced type is off; otherwise it
                    // starts it.
                    if (!SettingActivity.isAdvancedTypeEnabled(getActivity())) {
                        AssistiveTouchService.shutdownAssistive(getActivity());
                        return false;
                    }
                    AssistiveTouchService.launchAssistive(getActivity());
                    return false;
                }
            });

        if(activeAdminPref != null)
            activeAdminPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference preference) {
                    // With admin already active there is nothing to do. Otherwise AdminActivity
                    // opens with is_showdialog and lock_now set to true, and onResume later
                    // corrects the checkbox.
                    if (DeviceAdminManager.getInstance(getActivity()).isAdminActive()) {
                        return false;
                    }
                    Intent intent = new Intent(getActivity(), AdminActivity.class);
                    intent.putExtra("is_showdialog", true);
                    intent.putExtra("lock_now", true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    getActivity().startActivity(intent);

                    return false;
                }
            });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reads the live admin status on each resume, so the box is correct after returning from
        // AdminActivity.
        activeAdminPref.setChecked(DeviceAdminManager.getInstance(getActivity()).isAdminActive());
    }
}

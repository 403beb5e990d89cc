/*
 * Hosts a SettingFragment under the shared custom action bar and exposes three static readers for
 * boolean preferences. Each reader looks up its key in the default SharedPreferences and returns
 * false when nothing is stored. Other screens can therefore query these settings without opening
 * this activity.
 */
package com.branobex.applock.speedbooster.activitys;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.branobex.applock.speedbooster.R;
import com.branobex.applock.speedbooster.fragments.SettingFragment;

public class SettingActivity extends AppCompatActivity {

    /**
     * The key strings are the only link to the stored values. A key renamed only here will always
     * read as false.
     */
    public static boolean isDoubleTapEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_double_tap", false);
    }

    /**
     * UnLockAppActivity uses this value to switch on tactile feedback for the pattern view.
     */
    public static boolean isAppLockEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_app_lock", false);
    }

    public static boolean isAdvancedTypeEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_advanced_type", false);
    }

    /**
     * Default back behaviour, which finishes this activity. The action bar's back image also
     * routes here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);// help for custom actionbar
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.layout_action_bar);
        actionBar.setElevation(0.0F);

        View viewActionBar = actionBar.getCustomView();
        View back = viewActionBar.findViewById(R.id.img_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView textTitle = (TextView) viewActionBar.findViewById(R.id.tv_name_activity);
        textTitle.setText("Speed Booster");

        // A recreated activity gets its SettingFragment back from the system, so one is added
        // only on the first create.
        if (savedInstanceState == null) {
            // Uses the platform FragmentManager rather than the support one, so SettingFragment
            // has to be a platform fragment.
            getFragmentManager().beginTransaction().add(R.id.frame_layout,
                    new SettingFragment()).commit();
        }
    }

}

/*
 * Shows AllAppFragment by setting this screen's layout and adding a new fragment instance into the
 * csl_rool container.
 */
package com.branobex.applock.speedbooster.activitys;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.branobex.applock.speedbooster.R;
import com.branobex.applock.speedbooster.fragments.AllAppFragment;

public class AllAppIntall extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_app_intall);

        AllAppFragment allAppFragment = AllAppFragment.newInstance();
        // commit() is asynchronous, so the fragment attaches after onCreate returns.
        getSupportFragmentManager().beginTransaction().add(R.id.csl_rool, allAppFragment).commit();
    }
}

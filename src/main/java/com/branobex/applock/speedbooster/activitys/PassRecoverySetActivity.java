/*
 * Puts a new click listener on the inherited confirm button, which replaces any listener set
 * before it. A valid question and answer are stored through PrefsHelper rather than checked. The
 * screen then moves on to the app list, leaving nothing of the setup flow behind.
 */
package com.branobex.applock.speedbooster.activitys;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.branobex.applock.speedbooster.PrefsHelper;

/**
 * Sets the security question and answer that PassRecoveryActivity later asks for, then opens the
 * list of apps to lock. It shows the same layout and questions as PassRecoveryActivity, whose
 * screen it reuses; only confirm differs.
 */
public class PassRecoverySetActivity extends PassRecoveryActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first: it builds the inherited screen and the confirmButton, answerField and
        // selectedQuestion used below.
        super.onCreate(savedInstanceState);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 counts as no question chosen. The answer is not trimmed, so a blank
                // of spaces is accepted.
                if (selectedQuestion == 0 || answerField.getText().toString().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please select a question and write an answer", Toast.LENGTH_SHORT).show();
                } else {
                    // The saved number is the spinner position that PassRecoveryActivity checks.
                    PrefsHelper.saveQuestionNumber(getApplicationContext(), selectedQuestion);
                    PrefsHelper.saveAnswer(getApplicationContext(), answerField.getText().toString());
                    startActivity(new Intent(getApplicationContext(), AllAppIntall.class));
                    // finishAffinity, from API 16, also closes the activities below this one in
                    // the task, so back does not return to the setup screens. Older releases only
                    // close this one.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        finishAffinity();
                    } else {
                        finish();
                    }
                }
            }
        });
    }
}

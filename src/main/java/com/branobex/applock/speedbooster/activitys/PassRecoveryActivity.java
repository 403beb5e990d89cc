/*
 * Resets the lock pattern when the user picks the same security question and types the same answer
 * that were stored earlier. onCreate fills a spinner with a prompt at position 0 followed by six
 * questions. The selection listener copies the chosen position into selectedQuestion. The confirm
 * button compares that index and the typed text with the values PrefsHelper returns. On a match
 * the stored password is overwritten with an empty string, LockAppActivity is started and the
 * task's activities are closed; otherwise a toast is shown.
 */
package com.branobex.applock.speedbooster.activitys;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.branobex.applock.speedbooster.AdHelper;
import com.branobex.applock.speedbooster.PrefsHelper;
import com.branobex.applock.speedbooster.R;

import java.util.ArrayList;
import java.util.List;

public class PassRecoveryActivity extends AppCompatActivity {

    Button confirmButton;
    Spinner questionsSpinner;
    EditText answerField;
    /**
     * Spinner position of the chosen question. Position 0 is the prompt entry, which the confirm
     * handler treats as no choice. The stored question number is compared with this index, so the
     * order of the list built in onCreate must not change.
     */
    int selectedQuestion  = 0;

    private ViewGroup adsLayout;

    public void loadAds() {
        try {
            // A banner height above 32 picks the small native ad over the smart banner. Any failure
            // is only logged, and the screen works without ads.
            boolean showSmallBanner = AdHelper.getBannerHeight(getApplicationContext()) > 32;
            adsLayout = (ViewGroup) findViewById(R.id.layout_ads);
            AdHelper.loadBannerAd(getApplicationContext(), adsLayout, showSmallBanner);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity. finishAffinity then also closes the
        // activities beneath it that share its affinity.
        super.onBackPressed();
        // finishAffinity needs API 16; on older devices only this activity is finished.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            finishAffinity();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass_recovery_set);

        confirmButton = (Button) findViewById(R.id.btn_confirm);
        questionsSpinner = (Spinner) findViewById(R.id.questionsSpinner);
        answerField = (EditText) findViewById(R.id.answer);

        adsLayout = (ViewGroup) findViewById(R.id.layout_ads);
        loadAds();

        // Index 0 is the placeholder prompt and indices 1 to 6 are real questions, so "What is
        // your pet name?" is question 1 and "Who is your favorite footballer?" is question 6.
        List<String> questions = new ArrayList<String>();
        questions.add("Select your security question?");
        questions.add("What is your pet name?");
        questions.add("Who is your favorite teacher?");
        questions.add("Who is your favorite actor?");
        questions.add("Who is your favorite actress?");
        questions.add("Who is your favorite cricketer?");
        questions.add("Who is your favorite footballer?");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, questions);

        dataAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        questionsSpinner.setAdapter(dataAdapter);

        questionsSpinner.setSelection(0);
        questionsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedQuestion = position;
                questionsSpinner.setSelection(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejects the prompt entry and an empty answer before anything is read from
                // preferences.
                if (selectedQuestion == 0 || answerField.getText().toString().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please select a question and write an answer", Toast.LENGTH_SHORT).show();
                } else {
                    // Both parts must match. The answer is compared with String.equals, which is
                    // exact and case-sensitive, so "Rex" and "rex" count as different answers.
                    if ((PrefsHelper.getQuestionNumber(getApplicationContext()) == selectedQuestion) &&
                            (PrefsHelper.getAnswer(getApplicationContext()).equals(answerField.getText().toString()))) {
                        // The reset works by writing an empty password. LockAppActivity is opened
                        // only after that value is in place.
                        PrefsHelper.savePassword(getApplicationContext(), "");
                        Intent lockApp = new Intent(getApplicationContext(), LockAppActivity.class);
                        startActivity(lockApp);

                        // Closing the whole affinity means back navigation cannot return to this
                        // screen or to the ones beneath it.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            finishAffinity();
                        } else {
                            finish();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Your question and answer didn't matches", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}

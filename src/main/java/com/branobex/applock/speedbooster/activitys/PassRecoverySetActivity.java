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

/**
 * Sets the security question and answer that PassRecoveryActivity later asks for, then opens the
 * list of apps to lock.
 */
public class PassRecoverySetActivity extends AppCompatActivity {

    Button confirmButton;
    Spinner questionsSpinner;
    EditText answerField;
    /** Spinner position, where 0 is the prompt entry. It is saved as the question number. */
    int selectedQuestion = 0;

    public void loadAds() {
        try {
            // A banner height above 32 picks the smart banner variant. Any failure is only logged,
            // and the screen works without ads.
            boolean useSmartBanner = AdHelper.getBannerHeight(getApplicationContext()) > 32;
            ViewGroup adsLayout = (ViewGroup) findViewById(R.id.layout_ads);
            AdHelper.loadBannerAd(getApplicationContext(), adsLayout, useSmartBanner);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass_recovery_set);

        confirmButton = (Button) findViewById(R.id.btn_confirm);
        questionsSpinner = (Spinner) findViewById(R.id.questionsSpinner);
        answerField = (EditText) findViewById(R.id.answer);

        loadAds();

        List<String> questions = new ArrayList<String>();
        // The same list, in the same order, as PassRecoveryActivity: the saved number is the
        // position it checks there.
        questions.add("Select your security question?");
        questions.add("What is your pet name?");
        questions.add("Who is your favorite teacher?");
        questions.add("Who is your favorite actor?");
        questions.add("Who is your favorite actress?");
        questions.add("Who is your favorite cricketer?");
        questions.add("Who is your favorite footballer?");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, questions);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        questionsSpinner.setAdapter(dataAdapter);
        questionsSpinner.setSelection(0);
        questionsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedQuestion = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedQuestion == 0 || answerField.getText().toString().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please select a question and write an answer", Toast.LENGTH_SHORT).show();
                } else {
                    PrefsHelper.saveQuestionNumber(getApplicationContext(), selectedQuestion);
                    PrefsHelper.saveAnswer(getApplicationContext(), answerField.getText().toString());
                    startActivity(new Intent(getApplicationContext(), AllAppIntall.class));
                    if (Build.VERSION.SDK_INT >= 16) {
                        finishAffinity();
                    } else {
                        finish();
                    }
                }
            }
        });
    }
}

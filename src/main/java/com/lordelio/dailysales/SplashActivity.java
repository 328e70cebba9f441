/*
 * Shows a welcome screen on first run and otherwise opens the main screen after a short pause.
 * Both paths read the "firstrun" flag, which defaults to true, from a private preferences file
 * separate from the settings one. While the flag is unset, the welcome holder is shown and the
 * submit button leads to onboarding; once it is false, a background thread waits 250 ms and opens
 * MainActivity. Nothing here writes the flag.
 */
package com.lordelio.dailysales;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class SplashActivity extends AppCompatActivity {

    LinearLayout mViewHolder;
    LinearLayout mWelcomeLayout;
    Button mSubmitButton;
    /**
     * Set in onCreate; onResume and accept rely on it, which the activity lifecycle allows since
     * onCreate runs before both.
     */
    SharedPreferences prefs = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        prefs = getSharedPreferences("com.mycompany.myAppName", MODE_PRIVATE);

        mSubmitButton = (Button) findViewById(R.id.submit_button);
        mViewHolder = (LinearLayout) findViewById(R.id.view_holder);
        mWelcomeLayout = (LinearLayout) findViewById(R.id.welcome_view_holder);

        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accept();
            }
        });
    }

    private void startMainActivity(){
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(intent);
        // finish removes the splash from the back stack, so pressing Back on the main screen does
        // not return here.
        finish();
    }

    private void accept(){
        if (prefs.getBoolean("firstrun", true)) {
            Intent intent = new Intent(SplashActivity.this, OnBoardingActivity.class);
            startActivity(intent);
            finish();
        } else
            startMainActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (prefs.getBoolean("firstrun", true)) {
            mViewHolder.setVisibility(View.VISIBLE);
        } else {
            // wait briefly, then open the main screen
            Thread splashThread = new Thread() {
                @Override
                public void run() {
                    try {
                        sleep(250);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        // Placed in finally so the main screen still opens if the sleep is
                        // interrupted.
                        startMainActivity();
                    }
                }
            };
            splashThread.start();
        }
    }
}

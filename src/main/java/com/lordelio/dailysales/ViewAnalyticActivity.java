/*
 * Shows the analytics screen by inflating its layout in onCreate; it keeps no state and loads no
 * data itself.
 */
package com.lordelio.dailysales;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class ViewAnalyticActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_analytic);
    }
}

/*
 * Hosts two paged fragments, sales and expenditure analytics, for a year or a month chosen on the
 * analytics screen. Both fragments receive the launching intent's extras unchanged as their
 * arguments. The header shows the year alone when the month extra parses below zero, and otherwise
 * the month name from TaskContract.MONTHS followed by the year. An info button opens a hint dialog
 * that either button closes.
 */
package com.lordelio.dailysales;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lordelio.dailysales.data.TaskContract;
import com.lordelio.dailysales.dialog.CustomDialog;
import com.lordelio.dailysales.fragment.ExpenditureAnalyticFragment;
import com.lordelio.dailysales.fragment.SalesAnalyticFragment;
import com.lordelio.dailysales.utils.NumbersUtils;

public class AnalyticsHolderActivity extends AppCompatActivity implements CustomDialog.DialogListener  {

    ViewPager mViewPager;
    MainFragmentPagerAdapter mFragmentPagerAdapter;
    ImageButton mInfoButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_holder_analytics);

        mViewPager = findViewById(R.id.view_pager);
        TextView headerTextView = findViewById(R.id.header_text_view);
        mInfoButton = (ImageButton) findViewById(R.id.info_button);
        mFragmentPagerAdapter = new MainFragmentPagerAdapter(getSupportFragmentManager());

        Bundle bundle = getIntent().getExtras();
        // Without extras the pager never gets an adapter and the header keeps its layout text.
        if(bundle != null) {
            String month = bundle.getString(TaskContract.MONTH_EXTRA);
            String year = bundle.getString(TaskContract.YEAR_EXTRA);

            setUpAnalyticsViewPager(mViewPager, bundle);

            if (NumbersUtils.stringToInt(month) < 0)
            {
                headerTextView.setText(year);
            }else {
                // The month string is parsed as an index into MONTHS, e.g. "03" picks MONTHS[3].
                headerTextView.setText(TaskContract.MONTHS[Integer.parseInt(month)] + " " + year);
            }

        }

        mInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startInfoDialog();
            }
        });
    }


    /**
     * Both fragments get the same bundle, so each sees the same year, month and status.
     */
    private void setUpAnalyticsViewPager(ViewPager viewPager, Bundle arguments)
    {
        Fragment salesFragment = new SalesAnalyticFragment();
        salesFragment.setArguments(arguments);

        Fragment expenditureFragment = new ExpenditureAnalyticFragment();
        expenditureFragment.setArguments(arguments);

        // Clearing first leaves the adapter with exactly these two pages, titled with the yearly
        // and monthly strings.
        mFragmentPagerAdapter.clearFragment();
        mFragmentPagerAdapter.addFragment(salesFragment, getString(R.string.yearly));
        mFragmentPagerAdapter.addFragment(expenditureFragment, getString(R.string.monthly));

        viewPager.setAdapter(mFragmentPagerAdapter);
        mViewPager.setVisibility(View.VISIBLE);
    }

    public void backPressed(View view) {
        onBackPressed();
    }

    public void startInfoDialog()
    {
        CustomDialog infoDialog = new CustomDialog("INFO",
                getString(R.string.hint),
                getString(R.string.swipe_for_more_details),
                getString(R.string.close));
        infoDialog.show(getSupportFragmentManager(), "delete");
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog, String caller) {

        switch (caller)
        {
            // Only "INFO" dismisses on a positive click; other callers are ignored.
            case "INFO":
                dialog.dismiss();
                break;
        }
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {

        dialog.dismiss();
    }
}

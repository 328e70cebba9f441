/*
 * Shows a seven-page first-run walkthrough and then hands off to the main screen. onCreate builds
 * every page with the same white background and primary-colored text, passes the list to the
 * onboarder base class, and colors its finish, next and skip buttons. When the finish button is
 * pressed, a private preferences file gets its "firstrun" flag set to false, MainActivity is
 * started and this activity closes. Page changes are received but not acted on.
 */
package com.lordelio.dailysales;

import android.content.Intent;
import android.os.Bundle;

import com.cuneytayyildiz.onboarder.OnboarderActivity;
import com.cuneytayyildiz.onboarder.OnboarderPage;
import com.cuneytayyildiz.onboarder.utils.OnboarderPageChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the page-change listener so that onCreate can register this activity itself with the
 * base class.
 */
public class OnBoardingActivity extends OnboarderActivity implements OnboarderPageChangeListener{

    /**
     * The pages must be fully built and collected before initOnboardingPages is called, since that
     * call is what fills the pager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // List that contains the pages to be displayed
        List<OnboarderPage> onBoardingPages = new ArrayList<>();

        // The first page on the ViewPager
        OnboarderPage onBoardingPage1 = new OnboarderPage.Builder()
                .title(getString(R.string.welcome_to_daily_sales))
                .description(getString(R.string.welcome_message))
                .imageResourceId(R.drawable.on_boarding_welcome)
                .backgroundColor(R.color.white)
                .titleColor(R.color.colorPrimary)
                .descriptionColor(R.color.colorPrimary)
                .multilineDescriptionCentered(true)
                .build();

        // Second page on the ViewPager
        OnboarderPage onBoardingPage2 = new OnboarderPage.Builder()
                .title(getString(R.string.add_item))
                .description(getString(R.string.add_item_message))
                .imageResourceId(R.drawable.on_boarding_add_item)
                .backgroundColor(R.color.white)
                .titleColor(R.color.colorPrimary)
                .descriptionColor(R.color.colorPrimary)
                .multilineDescriptionCentered(true)
                .build();

        // Third page on the ViewPager
        OnboarderPage onBoardingPage3 = new OnboarderPage.Builder()
                .title(getString(R.string.make_sales))
                .description(getString(R.string.make_sales_description))
                .imageResourceId(R.drawable.on_boarding_make_sales)
                .backgroundColor(R.color.white)
                .titleColor(R.color.colorPrimary)
                .descriptionColor(R.color.colorPrimary)
                .multilineDescriptionCentered(true)
                .build();

        // fourth on the viewpager
        OnboarderPage onBoardingPage4 = new OnboarderPage.Builder()
                .title(getString(R.string.view_sales))
                .description(getString(R.string.view_sales_description))
                .imageResourceId(R.drawable.on_boarding_sales_records)
                .backgroundColor(R.color.white)
                .titleColor(R.color.colorPrimary)
                .descriptionColor(R.color.colorPrimary)
                .multilineDescriptionCentered(true)
                .build();

        // fifth page on the viewpager
        OnboarderPage onBoardingPage5 = new OnboarderPage.Builder()
                .title(getString(R.string.record_expenditure))
                .description(getString(R.string.record_expenditure_description))
                .imageResourceId(R.drawable.on_boarding_expenditure)
                .backgroundColor(R.color.white)
                .titleColor(R.color.colorPrimary)
                .descriptionColor(R.color.colorPrimary)
                .multilineDescriptionCentered(true)
                .build();

        // sixth page on the viewpager
        OnboarderPage onBoardingPage6 = new OnboarderPage.Builder()
                .title(getString(R.string.financial_report))
                .description(getString(R.string.finacial_report_description))
                .imageResourceId(R.drawable.on_boarding_analytics)
                .backgroundColor(R.color.white)
                .titleColor(R.color.colorPrimary)
                .descriptionColor(R.color.colorPrimary)
                .multilineDescriptionCentered(true)
                .build();

        // seventh page on the viewpager
        OnboarderPage onBoardingPage7 = new OnboarderPage.Builder()
                .title(getString(R.string.lets_get_going))
                .description(getString(R.string.lets_get_going_description))
                .imageResourceId(R.drawable.on_boarding_enjoy_our_service)
                .backgroundColor(R.color.white)
                .titleColor(R.color.colorPrimary)
                .descriptionColor(R.color.colorPrimary)
                .multilineDescriptionCentered(true)
                .build();

        // Add the pages to the list
        onBoardingPages.add(onBoardingPage1);
        // Insertion order here is the order the pages appear in, so a new page must be added at
        // the position it should be shown.
        onBoardingPages.add(onBoardingPage2);
        onBoardingPages.add(onBoardingPage3);
        onBoardingPages.add(onBoardingPage4);
        onBoardingPages.add(onBoardingPage5);
        onBoardingPages.add(onBoardingPage6);
        onBoardingPages.add(onBoardingPage7);


        // Registered before the pages are initialised, so the very first page already reports to
        // onPageChanged.
        setOnboarderPageChangeListener(this);
        /*
         * Initialize the ViewPager with the list of pages
         * */
        initOnboardingPages(onBoardingPages);

        // The three button colors are applied after the pages are set up, and all of them use the
        // same primary color as the page text.
        setFinishButtonTextColor(R.color.colorPrimary);
        setNextButtonTextColor(R.color.colorPrimary);
        setSkipButtonTextColor(R.color.colorPrimary);

    }

    /**
     * Finishing the walkthrough is the one place in this class that marks it complete and moves on
     * to the main screen.
     */
    @Override
    public void onFinishButtonPressed() {
        // Handles the finish button pressed event
        startMainActivity();

    }

    /**
     * Uses apply, so the flag is written in the background while MainActivity starts rather than
     * blocking the UI thread.
     */
    private void startMainActivity() {
        // Update sharedPreferences to show that the walkthrough has been completed
        getSharedPreferences("com.mycompany.myAppName", MODE_PRIVATE)
                .edit().putBoolean("firstrun", false).apply();
        //launch MainActivity
        startActivity(new Intent(OnBoardingActivity.this, MainActivity.class));
        // Closing the walkthrough removes it from the back stack, so pressing Back from
        // MainActivity does not return to it.
        finish();

    }

    /**
     * Required by the listener interface; no per-page action is taken.
     */
    @Override
    public void onPageChanged(int position) {

    }
}

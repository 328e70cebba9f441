/*
 * Shows four help fragments in a ViewPager through MainFragmentPagerAdapter, under a toolbar
 * titled with the manual string and with an up arrow. It extends AppCompatActivity directly,
 * unlike the other screens shown, which extend BaseActivity. The pages appear in the order they
 * are added in onCreate.
 */
package com.lordelio.dailysales;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.lordelio.dailysales.fragment.AnalyticManualFragment;
import com.lordelio.dailysales.fragment.ExpenditureManualFragment;
import com.lordelio.dailysales.fragment.ItemManualFragment;
import com.lordelio.dailysales.fragment.SalesManualFragment;

/**
 * The manual: item, sales and analytics help pages, then the contact page.
 */
public class ManualActivity extends AppCompatActivity {

    ViewPager mViewPager;
    MainFragmentPagerAdapter mFragmentPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.main_manual);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mViewPager = findViewById(R.id.view_pager);
        mFragmentPagerAdapter = new MainFragmentPagerAdapter(getSupportFragmentManager());
        mFragmentPagerAdapter.addFragment(new ItemManualFragment(), getString(R.string.page_item_manual_title));
        mFragmentPagerAdapter.addFragment(new SalesManualFragment(), getString(R.string.page_sales_manual_title));
        mFragmentPagerAdapter.addFragment(new AnalyticManualFragment(), getString(R.string.page_analytic_manual_title));
        // This last page is ExpenditureManualFragment, shown under the contact title rather than
        // an expenditure title.
        mFragmentPagerAdapter.addFragment(new ExpenditureManualFragment(), getString(R.string.contact_title));
        mViewPager.setAdapter(mFragmentPagerAdapter);
    }

    /**
     * The up arrow is handled as back; any other id goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}

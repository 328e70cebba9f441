/*
 * Sets up a ViewPager through MainFragmentPagerAdapter with sales, items and expenditure
 * fragments, added in that order. The order must match the page constants that the FAB handler
 * switches on. Sales and expenditure entries get the day read from a static mDate field on their
 * fragment, passed under TaskContract.DATE_EXTRA; the items page opens AddItemActivity with no
 * extra, so it always adds a new item. The options menu maps each entry to starting one screen.
 */
package com.lordelio.dailysales;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.lordelio.dailysales.data.TaskContract;
import com.lordelio.dailysales.fragment.ExpenditureFragment;
import com.lordelio.dailysales.fragment.ItemsFragment;
import com.lordelio.dailysales.fragment.SalesFragment;
import com.lordelio.dailysales.helperclass.BaseActivity;

/**
 * Main screen: sales, items and expenditure pages; the FAB adds to the page shown and the menu
 * opens the other screens.
 */
public class MainActivity extends BaseActivity {

    /**
     * These are pager positions and must match the order of the addFragment calls in onCreate;
     * reordering one means reordering the other.
     */
    private static final int SALES_PAGE = 0;
    private static final int ITEMS_PAGE = 1;
    private static final int EXPENDITURE_PAGE = 2;

    ViewPager mViewPager;
    MainFragmentPagerAdapter mFragmentPagerAdapter;
    FloatingActionButton mFab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mViewPager = findViewById(R.id.view_pager);
        mFab = (FloatingActionButton) findViewById(R.id.fab);

        // The adapter gives positions in the order fragments are added, 0 being sales.
        mFragmentPagerAdapter = new MainFragmentPagerAdapter(getSupportFragmentManager());
        mFragmentPagerAdapter.addFragment(new SalesFragment(), getString(R.string.sales));
        mFragmentPagerAdapter.addFragment(new ItemsFragment(), getString(R.string.main_items));
        mFragmentPagerAdapter.addFragment(new ExpenditureFragment(), getString(R.string.expenditure));
        mViewPager.setAdapter(mFragmentPagerAdapter);

        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addToCurrentPage();
            }
        });
    }

    // The sales and expenditure screens open on the day their page shows.
    private void addToCurrentPage() {
        // Any page index outside the three constants returns without starting anything.
        Intent intent;
        switch (mViewPager.getCurrentItem()) {
            case SALES_PAGE:
                intent = new Intent(this, SalesActivity.class);
                // Read from the fragment's static field at click time, so the new screen opens on
                // whatever day that page currently holds.
                intent.putExtra(TaskContract.DATE_EXTRA, SalesFragment.mDate);
                break;
            case ITEMS_PAGE:
                intent = new Intent(this, AddItemActivity.class);
                break;
            case EXPENDITURE_PAGE:
                intent = new Intent(this, ExpenditureActivity.class);
                intent.putExtra(TaskContract.DATE_EXTRA, ExpenditureFragment.mDate);
                break;
            default:
                return;
        }
        startActivity(intent);
    }

    /**
     * Returning true makes the inflated menu visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    /**
     * Each known id starts its screen and returns true; unknown ids fall through to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.customers_menu:
                startActivity(new Intent(this, CustomerActivity.class));
                return true;
            case R.id.staff_menu:
                startActivity(new Intent(this, StaffActivity.class));
                return true;
            case R.id.stock_menu:
                startActivity(new Intent(this, QuantityActivity.class));
                return true;
            case R.id.loss_menu:
                startActivity(new Intent(this, LossActivity.class));
                return true;
            case R.id.analytics_menu:
                startActivity(new Intent(this, AnalyticsActivity.class));
                return true;
            case R.id.settings_menu:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
            case R.id.manual_menu:
                startActivity(new Intent(this, ManualActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}

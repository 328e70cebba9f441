/*
 * Shows the recent quantity history of one item, which is identified by the time stamp passed in
 * the launching intent. On every resume, getDetails reads the item's row through the content
 * resolver to fill a label with its name and total quantity, and the loader reloads up to 25
 * history rows, newest first. The bottom navigation opens EditQuantityDialogActivity for the same
 * time stamp, with a status text and an action code: 1 adds, 0 edits and -1 removes. mTimeStamp is
 * shared by all of these paths. It is set once in onCreate and stays 0 if no extras arrived.
 */
package com.lordelio.dailysales;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.transition.Slide;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lordelio.dailysales.adapters.QuantityHistoryAdapter;
import com.lordelio.dailysales.customviews.BottomNavigationViewBehavior;
import com.lordelio.dailysales.data.DailySalesContract;
import com.lordelio.dailysales.data.TaskContract;
import com.lordelio.dailysales.dialog.EditQuantityDialogActivity;
import com.lordelio.dailysales.helperclass.BaseActivity;
import com.lordelio.dailysales.loaders.SqLiteCursorLoader;

import java.util.Calendar;
import java.util.Date;

public class QuantityHistoryActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>, QuantityHistoryAdapter.QuantityHistoryAdapterOnClickListener {
    // constants
    private static final int ITEM_LOADER_ID = 0;

    // Global variables
    RecyclerView mRecyclerView;
    QuantityHistoryAdapter mAdapter;
    Cursor mCursor;
    ProgressBar mProgressBar;
    TextView mLabelTextView;
    BottomNavigationView mBottomNavView;
    /**
     * Key used in the detail query, in the history query and in every dialog intent.
     */
    long mTimeStamp; // use to hold the timeStamp of the record
    /**
     * Both dates are set to the current time in onCreate.
     */
    Date mCurrentDate;
    Date mSelectedDate;
    /**
     * These fields are filled by getDetails from the item's row. Each is read with getInt, so the
     * double fields hold whole numbers widened to double.
     */
    int mQuantityCarton;
    int mTotalQuantity;
    double mGainCarton;
    double mGainItem;
    double mBuyingPriceCarton;
    double mBuyingPriceItem;
    double mSellingPriceCarton;
    double mSellPriceItem;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quantity_history);

        // setting up toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // setup the current date
        mCurrentDate = Calendar.getInstance().getTime();
        mSelectedDate = Calendar.getInstance().getTime();
        mLabelTextView = findViewById(R.id.label_text_view);

        // creating a connection to the bottomNavigationView
        mBottomNavView = findViewById(R.id.bottom_nav_view);

        // creating a reference to the progress bar
        mProgressBar = findViewById(R.id.progress_bar);

        // creating a reference to the recyclerview
        mRecyclerView = findViewById(R.id.recycler_view);
        mCursor = null;
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new QuantityHistoryAdapter(mCursor, this, this);
        mRecyclerView.setAdapter(mAdapter);

        // Layout Folding Bottom Navigation Bar
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) mBottomNavView.getLayoutParams();
        // Casting to CoordinatorLayout.LayoutParams requires the bottom navigation's parent in the
        // layout to be a CoordinatorLayout; otherwise this line throws ClassCastException.
        layoutParams.setBehavior(new BottomNavigationViewBehavior());

        Bundle extras = getIntent().getExtras();
        // Without extras, mTimeStamp stays 0 and both queries are run for the value "0".
        if (extras != null) {
            // getting the time of sale record which was selected by the user on the clicked recyclerView element
            mTimeStamp = extras.getLong(TaskContract.TIME_STAMP_EXTRA);
        }

        // The first load starts here; onResume restarts it and also refreshes the details.
        getLoaderManager().initLoader(ITEM_LOADER_ID, null, this);
        mBottomNavView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                int id = item.getItemId();
                // Ids other than the three handled below still return true, so the tapped entry is
                // shown as selected.
                switch (id) {
                    case R.id.add_menu:
                        startAddQuantityDialog();
                        break;
                    case R.id.edit_menu:
                        startEditQuantityDialog();
                        break;
                    case R.id.remove_menu:
                        startRemoveQuantityDialog();
                        break;
                }
                return true;
            }


        });

    }

    /**
     * Action code 1 with the "ADD +" label; all three dialog launchers pass the same time stamp
     * and differ only in label and code.
     */
    private void startAddQuantityDialog(){
        Intent intent = new Intent(QuantityHistoryActivity.this, EditQuantityDialogActivity.class);
        intent.putExtra(TaskContract.TIME_STAMP_EXTRA, mTimeStamp);
        intent.putExtra(TaskContract.EXTRA_STATUS, "ADD +");
        intent.putExtra(TaskContract.REQUIRED_ACTION_EXTRA, 1);
        startActivity(intent);
    }
    /**
     * Action code 0 with the "EDIT" label.
     */
    private void startEditQuantityDialog(){
        Intent intent = new Intent(QuantityHistoryActivity.this, EditQuantityDialogActivity.class);
        intent.putExtra(TaskContract.TIME_STAMP_EXTRA, mTimeStamp);
        intent.putExtra(TaskContract.EXTRA_STATUS, "EDIT");
        intent.putExtra(TaskContract.REQUIRED_ACTION_EXTRA, 0);
        startActivity(intent);
    }
    /**
     * Action code -1 with the "- REMOVE" label.
     */
    private void startRemoveQuantityDialog(){
        Intent intent = new Intent(QuantityHistoryActivity.this, EditQuantityDialogActivity.class);
        intent.putExtra(TaskContract.TIME_STAMP_EXTRA, mTimeStamp);
        intent.putExtra(TaskContract.EXTRA_STATUS, "- REMOVE");
        intent.putExtra(TaskContract.REQUIRED_ACTION_EXTRA, -1);
        startActivity(intent);
    }

    // Methods
    private void getDetails(long itemTimeStamp) {
        String selection = "item_time_stamp = ?";
        // The time stamp is bound as its decimal string, e.g. 1500000000000 becomes
        // "1500000000000".
        String[] selectionArgument = {mTimeStamp + ""};
        Cursor cursor = getContentResolver().query(DailySalesContract.DailySalesEntry.CONTENT_ITEM_URI, null, selection,
                selectionArgument, null);
        // A null cursor shows a toast. A cursor with zero rows skips both branches and leaves the
        // label text unchanged.
        if (cursor == null) {
            Toast.makeText(getApplication(), "no match found", Toast.LENGTH_SHORT).show();
        } else if (cursor.getCount() >= 1) {
            int timeStampIndex = cursor.getColumnIndex("item_time_stamp");
            int itemIndex = cursor.getColumnIndex("item");
            int quantityIndex = cursor.getColumnIndex("quantity");
            int totalQuantityIndex = cursor.getColumnIndex("quantity_total");
            int sellingPriceIndex = cursor.getColumnIndex("selling_price");
            int buyingPriceIndex = cursor.getColumnIndex("buying_price");
            int gainIndex = cursor.getColumnIndex("gain_item");
            int cartonSellingPriceIndex = cursor.getColumnIndex("selling_price_carton");
            int cartonBuyingPriceIndex = cursor.getColumnIndex("buying_price_carton");
            int cartonGainIndex = cursor.getColumnIndex("gain_carton");

            // If several rows share the time stamp, only the first one is read.
            cursor.moveToFirst();
            // Assign the column values to the corresponding global variables

            mQuantityCarton = cursor.getInt(quantityIndex);
            mTotalQuantity = cursor.getInt(totalQuantityIndex);
            mGainCarton = cursor.getInt(cartonGainIndex);
            mGainItem = cursor.getInt(gainIndex);
            mBuyingPriceCarton = cursor.getInt(cartonBuyingPriceIndex);
            mBuyingPriceItem = cursor.getInt(buyingPriceIndex);
            mSellingPriceCarton = cursor.getInt(cartonSellingPriceIndex);
            mSellPriceItem = cursor.getInt(sellingPriceIndex);

            int carton = 0;
            int count = 0;
            // The guard avoids division by zero. For example, a total of 25 with 12 per carton
            // gives carton 2 and count 1.
            if ((mTotalQuantity != 0) && (mQuantityCarton > 0)) {
                // getting the number of carton
                carton = mTotalQuantity / mQuantityCarton;
                // getting the remaining items
                count = mTotalQuantity % mQuantityCarton;
            }

            // The label shows the item name followed by its total quantity, e.g. "Soap 25".
            mLabelTextView.setText(cursor.getString(itemIndex) + " " + mTotalQuantity);
        }
        // The cursor is closed on both the empty and the filled path; it is only skipped when the
        // query returned null.
        if (cursor != null) cursor.close();
    }

    /**
     * Slide transitions exist only from API 21; the status bar is excluded so it does not slide
     * with the content.
     */
    private void initActivityTransitions () {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Slide transition = new Slide();
            transition.excludeTarget(android.R.id.statusBarBackground, true);
            getWindow().setEnterTransition(transition);
            getWindow().setReturnTransition(transition);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
                break;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // selection argument is the time stamp of the selected item
        String[] selectionArgs = {mTimeStamp + ""};
        // selecting the top 25 records from the database
        String limit = 25 + "";

        // sql query
        String sql = "SELECT *FROM history WHERE item_id = ? ORDER BY item_time_stamp DESC LIMIT " + limit;

        // The item's time stamp is bound to the item_id placeholder, and the LIMIT keeps only the
        // 25 newest rows by item_time_stamp.
        return new SqLiteCursorLoader(this, null,
                sql, selectionArgs);

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Stored so the activity keeps the same cursor that the adapter displays.
        mCursor = data;
        // updating the adapter with the data got from the database
        mAdapter.swapCursor(mCursor);
        // removing progress bar
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Releases the cursor from the adapter before the loader closes it.
        mCursor = null;
        mAdapter.swapCursor(null);
        // displaying progress bar
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(int position) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // getDetails queries the content resolver directly, so it runs on the UI thread before the
        // history loader is restarted in the background.
        getDetails(mTimeStamp);
        getLoaderManager().restartLoader(ITEM_LOADER_ID, null, this);
    }
}

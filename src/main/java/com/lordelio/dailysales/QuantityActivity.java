/*
 * Lists every stored item ordered by its total quantity, highest first, and lets the user open the
 * quantity history of one item. A SqLiteCursorLoader runs a raw query on the items table and hands
 * the cursor to the adapter, and an empty-state layout is shown when it returns no rows. A tap
 * reads the row's item_time_stamp and passes it to QuantityHistoryActivity. The loader is
 * restarted on every resume so that edits made on other screens are shown on return.
 */
package com.lordelio.dailysales;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.lordelio.dailysales.adapters.QuantityAdapter;
import com.lordelio.dailysales.data.TaskContract;
import com.lordelio.dailysales.helperclass.BaseActivity;
import com.lordelio.dailysales.loaders.SqLiteCursorLoader;

public class QuantityActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>, QuantityAdapter.QuantityAdapterOnclickHandler, QuantityAdapter.QuantityAdapterOnLongClickLHandler {
    // constants
    private static final int ITEM_LOADER_ID = 0;


    // Global variables
    RecyclerView mRecyclerView;
    QuantityAdapter mAdapter;
    /**
     * Holds the same cursor the adapter shows, so onClick can read the tapped row directly from
     * it.
     */
    Cursor mCursor;
    LinearLayout mEmptyCursorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quantity);

        // setting up toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mEmptyCursorLayout = findViewById(R.id.empty_cursor_layout);
        mRecyclerView = findViewById(R.id.recycler_view);
        // The adapter starts with no cursor and stays empty until the loader delivers its first
        // result.
        mCursor = null;
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new QuantityAdapter(mCursor, this, this, this);
        mRecyclerView.setAdapter(mAdapter);
        getLoaderManager().initLoader(ITEM_LOADER_ID, null, this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow is handled here; it behaves like the Back key.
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
        // select all items sorted by quantity in descending order from the sqLiteDatabase
        String sql = "SELECT " + "item, quantity, item_time_stamp, quantity_total " + " FROM " +
                "items" + " ORDER BY " +
                "quantity_total" + " DESC ";
        // Raw SQL with no selection arguments and no content URI; the query selects the four
        // columns the adapter and onClick read.
        return new SqLiteCursorLoader(this, null,
                sql, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        mCursor = data;
        mAdapter.swapCursor(mCursor);
        // An empty result shows the placeholder layout; any row hides it again, so it tracks each
        // reload.
        if (mCursor.getCount() < 1){
            mEmptyCursorLayout.setVisibility(View.VISIBLE);
        } else mEmptyCursorLayout.setVisibility(View.GONE);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops every reference to the loader's cursor so that it can be closed without the list
        // reading from it.
        mCursor = null;
        mAdapter.swapCursor(null);
    }

    @Override
    public void onClick(int position) {
        // moving the mCursor to the specified position
        mCursor.moveToPosition(position);
        // Assumes the adapter position equals the cursor row, which holds because both come from
        // the same cursor.
        int itemTimeStampIndex = mCursor.getColumnIndex("item_time_stamp");
        long itemTimeStamp = mCursor.getLong(itemTimeStampIndex);
        Intent intent = new Intent(this, QuantityHistoryActivity.class);
        intent.putExtra(TaskContract.TIME_STAMP_EXTRA, itemTimeStamp);
        startActivity(intent);

    }

    @Override
    public void onLongClick(int position) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so on first launch the loader is created and
        // then restarted straight away.
        getLoaderManager().restartLoader(ITEM_LOADER_ID, null, this);
    }
}

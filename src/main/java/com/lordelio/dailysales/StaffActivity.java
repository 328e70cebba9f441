/*
 * Shows the staff list. onCreate wires a RecyclerView to a StaffAdapter that starts with no
 * cursor, then starts a loader whose query reads the name, email, phone and salary of every staff
 * row, sorted by name in descending order. When the loader delivers, onLoadFinished hands the
 * cursor to the adapter and shows or hides the empty-state layout, and onLoaderReset drops the
 * cursor again. The floating action button opens the add-staff screen, and the Up button behaves
 * like Back.
 */
package com.lordelio.dailysales;

import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.lordelio.dailysales.adapters.StaffAdapter;
import com.lordelio.dailysales.helperclass.BaseActivity;
import com.lordelio.dailysales.loaders.SqLiteCursorLoader;

/**
 * Staff page listing the staff
 */
public class StaffActivity extends BaseActivity implements
        android.app.LoaderManager.LoaderCallbacks<Cursor>,
        StaffAdapter.StaffAdapterOnclickHandler, StaffAdapter.StaffAdapterOnLongClickLHandler {
    // A constant to identify the staff loader.
    private static final int ITEM_LOADER_ID = 0;
    // All the views the staff page has
    LinearLayout mEmptyCursorLayout;
    FloatingActionButton mFab;
    StaffAdapter mAdapter;
    Cursor mCursor;
    RecyclerView mRecyclerView;
    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // Relies on the toolbar set just above being the action bar; enabling Up makes taps arrive
        // as android.R.id.home in onOptionsItemSelected.
        actionBar.setDisplayHomeAsUpEnabled(true);
        mEmptyCursorLayout = findViewById(R.id.empty_cursor_layout);
        mRecyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        mCursor  = null;
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built with a null cursor, so its item count is zero and nothing is drawn
        // until onLoadFinished swaps in real data.
        mAdapter  = new StaffAdapter(mCursor, StaffActivity.this, StaffActivity.this,
                StaffActivity.this);
        mRecyclerView.setAdapter(mAdapter);
        // Called only after the adapter is attached, because the loader may deliver a cursor
        // straight away and onLoadFinished writes to mAdapter; reusing ITEM_LOADER_ID lets a
        // recreated activity reconnect to the existing loader instead of making a second one.
        getLoaderManager().initLoader(ITEM_LOADER_ID, null, this);
        mFab = (FloatingActionButton) findViewById(R.id.fab);
        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startAddStaffActivity();
            }
        });
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public android.content.Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // Descending order by name, so rows named Zoe, Ann and Mia come back as Zoe, Mia, Ann.
        String sortOrder = "name" + " DESC ";
        String columns = "name, email, phone, salary ";
        // Builds SELECT name, email, phone, salary FROM staff ORDER BY name DESC; this column
        // order is the order the adapter sees.
        String sqlQuery = "SELECT " + columns + " FROM " + "staff" +
                " ORDER BY " + sortOrder;
        return  new SqLiteCursorLoader(this, null, sqlQuery, null
        );
    }
    /**
     * {@inheritDoc}
     *
     * Receives the  cursor and transfers it to the adapter for binding!
     */
    @Override
    public void onLoadFinished(android.content.Loader<Cursor> loader, Cursor cursor) {
        mCursor = cursor;
        mAdapter.swapCursor(mCursor);
        // A count below one means the query returned no rows, so the empty-state layout is shown;
        // any row hides it again.
        if (mCursor.getCount()<1) {
            mEmptyCursorLayout.setVisibility(View.VISIBLE);
        }else{
            mEmptyCursorLayout.setVisibility(View.GONE);
        }
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public void onLoaderReset(android.content.Loader<Cursor> loader) {
        // Clearing both references stops the activity and adapter from reading a cursor the loader
        // is about to release.
        mCursor = null;
        mAdapter.swapCursor(null);
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up is handled as Back, returning to whichever screen opened this one rather than
                // to a fixed parent.
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * {@inheritDoc}
     *
     * Response to mylist items onClicked
     */
    @Override
    public void onClick(int id) {

    }

    /**
     * {@inheritDoc}
     *
     * Responds when an item is long-clicked
     */
    @Override
    public void onLongClick(int id) {

    }
}

/*
 * Lists customers from a CustomerCursorLoader in a RecyclerView through CustomerCursorAdapter,
 * showing an empty-state layout when the cursor has no rows. Tapping a row rebuilds a Customer
 * from fixed cursor columns and opens AddCustomerActivity with it for editing. The add handler
 * starts the new-customer screen through startAddCustomerActivity. The activity keeps the loader's
 * latest cursor in mCursor so click handling reads the same rows the adapter shows.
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

import com.lordelio.dailysales.adapters.CustomerCursorAdapter;
import com.lordelio.dailysales.helperclass.BaseActivity;
import com.lordelio.dailysales.loaders.CustomerCursorLoader;
import com.lordelio.dailysales.models.Customer;

public class CustomerActivity extends BaseActivity implements
        LoaderManager.LoaderCallbacks<Cursor>,
        CustomerCursorAdapter.ItemAdapterOnLongClickLHandler,
        CustomerCursorAdapter.ItemAdapterOnclickHandler
{

    private static final int ITEM_LOADER_ID = 0;
    private static final int NEW_CUSTOMER_LINE = 502;
    /**
     * The request code sent with the edit launch in onClick.
     */
    private static final int EDIT_CUSTOMER_LINE = 501;

    RecyclerView mRecyclerView;
    CustomerCursorAdapter mAdapter;
    Cursor mCursor;
    LinearLayout mEmptyCursorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer);


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        mEmptyCursorLayout = findViewById(R.id.empty_cursor_layout);
        mRecyclerView = findViewById(R.id.recycler_view);

        // No data yet until the loader finishes.
        mCursor = null;
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CustomerCursorAdapter(this, this, this);
        mRecyclerView.setAdapter(mAdapter);

        getLoaderManager().initLoader(ITEM_LOADER_ID, null, this);

    }

    /**
     * Takes a View so it can be wired as a click handler.
     */
    public void addCustomer(View view)
    {
        startAddCustomerActivity();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {

        // On first creation mCursor is still null when it is handed to the loader.
        return new CustomerCursorLoader(this, mCursor);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

        mCursor = cursor;
        mAdapter.swapCursor(mCursor);

        // With zero rows the empty-state layout is shown; with one or more it is hidden so it does
        // not cover the list.
        if (mCursor.getCount() < 1)
        {
            mEmptyCursorLayout.setVisibility(View.VISIBLE);
        }else {
            mEmptyCursorLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

        // Drops the cursor so neither the adapter nor onClick reads one the loader has released.
        mCursor = null;
        mAdapter.swapCursor(null);
    }

    @Override
    public void onClick(int position) {

        // The position comes from the adapter, which is fed this same cursor, so it selects the
        // tapped row.
        mCursor.moveToPosition(position);

        // Column positions are fixed: 0 id, 2 name, 4 email, 5 phone; reordering the loader's
        // columns breaks this mapping.
        int id = mCursor.getInt(0);

        String name = mCursor.getString(2);
        String phone = mCursor.getString(5);
        String email = mCursor.getString(4);

        // The constructor order is id, name, email, phone, not the order the columns are read.
        Customer customer = new Customer(id,name,email,phone);

        Intent intent = new Intent(this, AddCustomerActivity.class);
        // The Customer must be Parcelable or Serializable for putExtra to accept it; the receiving
        // screen reads it back under the key "customer".
        intent.putExtra("customer",customer);

        startActivityForResult(intent, EDIT_CUSTOMER_LINE);

    }

    /**
     * Long presses have no effect here.
     */
    @Override
    public void onLongClick(int position) {
    }

}

/*
 * Shows sales totals from the daily_sales table for one year, either day by day for a month or
 * month by month for the whole year. The year and month arrive as string arguments. onCreateView
 * reads them before building the adapter, which also receives the month string. onCreateLoader
 * then picks one of two SQL queries from the month value and runs it through
 * SqLiteCursorFragmentLoader, and each finished load is swapped into the adapter.
 */
package com.lordelio.dailysales.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordelio.dailysales.R;
import com.lordelio.dailysales.adapters.SalesAnalyticAdapter;
import com.lordelio.dailysales.data.TaskContract;
import com.lordelio.dailysales.loaders.SqLiteCursorFragmentLoader;
import com.lordelio.dailysales.utils.NumbersUtils;

public class SalesAnalyticFragment extends Fragment implements
        LoaderManager.LoaderCallbacks<Cursor> ,
        SalesAnalyticAdapter.SalesAnalyticAdapterOnClickListener ,
        SalesAnalyticAdapter.SalesAnalyticAdapterOnLongClickListener {

    private static final int ITEM_LOADER_ID = 0;

    // date variable
    String mYear, mMonth;

    Cursor mCursor;
    RecyclerView mRecyclerView;
    SalesAnalyticAdapter mAdapter;


    public SalesAnalyticFragment(){
        //Required constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The arguments bundle must be set: getArguments returns null for a fragment created
        // without one, and this line would then throw. A missing key leaves the field null.
        mYear = getArguments().getString(TaskContract.YEAR_EXTRA);
        mMonth = getArguments().getString(TaskContract.MONTH_EXTRA);

        View view = inflater.inflate(R.layout.fragment_sales_analytic, container, false);


        //initialize the layout
        mRecyclerView = view.findViewById(R.id.recycler_view);

        //initialize the recycleview
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new SalesAnalyticAdapter(getContext(), this, this , mMonth);
        mRecyclerView.setAdapter(mAdapter);


        // initialize the loader
        getLoaderManager().initLoader(ITEM_LOADER_ID, null, this);


        return view;
    }


    // CREATE LOADER
    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {

        //-----------------------QUERY SQLITE DATABASE------------------//
        final String TABLE = "daily_sales";
        final String SALES_YEAR_COLUMN = "year";
        final String SALES_MONTH_COLUMN = "month";
        final String SALES_QUANTITY_COLUMN = "quantity";
        final String SALES_DAY_COLUMN = "date";
        final String SELLING_PRICE_COLUMN = "sales";
        final String ITEMS_PROFIT_COLUMN = "profit";
        final String DISCOUNT_COLUMN = "discount";
        final String EXPENDITURE_COLUMN = "expenditure";
        final String PRICE_COLUMN = "price";

        // Sums quantity, sales, profit, discount, expenditure and price for each distinct date in
        // one year and month. GROUP BY 2 refers to the second selected column, the date. Days are
        // ordered from the highest day of month down, with strftime pulling the day out of the
        // date text.
        String dayQuery = "SELECT " + "s." + SALES_MONTH_COLUMN + ", "
                + "s." + SALES_DAY_COLUMN + ", " + "SUM(s." + SALES_QUANTITY_COLUMN + ")" + ", "
                + "SUM(s." + SELLING_PRICE_COLUMN + ")" + ", " + "SUM(s." + ITEMS_PROFIT_COLUMN + ")" + ", "
                + "SUM(s." + DISCOUNT_COLUMN + ")" + ", " + "SUM(s." + EXPENDITURE_COLUMN + ")" + ", "
                + "SUM(s." + PRICE_COLUMN + ")" + " " + "FROM " + TABLE + " s  WHERE s." +
                SALES_YEAR_COLUMN + "  = ? AND s." + SALES_MONTH_COLUMN + " = ?" + "GROUP BY 2 " + "ORDER BY "
                + "strftime('%d', s." + SALES_DAY_COLUMN + ") " + "DESC ";


        // Selects the same eight columns in the same order as dayQuery, so the adapter can read
        // either cursor by position. Rows are grouped by month (GROUP BY 1) across the whole year,
        // highest month value first. The date column then holds one date taken from each group.
        String monthQuery = "SELECT " + "s." + SALES_MONTH_COLUMN + ", "
                + "s." + SALES_DAY_COLUMN + ", " + "SUM(s." + SALES_QUANTITY_COLUMN + ")" + ", "
                + "SUM(s." + SELLING_PRICE_COLUMN + ")" + ", " + "SUM(s." + ITEMS_PROFIT_COLUMN + ")" + ", "
                + "SUM(s." + DISCOUNT_COLUMN + ")" + ", " + "SUM(s." + EXPENDITURE_COLUMN + ")" + ", "
                + "SUM(s." + PRICE_COLUMN + ")" + " " + "FROM " + TABLE + " s  WHERE s." +
                SALES_YEAR_COLUMN + "  = ?" + "GROUP BY 1 " + "ORDER BY s." + SALES_MONTH_COLUMN + " DESC ";

        // Each array must have exactly as many entries as its query has ? markers: two for the day
        // query and one for the month query.
        String[] dayQuerySelectionArgs = {mYear , mMonth};
        String[] monthQuerySelectionArgs = {mYear};

        // if month selected is <0 , return a query showing the entire year
        // else return a query showing the items in the chosen month
        if (NumbersUtils.stringToInt(mMonth) < 0) {
            return new SqLiteCursorFragmentLoader(getContext(), null, monthQuery, monthQuerySelectionArgs);
        } else {
            return new SqLiteCursorFragmentLoader(getContext(), null, dayQuery, dayQuerySelectionArgs);
        }
    }

    // ON LOADER FINISHED
    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        // Only the adapter draws the data; this fragment keeps the cursor reference but reads
        // nothing from it.
        mCursor = cursor;
        mAdapter.swapCursor(mCursor);
    }

    // ON LOADER RESET
    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        mCursor = null;
        mAdapter.swapCursor(null);
    }


    @Override
    public void onClick(int position) {

    }

    @Override
    public void onLongClick(int position) {

    }
}

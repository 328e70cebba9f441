/*
 * Lists sales totals from the daily_sales table for one year and, optionally, one month, in a
 * RecyclerView. The year and month come from the fragment arguments in onCreateView and are kept
 * in fields that onCreateLoader later reads. The loader runs one of two grouped queries through
 * SqLiteCursorFragmentLoader. Its cursor is handed to ExpenditureAnalyticAdapter in onLoadFinished
 * and withdrawn in onLoaderReset. Row clicks and long clicks do nothing.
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
import com.lordelio.dailysales.adapters.ExpenditureAnalyticAdapter;
import com.lordelio.dailysales.data.TaskContract;
import com.lordelio.dailysales.loaders.SqLiteCursorFragmentLoader;
import com.lordelio.dailysales.utils.NumbersUtils;

public class ExpenditureAnalyticFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>,
    ExpenditureAnalyticAdapter.ExpenditureAnalyticAdapterOnClickListener,
    ExpenditureAnalyticAdapter.ExpenditureAnalyticAdapterOnLongClickListener
{
    // Adapter for the RecyclerView
    ExpenditureAnalyticAdapter mAdapter;
    // RecyclerView
    RecyclerView mRecyclerView;
    // The identifier for the loader
    private static final int ITEM_LOADER_ID = 0;
    //destination date date
    String mYear;
    String mMonth;
    /**
     * Holds the most recently loaded cursor, or null after the loader resets.
     */
    Cursor mCursor;

    public ExpenditureAnalyticFragment()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Initialize year and month
        mYear = getArguments().getString(TaskContract.YEAR_EXTRA);
        // getArguments() must be non-null here, so this fragment has to be created with a Bundle
        // holding both extras.
        mMonth = getArguments().getString(TaskContract.MONTH_EXTRA);

        View rootView = inflater.inflate(R.layout.fragment_expenditure_analytic, container, false);

        mRecyclerView = rootView.findViewById(R.id.recycler_view);

        // Set the layout for the RecyclerView to be a linear layout and vertical orientation
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The adapter also receives the month string, the same value that decides which query
        // runs.
        mAdapter = new ExpenditureAnalyticAdapter(getContext(), this, this, mMonth);

        mRecyclerView.setAdapter(mAdapter);

        // Initialize loader
        getLoaderManager().initLoader(ITEM_LOADER_ID, null, this);

        return rootView;
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args)
    {
        // Query and sort order
        String[] dayQuerySelectionArgs = {mYear, mMonth};
        // The day query has two placeholders (year, month) and the month query has one (year), so
        // each array matches its own query.
        String[] monthQuerySelectionArgs = {mYear};

        // Totals per day of the selected month
        String dayQuery = "SELECT ";
        dayQuery += "month, ";
        dayQuery += "s.date, ";
        dayQuery += "SUM(s.quantity), ";
        dayQuery += "SUM(s.sales), ";
        dayQuery += "SUM(s.profit), ";
        dayQuery += "SUM(s.discount), ";
        dayQuery += "SUM(s.expenditure), ";
        dayQuery += "SUM(s.price) ";
        dayQuery += "FROM daily_sales s ";
        dayQuery += " WHERE s.year  = ? ";
        dayQuery += "AND s.month = ?";
        // Groups rows by date and lists later days of the month first, so the 31st comes before
        // the 1st.
        dayQuery += "GROUP BY 2 ORDER BY strftime('%d', s.date) DESC ";

        // Totals per month of the selected year
        String monthQuery = "SELECT ";
        monthQuery += "s.month, ";
        monthQuery += "s.date, ";
        monthQuery += "SUM(s.quantity), ";
        monthQuery += "SUM(s.sales), ";
        monthQuery += "SUM(s.profit), ";
        monthQuery += "SUM(s.discount), ";
        monthQuery += "SUM(s.expenditure), ";
        monthQuery += "SUM(s.price) ";
        monthQuery += "FROM daily_sales s ";
        monthQuery += " WHERE s.year  = ?";
        // Groups by the first column, the month, newest month first; both queries return the same
        // eight columns in the same order.
        monthQuery += "GROUP BY 1 ORDER BY s.month DESC ";

        // Return loader instance
        if(NumbersUtils.stringToInt(mMonth) < 0)
        {
            // A month that converts to a negative number selects the per-month totals for the
            // whole year; any other value gives per-day totals.
            return new SqLiteCursorFragmentLoader(getContext(), null, monthQuery, monthQuerySelectionArgs);
        }else
        {
            return new SqLiteCursorFragmentLoader(getContext(), null, dayQuery, dayQuerySelectionArgs);
        }
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data)
    {
        // Update adapter and UI
        mCursor = data;
        // The adapter now reads from this cursor, and the field keeps a reference to the same
        // cursor.
        mAdapter.swapCursor(mCursor);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader)
    {
        // Clear data from adapter
        mCursor = null;
        // Cleared because the loader is about to release the cursor, so the adapter must not keep
        // reading from it.
        mAdapter.swapCursor(null);
    }

    /**
     * Both click callbacks exist only to satisfy the adapter's listener interfaces and take no
     * action.
     */
    @Override
    public void onClick(int position)
    {
    }

    @Override
    public void onLongClick(int position)
    {
    }
}

package com.lordelio.dailysales.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lordelio.dailysales.R;
import com.lordelio.dailysales.SalesListActivity;
import com.lordelio.dailysales.adapters.ExpenditureCursorAdapter;
import com.lordelio.dailysales.data.TaskContract;
import com.lordelio.dailysales.loaders.ExpenditureCursorLoader;
import com.lordelio.dailysales.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Shows expenditures for one chosen day, with previous/next arrows and a date picker. The date
 * state is static so the nested picker dialog can update it directly.
 */
public class ExpenditureFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>,
    ExpenditureCursorAdapter.ExpenditureAdapterOnClickListener,
    ExpenditureCursorAdapter.ExpenditureAdapterOnLongClickListener
{
    // Adapter for the RecyclerView
    ExpenditureCursorAdapter mAdapter;
    // Empty Cursor layout
    LinearLayout mEmptyCursorLayout;
    // RecyclerView
    RecyclerView mRecyclerView;
    // The identifier for the loader
    private static final int ITEM_LOADER_ID = 0;
    //destination date date
    public static String mDate;
    //current date
    static Date mCurrentDate;
    //destination selected date date
    static Date mSelectedDate;
    //calendar instance to compute difference
    static Calendar mCalendar;
    //next and previous buttons
    ImageView mDateNextImageView;
    ImageView mDatePreviousImageView;
    //date for processing the intent
    static EditText mDateEditText;
    Cursor mCursor;
    SimpleDateFormat mSimpleDateFormat;

    public ExpenditureFragment()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_expenditure, container, false);

        // The calendar is reset to today every time the view is created, so the chosen day is not
        // kept across view recreation.
        mCalendar = Calendar.getInstance();

        // Calendar.MONTH counts from 0, so for a day in March this gives month "02". The picker
        // path uses the same convention.
        mDate = mCalendar.get(Calendar.YEAR)
            + "-" + String.format("%02d", mCalendar.get(Calendar.MONTH))
            + "-" + String.format("%02d", mCalendar.get(Calendar.DAY_OF_MONTH));

        //get current date parsed
        mCurrentDate = mCalendar.getTime();
        // Both dates start at the same instant, so the label difference starts at zero.
        mSelectedDate = mCalendar.getTime();

        mSimpleDateFormat = new SimpleDateFormat("EEE, MMM d, ''yy");

        //define views
        mEmptyCursorLayout = rootView.findViewById(R.id.empty_cursor_layout);
        mDateEditText = rootView.findViewById(R.id.date_edit_text);
        mRecyclerView = rootView.findViewById(R.id.recycler_view);

        //initialize next and previous images
        mDateNextImageView = rootView.findViewById(R.id.date_next_image_button);
        mDatePreviousImageView = rootView.findViewById(R.id.date_previous_image_button);
        //date label
        mDateEditText.setText(getString(R.string.today));

        mCursor = null;

        // Set the layout for the RecyclerView to be a linear layout and vertical orientation
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        mAdapter = new ExpenditureCursorAdapter(getContext(), this, this, ExpenditureCursorAdapter.FRAGMENT_STATE);
        mRecyclerView.setAdapter(mAdapter);

        // Initialize loader
        getLoaderManager().initLoader(ITEM_LOADER_ID, null, this);

        //edit text onclick opens date picker
        mDateEditText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                datePickerDialog();
            }
        });

        //previous image moves the date one day back
        mDatePreviousImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                moveDateOnePace(-1);
            }
        });

        mDateNextImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                moveDateOnePace(1);
            }
        });


        // Every label change, from the arrows or the picker, restarts the loader, which reads the
        // static mDate. mDate must therefore be updated before the label text is set.
        mDateEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                reloadLoader();
            }
        });

        return rootView;
    }

    private void moveDateOnePace(int dateBy)
    {
        //adjust day by one
        mCalendar.add(Calendar.DATE, dateBy);
        mSelectedDate = mCalendar.getTime();
        //adjust destination date
        mDate = mCalendar.get(Calendar.YEAR)
            + "-" + String.format("%02d", mCalendar.get(Calendar.MONTH))
            + "-" + String.format("%02d", mCalendar.get(Calendar.DAY_OF_MONTH));
        //adjust destination
        mDateEditText.setText(DateUtils.setDateText(DateUtils.getDateDifference(mCurrentDate, mSelectedDate), mSelectedDate, getContext()));
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // The static field would keep the old view and its activity alive; onCreateView sets it again.
        mDateEditText = null;
    }

    public void reloadLoader()
    {
        mCursor = null;
        getLoaderManager().restartLoader(ITEM_LOADER_ID, null, this);
    }

    private void datePickerDialog()
    {
        // A static nested class, so it reaches the outer state only through the static fields.
        DialogFragment newFragment = new DatePickerFragment();
        newFragment.show(getChildFragmentManager(), "Date Picker");
    }

    // Extended from DialogFragment
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener
    {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            // Use the current date as the default date in the picker
            final Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }


        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
        {
            // Do something with the date chosen by the user
            mDate = year + "-" + String.format("%02d", month) + "-" + String.format("%02d", dayOfMonth);

            // Keeps mCalendar in step so the arrows then move from the picked day.
            mCalendar.set(Calendar.YEAR, year);
            mCalendar.set(Calendar.MONTH, month);
            mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            mSelectedDate = mCalendar.getTime();

            //set date label accordingly
            mDateEditText.setText(DateUtils.setDateText(DateUtils.getDateDifference(mCurrentDate, mSelectedDate), mSelectedDate, getContext()));
        }
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args)
    {
        // Instantiate order by preferences, get reference's value and perform selection event
        SharedPreferences prefs = getContext().getSharedPreferences(getContext().getString(R.string.settings_preferences), Context.MODE_PRIVATE);

        // The default is "quantity". "item", "quantity" and unknown values all sort by column 1
        // (item name) ascending. "expenditure" sorts by the summed column 3 descending.
        String orderBy = prefs.getString(getString(R.string.pref_expenditure_order_Key), "quantity");
        switch (orderBy)
        {
            case "item":
                orderBy = "1 ASC";
                break;
            case "expenditure":
                orderBy = "3 DESC";
                break;
            case "quantity":
                orderBy = "1 ASC";
                break;
            default:
                orderBy = "1 ASC";
        }


        // Initialise and Get all the columns required from the database
        // Prefix the columns with the table names appropriately
        String expenditureColumns = "";
        // Column order matters. onClick reads index 0 as the item and 1 as the timestamp, and "3
        // DESC" refers to the sum.
        expenditureColumns += "i.item, ";
        expenditureColumns += "i.item_time_stamp, ";
        expenditureColumns += "SUM (e.expenditure) ";

        // mDate is the only selection argument, so the list always reflects the current static
        // date.
        return new ExpenditureCursorLoader(getContext(), expenditureColumns, new String[]{mDate}, orderBy);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data)
    {
        // Update adapter and UI
        mCursor = data;
        mAdapter.swapCursor(mCursor);
        //show the empty layout when there are no expenditures
        if (mCursor.getCount() < 1)
        {
            mEmptyCursorLayout.setVisibility(View.VISIBLE);
        } else
        {
            mEmptyCursorLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader)
    {
        // Clear data from adapter
        mCursor = null;
        mAdapter.swapCursor(null);
    }

    @Override
    public void onClick(int position)
    {
        // Rows still shown from the last load open nothing until the new cursor arrives.
        if (mCursor == null) return;
        // The position indexes the cursor last delivered to the adapter.
        mCursor.moveToPosition(position);

        // Put item name in the extra
        Intent expenditureIntent = new Intent(getContext(), SalesListActivity.class);
        expenditureIntent.putExtra(TaskContract.DATE_EXTRA, mDate);
        // The item timestamp (column 1) is sent under the _ID extra.
        expenditureIntent.putExtra(TaskContract._ID, mCursor.getString(1));
        expenditureIntent.putExtra(TaskContract.ITEM_EXTRA, mCursor.getString(0));
        // Both quantity extras are fixed at 0 for entries opened from this screen.
        expenditureIntent.putExtra(TaskContract.TOTAL_QUANTITY_EXTRA, 0);
        expenditureIntent.putExtra(TaskContract.QUANTITY_EXTRA, 0);
        expenditureIntent.putExtra(TaskContract.REFERENCE, "expenditure");

        startActivity(expenditureIntent);
    }

    @Override
    public void onLongClick(int position)
    {
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reloads on every resume so that changes made in the opened screen appear when returning.
        reloadLoader();
    }
}

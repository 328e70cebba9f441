/*
 * Shows one day's per-item sales totals and lets the user change the day. The selected day lives
 * in static fields shared with the nested DatePickerFragment. The previous and next arrows and the
 * date picker all update those fields and then set the date text. A TextWatcher on that text
 * restarts the loader, and onCreateLoader builds the query for mDate, so mDate must be updated
 * before the text is set. Tapping a row opens SalesListActivity for that item and day.
 */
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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lordelio.dailysales.R;
import com.lordelio.dailysales.SalesActivity;
import com.lordelio.dailysales.SalesListActivity;
import com.lordelio.dailysales.adapters.SalesCursorAdapter;
import com.lordelio.dailysales.data.TaskContract;
import com.lordelio.dailysales.loaders.SalesLoader;
import com.lordelio.dailysales.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SalesFragment extends Fragment implements
        LoaderManager.LoaderCallbacks<Cursor> ,
        SalesCursorAdapter.SalesAdapterOnClickListener ,
        SalesCursorAdapter.SalesAdapterOnLongClickLHandler {

    // SQLITE CURSOR LOADER ID
    private static final int ITEM_LOADER_ID = 0;

    // SELECTED DATE
    public static String mDate;
    /**
     * Static so the nested DatePickerFragment, which holds no reference to this fragment, can move
     * the same calendar. It starts at the day onCreateView runs.
     */
    static Calendar mCalendar;
    /**
     * mCurrentDate stays the day the view was created, while mSelectedDate follows the calendar.
     * Their difference, passed to DateUtils, decides the date label.
     */
    static Date mCurrentDate, mSelectedDate;
    SimpleDateFormat mSimpleDateFormat;

    // LAYOUT
    ImageView mDateNextImageView, mDatePreviousImageView;
    LinearLayout mEmptyCursorLayout;
    /**
     * Static for the same reason as mCalendar. Setting its text from anywhere triggers the loader
     * restart.
     */
    static EditText mDateEditText;

    // RECYCELVIEW AND ITS PROPERTIES
    Cursor mCursor;
    RecyclerView mRecyclerView;
    SalesCursorAdapter mAdapter;


    public SalesFragment(){
        //Required constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_sales, container, false);


        // CALENDER . INITALIZE TO CURRENT DAY
        mCalendar = Calendar.getInstance();
        // The date key is the year, then the month and day each padded to two digits with %02d,
        // joined by dashes. moveDateOnePace and onDateSet build it the same way, so all three stay
        // in one format.
        int year = mCalendar.get(Calendar.YEAR);
        int month = mCalendar.get(Calendar.MONTH);
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);

        // THIS VARIABLE IS USED IN OUR LOADER TO TOGGLE THE CURRENT DAY
        mDate = year + "-" + String.format("%02d" , month) + "-" + String.format("%02d" , day);
        mCurrentDate = mCalendar.getTime();
        mSelectedDate = mCalendar.getTime();
        mSimpleDateFormat = new SimpleDateFormat("EEE, MMM d, ''yy");


        //initialize the layout
        mEmptyCursorLayout = view.findViewById(R.id.empty_cursor_layout);
        mDateEditText =  view.findViewById(R.id.date_edit_text);
        // Setting the label before the TextWatcher is added keeps this first change from
        // restarting the loader; initLoader below runs the first query instead.
        mDateEditText.setText(getString(R.string.today));
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mDateNextImageView = view.findViewById(R.id.date_next_image_button);
        mDatePreviousImageView = view.findViewById(R.id.date_previous_image_button);

        // The cursor
        mCursor = null;

        //initialize the recycleview
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new SalesCursorAdapter(getContext(), this, this);
        mRecyclerView.setAdapter(mAdapter);


        // initialize the loader
        getLoaderManager().initLoader(ITEM_LOADER_ID, null, this);


        // DATE EDIT TEXT CLICK
        mDateEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePickerDialog();
            }
        });


        // DATE PREVIOUS IMAGE CLICK
        mDatePreviousImageView.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view) {
                // edit date and move one pace backward
                moveDateOnePace(-1);
            }
        });


        // DATE NEXT IMAGE CLICK
        mDateNextImageView.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view) {
                // edit date and move one pace forward
                moveDateOnePace(+1);
            }

        });


        // The date text doubles as the change signal: the arrows and the picker only set the text,
        // and this watcher turns that into a new query.
        mDateEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                 // always restart loader when text changes
                restartLoader();
            }
        });

        return view;
    }


    private void startSalesActivity(){

        Intent intent = new Intent(getActivity(), SalesActivity.class);
        intent.putExtra(TaskContract.DATE_EXTRA , mDate);
        startActivity(intent);
    }


    // MOVE THE DATE BY ONE DAY. eg FROM THE 15 TO THE 16TH
    private void moveDateOnePace(int turn){


        // calendar is finally modified to add a selected days
        mCalendar.add(Calendar.DAY_OF_MONTH, turn);

        // Calendar.add rolls over month and year ends, so stepping forward from a month's last day
        // gives day 1 of the next month. The fields are read back after that roll.
        int year = mCalendar.get(Calendar.YEAR);
        int month = mCalendar.get(Calendar.MONTH);
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);

        // this is used to quary the table from the database
        mDate = year + "-" + String.format("%02d" , month) + "-" + String.format("%02d" , day);

        // the selected date is then read from the calendar
        mSelectedDate = mCalendar.getTime();
        // Setting the text last matters: the TextWatcher restarts the loader at once, and
        // onCreateLoader reads mDate, which has already been updated above.
        mDateEditText.setText(DateUtils.setDateText(DateUtils.getDateDifference(mCurrentDate , mSelectedDate), mSelectedDate, getContext()));
    }


    // CREATING THE LOADER
    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {

        // shared preference
        SharedPreferences preferences = getContext().getSharedPreferences(getContext().getString(R.string.settings_preferences), Context.MODE_PRIVATE);
        // Falls back to "quantity" when no order has been saved, which sorts by units sold,
        // highest first.
        String currentOrderKey = preferences.getString(getString(R.string.pref_sales_order_key), "quantity");

        // SORTORDER
        String sortOrder;

        // Numbers in the sort order refer to positions in the projection below, counting from 1.
        // Position 1 is the item name, 3 the quantity sold, 4 the sales value, 5 the profit and 6
        // the discount. Any unknown key sorts by name ascending.
        switch (currentOrderKey) {

            case "item":
                sortOrder = "1 ASC";
                break;
            case "quantity":
                sortOrder = "3 DESC";
                break;
            case "sales":
                sortOrder = "4 DESC";
                break;
            case "gain_item":
                sortOrder = "5 DESC";
                break;
            case "discount":
                sortOrder = "6 DESC";
                break;
            default:
                sortOrder = "1 ASC";

        }


        //-----------------------QUERY SQLITE DATABASE------------------//
        // 1.
        final String ITEMS_NAME_COLUMN = "item";
        // 2.
        final String ITEMS_ADDED_TIME_COLUMN = "item_time_stamp";
        // 3.
        final String SOLD_QUANTITY_COLUMN = "quantity_sold";
        // 4.
        final String SELLING_PRICE_COLUMN =  "selling_price";
        // 5.
        final String ITEMS_PROFIT_COLUMN = "profit";
        // 6.
        final String DISCOUNT_COLUMN = "discount";
        // 7.
        final String TOTAL_QUANTITY_COLUMN = "quantity_total";
        // 8.
        final String ITEM_QUANTITY_COLUMN = "quantity";


        // THIS PROJECTION COLUMN MUST RETURNED IN THE CURSOR.
        String[] projection = {"i." + ITEMS_NAME_COLUMN , "i." + ITEMS_ADDED_TIME_COLUMN ,
                "SUM(s." + SOLD_QUANTITY_COLUMN + ")" ,
                "SUM(s." + SELLING_PRICE_COLUMN + "*s." + SOLD_QUANTITY_COLUMN + ")" ,
                "SUM(s." + ITEMS_PROFIT_COLUMN + ")" ,
                "SUM(s." + DISCOUNT_COLUMN + ")",
                "i." + TOTAL_QUANTITY_COLUMN ,
                "i." + ITEM_QUANTITY_COLUMN};

        // mDate is read here, when the loader is created, so a changed date only takes effect
        // after restartLoader.
        final String[] selectionArgs = {mDate};


        // The projection is joined into one comma-separated string with a trailing space, e.g.
        // "i.item, i.item_time_stamp, SUM(s.quantity_sold), ...". Its column order fixes the
        // positions used by the sort order and the indices used by onClick.
        return new SalesLoader(getContext(), TextUtils.join(", ", projection) + " ", selectionArgs, sortOrder);
    }

    // DATE PICKER DIALOG
    private void datePickerDialog(){
        DialogFragment dialogFragment = new DatePickerFragment();
        dialogFragment.show(getChildFragmentManager(), "Date Picker");
    }

    // LIFECYCLE OF THE DATEPICKERDISPLAY
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The picker always opens on today, not on the day currently shown.
            final Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            // Date Picker
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }


        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

            // the date format
            mDate = year + "-" + String.format("%02d" , month) + "-" + String.format("%02d" , dayOfMonth);

            // The fields are set on the shared calendar, so later arrow steps continue from the
            // picked day. mDate is set above before the text changes below, for the same reason as
            // in moveDateOnePace.
            mCalendar.set(Calendar.YEAR , year);
            mCalendar.set(Calendar.MONTH , month);
            mCalendar.set(Calendar.DAY_OF_MONTH , dayOfMonth);
            mSelectedDate = mCalendar.getTime();
            // Changing the shared text view fires the outer fragment's TextWatcher, which restarts
            // its loader for the picked day.
            mDateEditText.setText(DateUtils.setDateText(DateUtils.getDateDifference(mCurrentDate , mSelectedDate), mSelectedDate, getContext()));
        }
    }

    // On LOADER FINISHED
    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        mCursor = cursor;
        mAdapter.swapCursor(mCursor);


        // The empty layout appears when the chosen day has no sales rows.
        if (mCursor.getCount() < 1) {
            mEmptyCursorLayout.setVisibility(View.VISIBLE);
        } else {
            mEmptyCursorLayout.setVisibility(View.GONE);
        }
    }

    // LOADER HAS BEEN RESET
    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        mCursor = null;
        mAdapter.swapCursor(null);
    }

    // THE LISTENER FOR THE SALES FRAGMENT LIST
    @Override
    public void onClick(int position) {
        // Rows still shown from the last load open nothing until the new cursor arrives.
        if (mCursor == null) return;

        mCursor.moveToPosition(position);

        // DISPLAY SALES LIST IN A NEW ACTIVITY
        Intent intent = new Intent(getContext() , SalesListActivity.class);
        intent.putExtra(TaskContract.DATE_EXTRA, mDate);
        // Cursor indices count from 0: index 0 is the item name, 1 the time stamp (read as text),
        // 6 quantity_total and 7 quantity. The time stamp goes under the _ID key, and mDate tells
        // the list which day to show.
        intent.putExtra(TaskContract._ID, mCursor.getString(1));
        intent.putExtra(TaskContract.ITEM_EXTRA, mCursor.getString(0));
        intent.putExtra(TaskContract.TOTAL_QUANTITY_EXTRA, mCursor.getInt(6));
        intent.putExtra(TaskContract.QUANTITY_EXTRA, mCursor.getInt(7));
        intent.putExtra(TaskContract.REFERENCE, "sales");
        startActivity(intent);
    }

    @Override
    public void onLongClick(int position) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The static field would keep the old view and its activity alive; onCreateView sets it again.
        mDateEditText = null;
    }

    // CAUSE THE CURSOR TO RELOAD
    public void restartLoader(){
        // mCursor is cleared before the restart so onClick stays inert until onLoadFinished
        // supplies the cursor for the new date.
        mCursor = null;
        getLoaderManager().restartLoader(ITEM_LOADER_ID, null, this);
    }

    // EVERYTIME IT COMES BACK FOREGROUNG
    @Override
    public void onResume() {
        super.onResume();
        // Re-queries each time the fragment returns to the foreground, so sales recorded on other
        // screens show up.
        restartLoader();
    }
}

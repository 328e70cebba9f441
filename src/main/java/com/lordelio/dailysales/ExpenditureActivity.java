package com.lordelio.dailysales;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.lordelio.dailysales.data.DailySalesContract.DailySalesEntry;
import com.lordelio.dailysales.data.TaskContract;
import com.lordelio.dailysales.helperclass.BaseActivity;
import com.lordelio.dailysales.utils.DateUtils;
import com.lordelio.dailysales.utils.NumbersUtils;
import com.lordelio.dailysales.utils.QueryUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Screen for recording an expenditure against an item chosen in the spinner, and for adding new
 * expenditure items. The date fields are static so the static DatePickerFragment can write to
 * them.
 */
public class ExpenditureActivity extends BaseActivity {

    Spinner mItemSpinner;
    EditText mItemEditText;
    /**
     * Static so DatePickerFragment, which holds no activity reference, can show the picked date
     * here.
     */
    static EditText mDateEditText;
    EditText mCostPrice;
    EditText mCommentEditText;

    /**
     * The item_time_stamp of the selected spinner item, saved as ex_item_id on submit. It stays -1
     * until the spinner reports a selection.
     */
    long mItemTimeStamp = -1;

    /**
     * Set by setDate, then changed field by field when the picker sets a date.
     */
    static Calendar mCalendar;
    static int mMonth;
    static int mYear;
    static String mDate;


    Cursor mExpenditureCursor;

    Date mCurrentDate;
    SimpleDateFormat mSimpleDateFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // start activity_expenditure layout
        setContentView(R.layout.activity_expenditure);
        // call toolbar id in the layout
        Toolbar expenditureToolbar = (Toolbar) findViewById(R.id.toolbar);
        // call method to set the toolbar as the actionBar
        setSupportActionBar(expenditureToolbar);
        // call method getSupportActionBar and support display home as up
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // connect views to their id
        mItemSpinner = (Spinner) findViewById(R.id.item_spinner);
        mItemEditText = (EditText) findViewById(R.id.item_edit_text);
        mDateEditText = (EditText) findViewById(R.id.date_edit_text);
        mCostPrice = (EditText) findViewById(R.id.cost_edit_text);
        mCommentEditText = (EditText) findViewById(R.id.comment_edit_text);

        // call method loadSpinner to add spinner content
        loadSpinner();

        mItemSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The cost is cleared on every new selection so an amount typed for one item isn't
                // submitted against another.
                mCostPrice.setText("");

                // get position of the spinner item selected
                if (mItemSpinner.getSelectedItemPosition() == 0) {
                    // Position 0 is the prompt row added by loadSpinner, so no lookup is done for
                    // it. Submit refuses this position anyway.
                    mItemTimeStamp = 1;
                } else {
                    // get item timestamp by passing item title as query parameter in getItemTimeStampId() method
                    mItemTimeStamp = getItemTimeStampId(mItemSpinner.getItemAtPosition(i).toString());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // get bundle containing extra value passed during the activity launch
        Bundle intentExtraBundle = getIntent().getExtras();
        // Launched with extras, the form opens on the date given; without, on today.
        if (intentExtraBundle != null) {
            // put extra in mDate
            mDate = intentExtraBundle.getString(TaskContract.DATE_EXTRA);
            // call method setDate and pass mDate as query parameter
            setDate(mDate);
        } else {
            setDate(null);
        }
    }

    /**
     * Turns date (today when null) into mDate's stored form year-month-day, with month and day
     * padded to two digits, and shows it in the form "Sun, Jun 12, '16". The month comes from
     * Calendar.MONTH, which counts from 0, so 12 June 2016 becomes "2016-05-12". onDateSet builds
     * mDate the same way.
     */
    private void setDate(String date) {
        // get current date and time
        mCurrentDate = Calendar.getInstance().getTime();
        // format date to EEE, MMM d, ''yy, to get current day, month, date and year, example (Sun, Jun 12, '16)
        mSimpleDateFormat = new SimpleDateFormat("EEE, MMM d, ''yy");
        // get date
        mCalendar = DateUtils.getDate(date);
        // format date to yyyy-mm-dd to make it suitable for database
        mDate = mCalendar.get(Calendar.YEAR) + "-" + String.format("%02d", mCalendar.get(Calendar.MONTH)) + "-"
                + String.format("%02d", mCalendar.get(Calendar.DATE));
        // These are passed to QueryUtils.getExpenditureDetails after a successful insert.
        mYear = mCalendar.get(Calendar.YEAR);
        mMonth = mCalendar.get(Calendar.MONTH);
        // format the EditText for mDateEditText to EEE, MMM d, ''yy
        mDateEditText.setText(mSimpleDateFormat.format(mCalendar.getTime()));
    }

    /**
     * method that handles submit button
     *
     * @param view the clicked view
     */
    public void submitExpenditure(View view) {
        // get the current time in milliseconds and put it a string
        String timeStamp = String.valueOf(System.currentTimeMillis());
        // convert string to double
        double cost = NumbersUtils.stringToDouble(mCostPrice.getText().toString().trim());

        // The values are built before validation, but nothing is written unless the check below
        // passes.
        ContentValues values = new ContentValues();
        // insert data in the various columns
        values.put("ex_item_id", mItemTimeStamp);
        // Rounded to two decimals. The same rounded amount goes to getExpenditureDetails so the
        // row and the summary agree.
        values.put("expenditure", NumbersUtils.round(cost, 2));
        values.put("date", mDate);
        // The row's own time stamp is the submit time in milliseconds, as a decimal string.
        values.put("item_time_stamp", timeStamp);
        values.put("comments", mCommentEditText.getText().toString());

        // If the cost is empty or the prompt row is selected, an error shows and the form stays
        // open with nothing inserted.
        if (mCostPrice.getText().toString().trim().isEmpty() || (mItemSpinner.getSelectedItemPosition() == 0)) {
            Toast.makeText(getApplicationContext(), getString(R.string.empty_value_submission_error), Toast.LENGTH_SHORT).show();
        } else {
            try {
                Uri uri = getContentResolver().insert(DailySalesEntry.CONTENT_EXPENDITURE_URI, values);
                // The summary is updated and the screen closed only when the provider returns a
                // row URI. A null URI leaves the form open with no message.
                if (uri != null) {
                    // call method getExpenditureDetails in query class to update the expenditure details
                    QueryUtils.getExpenditureDetails(getApplicationContext(), mYear, mMonth, mDate, NumbersUtils.round(cost, 2));
                    // finish activity
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), getString(R.string.save_error), Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * method to handle date picker dialog
     *
     * @param view the clicked view
     */
    public void datePickerDialog(View view) {
        // instantiate the datePickerFragment class
        DialogFragment dateFragment = new DatePickerFragment();
        // display the date picker
        dateFragment.show(getSupportFragmentManager(), "Date Picker");
    }

    /**
     * Static nested fragment. It writes the activity's static date fields instead of holding the
     * activity.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        /**
         * The picker always opens on today's date, not the date currently shown.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // get calender instance and put it in c
            Calendar c = Calendar.getInstance();
            // get and put year in year
            int year = c.get(Calendar.YEAR);
            // get and put month in month
            int month = c.get(Calendar.MONTH);
            // get and put day in day
            int day = c.get(Calendar.DAY_OF_MONTH);

            // return date picker dialog with current year, month and day set
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        /**
         * DatePickerDialog gives a month from 0 to 11, like Calendar.MONTH, so mDate keeps the
         * same format setDate produces.
         */
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // format year, month and date and store it in mDate
            mDate = year + "-" + String.format("%02d", month) + "-" + String.format("%02d", day);

            // The shared calendar is updated first, and the display text, mYear and mMonth are
            // derived from it afterwards.
            mCalendar.set(Calendar.YEAR, year);
            mCalendar.set(Calendar.MONTH, month);
            mCalendar.set(Calendar.DATE, day);

            // set date
            mDateEditText.setText(new SimpleDateFormat("EEE, MMM d, ''yy").format(mCalendar.getTime()));

            // put year and month in mYear and mMonth respectively
            mYear = mCalendar.get(Calendar.YEAR);
            mMonth = mCalendar.get(Calendar.MONTH);
        }
    }

    /**
     * This method retrieves the time stamp of the expenditure item with the given name
     *
     * @param item the expenditure item name
     * @return the item's time stamp, 0 if no row matches, -1 if the query failed
     */
    private long getItemTimeStampId(String item) {
        String[] projection = {"item_time_stamp"};
        String selection = "item = ?";
        String[] selectionArgs = {item};

        Cursor cursor = getContentResolver().query(DailySalesEntry.CONTENT_EXPENDITURE_ITEM_URI, projection, selection, selectionArgs, null);
        int timeStampColumnIndex = cursor.getColumnIndex("item_time_stamp");

        if (cursor == null) {
            Toast.makeText(getApplication(), "no match found", Toast.LENGTH_SHORT).show();
            return -1;
        } else if (cursor.getCount() < 1) {
            // 0 means no item has this name, and that 0 is what gets stored as ex_item_id. When
            // several items share a name, the first row returned wins.
            cursor.close();
            return 0;
        } else {
            cursor.moveToFirst();
            long timeStamp = cursor.getLong(timeStampColumnIndex);
            cursor.close();
            return timeStamp;
        }
    }


    /**
     * method that handles the add button
     *
     * @param view the clicked view
     */
    public void addExpenditureItem(View view) {
        // The new item's id is its creation time in milliseconds. Expenditure rows later refer to
        // it through ex_item_id.
        String timeStamp = String.valueOf(System.currentTimeMillis());

        ContentValues values = new ContentValues();
        values.put("item_time_stamp", timeStamp);
        // The text is stored as typed. Only the emptiness check trims it, so names made only of
        // spaces are refused.
        values.put("item", mItemEditText.getText().toString());

        if (mItemEditText.getText().toString().trim().isEmpty()) {
            Toast.makeText(getApplicationContext(), getString(R.string.empty_text), Toast.LENGTH_SHORT).show();
        } else {
            try {
                Uri uri = getContentResolver().insert(DailySalesEntry.CONTENT_EXPENDITURE_ITEM_URI, values);
                if (uri != null) {
                    mItemEditText.setText("");
                    // The adapter is rebuilt so the new item appears in the list.
                    loadSpinner();
                    hideKeyBoard();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * load spinner with expenditure item on the expenditure page
     */
    private void loadSpinner() {
        // Row 0 is always the prompt, so real items start at position 1. The selection listener
        // and submitExpenditure rely on this.
        List<String> spinnerItems = new ArrayList<>();
        spinnerItems.add(getString(R.string.select_expenditure));

        // Items are sorted by name. An empty table leaves only the prompt row.
        mExpenditureCursor = getContentResolver().query(DailySalesEntry.CONTENT_EXPENDITURE_ITEM_URI, null, null, null, "item");
        // get the item column index
        int itemColumn = mExpenditureCursor.getColumnIndex("item");

        if (mExpenditureCursor.moveToFirst()) {
            do {
                spinnerItems.add(mExpenditureCursor.getString(itemColumn));
            } while (mExpenditureCursor.moveToNext());
        }
        mExpenditureCursor.close();
        // instantiate an adapter and pass content of spinnerItems
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, spinnerItems);
        // set a resource for the content to be added
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attach the adapter to the spinner
        mItemSpinner.setAdapter(spinnerAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // get item selected by id
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            // consume item
            return true;
        }
        // else return super onOptionsItemSelected method
        return super.onOptionsItemSelected(item);
    }
}

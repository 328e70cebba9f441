package com.lordelio.dailysales;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.lordelio.dailysales.adapters.LossAdapter;
import com.lordelio.dailysales.data.TaskContract;
import com.lordelio.dailysales.dialog.DialogMessage;
import com.lordelio.dailysales.helperclass.BaseActivity;
import com.lordelio.dailysales.loaders.SqLiteCursorLoader;

import java.util.Calendar;

/**
 * Monthly list of losses, one row per item, stepped month by month with the previous and next
 * buttons. Tapping a row opens SalesListActivity for that item.
 */
public class LossActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>, LossAdapter.LossAdapterOnclickHandler,
        LossAdapter.LossAdapterOnLongClickLHandler, DialogMessage.DialogListener {

    RecyclerView mRecyclerView;
    FloatingActionButton mFab;
    LossAdapter mAdapter;
    Cursor mCursor;
    LinearLayout mEmptyCursorLayout;

    Calendar mCalendar;
    int mMonth;
    int mYear;
    ImageButton mBackButton;
    ImageButton mNextImageButton;
    EditText mMonthEditText;

    // loader unique id
    private static final int ITEM_LOADER_ID = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loss);
        // find floating action button
        mFab = (FloatingActionButton) findViewById(R.id.fab);


        // call  toolbar id
        Toolbar lossToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(lossToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // call calendar
        mCalendar = Calendar.getInstance();
        mMonth = mCalendar.get(Calendar.MONTH);
        mYear = mCalendar.get(Calendar.YEAR);

        // call empty cursor layout
        mEmptyCursorLayout = (LinearLayout) findViewById(R.id.empty_cursor_layout);
        // call recycler view
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // call month EditText
        mMonthEditText = (EditText) findViewById(R.id.month_edit_text);
        // call back button
        mBackButton = (ImageButton) findViewById(R.id.previous_image_button);
        // call forward button
        mNextImageButton = (ImageButton) findViewById(R.id.next_image_button);
        // set month
        mMonthEditText.setText(TaskContract.MONTHS[mMonth]);
        // set cursor to null
        mCursor = null;
        // set recyclerView layout manager
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // instantiate adapter and pass parameters
        mAdapter = new LossAdapter(mCursor, this, this, this, LossAdapter.ACTIVITY_STATE);
        // attach adapter to recyclerView
        mRecyclerView.setAdapter(mAdapter);
        // initialize loader
        getLoaderManager().initLoader(ITEM_LOADER_ID, null, this);

        // show the maintenance message when the fab is clicked
        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // call maintenance message method
                showMaintenanceMessage();
            }
        });
        // handles when back button is clicked
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // moveMonth changes the month text, and the text watcher then restarts the loader.
                moveMonth(-1);
            }
        });
        mNextImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveMonth(1);
            }
        });
        // restart loader when month is being edited
        mMonthEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The old cursor is dropped before the restart so a click can't read stale rows
                // while the new query runs.
                mCursor = null;
                getLoaderManager().restartLoader(ITEM_LOADER_ID, null, LossActivity.this);
            }
        });
    }

    /**
     * method to show the maintenance message dialog
     */
    private void showMaintenanceMessage() {

        DialogMessage message = new DialogMessage("loss:maintenance:message", getString(R.string.message),
                getString(R.string.loss_maintenance_message), getString(R.string.close));
        message.show(getSupportFragmentManager(), "LogoutDialogFragment");

    }

    /**
     * method to move month on the button
     *
     * @param amount number of months to move by
     */
    private void moveMonth(int amount) {
        // Calendar.add carries across years, so stepping back from January gives December of the
        // year before. The hint shows that year.
        mCalendar.add(Calendar.MONTH, amount);
        mMonth = mCalendar.get(Calendar.MONTH);
        mYear = mCalendar.get(Calendar.YEAR);

        // MONTHS is indexed by the month counted from 0, that is 0 to 11.
        mMonthEditText.setText(TaskContract.MONTHS[mMonth]);
        TextInputLayout textInputLayout = (TextInputLayout) findViewById(R.id.text_input_layout);
        textInputLayout.setHint(mYear + "");
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {

        String selectionMonth = String.format("%02d", mMonth);
        String selectionYear = mYear + "";

        // The order chosen in Settings; with none saved, by item name, as its dialog shows.
        String currentOrderKey = getSharedPreferences(getString(R.string.settings_preferences), MODE_PRIVATE)
                .getString(getString(R.string.pref_loss_order_key), "item");

        // Sort keys are 1-based positions in the select list: 1 name A to Z, 4 summed quantity and
        // 5 summed price, largest first.
        String sortOrder;
        switch (currentOrderKey) {
            case "quantity":
                sortOrder = "4 DESC";
                break;
            case "price":
                sortOrder = "5 DESC";
                break;
            default:
                sortOrder = "1 ASC";
        }

        // onClick reads columns by position: 0 item, 1 date, 2 month, 3 summed quantity, 4 summed
        // price, 5 item_id, 6 quantity_total, 7 quantity, 8 year. Reordering the select list
        // breaks it. Rows are grouped by item name and sorted as above.
        String sqlQuery = "SELECT i.item, l.date, strftime('%m',l.date), SUM(l.quantity), SUM(l.price), l.item_id,"
                + " i.quantity_total, i.quantity, strftime('%Y',l.date)   FROM loss l JOIN items i "
                + " ON l.item_id = i.item_time_stamp "
                + " WHERE strftime('%Y', l.date) = ?"
                + " AND strftime('%m', l.date) = ?"
                + "  GROUP BY 1 ORDER BY " + sortOrder;

        return new SqLiteCursorLoader(this, null, sqlQuery, new String[]{selectionYear, selectionMonth});
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

        mCursor = cursor;
        cursor.moveToLast();

        mAdapter.swapCursor(cursor);
        // The empty layout shows whenever the month has no loss rows.
        if ((mCursor != null) && mCursor.getCount() >= 1) {
            mEmptyCursorLayout.setVisibility(View.GONE);
        } else {
            mEmptyCursorLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // References to the released cursor are dropped so the adapter and click handler stop
        // using it.
        mCursor = null;
        mAdapter.swapCursor(null);
    }

    @Override
    public void onResume() {
        // Reloading on every resume picks up losses recorded on other screens.
        super.onResume();
        // restart loader at every resume
        getLoaderManager().restartLoader(ITEM_LOADER_ID, null, this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // get item selected by id
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * method to handle single click events
     *
     * @param position adapter position of the clicked item
     */

    @Override
    public void onClick(int position) {
        // Rows still shown from the last month open nothing until the new cursor arrives.
        if (mCursor == null) return;
        // The adapter position matches the cursor row in the query's sort order.
        mCursor.moveToPosition(position);

        Intent intent = new Intent(LossActivity.this, SalesListActivity.class);
        // The month column is a two-digit string such as "09"; getInt would read it as octal.
        intent.putExtra(TaskContract.DATE_EXTRA, Integer.parseInt(mCursor.getString(2)));
        intent.putExtra(TaskContract._ID, mCursor.getString(5));
        intent.putExtra(TaskContract.ITEM_EXTRA, mCursor.getString(0));
        intent.putExtra(TaskContract.TOTAL_QUANTITY_EXTRA, mCursor.getInt(6));
        intent.putExtra(TaskContract.QUANTITY_EXTRA, mCursor.getInt(7));
        intent.putExtra(TaskContract.REFERENCE, "loss");
        intent.putExtra(TaskContract.YEAR_EXTRA, mCursor.getInt(8));
        startActivity(intent);
    }

    @Override
    public void onLongClick(int position) {

    }

    /**
     * The maintenance dialog only has a close button, so the positive click just dismisses it.
     */
    @Override
    public void onDialogPositiveClick(DialogFragment dialog, String tag) {
        dialog.dismiss();
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
    }


}

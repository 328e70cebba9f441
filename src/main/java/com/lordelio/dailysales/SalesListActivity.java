/*
 * Shows the sales, expenditure or loss rows recorded for one item on one date (for losses, one
 * month), and lets the user reverse a row by swiping or long-pressing it. The reference string
 * from the launching intent decides which adapter is shown, which raw query the loader runs, which
 * cursor columns are read and which delete path runs. A swipe or long press copies the row's id,
 * quantity or amount into static fields and opens a confirmation dialog. The positive click then
 * deletes the row through the content resolver, writes a history row for sales and losses,
 * subtracts the amounts from the stored totals, updates the item's stock counts and restarts the
 * loader.
 */
package com.lordelio.dailysales;

import android.app.LoaderManager;
import android.content.ContentValues;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.lordelio.dailysales.adapters.ExpenditureCursorAdapter;
import com.lordelio.dailysales.adapters.LossAdapter;
import com.lordelio.dailysales.adapters.SalesListAdapter;
import com.lordelio.dailysales.data.DailySalesContract;
import com.lordelio.dailysales.data.TaskContract;
import com.lordelio.dailysales.dialog.CustomDialog;
import com.lordelio.dailysales.helperclass.BaseActivity;
import com.lordelio.dailysales.loaders.SqLiteCursorLoader;
import com.lordelio.dailysales.utils.DateUtils;
import com.lordelio.dailysales.utils.QueryUtils;

//activity for details of sales on a particular date
public class SalesListActivity extends BaseActivity  implements
        LoaderManager.LoaderCallbacks<Cursor>,
        SalesListAdapter.SalesListAdapterOnLongClickLHandler,
        SalesListAdapter.SalesListAdapterOnClickListener,
        ExpenditureCursorAdapter.ExpenditureAdapterOnClickListener,
        ExpenditureCursorAdapter.ExpenditureAdapterOnLongClickListener,
        LossAdapter.LossAdapterOnclickHandler,
        LossAdapter.LossAdapterOnLongClickLHandler,
        CustomDialog.DialogListener{


    String mDate;
    String mItem;
    String mItemID;
    /**
     * Stock total of the item passed in the intent; after each successful sales or loss reversal
     * it is replaced by the new total, so the next reversal adds on top of it.
     */
    static int mInitQuantity;
    /**
     * Pieces per carton, used to split the stock total into cartons and loose pieces; a value of
     * zero leaves both at zero.
     */
    static int mQuantityInCarton;
    //reference for which page the activity is launched from
    static String mReference;
    private static final int ITEM_LOADER_ID = 0;
    /**
     * These static fields carry the chosen row's position, quantity, amount and id from the swipe
     * or long press across the confirmation dialog to onDialogPositiveClick.
     */
    static int mPosition;
    static int mQuantity;
    static double mAmount;
    /**
     * Stock total after a reversal: the total before it plus the quantity of the reversed row.
     */
    static int mQuantityLeft;
    static String _ID;
    SalesListAdapter mAdapter;
    RecyclerView mRecyclerView;
    TextView mHeaderTextView;
    TextView mDateTextView;
    TextView mItemTextView;
    TextView mLabelTextView;
    Cursor mCursor;
    ExpenditureCursorAdapter mExAdapter;
    LossAdapter mLossAdapter;
    int mYear;
    int mMonth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //get data sent from the previous activity
        Bundle intentThatStartedThisActivity = getIntent().getExtras();
        if (intentThatStartedThisActivity != null) {
            mDate = intentThatStartedThisActivity.getString(TaskContract.DATE_EXTRA);
            mItemID = intentThatStartedThisActivity.getString(TaskContract._ID);
            mItem = intentThatStartedThisActivity.getString(TaskContract.ITEM_EXTRA);
            mInitQuantity = intentThatStartedThisActivity.getInt(TaskContract.TOTAL_QUANTITY_EXTRA);
            mQuantityInCarton = intentThatStartedThisActivity.getInt(TaskContract.QUANTITY_EXTRA);
            mReference =  intentThatStartedThisActivity.getString(TaskContract.REFERENCE);
            // Every branch in this class compares mReference, so the launching intent must supply
            // REFERENCE; only the loss screen also reads a year and a month index, the month taken
            // as an int under the DATE_EXTRA key.
            if (mReference.compareTo("loss") == 0){
                mYear = intentThatStartedThisActivity.getInt(TaskContract.YEAR_EXTRA);
                mMonth = intentThatStartedThisActivity.getInt(TaskContract.DATE_EXTRA);
            }
        }
        mLabelTextView = (TextView) findViewById(R.id.label_text_view);
        mItemTextView = (TextView) findViewById(R.id.item_text_view);
        mItemTextView.setText(mItem);
        mDateTextView = (TextView) findViewById(R.id.date_text_view);
        mDateTextView.setText(DateUtils.getShortDate(mDate, SalesListActivity.this));
        mHeaderTextView = (TextView) findViewById(R.id.header_text_view);
        String headerText = getString(R.string.sales_for) + " " + mItem +" " + getString(R.string.on)+" "+ mDate;
        mHeaderTextView.setText(headerText);
        // Initialize a RecyclerView
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // The cursor starts null; the adapters get their rows later through swapCursor in
        // onLoadFinished.
        mCursor = null;
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SalesListAdapter(SalesListActivity.this, mCursor, SalesListActivity.this, SalesListActivity.this);
        // All three adapters are built, but only the one matching mReference is attached; a
        // reference matching none leaves the list without an adapter.
        mExAdapter = new ExpenditureCursorAdapter(this, SalesListActivity.this, SalesListActivity.this, ExpenditureCursorAdapter.DELETE_STATE);
        mLossAdapter = new LossAdapter(mCursor, SalesListActivity.this, SalesListActivity.this, SalesListActivity.this, LossAdapter.DELETE_STATE);
        if (mReference.compareTo("sales") == 0) {
            mRecyclerView.setAdapter(mAdapter);
            mLabelTextView.setText(getString(R.string.sales));
        }
        else if (mReference.compareTo("expenditure") == 0) {
            mRecyclerView.setAdapter(mExAdapter);
            mLabelTextView.setText(getString(R.string.expenditure));
        } else if (mReference.compareTo("loss") == 0){
            mRecyclerView.setAdapter(mLossAdapter);
            mLabelTextView.setText(getString(R.string.damaged_item));
            // mMonth indexes TaskContract.MONTHS directly, so it must be a valid index into that
            // array.
            mDateTextView.setText(TaskContract.MONTHS[mMonth]);
            // A loss has no day (mDate stays null), so the header names the month and year.
            mHeaderTextView.setText(getString(R.string.damaged_item) + ": " + mItem + ", "
                    + TaskContract.MONTHS[mMonth] + " " + mYear);
        }
        // The loader starts only after mReference, and for losses mMonth and mYear, are set,
        // because onCreateLoader builds its query from them.
        getLoaderManager().initLoader(ITEM_LOADER_ID, null, this);

        //handle swipe actions on the salesList RecyclerView
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(75, ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                // The holder's position is used directly as the cursor row to read in
                // getValuesOnSwipe.
                mPosition = viewHolder.getPosition();
                getValuesOnSwipe(mPosition);
            }
        }).attachToRecyclerView(mRecyclerView);
    }

    //dialogue for confirm delete item
    private void getValuesOnSwipe(final int position) {
        // These column indexes must follow the column order of the raw query chosen in
        // onCreateLoader for each reference; the loss quantity, for example, sits in column 7.
        mCursor.moveToPosition(position);
        if (mReference.compareTo("sales") == 0) {
            _ID = mCursor.getString(1);
            mQuantity = mCursor.getInt(2);
        } else if (mReference.compareTo("expenditure") == 0){
            mAmount = mCursor.getDouble(2);
            _ID = mCursor.getString(0);
        } else if (mReference.compareTo("loss") == 0){
            _ID = mCursor.getString(0);
            mQuantity = mCursor.getInt(7);
        }
        // The "DELETE" state comes back to onDialogPositiveClick, which deletes using the values
        // saved above; cancelling goes to onDialogNegativeClick instead.
        new CustomDialog("DELETE", "", getString(R.string.confirm_delete_item), getString(R.string.delete)).show(getSupportFragmentManager(), "delete");
    }


    /**
     * Reverses one sales or loss row. Example: a stock total of 40 and a reversed quantity of 5
     * give mQuantityLeft 45, which goes into the history row, the items table and mInitQuantity.
     */
    public void deleteItem(String id, int quantity, int position) {
        //store the current quantity on stockList
        mQuantityLeft = mInitQuantity + quantity;
        String time_stamp = String.valueOf(System.currentTimeMillis());
        Uri DELETE_URI = DailySalesContract.DailySalesEntry.CONTENT_SALES_URI.buildUpon().appendPath(id).build();
        Uri DELETE_LOSS_URI = DailySalesContract.DailySalesEntry.CONTENT_LOSS_URI.buildUpon().appendPath(id).build();
        ContentValues values = new ContentValues();
        values.put("item_id", mItemID);
        values.put("item_time_stamp", time_stamp);
        values.put("date", mDate);
        // Only sales and loss put a status, and these are the only references that call this
        // method.
        if (mReference.compareTo("sales") == 0)
            values.put("status", TaskContract.HISTORY_STATUS_REVERSED);
        if (mReference.compareTo("loss") == 0)
            values.put("status", TaskContract.HISTORY_STATUS_REVERSE_LOSS);
        values.put("init_quantity", mInitQuantity);
        values.put("inputted_quantity", quantity);//quantity affected
        values.put("final_quantity", mQuantityLeft);
        int rowsWereDeleted = 0;

        //double amount values for delete purpose
        double salesAmount = 0;
        double profit = 0;
        double discount = 0;
        double lossAmount = 0;
        String lossDate = "";
        // Amounts are read from the cursor before the delete, because restartLoader later replaces
        // mCursor with rows that no longer include this one.
        if (mReference.compareTo("loss") == 0) {
            mCursor.moveToPosition(position);
            lossDate = mCursor.getString(4);
            lossAmount = mCursor.getDouble(5);
            // A loss screen has no day (mDate is null), so the history row takes the loss's own date.
            values.put("date", lossDate);
            rowsWereDeleted = getContentResolver().delete(DELETE_LOSS_URI, null, null);
        } else if (mReference.compareTo("sales") == 0) {
            mCursor.moveToPosition(position);
            salesAmount = mCursor.getDouble(3);
            discount = mCursor.getDouble(5);
            profit = mCursor.getDouble(4);
            rowsWereDeleted = getContentResolver().delete(DELETE_URI, null, null);
        }

        // When no row was deleted nothing else happens: no history row, no change to totals and no
        // change to stock.
        if (rowsWereDeleted > 0) {
            getContentResolver().insert(DailySalesContract.DailySalesEntry.CONTENT_HISTORY_URI, values);
            if (mReference.compareTo("sales") == 0) {
               // Negated quantity and amounts subtract the reversed sale from the stored totals
               // for mDate.
               QueryUtils.getSalesDetails(getApplicationContext(), -1, -1, mDate, -mQuantity, -salesAmount, -discount, -profit);
            } else if (mReference.compareTo("loss") == 0) {
                // Loss totals are adjusted by year, month and the loss row's own date, not by
                // mDate.
                QueryUtils.getLossDetails(SalesListActivity.this, mYear, mMonth, lossDate, -lossAmount);
            }
            //update Items table carton and items values
            updateQuantityLeft(mQuantityLeft, mItem);
            // Keeps the in-memory stock in step with the items table, so a second reversal on the
            // same screen starts from 45 rather than 40.
            mInitQuantity = mQuantityLeft;
            getLoaderManager().restartLoader(ITEM_LOADER_ID, null, this);
        }
    }

    /**
     * An expenditure reversal only deletes the row and subtracts its amount from the day's
     * expenditure total; it writes no history row and leaves stock untouched.
     */
    private void deleteExpenditure(String _ID, double amount, int position) {
        Uri DELETE_URI = DailySalesContract.DailySalesEntry.CONTENT_EXPENDITURE_URI.buildUpon().appendPath(_ID).build();
        int rowsWereDeleted = getContentResolver().delete(DELETE_URI, null, null);
        if (rowsWereDeleted > 0) {
            QueryUtils.getExpenditureDetails(getApplicationContext(), -1, -1, mDate, -amount);
            getLoaderManager().restartLoader(ITEM_LOADER_ID, null, this);
        }
    }

    /**
     * Splits a stock total into whole cartons and loose pieces, e.g. 45 with 12 per carton gives 3
     * cartons and 9 pieces. A total of zero or below, or a carton size of zero, stores zero
     * cartons and zero pieces beside the total, and the guard keeps the division from running with
     * a zero divisor.
     */
    private void updateQuantityLeft(int quantityLeft, String item) {
        int itemCartonRemaining = 0;
        int pcsRemaining = 0;
        if (quantityLeft > 0 && mQuantityInCarton > 0) {
            itemCartonRemaining = quantityLeft / mQuantityInCarton;
            pcsRemaining = quantityLeft % mQuantityInCarton;
        }
        ContentValues values = new ContentValues();
        values.put("quantity_carton", itemCartonRemaining);
        values.put("quantity_item", pcsRemaining);
        values.put("quantity_total", quantityLeft);

        // Item rows are matched by item name, so every row with this name gets the new counts.
        String selection = "item = ?";
        String[] selectionArgs = {item};
        getContentResolver().update(DailySalesContract.DailySalesEntry.CONTENT_ITEM_URI,
                values,
                selection,
                selectionArgs);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String rawQuery = "";
        // The sales and expenditure queries take the date and the item id as their two arguments.
        String[] selectionArgs = {mDate, mItemID};
        if (mReference.compareTo("sales") == 0) {
            rawQuery = TaskContract.SALES_RAW_QUERY;
        } else if (mReference.compareTo("expenditure") == 0) {
            rawQuery = TaskContract.EXPENDITURE_RAW_QUERY;
        } else if (mReference.compareTo("loss") == 0) {
            rawQuery = TaskContract.LOSS_DELETE_QUERY;
            // The month is zero-padded to two digits, so 3 becomes "03" as the first argument of
            // the loss query.
            String month = String.format("%02d", mMonth);
            String year = "" + mYear;
            String itemId = mItemID;
            selectionArgs = new String[]{month, year, itemId};
            return new SqLiteCursorLoader(
                    this,
                    null,
                    rawQuery,
                    selectionArgs
            );
        }
        // A reference matching none of the three passes an empty query string here.
        return new SqLiteCursorLoader(
                this,
                null,
                rawQuery,
                selectionArgs
        );
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Kept so the swipe and delete handlers read rows from the same cursor the adapter
        // displays.
        mCursor = data;
        if (mReference.compareTo("sales") == 0){
            mAdapter.swapCursor(data);
        } else if (mReference.compareTo("expenditure") == 0){
            mExAdapter.swapCursor(data);
        } else if (mReference.compareTo("loss") == 0){
            mLossAdapter.swapCursor(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Cleared together with the adapter so no handler reads a cursor the loader is about to
        // close.
        mCursor = null;
        if (mReference.compareTo("sales") == 0){
            mAdapter.swapCursor(null);
        } else if (mReference.compareTo("expenditure") == 0){
            mExAdapter.swapCursor(null);
        } else if (mReference.compareTo("loss") == 0){
            mLossAdapter.swapCursor(null);
        }
    }

    @Override
    public void onClick(int position) {
    }

    @Override
    public void onLongClick(int position) {
        // A long press follows the same path as a swipe.
        mPosition = position;
        getValuesOnSwipe(position);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sales_list_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.hint_menu) {
            String hint = getString(R.string.swap_to_reverse);
            // The "INFO" state makes the positive click only dismiss this dialog.
            new CustomDialog("INFO",getString(R.string.hint),hint, getString(R.string.close)).show(getSupportFragmentManager(), "delete");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onDialogPositiveClick(DialogFragment dialog, String state) {
        switch (state){
            case "DELETE":
                if (mReference.compareTo("sales")  == 0)
                    deleteItem(_ID, mQuantity, mPosition);
                else if (mReference.compareTo("expenditure")  == 0)
                    deleteExpenditure(_ID, mAmount, mPosition);
                else if (mReference.compareTo("loss")  == 0)
                    deleteItem(_ID, mQuantity, mPosition);
                break;
            case "INFO":
                dialog.dismiss();
                break;
        }
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
        // Cancelling makes the adapter redraw, which brings a swiped row back into view; for sales
        // this goes through the adapter's cancelDelete.
        if (mReference.compareTo("sales") == 0)
            mAdapter.cancelDelete();
        else if (mReference.compareTo("expenditure") == 0)
            mExAdapter.notifyDataSetChanged();
        else if (mReference.compareTo("loss")  == 0)
            mLossAdapter.notifyDataSetChanged();
        dialog.dismiss();
    }
}

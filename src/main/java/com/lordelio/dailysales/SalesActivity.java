/*
 * Loads items and customers into two spinners, each headed by a prompt row. On submit it writes
 * one sale row, lowers the item's stored stock, logs a history row and passes the totals to
 * QueryUtils.getSalesDetails, all keyed to the day string from the intent. Items and customers are
 * identified by their item_time_stamp, which becomes the sale's item_id and customer_id. The
 * stock, history and summary steps run only after the sale insert returns a uri. An exception
 * anywhere in that chain is printed and the screen stays open.
 */
package com.lordelio.dailysales;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.lordelio.dailysales.data.DailySalesContract.DailySalesEntry;
import com.lordelio.dailysales.data.TaskContract;
import com.lordelio.dailysales.helperclass.BaseActivity;
import com.lordelio.dailysales.utils.DateUtils;
import com.lordelio.dailysales.utils.NumbersUtils;
import com.lordelio.dailysales.utils.QueryUtils;

import java.util.Calendar;

/**
 * Records one sale on the day given under TaskContract.DATE_EXTRA. SalesListActivity.deleteItem
 * undoes exactly what submitSale writes.
 */
public class SalesActivity extends BaseActivity {

    Spinner mItemSpinner, mCustomerSpinner;
    EditText mQuantityEditText, mDiscountEditText;
    Button mSubmitButton;

    /**
     * mDate is the day key stored on every row written; mYear and mMonth are derived from it once
     * for getSalesDetails.
     */
    String mDate;
    int mYear, mMonth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mItemSpinner = (Spinner) findViewById(R.id.item_spinner);
        mCustomerSpinner = (Spinner) findViewById(R.id.customer_spinner);
        mQuantityEditText = (EditText) findViewById(R.id.quantity_edit_text);
        mDiscountEditText = (EditText) findViewById(R.id.discount_edit_text);
        mSubmitButton = (Button) findViewById(R.id.submit_button);

        // the day key counts months from 0; getDate gives the real day and the 0-based month
        mDate = getIntent().getStringExtra(TaskContract.DATE_EXTRA);
        Calendar calendar = DateUtils.getDate(mDate);
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        getSupportActionBar().setTitle(DateUtils.getDayOfTheWeek(mDate));

        // These columns are exactly what submitSale reads from the selected row; index 1 is the
        // one displayed and sorted on.
        loadSpinner(mItemSpinner, DailySalesEntry.CONTENT_ITEM_URI, new String[]{"_id", "item", "item_time_stamp",
                "barcode", "buying_price", "selling_price", "quantity_total", "quantity"}, getString(R.string.select_item));
        // Customers are referenced by their item_time_stamp, which submitSale stores as
        // customer_id.
        loadSpinner(mCustomerSpinner, DailySalesEntry.CONTENT_CUSTOMER_URI, new String[]{"_id", "name", "item_time_stamp"},
                getString(R.string.no_customer));

        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSale();
            }
        });
    }

    /**
     * Fills the spinner from the table; row 0 is the prompt, and projection[1] is the column shown.
     */
    private void loadSpinner(Spinner spinner, Uri uri, String[] projection, String prompt) {
        MatrixCursor promptCursor = new MatrixCursor(projection);
        Object[] promptRow = new Object[projection.length];
        promptRow[0] = -1;
        promptRow[1] = prompt;
        promptCursor.addRow(promptRow);
        Cursor cursor = getContentResolver().query(uri, projection, null, null, projection[1]);
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, android.R.layout.simple_spinner_item,
                new MergeCursor(new Cursor[]{promptCursor, cursor}), new String[]{projection[1]},
                new int[]{android.R.id.text1}, 0);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /**
     * Requires a quantity of at least 1 and a real item, i.e. spinner position 1 or more.
     */
    private void submitSale() {
        int quantity = NumbersUtils.stringToInt(mQuantityEditText.getText().toString().trim());
        if (quantity < 1 || mItemSpinner.getSelectedItemPosition() < 1) {
            Toast.makeText(getApplicationContext(), getString(R.string.empty_value_submission_error), Toast.LENGTH_SHORT).show();
            return;
        }
        double discount = NumbersUtils.stringToDouble(mDiscountEditText.getText().toString().trim());

        // The adapter returns its merged cursor moved to the selected row, so the reads below come
        // from that item.
        Cursor item = (Cursor) mItemSpinner.getSelectedItem();
        long itemId = item.getLong(item.getColumnIndex("item_time_stamp"));
        double buyingPrice = item.getDouble(item.getColumnIndex("buying_price"));
        double sellingPrice = item.getDouble(item.getColumnIndex("selling_price"));
        int initQuantity = item.getInt(item.getColumnIndex("quantity_total"));
        int inCarton = item.getInt(item.getColumnIndex("quantity"));
        // Profit ignores the discount, which is stored separately; e.g. buying 5, selling 6,
        // quantity 3 gives profit 3.
        double profit = (sellingPrice - buyingPrice) * quantity;
        String timeStamp = String.valueOf(System.currentTimeMillis());

        ContentValues sale = new ContentValues();
        sale.put("item_id", itemId);
        sale.put("barcode", item.getString(item.getColumnIndex("barcode")));
        if (mCustomerSpinner.getSelectedItemPosition() > 0) {
            Cursor customer = (Cursor) mCustomerSpinner.getSelectedItem();
            sale.put("customer_id", customer.getLong(customer.getColumnIndex("item_time_stamp")));
        }
        sale.put("sales_time_stamp", timeStamp);
        sale.put("date", mDate);
        sale.put("quantity_sold", quantity);
        sale.put("buying_price", buyingPrice);
        sale.put("selling_price", sellingPrice);
        sale.put("discount", discount);
        sale.put("profit", profit);

        // split as SalesListActivity.updateQuantityLeft splits the stock it puts back
        int quantityLeft = initQuantity - quantity;
        ContentValues stock = new ContentValues();
        stock.put("quantity_carton", (quantityLeft > 0 && inCarton > 0) ? quantityLeft / inCarton : 0);
        stock.put("quantity_item", (quantityLeft > 0 && inCarton > 0) ? quantityLeft % inCarton : 0);
        stock.put("quantity_total", quantityLeft);

        // The history row records stock before, the quantity sold and stock after; its
        // item_time_stamp equals the sale's sales_time_stamp, linking the two.
        ContentValues history = new ContentValues();
        history.put("item_id", itemId);
        history.put("item_time_stamp", timeStamp);
        history.put("date", mDate);
        history.put("status", TaskContract.HISTORY_STATUS_SALES);
        history.put("init_quantity", initQuantity);
        history.put("inputted_quantity", quantity);
        history.put("final_quantity", quantityLeft);

        // Only a non-null uri from the sale insert lets the stock update, history insert, summary
        // and finish run; a null uri leaves everything unchanged and the screen open.
        try {
            if (getContentResolver().insert(DailySalesEntry.CONTENT_SALES_URI, sale) != null) {
                getContentResolver().update(DailySalesEntry.CONTENT_ITEM_URI, stock, "item_time_stamp = ?", new String[]{String.valueOf(itemId)});
                getContentResolver().insert(DailySalesEntry.CONTENT_HISTORY_URI, history);
                // Receives the gross amount, selling price × quantity, with the discount and
                // profit passed separately.
                QueryUtils.getSalesDetails(getApplicationContext(), mYear, mMonth, mDate, quantity, sellingPrice * quantity, discount, profit);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The up arrow is handled as back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

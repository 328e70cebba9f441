/*
 * Lets the user enter an item's name, barcode, items per carton, carton buying price and per-item
 * selling price, and shows live gain figures while they type. On submit it writes one row to the
 * item table through the content resolver. When it is started with a time stamp extra, it loads
 * that row, hides the stock fields and updates the row. Otherwise it inserts a new row with a
 * fresh time stamp, and the stock total comes from cartons times carton size plus loose items.
 * mQuantityTotal carries the stored stock from loadItem to saveItem, so an edit splits the same
 * total again under the possibly changed carton size.
 */
package com.lordelio.dailysales;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lordelio.dailysales.data.DailySalesContract.DailySalesEntry;
import com.lordelio.dailysales.data.TaskContract;
import com.lordelio.dailysales.helperclass.BaseActivity;
import com.lordelio.dailysales.utils.CalculatorUtils;
import com.lordelio.dailysales.utils.NumbersUtils;

/**
 * Adds an item, or edits the one whose item_time_stamp comes under TaskContract._ID. Stock is only
 * set here for a new item; later changes go through EditQuantityDialogActivity.
 */
public class AddItemActivity extends BaseActivity {

    /**
     * mQuantityEditText holds the number of items in one carton, not a stock count; stock is
     * entered in mCartonEditText and mLooseItemsEditText.
     */
    EditText mItemEditText, mBarcodeEditText, mQuantityEditText, mBuyingPriceCartonEditText,
            mSellingPriceEditText, mCartonEditText, mLooseItemsEditText;
    TextView mGainItemTextView, mGainCartonTextView, mSellCartonTextView;
    View mStockLayout;
    Button mSubmitButton;

    // item_time_stamp of the edited item, -1 for a new item
    long mTimeStamp = -1;
    /**
     * Stock total read by loadItem and reused by saveItem when editing, because the stock fields
     * are hidden then; it stays 0 for a new item, whose total comes from the carton and loose-item
     * fields instead.
     */
    int mQuantityTotal = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_item);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mItemEditText = (EditText) findViewById(R.id.item_edit_text);
        mBarcodeEditText = (EditText) findViewById(R.id.barcode_edit_text);
        mQuantityEditText = (EditText) findViewById(R.id.quantity_edit_text);
        mBuyingPriceCartonEditText = (EditText) findViewById(R.id.buying_price_carton_edit_text);
        mSellingPriceEditText = (EditText) findViewById(R.id.selling_price_edit_text);
        mCartonEditText = (EditText) findViewById(R.id.carton_edit_text);
        mLooseItemsEditText = (EditText) findViewById(R.id.loose_items_edit_text);
        mGainItemTextView = (TextView) findViewById(R.id.gain_item_text_view);
        mGainCartonTextView = (TextView) findViewById(R.id.gain_carton_text_view);
        mSellCartonTextView = (TextView) findViewById(R.id.selling_price_carton_text_view);
        mStockLayout = findViewById(R.id.stock_layout);
        mSubmitButton = (Button) findViewById(R.id.submit_button);

        // One watcher is shared by the three price and size fields, so any edit to them recomputes
        // all three labels.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showCalculations();
            }
        };
        mQuantityEditText.addTextChangedListener(watcher);
        mBuyingPriceCartonEditText.addTextChangedListener(watcher);
        mSellingPriceEditText.addTextChangedListener(watcher);

        // A missing extra yields -1, which every later check treats as a new item.
        mTimeStamp = getIntent().getLongExtra(TaskContract._ID, -1);
        if (mTimeStamp != -1) {
            mStockLayout.setVisibility(View.GONE);
            // loadItem's setText calls on the watched fields fire the watcher, so the labels are
            // already computed when it returns.
            loadItem();
        }
        // Fills the labels even when nothing was loaded, so a new item shows the label text with
        // blank values.
        showCalculations();

        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveItem();
            }
        });
    }

    /**
     * Parses the three fields on each change and formats the CalculatorUtils results into the
     * labels; with a carton size of 0 or less, the labels show blank values.
     */
    private void showCalculations() {
        int items = NumbersUtils.stringToInt(mQuantityEditText.getText().toString().trim());
        double cartonPrice = NumbersUtils.stringToDouble(mBuyingPriceCartonEditText.getText().toString().trim());
        double sellingPrice = NumbersUtils.stringToDouble(mSellingPriceEditText.getText().toString().trim());
        String gainItem = "", gainCarton = "", sellCarton = "";
        // With no items in a carton the per-item price would divide by zero
        if (items > 0) {
            gainItem = CalculatorUtils.itemGainCalculate(items, cartonPrice, sellingPrice);
            gainCarton = CalculatorUtils.cartonGainCalculate(items, cartonPrice, sellingPrice);
            sellCarton = CalculatorUtils.sellCartonCalculate(items, sellingPrice);
        }
        mGainItemTextView.setText(getString(R.string.gain_per_item, gainItem));
        mGainCartonTextView.setText(getString(R.string.gain_per_carton, gainCarton));
        mSellCartonTextView.setText(getString(R.string.carton_selling_price, sellCarton));
    }

    /**
     * Fills the form from the row whose item_time_stamp matches mTimeStamp; if no row matches, the
     * fields stay empty and mQuantityTotal stays 0.
     */
    private void loadItem() {
        String[] selectionArgs = {String.valueOf(mTimeStamp)};
        // A null projection returns every column, including quantity_total, which no field shows.
        Cursor cursor = getContentResolver().query(DailySalesEntry.CONTENT_ITEM_URI, null, "item_time_stamp = ?", selectionArgs, null);
        if (cursor == null) return;
        if (cursor.moveToFirst()) {
            mItemEditText.setText(cursor.getString(cursor.getColumnIndex("item")));
            mBarcodeEditText.setText(cursor.getString(cursor.getColumnIndex("barcode")));
            mQuantityEditText.setText(String.valueOf(cursor.getInt(cursor.getColumnIndex("quantity"))));
            mBuyingPriceCartonEditText.setText(String.valueOf(cursor.getDouble(cursor.getColumnIndex("buying_price_carton"))));
            mSellingPriceEditText.setText(String.valueOf(cursor.getDouble(cursor.getColumnIndex("selling_price"))));
            mQuantityTotal = cursor.getInt(cursor.getColumnIndex("quantity_total"));
        }
        cursor.close();
    }

    /**
     * Validates the form and derives all stored prices from it; e.g. carton price 120, 24 items,
     * selling price 6 gives buying_price 5, gain_item 1, selling_price_carton 144, gain_carton 24.
     */
    private void saveItem() {
        String name = mItemEditText.getText().toString().trim();
        String barcode = mBarcodeEditText.getText().toString().trim();
        String quantityText = mQuantityEditText.getText().toString().trim();
        String cartonPriceText = mBuyingPriceCartonEditText.getText().toString().trim();
        String sellingPriceText = mSellingPriceEditText.getText().toString().trim();
        int quantity = NumbersUtils.stringToInt(quantityText);

        // the carton price is split over its items, so a carton needs at least one
        if (name.isEmpty() || cartonPriceText.isEmpty() || sellingPriceText.isEmpty() || quantity < 1) {
            Toast.makeText(getApplicationContext(), getString(R.string.empty_value_submission_error), Toast.LENGTH_SHORT).show();
            return;
        }
        double cartonPrice = NumbersUtils.stringToDouble(cartonPriceText);
        double sellingPrice = NumbersUtils.stringToDouble(sellingPriceText);
        // Safe from division by zero because the check above rejects quantity < 1.
        double buyingPrice = cartonPrice / quantity;

        ContentValues values = new ContentValues();
        values.put("item", name);
        // barcode is UNIQUE, so an empty one is stored as NULL
        if (barcode.isEmpty()) {
            values.putNull("barcode");
        } else {
            values.put("barcode", barcode);
        }
        values.put("quantity", quantity);
        values.put("buying_price_carton", cartonPrice);
        values.put("selling_price_carton", quantity * sellingPrice);
        values.put("buying_price", buyingPrice);
        values.put("selling_price", sellingPrice);
        values.put("gain_item", sellingPrice - buyingPrice);
        values.put("gain_carton", quantity * sellingPrice - cartonPrice);

        // Editing keeps the stored total; a new item gets cartons × carton size + loose items,
        // e.g. 3 cartons of 24 plus 5 loose is 77, stored as quantity_carton 3 and quantity_item
        // 5.
        int total = mQuantityTotal;
        if (mTimeStamp == -1) {
            total = NumbersUtils.stringToInt(mCartonEditText.getText().toString().trim()) * quantity
                    + NumbersUtils.stringToInt(mLooseItemsEditText.getText().toString().trim());
        }
        // A total of zero or less stores 0 in both split columns instead of dividing it.
        values.put("quantity_carton", total > 0 ? total / quantity : 0);
        values.put("quantity_item", total > 0 ? total % quantity : 0);

        boolean saved;
        // insert reports failure with a null uri and update with a count of 0, such as when the
        // edited row no longer exists; both count as not saved.
        try {
            if (mTimeStamp == -1) {
                // quantity_total and item_time_stamp are written only on insert, so an update
                // keeps the row's identity and its stock total.
                values.put("quantity_total", total);
                values.put("item_time_stamp", String.valueOf(System.currentTimeMillis()));
                saved = getContentResolver().insert(DailySalesEntry.CONTENT_ITEM_URI, values) != null;
            } else {
                String[] selectionArgs = {String.valueOf(mTimeStamp)};
                saved = getContentResolver().update(DailySalesEntry.CONTENT_ITEM_URI, values, "item_time_stamp = ?", selectionArgs) > 0;
            }
        } catch (Exception e) {
            // a name or barcode already used
            saved = false;
        }
        // The screen closes only on success; on failure the toast shows and the entries stay for
        // correction.
        if (saved) {
            finish();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.item_save_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The toolbar's up arrow is handled as back.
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

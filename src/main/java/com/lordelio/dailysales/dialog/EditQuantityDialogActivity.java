/*
 * Lets the user change the stock count of one item, identified by the timestamp in the launching
 * intent, and logs the change. onResume loads the item's name, its carton multiplier and its
 * stored total. Two text watchers recompute a live total from the carton and loose-item fields.
 * The submit button turns that total into a new stored total according to the requested action and
 * writes the carton/item split back to the item row. Only if a row was updated does it insert a
 * history row and close. getDetails must have run before submit, so that mQuantity and
 * mQInDataBase hold the stored values.
 */
package com.lordelio.dailysales.dialog;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lordelio.dailysales.R;
import com.lordelio.dailysales.data.DailySalesContract;
import com.lordelio.dailysales.data.TaskContract;
import com.lordelio.dailysales.helperclass.BaseActivity;
import com.lordelio.dailysales.utils.NumbersUtils;

import java.util.Calendar;

public class EditQuantityDialogActivity extends BaseActivity {

    Button mSubmitButton;
    TextView mQTotalEditText;
    EditText mQCartonEditText, mQItemEditText;
    TextView mHeaderTextView;
    String mButtonString = "", mDate = "";
    long mTimeStamp = -1;
    /**
     * mQuantity is the factor that cartons are multiplied by, and mQInDataBase is the stored
     * total; both stay 0 until getDetails finds the row. mRequiredAction keeps 111 only when no
     * extras arrive, a code that none of the branches in updateDetails matches.
     */
    int mQuantity = 0, mQCarton = 0, mQTotal = 0, mQItem = 0, mQInDataBase = 0,
            mRequiredAction = 111, mInputtedQuantity = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_quantity_dialog);
        Calendar calendar = Calendar.getInstance();
        // Taken once when the activity is created and stored as the history row's date, while the
        // recorded date is computed again at each submit.
        mDate = calendar.get(Calendar.YEAR) + "-" + String.format("%02d", calendar.get(Calendar.MONTH)) + "-" + calendar.get(Calendar.DAY_OF_MONTH);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mButtonString = bundle.getString(TaskContract.EXTRA_STATUS);
            mTimeStamp = bundle.getLong(TaskContract.TIME_STAMP_EXTRA);
            // Bundle.getInt yields 0 when the key is absent, which updateDetails treats as an
            // edit.
            mRequiredAction = bundle.getInt(TaskContract.REQUIRED_ACTION_EXTRA);
        }

        mSubmitButton = (Button) findViewById(R.id.submit_button);
        mQTotalEditText = (TextView) findViewById(R.id.quantity_total_edit_text);
        mQCartonEditText = (EditText) findViewById(R.id.quantity_carton_edit_text);
        mQItemEditText = (EditText) findViewById(R.id.quantity_item_edit_text);
        mHeaderTextView = (TextView) findViewById(R.id.header);

        mSubmitButton.setText(mButtonString);

        mQItemEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Both fields blank clears the total instead of showing 0; otherwise the total is
                // recomputed even when only the other field holds text.
                if (mQCartonEditText.getText().toString().trim().isEmpty() && mQItemEditText.getText().toString().trim().isEmpty()) {
                    mQTotalEditText.setText("");
                } else {
                    calculateItemStateChanged();
                }
            }
        });

        // Mirrors the item watcher; both calculate methods compute the same sum, so editing either
        // field gives the same total.
        mQCartonEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (mQCartonEditText.getText().toString().trim().isEmpty() && mQItemEditText.getText().toString().trim().isEmpty()) {
                    mQTotalEditText.setText("");
                } else {
                    calculateCartonStateChange();
                }
            }
        });

        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateDetails();
            }
        });
    }

    /**
     * Adds loose items to cartons times mQuantity, counting a blank carton field as 0. Example:
     * mQuantity 12, 2 cartons and 5 items give 29. A total of 0 or less blanks the field, which
     * submit then rejects as empty.
     */
    private void calculateItemStateChanged() {
        int item = NumbersUtils.stringToInt(mQItemEditText.getText().toString().trim());
        int carton = mQCartonEditText.getText().toString().trim().isEmpty() ? 0 : NumbersUtils.stringToInt(mQCartonEditText.getText().toString().trim());
        int total = item + (mQuantity * carton);
        if (total > 0) {
            mQTotalEditText.setText("" + total);
        } else {
            mQTotalEditText.setText("");
        }
    }

    private void calculateCartonStateChange() {
        int carton = NumbersUtils.stringToInt(mQCartonEditText.getText().toString().trim());
        int item = mQItemEditText.getText().toString().trim().isEmpty() ? 0 : NumbersUtils.stringToInt(mQItemEditText.getText().toString().trim());
        int total = (mQuantity * carton) + item;
        if (total > 0) {
            mQTotalEditText.setText("" + total);
        } else {
            mQTotalEditText.setText("");
        }
    }

    public int addQuantity(int quantity) {
        return mQInDataBase + quantity;
    }

    public int removeQuantity(int quantity) {
        // Floors the result at 0: a stored 10 minus 12 gives 0 rather than -2.
        return (mQInDataBase - quantity) < 1 ? 0 : (mQInDataBase - quantity);
    }

    /**
     * Reads the computed total view, not the two input fields, and matches the item row by the
     * timestamp from the intent.
     */
    private void updateDetails() {
        String selection = "item_time_stamp = ?";
        Calendar calendar = Calendar.getInstance();
        String recorded_date = calendar.get(Calendar.YEAR) + "-" + String.format("%02d", calendar.get(Calendar.MONTH)) +
                "-" + String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH));
        String timestamp = String.valueOf(System.currentTimeMillis());
        ContentValues values = new ContentValues();
        ContentValues history_values = new ContentValues();
        String[] selectionArgs = {mTimeStamp + ""};
        mInputtedQuantity = NumbersUtils.stringToInt(mQTotalEditText.getText().toString());

        // 1 = addition, -1 = reduction, 0 = edit
        int newTotal;
        // An unknown action code gives a new total of 0 and leaves the history status unset.
        if (mRequiredAction == 1) {
            newTotal = addQuantity(mInputtedQuantity);
            history_values.put("status",
                    TaskContract.HISTORY_STATUS_ADDED
            );
        } else if (mRequiredAction == -1) {
            newTotal = removeQuantity(mInputtedQuantity);
            history_values.put("status",
                    TaskContract.HISTORY_STATUS_REMOVED
            );
        } else if (mRequiredAction == 0) {
            newTotal = mInputtedQuantity;
            history_values.put("status",
                    TaskContract.HISTORY_STATUS_EDITED
            );
        } else {
            newTotal = 0;
        }

        // Splits the new total back into cartons and leftover items: 29 with mQuantity 12 stores 2
        // cartons and 5 items. With mQuantity 0 the division is skipped, and the previous split (0
        // and 0 at first) is written unchanged.
        if (mQuantity > 0) {
            mQCarton = newTotal / mQuantity;
            mQItem = newTotal % mQuantity;
        }
        mQTotal = newTotal;

        values.put("quantity_carton", mQCarton);
        values.put("quantity_item", mQItem);
        values.put("quantity_total", mQTotal);

        // The history row refers to the item by its timestamp and takes the current time as its
        // own timestamp. It also records the totals before the change, the amount entered and the
        // total after.
        history_values.put("item_id", mTimeStamp);
        history_values.put("item_time_stamp", timestamp);
        history_values.put("date", mDate);
        history_values.put("recorded_date", recorded_date);
        history_values.put("init_quantity", mQInDataBase);
        history_values.put("inputted_quantity", mInputtedQuantity);
        history_values.put("final_quantity", mQTotal);

        // Nothing is written while the total is blank. The history row is inserted only after the
        // item update reports at least one row; a zero count is shown as a toast instead.
        if (!mQTotalEditText.getText().toString().trim().isEmpty()) {
            int rowsUpdated = getContentResolver().update(DailySalesContract.DailySalesEntry.CONTENT_ITEM_URI, values, selection, selectionArgs);
            if (rowsUpdated > 0) {
                getContentResolver().insert(DailySalesContract.DailySalesEntry.CONTENT_HISTORY_URI, history_values);
                finish();
            } else {
                Toast.makeText(getApplicationContext(), "" + rowsUpdated, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.empty_value_submission_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the first row matching the item timestamp; with no match the fields keep their last
     * values and the header keeps its layout text.
     */
    private void getDetails() {
        String[] projection = {"item",
                "quantity_total",
                "quantity",};
        String[] selectionArgs = {mTimeStamp + ""};
        String selection = "item_time_stamp = ?";
        Cursor cursor = getContentResolver().query(DailySalesContract.DailySalesEntry.CONTENT_ITEM_URI, projection, selection, selectionArgs, null);

        if (cursor == null) {
            Toast.makeText(getApplication(), "no match found", Toast.LENGTH_SHORT).show();
        } else {
            int nameColumnIndex = cursor.getColumnIndex("item");
            int quantityColumnIndex = cursor.getColumnIndex("quantity");
            int totalColumnIndex = cursor.getColumnIndex("quantity_total");
            if (cursor.getCount() >= 1) {
                cursor.moveToFirst();
                mQuantity = cursor.getInt(quantityColumnIndex);
                mQInDataBase = cursor.getInt(totalColumnIndex);
                mHeaderTextView.setText(cursor.getString(nameColumnIndex));
            }
            cursor.close();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume keeps the stored total current before the next submit.
        getDetails();
    }
}

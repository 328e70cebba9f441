/*
 * Collects a new staff member's name, email, phone, address, next of kin, next-of-kin phone and
 * monthly salary from text fields. A tap on the floating action button runs insertStaffData, which
 * bundles the values with a millisecond time stamp and inserts them through the content resolver
 * at the staff URI. The screen closes only when that insert returns a URI. Otherwise it stays open
 * with the text intact, showing a message when a required field is empty or the insert throws.
 */
package com.lordelio.dailysales;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lordelio.dailysales.data.DailySalesContract;
import com.lordelio.dailysales.helperclass.BaseActivity;

public class AddStaffActivity extends BaseActivity {

    /**
     * The input fields are bound once in onCreate and read only when insertStaffData runs, so
     * their text at the moment of the tap is what gets stored.
     */
    EditText mStaffNameEditText;
    EditText mEmailEditText;
    EditText mPhoneNumberEditText;
    EditText mAddressEditText;
    EditText mNOKEditText;
    EditText mNOKPhoneEditText;
    EditText mSalaryEditText;
    FloatingActionButton mFab;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_staff);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Turns on the toolbar's up arrow; its tap reaches onOptionsItemSelected and is treated as
        // a back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mStaffNameEditText = findViewById(R.id.staff_name_edit_text);
        mEmailEditText = findViewById(R.id.email_edit_text);
        mPhoneNumberEditText = findViewById(R.id.phone_number_edit_text);
        mAddressEditText = findViewById(R.id.address_edit_text);
        mNOKEditText = findViewById(R.id.next_of_kin_edit_text);
        mNOKPhoneEditText = findViewById(R.id.next_of_kin_phone_edit_text);
        mSalaryEditText = findViewById(R.id.monthly_salary_edit_text);

        mFab = findViewById(R.id.fab);

        // The button is the only path to insertStaffData, so nothing is saved until it is tapped.
        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                insertStaffData();
            }
        });
    }

    private void insertStaffData ()
    {
        // Epoch milliseconds, stored as a decimal string rather than a number.
        String timeStamp = String.valueOf(System.currentTimeMillis());

        ContentValues contentValues = new ContentValues();
        // Keys are column names at the staff URI. Every value, salary included, is put as the
        // untrimmed text typed, so " 2500 " is stored with its spaces.
        contentValues.put("name",mStaffNameEditText.getText().toString());
        contentValues.put("email",mEmailEditText.getText().toString());
        contentValues.put("phone",mPhoneNumberEditText.getText().toString());
        contentValues.put("address",mAddressEditText.getText().toString());
        contentValues.put("nok",mNOKEditText.getText().toString());
        contentValues.put("nok_phone",mNOKPhoneEditText.getText().toString());
        contentValues.put("salary",mSalaryEditText.getText().toString());
        contentValues.put("item_time_stamp",timeStamp);

        // Name and salary are required; the screen closes once the row is stored.
        if (!mStaffNameEditText.getText().toString().trim().isEmpty()
                && !mSalaryEditText.getText().toString().trim().isEmpty())
        {
            try {
                // When the insert returns null or throws, the screen stays open and the entered
                // text is kept, so the user can try again; a throw also shows a message.
                Uri returnUri = getContentResolver().insert(DailySalesContract.DailySalesEntry.CONTENT_STAFF_URI, contentValues);
                if (returnUri != null) {
                    finish();
                }
            }catch (Exception e) {
                Toast.makeText(getApplicationContext(), getString(R.string.save_error), Toast.LENGTH_SHORT).show();
            }
        }else
        {
            // Reached when name or salary is empty after trimming, e.g. "   ", and nothing is
            // inserted.
            Toast.makeText(getApplicationContext(), getString(R.string.empty_value_submission_error), Toast.LENGTH_SHORT).show();
        }


    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            // The up arrow does the same as the system back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}

package com.lordelio.dailysales;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lordelio.dailysales.data.DailySalesContract;
import com.lordelio.dailysales.data.DailySalesDbHelper;
import com.lordelio.dailysales.dialog.CustomDialog;
import com.lordelio.dailysales.helperclass.BaseActivity;
import com.lordelio.dailysales.models.Customer;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class AddCustomerActivity extends BaseActivity implements CustomDialog.DialogListener {

    String name = "";
    String email = "";
    String phone = "";

    int mActivityState = 0; //the state of the activity 0-insert,1- edit

    // Member variables to hold the values for the different EditText fields,
    // to be lazily initialized in onCreate().
    EditText mName;
    EditText mEmail;
    EditText mPhone;
    Button mSubmitButton;
    Toolbar toolbar;

    private AdView mAdView;

    /**
     * Stays -1 until setCustomerDetails copies the customer's id, so update and delete only target
     * a real row in edit mode.
     */
    int _mId = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_customer);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Initialize all of the views
        mName = (EditText) findViewById(R.id.name_edit_text);
        mEmail = (EditText) findViewById(R.id.email_edit_text);
        mPhone = (EditText) findViewById(R.id.phone_edit_text);
        mSubmitButton = (Button) findViewById(R.id.submit_button);

        mAdView = (AdView) findViewById(R.id.adView);
        // Ads are requested only when online; offline, the view is removed from the layout instead
        // of left blank.
        if (checkForInternetConnection()) {

            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            mAdView.loadAd(adRequest);

        } else {
            mAdView.setVisibility(View.GONE);
        }

        /**
         * checks the intent
         * is available the it implies
         * this is an edit intent
         * so we load these details to the
         * form
         */
        Intent intent = getIntent();
        // Any extras at all switch the screen into edit mode, so a caller opening it for editing
        // must pass a Serializable Customer under "customer", and a caller adding a new customer
        // must pass no extras.
        if (intent.getExtras() != null) {
            Customer customer = (Customer) intent.getSerializableExtra("customer");
            mActivityState = 1;
            mSubmitButton.setText(R.string.edit);
            setCustomerDetails(customer);
        }

        /**
         * Operate the submit button
         * depending on the activity state i.e
         * it could be for inserting or editting
         */
        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only states 0 and 1 are handled; any other value makes the button do nothing.
                switch (mActivityState) {
                    case 0:
                        insertCustomerToDatabase();
                        break;
                    case 1:
                        updateCustomerDetails();
                }
            }
        });

    }

    /**
     * Hands the name back under "result" with RESULT_OK and closes the screen; every successful
     * insert, update or delete ends here.
     */
    private void returnResult(String customer_name){
        Intent returnIntent = new Intent();
        returnIntent.putExtra("result", customer_name);
        setResult(AppCompatActivity.RESULT_OK, returnIntent);
        finish();
    }
    /**
     * sets the details of the
     * customer given as a parameter to
     * the form
     *
     * @param customer
     */
    private void setCustomerDetails(Customer customer) {
        _mId = customer.get_id();
        mName.setText(customer.getName());
        mEmail.setText(customer.getEmail());
        mPhone.setText(customer.getPhone());
    }

    /**
     * updates the database table with
     * the new details of the customer
     */
    private void updateCustomerDetails() {

        ContentValues contentValues = new ContentValues();
        contentValues.put("name", mName.getText().toString());
        contentValues.put("email", mEmail.getText().toString());
        contentValues.put("phone", mPhone.getText().toString());

        // Use a String array for the WHERE clause arguments to indicate which record
        String[] selectionArgs = {_mId + ""};

        if (!mName.getText().toString().trim().isEmpty()) {
            try {
                // Matches the row by "_id = ?" with _mId. Only when at least one row changed does
                // the screen close with the new name.
                int rowsAffected = getContentResolver().update(DailySalesContract.DailySalesEntry.CONTENT_CUSTOMER_URI, contentValues, "_id = ?", selectionArgs);
                if (rowsAffected > 0) {
                    returnResult(mName.getText().toString());
                }
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), getString(R.string.save_error), Toast.LENGTH_SHORT).show();
            }
        } else {
            Context context = this.getApplicationContext();
            Toast toast = Toast.makeText(context, getString(R.string.empty_value_submission_error), Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Inserts the input customer details to the database
     */
    private void insertCustomerToDatabase() {
        // Milliseconds since the epoch as a decimal string; for example, 1500000000000 becomes
        // "1500000000000".
        String stringTime_stamp = String.valueOf(System.currentTimeMillis());
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", mName.getText().toString());
        contentValues.put("email", mEmail.getText().toString());
        contentValues.put("phone", mPhone.getText().toString());
        contentValues.put("item_time_stamp", stringTime_stamp);

        // The trimmed name must be non-empty, so "   " is rejected, but the untrimmed text is what
        // gets stored.
        if (!mName.getText().toString().trim().isEmpty()) {

            try {
                // A non-null Uri means the row was inserted. Only success closes the screen; if
                // the insert throws, the form stays open with a message.
                Uri newUri = getContentResolver().insert(DailySalesContract.DailySalesEntry.CONTENT_CUSTOMER_URI, contentValues);
                if (newUri != null) {
                    returnResult(mName.getText().toString());
                }
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), getString(R.string.save_error), Toast.LENGTH_SHORT).show();
            }
        } else {
            // display a toast message to the user
            Context context = this.getApplicationContext();
            Toast toast = Toast.makeText(context, getString(R.string.empty_value_submission_error), Toast.LENGTH_SHORT);
            toast.show();

        }
    }

    /**
     * Deletes the input customer details from the database
     */
    private void deleteCustomer() {
        // Use a String array for the WHERE clause arguments to indicate which record
        String[] selectionArgs = {_mId + ""};
        DailySalesDbHelper dailySalesDbHelper = new DailySalesDbHelper(this);
        // This writes straight to the "customer" table through the helper rather than through the
        // content resolver used for insert and update.
        SQLiteDatabase db = dailySalesDbHelper.getWritableDatabase();
        // Delete the single row with the current customer ID
        int rowsDeleted = db.delete("customer", "_id= ?", selectionArgs);
        dailySalesDbHelper.close();
        if (rowsDeleted > 0) {
            // Returns the name currently in the field, which may differ from the stored name if
            // the user edited it before deleting.
            returnResult(mName.getText().toString());
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.customer_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // If this is a new customer, hide the "Delete" menu item.
        if (mActivityState == 0) {
            MenuItem menuItem = menu.findItem(R.id.menu_delete);
            menuItem.setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // User clicked on a menu option in the app bar overflow menu
        switch (item.getItemId()) {

            case R.id.menu_delete:
                String header = "";
                String content = "";
                String action_command = "DELETE";

                header = getString(R.string.confirm_delete_item);
                content = getString(R.string.delete);

                // The "DELETE" command is passed back in onDialogPositiveClick, where it selects
                // the delete.
                DialogFragment newFragment = new CustomDialog(action_command, "", header, content);
                newFragment.show(getSupportFragmentManager(), "LogoutDialogFragment");

                return true;

            // Respond to a click on the "Up" arrow button in the app bar
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog, String action_command_final) {

        //check the action command from the dialog
        switch (action_command_final) {
            // Must match the command string given to the dialog in onOptionsItemSelected.
            case "DELETE":
                deleteCustomer();
        }

    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
        dialog.dismiss();
    }
}

/*
 * Gives screens shared helpers: a network check that reports false when the connectivity service
 * or an active network is missing, launchers that open the customer and staff forms with no
 * extras, and a keyboard hider that works even when no view has focus.
 */
package com.lordelio.dailysales.helperclass;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lordelio.dailysales.AddCustomerActivity;
import com.lordelio.dailysales.AddStaffActivity;

/**
 * Activity with the helpers that most screens share.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * @return true when the device has a connected network. Needs ACCESS_NETWORK_STATE.
     */
    public boolean checkForInternetConnection() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService can return null, and a missing service is treated as offline rather
        // than failing.
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, which also counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    // Opens the customer form with no extras, i.e. for a new customer
    public void startAddCustomerActivity() {
        startActivity(new Intent(this, AddCustomerActivity.class));
    }

    public void startAddStaffActivity() {
        startActivity(new Intent(this, AddStaffActivity.class));
    }

    public void hideKeyBoard() {
        View view = getCurrentFocus();
        // With no focused view, the decor view's window token is used so the keyboard can still be
        // closed.
        if (view == null) {
            view = getWindow().getDecorView();
        }
        InputMethodManager inputMethodManager =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}

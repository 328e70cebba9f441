/*
 * Lets the user pick the sort column for the analytics, items, sales, expenditure and loss lists
 * and shows the current choice for each. Tapping a row opens a settings dialog built with a key
 * string. The dialog reports the chosen column back through onCustomDialogPositiveClick with that
 * key, which stores the value in the preferences file named by R.string.settings_preferences and
 * relabels the row. setDefaultValuesFrom reads the same file at start, and showOrderLabel turns
 * each stored column name into its display label.
 */
package com.lordelio.dailysales;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordelio.dailysales.dialog.SettingsDialogAnalytics;
import com.lordelio.dailysales.dialog.SettingsDialogExpenditure;
import com.lordelio.dailysales.dialog.SettingsDialogGeneral;
import com.lordelio.dailysales.dialog.SettingsDialogLoss;

public class SettingsActivity extends AppCompatActivity implements SettingsDialogAnalytics.DialogListener, SettingsDialogGeneral.DialogListener, SettingsDialogExpenditure.DialogListener, SettingsDialogLoss.DialogListener{

    /**
     * Tappable rows, one per list, each opening its own order dialog.
     */
    LinearLayout mAnalyticLayout;
    LinearLayout mItemLayout;
    LinearLayout mSalesLayout;
    LinearLayout mExpenditureLayout;
    LinearLayout mLossLayout;
    /**
     * Labels beside each row, showing the column currently stored for that list.
     */
    TextView mAnalyticsTextView;
    TextView mItemTextView;
    TextView mSalesTextView;
    TextView mExpenditureTextView;
    TextView mLossTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mAnalyticLayout = (LinearLayout) findViewById(R.id.analytics_settings_layout);
        mItemLayout = (LinearLayout) findViewById(R.id.item_settings_layout);
        mSalesLayout = (LinearLayout) findViewById(R.id.sales_settings_layout);
        mExpenditureLayout = (LinearLayout) findViewById(R.id.expenditure_settings_layout);
        mLossLayout = (LinearLayout) findViewById(R.id.loss_settings_layout);

        mAnalyticsTextView = (TextView) findViewById(R.id.analytics_value_text);
        mItemTextView = (TextView) findViewById(R.id.item_value_text);
        mSalesTextView = (TextView) findViewById(R.id.sales_value_text);
        mExpenditureTextView = (TextView) findViewById(R.id.expenditure_value_text);
        mLossTextView = (TextView) findViewById(R.id.loss_value_text);

        // Runs after the text views are found, since it writes the stored labels into them.
        setDefaultValuesFrom();

        mAnalyticLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last argument is the key that comes back as customDialog in
                // onCustomDialogPositiveClick; it must match one of the cases there or the choice
                // is neither saved nor shown. All five dialogs use the same fragment tag.
                new SettingsDialogAnalytics("", getString(R.string.pref_analytics_order_by_title), "analytics").show(getSupportFragmentManager(), "LogoutDialogFragment");
            }
        });

        mItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Items and sales use the same general dialog class and differ only in title and
                // key.
                new SettingsDialogGeneral("", getString(R.string.pref_items_order_by_title), "items").show(getSupportFragmentManager(), "LogoutDialogFragment");
            }
        });

        mSalesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SettingsDialogGeneral("", getString(R.string.pref_sales_by_title), "sales").show(getSupportFragmentManager(), "LogoutDialogFragment");
            }
        });

        mExpenditureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SettingsDialogExpenditure("", getString(R.string.pref_expenditure_order_by_title), "expenditure").show(getSupportFragmentManager(), "LogoutDialogFragment");
            }
        });

        mLossLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SettingsDialogLoss("", getString(R.string.pref_loss_order_by_title), "loss").show(getSupportFragmentManager(), "LogoutDialogFragment");
            }
        });
    }


    //show the stored order values for analytics, items, sales, expenditure and loss
    private void setDefaultValuesFrom(){
        // The file name comes from R.string.settings_preferences, the same one
        // onCustomDialogPositiveClick writes to.
        SharedPreferences sharedPrefs = getSharedPreferences(
                getString(R.string.settings_preferences), MODE_PRIVATE);
        // Unset keys fall back to the same column as the dialogs and the lists use when unset.
        // showOrderLabel shows a label only when a value exactly matches one of its cases.
        String analyticsOrder = sharedPrefs.getString(
                getString(R.string.pref_analytics_order_key),
                "date");
        String itemsOrder = sharedPrefs.getString(
                getString(R.string.pref_items_order_by_key),
                "item");
        String salesOrder = sharedPrefs.getString(
                getString(R.string.pref_sales_order_key),
                "quantity");
        String expenditureOrder = sharedPrefs.getString(
                getString(R.string.pref_expenditure_order_Key),
                "item");
        String lossOrder = sharedPrefs.getString(
                getString(R.string.pref_loss_order_key),
                "item");

        showOrderLabel(mAnalyticsTextView, analyticsOrder);
        showOrderLabel(mItemTextView, itemsOrder);
        showOrderLabel(mSalesTextView, salesOrder);
        showOrderLabel(mExpenditureTextView, expenditureOrder);
        showOrderLabel(mLossTextView, lossOrder);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow finishes this screen and returns to whatever screen opened it.
        if (id == android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCustomDialogPositiveClick(DialogFragment dialog, String customDialog, String value) {
        SharedPreferences sharedPrefs = getSharedPreferences(
                getString(R.string.settings_preferences), MODE_PRIVATE);
        // The editor is created first; a key that matches no case leaves it unused, so nothing is
        // written and no label changes.
        SharedPreferences.Editor editor = sharedPrefs.edit();
        switch (customDialog){
            case "analytics":
                editor.putString(getString(R.string.pref_analytics_order_key), value);
                // apply changes the in-memory preferences at once and writes the file in the
                // background, so a screen that reads the order afterwards sees the new value.
                editor.apply();
                showOrderLabel(mAnalyticsTextView, value);
                break;
            case "items":
                editor.putString(getString(R.string.pref_items_order_by_key), value);
                editor.apply();
                showOrderLabel(mItemTextView, value);
                break;
            case "sales":
                editor.putString(getString(R.string.pref_sales_order_key), value);
                editor.apply();
                showOrderLabel(mSalesTextView, value);
                break;
            case "expenditure":
                editor.putString(getString(R.string.pref_expenditure_order_Key), value);
                editor.apply();
                showOrderLabel(mExpenditureTextView, value);
                break;
            case "loss":
                editor.putString(getString(R.string.pref_loss_order_key), value);
                editor.apply();
                showOrderLabel(mLossTextView, value);
                break;
        }
    }

    @Override
    public void onCustomDialogNegativeClick(DialogFragment dialog) {
        // The dialogs also report this when they are destroyed, after the state is saved on a
        // rotation; the framework then brings them back.
        dialog.dismissAllowingStateLoss();
    }

    /**
     * Maps a stored column key to its label. "quantity" and "quantity_total" share one
     * label, "price" shows the loss label, and an unknown value leaves the text unchanged.
     */
    private void showOrderLabel(TextView view, String value){
        switch (value){
            case "item":
                view.setText(getString(R.string.pref_order_alphabetically_label));
                break;
            case "buying_price":
                view.setText(getString(R.string.pref_order_by_buying_price_label));
                break;
            case "selling_price":
                view.setText(getString(R.string.pref_order_by_selling_price_label));
                break;
            case "date":
                view.setText(getString(R.string.date));
                break;
            case "quantity":
                view.setText(getString(R.string.quantity));
                break;
            case "quantity_total":
                view.setText(getString(R.string.quantity));
                break;
            case "sales":
                view.setText(getString(R.string.sales));
                break;
            case "gain_item":
                view.setText(getString(R.string.gain));
                break;
            case "discount":
                view.setText(getString(R.string.discount));
                break;
            case "expenditure":
                view.setText(getString(R.string.expenditure));
                break;
            case "price":
                view.setText(getString(R.string.loss));
                break;
        }
    }
}

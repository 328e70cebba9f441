/*
 * Shows one year's sales figures: a totals panel filled by a direct grouped query over daily_sales
 * and a per-month list filled by a loader into AnalyticsAdapter. The year arrows move
 * mSelectedYear within 2018 and the year current at creation, then reloadCursor resets the totals,
 * re-queries them and restarts the loader. The month list follows the sort key saved in Settings.
 * Tapping a month row opens AnalyticsHolderActivity for that month, and totalAnalytics opens it
 * for the whole year. An ad banner is requested only when BaseActivity reports a connection.
 */
package com.lordelio.dailysales;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordelio.dailysales.adapters.AnalyticsAdapter;
import com.lordelio.dailysales.data.TaskContract;
import com.lordelio.dailysales.dialog.CustomDialog;
import com.lordelio.dailysales.helperclass.BaseActivity;
import com.lordelio.dailysales.loaders.SqLiteCursorLoader;
import com.lordelio.dailysales.utils.NumbersUtils;
import com.lordelio.dailysales.utils.QueryUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Calendar;

public class AnalyticsActivity extends BaseActivity
        implements LoaderManager.LoaderCallbacks<Cursor>,
        AnalyticsAdapter.AnalyticsAdapterOnLongClickLHandler,
        AnalyticsAdapter.AnalyticsAdapterOnclickHandler,
        CustomDialog.DialogListener {

    /**
     * Used by both initLoader and restartLoader, so a year change replaces the month list's single
     * loader rather than adding one.
     */
    private static final int ITEM_LOADER_ID = 0;
    RecyclerView mRecyclerView;
    AnalyticsAdapter mAdapter;
    /**
     * The cursor last delivered by the loader; onClick reads rows from it, so it stays null until
     * the first load finishes.
     */
    Cursor mCursor;
    /**
     * The year both queries filter on and the intents carry; it starts at the current year and the
     * arrow handlers keep it in range.
     */
    int mSelectedYear;
    EditText mYearEditText;
    ImageView mYearNextButton;
    ImageView mYearBackButton;
    TextView itemsSoldTextView;
    TextView salesTextView;
    TextView profitTextView;
    TextView discountTextView;
    TextView expenditureTextView;
    TextView lossTextView;
    TextView netProfitTextView;

    private AdView mAdView;
    ImageButton mInfoButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analytics);

        final Calendar today = Calendar.getInstance();
        mSelectedYear = today.get(Calendar.YEAR);

        mAdView = findViewById(R.id.adView);

        if (checkForInternetConnection()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }else {
            // GONE rather than INVISIBLE, so the banner takes no space without a connection.
            mAdView.setVisibility(View.GONE);
        }

        itemsSoldTextView = (TextView) findViewById(R.id.items_sold_text_view);
        salesTextView = (TextView) findViewById(R.id.sales_text_view);
        profitTextView = (TextView) findViewById(R.id.gain_text_view);
        discountTextView = (TextView) findViewById(R.id.discount_text_view);
        expenditureTextView = (TextView) findViewById(R.id.expenditure_text_view);
        lossTextView = (TextView) findViewById(R.id.loss_text_view);
        netProfitTextView = (TextView) findViewById(R.id.net_gain_text_view);
        mYearEditText = (EditText) findViewById(R.id.year_edit_text);
        mYearBackButton = (ImageView) findViewById(R.id.year_previous_image_button);
        mYearNextButton = (ImageView) findViewById(R.id.year_next_image_button);
        mInfoButton = (ImageButton) findViewById(R.id.info_button);

        mYearEditText.setText(""+mSelectedYear);

        mRecyclerView = findViewById(R.id.recycler_view);

        // No data yet until the loader finishes, so the adapter starts with a null cursor.
        mCursor = null;
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new AnalyticsAdapter(mCursor, this, this, this);
        mRecyclerView.setAdapter(mAdapter);

        // initLoader reuses an existing loader with this id if one is already running for the
        // activity.
        getLoaderManager().initLoader(ITEM_LOADER_ID, null, this);

        // At this point the field holds mSelectedYear, so the totals and the month list cover the
        // same year.
        getTotalValue(mYearEditText.getText().toString().trim());


        mYearBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mSelectedYear--;
                // Example: at 2018 a back tap makes it 2017, the field shakes and the year returns
                // to 2018; the reload still runs for 2018.
                if (mSelectedYear < 2018){

                    Animation animation = AnimationUtils.loadAnimation(AnalyticsActivity.this,R.anim.shake);
                    mYearEditText.startAnimation(animation);
                    mSelectedYear = 2018;
                }

                reloadCursor(""+mSelectedYear);
            }
        });


        mYearNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mSelectedYear++;
                // The upper bound comes from the Calendar captured in onCreate, so it stays at
                // that year while the activity lives.
                if (mSelectedYear > today.get(Calendar.YEAR)) {

                    mSelectedYear = today.get(Calendar.YEAR);
                    Animation animation = AnimationUtils.loadAnimation(AnalyticsActivity.this,R.anim.shake);
                    mYearEditText.startAnimation(animation);

                }
                reloadCursor(""+mSelectedYear);
            }
        });

        mInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startInfoDialog();
            }
        });
    }

    /**
     * Fills the totals panel from one row: column 0 is the year, then the sums 1 quantity, 2
     * sales, 3 profit, 4 discount, 5 expenditure, 6 price. The loss view shows the price sum.
     */
    private void getTotalValue (String year)
    {


        String query = "SELECT " + "(s." + "year" + "), "
                + "SUM(s." + "quantity" + "), "
                + "SUM(s." + "sales" + "), "
                + "SUM(s." + "profit" + "), "
                + "SUM(s." + "discount" + "), "
                + "SUM(s." + "expenditure" + "), "
                + "SUM(s." + "price" + ") "
                + "FROM " + "daily_sales" +
                " s  WHERE s." + "year" +
                "  = ? " +
                "GROUP BY 1 ";
        String [] selectionArgs = new String[]{year};
        // The cursor is closed on leaving the block, whether the reads below throw or not.
        try (Cursor cursor = QueryUtils.queryDB(this,query,selectionArgs)) {

            // With no rows for the year moveToFirst fails and the first read throws. The empty
            // catch then leaves the views as they were: "-" after reloadCursor, the layout's own
            // text on first load.
            cursor.moveToFirst();
            itemsSoldTextView.setText(""+cursor.getInt(1));
            salesTextView.setText(NumbersUtils.currencyFormat(cursor.getDouble(2)));
            profitTextView.setText(NumbersUtils.currencyFormat(cursor.getDouble(3)));
            discountTextView.setText(NumbersUtils.currencyFormat(cursor.getDouble(4)));
            expenditureTextView.setText(NumbersUtils.currencyFormat(cursor.getDouble(5)));
            lossTextView.setText(NumbersUtils.currencyFormat(cursor.getDouble(6)));

            // Net profit is profit minus discount, expenditure and price, e.g. 500 - (50 + 100 +
            // 20) = 330.
            double netProfit = cursor.getDouble(3) - (cursor.getDouble(4) + cursor.getDouble(5) + cursor.getDouble(6));
            netProfitTextView.setText(NumbersUtils.currencyFormat(netProfit));

        }catch (Exception ex) {}
    }

    /**
     * Takes a View so it can be wired as a click handler; it opens the holder for the whole year
     * with "-01" as the month and status set to the year key.
     */
    public void totalAnalytics(View view)
    {
        Intent intent = new Intent(this, AnalyticsHolderActivity.class);
        intent.putExtra(TaskContract.YEAR_EXTRA, ""+mSelectedYear);
        intent.putExtra(TaskContract.MONTH_EXTRA,"-01");
        intent.putExtra(TaskContract.STATUS,TaskContract.YEAR_EXTRA);

        startActivity(intent);
    }


    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {

        // The order chosen in Settings; with none saved, newest month first, as its dialog shows.
        String currentOrderKey = getSharedPreferences(getString(R.string.settings_preferences), MODE_PRIVATE)
                .getString(getString(R.string.pref_analytics_order_key), "date");

        // Sort keys are 1-based positions in the projection below: 3 quantity, 4 sales, 5 profit,
        // 6 discount, 7 expenditure, 8 price, each largest first.
        String sortOrder;
        switch (currentOrderKey) {
            case "quantity":
                sortOrder = "3 DESC";
                break;
            case "sales":
                sortOrder = "4 DESC";
                break;
            case "gain_item":
                sortOrder = "5 DESC";
                break;
            case "discount":
                sortOrder = "6 DESC";
                break;
            case "expenditure":
                sortOrder = "7 DESC";
                break;
            case "price":
                sortOrder = "8 DESC";
                break;
            // Covers "date" and any key not matched above.
            default:
                sortOrder = "month DESC";
        }

        // One row per month (grouped on column 2), in the order above; column 1 holds the month
        // that onClick reads.
        String query = "SELECT "
                + "date" + ", "
                + "month" + ", SUM("
                + "quantity" +"), SUM("
                + "sales" + "), SUM("
                + "profit" + "), SUM("
                + "discount" + "), SUM("
                + "expenditure" + "), SUM("
                + "price" + ") "
                +" FROM " + "daily_sales"
                + " WHERE " + "year"
                + "  = ? " +" GROUP BY 2 "
                +" ORDER BY " + sortOrder;
        // The year is bound as a parameter instead of being concatenated into the SQL.
        String[] selectionArgs = new String[]{""+mSelectedYear};

        return new SqLiteCursorLoader(this, null, query,selectionArgs);
    }


    /**
     * Sets the field first because getTotalValue reads the year back from it. The "-" placeholders
     * stay if the totals query finds no row, and the loader restart then refreshes the month list.
     */
    private void reloadCursor(String year)
    {

        mYearEditText.setText(year);

        itemsSoldTextView.setText("-");
        salesTextView.setText("-");
        profitTextView.setText("-");
        discountTextView.setText("-");
        expenditureTextView.setText("-");
        lossTextView.setText("-");
        netProfitTextView.setText("-");

        getTotalValue(mYearEditText.getText().toString());

        getLoaderManager().restartLoader(ITEM_LOADER_ID,null,this);
    }

    public void backPressed(View view) {
        onBackPressed();
    }

    public void startInfoDialog()
    {
        CustomDialog infoDialog = new CustomDialog("INFO",
                getString(R.string.hint),
                getString(R.string.click_for_more_details),
                getString(R.string.close));
        // The "INFO" title doubles as the caller value that onDialogPositiveClick matches.
        infoDialog.show(getSupportFragmentManager(), "delete");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

        mCursor = cursor;
        // The adapter and onClick share this cursor, so row positions in the list match cursor
        // positions.
        mAdapter.swapCursor(mCursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

        mCursor = null;
        // Drops the reference so neither the adapter nor onClick reads a cursor the loader has
        // released.
        mAdapter.swapCursor(null);
    }

    @Override
    public void onClick(int position) {
        // Column 1 is the month of this row, passed on with the status set to the month key.
        mCursor.moveToPosition(position);

        Intent intent = new Intent(this, AnalyticsHolderActivity.class);
        intent.putExtra(TaskContract.YEAR_EXTRA, ""+mSelectedYear);
        intent.putExtra(TaskContract.MONTH_EXTRA, mCursor.getString(1));
        intent.putExtra(TaskContract.STATUS, TaskContract.MONTH_EXTRA);

        startActivity(intent);

    }

    /**
     * Long presses have no effect here.
     */
    @Override
    public void onLongClick(int position) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog, String caller) {

        // Only the "INFO" caller is handled; a positive click from any other caller leaves its
        // dialog open.
        switch (caller)
        {
            case "INFO":
                dialog.dismiss();
                break;
        }
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {

        // Every negative click closes the dialog.
        dialog.dismiss();
    }
}

/*
 * Lists sales figures grouped by month or by day from a cursor whose columns are read by position.
 * A header appears on the first row and grand totals under the last. The totals are summed in
 * swapCursor rather than during binding, so they describe the last non-null cursor swapped in.
 * Each bind moves the shared cursor to its position and reads quantity, selling price, discount
 * and gain. The month string given at construction chooses between month names and weekdays for
 * each row's label.
 */
package com.lordelio.dailysales.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordelio.dailysales.R;
import com.lordelio.dailysales.data.TaskContract;
import com.lordelio.dailysales.utils.DateUtils;
import com.lordelio.dailysales.utils.NumbersUtils;

public class SalesAnalyticAdapter extends RecyclerView.Adapter<SalesAnalyticAdapter.ViewHolder> {

    Context mContext;
    /**
     * Starts null and is set only through swapCursor. Until then getItemCount returns 0 and no
     * bind runs.
     */
    Cursor mCursor;
    private final SalesAnalyticAdapterOnClickListener mOnClickListener;
    private final SalesAnalyticAdapterOnLongClickListener mOnLongClickListener;
    /**
     * Parsed to an int on every bind. A negative value makes rows show month names; any other
     * value makes them show weekday names.
     */
    String mMonth;

    /**
     * Totals of all rows, summed when a cursor is swapped in and shown under the last row.
     */
    int qSoldTotal = 0;
    /**
     * Sums of column 3 (selling price), column 5 (discount) and column 4 (gain) over all rows.
     */
    double sPriceTotal = 0d;
    double discountTotal = 0d;
    double gainTotal = 0d;

    /**
     * No cursor is taken here. The list stays empty until swapCursor is called with a non-null
     * cursor.
     */
    public SalesAnalyticAdapter(Context context, SalesAnalyticAdapterOnClickListener onClickListener, SalesAnalyticAdapterOnLongClickListener onLongClickListener, String month) {

        mContext = context;
        mOnClickListener = onClickListener;
        mOnLongClickListener = onLongClickListener;
        mMonth = month;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        int layoutResourceId = R.layout.list_sales_analytics;
        LayoutInflater inflater = LayoutInflater.from(context);
        boolean shouldAttachToParentImmediately = false;

        View view = inflater.inflate(layoutResourceId, parent, shouldAttachToParentImmediately);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bindView(position);
    }

    @Override
    public int getItemCount() {

        if (mCursor == null) return 0;
        else return mCursor.getCount();
    }

    /**
     * Returns the previous cursor so the caller can close it. Returns null when the same cursor is
     * passed again, so the live cursor is not closed by mistake.
     */
    public Cursor swapCursor(Cursor cursor) {

        if (mCursor == cursor) {
            return null;
        }

        Cursor temp = mCursor;
        this.mCursor = cursor;

        // Totals are summed over every row before notifying. Swapping in null neither clears nor
        // notifies.
        if (cursor != null) {
            // The totals are reset first, so a new cursor's sums do not add onto the previous
            // cursor's sums.
            qSoldTotal = 0;
            sPriceTotal = 0d;
            discountTotal = 0d;
            gainTotal = 0d;
            // moveToPosition returns false once i reaches the row count, which ends the loop. For
            // example, three rows selling 2, 4 and 1 give a qSoldTotal of 7.
            for (int i = 0; cursor.moveToPosition(i); i++) {
                qSoldTotal += cursor.getInt(2);
                sPriceTotal += cursor.getDouble(3);
                discountTotal += cursor.getDouble(5);
                gainTotal += cursor.getDouble(4);
            }
            notifyDataSetChanged();
        }

        return temp;
    }

    public interface SalesAnalyticAdapterOnClickListener {
        void onClick(int position);
    }

    public interface SalesAnalyticAdapterOnLongClickListener {
        void onLongClick(int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        LinearLayout mTotalLayout, mHeaderLayout;
        TextView mDateTextView, mTotalTextView, mQuantityTextView, mSalesTextView, mProfitTextView, mDiscountTextView;
        TextView mTotalQuantity, mTotalSales, mTotalDiscount, mTotalProfit;

        public ViewHolder(View itemView) {
            super(itemView);

            mTotalLayout = itemView.findViewById(R.id.total_layout);
            mHeaderLayout = itemView.findViewById(R.id.header_layout);
            mDateTextView = itemView.findViewById(R.id.date_text_view);
            mTotalTextView = itemView.findViewById(R.id.total_text_view);
            mQuantityTextView = itemView.findViewById(R.id.quantity_text_view);
            mSalesTextView = itemView.findViewById(R.id.sales_text_view);
            mProfitTextView = itemView.findViewById(R.id.profit_text_view);
            mDiscountTextView = itemView.findViewById(R.id.discount_text_view);
            mTotalQuantity = itemView.findViewById(R.id.total_quantity_text_view);
            mTotalSales = itemView.findViewById(R.id.total_sales_text_view);
            mTotalDiscount = itemView.findViewById(R.id.total_discount_text_view);
            mTotalProfit = itemView.findViewById(R.id.total_profit_text_view);
        }

        void bindView(int position) {

            int quantitySold;
            double sellingPrice, discount, gain;

            // Both total views are hidden first because holders are recycled. A view last bound as
            // the final row would otherwise keep showing the totals on some other row.
            mTotalTextView.setVisibility(View.GONE);
            mTotalLayout.setVisibility(View.GONE);

            // Binds rely on this move, since the summing loop in swapCursor leaves the cursor past
            // its last row.
            mCursor.moveToPosition(position);

            if (mCursor.isFirst()) {
                mHeaderLayout.setVisibility(View.VISIBLE);
            } else {
                mHeaderLayout.setVisibility(View.GONE);
            }

            /* Columns: 0 month, 1 day, 2 quantity sold, 3 selling price, 4 gain, 5 discount */
            quantitySold = mCursor.getInt(2);
            sellingPrice = mCursor.getDouble(3);
            discount = mCursor.getDouble(5);
            gain = mCursor.getDouble(4);

            // The item view is tagged with column 2 read as a string.
            itemView.setTag(mCursor.getString(2));

            // Concatenating with "" makes the int into text. Passing a bare int to setText would
            // be read as a resource id.
            mQuantityTextView.setText(quantitySold + "");
            mSalesTextView.setText(NumbersUtils.currencyFormat(sellingPrice));
            mDiscountTextView.setText(NumbersUtils.currencyFormat(discount));
            mProfitTextView.setText(NumbersUtils.currencyFormat(gain));

            // With a negative month, column 0 is used as an index into MONTHS, so it must fall
            // within that array's range. Otherwise the day string in column 1 is turned into a
            // weekday name.
            if (NumbersUtils.stringToInt(mMonth) < 0) {
                mDateTextView.setText(TaskContract.MONTHS[mCursor.getInt(0)]);
            } else {
                mDateTextView.setText(DateUtils.getDayOfTheWeek(mCursor.getString(1)));
            }

            // Only the last row shows the totals.
            if (mCursor.isLast()) {
                // The totals come from the fields summed in swapCursor, not from this row's
                // values.
                mTotalLayout.setVisibility(View.VISIBLE);
                mTotalTextView.setVisibility(View.VISIBLE);
                mTotalQuantity.setText(qSoldTotal + "");
                mTotalSales.setText(NumbersUtils.currencyFormat(sPriceTotal));
                mTotalDiscount.setText(NumbersUtils.currencyFormat(discountTotal));
                mTotalProfit.setText(NumbersUtils.currencyFormat(gainTotal));
            }
        }

        @Override
        public void onClick(View view) {
        }

        @Override
        public boolean onLongClick(View view) {
            return false;
        }
    }
}

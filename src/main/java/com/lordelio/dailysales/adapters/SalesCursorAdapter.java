/*
 * Lists per-item sales rows from a cursor read by column position, with a header on the first row
 * and a totals block on the last. swapCursor stores the cursor and sums the totals over every row
 * before asking the list to redraw. Each bind then moves the shared cursor to its position and
 * shows quantity, selling price, discount, and gain less discount. Each item view is tagged with
 * the item id, and taps and long presses are passed to the two listeners as adapter positions.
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
import com.lordelio.dailysales.utils.NumbersUtils;

public class SalesCursorAdapter extends RecyclerView.Adapter<SalesCursorAdapter.SalesViewHolder> {

    private Context mContext;
    private Cursor mCursor;
    /**
     * Receives the adapter position of a tapped row.
     */
    private final SalesAdapterOnClickListener mOnClickHandler;
    /**
     * Receives the adapter position of a long-pressed row.
     */
    private final SalesAdapterOnLongClickLHandler mOnLongClickHandler;

    /**
     * Totals of every row of the cursor, summed when it is swapped in.
     */
    int qSoldTotal = 0;
    /**
     * Sums of column 3 (selling price), column 5 (discount) and column 4 (gain) across all rows of
     * the current cursor.
     */
    double sPriceTotal = 0.0;
    double discountTotal = 0.0;
    double gainTotal = 0.0;

    /**
     * Starts with no cursor, so getItemCount reports 0 until swapCursor is called with a non-null
     * cursor.
     */
    public SalesCursorAdapter(Context context, SalesAdapterOnClickListener clickListener, SalesAdapterOnLongClickLHandler onLongClickHandler) {

        mContext = context;
        mOnClickHandler = clickListener;
        mOnLongClickHandler = onLongClickHandler;
    }

    @NonNull
    @Override
    public SalesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        int layoutIdForListItem = R.layout.list_sales;
        LayoutInflater inflater = LayoutInflater.from(context);
        boolean shouldAttachToParentImmediately = false;

        View view = inflater.inflate(layoutIdForListItem, parent, shouldAttachToParentImmediately);
        SalesViewHolder viewHolder = new SalesViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull SalesViewHolder holder, int position) {
        holder.bindView(position);
    }

    /**
     * Swaps the cursor used by SalesCursorAdapter for its ViewHolders when the data Cursor has been updated
     *
     * @param cursor an updated cursor
     * @return the currently held Cursor (old Cursor) for reference check and potential closing.
     */
    public Cursor swapCursor(Cursor cursor) {
        if (mCursor == cursor) {
            return null;
        }

        Cursor temp = mCursor;
        this.mCursor = cursor;

        // Totals are summed over all rows before notifying. Swapping in null neither clears nor
        // notifies.
        if (cursor != null) {
            // The totals are cleared before summing, so totals from an earlier cursor do not carry
            // over.
            qSoldTotal = 0;
            sPriceTotal = 0.0;
            discountTotal = 0.0;
            gainTotal = 0.0;
            // moveToPosition(-1) places the cursor before the first row, so the first moveToNext
            // lands on row 0 and the loop stops after the last row. For example, gains of 30 and
            // 20 give a gainTotal of 50.
            for (cursor.moveToPosition(-1); cursor.moveToNext(); ) {
                qSoldTotal += cursor.getInt(2);
                sPriceTotal += cursor.getDouble(3);
                discountTotal += cursor.getDouble(5);
                gainTotal += cursor.getDouble(4);
            }
            // Called only after the totals are final, so the rebind of the last row shows the new
            // sums.
            this.notifyDataSetChanged();
        }
        return temp;
    }

    @Override
    public int getItemCount() {
        // A null cursor yields an empty list.
        if (null == mCursor) return 0;
        return mCursor.getCount();
    }

    public interface SalesAdapterOnClickListener {
        void onClick(int position);
    }

    public interface SalesAdapterOnLongClickLHandler {
        void onLongClick(int position);
    }

    /**
     * An inner class, so binds read the adapter's shared cursor and totals.
     */
    class SalesViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnClickListener {

        final LinearLayout mHeaderLinearLayout, mTotalLinearLayout;
        final TextView mItemNameTextView, mQuantitySoldTextView, mSellingPriceTextView, mDiscountTextView, mGainTextView;

        final TextView mTotalTextView, mQuantitySoldTotalTextView, mSellingPriceTotalTextView, mDiscountTotalTextView, mGainTotalTextView;

        public SalesViewHolder(View itemView) {
            super(itemView);

            mHeaderLinearLayout = itemView.findViewById(R.id.header_layout);
            mTotalLinearLayout = itemView.findViewById(R.id.total_layout);
            mItemNameTextView = itemView.findViewById(R.id.item_name_text_view);
            mQuantitySoldTextView = itemView.findViewById(R.id.quantity_sold_text_view);
            mSellingPriceTextView = itemView.findViewById(R.id.selling_price_text_view);
            mDiscountTextView = itemView.findViewById(R.id.discount_text_view);
            mGainTextView = itemView.findViewById(R.id.gain_text_view);

            mTotalTextView = itemView.findViewById(R.id.total_text_view);
            mQuantitySoldTotalTextView = itemView.findViewById(R.id.quantity_total_sold_text_view);
            mSellingPriceTotalTextView = itemView.findViewById(R.id.selling_price_total_text_view);
            mDiscountTotalTextView = itemView.findViewById(R.id.discount_total_text_view);
            mGainTotalTextView = itemView.findViewById(R.id.gain_total_text_view);

            itemView.setOnLongClickListener(this);
            itemView.setOnClickListener(this);
        }

        void bindView(int position) {

            // Hidden at the start of every bind because views are recycled. Only the row that is
            // last in the cursor turns it back on below.
            mTotalLinearLayout.setVisibility(View.GONE);

            // All holders share one cursor, so each bind must move it to its own row before
            // reading.
            mCursor.moveToPosition(position);

            if (mCursor.isFirst()) {
                mHeaderLinearLayout.setVisibility(View.VISIBLE);
            } else {
                mHeaderLinearLayout.setVisibility(View.GONE);
            }

            /* Columns: 0 item name, 1 item id, 2 quantity sold, 3 selling price, 4 gain, 5 discount */
            long id = mCursor.getInt(1);
            String name = mCursor.getString(0);
            int sQuantity = mCursor.getInt(2);
            double sPrice = mCursor.getDouble(3);
            double totalDiscount = mCursor.getDouble(5);
            double totalGain = mCursor.getDouble(4);

            // Only the last row shows the totals; gain is shown net of discount.
            if (mCursor.isLast()) {
                mTotalLinearLayout.setVisibility(View.VISIBLE);
                mQuantitySoldTotalTextView.setText(qSoldTotal + "");
                mSellingPriceTotalTextView.setText(NumbersUtils.currencyFormat(sPriceTotal));
                mDiscountTotalTextView.setText(NumbersUtils.currencyFormat(discountTotal));
                mGainTotalTextView.setText(NumbersUtils.currencyFormat(gainTotal - discountTotal));
            }

            // The item id is kept on the view for code that holds only the view.
            itemView.setTag(id);

            mItemNameTextView.setText(name);
            mQuantitySoldTextView.setText(sQuantity + "");
            mSellingPriceTextView.setText(NumbersUtils.currencyFormat(sPrice));
            mDiscountTextView.setText(NumbersUtils.currencyFormat(totalDiscount));
            // The per-row gain is also net of discount. A gain of 12.5 with a discount of 2.5 is
            // formatted from 10.0.
            mGainTextView.setText(NumbersUtils.currencyFormat(totalGain - totalDiscount));
        }

        @Override
        public boolean onLongClick(View v) {
            int adapterPosition = getAdapterPosition();
            mOnLongClickHandler.onLongClick(adapterPosition);
            // Returning true consumes the long press, so the view does not also deliver a click
            // for it.
            return true;
        }

        @Override
        public void onClick(View v) {
            // Passes the current adapter position, which is the cursor row this holder was bound
            // from.
            int adapterPosition = getAdapterPosition();
            mOnClickHandler.onClick(adapterPosition);
        }
    }
}

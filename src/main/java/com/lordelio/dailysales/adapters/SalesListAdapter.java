package com.lordelio.dailysales.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordelio.dailysales.R;
import com.lordelio.dailysales.utils.DateUtils;
import com.lordelio.dailysales.utils.NumbersUtils;

/**
 * Adapter for the sales of one item on one day. The cursor is TaskContract.SALES_RAW_QUERY, read
 * by position: 0 customer name (null without a customer), 1 sale time stamp in ms, 2 quantity
 * sold, 3 amount, 4 profit, 5 discount.
 */
public class SalesListAdapter extends RecyclerView.Adapter<SalesListAdapter.ViewHolder> {

    /** Context */
    private Context mContext;

    /** Cursor for the data associated with this adapter */
    private Cursor mCursor;

    /** The on-click handler for this adapter. */
    private final SalesListAdapterOnClickListener mOnClickHandler;

    /** The onLongClick handler for this adapter. */
    private final SalesListAdapterOnLongClickLHandler mOnLongClickHandler;

    public interface SalesListAdapterOnClickListener {
        void onClick(int position);
    }

    public interface SalesListAdapterOnLongClickLHandler {
        void onLongClick(int position);
    }

    public SalesListAdapter(Context context, Cursor cursor, SalesListAdapterOnLongClickLHandler onLongClickHandler, SalesListAdapterOnClickListener onClickHandler) {
        mContext = context;
        mCursor = cursor;
        mOnLongClickHandler = onLongClickHandler;
        mOnClickHandler = onClickHandler;
    }

    /**
     * @return The number of rows in the cursor, or 0 when there is no cursor.
     */
    @Override
    public int getItemCount() {
        if (mCursor == null) { return 0; }
        return mCursor.getCount();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_sales_list, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bindView(position);
    }

    /**
     * Puts a row that was swiped away back in place when its delete is cancelled.
     */
    public void cancelDelete() {
        notifyDataSetChanged();
    }

    /**
     * VIEW HOLDER CLASS
     */
    class ViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener, View.OnLongClickListener {

        TextView mTimeTextView;
        TextView mCustomerTextView;
        TextView mQuantityTextView;
        TextView mAmountTextView;
        TextView mGainTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            mTimeTextView = itemView.findViewById(R.id.time_text_view);
            mCustomerTextView = itemView.findViewById(R.id.customer_text_view);
            mQuantityTextView = itemView.findViewById(R.id.quantity_text_view);
            mAmountTextView = itemView.findViewById(R.id.amount_text_view);
            mGainTextView = itemView.findViewById(R.id.gain_text_view);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        void bindView(int position) {
            mCursor.moveToPosition(position);

            String customer = mCursor.getString(0);
            long timeInMillis = mCursor.getLong(1);
            int quantity = mCursor.getInt(2);
            double amount = mCursor.getDouble(3);
            double profit = mCursor.getDouble(4);
            double discount = mCursor.getDouble(5);

            itemView.setTag(timeInMillis);
            mTimeTextView.setText(DateUtils.getTime(timeInMillis));
            mCustomerTextView.setText(customer == null || customer.trim().isEmpty()
                    ? mContext.getString(R.string.no_customer) : customer);
            // Appending "" keeps setText from treating the int as a resource id.
            mQuantityTextView.setText(quantity + "");
            mAmountTextView.setText(NumbersUtils.currencyFormat(amount));
            mGainTextView.setText(NumbersUtils.currencyFormat(profit - discount));
        }

        @Override
        public void onClick(View v) {
            int adapterPosition = getAdapterPosition();
            mOnClickHandler.onClick(adapterPosition);
        }

        @Override
        public boolean onLongClick(View v) {
            int adapterPosition = getAdapterPosition();
            mOnLongClickHandler.onLongClick(adapterPosition);
            return true;
        }
    }

    /**
     * Swaps the cursor used by this adapter. Returns null when the cursor is unchanged, otherwise
     * the previous cursor, left open for the caller.
     */
    @SuppressWarnings("UnusedReturnValue")
    public Cursor swapCursor(Cursor cursor) {
        if (mCursor == cursor) {
            return null;
        }
        Cursor oldCursor = mCursor;
        mCursor = cursor;
        if (cursor != null) {
            this.notifyDataSetChanged();
        }
        return oldCursor;
    }
}

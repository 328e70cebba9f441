/*
 * Turns a cursor of monthly figures into a RecyclerView list, one card per row. The owner passes
 * click handlers and an optional starting cursor to the constructor and later replaces the data
 * through swapCursor; getItemCount follows whatever cursor is current, and each ViewHolder reads
 * its row by position when bound. bindView reads fixed column positions 1 to 7, so the query
 * feeding this adapter must put month, items sold, sales, profit, discount, expenditure and loss
 * in that order. Taps and long presses reach the handlers as adapter positions.
 */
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
import com.lordelio.dailysales.data.TaskContract;
import com.lordelio.dailysales.utils.NumbersUtils;

public class AnalyticsAdapter extends RecyclerView.Adapter<AnalyticsAdapter.ViewHolder> {

    /**
     * Both handlers must be non-null, since the ViewHolder calls them directly on every tap and
     * long press.
     */
    private final AnalyticsAdapterOnclickHandler mOnClickHandler;
    private final AnalyticsAdapterOnLongClickLHandler mOnLongClickHandler;
    /**
     * Replaced only through swapCursor; null means the list is empty.
     */
    private Cursor mCursor;
    private Context mContext;

    // interface that receives OnclickListener
    public interface AnalyticsAdapterOnclickHandler {
        void onClick(int id);
    }
    public interface AnalyticsAdapterOnLongClickLHandler {
        void onLongClick(int id);
    }

    public AnalyticsAdapter(Cursor cursor, Context context, AnalyticsAdapterOnclickHandler onClickHandler,
                        AnalyticsAdapterOnLongClickLHandler onLongClickHandler) {
        mCursor = cursor;
        mContext = context;
        mOnClickHandler = onClickHandler;
        mOnLongClickHandler = onLongClickHandler;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        int layoutIdForListItem = R.layout.list_analytics;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        boolean shouldAttachToParentImmediately = false;

        View view = inflater.inflate(layoutIdForListItem, viewGroup, shouldAttachToParentImmediately);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        viewHolder.bindView(i);
    }

    @Override
    public int getItemCount() {
        // A null cursor, as before the first swap, shows zero rows.
        if (mCursor==null) return 0;
        return mCursor.getCount();
    }
    /**
     * Returns the previous cursor so the caller can deal with it, or null when the same cursor is
     * passed again, in which case nothing changes and no refresh is sent; passing null clears the
     * data without calling notifyDataSetChanged.
     */
    public Cursor swapCursor(Cursor c) {
        if(mCursor == c) {
            return null; // bc nothing has changed
        }
        Cursor temp = mCursor;
        this.mCursor = c; // new cursor value assigned
        // check if this a valid cursor, then update the cursor
        if (c != null) {
            this.notifyDataSetChanged();
        }
        return temp;
    }

    // The ViewHolder
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{
        // All views
        TextView mHeaderTextView, itemsSoldTextView, salesTextView, profitTextView,
                discountTextView, expenditureTextView, lossTextView, netProfitTextView;

        /**
         * Every card listens for both kinds of click on its whole item view, not on the single
         * text views.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            // Initialize views
            mHeaderTextView = itemView.findViewById(R.id.header_text_view);
            itemsSoldTextView = itemView.findViewById(R.id.items_sold_text_view);
            salesTextView = itemView.findViewById(R.id.sales_text_view);
            profitTextView = itemView.findViewById(R.id.gain_text_view);
            discountTextView = itemView.findViewById(R.id.discount_text_view);
            expenditureTextView = itemView.findViewById(R.id.expenditure_text_view);
            lossTextView = itemView.findViewById(R.id.loss_text_view);
            netProfitTextView = itemView.findViewById(R.id.net_gain_text_view);


            itemView.setOnLongClickListener(this);
            itemView.setOnClickListener(this);

        }

        void bindView(int position) {
            // All holders share mCursor, so it must be moved to this row before any of the get
            // calls below.
            mCursor.moveToPosition(position);
            // Indexes all field in the query
            int monthIndex = 1;
            // Column 0 is not read here; these indexes are positional, so renaming query columns
            // is harmless but reordering them changes what each view shows.
            int itemsSoldIndex = 2;
            int salesIndex = 3;
            int profitIndex = 4;
            int discountIndex = 5;
            int expenditureIndex = 6;
            int lossIndex = 7;

            // Holds all the values dynamically, read from the cursor
            // All output variables
            int month = mCursor.getInt(monthIndex);
            int itemsSold = mCursor.getInt(itemsSoldIndex);
            double sales = mCursor.getDouble(salesIndex);
            double profit = mCursor.getDouble(profitIndex);
            double discount = mCursor.getDouble(discountIndex);
            double expenditure = mCursor.getDouble(expenditureIndex);
            double loss = mCursor.getDouble(lossIndex);

            // The month value is used as an index into TaskContract.MONTHS, so it must fall inside
            // that array's bounds.
            mHeaderTextView.setText(TaskContract.MONTHS[month]);
            // Concatenating with an empty string turns the count into text; passing the int
            // directly would select setText(int), which expects a string resource id.
            itemsSoldTextView.setText(""+itemsSold);
            salesTextView.setText(NumbersUtils.currencyFormat(sales));
            profitTextView.setText(NumbersUtils.currencyFormat(profit));
            discountTextView.setText(NumbersUtils.currencyFormat(discount));
            expenditureTextView.setText(NumbersUtils.currencyFormat(expenditure));
            lossTextView.setText(NumbersUtils.currencyFormat(loss));
            // Net profit is profit minus discount, expenditure and loss; for example, profit 500,
            // discount 20, expenditure 100 and loss 30 give 500 - 150 = 350.
            netProfitTextView.setText(NumbersUtils.currencyFormat(profit-(discount+expenditure+loss)));
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onClick(View view) {
            // getAdapterPosition is the row's current place in the list, not a database id, and is
            // RecyclerView.NO_POSITION (-1) while the row is pending removal.
            int adapterPosition = getAdapterPosition();
            mOnClickHandler.onClick(adapterPosition);
        }
        /**
         * {@inheritDoc}
         */
        @Override
        public boolean onLongClick(View view) {
            int adapterPosition = getAdapterPosition();
            mOnLongClickHandler.onLongClick(adapterPosition);
            // Returning true consumes the long press, so no normal click follows it.
            return true;
        }
    }
}

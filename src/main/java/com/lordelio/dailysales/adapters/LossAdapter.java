package com.lordelio.dailysales.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordelio.dailysales.R;
import com.lordelio.dailysales.utils.DateUtils;
import com.lordelio.dailysales.utils.NumbersUtils;

/**
 * Adapter for loss rows. It reads fixed column positions that differ between ACTIVITY_STATE and
 * DELETE_STATE, and sums quantity and amount into totals shown on the last row.
 */
public class LossAdapter extends RecyclerView.Adapter<LossAdapter.ViewHolder> {

    /** Context */
    private Context mContext;

    /** Cursor for the data associated with this adapter */
    private Cursor mCursor;

    /**
     * Sums over all rows of the cursor, computed in swapCursor, so rebinding a row does not add it
     * again.
     */
    int mTotalQuantity = 0 ;
    double mTotalLoss = 0;

    /** Adapter state */
    String mState;

    /** Delete state */
    public static final String DELETE_STATE = "delete:state";

    /** Activity state */
    public static final String ACTIVITY_STATE = "activity:state";

    /** The on-click handler for this adapter. This single handler is call on item clicks */
    private final LossAdapterOnclickHandler mOnClickHandler;

    /** The onLongClick handler for this adapter. */
    private final LossAdapterOnLongClickLHandler mOnLongClickHandler;

    /**
     * Interface to refer to get on-click for the {@link LossAdapter}
     * */
    public interface LossAdapterOnclickHandler {
        void onClick (int clickedItemIndex);
    }

    /**
     * Interface to refer to get {@link android.view.View.OnLongClickListener} for the
     * {@link LossAdapter}
     * */
    public interface LossAdapterOnLongClickLHandler {
        void onLongClick (int position);
    }

    /**
     * Creates a LossAdapter.
     *
     * @param context The {@link Context} to use
     **/
    public LossAdapter(Cursor cursor, Context context, LossAdapterOnclickHandler onClickHandler, LossAdapterOnLongClickLHandler onLongClickHandler, String state) {
        mContext = context;
        // The totals start at 0 here.
        mCursor = cursor;
        mOnClickHandler = onClickHandler;
        mOnLongClickHandler = onLongClickHandler;
        // bindView compares this with compareTo, so a null state throws when the first row binds.
        mState = state;
    }

    /**
     * @return The number of rows in the cursor, or 0 when there is no cursor.
     */
    @Override
    public int getItemCount() {
        if ( mCursor == null) { return 0; }
        return mCursor.getCount();
    }


    /**
     * This gets called when each new ViewHolder is created. This happens when the RecyclerView
     * is laid out. Enough ViewHolders will be created to fill the screen and allow for scrolling.
     * @param viewGroup The ViewGroup that these ViewHolders are contained within.
     * @param viewType  The view type of the new View; only one type is used here.
     * @return A new ViewHolder that holds the View for each list item
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_loss, viewGroup, false);
        // Every holder includes the total card; bindView decides whether it is visible.
        return new ViewHolder(view);
    }


    /**
     * OnBind Called by the RecyclerView to display the data at a specific position. In this
     * method, we update the contents of the ViewHolder to display the date for this ViewHolder
     * @param holder    The ViewHolder which should be updated to represent the contents of the item
     *                  at the given position in the data set.
     * @param position  THe position of the item within the adapter's data set.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bindView(position);
    }


    /**
     * VIEW HOLDER CLASS
     */
    class ViewHolder extends RecyclerView.ViewHolder implements
            View.OnLongClickListener, View.OnClickListener {

        TextView mItemTextView;
        TextView mQuantityTextView;
        TextView mLossTextView;
        CardView mTotalLayout;
        TextView mTotalQuantityTextView;
        TextView mTotalLossTextView;


        public ViewHolder(View itemView) {
            super(itemView);
            mItemTextView = itemView.findViewById(R.id.item_text_view);
            mQuantityTextView = itemView.findViewById(R.id.quantity_text_view);
            mLossTextView = itemView.findViewById(R.id.loss_text_view);
            mTotalLayout = itemView.findViewById(R.id.total_layout);
            mTotalQuantityTextView = itemView.findViewById(R.id.total_quantity_text_view);
            mTotalLossTextView = itemView.findViewById(R.id.total_loss_text_view);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }


        void bindView(int position) {

            // Set current cursor position
            mCursor.moveToPosition(position);


            // ACTIVITY_STATE layout: item in column 0, quantity in column 3, amount in column 4.
            if (mState.compareTo(ACTIVITY_STATE)==0){
                // get item name from the cursor
                String item = mCursor.getString(0);
                mItemTextView.setText(item);

                // get quantity from the cursor
                String qtyLoss = mCursor.getString(3);
                mQuantityTextView.setText(qtyLoss);

                // get loss amount
                double amount = mCursor.getDouble(4);
                String amountStr = NumbersUtils.currencyFormat(amount);
                mLossTextView.setText(amountStr);
            }
            else if (mState.compareTo(DELETE_STATE)==0){
                // get loss date from the cursor
                int indexDate = 3;
                long dateInMillis = mCursor.getLong(indexDate);
                // The row shows "<short date> - <time>" on one line and the item name on the next.
                String stringDate = DateUtils.getShortDate(dateInMillis) +
                        " - " + DateUtils.getTime(dateInMillis);
                String stringDateAndItem = stringDate +"\n"+
                        mCursor.getString(8);

                mItemTextView.setText(stringDateAndItem);

                // get quantity from the cursor
                String qtyLoss = mCursor.getString(7);
                mQuantityTextView.setText(qtyLoss);

                // get loss amount
                double amount = mCursor.getDouble(5);
                String amountStr = NumbersUtils.currencyFormat(amount);
                mLossTextView.setText(amountStr);
            }




            // isLast() is checked against the row just moved to, so only the final position shows
            // the totals.
            if (mCursor.isLast()) {
                mTotalLayout.setVisibility(View.VISIBLE);
                // Appending "" keeps setText from treating the int as a resource id.
                mTotalQuantityTextView.setText(mTotalQuantity +"");
                mTotalLossTextView.setText(NumbersUtils.currencyFormat(mTotalLoss));
            } else {
                // a recycled view may still show the total
                mTotalLayout.setVisibility(View.GONE);
            }
        }



        @Override
        public void onClick(View v) {
            // NO_POSITION (-1) is passed through unchanged if the row is no longer bound.
            int adapterPosition = getAdapterPosition();
            mOnClickHandler.onClick(adapterPosition);
        }

        @Override
        public boolean onLongClick(View v) {
            int adapterPosition = getAdapterPosition();
            mOnLongClickHandler.onLongClick(adapterPosition);
            // true marks the long press as handled, so no click follows it.
            return true;
        }
    }

    /**
     * Swaps the cursor used by this adapter. When the cursor is changed the totals are reset
     * and the ViewHolders are rebound to the RecyclerView
     * @param cursor The new cursor to be used
     * @return Return the swapped cursor.
     */
    @SuppressWarnings("UnusedReturnValue")
    public Cursor swapCursor(Cursor cursor) {
        // An unchanged cursor returns null and keeps the current totals.
        if ( mCursor == cursor){
            return null;
        }
        Cursor oldCursor = mCursor;
        mCursor = cursor;
        if (cursor != null){
            // Quantity and amount sit in columns 3 and 4 in ACTIVITY_STATE, 7 and 5 in DELETE_STATE.
            boolean activity = mState.compareTo(ACTIVITY_STATE) == 0;
            mTotalQuantity = 0;
            mTotalLoss = 0;
            for (cursor.moveToPosition(-1); cursor.moveToNext(); ) {
                mTotalQuantity += cursor.getInt(activity ? 3 : 7);
                mTotalLoss += cursor.getDouble(activity ? 4 : 5);
            }
            this.notifyDataSetChanged();
        }
        return oldCursor;
    }
}

package com.lordelio.dailysales.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordelio.dailysales.R;
import com.lordelio.dailysales.utils.NumbersUtils;

/**
 * Adapter for the product list. Columns are looked up by name, and it exposes separate callbacks
 * for the row, the quantity text and the edit button.
 */
public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {

    /** Context */
    private Context mContext;

    /** Cursor for the data associated with this adapter */
    private Cursor mCursor;

    /** The on-click handler for this adapter. This single handler is call on item clicks */
    private final ItemAdapterOnclickHandler mOnClickHandler;

    /** The onLongClick handler for this adapter. */
    private final ItemAdapterOnLongClickLHandler mOnLongClickHandler;

    /** The click handler for the quantity TextView and the edit button. */
    private final ItemsDetailsAdapterListener mOnItemClickListener;

    /**
     * Interface to refer to get on-click for the {@link ItemAdapter}
     * */
    public interface ItemAdapterOnclickHandler {
        void onClick (int clickedItemIndex);
    }

    /**
     * Interface to refer to get {@link android.view.View.OnLongClickListener} for the
     * {@link ItemAdapter}
     * */
    public interface ItemAdapterOnLongClickLHandler {
        void onLongClick (int position);
    }

    /**
     * On Click interface for the total quantity TextView and the edit button
     */
    public interface ItemsDetailsAdapterListener {

        /**
         * Both callbacks receive getAdapterPosition() at click time, which can be
         * RecyclerView.NO_POSITION (-1).
         */
        void totalQuantityLeftTextViewOnClickListener(View v, int position);
        void editQuantityOnClickListener(View v, int position);
    }

    /**
     * Creates an ItemAdapter.
     *
     * @param context The {@link Context} to use
     **/
    public ItemAdapter(Context context, ItemAdapterOnclickHandler onClickHandler, ItemAdapterOnLongClickLHandler onLongClickHandler, ItemsDetailsAdapterListener onItemClickListener) {
        mContext = context;
        mOnClickHandler = onClickHandler;
        mOnLongClickHandler = onLongClickHandler;
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * @return The number of rows in the cursor, or 0 when there is no cursor.
     */
    @Override
    public int getItemCount() {
        // A null cursor gives an empty list rather than an exception.
        if ( mCursor == null) { return 0; }
        return mCursor.getCount();
    }


    /**
     * This gets called when each new ViewHolder is created. This happens when the RecyclerView
     * is laid out. Enough ViewHolders will be created to fill the screen and allow for scrolling.
     *
     * @param viewGroup The ViewGroup that these ViewHolders are contained within.
     * @param viewType  The view type of the new View; only one type is used here.
     * @return A new ItemViewHolder that holds the View for each list item
     */
    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_layout, viewGroup, false);
        return new ItemViewHolder(view);
    }


    /**
     * OnBind Called by the RecyclerView to display the data at a specific position. In this
     * method, we update the contents of the ViewHolder to display the products for this ViewHolder
     * @param holder    The ViewHolder which should be updated to represent the contents of the item
     *                  at the given position in the data set.
     * @param position  THe position of the item within the adapter's data set.
     */
    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        holder.bindView(position);
    }

    /**
     * VIEW HOLDER CLASS
     */
    class ItemViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener, View.OnLongClickListener{

        TextView mItemTextView;
        TextView mQuantityTextView;
        TextView mQuantityCartonTextView;
        TextView mBuyCartonTextView;
        TextView mSellCartonTextView;
        TextView mBuyItemTextView;
        TextView mSellItemTextView;
        TextView mGainCartonTextView;
        TextView mGainItemTextView;
        ImageButton mEditButton;
        LinearLayout mCartonLayout;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mItemTextView = itemView.findViewById(R.id.item_name);
            mQuantityTextView = itemView.findViewById(R.id.quantity);
            mQuantityCartonTextView = itemView.findViewById(R.id.quantity_in_carton);
            mBuyCartonTextView = itemView.findViewById(R.id.buy_carton);
            mSellCartonTextView = itemView.findViewById(R.id.sell_carton);
            mBuyItemTextView = itemView.findViewById(R.id.buy_item);
            mSellItemTextView = itemView.findViewById(R.id.sell_item);
            mGainCartonTextView = itemView.findViewById(R.id.gain_carton);
            mGainItemTextView = itemView.findViewById(R.id.gain_item);
            mEditButton = itemView.findViewById(R.id.edit_button);
            mCartonLayout = itemView.findViewById(R.id.carton_layout);

            itemView.setOnLongClickListener(this);
            itemView.setOnClickListener(this);
            // The quantity text has its own listener, so a tap on it goes to mOnItemClickListener
            // instead of the row click.
            mQuantityTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mOnItemClickListener must be non-null when a click arrives, or the call
                    // throws.
                    mOnItemClickListener.totalQuantityLeftTextViewOnClickListener(v,
                            getAdapterPosition());
                }
            });

            mEditButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.editQuantityOnClickListener(v,
                            getAdapterPosition());
                }
            });
        }

        /**
         * Update the ViewHolder Views.
         */
        void bindView(int position) {

            // Identify the column ids
            int timeColumnIndex = mCursor.getColumnIndex("item_time_stamp");
            // getColumnIndex does not depend on the current row, so looking columns up before
            // moveToPosition is fine. A missing column gives -1, and the getX call on it throws.
            int itemColumnIndex = mCursor.getColumnIndex("item");
            int quantityColumnIndex = mCursor.getColumnIndex("quantity");
            int buyingPriceItemColumnIndex = mCursor.getColumnIndex("buying_price");
            int buyingPriceCartonColumnIndex = mCursor.getColumnIndex("buying_price_carton");
            int sellingPriceCartonColumnIndex = mCursor.getColumnIndex("selling_price_carton");
            int sellingPriceItemColumnIndex = mCursor.getColumnIndex("selling_price");
            int gainPerItemColumnIndex = mCursor.getColumnIndex("gain_item");
            int gainPerCartonColumnIndex = mCursor.getColumnIndex("gain_carton");
            int quantityTotalColumnIndex = mCursor.getColumnIndex("quantity_total");

            // Set current cursor position
            mCursor.moveToPosition(position);

            // Get products info
            long timeInMillis = mCursor.getLong(timeColumnIndex);
            String item = mCursor.getString(itemColumnIndex);
            // "quantity" is the per-carton count; "quantity_total" is the stock count shown in
            // mQuantityTextView.
            int itemQuantity = mCursor.getInt(quantityColumnIndex);
            double buyingPriceItem = mCursor.getDouble(buyingPriceItemColumnIndex);
            double sellingPriceItem = mCursor.getDouble(sellingPriceItemColumnIndex);
            double sellingPriceCarton = mCursor.getDouble(sellingPriceCartonColumnIndex);
            double buyingPriceCarton = mCursor.getDouble(buyingPriceCartonColumnIndex);
            double gainCarton = mCursor.getDouble(gainPerCartonColumnIndex);
            double gainItem = mCursor.getDouble(gainPerItemColumnIndex);
            int quantityTotal = mCursor.getInt(quantityTotalColumnIndex);


            /** Strings Formatting
             * */
            String gainCartonPrefix = mContext.getString(R.string.gain_short) + ": ";
            // currencyFormat is used for gains only. The buy and sell prices below are printed
            // raw.
            String gainCartonStrText = gainCartonPrefix + NumbersUtils.currencyFormat(gainCarton);

            String gainItemPrefix = mContext.getString(R.string.gain_short) + ": ";
            String gainItemStrText = gainItemPrefix + NumbersUtils.currencyFormat(gainItem);

            /** Check to display or hide the carton layout */
            if (itemQuantity == 0){
                // A per-carton quantity of 0 hides all carton figures. Any other value, negative
                // included, shows them.
                mCartonLayout.setVisibility(View.GONE);
            } else {
                mCartonLayout.setVisibility(View.VISIBLE);
            }

            /** Product time stamp.*/
            itemView.setTag(timeInMillis);

            /** Bind the values to the TextViews */
            mItemTextView.setText(item);
            // Appending "" turns the number into a String. Passing an int to setText would make it
            // look up a string resource with that id.
            mQuantityCartonTextView.setText(itemQuantity + "");
            // Doubles print via Double.toString: 3.0 shows as "3.0" and 2.5 as "2.5", unlike the
            // formatted gains.
            mBuyItemTextView.setText(buyingPriceItem + "");
            mBuyCartonTextView.setText(buyingPriceCarton + "");
            mSellItemTextView.setText(sellingPriceItem + "");
            mSellCartonTextView.setText(sellingPriceCarton + "");
            mGainCartonTextView.setText(gainCartonStrText);
            mGainItemTextView.setText(gainItemStrText);
            mQuantityTextView.setText(quantityTotal + "");
        }

        @Override
        public void onClick(View v) {
            int adapterPosition = getAdapterPosition();
             // Read at click time; a removed row can yield NO_POSITION (-1) here.
             mOnClickHandler.onClick(adapterPosition);
        }

        @Override
        public boolean onLongClick(View v) {
            int adapterPosition = getAdapterPosition();
            mOnLongClickHandler.onLongClick(adapterPosition);
            // true consumes the long press so onClick is not called for the same touch.
            return true;
        }
    }

    /**
     * Swaps the cursor used by this adapter for its items data. When the cursor
     * is changed ViewHolders for the change in data can be updated and rebound to the RecyclerView
     * @param cursor The new cursor to be used
     * @return Return the swapped cursor.
     */
    @SuppressWarnings("UnusedReturnValue")
    public Cursor swapCursor(Cursor cursor) {
        // Returns null for an unchanged cursor, the same value as when no cursor was set before.
        if ( mCursor == cursor){
            return null;
        }
        // The previous cursor is returned open; the caller decides when to close it.
        Cursor oldCursor = mCursor;
        mCursor = cursor;
        // Every swap rebinds, so a null cursor empties the list as well.
        this.notifyDataSetChanged();
        return oldCursor;
    }

}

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

/**
 * Adapter showing stock per product, split into full cartons plus loose items, with a header on
 * the first row only.
 */
public class QuantityAdapter extends RecyclerView.Adapter<QuantityAdapter.ViewHolder> {

    /** Context */
    private Context mContext;

    /** Cursor for the data associated with this adapter */
    private Cursor mCursor;

    /** The on-click handler for this adapter. This single handler is call on item clicks */
    private final QuantityAdapterOnclickHandler mOnClickHandler;

    /** The onLongClick handler for this adapter. */
    private final QuantityAdapterOnLongClickLHandler mOnLongClickHandler;

    /**
     * Interface to refer to get on-click for the {@link QuantityAdapter}
     * */
    public interface QuantityAdapterOnclickHandler {
        void onClick (int clickedItemIndex);
    }

    /**
     * Interface to refer to get {@link android.view.View.OnLongClickListener} for the
     * {@link QuantityAdapter}
     * */
    public interface QuantityAdapterOnLongClickLHandler {
        void onLongClick (int position);
    }

    /**
     * Creates a QuantityAdapter.
     *
     * @param context The {@link Context} to use
     **/
    public QuantityAdapter(Cursor cursor, Context context, QuantityAdapterOnclickHandler onClickHandler, QuantityAdapterOnLongClickLHandler onLongClickHandler) {
        // A cursor passed here is used right away; swapCursor replaces it later.
        mCursor = cursor;
        mContext = context;
        mOnClickHandler = onClickHandler;
        mOnLongClickHandler = onLongClickHandler;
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
                .inflate(R.layout.list_quantity, viewGroup, false);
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
    public class ViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener, View.OnLongClickListener{

        TextView mItemTextView;
        TextView mQuantityItemTextView;
        TextView mQuantityCartonTextView;
        TextView mTotalQuantityTextView;
        View mHeaderDivider;
        LinearLayout mHeaderLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            mHeaderDivider = itemView.findViewById(R.id.header_divider);
            mHeaderLayout = itemView.findViewById(R.id.header_layout);
            mItemTextView = itemView.findViewById(R.id.item_text_view);
            mQuantityCartonTextView = itemView.findViewById(R.id.quantity_carton_text_view);
            mQuantityItemTextView = itemView.findViewById(R.id.quantity_item_text_view);
            mTotalQuantityTextView = itemView.findViewById(R.id.total_quantity_text_view);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }


        void bindView(int position) {

            // only the first row shows the header
            if (position >= 1){
                // Both the header and its divider are set in each branch, so a recycled holder
                // never keeps a header it should not have.
                mHeaderLayout.setVisibility(View.GONE);
                mHeaderDivider.setVisibility(View.GONE);
            } else {
                mHeaderLayout.setVisibility(View.VISIBLE);
                mHeaderDivider.setVisibility(View.VISIBLE);
            }

            // Identify the column ids
            // Looked up by name; a missing column gives -1, and the read after moveToPosition then
            // throws.
            int itemColumnIndex = mCursor.getColumnIndex("item");
            int quantityColumnIndex = mCursor.getColumnIndex("quantity");
            int totalQuantityColumnIndex = mCursor.getColumnIndex("quantity_total");

            // Set current cursor position
            mCursor.moveToPosition(position);

            // "-" is shown when the split cannot be made: total is 0, or the per-carton count is 0
            // or negative.
            String quantityCartonText = "-";
            String quantityText = "-";

            /** get quantity per carton and total quantity available */
            int itemQuantity = mCursor.getInt(quantityColumnIndex);
            int totalQuantity = mCursor.getInt(totalQuantityColumnIndex);

            // The itemQuantity > 0 check keeps the division and remainder from dividing by zero.
            if(totalQuantity != 0 && itemQuantity > 0){
                /** get number of cartons and the remaining items */
                quantityCartonText = (totalQuantity/itemQuantity) + "";
                quantityText = (totalQuantity%itemQuantity) + "";
            }

            /** Strings Formatting
             * */
            mItemTextView.setText(mCursor.getString(itemColumnIndex));
            mQuantityItemTextView.setText(quantityText);
            mQuantityCartonTextView.setText(quantityCartonText);
            // The raw total is always shown, even when the carton split shows "-".
            mTotalQuantityTextView.setText(totalQuantity + "");
        }

        @Override
        public void onClick(View v) {
            // Read at click time; can be NO_POSITION (-1) during a pending update.
            int adapterPosition = getAdapterPosition();
            mOnClickHandler.onClick(adapterPosition);
        }

        @Override
        public boolean onLongClick(View v) {
            int adapterPosition = getAdapterPosition();
            mOnLongClickHandler.onLongClick(adapterPosition);
            // Consumes the long press so the click listener is not called as well.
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
        // Returns null when nothing changes, the same as when there was no earlier cursor.
        if ( mCursor == cursor){
            return null;
        }
        // The old cursor is returned without being closed; ownership goes back to the caller.
        Cursor oldCursor = mCursor;
        mCursor = cursor;
        if (cursor != null){
            this.notifyDataSetChanged();
        }
        return oldCursor;
    }
}

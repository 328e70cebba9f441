/*
 * Lists customers in a RecyclerView from a cursor that the owner supplies through swapCursor. The
 * constructor takes only the context and two click handlers, so the list stays empty until the
 * first swap. Each bound row looks up the _id, name, email and phone columns by name, shows them,
 * and stores the id as the item view's tag. Taps and long presses reach the handlers as adapter
 * positions.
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

public class CustomerCursorAdapter extends RecyclerView.Adapter<CustomerCursorAdapter.ItemViewHolder> {

    private final ItemAdapterOnclickHandler mOnClickHandler;
    private final ItemAdapterOnLongClickLHandler mOnLongClickHandler;
    private Context mContext;
    /**
     * Starts null because the constructor takes no cursor; getItemCount reports zero until
     * swapCursor supplies one.
     */
    private Cursor mCursor;

    // interface that receives OnclickListener
    public interface ItemAdapterOnclickHandler {
        void onClick(int id);
    }
    public interface ItemAdapterOnLongClickLHandler {
        void onLongClick(int id);
    }

    public CustomerCursorAdapter(Context context,
                             ItemAdapterOnclickHandler onClickHandler,
                             ItemAdapterOnLongClickLHandler onLongClickHandler) {
        mContext = context;
        mOnClickHandler = onClickHandler;
        mOnLongClickHandler = onLongClickHandler;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        int layoutIdForListItem = R.layout.list_customer;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        boolean shouldAttachToParentImmediately = false;

        View view = inflater.inflate(layoutIdForListItem, viewGroup, shouldAttachToParentImmediately);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder viewHolder, int i) {
        viewHolder.bindView(i);
    }

    @Override
    public int getItemCount() {
        if (mCursor==null) return 0;
        return mCursor.getCount();
    }
    /**
     * Returns the old cursor, or null if c is already current; only a non-null cursor triggers
     * notifyDataSetChanged, so swapping in null clears the data without a refresh call.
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
    class ItemViewHolder extends RecyclerView.ViewHolder
            implements View.OnLongClickListener, View.OnClickListener{
        // TextViews for each item
        TextView mNameTextView, mPhoneTextView, mEmailTextView, mPatronageTextView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mNameTextView = itemView.findViewById(R.id.name_text_view);
            mPhoneTextView = itemView.findViewById(R.id.phone_text_view);
            mEmailTextView = itemView.findViewById(R.id.email_text_view);
            mPatronageTextView = itemView.findViewById(R.id.patronage_text_view);

            // The holder is its own click and long-click listener for the entire row.
            itemView.setOnLongClickListener(this);
            itemView.setOnClickListener(this);
        }

        /**
         * Binds the item's info to views
         * @param position displays the item's position within the query
         */
        void bindView(int position) {
            // Get the column name from the data table
            int columnIdIndex = mCursor.getColumnIndex("_id");
            // Columns are looked up by name, so the query may list them in any order but must
            // include _id, name, email and phone; the indexes do not depend on the row, which is
            // why they can be read before the cursor is moved.
            int columnNameIndex = mCursor.getColumnIndex("name");
            int columnEmailIndex = mCursor.getColumnIndex("email");
            int columnPhoneIndex = mCursor.getColumnIndex("phone");

            // Move the cursor to the given position
            mCursor.moveToPosition(position);
            // Holds all the values dynamically, read from the cursor
            int customerId = mCursor.getInt(columnIdIndex);
            String name = mCursor.getString(columnNameIndex);
            String email = mCursor.getString(columnEmailIndex);
            String phone = mCursor.getString(columnPhoneIndex);

            // connect id info to the view tag
            this.itemView.setTag(customerId);
            mNameTextView.setText(name);
            mEmailTextView.setText(email);
            mPhoneTextView.setText(phone);
            // The patronage view shows the row's _id, turned into text by concatenation because
            // setText(int) would treat the number as a string resource id.
            mPatronageTextView.setText(""+customerId);
        }
        /**
         * {@inheritDoc}
         */
        @Override
        public void onClick(View view) {
            // Reports the position in the adapter, not the _id kept in the tag; a handler that
            // needs the id must read it from the cursor at that position.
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
            // Consumes the long press so no click is fired after it.
            return true;
        }
    }
}

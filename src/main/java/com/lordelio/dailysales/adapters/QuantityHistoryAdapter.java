/*
 * Turns rows of a quantity-history cursor into RecyclerView items. Each item shows a day label
 * with the time of day, the status, and the initial, inputted and final quantities. The inputted
 * quantity gets a sign chosen from the status. All holders read one shared cursor and move it to
 * their own position on every bind, so the cursor's row order is the display order. The cursor
 * comes from the constructor or from swapCursor, and a tap reports the row's adapter position to
 * the listener.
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

import java.util.Calendar;
import java.util.Date;

public class QuantityHistoryAdapter extends RecyclerView.Adapter<QuantityHistoryAdapter.ViewHolder> {

    /**
     * Captured once, when the adapter is built. Every day label is measured against this moment,
     * so a long-lived adapter keeps the same "today".
     */
    Date mCurrentDate = Calendar.getInstance().getTime();
    Context mContext;
    /**
     * Shared by all holders and overwritten on each bind, so it only ever holds the date of the
     * most recently bound row.
     */
    Date mSelectedDate = Calendar.getInstance().getTime();
    /**
     * Receives the adapter position of a tapped row. It is called from ViewHolder.onClick.
     */
    private final QuantityHistoryAdapterOnClickListener mOnClickHandler;
    private Cursor mCursor;

    /**
     * The cursor may be null here. The list then shows no rows until swapCursor supplies a cursor.
     */
    public QuantityHistoryAdapter(Cursor cursor, Context context, QuantityHistoryAdapterOnClickListener listener) {

        mContext = context;
        mCursor = cursor;
        mOnClickHandler = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        int layoutIdForListItem = R.layout.list_quantity_history;
        LayoutInflater inflater = LayoutInflater.from(context);
        boolean shouldAttachToParentImmediately = false;

        // Passes false for attach because RecyclerView adds the returned view to the parent
        // itself.
        View view = inflater.inflate(layoutIdForListItem, parent, shouldAttachToParentImmediately);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bindView(position);
    }

    @Override
    public int getItemCount() {

        // A missing cursor means an empty list, not an error.
        if (null == mCursor) return 0;
        return mCursor.getCount();
    }

    /**
     * Returns the previous cursor so the caller can close it. Passing the cursor already held
     * returns null instead, so the caller never closes the cursor still in use. Swapping in null
     * stores it without redrawing.
     */
    public Cursor swapCursor(Cursor cursor) {
        if (mCursor == cursor) {
            return null;
        }

        Cursor temp = mCursor;
        this.mCursor = cursor;

        if (cursor != null) {
            // Every row is redrawn, because a new cursor may differ in both length and content.
            this.notifyDataSetChanged();
        }
        return temp;
    }

    public interface QuantityHistoryAdapterOnClickListener {
        void onClick(int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final TextView mDateTextView, mStatusTextView, mInitQuantityTextView, mInputtedQuantityTextView, mFinalQuantityTextView;
        LinearLayout mHeaderLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            mDateTextView = itemView.findViewById(R.id.date_text_view);
            mStatusTextView = itemView.findViewById(R.id.status_text_view);
            mInitQuantityTextView = itemView.findViewById(R.id.init_quantity_text_view);
            mInputtedQuantityTextView = itemView.findViewById(R.id.quantity_inputted_text_view);
            mFinalQuantityTextView = itemView.findViewById(R.id.final_quantity_text_view);
            mHeaderLayout = itemView.findViewById(R.id.header_layout);
            itemView.setOnClickListener(this);
        }

        void bindView(int position) {

            String time, sign = "";

            // Columns are looked up by name on each bind, so the column order of the query does
            // not matter. The names must still match.
            int timeIndex = mCursor.getColumnIndex("item_time_stamp");
            int statusIndex = mCursor.getColumnIndex("status");
            int initialQuantityIndex = mCursor.getColumnIndex("init_quantity");
            int quantityInputtedIndex = mCursor.getColumnIndex("inputted_quantity");
            int finalQuantityIndex = mCursor.getColumnIndex("final_quantity");

            // The cursor is shared, so it must be moved to this holder's row before any value is
            // read from it.
            mCursor.moveToPosition(position);

            // Shows the header on row 0 only. It is hidden otherwise, so a recycled view that last
            // showed the first row does not keep its header.
            if (mCursor.isFirst()) {
                mHeaderLayout.setVisibility(View.VISIBLE);
            } else {
                mHeaderLayout.setVisibility(View.GONE);
            }

            /* Get time in millis from cursor*/
            long timeInMillis = mCursor.getLong(timeIndex);
            /* set the selected date. Remove any time from the selected date. */
            mSelectedDate = DateUtils.removeTimeFromDate(new Date(timeInMillis));
            /* Extract the time of day from the item time stamp */
            time = DateUtils.getTime(mCursor.getLong(timeIndex));

            // The label comes from the whole-day difference between the construction-time date and
            // the row's date with its time removed.
            String day = DateUtils.setDateText(DateUtils.getTimeDifferenceInDays(mCurrentDate, mSelectedDate), mSelectedDate, mContext);

            String status = mCursor.getString(statusIndex);

            // ADDED and the reversals (REVERSED SALES, REVERSED LOSS) get "+". SOLD, REMOVED and
            // DAMAGED get "-". A null or any other status gets no sign.
            if (status != null) {
                // For example, a status of "REVERSED LOSS" does not equal the added constant but
                // starts with "REVERSED", so it gets "+".
                if (status.equals(TaskContract.HISTORY_STATUS_ADDED) || status.startsWith("REVERSED")) {
                    sign = "+";
                } else if (status.equals(TaskContract.HISTORY_STATUS_SALES) || status.equals(TaskContract.HISTORY_STATUS_REMOVED) || status.equals(TaskContract.HISTORY_STATUS_DAMAGED)) {
                    sign = "-";
                }
            }

            mDateTextView.setText(day + " " + time);
            mStatusTextView.setText(mCursor.getString(statusIndex));
            mInitQuantityTextView.setText(mCursor.getString(initialQuantityIndex));
            // The sign is prepended to the raw column text. An inputted value of 5 shows "+5",
            // "-5" or "5" depending on the status.
            mInputtedQuantityTextView.setText(sign + mCursor.getString(quantityInputtedIndex));
            mFinalQuantityTextView.setText(mCursor.getString(finalQuantityIndex));

        }


        @Override
        public void onClick(View v) {
            // Reports the holder's current adapter position, which is the cursor row it was bound
            // from.
            int adapterPosition = getAdapterPosition();
            mOnClickHandler.onClick(adapterPosition);
        }
    }
}

package com.lordelio.dailysales.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordelio.dailysales.R;
import com.lordelio.dailysales.utils.NumbersUtils;

/**
 * Adapter for the expenditure rows, read by fixed column positions. It shows the total of all rows
 * on the last row. The layout of each row depends on mState.
 */
public class ExpenditureCursorAdapter extends RecyclerView.Adapter<ExpenditureCursorAdapter.ExpenditureViewHolder> {

    /** Context */
    private Context mContext;

    /** Cursor for the data associated with this adapter */
    private Cursor mCursor;

    // State for showing expenditures by item
    public static final String FRAGMENT_STATE = "fragment:state";

    // State for showing expenditures in the delete list
    public static final String DELETE_STATE = "delete:state";

    /** TOTAL EXPENDITURE */
    double mTotalExpenditure = 0;

    /** State of the the activity using this adapter */
    String mState;

    /** The on-click handler for this adapter. This single handler is call on item clicks */
    private final ExpenditureAdapterOnClickListener mOnClickHandler;

    /** The onLongClick handler for this adapter. */
    private final ExpenditureAdapterOnLongClickListener mOnLongClickHandler;


    /**
     * Interface to refer to get on-click for the {@link ExpenditureCursorAdapter}
     * */
    public interface ExpenditureAdapterOnClickListener {
        /**
         * Receives getAdapterPosition() unchanged, which can be RecyclerView.NO_POSITION (-1)
         * while an update is pending.
         */
        void onClick (int position);
    }


    /**
     * Interface to refer to get {@link android.view.View.OnLongClickListener} for the
     * {@link ExpenditureCursorAdapter}
     * */
    public interface ExpenditureAdapterOnLongClickListener {
        void onLongClick (int position);
    }

    /**
     * Creates an ExpenditureCursorAdapter.
     *
     * @param context The {@link Context} to use
     * @param state   Either {@link #FRAGMENT_STATE} or {@link #DELETE_STATE}
     **/
    public ExpenditureCursorAdapter(Context context, ExpenditureAdapterOnClickListener onClickHandler, ExpenditureAdapterOnLongClickListener  onLongClickHandler, String state) {
        // The cursor is not taken here; getItemCount() stays 0 until swapCursor supplies one.
        mContext = context;
        mOnClickHandler = onClickHandler;
        mOnLongClickHandler = onLongClickHandler;
        // bindView compares this with compareTo, so a null state throws on the first bind.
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
     * @param viewGroup The @link ViewGroup that these ViewHolders are contained within.
     * @param viewType  The view type of the new View; only one type is used here.
     * @return A new ExpenditureViewHolder that holds the View for each list item
     */
    @NonNull
    @Override
    public ExpenditureViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_expenditure, viewGroup, false);
       return new ExpenditureViewHolder(view);
    }


    /**
     * OnBind Called by the RecyclerView to display the data at a specific position. In this
     * method, we update the contents of the ViewHolder to display the date for this ViewHolder
     * @param holder    The ViewHolder which should be updated to represent the contents of the item
     *                  at the given position in the data set.
     * @param position  THe position of the item within the adapter's data set.
     */
    @Override
    public void onBindViewHolder(@NonNull ExpenditureViewHolder holder, int position) {
        // Binding reads from the shared mCursor, so the cursor's row position changes on every
        // bind.
        holder.bindView(position);
    }


    /**
     * VIEW HOLDER CLASS
     */
    class ExpenditureViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener, View.OnLongClickListener{

        LinearLayout mTotalLayout;
        TextView mItemEditText;
        TextView mCommentEditText;
        TextView mExpenditureEditText;
        TextView mTotalExpenditureTextView;
        View mSeparatorView;

        public ExpenditureViewHolder(View itemView) {
            super(itemView);
            mTotalLayout = itemView.findViewById(R.id.total_layout);
            mItemEditText = itemView.findViewById(R.id.item_edit_text);
            mCommentEditText = itemView.findViewById(R.id.comment_edit_text);
            mExpenditureEditText = itemView.findViewById(R.id.expenditure_edit_text);
            mTotalExpenditureTextView = itemView.findViewById(R.id.total_expenditure_edit_text);
            mSeparatorView = itemView.findViewById(R.id.separator_view);


            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        /**
         * Update the ViewHolder Views.
         */
        void bindView(int position) {

            // Hidden first so a recycled holder that last showed the final row does not keep the
            // total visible.
            mTotalLayout.setVisibility(View.GONE);

            // Set current cursor position
            mCursor.moveToPosition(position);

            // get the date from the cursor
            int indexDate = 1;
            // Column 1 holds the date and column 2 the amount in both states. Only the item column
            // differs by state.
            long dateInMillis = mCursor.getLong(indexDate);

            // Stays the literal text "null" when mState matches neither state constant.
            String item = "null";
            // FRAGMENT_STATE reads the item from column 0. DELETE_STATE reads it from column 5
            // instead.
            if (mState.compareTo(FRAGMENT_STATE)==0){
                item = mCursor.getString(0);
            } else if (mState.compareTo(DELETE_STATE)==0){
                // A null or empty column 5 is shown as the literal text "null".
                item = TextUtils.isEmpty(mCursor.getString(5)) ? "null" : mCursor.getString(5);
                mSeparatorView.setVisibility(View.VISIBLE);
            }

            // get the amount from the cursor
            double amount = mCursor.getDouble(2);

            /** Tag is the date in milli seconds. */
            itemView.setTag(dateInMillis);

            // Item text is shown in both states. The comment field is always cleared here.
            mItemEditText.setText(item);
            mCommentEditText.setText("");
            mExpenditureEditText.setText(NumbersUtils.currencyFormat(amount));

            // Only the holder bound to the cursor's last row shows the total.
            if (mCursor.isLast()){
                mTotalLayout.setVisibility(View.VISIBLE);
                mTotalExpenditureTextView.setText(NumbersUtils.currencyFormat(mTotalExpenditure));
            }
        }

        @Override
        public void onClick(View v) {
            // Read at click time, not bind time, so the position reflects the current layout.
            int adapterPosition = getAdapterPosition();
            mOnClickHandler.onClick(adapterPosition);
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long press, so the plain click handler does not also
            // fire.
            int adapterPosition = getAdapterPosition();
            mOnLongClickHandler.onLongClick(adapterPosition);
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
        // Returns null both when the cursor is unchanged and when there was no previous cursor.
        // Callers cannot tell the two apart from the result.
        if ( mCursor == cursor){
            return null;
        }
        // The old cursor is handed back, not closed; closing it is the caller's job.
        Cursor oldCursor = mCursor;
        mCursor = cursor;
        // Only a non-null cursor recomputes the total and triggers a rebind.
        if (cursor != null){
            // Summed here over every row, so rebinding rows (scrolling, a cancelled delete) keeps it.
            mTotalExpenditure = 0;
            for (int i = 0; cursor.moveToPosition(i); i++) mTotalExpenditure += cursor.getDouble(2);
            this.notifyDataSetChanged();
        }
        return oldCursor;
    }
}

/*
 * Binds staff rows from a cursor into a RecyclerView, inflating one list_staff view per row, and
 * reports clicks and long clicks by adapter position to the two handlers given to the constructor.
 * The caller owns the cursor: swapCursor replaces it and hands back the old one without closing
 * it. Each bind moves the shared cursor to that row, so its position afterwards is the last row
 * bound, and any other reader must move it first.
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
import com.lordelio.dailysales.utils.NumbersUtils;

/**
 * Staff list. Columns are found by name, so the query must include name, email, phone and salary.
 */
public class StaffAdapter extends RecyclerView.Adapter<StaffAdapter.ViewHolder> {

    /** Context */
    private Context mContext;

    /** Cursor for the data associated with this adapter */
    private Cursor mCursor;

    /**
     * Both handlers are called without a null check, so the constructor must be given both.
     */
    private final StaffAdapterOnclickHandler mOnClickHandler;
    private final StaffAdapterOnLongClickLHandler mOnLongClickHandler;

    public interface StaffAdapterOnclickHandler {
        void onClick(int position);
    }

    public interface StaffAdapterOnLongClickLHandler {
        void onLongClick(int position);
    }

    /**
     * The cursor may be null here; the list then shows no rows until swapCursor supplies one.
     */
    public StaffAdapter(Cursor cursor, Context context, StaffAdapterOnclickHandler onClickHandler, StaffAdapterOnLongClickLHandler onLongClickHandler) {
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
        if (mCursor == null) { return 0; }
        return mCursor.getCount();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_staff, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bindView(position);
    }

    /**
     * VIEW HOLDER CLASS
     */
    class ViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener, View.OnLongClickListener {

        TextView mNameTextView, mEmailTextView, mPhoneTextView, mSalaryTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            mNameTextView = itemView.findViewById(R.id.name_text_view);
            mEmailTextView = itemView.findViewById(R.id.email_text_view);
            mPhoneTextView = itemView.findViewById(R.id.phone_text_view);
            mSalaryTextView = itemView.findViewById(R.id.salary_text_view);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        /**
         * Column indexes are looked up by name on every bind, so the column order of the query
         * does not matter; a missing column gives -1.
         */
        void bindView(int position) {
            int nameColumnIndex = mCursor.getColumnIndex("name");
            int emailColumnIndex = mCursor.getColumnIndex("email");
            int phoneColumnIndex = mCursor.getColumnIndex("phone");
            int salaryColumnIndex = mCursor.getColumnIndex("salary");

            mCursor.moveToPosition(position);

            mNameTextView.setText(mCursor.getString(nameColumnIndex));
            mEmailTextView.setText(mCursor.getString(emailColumnIndex));
            mPhoneTextView.setText(mCursor.getString(phoneColumnIndex));
            // Salary is read as a double and shown through the currency formatter.
            mSalaryTextView.setText(NumbersUtils.currencyFormat(mCursor.getDouble(salaryColumnIndex)));
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION while a row is being removed, and
            // the handler receives that value unchanged.
            int adapterPosition = getAdapterPosition();
            mOnClickHandler.onClick(adapterPosition);
        }

        @Override
        public boolean onLongClick(View v) {
            int adapterPosition = getAdapterPosition();
            mOnLongClickHandler.onLongClick(adapterPosition);
            // Returning true consumes the long press, so the plain click handler does not fire for
            // it as well.
            return true;
        }
    }

    /**
     * Swaps the cursor used by this adapter. Returns null when the cursor is unchanged, otherwise
     * the previous cursor, left open for the caller.
     */
    @SuppressWarnings("UnusedReturnValue")
    public Cursor swapCursor(Cursor cursor) {
        // Passing the current cursor again changes nothing and returns null, so the caller must
        // not close a returned value of null.
        if (mCursor == cursor) {
            return null;
        }
        Cursor oldCursor = mCursor;
        mCursor = cursor;
        // Only a non-null new cursor triggers a refresh; a null one is stored without notifying
        // the list.
        if (cursor != null) {
            this.notifyDataSetChanged();
        }
        return oldCursor;
    }
}

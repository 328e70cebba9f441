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
import com.lordelio.dailysales.utils.NumbersUtils;

/**
 * The expenditure analytic Adapter!
 */
public class ExpenditureAnalyticAdapter extends RecyclerView.Adapter<ExpenditureAnalyticAdapter.ViewHolder> {
    // Needed for onClick on the views
    private final ExpenditureAnalyticAdapterOnClickListener mOnClickListener;
    private final ExpenditureAnalyticAdapterOnLongClickListener mOnLongClickListener;

    // The database cursor
    Cursor mCursor;
    Context mContext;
    /**
     * A month that stringToInt turns into a negative number labels rows by month name. Any other
     * value labels them by weekday.
     */
    String mMonth;

    // Totals for all Expenditure, Loss and Net profit
    double mExpenditure, mLoss, mNetProfit;

    /**
     * @param context  The context
     * @param onClickListener Needed for onClick
     * @param onLongClickListener Needed for onLongClick
     */
    public ExpenditureAnalyticAdapter(Context context, ExpenditureAnalyticAdapterOnClickListener onClickListener,
                                      ExpenditureAnalyticAdapterOnLongClickListener onLongClickListener,
                                      String month) {
        mContext = context;
        mOnClickListener = onClickListener;
        mOnLongClickListener = onLongClickListener;
        mMonth = month;
    }

    /**
     * {@inheritDoc}
     */
    @NonNull
    @Override
    public ExpenditureAnalyticAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        int layoutIdForListItem = R.layout.list_expenditure_analytics;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        boolean shouldAttachToParentImmediately = false;

        View view = inflater.inflate(layoutIdForListItem, viewGroup, shouldAttachToParentImmediately);
        return  new ViewHolder(view);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        viewHolder.bindView(i);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getItemCount() {
        if (mCursor == null) return 0;
        return mCursor.getCount();
    }

    /**
     * The swapCursor method of the adapter, this should be called whenever a new cursor value is
     * present!!
     */
    public Cursor swapCursor(Cursor c) {
        if (mCursor==c) {
            return null; // bc nothing has changed
        }
        Cursor temp = mCursor;
        this.mCursor = c; // new cursor value assigned
        // check if this a valid cursor, then update the cursor
        if (c!=null) {
            // Totals of all rows, summed here so rebinding rows does not change them
            mExpenditure = 0;
            mLoss = 0;
            mNetProfit = 0;
            for (int i = 0; c.moveToPosition(i); i++) {
                mExpenditure += c.getDouble(6);
                mLoss += c.getDouble(7);
                mNetProfit += c.getDouble(4) - (c.getDouble(7) + c.getDouble(6) + c.getDouble(5));
            }
            this.notifyDataSetChanged();
        }
        return temp;
    }

    /**
     * The viewHolder inner class
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{
        // All layouts
        LinearLayout mTotalLayout, mHeaderLayout;
        // All TextViews
        TextView mDateTextView, mTotalTextView, mExpenditureTextView, mNetProfitTextView,
                mLossTextView, mTotalExpenditure, mTotalLoss, mTotalNetProfit;

        /**
         * constructor for my viewHolder inner class
         */
        public ViewHolder(View itemView) {
            super(itemView);
            // Initialize all headers and context
            mTotalLayout = itemView.findViewById(R.id.total_layout);
            mHeaderLayout = itemView.findViewById(R.id.header_layout);
            mDateTextView = itemView.findViewById(R.id.date_text_view);
            mTotalTextView = itemView.findViewById(R.id.total_text_view);
            mExpenditureTextView = itemView.findViewById(R.id.expenditure_text_view);
            mNetProfitTextView = itemView.findViewById(R.id.net_profit_text_view);
            mLossTextView = itemView.findViewById(R.id.loss_text_view);
            mTotalExpenditure = itemView.findViewById(R.id.total_expenditure_text_view);
            mTotalLoss = itemView.findViewById(R.id.total_loss_text_view);
            mTotalNetProfit = itemView.findViewById(R.id.total_net_profit_text_view);
        }

        /**
         * Binds a each views position to a row of data defined by the query
         */
        void bindView(int position) {
            // make sure to hide all totals
            mTotalTextView.setVisibility(View.GONE);
            mTotalLayout.setVisibility(View.GONE);
            // moves the cursor to the correct position
            mCursor.moveToPosition(position);
            // The header appears only above the first row.
            if(mCursor.isFirst()) {
                mHeaderLayout.setVisibility(View.VISIBLE);
            }else {
                mHeaderLayout.setVisibility(View.GONE);
            }
            // Column indexes
            int monthIndex = 0;
            int dateIndex = 1;
            int monthlyExpenditureIndex = 6;
            int monthlyLossIndex = 7;
            int monthlyProfitIndex = 4;
            int monthlyDiscountIndex = 5;
            // get all data and populate to all views
            double expenditure = mCursor.getDouble(monthlyExpenditureIndex);
            double loss = mCursor.getDouble(monthlyLossIndex);
            double discount = mCursor.getDouble(monthlyDiscountIndex);
            // Net profit is column 4 minus loss, expenditure and discount, e.g. 800 - (50 + 200 +
            // 30) = 520.
            double netProfit = mCursor.getDouble(monthlyProfitIndex)-(loss+expenditure+discount);

            // Set views their values based on the index that get data from
            String quantity = mCursor.getString(2);
            itemView.setTag(quantity);

            mExpenditureTextView.setText(NumbersUtils.currencyFormat(expenditure));
            mLossTextView.setText(NumbersUtils.currencyFormat(loss));
            mNetProfitTextView.setText(NumbersUtils.currencyFormat(netProfit));

            // date controller
            if(NumbersUtils.stringToInt(mMonth)<0) {
                mDateTextView.setText(TaskContract.MONTHS[mCursor.getInt(monthIndex)]);
            }else {
                mDateTextView.setText(DateUtils.getDayOfTheWeek(mCursor.getString(dateIndex)));
            }
            // if this is the last item; populate Totals!
            if(mCursor.isLast()) {
                mTotalLayout.setVisibility(View.VISIBLE);
                mTotalTextView.setVisibility(View.VISIBLE);
                // sets the values for the totals
                mTotalExpenditure.setText(NumbersUtils.currencyFormat(mExpenditure));
                mTotalLoss.setText(NumbersUtils.currencyFormat(mLoss));
                mTotalNetProfit.setText(NumbersUtils.currencyFormat(mNetProfit));
            }
        }
        @Override
        public void onClick(View view) {

        }

        @Override
        public boolean onLongClick(View view) {
            return false;
        }
    }


    /**
     * The onClick listener interface
     */
    public interface ExpenditureAnalyticAdapterOnClickListener {
        void onClick(int id);
    }
    public interface ExpenditureAnalyticAdapterOnLongClickListener {
        void onLongClick(int id);
    }

}

/*
 * Lists stored items from ItemsLoader in a RecyclerView and routes taps on each row to other
 * screens. Every row handler moves mCursor to the tapped position and reads the item_time_stamp
 * column, which serves as the item key. A tap opens AddItemActivity, and a long tap or the
 * edit-quantity icon opens a three-choice dialog that starts EditQuantityDialogActivity. The
 * total-quantity label opens QuantityHistoryActivity. Each finished load swaps the cursor into the
 * adapter, toggles the empty-list layout and records in shared preferences whether any item
 * exists.
 */
package com.lordelio.dailysales.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lordelio.dailysales.AddItemActivity;
import com.lordelio.dailysales.QuantityHistoryActivity;
import com.lordelio.dailysales.R;
import com.lordelio.dailysales.adapters.ItemAdapter;
import com.lordelio.dailysales.data.TaskContract;
import com.lordelio.dailysales.dialog.EditQuantityDialogActivity;
import com.lordelio.dailysales.helperclass.BaseFragment;
import com.lordelio.dailysales.loaders.ItemsLoader;

/**
 * A {@link BaseFragment} subclass.
 */
public class ItemsFragment extends BaseFragment implements
        LoaderManager.LoaderCallbacks<Cursor> ,
        ItemAdapter.ItemAdapterOnclickHandler ,
        ItemAdapter.ItemAdapterOnLongClickLHandler ,
        ItemAdapter.ItemsDetailsAdapterListener {

    // LOADER ID
    private static final int ITEM_LOADER_ID = 0;

    // CURSOR FOR THE RECYCLE VIEW
    Cursor mCursor;

    // LAYOUT SHOWN WHEN CURSOR IS EMPTY
    LinearLayout mEmptyCursorLayout;

    // RECYCLEVIEW AND ITS ADAPTER
    RecyclerView mRecyclerView;
    /**
     * Created in onCreateView with this fragment as its listener, so every row event comes back
     * here as a position into mCursor.
     */
    ItemAdapter mAdapter;


    // REQUIRED CONSTRUCTOR
    public ItemsFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_items, container, false);


        // GET THE LAYOUT
        mEmptyCursorLayout = view.findViewById(R.id.empty_cursor_layout);
        mRecyclerView = view.findViewById(R.id.recycler_view);

        // The cursor
        mCursor = null;

        // initialize the recycle view
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The same fragment is passed three times, once for each adapter listener interface it
        // implements.
        mAdapter = new ItemAdapter(getContext(), this, this, this);
        mRecyclerView.setAdapter(mAdapter);

        //initilize the loader
        getLoaderManager().initLoader(ITEM_LOADER_ID, null, this);
        return view;
    }

    // ADD EDIT OR REMOVE QUANTITY
    private void editQuantity(final long timeStamp) {

        // Labels come from string resources. The click handler finds the chosen action by
        // comparing the picked label with those same strings, not by its index.
        final CharSequence options[] = new CharSequence[]{ getString(R.string.add) , getString(R.string.minus) , getString(R.string.edit)};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Each branch starts the same dialog activity with the item's time stamp, a status
                // label and an action code: -1 for minus, 0 for edit and 1 for add.
                if (options[which].equals(getString(R.string.minus))) {
                    Intent intent = new Intent(getContext(), EditQuantityDialogActivity.class);
                    intent.putExtra(TaskContract.TIME_STAMP_EXTRA, timeStamp);
                    intent.putExtra(TaskContract.EXTRA_STATUS, "- REMOVE");
                    intent.putExtra(TaskContract.REQUIRED_ACTION_EXTRA, -1);
                    startActivity(intent);

                } else if (options[which].equals(getString(R.string.edit))) {
                    Intent intent = new Intent(getContext(), EditQuantityDialogActivity.class);
                    intent.putExtra(TaskContract.TIME_STAMP_EXTRA, timeStamp);
                    intent.putExtra(TaskContract.EXTRA_STATUS, "EDIT");
                    intent.putExtra(TaskContract.REQUIRED_ACTION_EXTRA, 0);
                    startActivity(intent);

                } else if (options[which].equals(getString(R.string.add))) {
                    Intent intent = new Intent(getContext(), EditQuantityDialogActivity.class);
                    intent.putExtra(TaskContract.TIME_STAMP_EXTRA, timeStamp);
                    intent.putExtra(TaskContract.EXTRA_STATUS, "ADD +");
                    intent.putExtra(TaskContract.REQUIRED_ACTION_EXTRA, 1);
                    startActivity(intent);
                }
            }
        });
        builder.show();
    }


    // SQLITE CURSOR LOADER
    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // The query itself lives in ItemsLoader; this fragment only supplies the context.
        return new ItemsLoader(getContext());
    }

    // LOADER HAS FINISHED
    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {

        // shared preference recording whether any item is in the database
        SharedPreferences.Editor editor = getActivity().getSharedPreferences(getString(R.string.settings_preferences), Context.MODE_PRIVATE).edit();
        mCursor = cursor;
        mAdapter.swapCursor(mCursor);
        // A count below one means the query returned no rows, so the empty layout is shown and the
        // flag is stored as false. Any row stores true, and apply writes the flag in the
        // background.
        if (mCursor.getCount() < 1) {
            mEmptyCursorLayout.setVisibility(View.VISIBLE);
            editor.putBoolean(getString(R.string.is_item_in_database), false);
        } else {
            mEmptyCursorLayout.setVisibility(View.GONE);
            editor.putBoolean(getString(R.string.is_item_in_database), true);
        }
        editor.apply();
    }

    // loader has been reset
    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // Drops the cursor reference and empties the adapter so nothing reads the released cursor.
        mCursor = null;
        mAdapter.swapCursor(null);
    }

    // Called when the reycleView is been clicked
    @Override
    public void onClick(int position){
        // The position comes from the adapter and must fall within mCursor. The time stamp column
        // is looked up by name, so ItemsLoader's result must contain item_time_stamp. Its value is
        // sent under the _ID key.
        mCursor.moveToPosition(position);
        int itemAddedTimeColumnIndex = mCursor.getColumnIndex("item_time_stamp");
        Intent intent = new Intent(getActivity() , AddItemActivity.class);
        intent.putExtra(TaskContract._ID ,mCursor.getLong(itemAddedTimeColumnIndex) );
        startActivity(intent);
    }

    // ITEM FROM THE ITEMS FRAGMENT LIST LONG CLICKED FOR EDITING ITS QUANTITY
    @Override
    public void onLongClick(int position){
        // Same lookup as onClick, but the time stamp goes to the add/minus/edit dialog instead of
        // opening the item.
        mCursor.moveToPosition(position);
        int itemAddedTimeColumnIndex = mCursor.getColumnIndex("item_time_stamp");
        editQuantity(mCursor.getLong(itemAddedTimeColumnIndex));
    }

    // TOTAL QUANTITY LEFT TEXT VIEW, QUANTITY HISTORY IS DISPLAY
    @Override
    public void totalQuantityLeftTextViewOnClickListener(View view, int position) {

        // Opens the quantity history for this row's item, keyed by its time stamp under
        // TIME_STAMP_EXTRA.
        mCursor.moveToPosition(position);
        int itemAddedTimeColumnIndex = mCursor.getColumnIndex("item_time_stamp");
        Intent intent = new Intent( getActivity() , QuantityHistoryActivity.class);
        intent.putExtra(TaskContract.TIME_STAMP_EXTRA ,mCursor.getLong(itemAddedTimeColumnIndex) );
        startActivity(intent);
    }

    // edit quantity image view has  been clicked
    @Override
    public void editQuantityOnClickListener(View view, int position) {

        // Gives the icon the same action as a long tap on the row.
        mCursor.moveToPosition(position);
        int itemAddedTimeColumnIndex = mCursor.getColumnIndex("item_time_stamp");
        editQuantity(mCursor.getLong(itemAddedTimeColumnIndex));
    }

    // RESUME THE APP
    @Override
    public void onResume() {
        super.onResume();

        // Restarting rather than reusing the loader re-runs the query after returning from any
        // screen started here, so changed items and quantities appear.
        getLoaderManager().restartLoader(ITEM_LOADER_ID, null, this);

    }
}

package com.lordelio.dailysales.loaders;

import android.support.v4.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;

import com.lordelio.dailysales.utils.QueryUtils;

/**
 * Support loader that runs a raw query on the app's database off the main thread. Every start
 * runs a new load, so a list shows the current rows when its screen comes back to the front.
 */
public class SqLiteCursorFragmentLoader extends AsyncTaskLoader<Cursor> {

    private final String mRawQuery;
    private final String[] mSelectionArgs;
    // Last cursor delivered; closed when a newer one replaces it or the loader is reset
    private Cursor mCursor;

    /**
     * @param cursor not used: the loader owns only the cursors it loads itself
     */
    public SqLiteCursorFragmentLoader(Context context, Cursor cursor, String rawQuery, String[] selectionArgs) {
        super(context);
        mRawQuery = rawQuery;
        mSelectionArgs = selectionArgs;
    }

    @Override
    public Cursor loadInBackground() {
        // One load at a time: on a first start two helpers would both create the tables
        synchronized (QueryUtils.class) {
            Cursor cursor = QueryUtils.queryDB(getContext(), mRawQuery, mSelectionArgs);
            // Fills the cursor window here rather than on the main thread
            cursor.getCount();
            return cursor;
        }
    }

    @Override
    public void deliverResult(Cursor cursor) {
        if (isReset()) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        Cursor oldCursor = mCursor;
        mCursor = cursor;
        if (isStarted()) {
            super.deliverResult(cursor);
        }
        // The old cursor is closed only after the new one has been handed over
        if (oldCursor != null && oldCursor != cursor && !oldCursor.isClosed()) {
            oldCursor.close();
        }
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        if (mCursor != null && !mCursor.isClosed()) {
            mCursor.close();
        }
        mCursor = null;
    }
}

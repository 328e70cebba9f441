package com.lordelio.dailysales.loaders;

import android.content.Context;

/**
 * Support loader of one day's sales, one row per item: the given projection over sales s joined
 * to items i, for the day in selectionArgs[0], in the given order.
 */
public class SalesLoader extends SqLiteCursorFragmentLoader {

    public SalesLoader(Context context, String projection, String[] selectionArgs, String sortOrder) {
        super(context, null, "SELECT " + projection
                + " FROM sales s INNER JOIN items i ON s.item_id = i.item_time_stamp"
                + " WHERE s.date = ?"
                + " GROUP BY s.item_id"
                + " ORDER BY " + sortOrder, selectionArgs);
    }
}

package com.lordelio.dailysales.loaders;

import android.content.Context;

/**
 * Support loader of one day's expenditure, one row per expenditure item: the given columns over
 * expenditure e joined to expenditure_item i, for the day in selectionArgs[0], in the given order.
 */
public class ExpenditureCursorLoader extends SqLiteCursorFragmentLoader {

    public ExpenditureCursorLoader(Context context, String columns, String[] selectionArgs, String orderBy) {
        super(context, null, "SELECT " + columns
                + " FROM expenditure e INNER JOIN expenditure_item i ON e.ex_item_id = i.item_time_stamp"
                + " WHERE e.date = ?"
                + " GROUP BY e.ex_item_id"
                + " ORDER BY " + orderBy, selectionArgs);
    }
}

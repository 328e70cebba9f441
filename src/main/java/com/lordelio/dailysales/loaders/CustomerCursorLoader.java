package com.lordelio.dailysales.loaders;

import android.content.Context;
import android.database.Cursor;

/**
 * Framework loader of every customer column in table order (_id, item_time_stamp, name, address,
 * email, phone, cloud_status), sorted by name.
 */
public class CustomerCursorLoader extends SqLiteCursorLoader {

    public CustomerCursorLoader(Context context, Cursor cursor) {
        super(context, cursor, "SELECT * FROM customer ORDER BY name ASC", null);
    }
}

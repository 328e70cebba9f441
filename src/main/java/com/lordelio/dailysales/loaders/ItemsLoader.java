package com.lordelio.dailysales.loaders;

import android.content.Context;
import android.content.SharedPreferences;

import com.lordelio.dailysales.R;

/**
 * Support loader of every item column, ordered by the items sort setting: names ascending,
 * figures descending.
 */
public class ItemsLoader extends SqLiteCursorFragmentLoader {

    public ItemsLoader(Context context) {
        super(context, null, "SELECT * FROM items ORDER BY " + getOrderBy(context), null);
    }

    private static String getOrderBy(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(
                context.getString(R.string.settings_preferences), Context.MODE_PRIVATE);
        String column = preferences.getString(context.getString(R.string.pref_items_order_by_key), "item");
        // Only known column names reach the query; anything else sorts by name
        switch (column) {
            case "quantity_total":
            case "gain_item":
            case "buying_price":
            case "selling_price":
                return column + " DESC";
            default:
                return "item ASC";
        }
    }
}

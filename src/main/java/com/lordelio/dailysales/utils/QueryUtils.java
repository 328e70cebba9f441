/*
 * Keeps one row of running totals per date string in the daily sales table, working through the
 * content resolver. Each get*Details method queries the row for a date. If no row is found, it
 * inserts one through the matching dailySalesAdd* method; otherwise it adds the stored value to
 * the incoming amount and writes the sum back through dailySalesUpdate*. Sales, discount and
 * profit are stored as two-decimal text with a point, while expenditure and loss price are stored
 * as doubles. queryDB skips the resolver and runs raw SQL on a readable database.
 */
package com.lordelio.dailysales.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.lordelio.dailysales.data.DailySalesContract.DailySalesEntry;
import com.lordelio.dailysales.data.DailySalesDbHelper;

import java.util.Locale;

import static com.lordelio.dailysales.data.DailySalesContract.DailySalesEntry.CONTENT_DAILY_SALES_URI;

public class QueryUtils {

    /**
     * Despite its name, this returns nothing and writes to the table. A stored row with quantity 3
     * and sales 30.00, plus a call with sumQuantity 2 and sumSales 20, leads to an update with
     * quantity 5 and sales "50.00". Only the first matching row is read, but the update's
     * selection matches every row with that date.
     */
    public static void getSalesDetails(Context context, int year, int month, String date, int sumQuantity, double sumSales, double sumDiscount, double sumProfit) {
        String[] projection = new String[]{
                "quantity", "sales",
                "discount", "profit"};

        String selection = "date = ?";
        String[] selectionArgs = {date};

        Cursor cursor = context.getContentResolver().query(CONTENT_DAILY_SALES_URI, projection,
                selection,
                selectionArgs, null);

        // A null cursor is handled like an empty result, so the totals go into a new row, and
        // there is no cursor to close.
        if (cursor == null){
            dailySalesAddSales(context, year, month, date, sumQuantity, sumSales, sumDiscount, sumProfit);
        } else {
            if(cursor.getCount() < 1){
                dailySalesAddSales(context, year, month, date, sumQuantity, sumSales, sumDiscount, sumProfit);
            } else {
                int columnIndexQuantity = cursor.getColumnIndex("quantity");
                int columnIndexSales = cursor.getColumnIndex("sales");
                int columnIndexDiscount = cursor.getColumnIndex("discount");
                int columnIndexProfit = cursor.getColumnIndex("profit");

                // A new cursor sits before its first row; the getCount check above guarantees that
                // this move lands on a row.
                cursor.moveToFirst();

                sumQuantity = cursor.getInt(columnIndexQuantity) + sumQuantity;
                sumSales = cursor.getDouble(columnIndexSales) + sumSales;
                sumDiscount = cursor.getDouble(columnIndexDiscount) + sumDiscount;
                sumProfit = cursor.getDouble(columnIndexProfit) + sumProfit;

                dailySalesUpdateSales(context, date, sumQuantity, sumSales, sumDiscount, sumProfit);
            }
            cursor.close();
        }

    }

    /**
     * Uses the same insert-or-accumulate path for the expenditure column: a stored 15.5 plus a new
     * 4.5 is written back as 20.0.
     */
    public static void getExpenditureDetails(Context context, int year, int month, String date, double expenditure) {
        String[] projection = new String[]{
                "expenditure"};

        String selection = "date = ?";
        String[] selectionArgs = {date};

        Cursor cursor = context.getContentResolver().query(CONTENT_DAILY_SALES_URI, projection,
                selection,
                selectionArgs, null);

        if (cursor == null){
            dailySalesAddExpenditure(context, year, month, date, expenditure);
        } else {
            if(cursor.getCount() < 1){
                dailySalesAddExpenditure(context, year, month, date, expenditure);
            } else {
                int columnIndexExpenditure = cursor.getColumnIndex("expenditure");
                cursor.moveToFirst();

                double oldExpenditure = cursor.getDouble(columnIndexExpenditure);
                expenditure = oldExpenditure + expenditure;

                dailySalesUpdateExpenditure(context, date, expenditure);
            }
            cursor.close();
        }

    }

    /**
     * Loss amounts accumulate in the price column of the same per-date row: a stored 10 plus a new
     * 2.5 is written back as 12.5.
     */
    public static void getLossDetails(Context context, int year, int month, String date, double price) {
        String[] projection = new String[]{
                "price"};

        String selection = "date = ?";
        String[] selectionArgs = {date};

        Cursor cursor = context.getContentResolver().query(CONTENT_DAILY_SALES_URI, projection,
                selection,
                selectionArgs, null);

        if (cursor == null){
            dailySalesAddLoss(context, year, month, date, price);
        } else {
            if(cursor.getCount() < 1){
                dailySalesAddLoss(context, year, month, date, price);
            } else {
                int columnIndexPrice = cursor.getColumnIndex("price");
                cursor.moveToFirst();

                double oldPrice = cursor.getDouble(columnIndexPrice);
                price = oldPrice + price;

                dailySalesUpdateLoss(context, date, price);
            }
            cursor.close();
        }

    }

    /**
     * Money values are stored as text rounded to two places with a decimal point in every locale,
     * e.g. 12.3 becomes "12.30", so they read back as numbers. Returns
     * the new row's URI as text, or "failed" when insert returns null. Exceptions from insert are
     * not caught here.
     */
    public static String dailySalesAddSales(Context context, int year, int month, String date, int quantity, double sales, double discount, double profit) {
        ContentValues values = new ContentValues();

        values.put("date", date);
        values.put("year", year);
        values.put("month", month);

        values.put("quantity", quantity);
        values.put("sales",
                String.format(Locale.US, "%.2f", sales));
        values.put("discount",
                String.format(Locale.US, "%.2f", discount));
        values.put("profit",
                String.format(Locale.US, "%.2f", profit));

        Uri uri = context.getContentResolver().insert(DailySalesEntry.CONTENT_DAILY_SALES_URI, values);
        return (uri != null) ? uri.toString() : "failed";
    }

    /**
     * Unlike dailySalesAddSales, the amount is stored as a raw double. Exceptions from insert are
     * swallowed, so callers see "failed" both for a null URI and for a thrown error.
     */
    public static String dailySalesAddExpenditure(Context context, int year, int month, String date, double expenditure) {
        ContentValues values = new ContentValues();

        values.put("date", date);
        values.put("year", year);
        values.put("month", month);

        values.put("expenditure", expenditure);
        try {
            Uri uri = context.getContentResolver().insert(DailySalesEntry.CONTENT_DAILY_SALES_URI,
                    values);
            if(uri != null) {
                return uri.toString();
            }
        } catch (Exception ignored){

        }
        return "failed";
    }

    /**
     * Follows the same pattern as dailySalesAddExpenditure, using the price column.
     */
    public static String dailySalesAddLoss(Context context, int year, int month, String date, double price) {
        ContentValues values = new ContentValues();

        values.put("date", date);
        values.put("year", year);
        values.put("month", month);

        values.put("price", price);
        try {
            Uri uri = context.getContentResolver().insert(DailySalesEntry.CONTENT_DAILY_SALES_URI,
                    values);
            if(uri != null) {
                return uri.toString();
            }
        } catch (Exception ignored){

        }
        return "failed";
    }

    /**
     * Returns the number of rows changed, which is 0 when no row has that date; nothing is
     * inserted in that case. Only the four total columns are written, so date, year and month keep
     * their stored values.
     */
    public static int dailySalesUpdateSales(Context context, String date, int quantity, double sales, double discount, double profit) {

        ContentValues values = new ContentValues();

        String selection = "date = ?";
        String[] selectionArgs = {date};

        values.put("quantity", quantity);
        values.put("sales",
                String.format(Locale.US, "%.2f", sales));
        values.put("discount",
                String.format(Locale.US, "%.2f", discount));
        values.put("profit",
                String.format(Locale.US, "%.2f", profit));

        return context.getContentResolver().update(CONTENT_DAILY_SALES_URI, values, selection, selectionArgs);
    }

    /**
     * Overwrites the column with the given total. getExpenditureDetails passes the old value plus
     * the new one, so the sum is written, not the increment.
     */
    public static int dailySalesUpdateExpenditure(Context context, String date, double expenditure) {
        ContentValues values = new ContentValues();

        String selection = "date = ?";
        String[] selectionArgs = {date};

        values.put("expenditure", expenditure);
        return context.getContentResolver().update(CONTENT_DAILY_SALES_URI, values, selection, selectionArgs);
    }

    /**
     * Overwrites price with the accumulated total that getLossDetails computes.
     */
    public static int dailySalesUpdateLoss(Context context, String date, double price) {
        ContentValues values = new ContentValues();

        String selection = "date = ?";
        String[] selectionArgs = {date};

        values.put("price", price);
        return context.getContentResolver().update(CONTENT_DAILY_SALES_URI, values, selection, selectionArgs);
    }

    /**
     * Each call creates a new helper and opens the database. The query is raw SQL with "?"
     * placeholders bound from selectionArgs, and the returned cursor stays open, so closing it is
     * left to the caller.
     */
    public static Cursor queryDB(Context context, String query, String[] selectionArgs){
        DailySalesDbHelper sqlHelper = new DailySalesDbHelper(context);
        SQLiteDatabase database = sqlHelper.getReadableDatabase();
        return database.rawQuery(query, selectionArgs);
    }
}

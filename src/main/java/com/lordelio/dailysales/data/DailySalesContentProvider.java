/*
 * Serves the app's SQLite tables through content URIs: a UriMatcher maps each URI to an integer
 * code, and each CRUD method switches on that code to pick a table. Any code a method has no case
 * for, including URIs that match nothing, throws UnsupportedOperationException. Query works on six
 * collection URIs, insert on nine, update on three, and delete only on five id URIs. Query cursors
 * watch the requested URI. Insert always notifies that URI, while delete and update notify only
 * when rows actually changed.
 */
package com.lordelio.dailysales.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class DailySalesContentProvider extends ContentProvider {

    /**
     * Created in onCreate and used by every query, insert, delete and update, so none of them may
     * run before onCreate.
     */
    private DailySalesDbHelper mDailySalesDbHelper;

    public static final int ITEMS = 100;
    public static final int SALES = 101;
    public static final int EXPENDITURE = 102;
    public static final int EXPENDITURE_ITEM = 103;
    public static final int LOSS = 104;
    public static final int CUSTOMER = 105;
    public static final int STAFF = 106;
    public static final int HISTORY = 107;
    public static final int JOIN_SALES_ITEM = 108;
    public static final int DAILY_SALES = 109;

    /**
     * Codes for a path followed by one numeric segment; each is its collection code plus 100, such
     * as ITEMS 100 and ITEMS_WITH_ID 200.
     */
    public static final int ITEMS_WITH_ID = 200;
    public static final int SALES_WITH_ID = 201;
    public static final int EXPENDITURE_WITH_ID = 202;
    public static final int EXPENDITURE_ITEM_WITH_ID = 203;
    public static final int LOSS_WITH_ID = 204;
    public static final int CUSTOMER_WITH_ID = 205;
    public static final int STAFF_WITH_ID = 206;
    public static final int HISTORY_WITH_ID = 207;
    public static final int JOIN_SALES_ITEM_WITH_ID = 208;
    public static final int DAILY_SALES_WITH_ID = 209;

    /**
     * Built once when the class loads and shared by all calls.
     */
    private static final UriMatcher sUriMatcher = buildUriMatcher();

    /**
     * Registers every path twice, once bare and once with a numeric suffix. A URI matching neither
     * returns NO_MATCH, which no switch handles, so it lands in the throwing default branch.
     */
    public static UriMatcher buildUriMatcher() {
        UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(DailySalesContract.AUTHORITY, DailySalesContract.PATH_ITEMS, ITEMS);
        uriMatcher.addURI(DailySalesContract.AUTHORITY, DailySalesContract.PATH_SALES, SALES);
        uriMatcher.addURI(DailySalesContract.AUTHORITY, DailySalesContract.PATH_EXPENDITURE, EXPENDITURE);
        uriMatcher.addURI(DailySalesContract.AUTHORITY, DailySalesContract.PATH_EXPENDITURE_ITEM, EXPENDITURE_ITEM);
        uriMatcher.addURI(DailySalesContract.AUTHORITY, DailySalesContract.PATH_LOSS, LOSS);
        uriMatcher.addURI(DailySalesContract.AUTHORITY, DailySalesContract.PATH_CUSTOMER, CUSTOMER);
        uriMatcher.addURI(DailySalesContract.AUTHORITY, DailySalesContract.PATH_STAFF, STAFF);
        uriMatcher.addURI(DailySalesContract.AUTHORITY, DailySalesContract.PATH_HISTORY, HISTORY);
        uriMatcher.addURI(DailySalesContract.AUTHORITY, DailySalesContract.PATH_JOIN_SALES_ITEM, JOIN_SALES_ITEM);
        uriMatcher.addURI(DailySalesContract.AUTHORITY, DailySalesContract.PATH_DAILY_SALES, DAILY_SALES);

        //use # wildcard for int and * for strings
        uriMatcher.addURI(DailySalesContract.AUTHORITY, DailySalesContract.PATH_ITEMS + "/#", ITEMS_WITH_ID);
        // "#" matches only a numeric segment. For example, items/5 gives ITEMS_WITH_ID, while
        // items/abc matches nothing and reaches the default branch, which throws.
        uriMatcher.addURI(DailySalesContract.AUTHORITY, DailySalesContract.PATH_SALES + "/#", SALES_WITH_ID);
        uriMatcher.addURI(DailySalesContract.AUTHORITY, DailySalesContract.PATH_EXPENDITURE + "/#", EXPENDITURE_WITH_ID);
        uriMatcher.addURI(DailySalesContract.AUTHORITY, DailySalesContract.PATH_EXPENDITURE_ITEM + "/#", EXPENDITURE_ITEM_WITH_ID);
        uriMatcher.addURI(DailySalesContract.AUTHORITY, DailySalesContract.PATH_LOSS + "/#", LOSS_WITH_ID);
        uriMatcher.addURI(DailySalesContract.AUTHORITY, DailySalesContract.PATH_CUSTOMER + "/#", CUSTOMER_WITH_ID);
        uriMatcher.addURI(DailySalesContract.AUTHORITY, DailySalesContract.PATH_STAFF + "/#", STAFF_WITH_ID);
        uriMatcher.addURI(DailySalesContract.AUTHORITY, DailySalesContract.PATH_HISTORY + "/#", HISTORY_WITH_ID);
        uriMatcher.addURI(DailySalesContract.AUTHORITY, DailySalesContract.PATH_JOIN_SALES_ITEM + "/#", JOIN_SALES_ITEM_WITH_ID);
        uriMatcher.addURI(DailySalesContract.AUTHORITY, DailySalesContract.PATH_DAILY_SALES + "/#", DAILY_SALES_WITH_ID);

        return uriMatcher;
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        mDailySalesDbHelper = new DailySalesDbHelper(context);
        // Returning true reports a successful start; no database is opened here.
        return true;
    }


    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        // Projection, selection, arguments and sort order pass through unchanged, with no
        // grouping. Id URIs such as items/5 have no case here and throw.
        final SQLiteDatabase db = mDailySalesDbHelper.getReadableDatabase();
        Cursor cursor;
        switch (sUriMatcher.match(uri)) {
            case ITEMS:
                cursor = db.query(DailySalesContract.DailySalesEntry.ITEMS_TABLE_NAME,
                        projection, selection, selectionArgs, null, null
                        , sortOrder);
                break;
            case EXPENDITURE:
                cursor = db.query(DailySalesContract.DailySalesEntry.EXPENDITURE_TABLE,
                        projection, selection, selectionArgs, null, null
                        , sortOrder);
                break;
            case EXPENDITURE_ITEM:
                cursor = db.query(DailySalesContract.DailySalesEntry.EXPENDITURE_ITEMS_TABLE,
                        projection, selection, selectionArgs, null, null
                        , sortOrder);
                break;
            case CUSTOMER:
                cursor = db.query(DailySalesContract.DailySalesEntry.CUSTOMER_TABLE,
                        projection, selection, selectionArgs, null, null
                        , sortOrder);
                break;
            // This table constant is the two names "sales , items", so SQLite cross-joins them;
            // the caller's selection must hold the join condition, or every sales row pairs with
            // every item row.
            case JOIN_SALES_ITEM:
                cursor = db.query(DailySalesContract.DailySalesEntry.JOIN_SALE_ITEM_TABLE,
                        projection, selection, selectionArgs, null, null
                        , sortOrder);
                break;
            case DAILY_SALES:
                cursor = db.query(DailySalesContract.DailySalesEntry.DAILY_SALES_TABLE,
                        projection, selection, selectionArgs, null, null
                        , sortOrder);
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        //register the content resolver to get notified about the data change
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues contentValues) {
        // Every case follows one pattern: insert into the matched table, then build a URI from
        // that table's content URI plus the new row id. The join URI has no case, so inserting
        // through it throws.
        final SQLiteDatabase db = mDailySalesDbHelper.getWritableDatabase();
        Uri returnUri;
        long id;

        switch (sUriMatcher.match(uri)) {
            case ITEMS:
                id = db.insert(DailySalesContract.DailySalesEntry.ITEMS_TABLE_NAME, null, contentValues);
                if (id > 0) { //valid insertion
                    returnUri = ContentUris.withAppendedId(DailySalesContract.DailySalesEntry.CONTENT_ITEM_URI, id);
                } else throw new SQLException("Failed to insert row into " + uri);
                break;
            case SALES:
                id = db.insert(DailySalesContract.DailySalesEntry.SALES_TABLE_NAME, null, contentValues);
                if (id > 0) { //valid insertion
                    returnUri = ContentUris.withAppendedId(DailySalesContract.DailySalesEntry.CONTENT_SALES_URI, id);
                } else throw new SQLException("Failed to insert row into " + uri);
                break;
            case EXPENDITURE:
                id = db.insert(DailySalesContract.DailySalesEntry.EXPENDITURE_TABLE, null, contentValues);
                if (id > 0) { //valid insertion
                    returnUri = ContentUris.withAppendedId(DailySalesContract.DailySalesEntry.CONTENT_EXPENDITURE_URI, id);
                } else throw new SQLException("Failed to insert into " + uri);
                break;
            case EXPENDITURE_ITEM:
                id = db.insert(DailySalesContract.DailySalesEntry.EXPENDITURE_ITEMS_TABLE, null, contentValues);
                if (id > 0) { //valid insertion
                    returnUri = ContentUris.withAppendedId(DailySalesContract.DailySalesEntry.CONTENT_EXPENDITURE_ITEM_URI, id);
                } else throw new SQLException("Failed to insert into " + uri);
                break;
            case LOSS:
                id = db.insert(DailySalesContract.DailySalesEntry.LOSS_TABLE, null, contentValues);
                if (id > 0) { //valid insertion
                    returnUri = ContentUris.withAppendedId(DailySalesContract.DailySalesEntry.CONTENT_LOSS_URI, id);
                } else throw new SQLException("Failed to insert into " + uri);
                break;
            case CUSTOMER:
                id = db.insert(DailySalesContract.DailySalesEntry.CUSTOMER_TABLE, null, contentValues);
                if (id > 0) { //valid insertion
                    returnUri = ContentUris.withAppendedId(DailySalesContract.DailySalesEntry.CONTENT_CUSTOMER_URI, id);
                } else throw new SQLException("Failed to insert row into " + uri);
                break;
            case STAFF:
                id = db.insert(DailySalesContract.DailySalesEntry.STAFF_TABLE, null, contentValues);
                if (id > 0) { //valid insertion
                    returnUri = ContentUris.withAppendedId(DailySalesContract.DailySalesEntry.CONTENT_STAFF_URI, id);
                } else throw new SQLException("Failed to insert into " + uri);
                break;
            case HISTORY:
                id = db.insert(DailySalesContract.DailySalesEntry.HISTORY_TABLE_NAME, null, contentValues);
                if (id > 0) { //valid insertion
                    returnUri = ContentUris.withAppendedId(DailySalesContract.DailySalesEntry.CONTENT_HISTORY_URI, id);
                } else throw new SQLException("Failed to insert into " + uri);
                break;
            case DAILY_SALES:
                id = db.insert(DailySalesContract.DailySalesEntry.DAILY_SALES_TABLE, null, contentValues);
                if (id > 0) { //valid insertion
                    returnUri = ContentUris.withAppendedId(DailySalesContract.DailySalesEntry.CONTENT_DAILY_SALES_URI, id);
                } else throw new SQLException("Failed to insert int " + uri);
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        //notify the content resolver to get notified about the data change
        getContext().getContentResolver().notifyChange(uri, null);
        // Observers hear about the change through the collection URI passed in, not the returned
        // row URI.
        return returnUri;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        // The selection and selectionArgs parameters are ignored here; each case builds its own
        // WHERE clause from the URI.
        final SQLiteDatabase db = mDailySalesDbHelper.getWritableDatabase();

        //number of rows deleted
        int rowsDeleted;
        switch (sUriMatcher.match(uri)) {
            case ITEMS_WITH_ID:
                // Segment 0 is the path name and segment 1 the number, so items/5 gives "5". The
                // matcher's "#" rule guarantees both segments exist.
                String id = uri.getPathSegments().get(1);

                // The id is bound as an argument rather than pasted into the SQL. If no row has
                // that id, 0 is returned and nothing is notified.
                rowsDeleted = db.delete(DailySalesContract.DailySalesEntry.ITEMS_TABLE_NAME, "_id=?", new String[]{id});
                break;
            case SALES_WITH_ID:
                //get the time stamp from the uri
                String timeStamp = uri.getPathSegments().get(1);
                // Sales rows are matched on their time stamp column, not on _id, so one call
                // removes every sales row sharing that stamp. Because of "#", the stamp must be
                // all digits.
                rowsDeleted = db.delete(DailySalesContract.DailySalesEntry.SALES_TABLE_NAME, "sales_time_stamp =?", new String[]{timeStamp});
                break;
            case EXPENDITURE_WITH_ID:
                String expenditureId = uri.getPathSegments().get(1);
                rowsDeleted = db.delete(DailySalesContract.DailySalesEntry.EXPENDITURE_TABLE, "_id =?", new String[]{expenditureId});
                break;
            case CUSTOMER_WITH_ID:
                String customerId = uri.getPathSegments().get(1);
                rowsDeleted = db.delete(DailySalesContract.DailySalesEntry.CUSTOMER_TABLE, "_id =?", new String[]{customerId});
                break;
            case LOSS_WITH_ID:
                String lossId = uri.getPathSegments().get(1);
                rowsDeleted = db.delete(DailySalesContract.DailySalesEntry.LOSS_TABLE, "_id =?", new String[]{lossId});
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        // If 1 or more rows were deleted, then notify all listeners that the data at the
        // given URI has changed
        if (rowsDeleted != 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rowsDeleted;

    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        // Only collection URIs are accepted, so one row is updated by passing, for example, the
        // items URI with selection "_id=?" and the id as its argument. A null selection updates
        // every row in the table.
        final SQLiteDatabase db = mDailySalesDbHelper.getWritableDatabase();
        int rowsUpdated; // number of rows updated
        switch (sUriMatcher.match(uri)) {
            case ITEMS:
                rowsUpdated = db.update(DailySalesContract.DailySalesEntry.ITEMS_TABLE_NAME,
                        values, selection, selectionArgs);
                break;
            case CUSTOMER:
                rowsUpdated = db.update(DailySalesContract.DailySalesEntry.CUSTOMER_TABLE,
                        values, selection, selectionArgs);
                break;
            case DAILY_SALES:
                rowsUpdated = db.update(DailySalesContract.DailySalesEntry.DAILY_SALES_TABLE,
                        values, selection, selectionArgs);
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        // If 1 or more rows were updated, then notify all listeners that the data at the
        // given URI has changed
        if (rowsUpdated != 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        // Returns the count from SQLiteDatabase.update, or 0 when the selection matched nothing.
        return rowsUpdated;
    }
}

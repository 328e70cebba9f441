/*
 * Exercises the app's content provider through the ContentResolver, table by table. It covers full
 * insert, query, update and delete on items, refusal of a duplicate item name, and sales deleted
 * by session stamp and joined with items. It also covers insert, update and delete on the
 * remaining tables and the routes that must throw. Results are checked partly through the counts
 * the resolver returns and partly with direct SQL through TestSupport.queryOne, so both the
 * provider and the tables behind it are verified. Zero counts after deletes rest on the empty
 * database Robolectric gives each test.
 */
package com.lordelio.dailysales.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.lordelio.dailysales.data.DailySalesContract.DailySalesEntry;
import com.lordelio.dailysales.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class DailySalesContentProviderTest {

    /**
     * JUnit creates a fresh instance per test method, so this resolver belongs to that test's
     * application.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Returns the Uri of the new row, which the first test passes straight to delete.
     */
    private Uri insertItem(String name, String stamp) {
        ContentValues values = new ContentValues();
        values.put("item", name);
        values.put("buying_price", 2.0);
        values.put("selling_price", 3.0);
        values.put("gain_item", 1.0);
        values.put("quantity_total", 10);
        values.put("item_time_stamp", stamp);
        return resolver.insert(DailySalesEntry.CONTENT_ITEM_URI, values);
    }

    /**
     * Parses the first column of the first row; a query that returns no row gives null and
     * Integer.parseInt then throws NumberFormatException.
     */
    private int count(String sql) {
        return Integer.parseInt(TestSupport.queryOne(sql));
    }

    @Test
    public void itemsInsertQueryUpdateAndDeleteById() {
        Uri uri = insertItem("Rice", "100");
        Cursor cursor = resolver.query(DailySalesEntry.CONTENT_ITEM_URI, null, "item = ?", new String[]{"Rice"}, null);
        assertEquals(1, cursor.getCount());
        cursor.close();

        ContentValues values = new ContentValues();
        values.put("selling_price", 4.5);
        // The update goes through the list Uri with a selection, and the returned count is the
        // number of rows changed, here the one Rice row.
        assertEquals(1, resolver.update(DailySalesEntry.CONTENT_ITEM_URI, values, "item = ?", new String[]{"Rice"}));
        // No selection is given, but Rice is the only row, so the first row is the one just
        // updated.
        cursor = resolver.query(DailySalesEntry.CONTENT_ITEM_URI, new String[]{"selling_price"}, null, null, null);
        cursor.moveToFirst();
        assertEquals(4.5, cursor.getDouble(0), 0.001);
        cursor.close();

        assertEquals(1, resolver.delete(uri, null, null));
        assertEquals(0, count("SELECT COUNT(*) FROM items"));
    }

    /**
     * The two inserts differ only in time stamp, so the refusal can only come from the repeated
     * name Rice.
     */
    @Test(expected = android.database.SQLException.class)
    public void duplicateItemNameIsRefused() {
        insertItem("Rice", "100");
        insertItem("Rice", "200");
    }

    @Test
    public void salesAreDeletedByTheirTimeStamp() {
        insertItem("Rice", "100");
        // Two sales share stamp 500 so the delete below must remove every row with that stamp, not
        // just one.
        for (String stamp : new String[]{"500", "500", "600"}) {
            ContentValues values = new ContentValues();
            values.put("item_id", "100");
            values.put("sales_time_stamp", stamp);
            values.put("date", "2026-11-17");
            values.put("quantity_sold", 2);
            resolver.insert(DailySalesEntry.CONTENT_SALES_URI, values);
        }
        // The join condition is passed as the selection, so each of the three sales pairs with its
        // Rice item.
        Cursor joined = resolver.query(DailySalesEntry.CONTENT_JOIN_SALES_ITEM_URI, new String[]{"items.item"},
                "sales.item_id = items.item_time_stamp", null, null);
        assertEquals(3, joined.getCount());
        joined.close();

        // The session stamp is the last path segment, giving the sales Uri with /500 appended.
        Uri session = DailySalesEntry.CONTENT_SALES_URI.buildUpon().appendPath("500").build();
        // Both rows stamped 500 go, leaving only the one stamped 600.
        assertEquals(2, resolver.delete(session, null, null));
        assertEquals(1, count("SELECT COUNT(*) FROM sales"));
    }

    @Test
    public void otherTablesInsertAndDelete() {
        ContentValues loss = new ContentValues();
        // No item with stamp 100 exists in this test, so the loss insert is exercised on its own.
        loss.put("item_id", 100);
        loss.put("quantity", 1);
        Uri lossUri = resolver.insert(DailySalesEntry.CONTENT_LOSS_URI, loss);
        assertEquals(1, resolver.delete(lossUri, null, null));

        ContentValues item = new ContentValues();
        item.put("item", "Fuel");
        item.put("item_time_stamp", "300");
        resolver.insert(DailySalesEntry.CONTENT_EXPENDITURE_ITEM_URI, item);
        ContentValues expenditure = new ContentValues();
        expenditure.put("ex_item_id", "300");
        expenditure.put("expenditure", 12.5);
        Uri expenditureUri = resolver.insert(DailySalesEntry.CONTENT_EXPENDITURE_URI, expenditure);
        assertEquals(1, resolver.query(DailySalesEntry.CONTENT_EXPENDITURE_ITEM_URI, null, null, null, null).getCount());
        assertEquals(1, resolver.delete(expenditureUri, null, null));

        ContentValues customer = new ContentValues();
        customer.put("name", "Ada");
        Uri customerUri = resolver.insert(DailySalesEntry.CONTENT_CUSTOMER_URI, customer);
        customer.put("name", "Ada B");
        // A null selection updates every customer row; only Ada exists, so exactly 1 is reported.
        assertEquals(1, resolver.update(DailySalesEntry.CONTENT_CUSTOMER_URI, customer, null, null));
        assertEquals(1, resolver.delete(customerUri, null, null));
        assertEquals(0, count("SELECT COUNT(*) FROM customer"));

        ContentValues day = new ContentValues();
        day.put("date", "2026-11-17");
        resolver.insert(DailySalesEntry.CONTENT_DAILY_SALES_URI, day);
        day.put("sales", 9.0);
        // Updating by date returns 1 because only the one row for that date was inserted.
        assertEquals(1, resolver.update(DailySalesEntry.CONTENT_DAILY_SALES_URI, day, "date = ?", new String[]{"2026-11-17"}));

        ContentValues staff = new ContentValues();
        staff.put("name", "Bo");
        resolver.insert(DailySalesEntry.CONTENT_STAFF_URI, staff);
        ContentValues history = new ContentValues();
        history.put("item_id", "100");
        history.put("init_quantity", 1);
        history.put("inputted_quantity", 1);
        history.put("final_quantity", 2);
        resolver.insert(DailySalesEntry.CONTENT_HISTORY_URI, history);
        assertEquals(1, count("SELECT COUNT(*) FROM staff"));
        assertEquals(1, count("SELECT COUNT(*) FROM history"));
    }

    @Test
    public void unsupportedRoutesThrow() {
        Uri unknown = DailySalesContract.BASE_CONTENT_URI.buildUpon().appendPath("nothing").build();
        // Five calls, each expected to throw: an unknown path for query and insert, plus querying
        // the sales list, updating losses and deleting the whole items list.
        Runnable[] calls = {
                () -> resolver.query(unknown, null, null, null, null),
                () -> resolver.query(DailySalesEntry.CONTENT_SALES_URI, null, null, null, null),
                () -> resolver.insert(unknown, new ContentValues()),
                () -> resolver.update(DailySalesEntry.CONTENT_LOSS_URI, new ContentValues(), null, null),
                () -> resolver.delete(DailySalesEntry.CONTENT_ITEM_URI, null, null),
        };
        // The AssertionError from fail is not caught here, so the first call that returns normally
        // ends the test as a failure.
        for (Runnable call : calls) {
            try {
                call.run();
                fail("expected an UnsupportedOperationException");
            } catch (UnsupportedOperationException expected) {
            }
        }
    }
}

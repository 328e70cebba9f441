/*
 * Robolectric test that seeds an item, a customer and two sales through the app's ContentResolver,
 * then follows the sales page's row into SalesListActivity. It checks that the detail lists the
 * sales newest first with their customers, quantities, amounts and gains. It also checks that a
 * swipe on a row whose delete is then cancelled leaves the rows, their position and the sales
 * table as they were. The screen qualifier gives a 360 × 1000 dp window, so the rows are laid out
 * with room for a drag.
 */
package com.lordelio.dailysales;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lordelio.dailysales.data.DailySalesContract.DailySalesEntry;
import com.lordelio.dailysales.data.TaskContract;
import com.lordelio.dailysales.fragment.SalesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class ListsTest {

    /**
     * The application's resolver, so inserts go through the app's own content URIs.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /** An item as AddItemActivity stores it: 10 items a carton bought at 10 each. */
    private void insertItem(String name, String stamp, int total, double sellingPrice) {
        // For sellingPrice 15 and total 40, a carton sells for 150, gains are 5 an item and 50 a
        // carton, and stock is 4 cartons and 0 loose.
        ContentValues values = new ContentValues();
        values.put("item", name);
        values.put("quantity", 10);
        values.put("buying_price_carton", 100.0);
        values.put("selling_price_carton", 10 * sellingPrice);
        values.put("buying_price", 10.0);
        values.put("selling_price", sellingPrice);
        values.put("gain_item", sellingPrice - 10.0);
        values.put("gain_carton", 10 * sellingPrice - 100.0);
        values.put("quantity_carton", total / 10);
        values.put("quantity_item", total % 10);
        values.put("quantity_total", total);
        // The stamp is the item's id, which sales refer to in item_id.
        values.put("item_time_stamp", stamp);
        resolver.insert(DailySalesEntry.CONTENT_ITEM_URI, values);
    }

    private static List<String> texts(RecyclerView recyclerView, int id) {
        List<String> texts = new ArrayList<>();
        // Only attached children are read, in layout order, so rows scrolled out of view are
        // missing.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            texts.add(((TextView) recyclerView.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** A finger moved across the list; ItemTouchHelper moves the row while the list draws. */
    private static void drag(RecyclerView recyclerView, float fromX, float toX, float y) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(recyclerView.getWidth(), recyclerView.getHeight(), Bitmap.Config.ARGB_8888));
        long down = SystemClock.uptimeMillis();
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int step = 1; step <= 10; step++) {
            // Ten equal steps; from 20 to 350, step 5 is at 185.
            float x = fromX + (toX - fromX) * step / 10;
            // Advances the main looper's clock 16 ms between moves, so each event gets a later
            // time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            recyclerView.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
            recyclerView.draw(canvas);
        }
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX, y, 0));
        // A second of idling lets the swipe settle before the caller looks for the confirmation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void salesOfAnItemShowTheirCustomersAndASwipeCancelledStaysListed() {
        Calendar today = Calendar.getInstance();
        // Day key with the month counted from 0, the form the sales carry in date.
        String day = String.format("%d-%02d-%02d", today.get(Calendar.YEAR), today.get(Calendar.MONTH),
                today.get(Calendar.DAY_OF_MONTH));
        // Rice has id "1000", 40 in stock, and sells at 15.
        insertItem("Rice", "1000", 40, 15.0);
        ContentValues customer = new ContentValues();
        customer.put("name", "Ada");
        customer.put("email", "");
        customer.put("phone", "");
        customer.put("item_time_stamp", "2000");
        resolver.insert(DailySalesEntry.CONTENT_CUSTOMER_URI, customer);
        // Two sales as SalesActivity stores them, the later one with a customer and a discount
        long morning = today.getTimeInMillis() - 3600000;
        for (int sale = 0; sale < 2; sale++) {
            ContentValues values = new ContentValues();
            values.put("item_id", 1000L);
            // Only the second sale has Ada as its customer.
            if (sale == 1) values.put("customer_id", 2000L);
            values.put("sales_time_stamp", String.valueOf(morning + sale * 60000));
            values.put("date", day);
            values.put("quantity_sold", sale + 1);
            values.put("buying_price", 10.0);
            values.put("selling_price", 15.0);
            values.put("discount", sale * 2.0);
            // Sale 0 sells 1 with no discount and profit 5; sale 1 sells 2 with discount 2 and
            // profit 10.
            values.put("profit", 5.0 * (sale + 1));
            resolver.insert(DailySalesEntry.CONTENT_SALES_URI, values);
        }

        // Main screen, sales page: the item's row opens its sales detail
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Pager page 0 is taken straight from the adapter as the sales page.
        SalesFragment salesPage = (SalesFragment) main.mFragmentPagerAdapter.getItem(0);
        RecyclerView dayRows = salesPage.getView().findViewById(R.id.recycler_view);
        // Both sales are of Rice on one day, so the page shows one row.
        TestSupport.waitFor(() -> dayRows.getChildCount() == 1);
        dayRows.getChildAt(0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("sales", intent.getStringExtra(TaskContract.REFERENCE));
        controller.pause().stop();

        SalesListActivity detail = Robolectric.buildActivity(SalesListActivity.class, intent).setup().get();
        RecyclerView rows = detail.findViewById(R.id.recycler_view);
        TestSupport.waitFor(() -> rows.getChildCount() == 2);
        // Newest first
        assertEquals(List.of("Ada", detail.getString(R.string.no_customer)), texts(rows, R.id.customer_text_view));
        assertEquals(List.of("2", "1"), texts(rows, R.id.quantity_text_view));
        // Amounts are 2 × 15 = 30.00 and 1 × 15 = 15.00; the later sale's 8.00 matches its profit
        // 10 less its discount 2.
        assertEquals(List.of("30.00", "15.00"), texts(rows, R.id.amount_text_view));
        assertEquals(List.of("8.00", "5.00"), texts(rows, R.id.gain_text_view));

        // Swipe the first row away, then cancel the delete
        View first = rows.getChildAt(0);
        // Drags from near the left edge to 10 px from the right, through the middle of the first
        // row.
        drag(rows, 20, rows.getWidth() - 10, first.getTop() + first.getHeight() / 2f);
        // A positive shift to the right shows that the swipe moved the row.
        assertTrue(rows.getChildAt(0).getTranslationX() > 0);
        // The swipe opens the same "delete" confirmation that a long press opens in the other
        // detail tests.
        DialogFragment confirm = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("delete");
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idles so the row can return to its place after the cancel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(2, rows.getChildCount());
        assertEquals(List.of("Ada", detail.getString(R.string.no_customer)), texts(rows, R.id.customer_text_view));
        assertEquals(0f, rows.getChildAt(0).getTranslationX(), 0f);
        assertEquals("2", TestSupport.queryOne("SELECT COUNT(*) FROM sales"));
    }
}

/*
 * Robolectric tests of selling. Before each test the item form, opened from the items page, saves
 * Soap, and the pager returns to the sales page so its add button opens SalesActivity. Tests
 * submit sales and check the sales, items, history and daily_sales rows, the sales page with its
 * day totals, and the reversal of a sale from the SalesListActivity detail. Others scroll the
 * page, switch to a locale with a comma decimal mark, open the form for a month's last day, and
 * check refused input. salesList pauses and resumes the main screen so the page reloads before its
 * list is returned.
 */
package com.lordelio.dailysales;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.lordelio.dailysales.data.DailySalesContract.DailySalesEntry;
import com.lordelio.dailysales.data.TaskContract;
import com.lordelio.dailysales.dialog.CustomDialog;
import com.lordelio.dailysales.fragment.SalesFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import static com.lordelio.dailysales.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SalesTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own main screen.
     */
    private final ActivityController<MainActivity> mMain = Robolectric.buildActivity(MainActivity.class).setup();

    /** Soap: 12 in a carton bought at 60 (5 an item), sold at 6.50 an item, 27 in stock. */
    @Before
    public void addItem() {
        ((ViewPager) mMain.get().findViewById(R.id.view_pager)).setCurrentItem(1);
        // Page 1's add button opens the item form.
        mMain.get().findViewById(R.id.fab).performClick();
        AddItemActivity form = Robolectric.buildActivity(AddItemActivity.class,
                shadowOf(mMain.get()).getNextStartedActivity()).setup().get();
        type(form.findViewById(R.id.item_edit_text), "Soap");
        type(form.findViewById(R.id.quantity_edit_text), "12");
        type(form.findViewById(R.id.buying_price_carton_edit_text), "60");
        type(form.findViewById(R.id.selling_price_edit_text), "6.5");
        type(form.findViewById(R.id.carton_edit_text), "2");
        type(form.findViewById(R.id.loose_items_edit_text), "3");
        // Saves Soap; then page 0 makes the add button open the sale form.
        form.findViewById(R.id.submit_button).performClick();
        ((ViewPager) mMain.get().findViewById(R.id.view_pager)).setCurrentItem(0);
    }

    /**
     * Throws ClassCastException if the view is not an EditText.
     */
    private static void type(View view, String text) {
        ((EditText) view).setText(text);
    }

    private SalesActivity openSaleForm() {
        mMain.get().findViewById(R.id.fab).performClick();
        Intent intent = shadowOf(mMain.get()).getNextStartedActivity();
        // The main screen is not paused here; the pause and resume in salesList make the page
        // reload later.
        return Robolectric.buildActivity(SalesActivity.class, intent).setup().get();
    }

    private RecyclerView salesList() {
        mMain.pause().resume();
        for (Fragment fragment : mMain.get().getSupportFragmentManager().getFragments()) {
            // The first SalesFragment found gives the list; null is returned when there is none.
            if (fragment instanceof SalesFragment) return fragment.getView().findViewById(R.id.recycler_view);
        }
        return null;
    }

    private static String row(String sql, String... args) {
        // Gives null when the query finds no row, which the assertNull checks below rely on.
        return TestSupport.queryOne(sql, args);
    }

    @Test
    public void saleShowsForTheDayAndChangesStockHistoryAndDayTotalsUntilReversed() {
        Calendar today = Calendar.getInstance();
        // Today's key with the month counted from 0, as the form's DATE_EXTRA carries it.
        String day = String.format("%d-%02d-%02d", today.get(Calendar.YEAR), today.get(Calendar.MONTH),
                today.get(Calendar.DAY_OF_MONTH));
        ContentValues customer = new ContentValues();
        customer.put("name", "Ann");
        // Ann's id is "300"; position 1 of each spinner, chosen below, gives Soap and Ann, as the
        // detail's customer text later shows.
        customer.put("item_time_stamp", "300");
        mMain.get().getContentResolver().insert(DailySalesEntry.CONTENT_CUSTOMER_URI, customer);
        SalesActivity form = openSaleForm();
        assertEquals(day, form.getIntent().getStringExtra(TaskContract.DATE_EXTRA));
        ((Spinner) form.findViewById(R.id.item_spinner)).setSelection(1);
        ((Spinner) form.findViewById(R.id.customer_spinner)).setSelection(1);
        // Sells 5 with a discount of 2.
        type(form.findViewById(R.id.quantity_edit_text), "5");
        type(form.findViewById(R.id.discount_edit_text), "2");
        form.findViewById(R.id.submit_button).performClick();
        assertTrue(form.isFinishing());

        String itemId = row("SELECT item_time_stamp FROM items");
        // buying_price 5.0 is 60 / 12; profit 7.5 is 5 × (6.5 − 5), with the discount kept in its
        // own column.
        assertEquals(itemId + "|5|5.0|6.5|2.0|7.5", row("SELECT item_id||'|'||quantity_sold||'|'||buying_price||'|'"
                + "||selling_price||'|'||discount||'|'||profit FROM sales WHERE date = ?", day));
        // 27 − 5 = 22 left, stored as 1 carton of 12 and 10 loose.
        assertEquals("22|1|10", row("SELECT quantity_total||'|'||quantity_carton||'|'||quantity_item FROM items"));
        String saleStamp = row("SELECT sales_time_stamp FROM sales");
        // The SOLD history entry shares the sale's stamp and records 27 going to 22.
        assertEquals(itemId + "|" + day + "|27|5|22", row("SELECT item_id||'|'||date||'|'||init_quantity||'|'"
                + "||inputted_quantity||'|'||final_quantity FROM history WHERE status = 'SOLD' AND item_time_stamp = ?", saleStamp));
        // daily_sales holds 5 sold for 5 × 6.5 = 32.5, with discount 2 and profit 7.5; the month
        // counts from 0.
        assertEquals(today.get(Calendar.YEAR) + "|" + today.get(Calendar.MONTH) + "|5|32.5|2.0|7.5",
                row("SELECT year||'|'||month||'|'||quantity||'|'||sales||'|'||discount||'|'||profit FROM daily_sales WHERE date = ?", day));

        // Back on the sales page the day lists the sale, with the totals under it
        final RecyclerView list = salesList();
        TestSupport.waitFor(() -> list.getChildCount() == 1);
        View sale = list.getChildAt(0);
        assertEquals("Soap", text(sale, R.id.item_name_text_view));
        assertEquals("5", text(sale, R.id.quantity_sold_text_view));
        assertEquals("32.50", text(sale, R.id.selling_price_text_view));
        assertEquals("2.00", text(sale, R.id.discount_text_view));
        // The gain shown is the profit 7.5 less the discount 2.
        assertEquals("5.50", text(sale, R.id.gain_text_view));
        // The row also carries the day's totals, visible here under the only sale.
        assertEquals(View.VISIBLE, sale.findViewById(R.id.total_layout).getVisibility());
        assertEquals("5", text(sale, R.id.quantity_total_sold_text_view));
        assertEquals("32.50", text(sale, R.id.selling_price_total_text_view));
        assertEquals("5.50", text(sale, R.id.gain_total_text_view));

        // A tap while the page reloads on return opens nothing; once loaded, the row opens the
        // day's sales of the item; a long press and Delete reverse the sale
        mMain.pause().resume();
        // Clicked straight after resume, while the page reloads.
        sale.performClick();
        assertNull(shadowOf(mMain.get()).getNextStartedActivity());
        // The click is repeated until a start is recorded; peek leaves the intent for
        // getNextStartedActivity.
        TestSupport.waitFor(() -> {
            list.getChildAt(0).performClick();
            return shadowOf(mMain.get()).peekNextStartedActivity() != null;
        });
        SalesListActivity details = Robolectric.buildActivity(SalesListActivity.class,
                shadowOf(mMain.get()).getNextStartedActivity()).setup().get();
        final RecyclerView saleRows = details.findViewById(R.id.recycler_view);
        TestSupport.waitFor(() -> saleRows.getChildCount() == 1);
        assertEquals("Ann", text(saleRows.getChildAt(0), R.id.customer_text_view));
        // A long press opens the "delete" CustomDialog.
        saleRows.getChildAt(0).performLongClick();
        TestSupport.idle();
        CustomDialog confirm = (CustomDialog) details.getSupportFragmentManager().findFragmentByTag("delete");
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> saleRows.getChildCount() == 0);

        assertNull(row("SELECT _id FROM sales"));
        // Stock is back to 27, as 2 cartons and 3 loose.
        assertEquals("27|2|3", row("SELECT quantity_total||'|'||quantity_carton||'|'||quantity_item FROM items"));
        // REVERSED SALES records 22 + 5 = 27.
        assertEquals("22|5|27", row("SELECT init_quantity||'|'||inputted_quantity||'|'||final_quantity FROM history"
                + " WHERE status = 'REVERSED SALES'"));
        // The day's daily_sales row stays, but every total is back to zero.
        assertEquals("0|0.0|0.0|0.0", row("SELECT quantity||'|'||sales||'|'||discount||'|'||profit FROM daily_sales"));
        final RecyclerView emptied = salesList();
        TestSupport.waitFor(() -> emptied.getAdapter().getItemCount() == 0);
    }

    @Test
    public void dayTotalsStayRightWhileTheListIsScrolled() {
        // The day the sales page shows, so the seeded sales land on it.
        String day = SalesFragment.mDate;
        // Twelve items with stamps 100 to 111, each sold once at 2.0 on that day.
        for (int i = 0; i < 12; i++) {
            ContentValues item = new ContentValues();
            item.put("item", "Item " + i);
            item.put("buying_price", 1.0);
            item.put("selling_price", 2.0);
            item.put("gain_item", 1.0);
            item.put("quantity_total", 10);
            item.put("item_time_stamp", String.valueOf(100 + i));
            mMain.get().getContentResolver().insert(DailySalesEntry.CONTENT_ITEM_URI, item);
            ContentValues sale = new ContentValues();
            sale.put("item_id", 100 + i);
            sale.put("sales_time_stamp", String.valueOf(200 + i));
            sale.put("date", day);
            sale.put("quantity_sold", 1);
            sale.put("selling_price", 2.0);
            mMain.get().getContentResolver().insert(DailySalesEntry.CONTENT_SALES_URI, sale);
        }
        final RecyclerView list = salesList();
        // Waits for all 12 sales in the adapter and at least one row laid out.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 12 && list.getChildCount() > 0);
        for (int pass = 0; pass < 2; pass++) {
            // 30 scrolls of 100 px reach the bottom so row 11 is bound; if it is not,
            // findViewHolderForAdapterPosition gives null and the next line throws.
            for (int i = 0; i < 30; i++) { list.scrollBy(0, 100); TestSupport.idle(); }
            View last = list.findViewHolderForAdapterPosition(11).itemView;
            // The last row carries totals of 12 sold and 12 × 2.0 = 24.00.
            assertEquals("12", text(last, R.id.quantity_total_sold_text_view));
            assertEquals("24.00", text(last, R.id.selling_price_total_text_view));
            // Scrolling back up and a second pass check the totals again once rows have been
            // recycled and bound anew.
            for (int i = 0; i < 30; i++) { list.scrollBy(0, -100); TestSupport.idle(); }
        }
    }

    @Test
    public void dayTotalsAddUpWhereTheDecimalMarkIsAComma() {
        Locale locale = Locale.getDefault();
        // German formatting uses a comma as decimal mark; the finally block puts the old default
        // back so other tests are not affected.
        Locale.setDefault(Locale.GERMANY);
        try {
            for (int i = 0; i < 2; i++) {
                SalesActivity form = openSaleForm();
                ((Spinner) form.findViewById(R.id.item_spinner)).setSelection(1);
                type(form.findViewById(R.id.quantity_edit_text), "1");
                form.findViewById(R.id.submit_button).performClick();
            }
        } finally {
            Locale.setDefault(locale);
        }
        // Two sales of one Soap each: 2 sold, 2 × 6.5 = 13.0, profit 2 × (6.5 − 5) = 3.0, each
        // read back with a dot.
        assertEquals("2|13.0|3.0", row("SELECT quantity||'|'||sales||'|'||profit FROM daily_sales"));
    }

    @Test
    public void formIsTitledWithItsDayAtAMonthsEnd() {
        // 31 March's key counts months from 0: "<year>-02-31"
        Calendar march31 = new GregorianCalendar(Calendar.getInstance().get(Calendar.YEAR), Calendar.MARCH, 31);
        // Built by hand, so the form gets the key without going through the main screen.
        Intent intent = new Intent(mMain.get(), SalesActivity.class).putExtra(TaskContract.DATE_EXTRA, march31.get(Calendar.YEAR) + "-02-31");
        SalesActivity form = Robolectric.buildActivity(SalesActivity.class, intent).setup().get();
        // The title is that day in the "EEE, MMM d, ''yy" pattern.
        assertEquals(new SimpleDateFormat("EEE, MMM d, ''yy").format(march31.getTime()), form.getSupportActionBar().getTitle());
    }

    @Test
    public void noItemOrNoQuantitySavesNothing() {
        SalesActivity form = openSaleForm();
        // A quantity is given, but no item is chosen.
        type(form.findViewById(R.id.quantity_edit_text), "5");
        form.findViewById(R.id.submit_button).performClick();
        assertEquals(form.getString(R.string.empty_value_submission_error), ShadowToast.getTextOfLatestToast());
        // Cleared so the next assertion cannot pass on this toast.
        ShadowToast.reset();

        ((Spinner) form.findViewById(R.id.item_spinner)).setSelection(1);
        // An item is chosen but the quantity is 0, which is also refused.
        type(form.findViewById(R.id.quantity_edit_text), "0");
        form.findViewById(R.id.submit_button).performClick();
        assertEquals(form.getString(R.string.empty_value_submission_error), ShadowToast.getTextOfLatestToast());

        // Nothing is saved: there is no sale, Soap's stock stays 27, and no daily_sales row
        // exists.
        assertFalse(form.isFinishing());
        assertEquals("0", row("SELECT COUNT(*) FROM sales"));
        assertEquals("27", row("SELECT quantity_total FROM items"));
        assertNull(row("SELECT _id FROM daily_sales"));
    }
}

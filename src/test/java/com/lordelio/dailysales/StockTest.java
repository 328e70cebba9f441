/*
 * Drives the stock screens end to end against the app's real content provider. Each test inserts
 * one Soap item, opens a screen and clicks through to the quantity dialog. It then checks both
 * what the screen shows and the rows written to items and history. Database state is read back as
 * comma-joined strings through TestSupport.queryOne, and a view tree's visible texts are flattened
 * into one pipe-separated string so a whole list row can be matched with one assertion. Screens
 * load asynchronously, so lists are read only after waitForRows or TestSupport.waitFor has spun
 * the main looper.
 */
package com.lordelio.dailysales;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lordelio.dailysales.data.DailySalesContract.DailySalesEntry;
import com.lordelio.dailysales.data.TaskContract;
import com.lordelio.dailysales.dialog.EditQuantityDialogActivity;
import com.lordelio.dailysales.fragment.ItemsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StockTest {

    /**
     * Time stamp of the one Soap item; history rows point at it through item_id and the third test
     * parses it as a long for the intent extra, so it must stay numeric.
     */
    private static final String SOAP = "1000";

    private void insert(android.net.Uri uri, ContentValues values) {
        RuntimeEnvironment.getApplication().getContentResolver().insert(uri, values);
    }

    // Soap comes 12 to a carton
    private void insertSoap(int total) {
        ContentValues v = new ContentValues();
        v.put("item", "Soap");
        v.put("quantity", 12);
        v.put("buying_price", 2.0);
        v.put("selling_price", 3.0);
        v.put("gain_item", 1.0);
        v.put("quantity_total", total);
        // Splits the total into whole cartons and loose pieces, e.g. 32 gives 32 / 12 = 2 cartons
        // and 32 % 12 = 8 pieces.
        v.put("quantity_carton", total / 12);
        v.put("quantity_item", total % 12);
        v.put("item_time_stamp", SOAP);
        insert(DailySalesEntry.CONTENT_ITEM_URI, v);
    }

    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    /**
     * A view that is not VISIBLE is skipped along with its subtree; each non-empty TextView
     * appends its text and a '|', so one row reads like |Soap|2|8|32|.
     */
    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), sb);
        }
    }

    private static String itemRow() {
        // Gives total, cartons and pieces of the Soap row, e.g. "32,2,8", or null when no row
        // matches.
        return TestSupport.queryOne("SELECT quantity_total || ',' || quantity_carton || ',' || quantity_item FROM items WHERE item_time_stamp = ?", SOAP);
    }

    private static String historyRows() {
        // Rows are joined oldest first, as the subquery orders them, with ';' between rows; an
        // empty history table yields null.
        return TestSupport.queryOne("SELECT group_concat(status || ',' || init_quantity || ',' || inputted_quantity || ',' || final_quantity, ';') FROM (SELECT * FROM history ORDER BY item_time_stamp)");
    }

    /** Opens the dialog that a screen started, types the pieces (and cartons) and submits it. */
    private static EditQuantityDialogActivity submit(Activity from, String cartons, String pieces) {
        // Consumes the next intent the screen started, so this must be called right after the
        // click that opens the dialog, and once per such click.
        Intent intent = shadowOf(from).getNextStartedActivity();
        EditQuantityDialogActivity dialog = Robolectric.buildActivity(EditQuantityDialogActivity.class, intent).setup().get();
        ((EditText) dialog.findViewById(R.id.quantity_carton_edit_text)).setText(cartons);
        ((EditText) dialog.findViewById(R.id.quantity_item_edit_text)).setText(pieces);
        dialog.findViewById(R.id.submit_button).performClick();
        return dialog;
    }

    /**
     * Waits until the adapter reports exactly the given count, then idles once more so the
     * RecyclerView has laid out its children before getChildAt is used.
     */
    private static void waitForRows(final RecyclerView list, final int rows) {
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == rows);
        TestSupport.idle();
    }

    @Test
    public void addingStockFromTheHistoryScreenRaisesTheTotalAndLogsIt() {
        insertSoap(5);
        // The list fills asynchronously, so its first child exists only after waitForRows;
        // clicking it starts the history screen for Soap.
        ActivityController<QuantityActivity> stock = Robolectric.buildActivity(QuantityActivity.class).setup();
        RecyclerView stockList = stock.get().findViewById(R.id.recycler_view);
        waitForRows(stockList, 1);
        stockList.getChildAt(0).performClick();

        ActivityController<QuantityHistoryActivity> history = Robolectric.buildActivity(QuantityHistoryActivity.class,
                shadowOf(stock.get()).getNextStartedActivity()).setup();
        QuantityHistoryActivity screen = history.get();
        assertEquals("Soap 5", ((TextView) screen.findViewById(R.id.label_text_view)).getText().toString());

        // nothing typed: refused, nothing written
        screen.findViewById(R.id.add_menu).performClick();
        EditQuantityDialogActivity dialog = submit(screen, "", "");
        assertEquals(dialog.getString(R.string.empty_value_submission_error), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isFinishing());
        assertEquals("0", TestSupport.queryOne("SELECT COUNT(*) FROM history"));

        // The refused submit used up the earlier started intent, so the add menu is clicked again
        // to start a fresh dialog.
        screen.findViewById(R.id.add_menu).performClick();
        dialog = submit(screen, "2", "3");
        // 2 cartons of 12 plus 3 pieces gives 2 * 12 + 3 = 27 in the total field.
        assertEquals("27", ((TextView) dialog.findViewById(R.id.quantity_total_edit_text)).getText().toString());
        assertTrue(dialog.isFinishing());
        // 5 + 27 = 32, stored as 2 cartons and 8 pieces.
        assertEquals("32,2,8", itemRow());
        assertEquals("ADDED,5,27,32", historyRows());

        // Pause and resume is how the test gets the history screen to show the updated label and
        // list.
        history.pause().resume();
        RecyclerView historyList = screen.findViewById(R.id.recycler_view);
        waitForRows(historyList, 1);
        assertEquals("Soap 32", ((TextView) screen.findViewById(R.id.label_text_view)).getText().toString());
        // History rows show status, starting quantity, signed input and final quantity, so an
        // addition appears as +27.
        assertTrue(texts(historyList), texts(historyList).endsWith("|ADDED|5|+27|32|"));

        stock.pause().resume();
        // The stock list row shows name, cartons, pieces and total after its own pause and resume.
        TestSupport.waitFor(() -> texts(stockList).endsWith("|Soap|2|8|32|"));
    }

    @Test
    public void removingFromTheItemsPageStopsAtZeroAndEditingSetsTheTotal() {
        insertSoap(32);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewPager) main.get().findViewById(R.id.view_pager)).setCurrentItem(1);
        TestSupport.idle();
        View page = null;
        // If no ItemsFragment is attached after moving to page 1, page stays null and the next
        // line throws NullPointerException.
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof ItemsFragment) page = f.getView();
        }
        RecyclerView items = page.findViewById(R.id.recycler_view);
        waitForRows(items, 1);
        View row = items.getChildAt(0);
        row.performLongClick();

        ListView choices = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // Index 1 of the long-press choices must be Remove; clicking it starts the quantity dialog
        // that submit then picks up from the main activity.
        assertEquals("Remove", choices.getAdapter().getItem(1).toString());
        shadowOf(choices).performItemClick(1);
        submit(main.get(), "", "40");
        // Removing 40 from 32 stops at 0 rather than going to -8, and history records the
        // requested 40 with a final 0.
        assertEquals("0,0,0", itemRow());

        // Tapping the row's quantity starts the history screen for that item.
        row.findViewById(R.id.quantity).performClick();
        QuantityHistoryActivity screen = Robolectric.buildActivity(QuantityHistoryActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();
        screen.findViewById(R.id.edit_menu).performClick();
        submit(screen, "", "7");
        // Editing replaces the total instead of adding: 7 pieces give 0 cartons and 7 pieces,
        // logged as EDITED,0,7,7.
        assertEquals("7,0,7", itemRow());
        assertEquals("REMOVED,32,40,0;EDITED,0,7,7", historyRows());
    }

    @Test
    public void historyShowsSalesAsTakenAndReversalsAsPutBack() {
        insertSoap(10);
        // Each row is status, starting, input and final quantity; a sale takes 4 from 10 leaving
        // 6, and both reversals put stock back.
        String[][] rows = {{TaskContract.HISTORY_STATUS_SALES, "10", "4", "6"},
                {TaskContract.HISTORY_STATUS_REVERSED, "6", "4", "10"},
                {TaskContract.HISTORY_STATUS_REVERSE_LOSS, "10", "2", "12"}};
        for (int i = 0; i < rows.length; i++) {
            ContentValues v = new ContentValues();
            v.put("item_id", SOAP);
            // Stamps lie a second in the past and rise by i, so the three rows stay distinct and
            // ordered.
            v.put("item_time_stamp", String.valueOf(System.currentTimeMillis() - 1000 + i));
            v.put("status", rows[i][0]);
            v.put("init_quantity", rows[i][1]);
            v.put("inputted_quantity", rows[i][2]);
            v.put("final_quantity", rows[i][3]);
            insert(DailySalesEntry.CONTENT_HISTORY_URI, v);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuantityHistoryActivity.class)
                .putExtra(TaskContract.TIME_STAMP_EXTRA, Long.parseLong(SOAP));
        QuantityHistoryActivity screen = Robolectric.buildActivity(QuantityHistoryActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        waitForRows(list, 3);
        String shown = texts(list);
        // contains is used because only the displayed labels and signs are checked, not their
        // order; sales show a minus sign and the stored statuses appear as SOLD, REVERSED SALES
        // and REVERSED LOSS.
        assertTrue(shown, shown.contains("|REVERSED LOSS|10|+2|12|"));
        assertTrue(shown, shown.contains("|REVERSED SALES|6|+4|10|"));
        assertTrue(shown, shown.contains("|SOLD|10|-4|6|"));
    }
}

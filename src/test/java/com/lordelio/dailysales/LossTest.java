/*
 * Robolectric tests of the loss screens. openLossesAt seeds an item and two losses through the
 * ContentResolver, opens LossActivity and steps to the losses' month with the arrows, leaving the
 * activity and its list in fields. One test checks the summed row, and that an earlier month is
 * empty and ignores taps while it loads. The other opens the loss detail, deletes both losses, and
 * checks that stock, history and the day's daily_sales price are restored.
 */
package com.lordelio.dailysales;

import android.content.ContentValues;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lordelio.dailysales.data.DailySalesContract.DailySalesEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import static com.lordelio.dailysales.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LossTest {

    /**
     * Set by openLossesAt, which every test calls first.
     */
    private LossActivity mLossActivity;
    private RecyclerView mList;

    /**
     * Stores "Rice" (10 in stock, 12 a carton) with losses of 2 (4.00) and 3 (6.00) on the 15th of
     * the month the given number of arrow steps away from now, opens the loss screen and steps
     * there. Day keys count months from 0, and strftime reads no January key ("-00-"), so January
     * never lists.
     */
    private String openLossesAt(int steps) {
        ContentValues item = new ContentValues();
        item.put("item", "Rice");
        item.put("buying_price", 2.0);
        item.put("selling_price", 3.0);
        item.put("gain_item", 1.0);
        // 12 items a carton with 10 in stock; its stamp "1000" is the id the losses use.
        item.put("quantity", 12);
        item.put("quantity_total", 10);
        item.put("item_time_stamp", "1000");
        RuntimeEnvironment.getApplication().getContentResolver().insert(DailySalesEntry.CONTENT_ITEM_URI, item);
        Calendar month = Calendar.getInstance();
        // Adding months rolls the year when the step crosses it.
        month.add(Calendar.MONTH, steps);
        String day = String.format("%d-%02d-15", month.get(Calendar.YEAR), month.get(Calendar.MONTH));
        for (int quantity = 2; quantity <= 3; quantity++) {
            ContentValues loss = new ContentValues();
            loss.put("item_id", "1000");
            loss.put("date", day);
            loss.put("quantity", quantity);
            // Losses of 2 and 3, priced at the buying price of 2, give 4.00 and 6.00.
            loss.put("price", 2.0 * quantity);
            loss.put("item_time_stamp", 1700000000000L + quantity);
            loss.put("comments", "broken");
            RuntimeEnvironment.getApplication().getContentResolver().insert(DailySalesEntry.CONTENT_LOSS_URI, loss);
        }
        mLossActivity = Robolectric.buildActivity(LossActivity.class).setup().get();
        mList = mLossActivity.findViewById(R.id.recycler_view);
        // One arrow click per step, forward for positive steps and back for negative ones.
        for (int i = 0; i < Math.abs(steps); i++)
            mLossActivity.findViewById(steps > 0 ? R.id.next_image_button : R.id.previous_image_button).performClick();
        // Both losses are of Rice, so the month lists a single summed row.
        TestSupport.waitFor(() -> mList.getAdapter().getItemCount() == 1);
        TestSupport.idle();
        return day;
    }

    @Test
    public void monthListsSummedLossesAndFollowsTheArrows() {
        // In January the losses are put one month ahead, where they can list.
        openLossesAt(Calendar.getInstance().get(Calendar.MONTH) == Calendar.JANUARY ? 1 : 0);
        View row = mList.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Rice", text(row, R.id.item_text_view));
        // 2 + 3 = 5 items lost, and 4.00 + 6.00 = 10.00.
        assertEquals("5", text(row, R.id.quantity_text_view));
        assertEquals("10.00", text(row, R.id.loss_text_view));
        assertEquals("10.00", text(row, R.id.total_loss_text_view));

        mLossActivity.findViewById(R.id.previous_image_button).performClick();
        // A tap on a row of the month left opens nothing while the new month loads
        row.performClick();
        assertNull(shadowOf(mLossActivity).getNextStartedActivity());
        // The previous month has no losses, so it loads with no rows and shows the empty layout.
        TestSupport.waitFor(() -> mList.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, mLossActivity.findViewById(R.id.empty_cursor_layout).getVisibility());
    }

    @Test
    public void lossDetailReversesTwoLossesIntoStock() {
        // October of this year: its day-key month "09" needs the leading zero and is no octal number.
        String day = openLossesAt(Calendar.OCTOBER - Calendar.getInstance().get(Calendar.MONTH));
        // The day's daily_sales price is set to 10.0, the sum of the two losses' prices.
        ContentValues daily = new ContentValues();
        daily.put("date", day);
        daily.put("price", 10.0);
        RuntimeEnvironment.getApplication().getContentResolver().insert(DailySalesEntry.CONTENT_DAILY_SALES_URI, daily);

        mList.findViewHolderForAdapterPosition(0).itemView.performClick();
        SalesListActivity detail = Robolectric.buildActivity(SalesListActivity.class,
                shadowOf(mLossActivity).getNextStartedActivity()).setup().get();
        RecyclerView list = detail.findViewById(R.id.recycler_view);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);

        // Deletes the row at position 1, then the one at 0, waiting each time for the count to
        // drop.
        for (int left = 1; left >= 0; left--) {
            TestSupport.idle();
            list.findViewHolderForAdapterPosition(left).itemView.performLongClick();
            TestSupport.idle();
            DialogFragment confirm = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("delete");
            ((AlertDialog) confirm.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            final int rows = left;
            TestSupport.waitFor(() -> list.getAdapter().getItemCount() == rows);
            TestSupport.idle();
            if (rows == 1)
                assertEquals("2", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.total_quantity_text_view));
        }
        // Stock is 10 + 3 + 2 = 15, which is 1 carton of 12 and 3 loose.
        assertEquals("15/1/3", TestSupport.queryOne(
                "SELECT quantity_total || '/' || quantity_carton || '/' || quantity_item FROM items"));
        // History has one REVERSED LOSS entry per delete: the 3 came back first, then the 2.
        assertEquals("10+3=13 " + day + ",13+2=15 " + day, TestSupport.queryOne("SELECT group_concat(init_quantity || '+'"
                + " || inputted_quantity || '=' || final_quantity || ' ' || date) FROM history WHERE status = 'REVERSED LOSS'"));
        // 10 − 4 − 6 = 0.
        assertEquals(0.0, Double.parseDouble(TestSupport.queryOne("SELECT price FROM daily_sales")), 0.001);
    }
}

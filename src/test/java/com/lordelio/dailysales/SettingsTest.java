/*
 * Checks the settings screen's sort dialogs against the SharedPreferences file
 * settings_preferences and against the lists those choices reorder. Each test opens
 * SettingsActivity, clicks a settings row and finds the dialog fragment that row shows by its tag.
 * It then clicks a radio button and reads back both the stored preference value and the row's
 * label. Where a list is involved, rows go in through the content resolver and the list screen is
 * opened or resumed. The test then polls until the RecyclerView holds the expected number of
 * children before reading their text in child order.
 */
package com.lordelio.dailysales;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lordelio.dailysales.data.DailySalesContract.DailySalesEntry;
import com.lordelio.dailysales.fragment.ItemsFragment;
import com.lordelio.dailysales.utils.QueryUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Mode 0 is MODE_PRIVATE. Reading the file directly shows exactly what a dialog click stored,
     * independent of any label on screen.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("settings_preferences", 0);
    }

    private static String label(SettingsActivity settings, int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    /**
     * The lookup runs after TestSupport.idle so that the fragment shown by the click can be found.
     * Every sort dialog uses this same tag, so only the most recently opened one is returned.
     */
    private static Dialog open(SettingsActivity settings, int row) {
        settings.findViewById(row).performClick();
        TestSupport.idle();
        return ((DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("LogoutDialogFragment")).getDialog();
    }

    private static String names(RecyclerView list) {
        return names(list, R.id.item_name);
    }

    /**
     * Only rows the RecyclerView has laid out are children, so callers wait for the expected count
     * first. Texts are joined with single spaces and the trailing space is trimmed, giving for
     * example "Apple Bread Corn".
     */
    private static String names(RecyclerView list, int id) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            sb.append(((TextView) list.getChildAt(i).findViewById(id)).getText()).append(' ');
        }
        return sb.toString().trim();
    }

    /** The rows of a freshly opened analytics or loss screen, once all are loaded. */
    private static String rows(Class<? extends Activity> screen, int count, int id, int steps) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        // The next button is pressed steps times before the list is read. The loss test uses this
        // when its data had to be placed one month ahead.
        for (int i = 0; i < steps; i++) activity.findViewById(R.id.next_image_button).performClick();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Waits for exactly count attached rows. Reading earlier could return a partial or empty
        // string.
        TestSupport.waitFor(() -> list.getChildCount() == count);
        return names(list, id);
    }

    @Test
    public void choosingQuantityForItemsStoresTheColumnAndTheItemsListFollows() {
        // Names and totals are chosen so the two orders differ: A to Z gives Apple Bread Corn,
        // while largest quantity first gives Bread (50), Corn (20), Apple (5).
        String[][] items = {{"Apple", "5"}, {"Bread", "50"}, {"Corn", "20"}};
        for (int i = 0; i < items.length; i++) {
            ContentValues v = new ContentValues();
            v.put("item", items[i][0]);
            v.put("buying_price", 1.0);
            v.put("selling_price", 2.0);
            v.put("gain_item", 1.0);
            v.put("quantity_total", Integer.parseInt(items[i][1]));
            v.put("item_time_stamp", String.valueOf(100 + i));
            RuntimeEnvironment.getApplication().getContentResolver().insert(DailySalesEntry.CONTENT_ITEM_URI, v);
        }
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewPager) main.get().findViewById(R.id.view_pager)).setCurrentItem(1);
        TestSupport.idle();
        RecyclerView list = null;
        // The items fragment is found by type among all fragments the manager holds; list stays
        // null if none is an ItemsFragment.
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof ItemsFragment) list = f.getView().findViewById(R.id.recycler_view);
        }
        // Copied into a final local so the polling lambdas can capture it.
        final RecyclerView itemsList = list;
        TestSupport.waitFor(() -> itemsList.getChildCount() == 3);
        assertEquals("Apple Bread Corn", names(itemsList));

        shadowOf(main.get()).clickMenuItem(R.id.settings_menu);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();
        // Before anything is stored, the items row reports name order as the default.
        assertEquals("Name (A to Z)", label(settings, R.id.item_value_text));
        Dialog dialog = open(settings, R.id.item_settings_layout);
        assertTrue(((RadioButton) dialog.findViewById(R.id.radio_alphabetical)).isChecked());
        dialog.findViewById(R.id.radio_quantity).performClick();

        // The radio click alone stores the column name and refreshes the label; no confirm button
        // is pressed.
        assertEquals("quantity_total", prefs().getString("pref_items_order_by_key", null));
        assertEquals("Quantity", label(settings, R.id.item_value_text));

        // Pausing and resuming main reloads the items list in the new order. The wait is on the
        // text rather than the count, because the count stays three.
        main.pause().resume();
        TestSupport.waitFor(() -> names(itemsList).equals("Bread Corn Apple"));
    }

    @Test
    public void salesStartSortedByQuantityAndNameCanBeChosen() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Unlike items, sales default to quantity order.
        assertEquals("Quantity", label(settings, R.id.sales_value_text));
        Dialog dialog = open(settings, R.id.sales_settings_layout);
        assertTrue(((RadioButton) dialog.findViewById(R.id.radio_quantity)).isChecked());
        dialog.findViewById(R.id.radio_alphabetical).performClick();
        assertEquals("item", prefs().getString("pref_sales_order_key", null));
        assertEquals("Name (A to Z)", label(settings, R.id.sales_value_text));
    }

    @Test
    public void sortDialogsKeepTheirTitleAndSaveTheChoiceAfterARecreate() {
        // Each row holds a settings row id, the expected dialog title, the radio to click, the
        // preference key, and the value that click should store.
        Object[][] dialogs = {
                {R.id.analytics_settings_layout, "Sort analytics by", R.id.radio_sales, "pref_analytics_order_key", "sales"},
                {R.id.item_settings_layout, "Sort items by", R.id.radio_quantity, "pref_items_order_by_key", "quantity_total"},
                {R.id.sales_settings_layout, "Sort by", R.id.radio_alphabetical, "pref_sales_order_key", "item"},
                {R.id.expenditure_settings_layout, "Sort expenditure by", R.id.radio_expenditure, "pref_expenditure_order_key", "expenditure"},
                {R.id.loss_settings_layout, "Sort losses by", R.id.radio_quantity, "pref_loss_order_key", "quantity"}};
        for (Object[] row : dialogs) {
            ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
            open(controller.get(), (Integer) row[0]);
            // recreate destroys and rebuilds the activity. The dialog is fetched again from the
            // new instance, so the title and the radio's saving behaviour are checked after the
            // restore.
            controller.recreate();
            TestSupport.idle();
            Dialog dialog = ((DialogFragment) controller.get().getSupportFragmentManager()
                    .findFragmentByTag("LogoutDialogFragment")).getDialog();
            assertEquals(row[1], ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
            dialog.findViewById((Integer) row[2]).performClick();
            assertEquals(row[4], prefs().getString((String) row[3], null));
        }
    }

    @Test
    public void analyticsAndLossListsFollowTheChosenOrder() {
        // Test data is built from the current date, so the expectations hold whenever the test
        // runs.
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        // Two sales records are stored for months 1 and 2 of the current year. Analytics shows
        // them under February and March: date order lists March first and sales order lists
        // February first.
        QueryUtils.getSalesDetails(RuntimeEnvironment.getApplication(), year, 1, year + "-01-10", 5, 500, 0, 100);
        QueryUtils.getSalesDetails(RuntimeEnvironment.getApplication(), year, 2, year + "-02-10", 1, 100, 0, 20);
        // Apple (1 lost, 30.00), Bread (5, 10.00), Corn (2, 160.00), in a month whose key strftime reads.
        int steps = now.get(Calendar.MONTH) == Calendar.JANUARY ? 1 : 0;
        now.add(Calendar.MONTH, steps);
        String day = String.format("%d-%02d-15", now.get(Calendar.YEAR), now.get(Calendar.MONTH));
        String[][] losses = {{"Apple", "1", "30"}, {"Bread", "5", "10"}, {"Corn", "2", "160"}};
        for (int i = 0; i < losses.length; i++) {
            ContentValues item = new ContentValues();
            item.put("item", losses[i][0]);
            item.put("item_time_stamp", String.valueOf(100 + i));
            item.put("buying_price", 1.0);
            item.put("selling_price", 2.0);
            item.put("gain_item", 1.0);
            item.put("quantity_total", 10);
            RuntimeEnvironment.getApplication().getContentResolver().insert(DailySalesEntry.CONTENT_ITEM_URI, item);
            ContentValues loss = new ContentValues();
            // item_id holds the time stamp string of the item inserted just above, linking each
            // loss to its item.
            loss.put("item_id", String.valueOf(100 + i));
            loss.put("date", day);
            loss.put("quantity", Integer.parseInt(losses[i][1]));
            loss.put("price", Double.parseDouble(losses[i][2]));
            RuntimeEnvironment.getApplication().getContentResolver().insert(DailySalesEntry.CONTENT_LOSS_URI, loss);
        }
        // Default orders: analytics by date with the later month first, losses alphabetical.
        assertEquals("March February", rows(AnalyticsActivity.class, 2, R.id.header_text_view, 0));
        assertEquals("Apple Bread Corn", rows(LossActivity.class, 3, R.id.item_text_view, steps));

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Dialog dialog = open(settings, R.id.analytics_settings_layout);
        // radio_date being checked confirms that date is the starting analytics order before it is
        // changed.
        assertTrue(((RadioButton) dialog.findViewById(R.id.radio_date)).isChecked());
        dialog.findViewById(R.id.radio_sales).performClick();
        dialog = open(settings, R.id.loss_settings_layout);
        assertTrue(((RadioButton) dialog.findViewById(R.id.radio_alphabetical)).isChecked());
        dialog.findViewById(R.id.radio_quantity).performClick();

        // Each rows call builds a new activity, so it reads the just-saved preferences. Losses by
        // quantity run largest first: Bread 5, Corn 2, Apple 1.
        assertEquals("February March", rows(AnalyticsActivity.class, 2, R.id.header_text_view, 0));
        assertEquals("Bread Corn Apple", rows(LossActivity.class, 3, R.id.item_text_view, steps));
    }
}

/*
 * Robolectric tests of the item form, AddItemActivity, opened from the add button on the items
 * page of the main screen. A test fills the form, checks the gains it shows against
 * CalculatorUtils, submits, and then reads the listed row and the items table; a click on the row
 * reopens the form for editing. firstItemRow pauses and resumes the main screen so the page
 * reloads, and it waits for the expected selling price, so a row from before an edit is never
 * read. Refused submissions leave the form open with a toast.
 */
package com.lordelio.dailysales;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.lordelio.dailysales.data.TaskContract;
import com.lordelio.dailysales.fragment.ItemsFragment;
import com.lordelio.dailysales.utils.CalculatorUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.lordelio.dailysales.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ItemsTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own main screen, set up
     * through resume.
     */
    private final ActivityController<MainActivity> mMain = Robolectric.buildActivity(MainActivity.class).setup();

    /** Opens the item form from the FAB on the items page. */
    private AddItemActivity openAddForm() {
        ((ViewPager) mMain.get().findViewById(R.id.view_pager)).setCurrentItem(1);
        mMain.get().findViewById(R.id.fab).performClick();
        Intent intent = shadowOf(mMain.get()).getNextStartedActivity();
        // The main screen is left running here; the pause and resume in firstItemRow make its page
        // reload.
        return Robolectric.buildActivity(AddItemActivity.class, intent).setup().get();
    }

    private static void type(AddItemActivity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /**
     * 12 items a carton, bought at 60 and sold at 6.5 each, with 2 cartons and 3 loose items in
     * stock: 2 × 12 + 3 = 27.
     */
    private static AddItemActivity fill(AddItemActivity form, String name) {
        type(form, R.id.item_edit_text, name);
        type(form, R.id.quantity_edit_text, "12");
        type(form, R.id.buying_price_carton_edit_text, "60");
        type(form, R.id.selling_price_edit_text, "6.5");
        type(form, R.id.carton_edit_text, "2");
        type(form, R.id.loose_items_edit_text, "3");
        return form;
    }

    /** Back on MainActivity the items page reloads; returns its first row once it shows sellText. */
    private View firstItemRow(String sellText) {
        mMain.pause().resume();
        RecyclerView list = null;
        for (Fragment fragment : mMain.get().getSupportFragmentManager().getFragments()) {
            // If no ItemsFragment is found, the list stays null and the wait below throws.
            if (fragment instanceof ItemsFragment) list = fragment.getView().findViewById(R.id.recycler_view);
        }
        final RecyclerView recycler = list;
        // Matching sellText tells the reloaded row apart from an older one, for example "6.5"
        // before the edit and "7.0" after it.
        TestSupport.waitFor(() -> recycler.getChildCount() > 0
                && sellText.equals(text(recycler.getChildAt(0), R.id.sell_item)));
        return recycler.getChildAt(0);
    }

    @Test
    public void addedItemIsListedWithItsGainsAndStockAndEditingChangesTheRow() {
        AddItemActivity form = fill(openAddForm(), "Soap");
        // Expected gains come from CalculatorUtils through the same string resources, so the form
        // is checked against the calculator rather than fixed numbers.
        assertEquals(form.getString(R.string.gain_per_item, CalculatorUtils.itemGainCalculate(12, 60, 6.5)),
                text(form.getWindow().getDecorView(), R.id.gain_item_text_view));
        assertEquals(form.getString(R.string.gain_per_carton, CalculatorUtils.cartonGainCalculate(12, 60, 6.5)),
                text(form.getWindow().getDecorView(), R.id.gain_carton_text_view));
        form.findViewById(R.id.submit_button).performClick();
        assertTrue(form.isFinishing());

        View row = firstItemRow("6.5");
        assertEquals("Soap", text(row, R.id.item_name));
        assertEquals("Gain: " + CalculatorUtils.itemGainCalculate(12, 60, 6.5), text(row, R.id.gain_item));
        assertEquals("Gain: " + CalculatorUtils.cartonGainCalculate(12, 60, 6.5), text(row, R.id.gain_carton));
        // The stock total, 27, is shown, while cartons and loose items are kept in separate
        // columns.
        assertEquals("27", text(row, R.id.quantity));
        assertEquals("2", TestSupport.queryOne("SELECT quantity_carton FROM items"));
        assertEquals("3", TestSupport.queryOne("SELECT quantity_item FROM items"));

        // A click on the row opens the form filled from that item
        row.performClick();
        Intent edit = shadowOf(mMain.get()).getNextStartedActivity();
        // The edit intent carries the item's item_time_stamp as a long _ID extra.
        assertEquals(Long.parseLong(TestSupport.queryOne("SELECT item_time_stamp FROM items")),
                edit.getLongExtra(TaskContract._ID, -1));
        form = Robolectric.buildActivity(AddItemActivity.class, edit).setup().get();
        assertEquals("Soap", text(form.getWindow().getDecorView(), R.id.item_edit_text));
        type(form, R.id.selling_price_edit_text, "7");
        form.findViewById(R.id.submit_button).performClick();
        assertTrue(form.isFinishing());

        // The price typed as 7 is listed as "7.0"; stock stays 27, and the edit updates the single
        // row rather than adding one.
        row = firstItemRow("7.0");
        assertEquals("Gain: " + CalculatorUtils.itemGainCalculate(12, 60, 7), text(row, R.id.gain_item));
        assertEquals("27", text(row, R.id.quantity));
        assertEquals("1", TestSupport.queryOne("SELECT COUNT(*) FROM items"));
    }

    @Test
    public void emptyNameOrUsedNameSavesNothingAndKeepsTheFormOpen() {
        // Every field but the name is filled.
        AddItemActivity form = fill(openAddForm(), "");
        form.findViewById(R.id.submit_button).performClick();
        assertEquals(form.getString(R.string.empty_value_submission_error), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertEquals("0", TestSupport.queryOne("SELECT COUNT(*) FROM items"));

        // The same open form succeeds once a name is typed.
        type(form, R.id.item_edit_text, "Soap");
        form.findViewById(R.id.submit_button).performClick();
        assertTrue(form.isFinishing());

        // A second form with the used name is refused with item_save_error and stays open.
        form = fill(openAddForm(), "Soap");
        form.findViewById(R.id.submit_button).performClick();
        assertEquals(form.getString(R.string.item_save_error), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertEquals("1", TestSupport.queryOne("SELECT COUNT(*) FROM items"));

        // Both items have no barcode: stored as NULL, the UNIQUE barcode does not refuse the second
        type(form, R.id.item_edit_text, "Salt");
        form.findViewById(R.id.submit_button).performClick();
        assertTrue(form.isFinishing());
        assertEquals("2", TestSupport.queryOne("SELECT COUNT(*) FROM items WHERE barcode IS NULL"));
    }
}

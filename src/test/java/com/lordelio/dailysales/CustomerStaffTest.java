/*
 * Drives the customer and staff lists and their forms under Robolectric: a list starts a form, the
 * form is built from that intent while the list is stopped, and the list is then restarted to show
 * what the form saved. Forms are filled by setting EditText text directly and submitted by
 * clicking, with refusals checked through the latest toast. Rows are read from the RecyclerView's
 * visible children after waiting with TestSupport.waitFor, because each list fills asynchronously.
 * A last test checks NumbersUtils' fallback to zero when text does not parse.
 */
package com.lordelio.dailysales;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lordelio.dailysales.data.DailySalesContract.DailySalesEntry;
import com.lordelio.dailysales.utils.NumbersUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomerStaffTest {

    /** Opens the screen the list started, as the system would, with the list stopped behind it. */
    private static <T extends Activity> T open(ActivityController<?> list, Class<T> screen) {
        // Fails unless the list actually started the expected screen.
        Intent intent = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Stopping the list before the form opens mirrors the real order, so backTo restarts a
        // stopped activity.
        list.pause().stop();
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void backTo(ActivityController<?> list) {
        // Restarting and resuming bring the list back to the front, where it is expected to show
        // rows saved in the meantime.
        list.restart().resume();
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recycler_view);
    }

    /**
     * The row is a visible child index, not an adapter position, so it only works for rows on
     * screen.
     */
    private static String text(RecyclerView recyclerView, int row, int id) {
        return ((TextView) recyclerView.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void customerAddedThroughTheFormIsListedOnReturn() {
        ActivityController<CustomerActivity> controller = Robolectric.buildActivity(CustomerActivity.class).setup();
        CustomerActivity customers = controller.get();
        // An empty table shows the empty layout once the first load finishes.
        TestSupport.waitFor(() -> customers.findViewById(R.id.empty_cursor_layout).getVisibility() == View.VISIBLE);

        customers.findViewById(R.id.add_customer_button).performClick();
        AddCustomerActivity form = open(controller, AddCustomerActivity.class);
        assertEquals("Add", ((TextView) form.findViewById(R.id.submit_button)).getText().toString());

        // A blank name is refused and the form stays open
        type(form, R.id.name_edit_text, "   ");
        // A name of spaces only counts as empty.
        form.findViewById(R.id.submit_button).performClick();
        assertEquals(form.getString(R.string.empty_value_submission_error), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        type(form, R.id.name_edit_text, "Ada Obi");
        type(form, R.id.email_edit_text, "ada@example.com");
        type(form, R.id.phone_edit_text, "0801");
        form.findViewById(R.id.submit_button).performClick();
        // A valid submit closes the form.
        assertTrue(form.isFinishing());

        backTo(controller);
        RecyclerView rows = list(customers);
        TestSupport.waitFor(() -> rows.getChildCount() == 1);
        assertEquals("Ada Obi", text(rows, 0, R.id.name_text_view));
        assertEquals("ada@example.com", text(rows, 0, R.id.email_text_view));
        assertEquals("0801", text(rows, 0, R.id.phone_text_view));
        // With one row, the empty layout is hidden again.
        assertEquals(View.GONE, customers.findViewById(R.id.empty_cursor_layout).getVisibility());
    }

    @Test
    public void customerIsEditedThenDeletedFromTheList() {
        ContentValues values = new ContentValues();
        values.put("name", "Ada");
        values.put("address", "12 Market Road");
        values.put("email", "ada@example.com");
        values.put("phone", "0801");
        values.put("item_time_stamp", "1500000000000");
        // The customer is inserted through the content provider rather than the form, so the
        // editing path starts from a stored row.
        RuntimeEnvironment.getApplication().getContentResolver().insert(DailySalesEntry.CONTENT_CUSTOMER_URI, values);

        ActivityController<CustomerActivity> controller = Robolectric.buildActivity(CustomerActivity.class).setup();
        CustomerActivity customers = controller.get();
        RecyclerView rows = list(customers);
        TestSupport.waitFor(() -> rows.getChildCount() == 1);

        // Editing: the row opens the form filled in with that customer
        rows.getChildAt(0).performClick();
        AddCustomerActivity form = open(controller, AddCustomerActivity.class);
        assertEquals("Ada", ((EditText) form.findViewById(R.id.name_edit_text)).getText().toString());
        assertEquals("ada@example.com", ((EditText) form.findViewById(R.id.email_edit_text)).getText().toString());
        assertEquals("0801", ((EditText) form.findViewById(R.id.phone_edit_text)).getText().toString());
        // A form opened from a row is filled with that row and labelled Edit rather than Add.
        assertEquals("Edit", ((TextView) form.findViewById(R.id.submit_button)).getText().toString());
        type(form, R.id.name_edit_text, "Ada Obi");
        type(form, R.id.phone_edit_text, "0802");
        form.findViewById(R.id.submit_button).performClick();
        assertTrue(form.isFinishing());

        backTo(controller);
        // The wait includes the name because the old row may still be shown until the reload
        // arrives.
        TestSupport.waitFor(() -> rows.getChildCount() == 1 && "Ada Obi".equals(text(rows, 0, R.id.name_text_view)));
        assertEquals("0802", text(rows, 0, R.id.phone_text_view));
        // Editing updates the existing row rather than adding another.
        assertEquals("1", TestSupport.queryOne("SELECT COUNT(*) FROM customer"));

        // Deleting: the form's menu asks first, then removes the row
        rows.getChildAt(0).performClick();
        AddCustomerActivity editForm = open(controller, AddCustomerActivity.class);
        // Delete is offered from the menu of the edit form, and a confirmation dialog fragment
        // must be accepted first.
        shadowOf(editForm).clickMenuItem(R.id.menu_delete);
        TestSupport.idle();
        DialogFragment confirm = (DialogFragment) editForm.getSupportFragmentManager().findFragmentByTag("LogoutDialogFragment");
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the dialog click and its work run before checking the form.
        TestSupport.idle();
        assertTrue(editForm.isFinishing());

        backTo(controller);
        TestSupport.waitFor(() -> customers.findViewById(R.id.empty_cursor_layout).getVisibility() == View.VISIBLE);
        assertEquals(0, rows.getChildCount());
        // queryOne gives null when the table has no row.
        assertNull(TestSupport.queryOne("SELECT name FROM customer"));
    }

    @Test
    public void staffSavedThroughTheFormIsListedWithSalary() {
        ActivityController<StaffActivity> controller = Robolectric.buildActivity(StaffActivity.class).setup();
        StaffActivity staff = controller.get();
        TestSupport.waitFor(() -> staff.findViewById(R.id.empty_cursor_layout).getVisibility() == View.VISIBLE);

        staff.findViewById(R.id.fab).performClick();
        AddStaffActivity form = open(controller, AddStaffActivity.class);
        type(form, R.id.staff_name_edit_text, "Bola");
        type(form, R.id.email_edit_text, "bola@example.com");
        type(form, R.id.phone_number_edit_text, "0803");
        // The salary is required
        form.findViewById(R.id.fab).performClick();
        assertEquals(form.getString(R.string.empty_value_submission_error), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        type(form, R.id.monthly_salary_edit_text, "1500");
        form.findViewById(R.id.fab).performClick();
        assertTrue(form.isFinishing());

        backTo(controller);
        RecyclerView rows = list(staff);
        TestSupport.waitFor(() -> rows.getChildCount() == 1);
        assertEquals("Bola", text(rows, 0, R.id.name_text_view));
        assertEquals("bola@example.com", text(rows, 0, R.id.email_text_view));
        assertEquals("0803", text(rows, 0, R.id.phone_text_view));
        // The salary is listed with grouping and two decimals, so 1500 becomes "1,500.00".
        assertEquals("1,500.00", text(rows, 0, R.id.salary_text_view));
    }

    @Test
    public void numbersFromTextFallBackToZero() {
        assertEquals(0, NumbersUtils.stringToInt("abc"));
        assertEquals(0, NumbersUtils.stringToInt(""));
        // Integer.parseInt rejects a decimal point, so "2.5" gives 0 rather than 2.
        assertEquals(0, NumbersUtils.stringToInt("2.5"));
        // The leading zero is accepted and the sign kept.
        assertEquals(-1, NumbersUtils.stringToInt("-01"));
        assertEquals(12, NumbersUtils.stringToInt("12"));
        assertEquals(0, NumbersUtils.stringToDouble("abc"), 0);
        assertEquals(0, NumbersUtils.stringToDouble(""), 0);
        assertEquals(-1, NumbersUtils.stringToDouble("-01"), 0);
        assertEquals(2.5, NumbersUtils.stringToDouble("2.5"), 0);
    }
}

/*
 * Robolectric tests that drive the expenditure screens through their real activities, then read
 * the database back with TestSupport.queryOne. Before each test the main screen is set up on pager
 * page 2, and the run waits until the expenditure list shows its empty layout. A test opens
 * ExpenditureActivity from the intent the add button starts, adds an item name, picks it in the
 * spinner and submits an amount. It then checks the expenditure rows, the daily_sales totals and
 * month, and what the list and the SalesListActivity detail show. openForm stops the shared
 * MainActivity controller, so any later use of the main screen first calls restart().resume(),
 * which also makes the page reload.
 */
package com.lordelio.dailysales;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.lordelio.dailysales.data.TaskContract;
import com.lordelio.dailysales.fragment.ExpenditureFragment;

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
import java.util.List;

import static com.lordelio.dailysales.TestSupport.texts;
import static com.lordelio.dailysales.TestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Expenditure: recorded through ExpenditureActivity (opened from the main screen's expenditure
 * page), listed per day by ExpenditureFragment, summed into daily_sales, and deleted in the
 * expenditure detail (SalesListActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class ExpenditureTest {

    /**
     * Shared main-screen controller; openForm leaves it stopped, so it must be restarted and
     * resumed before its page or add button is used again.
     */
    private ActivityController<MainActivity> mMain;
    private Fragment mFragment;
    private View mPage;
    private RecyclerView mList;

    @Before
    public void openExpenditurePage() {
        mMain = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewPager) mMain.get().findViewById(R.id.view_pager)).setCurrentItem(2, false);
        // Lets queued main-thread work run, so the page switch has created the fragment's view
        // before the fragments are searched.
        TestSupport.idle();
        // The last ExpenditureFragment found wins; if none is found, mFragment stays null and
        // getView below throws.
        for (Fragment fragment : mMain.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ExpenditureFragment) mFragment = fragment;
        }
        mPage = mFragment.getView();
        mList = mPage.findViewById(R.id.recycler_view);
        // The empty layout showing means the list has loaded with no rows, so each test starts
        // from a day without expenditure.
        TestSupport.waitFor(() -> mPage.findViewById(R.id.empty_cursor_layout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void recordedExpenditureShowsForTheDayAndLeavesWhenDeleted() {
        String today = dayKey(Calendar.getInstance());
        ExpenditureActivity form = openForm(today);
        ((EditText) form.findViewById(R.id.item_edit_text)).setText("Fuel");
        // Add stores the typed name as an expenditure item, so submit can find it in the spinner.
        click(form, R.string.add);
        submit(form, "Fuel", "250.5");
        assertTrue(form.isFinishing());
        // openForm stopped the main screen; it is restarted before its add button opens a second
        // form for the same day.
        mMain.restart().resume();
        submit(openForm(today), "Fuel", "20");

        // The item's item_time_stamp is the key that expenditure rows hold in ex_item_id.
        String fuel = TestSupport.queryOne("SELECT item_time_stamp FROM expenditure_item WHERE item = 'Fuel'");
        // One expenditure row per submission, both under today's key.
        assertEquals("2", TestSupport.queryOne("SELECT COUNT(*) FROM expenditure WHERE date = ? AND ex_item_id = ?", today, fuel));
        // 250.5 + 20 = 270.5, summed into the day's daily_sales row.
        assertEquals(270.5, expenditureOn(today), 0.001);
        // The month column holds Calendar.MONTH, counted from 0, so it is compared as text.
        assertEquals(Calendar.getInstance().get(Calendar.MONTH) + "",
                TestSupport.queryOne("SELECT month FROM daily_sales WHERE date = ?", today));

        mMain.restart().resume();
        // Both amounts are for Fuel, so the page lists them as a single row.
        TestSupport.waitFor(() -> mList.getChildCount() == 1);
        // The row's texts are the item name, an empty text, the 270.50 sum to two decimals, then
        // the Total label and the total.
        assertEquals("[Fuel, , 270.50, Total, 270.50]", texts(mList).toString());

        // A tap while the page reloads on return opens nothing; once loaded, the row opens the detail
        mMain.pause().resume();
        mList.getChildAt(0).performClick();
        assertEquals(null, shadowOf(mMain.get()).getNextStartedActivity());
        // The click is repeated until a start is recorded; peek leaves the intent in place for
        // getNextStartedActivity below.
        TestSupport.waitFor(() -> {
            mList.getChildAt(0).performClick();
            return shadowOf(mMain.get()).peekNextStartedActivity() != null;
        });
        Intent detailIntent = shadowOf(mMain.get()).getNextStartedActivity();
        // The same extra carries "sales" when the sales page opens its detail.
        assertEquals("expenditure", detailIntent.getStringExtra(TaskContract.REFERENCE));
        mMain.pause().stop();
        SalesListActivity detail = Robolectric.buildActivity(SalesListActivity.class, detailIntent).setup().get();
        RecyclerView rows = detail.findViewById(R.id.recycler_view);
        TestSupport.waitFor(() -> rows.getChildCount() == 2);

        // A cancelled delete keeps the rows and their total.
        confirmDelete(detail, rows, DialogInterface.BUTTON_NEGATIVE);
        // amounts keeps only numbers and Total: 250.50, 20.00 and their 270.50 total are all still
        // there.
        assertEquals("[250.50, 20.00, Total, 270.50]", amounts(rows).toString());
        // The first row is the 250.50 one, so confirming its delete leaves 20.00.
        confirmDelete(detail, rows, DialogInterface.BUTTON_POSITIVE);
        TestSupport.waitFor(() -> rows.getChildCount() == 1);
        assertEquals("[20.00, Total, 20.00]", amounts(rows).toString());
        assertEquals(20, expenditureOn(today), 0.001);

        mMain.restart().resume();
        // Waits for the new sum, so the old 270.50 row is not the one read.
        TestSupport.waitFor(() -> texts(mList).contains("20.00"));
        assertEquals("[Fuel, , 20.00, Total, 20.00]", texts(mList).toString());
    }

    @Test
    public void formRefusesMissingNameItemOrAmount() {
        ExpenditureActivity form = openForm(dayKey(Calendar.getInstance()));
        // The item field is empty, so Add warns with empty_text and stores no item.
        click(form, R.string.add);
        assertEquals(form.getString(R.string.empty_text), ShadowToast.getTextOfLatestToast());
        assertEquals("0", TestSupport.queryOne("SELECT COUNT(*) FROM expenditure_item"));

        ((EditText) form.findViewById(R.id.item_edit_text)).setText("Rent");
        click(form, R.string.add);
        ((EditText) form.findViewById(R.id.cost_edit_text)).setText("100");
        // The amount is typed, but Submit is clicked without submit(), so Rent is never selected
        // in the spinner.
        click(form, R.string.submit);
        assertEquals(form.getString(R.string.empty_value_submission_error), ShadowToast.getTextOfLatestToast());

        // Rent is now selected but the amount is empty, which gives the same error.
        submit(form, "Rent", "");
        assertEquals(form.getString(R.string.empty_value_submission_error), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertEquals("0", TestSupport.queryOne("SELECT COUNT(*) FROM expenditure"));
        assertEquals("0", TestSupport.queryOne("SELECT COUNT(*) FROM daily_sales"));
    }

    @Test
    public void dayPickedInTheFormIsTheDayItIsListedUnder() {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        ExpenditureActivity form = openForm(dayKey(Calendar.getInstance()));
        ((EditText) form.findViewById(R.id.item_edit_text)).setText("Rent");
        click(form, R.string.add);
        // Opens the form's date picker, which pickDate finds by its tag in the form's fragment
        // manager.
        form.findViewById(R.id.date_edit_text).performClick();
        pickDate(form.getSupportFragmentManager(), yesterday);
        submit(form, "Rent", "75");

        // The picked day becomes the stored date, not the day passed in the intent.
        assertEquals(dayKey(yesterday), TestSupport.queryOne("SELECT date FROM expenditure"));
        assertEquals(75, expenditureOn(dayKey(yesterday)), 0.001);
        // Year and month in daily_sales follow the picked day too, joined with a space by the
        // query.
        assertEquals(yesterday.get(Calendar.YEAR) + " " + yesterday.get(Calendar.MONTH),
                TestSupport.queryOne("SELECT year || ' ' || month FROM daily_sales WHERE date = ?", dayKey(yesterday)));

        mMain.restart().resume();
        mPage.findViewById(R.id.date_previous_image_button).performClick();
        TestSupport.waitFor(() -> texts(mList).contains("Total"));
        assertEquals("[Rent, , 75.00, Total, 75.00]", texts(mList).toString());
        mPage.findViewById(R.id.date_next_image_button).performClick();
        TestSupport.waitFor(() -> mPage.findViewById(R.id.empty_cursor_layout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void formOpensOnTheDayThePageShows() {
        // 31 March's key is "<year>-02-31" (months from 0): the form must open on that same day.
        Calendar march31 = new GregorianCalendar(Calendar.getInstance().get(Calendar.YEAR), Calendar.MARCH, 31);
        mPage.findViewById(R.id.date_edit_text).performClick();
        pickDate(mFragment.getChildFragmentManager(), march31);
        // openForm asserts that the add button passes the page's picked day, "<year>-02-31".
        ExpenditureActivity form = openForm(dayKey(march31));
        // The date field uses this pattern; the doubled quote prints one apostrophe before the
        // two-digit year.
        assertEquals(new SimpleDateFormat("EEE, MMM d, ''yy").format(march31.getTime()),
                ((EditText) form.findViewById(R.id.date_edit_text)).getText().toString());
        ((EditText) form.findViewById(R.id.item_edit_text)).setText("Rent");
        click(form, R.string.add);
        submit(form, "Rent", "75");
        assertEquals(dayKey(march31), TestSupport.queryOne("SELECT date FROM expenditure"));
        assertEquals("2", TestSupport.queryOne("SELECT month FROM daily_sales WHERE date = ?", dayKey(march31)));
    }

    @Test
    public void formOpenedWithoutADayStartsOnTodayAndTakesThePickedDay() {
        ExpenditureActivity form = Robolectric.buildActivity(ExpenditureActivity.class).setup().get();
        assertEquals(new SimpleDateFormat("EEE, MMM d, ''yy").format(Calendar.getInstance().getTime()),
                ((EditText) form.findViewById(R.id.date_edit_text)).getText().toString());
        Calendar march31 = new GregorianCalendar(Calendar.getInstance().get(Calendar.YEAR), Calendar.MARCH, 31);
        form.findViewById(R.id.date_edit_text).performClick();
        pickDate(form.getSupportFragmentManager(), march31);
        ((EditText) form.findViewById(R.id.item_edit_text)).setText("Rent");
        click(form, R.string.add);
        submit(form, "Rent", "75");
        assertEquals(dayKey(march31), TestSupport.queryOne("SELECT date FROM expenditure"));
    }

    private static void pickDate(FragmentManager fragments, Calendar day) {
        // Idles first, so the dialog fragment has been added and the "Date Picker" tag lookup
        // finds it.
        TestSupport.idle();
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) fragments.findFragmentByTag("Date Picker")).getDialog();
        // updateDate takes months from 0 like Calendar, and Calendar.DATE is the day of the month,
        // so the fields pass straight through.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
    }

    /** Opens the form as the main screen's add button does on the expenditure page. */
    private ExpenditureActivity openForm(String expectedDay) {
        mMain.get().findViewById(R.id.fab).performClick();
        Intent intent = shadowOf(mMain.get()).getNextStartedActivity();
        assertEquals(expectedDay, intent.getStringExtra(TaskContract.DATE_EXTRA));
        // The main screen is paused and stopped as if covered by the form; callers restart it
        // before using it again.
        mMain.pause().stop();
        return Robolectric.buildActivity(ExpenditureActivity.class, intent).setup().get();
    }

    private static void submit(ExpenditureActivity form, String item, String amount) {
        // Selects the entry equal to item; with no match the selection stays, and with several the
        // last one wins.
        Spinner spinner = form.findViewById(R.id.item_spinner);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i))) spinner.setSelection(i);
        }
        TestSupport.idle();
        ((EditText) form.findViewById(R.id.cost_edit_text)).setText(amount);
        click(form, R.string.submit);
    }

    private static void confirmDelete(SalesListActivity detail, RecyclerView rows, int button) {
        // A long press on the first visible row opens the confirmation, a dialog fragment tagged
        // "delete".
        rows.getChildAt(0).performLongClick();
        TestSupport.idle();
        DialogFragment confirm = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("delete");
        ((AlertDialog) confirm.getDialog()).getButton(button).performClick();
        TestSupport.idle();
    }

    private static double expenditureOn(String day) {
        // The day's expenditure sum from daily_sales; parseDouble throws if the day has no row and
        // the query gives null.
        return Double.parseDouble(TestSupport.queryOne("SELECT expenditure FROM daily_sales WHERE date = ?", day));
    }

    private static String dayKey(Calendar day) {
        // Calendar.MONTH counts from 0 and is padded, so the first day of the year is
        // "<year>-00-01".
        return String.format("%d-%02d-%02d", day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
    }

    private static List<String> amounts(View root) {
        List<String> amounts = texts(root);
        // Keeps texts made only of digits, dots and commas, or exactly Total; "Fuel" and the empty
        // text are dropped.
        amounts.removeIf(text -> !text.matches("[0-9.,]+|Total"));
        return amounts;
    }

}

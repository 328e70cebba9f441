/*
 * Drives the analytics screens under Robolectric against day totals written in recordDays,
 * checking year and month summaries, the per-day and per-month pages of the holder screen, the
 * limits of the year arrows, a hint dialog and the ad banner. Each check reads the shown text into
 * a list of strings with TestSupport.texts and compares it with an expected list. Pages and lists
 * fill asynchronously, so tests wait with TestSupport.waitFor before reading them. In every
 * expectation, net gain is gain minus discount, expenditure and loss.
 */
package com.lordelio.dailysales;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lordelio.dailysales.data.TaskContract;
import com.lordelio.dailysales.fragment.ExpenditureAnalyticFragment;
import com.lordelio.dailysales.fragment.SalesAnalyticFragment;
import com.lordelio.dailysales.utils.QueryUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import static com.lordelio.dailysales.TestSupport.texts;
import static com.lordelio.dailysales.TestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Analytics over the day totals in daily_sales: AnalyticsActivity's year and month totals, and
 * AnalyticsHolderActivity's sales and expenditure pages for a month or the whole year.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /**
     * Day keys are built from the current year, so the data falls in the year the screen opens on,
     * and mYear - 1 gives the previous-year row that the arrow test reaches.
     */
    private final int mYear = Calendar.getInstance().get(Calendar.YEAR);

    /** Day totals as sales, expenditure and losses write them (months counted from 0). */
    @Before
    public void recordDays() {
        Context context = RuntimeEnvironment.getApplication();
        // Sales arguments are year, month, day key, quantity, sales, discount and gain, as the
        // page rows below show: 3, 300, 5, 90 appears as "3, 300.00, 5.00, 90.00". Month 1 is
        // February and month 9 is October.
        QueryUtils.getSalesDetails(context, mYear, 1, mYear + "-01-10", 3, 300, 5, 90);
        QueryUtils.getSalesDetails(context, mYear, 1, mYear + "-01-20", 2, 200, 0, 60);
        QueryUtils.getExpenditureDetails(context, mYear, 1, mYear + "-01-20", 40);
        QueryUtils.getLossDetails(context, mYear, 1, mYear + "-01-20", 10);
        QueryUtils.getExpenditureDetails(context, mYear, 9, mYear + "-09-05", 25);
        QueryUtils.getSalesDetails(context, mYear - 1, 4, (mYear - 1) + "-04-01", 9, 900, 0, 270);
    }

    @Test
    public void yearAndMonthTotalsWithNetGain_monthRowOpensItsDays() {
        AnalyticsActivity analytics = Robolectric.buildActivity(AnalyticsActivity.class).setup().get();
        assertEquals(View.VISIBLE, analytics.findViewById(R.id.adView).getVisibility());
        // Year totals: 3+2 items, 300+200 sales, 90+60 gain, 5 discount, 40+25 expenditure, 10
        // loss; net gain is 150 - 5 - 65 - 10 = 70.
        assertEquals("[5, 500.00, 150.00, 5.00, 65.00, 10.00, 70.00]", yearTotals(analytics).toString());
        RecyclerView months = analytics.findViewById(R.id.recycler_view);
        // Only the two months with data get rows, and the later month comes first.
        TestSupport.waitFor(() -> months.getChildCount() == 2);
        assertEquals("[October, Items sold, 0, Sales, 0.00, Gain, 0.00, Discount, 0.00, Expenditure, 25.00, Loss, 0.00, Net gain, -25.00]",
                texts(months.getChildAt(0)).toString());
        // February's net gain is 150 - 5 - 40 - 10 = 95.
        assertEquals("[February, Items sold, 5, Sales, 500.00, Gain, 150.00, Discount, 5.00, Expenditure, 40.00, Loss, 10.00, Net gain, 95.00]",
                texts(months.getChildAt(1)).toString());

        // Clicking a month row should start the holder screen for that month, which openHolder
        // then builds.
        months.getChildAt(1).performClick();
        AnalyticsHolderActivity holder = openHolder(analytics);
        assertEquals("February " + mYear, ((TextView) holder.findViewById(R.id.header_text_view)).getText().toString());
        String feb20 = day(1, 20);
        String feb10 = day(1, 10);
        // Days are listed newest first, each with the totals written for it; the Total row sums
        // them.
        assertEquals("[Date, Qty, Sales, Discount, Gain, " + feb20 + ", 2, 200.00, 0.00, 60.00, "
                        + feb10 + ", 3, 300.00, 5.00, 90.00, Total, 5, 500.00, 5.00, 150.00]",
                texts(page(holder, SalesAnalyticFragment.class)).toString());
        // Each day's net gain uses that day's gain and discount: day 20 gives 60 - 0 - 40 - 10 =
        // 10, and day 10 gives 90 - 5 - 0 - 0 = 85.
        assertEquals("[Date, Expenditure, Loss, Net gain, " + feb20 + ", 40.00, 10.00, 10.00, "
                        + feb10 + ", 0.00, 0.00, 85.00, Total, 40.00, 10.00, 95.00]",
                texts(page(holder, ExpenditureAnalyticFragment.class)).toString());
    }

    @Test
    public void wholeYearButtonListsTheYearByMonth() {
        AnalyticsActivity analytics = Robolectric.buildActivity(AnalyticsActivity.class).setup().get();
        // The year-total button opens the holder for the whole year, so its rows are months rather
        // than days and its header is the bare year.
        click(analytics, R.string.label_year_total);
        AnalyticsHolderActivity holder = openHolder(analytics);
        assertEquals("" + mYear, ((TextView) holder.findViewById(R.id.header_text_view)).getText().toString());
        assertEquals("[Date, Qty, Sales, Discount, Gain, October, 0, 0.00, 0.00, 0.00, "
                        + "February, 5, 500.00, 5.00, 150.00, Total, 5, 500.00, 5.00, 150.00]",
                texts(page(holder, SalesAnalyticFragment.class)).toString());
        // October has only expenditure, so its net gain is 0 - 25 = -25; the year's totals come to
        // 65 expenditure, 10 loss and a net gain of 70.
        assertEquals("[Date, Expenditure, Loss, Net gain, October, 25.00, 0.00, -25.00, "
                        + "February, 40.00, 10.00, 95.00, Total, 65.00, 10.00, 70.00]",
                texts(page(holder, ExpenditureAnalyticFragment.class)).toString());

        // The back button closes the holder.
        click(holder, R.string.back);
        assertTrue(holder.isFinishing());
    }

    @Test
    public void pageTotalsStayRightWhenRowsAreScrolledBackAndForth() {
        Context context = RuntimeEnvironment.getApplication();
        // Thirty more October days make more rows than fit on screen, so scrolling recycles row
        // views.
        for (int date = 1; date <= 30; date++) {
            String day = String.format("%d-09-%02d", mYear, date);
            QueryUtils.getSalesDetails(context, mYear, 9, day, 1, 10, 1, 3);
            QueryUtils.getExpenditureDetails(context, mYear, 9, day, 2);
        }
        // The holder is opened directly with the year and the month index as string extras, the
        // same extras a month click would send.
        Intent intent = new Intent(context, AnalyticsHolderActivity.class)
                .putExtra(TaskContract.YEAR_EXTRA, "" + mYear).putExtra(TaskContract.MONTH_EXTRA, "9");
        AnalyticsHolderActivity holder = Robolectric.buildActivity(AnalyticsHolderActivity.class, intent).setup().get();
        // Waiting for expenditure rows means both pages have been given their cursors before
        // scrolling starts.
        TestSupport.waitFor(() -> ((RecyclerView) page(holder, ExpenditureAnalyticFragment.class)).getChildCount() > 0);
        for (Class<? extends Fragment> type : Arrays.asList(SalesAnalyticFragment.class, ExpenditureAnalyticFragment.class)) {
            RecyclerView rows = (RecyclerView) page(holder, type);
            // Each page is scrolled down, back up and down again in 100 steps of 200 pixels, so
            // rows are rebound many times before the totals are read.
            for (int dy : new int[]{20000, -20000, 20000}) {
                for (int i = 0; i < 100; i++) rows.scrollBy(0, dy / 100);
            }
        }
        List<String> sales = texts(page(holder, SalesAnalyticFragment.class));
        // Thirty days of 1 quantity, 10 sales, 1 discount and 3 gain give 30, 300, 30 and 90.
        assertEquals("[Total, 30, 300.00, 30.00, 90.00]", sales.subList(sales.indexOf("Total"), sales.size()).toString());
        List<String> expenditure = texts(page(holder, ExpenditureAnalyticFragment.class));
        // Expenditure is 30 × 2 plus the 25 from recordDays, 85 in all; net gain is 90 - 30 - 85 =
        // -25.
        assertEquals("[Total, 85.00, 0.00, -25.00]", expenditure.subList(expenditure.indexOf("Total"), expenditure.size()).toString());
    }

    @Test
    public void yearArrowsStayBetween2018AndThisYear() {
        AnalyticsActivity analytics = Robolectric.buildActivity(AnalyticsActivity.class).setup().get();
        TextView year = analytics.findViewById(R.id.year_edit_text);
        RecyclerView months = analytics.findViewById(R.id.recycler_view);
        // Going past the current year leaves the year unchanged and only sets an animation on the
        // year field.
        analytics.findViewById(R.id.year_next_image_button).performClick();
        assertNotNull(year.getAnimation());
        assertEquals("" + mYear, year.getText().toString());
        assertEquals("[5, 500.00, 150.00, 5.00, 65.00, 10.00, 70.00]", yearTotals(analytics).toString());

        analytics.findViewById(R.id.year_previous_image_button).performClick();
        assertEquals("" + (mYear - 1), year.getText().toString());
        // The previous year has one sales day: 270 gain with no costs gives a net gain of 270.
        assertEquals("[9, 900.00, 270.00, 0.00, 0.00, 0.00, 270.00]", yearTotals(analytics).toString());
        TestSupport.waitFor(() -> months.getChildCount() == 1);
        // Month index 4 of the previous year is shown as May.
        assertEquals("May", texts(months.getChildAt(0)).get(0));

        // The loop ends at 2018; the test expects the arrow to reach it from any current year.
        while (!year.getText().toString().equals("2018")) {
            analytics.findViewById(R.id.year_previous_image_button).performClick();
        }
        // Clearing the animation first means the assertion below can only pass if the refused
        // click set a new one.
        year.clearAnimation();
        analytics.findViewById(R.id.year_previous_image_button).performClick();
        assertNotNull(year.getAnimation());
        assertEquals("2018", year.getText().toString());
        // A year with no data shows a dash in every total and no month rows.
        assertEquals("[-, -, -, -, -, -, -]", yearTotals(analytics).toString());
        TestSupport.waitFor(() -> months.getChildCount() == 0);

        click(analytics, R.string.back);
        assertTrue(analytics.isFinishing());
    }

    @Test
    public void hintDialogOutlastsARecreateAndCloses() {
        ActivityController<AnalyticsActivity> controller = Robolectric.buildActivity(AnalyticsActivity.class).setup();
        controller.get().findViewById(R.id.info_button).performClick();
        TestSupport.idle();
        // The dialog fragment tagged "delete" must be restored after the activity is recreated,
        // still showing the hint.
        controller.recreate();
        TestSupport.idle();
        AnalyticsActivity analytics = controller.get();
        AlertDialog hint = (AlertDialog) ((DialogFragment) analytics.getSupportFragmentManager().findFragmentByTag("delete")).getDialog();
        assertTrue(hint.isShowing());
        assertEquals(analytics.getString(R.string.click_for_more_details),
                ((TextView) hint.findViewById(android.R.id.message)).getText().toString());
        // The hint offers only the positive button; closing it removes the fragment.
        assertEquals(View.GONE, hint.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        hint.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertNull(analytics.getSupportFragmentManager().findFragmentByTag("delete"));
    }

    @Test
    public void adBannerIsHiddenWithoutConnection() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the banner is expected to be hidden, whereas the first test, left
        // with the default network state, expects it to be visible.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AnalyticsActivity analytics = Robolectric.buildActivity(AnalyticsActivity.class).setup().get();
        assertEquals(View.GONE, analytics.findViewById(R.id.adView).getVisibility());
    }

    /**
     * Builds the holder from the intent the analytics screen last started, then waits until both
     * pages show a Total row, because rows arrive after setup.
     */
    private AnalyticsHolderActivity openHolder(AnalyticsActivity analytics) {
        Intent intent = shadowOf(analytics).getNextStartedActivity();
        AnalyticsHolderActivity holder = Robolectric.buildActivity(AnalyticsHolderActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> texts(page(holder, SalesAnalyticFragment.class)).contains("Total")
                && texts(page(holder, ExpenditureAnalyticFragment.class)).contains("Total"));
        return holder;
    }

    /**
     * Returns the root view of the holder's first fragment of the given type, or fails the test if
     * there is none.
     */
    private static View page(AnalyticsHolderActivity holder, Class<? extends Fragment> type) {
        for (Fragment fragment : holder.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return fragment.getView();
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** A day key's label as the pages show it: the day in month (counted from 0) of this year. */
    private String day(int month, int date) {
        // The '' in the pattern writes a literal apostrophe before the two-digit year; the pattern
        // uses the default locale, as the pages are expected to.
        return new SimpleDateFormat("EEE, MMM d, ''yy").format(new GregorianCalendar(mYear, month, date).getTime());
    }

    /**
     * Reads the seven summary fields in the order the assertions list them: items sold, sales,
     * gain, discount, expenditure, loss and net gain.
     */
    private static List<String> yearTotals(AnalyticsActivity analytics) {
        List<String> totals = new ArrayList<>();
        for (int id : new int[]{R.id.items_sold_text_view, R.id.sales_text_view, R.id.gain_text_view, R.id.discount_text_view,
                R.id.expenditure_text_view, R.id.loss_text_view, R.id.net_gain_text_view}) {
            totals.add(((TextView) analytics.findViewById(id)).getText().toString());
        }
        return totals;
    }

}

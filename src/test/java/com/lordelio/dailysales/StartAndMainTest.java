/*
 * Walks the launch flow and the main screen's navigation under Robolectric by inspecting the
 * intents each activity starts. A first-run flag in SharedPreferences decides whether the splash
 * screen sends the user through onboarding or straight to MainActivity. In onboarding, Finish and
 * Skip both lead to main, and Finish also clears the flag. Further tests check which activity and
 * date extra the floating button starts for each pager page, which activity each menu entry
 * starts, and what intents the manual's contact rows send. Each started intent is taken from the
 * shadow activity and, where followed, used to build the next activity.
 */
package com.lordelio.dailysales;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lordelio.dailysales.data.TaskContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartAndMainTest {

    /**
     * Defaults to true, so a missing value counts as a first run.
     */
    private static boolean firstRun() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.mycompany.myAppName", 0).getBoolean("firstrun", true);
    }

    /**
     * The target class is asserted before the activity is built from the same intent, so the new
     * activity receives whatever extras were sent.
     */
    private static <T extends Activity> T follow(Intent started, Class<T> expected) {
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(expected, started).setup().get();
    }

    /**
     * Depth-first search of the view tree for a Button whose text equals text exactly. It returns
     * the first match or null, so a missing button surfaces as a NullPointerException at the
     * caller.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void firstRunLeadsThroughOnboardingIntoMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.view_holder).getVisibility());
        // The submit button sits in the visible first-run holder; clicking it finishes the splash
        // and starts onboarding.
        splash.findViewById(R.id.submit_button).performClick();
        assertTrue(splash.isFinishing());

        OnBoardingActivity onBoarding = follow(shadowOf(splash).getNextStartedActivity(), OnBoardingActivity.class);
        View root = onBoarding.getWindow().getDecorView();
        // Six Next presses move from the first page to the seventh, and Finish stays hidden on
        // every page before the last.
        for (int page = 1; page < 7; page++) {
            assertFalse(button(root, "Finish").isShown());
            button(root, "Next").performClick();
            TestSupport.idle();
        }
        // On the last page Next is hidden, and the flag still reads true until Finish is pressed.
        assertFalse(button(root, "Next").isShown());
        assertTrue(firstRun());
        button(root, "Finish").performClick();

        follow(shadowOf(onBoarding).getNextStartedActivity(), MainActivity.class);
        assertTrue(onBoarding.isFinishing());
        // Finish both starts main and stores false, so the next launch skips onboarding.
        assertFalse(firstRun());

        // Skip ends the walkthrough from its first page the same way.
        OnBoardingActivity skipped = Robolectric.buildActivity(OnBoardingActivity.class).setup().get();
        button(skipped.getWindow().getDecorView(), "Skip").performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(skipped).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void secondStartOpensMainDirectly() {
        // commit writes synchronously, so the splash built next reads false.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.mycompany.myAppName", 0)
                .edit().putBoolean("firstrun", false).commit();
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The first-run holder is hidden when it is not a first run.
        assertEquals(View.GONE, splash.findViewById(R.id.view_holder).getVisibility());

        // The main screen is started from a background thread after 250 ms.
        TestSupport.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // peek leaves the intent queued, so get returns that same intent.
        follow(shadowOf(splash).getNextStartedActivity(), MainActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void fabOpensTheScreenOfThePageShownWithItsDay() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.view_pager);
        Calendar now = Calendar.getInstance();
        // The month is formatted straight from Calendar.MONTH, which is zero-based, matching the
        // date string the floating button passes.
        String today = String.format("%d-%02d-%02d", now.get(Calendar.YEAR),
                now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        assertEquals("Sales", pager.getAdapter().getPageTitle(0));
        assertEquals("Items", pager.getAdapter().getPageTitle(1));
        assertEquals("Expenditure", pager.getAdapter().getPageTitle(2));

        Class<?>[] screens = {SalesActivity.class, AddItemActivity.class, ExpenditureActivity.class};
        for (int page = 0; page < 3; page++) {
            // Passing false skips the smooth scroll, so the page changes at once.
            pager.setCurrentItem(page, false);
            TestSupport.idle();
            main.findViewById(R.id.fab).performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[page].getName(), started.getComponent().getClassName());
            // The Sales and Expenditure pages pass today's date. The Items page starts
            // AddItemActivity with no extras at all, which the next assertion checks through
            // getExtras being null.
            assertEquals(page == 1 ? null : today, started.getStringExtra(TaskContract.DATE_EXTRA));
            assertEquals(page == 1, started.getExtras() == null);
        }
    }

    @Test
    public void menuEntriesOpenTheirScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // LinkedHashMap keeps insertion order, so each click's intent is read before the next menu
        // item is clicked.
        Map<Integer, Class<?>> entries = new LinkedHashMap<>();
        entries.put(R.id.customers_menu, CustomerActivity.class);
        entries.put(R.id.staff_menu, StaffActivity.class);
        entries.put(R.id.stock_menu, QuantityActivity.class);
        entries.put(R.id.loss_menu, LossActivity.class);
        entries.put(R.id.analytics_menu, AnalyticsActivity.class);
        entries.put(R.id.settings_menu, SettingsActivity.class);
        entries.put(R.id.manual_menu, ManualActivity.class);
        ShadowActivity shadow = shadowOf(main);
        for (Map.Entry<Integer, Class<?>> entry : entries.entrySet()) {
            // clickMenuItem returns whether the activity handled the item.
            assertTrue(shadow.clickMenuItem(entry.getKey()));
            assertEquals(entry.getValue().getName(),
                    shadow.getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void manualShowsFourPagesAndItsContactRowsOpenMailAndLinks() {
        ManualActivity manual = Robolectric.buildActivity(ManualActivity.class).setup().get();
        ViewPager pager = manual.findViewById(R.id.view_pager);
        // Four pages in all; the last, at index 3, is the contact page.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("Contact us", pager.getAdapter().getPageTitle(3));
        pager.setCurrentItem(3, false);
        TestSupport.idle();

        // The email row only composes when some app takes mailto.
        IntentFilter mail = new IntentFilter(Intent.ACTION_SENDTO);
        mail.addCategory(Intent.CATEGORY_DEFAULT);
        mail.addDataScheme("mailto");
        shadowOf(manual.getPackageManager()).addActivityIfNotPresent(new ComponentName("mail", "mail.Compose"));
        shadowOf(manual.getPackageManager()).addIntentFilterForActivity(new ComponentName("mail", "mail.Compose"), mail);

        // The address is read from the screen, so the expected mailto data follows whatever the
        // layout shows.
        String address = ((TextView) manual.findViewById(R.id.email_text_view)).getText().toString();
        manual.findViewById(R.id.email_layout).performClick();
        Intent email = shadowOf(manual).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals(Uri.parse("mailto:" + address), email.getData());
        assertEquals(manual.getString(R.string.feedback), email.getStringExtra(Intent.EXTRA_SUBJECT));

        // No handler is registered for these link rows, yet their view intents are still recorded
        // as started.
        manual.findViewById(R.id.twitter_layout).performClick();
        Intent twitter = shadowOf(manual).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, twitter.getAction());
        assertEquals("https://twitter.com/example_store", twitter.getDataString());

        manual.findViewById(R.id.privacy_policy).performClick();
        Intent policy = shadowOf(manual).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("https://app-privacy.example/policy", policy.getDataString());

        // Pressing the toolbar's up item finishes the manual.
        shadowOf(manual).clickMenuItem(android.R.id.home);
        assertTrue(manual.isFinishing());
    }
}

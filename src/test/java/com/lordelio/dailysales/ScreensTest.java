/*
 * Opens every activity the manifest declares under Robolectric and checks that none of them
 * finishes itself during setup. A map from activity class to Bundle supplies the extras the app's
 * own callers pass, and screens missing from the map get an intent with no extras. The expected
 * count of twenty pins the manifest. Adding or removing an activity fails here until the count is
 * updated, and a new screen that needs extras also needs a map entry.
 */
package com.lordelio.dailysales;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.lordelio.dailysales.data.TaskContract;
import com.lordelio.dailysales.dialog.EditQuantityDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /** Every activity in the manifest opens, with the extras its caller in the app passes. */
    @Test
    public void everyScreenInTheManifestOpens() throws Exception {
        String day = "2026-02-15";
        // Keyed by class so that the lookup in the loop matches the type resolved from each
        // manifest entry.
        Map<Class<?>, Bundle> extras = new HashMap<>();
        // MainActivity's FAB and SalesFragment
        extras.put(SalesActivity.class, bundle(TaskContract.DATE_EXTRA, day));
        extras.put(ExpenditureActivity.class, bundle(TaskContract.DATE_EXTRA, day));
        // SalesFragment.onClick
        Bundle salesList = bundle(TaskContract.DATE_EXTRA, day);
        // The id goes in as a String while both quantities go in as ints, so each value sits under
        // the type its reader expects.
        salesList.putString(TaskContract._ID, "1700000000000");
        salesList.putString(TaskContract.ITEM_EXTRA, "Soap");
        salesList.putInt(TaskContract.TOTAL_QUANTITY_EXTRA, 24);
        salesList.putInt(TaskContract.QUANTITY_EXTRA, 12);
        salesList.putString(TaskContract.REFERENCE, "sales");
        extras.put(SalesListActivity.class, salesList);
        // QuantityActivity.onClick
        Bundle history = new Bundle();
        history.putLong(TaskContract.TIME_STAMP_EXTRA, 1700000000000L);
        extras.put(QuantityHistoryActivity.class, history);
        // ItemsFragment / QuantityHistoryActivity
        Bundle quantity = new Bundle();
        quantity.putLong(TaskContract.TIME_STAMP_EXTRA, 1700000000000L);
        quantity.putString(TaskContract.EXTRA_STATUS, "ADD +");
        quantity.putInt(TaskContract.REQUIRED_ACTION_EXTRA, 1);
        extras.put(EditQuantityDialogActivity.class, quantity);
        // AnalyticsActivity.totalAnalytics
        Bundle holder = bundle(TaskContract.YEAR_EXTRA, "2026");
        holder.putString(TaskContract.MONTH_EXTRA, "-01");
        holder.putString(TaskContract.STATUS, TaskContract.YEAR_EXTRA);
        extras.put(AnalyticsHolderActivity.class, holder);

        ActivityInfo[] screens = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(),
                        PackageManager.GET_ACTIVITIES).activities;
        // Checked before any screen is opened, so a changed manifest fails fast with a count
        // mismatch.
        assertEquals(20, screens.length);
        for (ActivityInfo screen : screens) {
            // asSubclass throws ClassCastException for a manifest entry that is not an Activity,
            // which stops the test at that entry.
            Class<? extends Activity> type = Class.forName(screen.name).asSubclass(Activity.class);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
            if (extras.containsKey(type)) intent.putExtras(extras.get(type));
            // setup() runs create, start, post-create, resume and visible, so a screen that
            // rejects its extras at any of those steps shows up here or as finishing below.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            TestSupport.idle();
            // The activity name is the assertion message, so a failure names the screen that
            // closed itself.
            assertFalse(screen.name, activity.isFinishing());
        }
    }

    /**
     * Starts a Bundle with one String extra, and callers add further keys to the returned object.
     */
    private static Bundle bundle(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }
}

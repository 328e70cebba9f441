package com.lordelio.dailysales;

import android.database.Cursor;
import android.os.Looper;

import com.lordelio.dailysales.utils.QueryUtils;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Loaders load on real background threads and post back to the paused main looper, so screens are
 * driven by running the looper until what a test waits for has happened.
 */
public class TestSupport {

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                idle();
                if (condition.call()) return;
                if (System.currentTimeMillis() > end) fail("timed out waiting");
                Thread.sleep(5);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The first column of the first row of a query on the app's database, as text. */
    public static String queryOne(String sql, String... args) {
        Cursor cursor = QueryUtils.queryDB(RuntimeEnvironment.getApplication(), sql, args);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}

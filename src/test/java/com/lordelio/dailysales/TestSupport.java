package com.lordelio.dailysales;

import android.app.Activity;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lordelio.dailysales.utils.QueryUtils;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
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

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The texts of every TextView shown under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (TextView view : textViews(root, new ArrayList<>())) {
            if (view.isShown()) texts.add(view.getText().toString());
        }
        return texts;
    }

    /** Clicks the button that shows the given string. */
    public static void click(Activity activity, int label) {
        for (TextView view : textViews(activity.getWindow().getDecorView(), new ArrayList<>())) {
            if (view instanceof Button && activity.getString(label).contentEquals(view.getText())) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + activity.getString(label));
    }

    private static List<TextView> textViews(View view, List<TextView> found) {
        if (view instanceof TextView) found.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) textViews(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }
}

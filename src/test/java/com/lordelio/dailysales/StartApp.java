/*
 * Resolves the app's launcher activity through the package manager with the same intent a launcher
 * sends, builds and starts it with Robolectric, then reads the resulting decor view twice. First
 * it dumps its visible text, then it renders it into a bitmap. start() drives the whole sequence
 * and printTexts is its recursive helper for the text dump.
 */
package com.lordelio.dailysales;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric, the host here, as a device's launcher would: it opens the
 * manifest's launcher activity, lets the main looper run, prints the texts on screen and writes a
 * screenshot to target/start-screen.png. Not part of the test run; see the README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0);
        // Only the first match is used; if the manifest declares no launcher activity the list is
        // empty and get(0) throws IndexOutOfBoundsException.
        String name = found.get(0).activityInfo.name;
        Class<? extends Activity> launcher = Class.forName(name).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and visible, so the decor view is
        // attached and measured before its width and height are read below.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs whatever startup posted to the paused main looper, such as loader results, so the
        // printed texts and screenshot show loaded content.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Started " + name);
        View root = activity.getWindow().getDecorView();
        printTexts(root);

        // NATIVE graphics mode is what lets draw() paint real pixels here; the bitmap matches the
        // decor view's laid-out size, 720x1280 at xhdpi for a 360x640 dp screen.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or FileOutputStream throws FileNotFoundException.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Depth-first walk in child order: a view that is not VISIBLE is skipped together with its
     * whole subtree, and empty TextViews print nothing.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}

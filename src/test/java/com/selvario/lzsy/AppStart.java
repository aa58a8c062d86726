/*
 * Starts one activity of the app the way a launcher would and reports what it shows. The activity
 * comes from the manifest's launcher entry, or from the startActivity property when that is set.
 * It runs through Robolectric's full lifecycle, and then its decor view is walked twice: once to
 * print every visible text and once to draw it into a PNG. main runs the same test through JUnit,
 * so the process exit status reports whether it passed.
 */
package com.selvario.lzsy;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a launcher would, under Robolectric: the server stand-in runs on loopback, the
 * activity the manifest names as launcher (or the one the system property startActivity names)
 * opens, its texts are printed and a screenshot is written to target/screenshots/.
 * Run with: mvn -q test -Dtest=AppStart [-DstartActivity=class]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    /**
     * Exits with 0 only when every test in the class passed, so a calling script can check the
     * result.
     */
    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(AppStart.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        // Takes the first launcher match; with no launcher entry in the manifest the list is empty
        // and get(0) throws.
        ResolveInfo info = packageManager.queryIntentActivities(launcher, 0).get(0);
        // the activity to open: the system property startActivity, the launcher by default
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), System.getProperty("startActivity", info.activityInfo.name));
        // Resolving through the package manager means the property must name an activity the
        // manifest declares, and asSubclass rejects a class that is not an Activity.
        Class<? extends Activity> cls = Class.forName(packageManager.resolveActivity(intent, 0).activityInfo.name).asSubclass(Activity.class);
        // setup() drives create, start, resume and visible, so the decor view is laid out and
        // sized before its width and height are read below.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        System.out.println("Server stand-in: " + server.baseUrl());
        System.out.println("Started " + cls.getName() + ":");
        printTexts(root);
        File dir = new File("target/screenshots");
        dir.mkdirs();
        File file = new File(dir, cls.getSimpleName() + ".png");
        // The bitmap takes the decor view's laid-out size; a view with zero width or height would
        // make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    /**
     * Walks the tree depth-first, parents before children; a view that is not VISIBLE skips its
     * whole subtree. An empty TextView, including an EditText or Button, prints its hint in
     * brackets, so an empty field with hint "User" prints "[User]".
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String text = textView.getText().length() > 0 ? textView.getText().toString() : "[" + textView.getHint() + "]";
            System.out.println("  " + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

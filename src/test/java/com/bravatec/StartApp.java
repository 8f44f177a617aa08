/*
 * Runs as a single Robolectric test that resolves the package's launcher activity, starts it,
 * prints the text of every Button on screen and saves a rendering of the window as a PNG. The
 * launch intent comes from the package manager, so the activity class and the application come
 * from the manifest and not from code here.
 */
package com.bravatec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: launches the manifest's launcher activity with the real
 * WatermarkPlusApp, prints the home screen's button labels and writes target/home-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.bravatec");
        // asSubclass throws ClassCastException for a launcher class that is not an Activity,
        // before Robolectric builds it.
        Activity home = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Runs queued main-thread work so anything posted during start-up is on screen before
        // printing and drawing.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Started " + home.getClass().getName() + " in " + home.getApplication().getClass().getName());
        printButtons(home.getWindow().getDecorView());

        View screen = home.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(bitmap));
        File png = new File("target/home-screen.png");
        // The relative path is resolved against the test's working directory; quality 100 has no
        // effect on lossless PNG.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }

    /**
     * A depth-first walk that prints each Button's label in tree order and descends only into
     * ViewGroups.
     */
    private static void printButtons(View view) {
        if (view instanceof Button) {
            System.out.println("[" + ((Button) view).getText() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printButtons(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

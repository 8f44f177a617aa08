/*
 * Gathers the helpers the Robolectric UI tests share: advancing the main looper's clock, polling
 * for work done off it, writing solid test pictures, matching colours with a tolerance, searching
 * view trees, sending synthetic touches and dismissing first-visit hints. All methods are static
 * and keep no state, and the hint helpers build on find and touch.
 */
package com.bravatec;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.getkeepsafe.taptargetview.TapTargetView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Shared steps of the tests: running the main looper, waiting for background work, writing
 * pictures, finding views and tapping the first-visit hint.
 */
final class TestSupport {

    private TestSupport() {
    }

    /**
     * Moves the main looper's clock forward by millis and runs every task due by then, including
     * delayed posts.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the main looper until the condition holds; Glide and the album's threads finish off it.
     */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // A ten-second wall-clock limit. Each round runs 10 ms of looper time and then sleeps 10
        // ms so other threads can post their results.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            idle(10);
            Thread.sleep(10);
        }
    }

    /**
     * A solid picture; JPEG for a .jpg name, PNG otherwise.
     */
    static File writePicture(File dir, String name, int color) throws IOException {
        // The result of mkdirs is ignored, and an existing file of that name is overwritten.
        // Quality 95 matters only for JPEG.
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(name.endsWith(".jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 95, out);
        }
        return file;
    }

    static boolean near(int pixel, int color) {
        // Each RGB channel may differ by at most 39 and alpha is ignored; for example, a
        // JPEG-shifted (6, 2, 248) still matches blue (0, 0, 255).
        return Math.abs(Color.red(pixel) - Color.red(color)) < 40 && Math.abs(Color.green(pixel) - Color.green(color)) < 40
                && Math.abs(Color.blue(pixel) - Color.blue(color)) < 40;
    }

    /**
     * A pre-order walk that includes the root, so the list follows the view tree's order; callers
     * rely on get(0) being the first match.
     */
    static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    static List<TapTargetView> hints(Activity activity) {
        return find(activity.getWindow().getDecorView(), TapTargetView.class);
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event at view-local (x, y), with down time and event time both now and
        // no meta state; it is recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Taps the target circle of the topmost hint, as a user does to dismiss it.
     */
    static void tapHintTarget(Activity activity, int targetId) {
        // Waits for the hint's reveal before tapping, and waits again afterwards for its dismissal
        // and click handling. The last hint in tree order is the most recently added one. The
        // target's centre is moved into the hint's coordinates: a 96-square target at (980, 60)
        // with the hint at (0, 24) gives (1028, 84).
        idle(2000);
        List<TapTargetView> hints = hints(activity);
        TapTargetView hint = hints.get(hints.size() - 1);
        View target = activity.findViewById(targetId);
        assertNotNull(target);
        int[] targetAt = new int[2];
        int[] hintAt = new int[2];
        target.getLocationInWindow(targetAt);
        hint.getLocationInWindow(hintAt);
        float x = targetAt[0] - hintAt[0] + target.getWidth() / 2f;
        float y = targetAt[1] - hintAt[1] + target.getHeight() / 2f;
        touch(hint, MotionEvent.ACTION_DOWN, x, y);
        touch(hint, MotionEvent.ACTION_UP, x, y);
        idle(2000);
    }
}

/*
 * Drives the signature drawing screen and the saved-signatures list under Robolectric, checking
 * the PNG a drawing produces and how the list opens, deletes and returns files. Drawing tests
 * build a real pad, feed it synthetic touch strokes through the shared touch helper, and read back
 * the file path that the save button puts in the activity result. List tests first write picture
 * files into the app's signatures folder, then start the list screen and act on its RecyclerView
 * rows. Tests that start the list mark the add button's hint as seen unless the hint itself is
 * under test, so it does not cover the rows.
 */
package com.bravatec;

import static com.bravatec.TestSupport.find;
import static com.bravatec.TestSupport.hints;
import static com.bravatec.TestSupport.idle;
import static com.bravatec.TestSupport.tapHintTarget;
import static com.bravatec.TestSupport.touch;
import static com.bravatec.TestSupport.writePicture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatec.modules.main.FullPictureViewActivity;
import com.bravatec.modules.mysignatures.MySignaturesActivity;
import com.bravatec.modules.signatureview.SignatureViewActivity;
import com.bravatec.sharedprefs.SharedPrefs;
import com.bravatec.utils.Constants;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SignatureTest {

    /**
     * Draws one horizontal line at height y from x 20 to x 200 in the pad's own coordinates; the
     * MOVE at x 110 gives the path a middle point between the DOWN and the UP.
     */
    private static void stroke(View pad, float y) {
        touch(pad, MotionEvent.ACTION_DOWN, 20, y);
        touch(pad, MotionEvent.ACTION_MOVE, 110, y);
        touch(pad, MotionEvent.ACTION_UP, 200, y);
    }

    /**
     * Taps save and returns the decoded PNG. The activity must have set RESULT_OK with a
     * "filepath" extra, and the file must sit directly in the app's pictures folder for
     * signatures. That folder's path is the pictures directory name plus the signatures constant,
     * the same way the list tests locate it.
     */
    private static Bitmap save(SignatureViewActivity screen) {
        screen.findViewById(R.id.fabSave).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        File png = new File(shadowOf(screen).getResultIntent().getStringExtra("filepath"));
        assertEquals(screen.getExternalFilesDir(Environment.DIRECTORY_PICTURES + Constants.APP_DIR_MYSIGNATURES), png.getParentFile());
        return BitmapFactory.decodeFile(png.getAbsolutePath());
    }

    /**
     * Opens a fresh pad and draws two strokes: one at y 50 with the starting colour and width,
     * then, after picking red and setting the width bar to 20, one at y 150. The idle before
     * drawing lets the screen's start-up work finish, and the idles after each button let its
     * dialog appear. The colour is delivered by calling the picker callback directly, not through
     * the dialog's own controls.
     */
    private static SignatureViewActivity drawTwoStrokes() {
        SignatureViewActivity screen = Robolectric.buildActivity(SignatureViewActivity.class).setup().get();
        idle(1000);
        View pad = ((LinearLayout) screen.findViewById(R.id.layoutSignatureView)).getChildAt(0);
        stroke(pad, 50);

        screen.findViewById(R.id.fabFontColor).performClick();
        idle(500);
        assertTrue(screen.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ColorPickerDialog));
        screen.onColorSelected(1, Color.RED);
        screen.findViewById(R.id.fabStroke).performClick();
        idle(500);
        SeekBar width = screen.getWindow().getDecorView().findViewById(R.id.seekBarStroke);
        width.setProgress(20);
        stroke(pad, 150);
        return screen;
    }

    @Test
    public void savedPngShowsEachStrokeInItsColourAndWidth() {
        Bitmap signature = save(drawTwoStrokes());
        // Cropped to the strokes widened by half their width: x 10..210 (red), y 46 (black)..160 (red).
        assertEquals(200, signature.getWidth());
        assertEquals(114, signature.getHeight());
        // Each sample turns a pad coordinate into a bitmap coordinate by subtracting the crop
        // origin (10, 46): pad x 100 becomes column 90 and pad y 50 becomes row 4.
        assertEquals(Color.BLACK, signature.getPixel(100 - 10, 50 - 46));
        // Row 11 is pad y 57. A crop top of 46 for a stroke on y 50 puts the black band at 46 to
        // 54, so this row lies below it and must be empty.
        assertEquals(Color.TRANSPARENT, signature.getPixel(100 - 10, 57 - 46));
        assertEquals(Color.RED, signature.getPixel(100 - 10, 150 - 46));
        // Pad y 157 is still inside the red band, which spans 140 to 160 for a 20-wide stroke
        // centred on y 150.
        assertEquals(Color.RED, signature.getPixel(100 - 10, 157 - 46));
        // Pad y 100 lies between the two strokes and must stay transparent, so nothing fills the
        // crop behind the strokes.
        assertEquals(Color.TRANSPARENT, signature.getPixel(100 - 10, 100 - 46));
    }

    @Test
    public void clearEmptiesTheDrawing() {
        SignatureViewActivity screen = drawTwoStrokes();
        screen.findViewById(R.id.fabClear).performClick();
        Bitmap signature = save(screen);
        // After clear, the save must still succeed; every fifth pixel in both directions is
        // sampled, whatever size the bitmap comes out.
        for (int y = 0; y < signature.getHeight(); y += 5) {
            for (int x = 0; x < signature.getWidth(); x += 5) {
                assertEquals(Color.TRANSPARENT, signature.getPixel(x, y));
            }
        }
    }

    /**
     * Marks the add-signature hint as already seen by storing true under the button's id, then
     * returns the folder the list screen reads. It runs once per file written, so the flag is
     * always set before the list activity starts.
     */
    private static File signaturesDir() {
        SharedPrefs.set(RuntimeEnvironment.getApplication(), String.valueOf(R.id.imgToolbarAddSignature), true);
        return RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES + Constants.APP_DIR_MYSIGNATURES);
    }

    /**
     * Runs pending main-thread work so the grid has loaded and bound its rows before the caller
     * reads them.
     */
    private static RecyclerView grid(Activity screen) {
        idle(100);
        return screen.findViewById(R.id.rvMySignatures);
    }

    @Test
    public void listOpensAndDeletesSignatures() throws Exception {
        // The names lack .jpg, so writePicture stores PNG data; both files share one colour, so
        // only their names tell them apart.
        File first = writePicture(signaturesDir(), "IMG_1_", Color.BLUE);
        writePicture(signaturesDir(), "IMG_2_", Color.BLUE);
        MySignaturesActivity screen = Robolectric.buildActivity(MySignaturesActivity.class).setup().get();
        RecyclerView grid = grid(screen);
        assertEquals(2, grid.getAdapter().getItemCount());
        // The grid's order is not assumed: the first TextView of child 0 holds that row's file
        // name, and if it is not the first file, then that file is at position 1.
        int position = first.getName().equals(find(grid.getChildAt(0), android.widget.TextView.class).get(0).getText().toString()) ? 0 : 1;

        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imgWatermark).performClick();
        Intent full = shadowOf(screen).getNextStartedActivity();
        assertEquals(FullPictureViewActivity.class.getName(), full.getComponent().getClassName());
        // The default passed here is true, so the check only passes if the list sends allowsharing
        // as false.
        assertFalse(full.getBooleanExtra("allowsharing", true));
        assertEquals(first.getAbsolutePath(), full.getStringExtra("filepath"));

        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imgDelete).performClick();
        // Gives the delete and the adapter update time to run on the main looper before the file
        // and the row count are checked.
        idle(1000);
        assertFalse(first.exists());
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    @Test
    public void failedDeleteKeepsTheRowAndSaysSo() throws Exception {
        // A directory that still holds a file is the folder's only row. Removing it is expected to
        // fail, so the screen must show the delete error, keep the folder and keep the row.
        File folder = new File(signaturesDir(), "folder");
        writePicture(folder, "inside.png", Color.BLUE);
        RecyclerView grid = grid(Robolectric.buildActivity(MySignaturesActivity.class).setup().get());
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgDelete).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_error_delete), ShadowToast.getTextOfLatestToast());
        assertTrue(folder.exists());
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    @Test
    public void pickModeReturnsTheTappedSignature() throws Exception {
        File signature = writePicture(signaturesDir(), "IMG_1_", Color.BLUE);
        MySignaturesActivity picker = Robolectric.buildActivity(MySignaturesActivity.class,
                new Intent().putExtra("dopicksignature", true)).setup().get();
        View row = grid(picker).findViewHolderForAdapterPosition(0).itemView;
        // In pick mode the row's delete and share buttons must be hidden or gone; either state
        // passes.
        assertTrue(row.findViewById(R.id.imgDelete).getVisibility() != View.VISIBLE);
        assertTrue(row.findViewById(R.id.imgShare).getVisibility() != View.VISIBLE);
        // Tapping the picture returns its path as "filepath" with RESULT_OK and finishes the
        // screen, the same extra the drawing screen returns.
        row.findViewById(R.id.imgWatermark).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(signature.getAbsolutePath(), shadowOf(picker).getResultIntent().getStringExtra("filepath"));
    }

    @Test
    public void addButtonShowsTheHintUntilItIsDismissed() {
        // signaturesDir is not called here, so the hint flag is unset and the first-visit hint
        // appears.
        MySignaturesActivity screen = Robolectric.buildActivity(MySignaturesActivity.class).setup().get();
        idle(100);
        // While the hint is unseen, the add button does not start the drawing screen; the tap
        // instead adds a second TapTargetView.
        screen.findViewById(R.id.imgToolbarAddSignature).performClick();
        idle(100);
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(2, hints(screen).size());

        tapHintTarget(screen, R.id.imgToolbarAddSignature);
        // Tapping the hint's target can itself start an activity; clearing the queue makes the
        // next check see only what the second tap on the add button starts.
        shadowOf(screen).clearNextStartedActivities();
        screen.findViewById(R.id.imgToolbarAddSignature).performClick();
        assertEquals(SignatureViewActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}

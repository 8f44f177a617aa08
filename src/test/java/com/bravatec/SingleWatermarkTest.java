/*
 * Exercises the single-picture watermark editor end to end. It opens on a blue photo written
 * before each test, takes text, signature, gallery-logo and sticker overlays as results from the
 * screens it starts, and saves the composed frame as a JPEG. Each overlay arrives through answer,
 * which takes the next activity started for a result, checks its request code and feeds back
 * RESULT_OK with prepared data. pickSticker instead runs the real sticker screen and forwards what
 * that screen returns. PickedMedia is registered as a content provider so that the gallery's
 * content Uri resolves to a real file path.
 */
package com.bravatec;

import static com.bravatec.TestSupport.find;
import static com.bravatec.TestSupport.hints;
import static com.bravatec.TestSupport.idle;
import static com.bravatec.TestSupport.near;
import static com.bravatec.TestSupport.tapHintTarget;
import static com.bravatec.TestSupport.touch;
import static com.bravatec.TestSupport.waitUntil;
import static com.bravatec.TestSupport.writePicture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bravatec.modals.TextWatermarkConfigModal;
import com.bravatec.modules.customviews.CustomImageView;
import com.bravatec.modules.mysignatures.MySignaturesActivity;
import com.bravatec.modules.mywatermarks.MyWatermarkActivity;
import com.bravatec.modules.signatureview.SignatureViewActivity;
import com.bravatec.modules.singlewatermark.SingleWaterMarkActivity;
import com.bravatec.modules.stickerview.StickerImageView;
import com.bravatec.modules.stickerview.StickerTextView;
import com.bravatec.modules.stickerview.StickerViewActivity;
import com.bravatec.sharedprefs.SharedPrefs;
import com.bravatec.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SingleWatermarkTest {

    /**
     * The colour the saved JPEG must show where the picked sticker lies; it is compared with near
     * because JPEG compression shifts the channels.
     */
    private static final int STICKER_PINK = Color.rgb(233, 30, 99);
    private File picture;

    /**
     * The media store as the system picker's content Uri reaches it: it knows one picture's path.
     */
    public static class PickedMedia extends ContentProvider {
        /**
         * The path returned for every query. It is static because Robolectric creates the provider
         * instance, so the test sets the value on the class after registering it.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // One row and one column: whatever Uri, projection or selection arrives, the caller
            // finds the path under MediaStore's DATA column.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // These tests never write through the provider: insert yields no Uri, and delete and
            // update report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Because it shares the static import's name, this method shadows TestSupport.writePicture
     * inside the class, which is why the other calls spell out TestSupport. It writes a 100 by 100
     * blue PNG into DCIM on external storage.
     */
    @Before
    public void writePicture() throws Exception {
        picture = TestSupport.writePicture(new File(Environment.getExternalStorageDirectory(), "DCIM"), "photo.png", Color.BLUE);
    }

    /**
     * Starts the editor on the picture's path and polls until the background view has a drawable;
     * the image loads off the main thread, so setup alone does not show it.
     */
    private SingleWaterMarkActivity open() throws Exception {
        SingleWaterMarkActivity screen = Robolectric.buildActivity(SingleWaterMarkActivity.class,
                new Intent().putExtra("filepath", picture.getAbsolutePath())).setup().get();
        CustomImageView background = screen.findViewById(R.id.imgBgLayoutDragDrop);
        waitUntil(() -> background.getDrawable() != null);
        return screen;
    }

    /**
     * Stores the seen flag under the menu button's id before starting, so the first-visit hint
     * does not cover the buttons.
     */
    private SingleWaterMarkActivity openWithoutHint() throws Exception {
        SharedPrefs.set(RuntimeEnvironment.getApplication(), String.valueOf(R.id.fabMenuDragDrop), true);
        return open();
    }

    private static FrameLayout frame(Activity screen) {
        return screen.findViewById(R.id.frameLayout);
    }

    /**
     * Taps a menu button and answers the screen it starts for a result.
     */
    private static Intent answer(Activity screen, int fabId, int requestCode, Intent data) {
        screen.findViewById(fabId).performClick();
        return answer(screen, requestCode, data);
    }

    /**
     * Something must have been started for a result once pending main-thread work has run, and its
     * request code must match. RESULT_OK and the data are then delivered as if that screen had
     * returned them. The started intent is returned so callers can check its target and extras.
     */
    private static Intent answer(Activity screen, int requestCode, Intent data) {
        idle(100);
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, data);
        idle(100);
        return started.intent;
    }

    /**
     * The logo button asks through an AlertDialog: its positive button leads to the gallery pick
     * (request 100) and its negative one to the sticker screen (request 114), as the tests below
     * drive them.
     */
    private static AlertDialog logoDialog(Activity screen) {
        screen.findViewById(R.id.fabAddLogoWatermarkAlbum).performClick();
        idle(100);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static int pickSticker(Activity screen) {
        logoDialog(screen).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(114, started.requestCode);
        // Builds the real sticker screen from the exact intent the editor sent, taps its first
        // ImageView and hands its result code and intent back, so the sticker id comes from that
        // screen and not from the test. Returns -1 if the result has no stickerid.
        StickerViewActivity stickers = Robolectric.buildActivity(StickerViewActivity.class, started.intent).setup().get();
        find(stickers.getWindow().getDecorView(), ImageView.class).get(0).performClick();
        Intent result = shadowOf(stickers).getResultIntent();
        shadowOf(screen).receiveResult(started.intent, shadowOf(stickers).getResultCode(), result);
        idle(100);
        return result.getIntExtra("stickerid", -1);
    }

    /**
     * A text watermark config with a fixed size of 30, full opacity and the DejaVu Sans font path;
     * only the text and the colour vary.
     */
    static TextWatermarkConfigModal modal(String text, int color) {
        TextWatermarkConfigModal modal = new TextWatermarkConfigModal();
        modal.setText(text);
        modal.setTextSize(30);
        modal.setTextColor(color);
        modal.setTypeFace("fonts/DejaVuSans.ttf");
        modal.setAlpha(255);
        return modal;
    }

    @Test
    public void showsThePictureAndAddsEachKindOfOverlay() throws Exception {
        SingleWaterMarkActivity screen = openWithoutHint();
        // A positive intrinsic width shows that the photo was decoded to a real size.
        assertTrue(((CustomImageView) screen.findViewById(R.id.imgBgLayoutDragDrop)).getDrawable().getIntrinsicWidth() > 0);

        // Request 112 goes to the watermark list in view-only mode; its config result becomes a
        // StickerTextView in the frame showing the config's text.
        Intent text = answer(screen, R.id.fabAddTextWatermarkAlbum, 112, new Intent().putExtra("watermarkconfig", modal("Mine", Color.WHITE)));
        assertEquals(MyWatermarkActivity.class.getName(), text.getComponent().getClassName());
        assertTrue(text.getBooleanExtra("isviewonly", false));
        assertEquals("Mine", find(frame(screen), StickerTextView.class).get(0).getText().toString());

        // Request 111 opens the signature list in pick mode, and the returned filepath becomes the
        // frame's first StickerImageView.
        File signature = TestSupport.writePicture(screen.getExternalFilesDir(Environment.DIRECTORY_PICTURES + Constants.APP_DIR_MYSIGNATURES), "IMG_1_", Color.BLACK);
        Intent signatures = answer(screen, R.id.fabDrawSignatureWatermarkAlbum, 111, new Intent().putExtra("filepath", signature.getAbsolutePath()));
        assertEquals(MySignaturesActivity.class.getName(), signatures.getComponent().getClassName());
        assertTrue(signatures.getBooleanExtra("dopicksignature", false));
        assertEquals(1, find(frame(screen), StickerImageView.class).size());

        File logo = TestSupport.writePicture(new File(Environment.getExternalStorageDirectory(), "Download"), "logo.png", Color.GREEN);
        // Registers PickedMedia under the authority picked.media so that the Uri below resolves.
        // Setting the path afterwards works because query reads it only when called.
        Robolectric.setupContentProvider(PickedMedia.class, "picked.media");
        PickedMedia.path = logo.getAbsolutePath();
        logoDialog(screen).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The gallery answers with a content Uri, not a path, so the editor must resolve it
        // through the provider to reach logo.png. The new overlay's drawable must keep that file's
        // width of 100 pixels.
        Intent gallery = answer(screen, 100, new Intent().setData(Uri.parse("content://picked.media/images/1")));
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        List<StickerImageView> images = find(frame(screen), StickerImageView.class);
        assertEquals(2, images.size());
        assertEquals(100, images.get(1).getDrawable().getIntrinsicWidth());

        // The sticker screen's first image is the circle sticker, and it becomes the third image
        // overlay.
        assertEquals(R.drawable.sticker_circle, pickSticker(screen));
        assertEquals(3, find(frame(screen), StickerImageView.class).size());
    }

    @Test
    public void dragScaleRemoveAndSave() throws Exception {
        SingleWaterMarkActivity screen = openWithoutHint();
        pickSticker(screen);
        answer(screen, R.id.fabAddTextWatermarkAlbum, 112, new Intent().putExtra("watermarkconfig", modal("Mine", Color.WHITE)));
        StickerImageView sticker = find(frame(screen), StickerImageView.class).get(0);
        // Touch coordinates are local to the sticker: DOWN at (10, 10) and MOVE to (110, 30) shift
        // it by (100, 20), taking it from the frame origin to x 100, y 20.
        touch(sticker, MotionEvent.ACTION_DOWN, 10, 10);
        touch(sticker, MotionEvent.ACTION_MOVE, 110, 30);
        touch(sticker, MotionEvent.ACTION_UP, 110, 30);
        assertEquals(100f, sticker.getX(), 0.01f);
        assertEquals(20f, sticker.getY(), 0.01f);

        // A signature added on top covers its strokes only: a drag beside them still moves the sticker.
        SignatureViewActivity pad = Robolectric.buildActivity(SignatureViewActivity.class).setup().get();
        View surface = ((LinearLayout) pad.findViewById(R.id.layoutSignatureView)).getChildAt(0);
        touch(surface, MotionEvent.ACTION_DOWN, 20, 20);
        touch(surface, MotionEvent.ACTION_UP, 60, 20);
        pad.findViewById(R.id.fabSave).performClick();
        answer(screen, R.id.fabDrawSignatureWatermarkAlbum, 111, shadowOf(pad).getResultIntent());
        StickerImageView signature = find(frame(screen), StickerImageView.class).get(1);
        // These are frame coordinates: (148, 68) is local point (48, 48) inside the sticker at
        // (100, 20) and away from the signature's stroke at y 20. The shift of (10, 10) must move
        // the sticker to x 110 while the signature stays at x 0.
        touch(frame(screen), MotionEvent.ACTION_DOWN, 148, 68);
        touch(frame(screen), MotionEvent.ACTION_MOVE, 158, 78);
        touch(frame(screen), MotionEvent.ACTION_UP, 158, 78);
        assertEquals(110f, sticker.getX(), 0.01f);
        assertEquals(0f, signature.getX(), 0.01f);

        CustomImageView background = screen.findViewById(R.id.imgBgLayoutDragDrop);
        ImageView.ScaleType[] types = {ImageView.ScaleType.CENTER_CROP, ImageView.ScaleType.FIT_XY, ImageView.ScaleType.FIT_CENTER};
        // The list positions picked in turn, with types[i] the scale type each must give the
        // background: position 1 gives center crop, 2 gives fit XY and 0 gives fit center. The
        // loop ends on fit center before the save.
        int[] choices = {1, 2, 0};
        for (int i = 0; i < choices.length; i++) {
            screen.findViewById(R.id.fabScaleImage).performClick();
            idle(100);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ListView list = dialog.getListView();
            // performItemClick needs a row view, so the adapter builds one for the chosen
            // position; the dialog must then close by itself.
            list.performItemClick(list.getAdapter().getView(choices[i], null, list), choices[i], choices[i]);
            idle(100);
            assertEquals(types[i], background.getScaleType());
            assertTrue(!dialog.isShowing());
        }

        // Forces a fresh measure and layout of the frame so the save reads its current size.
        frame(screen).requestLayout();
        idle(100);
        screen.findViewById(R.id.fabSave).performClick();
        idle(100);
        // The save must write exactly one JPEG into the app's watermarks pictures folder, as wide
        // as the frame.
        File[] saved = screen.getExternalFilesDir(Environment.DIRECTORY_PICTURES + Constants.APP_DIR_MYWATERMARKS).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        Bitmap image = BitmapFactory.decodeFile(saved[0].getAbsolutePath());
        assertEquals(frame(screen).getWidth(), image.getWidth());
        // The centre must show the blue photo, and (148, 68), the point the second drag pressed,
        // must show the pink sticker.
        assertTrue(near(image.getPixel(image.getWidth() / 2, image.getHeight() / 2), Color.BLUE));
        assertTrue(near(image.getPixel(100 + 48, 20 + 48), STICKER_PINK));
        // The save message is looked for as text anywhere in the window, not as a toast.
        assertTrue(find(screen.getWindow().getDecorView(), TextView.class).stream()
                .anyMatch(v -> screen.getString(R.string.msg_watermark_save).contentEquals(v.getText())));

        // Remove must clear every overlay, leaving the background image as the frame's only child.
        screen.findViewById(R.id.fabRemoveWatermarkAlbum).performClick();
        assertEquals(1, frame(screen).getChildCount());
        assertEquals(background, frame(screen).getChildAt(0));
    }

    @Test
    public void hintShowsUntilTheUserDismissesIt() throws Exception {
        // open is called without setting the flag, so the hint shows on first entry.
        SingleWaterMarkActivity screen = open();
        idle(100);
        assertEquals(1, hints(screen).size());
        tapHintTarget(screen, R.id.fabMenuDragDrop);
        // Dismissing the hint stores true under the menu button's id, the same key openWithoutHint
        // sets, so the next editor opens with no hint.
        assertTrue(SharedPrefs.get(screen, String.valueOf(R.id.fabMenuDragDrop), false));
        SingleWaterMarkActivity again = open();
        idle(100);
        assertTrue(hints(again).isEmpty());
    }

    @Test
    public void stickerScreenReturnsNothingOnBack() {
        // Opened without extras, the sticker screen still offers three images; backing out
        // finishes it with RESULT_CANCELED and no sticker.
        StickerViewActivity stickers = Robolectric.buildActivity(StickerViewActivity.class).setup().get();
        assertEquals(3, find(stickers.getWindow().getDecorView(), ImageView.class).size());
        stickers.onBackPressed();
        assertTrue(stickers.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(stickers).getResultCode());
    }
}

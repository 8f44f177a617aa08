/*
 * Exercises MyGalleryActivity and FullPictureViewActivity under Robolectric over a picture folder
 * in the app's external files area, holding one picture at the top and a "Trip" folder with two
 * more. The tests cover listing, opening a folder or a picture, sharing through the FileProvider
 * authority, and deleting rows and files. They also cover the full view's share and delete menu,
 * including the failure toast and the no-sharing message. Each test rebuilds the tree, so
 * FileProvider's cached roots are cleared first.
 */
package com.bravatec;

import static com.bravatec.TestSupport.idle;
import static com.bravatec.TestSupport.waitUntil;
import static com.bravatec.TestSupport.writePicture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bravatec.modules.main.FullPictureViewActivity;
import com.bravatec.modules.mygallery.MyGalleryActivity;
import com.bravatec.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MyGalleryTest {

    private File picture;
    private File album;

    @Before
    public void writeGallery() throws Exception {
        // FileProvider keeps its roots for the whole process, and each test has its own folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The field is private and static, so it is opened by reflection and read with get(null).
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // This is the folder the gallery lists; getExternalFilesDir creates it when missing.
        File root = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES + Constants.APP_DIR_MYWATERMARKS);
        picture = writePicture(root, "IMG_1_.jpg", Color.RED);
        album = new File(root, "Trip");
        writePicture(album, "IMG_2_.jpg", Color.GREEN);
        writePicture(album, "IMG_3_.jpg", Color.BLUE);
    }

    private static RecyclerView grid(Activity gallery) {
        // Idles first so the grid's rows exist before callers count them or look them up.
        idle(100);
        return gallery.findViewById(R.id.rvMyGallery);
    }

    /**
     * The row that shows this file; the gallery sorts by path, descending.
     */
    private static RecyclerView.ViewHolder row(RecyclerView grid, File file) {
        // Scans every adapter position and matches on the title text, so it works whatever the row
        // order. It relies on each position having a laid-out holder, which holds for these few
        // rows.
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(i);
            if (file.getName().contentEquals(((TextView) holder.itemView.findViewById(R.id.tvImageTitle)).getText())) {
                return holder;
            }
        }
        throw new AssertionError("no row for " + file);
    }

    @Test
    public void listsPicturesAndFoldersAndOpensThem() {
        MyGalleryActivity gallery = Robolectric.buildActivity(MyGalleryActivity.class).setup().get();
        RecyclerView grid = grid(gallery);
        // The top folder shows two rows, IMG_1_.jpg and the Trip folder; the folder's own pictures
        // are not listed here.
        assertEquals(2, grid.getAdapter().getItemCount());

        row(grid, album).itemView.findViewById(R.id.imgWatermark).performClick();
        Intent folder = shadowOf(gallery).getNextStartedActivity();
        assertEquals(MyGalleryActivity.class.getName(), folder.getComponent().getClassName());
        // A folder tap reopens the same activity with the folder's name, and that screen then
        // lists the folder's two pictures.
        assertEquals("Trip", folder.getStringExtra("subdirname"));
        MyGalleryActivity inside = Robolectric.buildActivity(MyGalleryActivity.class, folder).setup().get();
        assertEquals(2, grid(inside).getAdapter().getItemCount());

        row(grid, picture).itemView.findViewById(R.id.imgWatermark).performClick();
        Intent full = shadowOf(gallery).getNextStartedActivity();
        assertEquals(FullPictureViewActivity.class.getName(), full.getComponent().getClassName());
        // Pictures opened from the gallery are shown with sharing allowed.
        assertTrue(full.getBooleanExtra("allowsharing", false));
        assertEquals(picture.getAbsolutePath(), full.getStringExtra("filepath"));
    }

    private static ArrayList<Uri> shared(Activity gallery) {
        // The share is expected to be wrapped in a chooser, with the actual send intent under
        // EXTRA_INTENT.
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Every shared URI must be a content URI under the app's FileProvider authority, not a
        // file path.
        for (Uri uri : uris) {
            assertEquals("content", uri.getScheme());
            assertEquals(gallery.getString(R.string.app_fileprovider_authority), uri.getAuthority());
        }
        return uris;
    }

    @Test
    public void sharesAPictureOrEveryPictureOfAFolder() {
        MyGalleryActivity gallery = Robolectric.buildActivity(MyGalleryActivity.class).setup().get();
        RecyclerView grid = grid(gallery);
        row(grid, picture).itemView.findViewById(R.id.imgShare).performClick();
        ArrayList<Uri> one = shared(gallery);
        assertEquals(1, one.size());
        assertTrue(one.get(0).getPath().endsWith("IMG_1_.jpg"));

        row(grid, album).itemView.findViewById(R.id.imgShare).performClick();
        ArrayList<Uri> folder = shared(gallery);
        assertEquals(2, folder.size());
        // IMG_3_ comes before IMG_2_, the same descending order the grid uses.
        assertTrue(folder.get(0).getPath().endsWith("Trip/IMG_3_.jpg"));
        assertTrue(folder.get(1).getPath().endsWith("Trip/IMG_2_.jpg"));
    }

    @Test
    public void deletesAPictureAndAFolder() {
        RecyclerView grid = grid(Robolectric.buildActivity(MyGalleryActivity.class).setup().get());
        // A second tap while the row is being removed finds no position and does nothing.
        View delete = row(grid, picture).itemView.findViewById(R.id.imgDelete);
        delete.performClick();
        delete.performClick();
        // The long idle lets the removal finish before the file and the row count are checked.
        idle(1000);
        assertFalse(picture.exists());
        // One row is left: the Trip folder.
        assertEquals(1, grid.getAdapter().getItemCount());

        row(grid, album).itemView.findViewById(R.id.imgDelete).performClick();
        idle(1000);
        // Deleting a folder row removes the folder together with the two pictures inside it.
        assertFalse(album.exists());
        assertEquals(0, grid.getAdapter().getItemCount());
    }

    private static FullPictureViewActivity full(File file, boolean allowSharing) {
        return Robolectric.buildActivity(FullPictureViewActivity.class, new Intent()
                .putExtra("filepath", file.getAbsolutePath()).putExtra("allowsharing", allowSharing)).setup().get();
    }

    @Test
    public void fullViewShowsSharesAndDeletes() throws Exception {
        FullPictureViewActivity view = full(picture, true);
        ImageView image = view.findViewById(R.id.imgFullPictureView);
        // Waits because the image is loaded after setup rather than during it.
        waitUntil(() -> image.getDrawable() != null);
        // Pixel (50, 50) must lie inside the written picture; the colour is compared through
        // TestSupport.near rather than exactly.
        assertTrue(TestSupport.near(((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(50, 50), Color.RED));

        shadowOf(view).clickMenuItem(R.id.action_share);
        Intent send = shadowOf(view).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The full view shares a single picture with ACTION_SEND, not SEND_MULTIPLE.
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(view.getString(R.string.app_fileprovider_authority), uri.getAuthority());

        shadowOf(view).clickMenuItem(R.id.action_delete);
        // Delete removes the file and closes the screen at once.
        assertFalse(picture.exists());
        assertTrue(view.isFinishing());

        // Reopens the full view on the now-missing file, where delete fails, shows the failure
        // toast and leaves the screen open.
        FullPictureViewActivity gone = full(picture, true);
        shadowOf(gone).clickMenuItem(R.id.action_delete);
        assertEquals(gone.getString(R.string.file_delete_failure), ShadowToast.getTextOfLatestToast());
        assertFalse(gone.isFinishing());
    }

    @Test
    public void fullViewWithoutSharingSaysSo() {
        FullPictureViewActivity view = full(picture, false);
        shadowOf(view).clickMenuItem(R.id.action_share);
        assertEquals(view.getString(R.string.share_message_notallowed), ShadowToast.getTextOfLatestToast());
        // With sharing off, no chooser is started and only the message appears.
        assertEquals(null, shadowOf(view).getNextStartedActivity());
    }
}

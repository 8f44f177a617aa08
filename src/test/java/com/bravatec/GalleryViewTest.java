/*
 * Runs GalleryViewActivity under Robolectric over a shared-storage tree written before each test:
 * three pictures with fixed modification times, one picture in a dot-folder and one non-image
 * file. The tests check that only the three pictures are listed, newest first. They also check the
 * multi-selection counter and the returned path list, that Done with nothing checked is refused,
 * and that single mode returns the tapped path at once.
 */
package com.bravatec;

import static com.bravatec.TestSupport.idle;
import static com.bravatec.TestSupport.writePicture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatec.modules.customgalleryview.GalleryViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GalleryViewTest {

    private File newest;
    private File middle;
    private File oldest;

    @Before
    public void writePictures() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        oldest = writePicture(new File(storage, "DCIM"), "old.jpg", Color.RED);
        middle = writePicture(new File(storage, "Pictures/Holiday"), "middle.png", Color.GREEN);
        // The upper-case extension checks that extension matching ignores case.
        newest = writePicture(new File(storage, "Download"), "new.JPEG", Color.BLUE);
        // Neither of these two may reach the grid: the first sits in a folder whose name starts
        // with a dot, and the second's .txt name fails the extension filter.
        writePicture(new File(storage, ".thumbnails"), "hidden.jpg", Color.BLACK);
        writePicture(new File(storage, "Documents"), "notes.txt", Color.BLACK);
        // Times are set after writing so the order is fixed: newest (3000000) at position 0,
        // middle at 1 and oldest at 2.
        oldest.setLastModified(1000000L);
        middle.setLastModified(2000000L);
        newest.setLastModified(3000000L);
    }

    private GalleryViewActivity open(boolean single) {
        GalleryViewActivity gallery = Robolectric.buildActivity(GalleryViewActivity.class,
                new Intent().putExtra("singleselection", single)).setup().get();
        // Idles before returning so the grid has its rows when tests look up view holders.
        idle(100);
        return gallery;
    }

    private View picture(GalleryViewActivity gallery, int position) {
        RecyclerView grid = gallery.findViewById(R.id.rvGalleryView);
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imgPictureView);
    }

    @Test
    public void multiModeCountsAndReturnsTheCheckedPaths() {
        GalleryViewActivity gallery = open(false);
        RecyclerView grid = gallery.findViewById(R.id.rvGalleryView);
        assertEquals(3, grid.getAdapter().getItemCount());
        TextView title = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvImageTitleGalleryView);
        assertEquals("new.JPEG", title.getText().toString());
        TextView count = gallery.findViewById(R.id.tvToolbarNumImageSelection);
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.layoutToolbarGalleryView).getVisibility());

        // Checks oldest (2), then newest (0), then middle (1); the next click unchecks newest,
        // leaving oldest and middle.
        picture(gallery, 2).performClick();
        picture(gallery, 0).performClick();
        picture(gallery, 1).performClick();
        assertEquals("3 Selected", count.getText().toString());
        picture(gallery, 0).performClick();
        assertEquals("2 Selected", count.getText().toString());

        gallery.findViewById(R.id.tvToolbarDone).performClick();
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        // The list keeps checking order with the unchecked entry removed: oldest, then middle.
        // That is neither grid order nor date order.
        assertEquals(Arrays.asList(oldest.getAbsolutePath(), middle.getAbsolutePath()),
                shadowOf(gallery).getResultIntent().getStringArrayListExtra("listfilepaths"));
    }

    @Test
    public void doneWithNothingCheckedStaysOpen() {
        GalleryViewActivity gallery = open(false);
        gallery.findViewById(R.id.tvToolbarDone).performClick();
        assertEquals(gallery.getString(R.string.msg_select_image), ShadowToast.getTextOfLatestToast());
        assertFalse(gallery.isFinishing());
    }

    @Test
    public void singleModeReturnsTheTappedPath() {
        GalleryViewActivity gallery = open(true);
        // In single mode the selection toolbar is hidden, and one tap finishes with a single
        // "filepath" rather than a list.
        assertEquals(View.GONE, gallery.findViewById(R.id.layoutToolbarGalleryView).getVisibility());
        picture(gallery, 1).performClick();
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        assertEquals(middle.getAbsolutePath(), shadowOf(gallery).getResultIntent().getStringExtra("filepath"));
    }
}

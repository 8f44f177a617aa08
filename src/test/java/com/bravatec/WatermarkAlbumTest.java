/*
 * Drives WatermarkAlbumActivity under Robolectric through its picture picker, page arrows, drawer
 * actions and save dialog, and checks the page counter, the overlays on each page and the saved
 * files. Each test builds the activity and answers the picker request it starts on setup with
 * paths of single-colour PNGs. It then answers the activity's later result requests and dialogs in
 * the order the activity opens them. The shadow activity records each started request, so every
 * answer takes the next one in order. frames reads pages back through the adapter's onSaveAlbum,
 * so checks also reach pages that are not on screen.
 */
package com.bravatec;

import static com.bravatec.TestSupport.find;
import static com.bravatec.TestSupport.idle;
import static com.bravatec.TestSupport.near;
import static com.bravatec.TestSupport.waitUntil;
import static com.bravatec.TestSupport.writePicture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravatec.modules.customgalleryview.GalleryViewActivity;
import com.bravatec.modules.customviews.CustomImageView;
import com.bravatec.modules.stickerview.StickerImageView;
import com.bravatec.modules.stickerview.StickerTextView;
import com.bravatec.modules.watermarkalbum.WatermarkAlbumActivity;
import com.bravatec.modules.watermarkalbum.WatermarkAlbumAdapter;
import com.bravatec.utils.Constants;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WatermarkAlbumTest {

    /**
     * One colour per picture index, so a pixel tells which picture a page shows; with six entries,
     * pictures can make at most six.
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA};

    /**
     * Writes p0.png, p1.png and so on into external DCIM, picture i in COLORS[i], and returns
     * their absolute paths in that order; calls with the same count rewrite the same files.
     */
    private static ArrayList<String> pictures(int count) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            paths.add(writePicture(new File(Environment.getExternalStorageDirectory(), "DCIM"), "p" + i + ".png", COLORS[i]).getAbsolutePath());
        }
        return paths;
    }

    /**
     * Takes the next request the album started for a result and checks that it is a multi-select
     * GalleryViewActivity request with code 101; the default of true makes the singleselection
     * check fail if the extra is absent.
     */
    private static ShadowActivity.IntentForResult picker(Activity album) {
        ShadowActivity.IntentForResult picker = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(GalleryViewActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertFalse(picker.intent.getBooleanExtra("singleselection", true));
        assertEquals(101, picker.requestCode);
        return picker;
    }

    private static TextView count(Activity album) {
        return album.findViewById(R.id.tvAlbumCount);
    }

    /**
     * Opens the album with these pictures and waits while it shows each of them once.
     */
    private static WatermarkAlbumActivity open(List<String> paths) throws Exception {
        WatermarkAlbumActivity album = Robolectric.buildActivity(WatermarkAlbumActivity.class).setup().get();
        // Hands back the chosen paths the way the picker does, under listfilepaths.
        shadowOf(album).receiveResult(picker(album).intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("listfilepaths", new ArrayList<>(paths)));
        // The counter must read 1/n at once, before the album moves on by itself.
        assertEquals("1/" + paths.size(), count(album).getText().toString());
        String last = paths.size() + "/" + paths.size();
        // The album visits each page and comes back to the first; seenLast latches once n/n has
        // shown, so the wait ends only when the counter is at 1/n after reaching the end. With 3
        // pictures the counter goes 1/3, 2/3, 3/3, 1/3 and the wait ends at that last 1/3. An
        // array holds the flag because a lambda cannot assign a captured local.
        boolean[] seenLast = {false};
        waitUntil(() -> (seenLast[0] |= last.contentEquals(count(album).getText())) && ("1/" + paths.size()).contentEquals(count(album).getText()));
        return album;
    }

    /**
     * The album's pages, as the adapter keeps them for watermarking and saving.
     */
    private static List<FrameLayout> frames(Activity album) {
        RecyclerView pages = album.findViewById(R.id.rvWatermarkAlbum);
        List<FrameLayout> frames = new ArrayList<>();
        for (WatermarkAlbumAdapter.WatermarkAlbumViewHolder holder : ((WatermarkAlbumAdapter) pages.getAdapter()).onSaveAlbum()) {
            frames.add(holder.mFrameLayout);
        }
        // Ties the held frames one to one to the adapter's items, so a page held twice or dropped
        // fails here.
        assertEquals(pages.getAdapter().getItemCount(), frames.size());
        return frames;
    }

    /**
     * Needs exactly count overlays of that type and one other child per page, so an overlay of
     * another kind left behind makes it false.
     */
    private static boolean everyFrameHas(Activity album, Class<? extends View> overlay, int count) {
        return frames(album).stream().allMatch(frame -> find(frame, overlay).size() == count && frame.getChildCount() == count + 1);
    }

    /**
     * Runs the drawer menu item's action directly, without opening the drawer.
     */
    private static void drawer(Activity album, int itemId) {
        ((NavigationView) album.findViewById(R.id.nav_view_watermarkalbum)).getMenu().performIdentifierAction(itemId, 0);
        idle(100);
    }

    /**
     * Checks the request code before answering with RESULT_OK, so a request the album did not
     * start, or started with another code, fails the test.
     */
    private static void answer(Activity album, int requestCode, Intent data) {
        idle(100);
        ShadowActivity.IntentForResult started = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        shadowOf(album).receiveResult(started.intent, Activity.RESULT_OK, data);
    }

    @Test
    public void arrowsPageThroughThePictures() throws Exception {
        WatermarkAlbumActivity album = open(pictures(3));
        RecyclerView pages = album.findViewById(R.id.rvWatermarkAlbum);
        // Paging is by arrows only: the layout manager refuses horizontal scrolling.
        assertFalse(pages.getLayoutManager().canScrollHorizontally());
        // Right on the last page wraps to the first: from 1/3, three taps give 2/3, 3/3, 1/3.
        String[] afterRight = {"2/3", "3/3", "1/3"};
        for (String expected : afterRight) {
            album.findViewById(R.id.imgRight).performClick();
            idle(100);
            assertEquals(expected, count(album).getText().toString());
            // The counter's first digit, less one, is the adapter position that must fill the
            // view; one digit is enough with three pages.
            int shown = Integer.parseInt(expected.substring(0, 1)) - 1;
            assertEquals(shown, ((LinearLayoutManager) pages.getLayoutManager()).findFirstCompletelyVisibleItemPosition());
        }
        // Left on the first page stays at 1/3 rather than wrapping, unlike right on the last.
        album.findViewById(R.id.imgLeft).performClick();
        assertEquals("1/3", count(album).getText().toString());
        album.findViewById(R.id.imgRight).performClick();
        album.findViewById(R.id.imgLeft).performClick();
        assertEquals("1/3", count(album).getText().toString());
    }

    @Test
    public void sixPicturesShowTheLimitDialog() throws Exception {
        // Five pictures load, as the paging test shows, but six bring up a dialog instead of
        // pages.
        WatermarkAlbumActivity album = Robolectric.buildActivity(WatermarkAlbumActivity.class).setup().get();
        shadowOf(album).receiveResult(picker(album).intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("listfilepaths", pictures(6)));
        idle(100);
        AlertDialog limit = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button asks for pictures again: a fresh picker request starts and the album
        // stays open.
        limit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        ShadowActivity.IntentForResult again = picker(album);
        assertFalse(album.isFinishing());

        // Six again, and this time the negative button gives up and finishes the album.
        shadowOf(album).receiveResult(again.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("listfilepaths", pictures(6)));
        idle(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertTrue(album.isFinishing());
    }

    @Test
    public void cancellingThePickerClosesTheAlbum() {
        WatermarkAlbumActivity album = Robolectric.buildActivity(WatermarkAlbumActivity.class).setup().get();
        // A cancelled picker with no data closes the album before any page is shown.
        shadowOf(album).receiveResult(picker(album).intent, Activity.RESULT_CANCELED, null);
        assertTrue(album.isFinishing());
    }

    @Test
    public void drawerPutsEachWatermarkOnEveryPicture() throws Exception {
        WatermarkAlbumActivity album = open(pictures(2));
        drawer(album, R.id.nav_addtextwatermark);
        // Code 112 carries a text watermark config, and every page gets one text sticker from it.
        answer(album, 112, new Intent().putExtra("watermarkconfig", SingleWatermarkTest.modal("Album", Color.WHITE)));
        waitUntil(() -> everyFrameHas(album, StickerTextView.class, 1));

        File signature = writePicture(album.getExternalFilesDir(Environment.DIRECTORY_PICTURES + Constants.APP_DIR_MYSIGNATURES), "IMG_1_", Color.BLACK);
        drawer(album, R.id.nav_addsignatures);
        // Choosing signatures first takes the text sticker off every page, before any signature
        // comes back.
        waitUntil(() -> everyFrameHas(album, StickerTextView.class, 0));
        // Code 111 returns the signature's path, and each page gets one image sticker.
        answer(album, 111, new Intent().putExtra("filepath", signature.getAbsolutePath()));
        waitUntil(() -> everyFrameHas(album, StickerImageView.class, 1));

        File logo = writePicture(new File(Environment.getExternalStorageDirectory(), "Download"), "logo.png", Color.GREEN);
        drawer(album, R.id.nav_addlogowatermark);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // everyFrameHas alone would already hold with the signature sticker in place, so the wait
        // also checks the drawable width on the first page.
        answer(album, 100, new Intent().setData(Uri.fromFile(logo)));
        waitUntil(() -> everyFrameHas(album, StickerImageView.class, 1)
                && find(frames(album).get(0), StickerImageView.class).get(0).getDrawable().getIntrinsicWidth() == 100);

        drawer(album, R.id.nav_addlogowatermark);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The dialog's negative button leads to a built-in sticker, sent back by drawable id under
        // code 114; the second page is checked this time.
        answer(album, 114, new Intent().putExtra("stickerid", R.drawable.sticker_square));
        waitUntil(() -> everyFrameHas(album, StickerImageView.class, 1)
                && find(frames(album).get(1), StickerImageView.class).get(0).getDrawable().getIntrinsicWidth() == 96);

        // Clear all leaves no image sticker on any page.
        drawer(album, R.id.nav_clearall);
        waitUntil(() -> everyFrameHas(album, StickerImageView.class, 0));

        DrawerLayout drawer = album.findViewById(R.id.drawerLayoutWatermarkAlbum);
        // Back with the drawer open must only close the drawer; a second back finishes the album.
        drawer.openDrawer(Gravity.START, false);
        album.onBackPressed();
        // The drawer slides shut as it is drawn.
        waitUntil(() -> {
            drawer.computeScroll();
            return !drawer.isDrawerOpen(Gravity.START);
        });
        assertFalse(album.isFinishing());
        album.onBackPressed();
        assertTrue(album.isFinishing());
    }

    @Test
    public void pagingBackDuringTheTourKeepsEachPageOnce() throws Exception {
        WatermarkAlbumActivity album = Robolectric.buildActivity(WatermarkAlbumActivity.class).setup().get();
        shadowOf(album).receiveResult(picker(album).intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("listfilepaths", pictures(5)));
        // Between two ticks of the tour: on to page 4 and back, so page 1 is bound again before page 5 is first shown.
        waitUntil(() -> "2/5".contentEquals(count(album).getText()));
        // From 2/5: right, right reaches 4/5, then left three times returns to 1/5.
        for (int arrow : new int[]{R.id.imgRight, R.id.imgRight, R.id.imgLeft, R.id.imgLeft, R.id.imgLeft}) {
            album.findViewById(arrow).performClick();
            idle(100);
        }
        // The tour then carries on by itself to 5/5.
        waitUntil(() -> "5/5".contentEquals(count(album).getText()));
        idle(100);
        List<FrameLayout> frames = frames(album);
        // Each page must still show its own picture, so a page bound again did not take another
        // page's image: frame i's pixel at (50, 50) is near COLORS[i].
        for (int i = 0; i < frames.size(); i++) {
            ImageView page = frames.get(i).findViewById(R.id.imgBgLayoutDragDrop);
            waitUntil(() -> page.getDrawable() != null);
            assertTrue(near(((BitmapDrawable) page.getDrawable()).getBitmap().getPixel(50, 50), COLORS[i]));
        }
    }

    @Test
    public void scaleSaveAndClose() throws Exception {
        WatermarkAlbumActivity album = open(pictures(2));
        drawer(album, R.id.nav_scaleimage);
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Picks the second option of the scale dialog, which sets the first page's background to
        // CENTER_CROP.
        options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1);
        CustomImageView first = frames(album).get(0).findViewById(R.id.imgBgLayoutDragDrop);
        waitUntil(() -> first.getScaleType() == ImageView.ScaleType.CENTER_CROP);

        drawer(album, R.id.nav_addlogowatermark);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // A built-in circle sticker goes on both pages before saving.
        answer(album, 114, new Intent().putExtra("stickerid", R.drawable.sticker_circle));
        waitUntil(() -> everyFrameHas(album, StickerImageView.class, 1));

        // Saved files go into the app's watermarks folder under the album name typed in the
        // dialog, here Trip.
        File folder = album.getExternalFilesDir(Environment.DIRECTORY_PICTURES + Constants.APP_DIR_MYWATERMARKS + "/Trip");
        drawer(album, R.id.nav_savealbum);
        AlertDialog save = (AlertDialog) ShadowDialog.getLatestDialog();
        // With the name left empty, the positive button shows the not-saved message and writes
        // nothing into Trip.
        save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(find(album.getWindow().getDecorView(), TextView.class).stream()
                .anyMatch(v -> album.getString(R.string.msg_watermark_not_save).contentEquals(v.getText())));
        assertEquals(0, folder.list().length);

        drawer(album, R.id.nav_savealbum);
        save = (AlertDialog) ShadowDialog.getLatestDialog();
        find(save.getWindow().getDecorView(), EditText.class).get(0).setText("Trip");
        save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> find(album.getWindow().getDecorView(), TextView.class).stream()
                .anyMatch(v -> album.getString(R.string.msg_watermark_album_save).contentEquals(v.getText())));
        File[] saved = folder.listFiles();
        // The checks below do not depend on file order.
        Arrays.sort(saved);
        assertEquals(2, saved.length);
        List<Integer> centres = new ArrayList<>();
        for (File jpeg : saved) {
            assertTrue(jpeg.getName().endsWith(".jpg"));
            Bitmap image = BitmapFactory.decodeFile(jpeg.getAbsolutePath());
            // Each saved image has rgb(233, 30, 99) at (48, 48), a colour no picture has, so it
            // comes from what was drawn over the picture.
            assertTrue(near(image.getPixel(48, 48), Color.rgb(233, 30, 99)));
            centres.add(image.getPixel(image.getWidth() / 2, image.getHeight() / 2));
        }
        // With two files, one centre near red and one near green means each picture was saved
        // once, in either order.
        assertTrue(centres.stream().anyMatch(c -> near(c, Color.RED)) && centres.stream().anyMatch(c -> near(c, Color.GREEN)));

        // The close item finishes the album.
        drawer(album, R.id.nav_close);
        assertTrue(album.isFinishing());
    }
}

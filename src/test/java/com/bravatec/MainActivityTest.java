/*
 * Drives MainActivity under Robolectric. It checks that the launcher intent resolves to
 * MainActivity, that setup initialises the application and Realm, that permission requests fire,
 * and that each button starts its screen with the expected extras. The single-watermark route is
 * followed through the picker's result into the editor, and a cancelled pick is shown to start
 * nothing.
 */
package com.bravatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.widget.Toolbar;

import com.bravatec.modules.customgalleryview.GalleryViewActivity;
import com.bravatec.modules.main.MainActivity;
import com.bravatec.modules.mygallery.MyGalleryActivity;
import com.bravatec.modules.mysignatures.MySignaturesActivity;
import com.bravatec.modules.mywatermarks.MyWatermarkActivity;
import com.bravatec.modules.singlewatermark.SingleWaterMarkActivity;
import com.bravatec.modules.watermarkalbum.WatermarkAlbumActivity;
import com.bravatec.utils.Constants;
import com.bravatec.utils.PermissionConstants;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherStartsEachScreen() {
        // Resolving the package's launch intent checks that the manifest declares MainActivity as
        // the launcher entry.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.bravatec");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertTrue(home.getApplication() instanceof WatermarkPlusApp);
        // Passing means Realm has been initialised with a default configuration by the time the
        // activity is set up.
        assertNotNull(Realm.getDefaultInstance());
        ShadowActivity shadow = shadowOf(home);
        // The write request is made second in onCreate, so it is the last one recorded.
        assertEquals(PermissionConstants.REQUESTCODE_PERMISSION_PERMISSION_WRITE_EXTERNALSTORAGE, shadow.getLastRequestedPermission().requestCode);

        home.findViewById(R.id.btnSingleWatermark).performClick();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(GalleryViewActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertTrue(pick.intent.getBooleanExtra("singleselection", false));
        assertEquals(Constants.REQUEST_CODE_GALLERY, pick.requestCode);
        // receiveResult sends the fake OK result into onActivityResult, which must start the
        // editor with the same path.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("filepath", "/sdcard/DCIM/a.jpg"));
        Intent single = shadow.getNextStartedActivity();
        assertEquals(SingleWaterMarkActivity.class.getName(), single.getComponent().getClassName());
        assertEquals("/sdcard/DCIM/a.jpg", single.getStringExtra("filepath"));

        int[] buttons = {R.id.btnWatermarkAlbum, R.id.btnMyWatermarks, R.id.btnMySignatures, R.id.btnMyGallery};
        Class<?>[] screens = {WatermarkAlbumActivity.class, MyWatermarkActivity.class, MySignaturesActivity.class, MyGalleryActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            Intent started = shadow.getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // The first three screens get an Intent with no extras at all. My gallery's Intent
            // carries "subdirname" set explicitly to null, which getStringExtra also reads as
            // null.
            assertEquals(null, i < 3 ? started.getExtras() : started.getStringExtra("subdirname"));
        }
        // My gallery opens its top folder under its own title.
        home.findViewById(R.id.btnMyGallery).performClick();
        // Building the started Intent shows how the gallery treats the null folder name.
        MyGalleryActivity gallery = Robolectric.buildActivity(MyGalleryActivity.class, shadow.getNextStartedActivity()).setup().get();
        assertEquals(gallery.getString(R.string.title_my_gallery), ((Toolbar) gallery.findViewById(R.id.toolbarMyGallery)).getTitle().toString());
    }

    @Test
    public void cancelledPickStartsNothing() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btnSingleWatermark).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        // Clears the picker launch from the queue, so the later check sees only what the cancelled
        // result starts.
        shadowOf(home).clearNextStartedActivities();
        // RESULT_CANCELED with a null Intent fails the result-code check in onActivityResult.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }
}

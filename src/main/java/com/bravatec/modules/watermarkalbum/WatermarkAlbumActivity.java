/*
 * Lets the user pick a set of images, shows them one page at a time in a horizontal RecyclerView,
 * applies text, signature or logo watermarks to every page through WatermarkAlbumAdapter, and
 * saves the rendered pages as JPEG files in a folder named by the user. onCreate launches a
 * multi-select picker, and only an accepted result in onActivityResult binds the views (initView)
 * and the arrow and drawer listeners (initListeners). Drawer items start other screens for
 * results; those results return to onActivityResult, which passes each watermark configuration to
 * the adapter. mAlbumCount is the 1-based page number shared by the auto-advance timer, the arrow
 * buttons, the counter text and the scale dialog. Saving renders each page's frame to a bitmap on
 * a worker thread and writes it to disk.
 */
package com.bravatec.modules.watermarkalbum;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravatec.R;
import com.bravatec.modals.TextWatermarkConfigModal;
import com.bravatec.modules.customgalleryview.GalleryViewActivity;
import com.bravatec.modules.customviews.CustomLinearLayoutManager;
import com.bravatec.modules.mysignatures.MySignaturesActivity;
import com.bravatec.modules.mywatermarks.MyWatermarkActivity;
import com.bravatec.modules.stickerview.StickerViewActivity;
import com.bravatec.sharedprefs.SharedPrefs;
import com.bravatec.utils.Constants;
import com.bravatec.utils.Utils;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Handles the navigation drawer menu itself. Most items either clear watermarks or start another
 * activity whose result is handled in onActivityResult.
 */
public class WatermarkAlbumActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private CoordinatorLayout mCoodinatorLayout;
    private Toolbar mToolbar;
    private DrawerLayout mDrawerLayout;
    private ImageView imgLeft, imgRight;
    private NavigationView mNavigationView;
    private TextView tvAlbumCount;
    private RecyclerView mRecyclerViewAlbum;
    private CustomLinearLayoutManager linearLayoutManager;
    private WatermarkAlbumAdapter mAdapter;

    /**
     * 1-based number of the page currently shown. The RecyclerView position is always mAlbumCount
     * - 1, and the counter text reads mAlbumCount + "/" + total, for example "2/3".
     */
    private int mAlbumCount = 1;
    /**
     * Replaced by the picker's "listfilepaths" list before the adapter is built. The adapter
     * receives this same list, and its size is the page total used by the timer, the arrows and
     * the counter.
     */
    private List<String> selectedImagePaths = new ArrayList<>();

    /**
     * Last text watermark configuration, logo image Uri and signature file path received from the
     * other screens; the drawer items reset them before a new pick or after clearing.
     */
    private TextWatermarkConfigModal modal = null;
    private Uri uri = null;
    private String filepath = "";

    /**
     * Kept as a field so that the single-choice listener in showScaleDialog can dismiss the dialog
     * it belongs to.
     */
    AlertDialog levelDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The picker is started before the layout is set. Views and the adapter are bound only in
        // initView, once REQUEST_CODE_GALLERY_PICK_MULTIPLE returns an accepted list.
        openGalleryForAlbum();
        setContentView(R.layout.activity_watermark_album);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Each case clears the existing watermarks before it starts a new text or signature pick,
        // so every page carries at most the newly chosen watermark of that kind.
        int id = menuItem.getItemId();


        switch (id) {
            // add text watermark
            case R.id.nav_addtextwatermark:
                mAdapter.removeAllWatermarks();
                // "isviewonly" opens the watermark list for choosing rather than editing; the
                // chosen config comes back under "watermarkconfig".
                startActivityForResult(new Intent(WatermarkAlbumActivity.this, MyWatermarkActivity.class).putExtra("isviewonly", true), Constants.REQUEST_CODE_TEXTWATERMARK);
                break;

            // add sign watermark
            case R.id.nav_addsignatures:
                uri = null;
                filepath = null;
                mAdapter.removeAllWatermarks();
                // "dopicksignature" asks the signatures screen to return one signature's file path
                // under "filepath".
                startActivityForResult(new Intent(WatermarkAlbumActivity.this, MySignaturesActivity.class).putExtra("dopicksignature", true), Constants.REQUEST_CODE_SIGNATURE);
                break;

            // add logo watermark
            case R.id.nav_addlogowatermark:
                // A logo clears the existing watermarks only when a result arrives, in the
                // REQUEST_CODE_GALLERY or REQUEST_CODE_STICKER branch.
                uri = null;
                filepath = null;
                showLogoOptionDialog();
                break;

            // save album
            case R.id.nav_savealbum:
                showSaveAlbumDialog();
                break;

            // clear all watermarks
            case R.id.nav_clearall:
                // Clearing resets filepath to an empty string, whereas the signature and logo
                // items reset it to null.
                mAdapter.removeAllWatermarks();
                modal = null;
                uri = null;
                filepath = "";
                break;

            // scale image
            case R.id.nav_scaleimage:
                showScaleDialog();
                break;

            case R.id.nav_close:
                finish();
                break;
        }

        // Runs after every item, including nav_close, so the drawer never stays open over a dialog
        // or a launched screen.
        mDrawerLayout.closeDrawer(Gravity.START);

        // Returning true marks the tapped item as handled and selected.
        return true;
    }

    @Override
    public void onBackPressed() {

        try {

            // mDrawerLayout stays null until initView runs after the picker returns; the catch
            // then lets Back fall through to the default handling below.
            if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                mDrawerLayout.closeDrawer(Gravity.START);
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any result other than RESULT_OK, for any of the request codes, finishes this activity.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == Constants.REQUEST_CODE_GALLERY_PICK_MULTIPLE) {
                try {
                    // The picker returns an ArrayList of file paths; a missing extra or null data
                    // throws here and is only logged, which leaves the views unbound.
                    selectedImagePaths = data.getStringArrayListExtra("listfilepaths");
                    // an album holds at most five images
                    if (selectedImagePaths.size() <= Constants.MAX_SELECTION_LIMIT) {
                        initView();
                        initListeners();
                    } else {
                        // Over the limit the views stay unbound, and the limit dialog either
                        // re-opens the picker or finishes.
                        showLimitDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == Constants.REQUEST_CODE_STICKER) {
                mAdapter.removeAllWatermarks();
                // -1 is the default used when no "stickerid" extra is present, so no sticker is
                // applied in that case. A sticker is passed with a null path, and a gallery logo
                // is passed with an id of -1.
                int id = data.getIntExtra("stickerid", -1);
                if (id != -1) {
                    mAdapter.onLogoWatermarkConfigReceived(null, id);
                }
            } else if (requestCode == Constants.REQUEST_CODE_GALLERY) {
                mAdapter.removeAllWatermarks();
                uri = data.getData();
                if (uri != null) {
                    // The content Uri from ACTION_PICK is converted to a file path before it
                    // reaches the adapter.
                    mAdapter.onLogoWatermarkConfigReceived(Utils.getFilePathFromUri(WatermarkAlbumActivity.this, uri), -1);
                }
            } else if (requestCode == Constants.REQUEST_CODE_TEXTWATERMARK) {
                modal = (TextWatermarkConfigModal) data.getSerializableExtra("watermarkconfig");
                if (modal != null) {
                    mAdapter.onTextWatermarkConfigReceived(modal);
                }
            } else if (requestCode == Constants.REQUEST_CODE_SIGNATURE) {
                filepath = data.getStringExtra("filepath");
                // An empty path means no signature was chosen, and the adapter is not called.
                if (!"".equals(filepath)) {
                    mAdapter.onSignatureWatermarkConfigReceived(filepath);
                }
            }

        } else {
            finish();
        }

        // Called after the branches above, even when finish() has already run.
        super.onActivityResult(requestCode, resultCode, data);

    }

    private void initView() {

        mCoodinatorLayout = findViewById(R.id.layoutWatermarAlbum);
        mToolbar = findViewById(R.id.toolbarWatermarkAlbum);
        // The toolbar must become the support action bar before the drawer toggle is attached to
        // it.
        setSupportActionBar(mToolbar);

        mDrawerLayout = findViewById(R.id.drawerLayoutWatermarkAlbum);
        ActionBarDrawerToggle dtToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.addDrawerListener(dtToggle);
        // syncState draws the hamburger icon to match the drawer's current open or closed state.
        dtToggle.syncState();

        mNavigationView = findViewById(R.id.nav_view_watermarkalbum);
        mNavigationView.setNavigationItemSelectedListener(this);

        tvAlbumCount = findViewById(R.id.tvAlbumCount);

        imgLeft = findViewById(R.id.imgLeft);
        imgRight = findViewById(R.id.imgRight);

        mRecyclerViewAlbum = findViewById(R.id.rvWatermarkAlbum);
        mRecyclerViewAlbum.setHasFixedSize(true);
        linearLayoutManager = new CustomLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        // The pages are moved only through the scrollToPosition calls made by the timer and the
        // arrow buttons.
        linearLayoutManager.setScrollEnabled(false);
        mRecyclerViewAlbum.setLayoutManager(linearLayoutManager);
        mRecyclerViewAlbum.setItemAnimator(new DefaultItemAnimator());

        mAdapter = new WatermarkAlbumAdapter(this, selectedImagePaths);

        mRecyclerViewAlbum.setAdapter(mAdapter);


        tvAlbumCount.setText("1/" + selectedImagePaths.size());
        // The slideshow starts only after the adapter and counter exist, because its ticks scroll
        // the RecyclerView and rewrite tvAlbumCount.
        initializeTimer();

        // The guide is keyed by the toolbar's resource id as a string. It is shown until
        // onTargetDismissed stores true for that key, which happens only on a dismissal by the
        // user.
        if (!SharedPrefs.get(this, String.valueOf(R.id.toolbarWatermarkAlbum), false))
            InitTapView(R.id.toolbarWatermarkAlbum, R.drawable.ic_menu, 30, getResources().getString(R.string.tap_title_fabMenuWatermark), getResources().getString(R.string.tap_message_watermarkalbum), Constants.ACTION_OPEN_NAVIGATION);
    }

    /**
     * Runs one automatic pass through the album. The first tick fires after 200 ms and later ones
     * every 1000 ms. For three images the ticks show 2/3, then 3/3, then wrap to 1/3 and cancel
     * the timer. With one image the first tick already equals the size, so it resets to 1/1 and
     * stops.
     */
    private void initializeTimer() {

        final Timer timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {

                // Timer ticks run on the timer's own thread, so view changes are posted to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (mAlbumCount > 0) {

                            // Arrow taps change the same mAlbumCount, so a tap during the pass
                            // moves where the next tick continues from.
                            if (mAlbumCount < selectedImagePaths.size()) {

                                mAlbumCount++;
                                mRecyclerViewAlbum.getLayoutManager().scrollToPosition(mAlbumCount - 1);
                                tvAlbumCount.setText(mAlbumCount + "/" + selectedImagePaths.size());

                            } else if (mAlbumCount == selectedImagePaths.size()) {

                                mAlbumCount = 1;
                                mRecyclerViewAlbum.getLayoutManager().scrollToPosition(mAlbumCount - 1);
                                tvAlbumCount.setText(mAlbumCount + "/" + selectedImagePaths.size());

                                // Cancelling at the wrap point ends the timer after exactly one
                                // full pass.
                                timer.cancel();
                            }
                        }
                    }
                });
            }
        }, 200, 1000);
    }

    private void initListeners() {

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!mDrawerLayout.isDrawerOpen(Gravity.START))
                    mDrawerLayout.openDrawer(Gravity.START);
            }
        });

        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The left arrow stops at page 1 and does not wrap. From 1/3 it stays at 1/3 and
                // only re-scrolls to position 0.
                if (mAlbumCount > 1)
                    mAlbumCount--;

                if (mAlbumCount > 0) {
                    mRecyclerViewAlbum.getLayoutManager().scrollToPosition(mAlbumCount - 1);
                    tvAlbumCount.setText(mAlbumCount + "/" + selectedImagePaths.size());
                }
            }
        });

        imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mAlbumCount > 0) {

                    // The right arrow wraps: from 3/3 it goes back to 1/3, as the timer does.
                    if (mAlbumCount < selectedImagePaths.size()) {
                        mAlbumCount++;
                        mRecyclerViewAlbum.getLayoutManager().scrollToPosition(mAlbumCount - 1);
                        tvAlbumCount.setText(mAlbumCount + "/" + selectedImagePaths.size());
                    } else if (mAlbumCount == selectedImagePaths.size()) {
                        mAlbumCount = 1;
                        mRecyclerViewAlbum.getLayoutManager().scrollToPosition(mAlbumCount - 1);
                        tvAlbumCount.setText(mAlbumCount + "/" + selectedImagePaths.size());
                    }
                }
            }
        });
    }

    private void openGalleryForAlbum() {
        // This is a multi-select picker. Its paths come back under "listfilepaths" with
        // REQUEST_CODE_GALLERY_PICK_MULTIPLE.
        startActivityForResult(new Intent(WatermarkAlbumActivity.this, GalleryViewActivity.class).putExtra("singleselection", false), Constants.REQUEST_CODE_GALLERY_PICK_MULTIPLE);
    }

    /**
     * Uses the system picker for a single image. Its Uri comes back in data.getData() with
     * REQUEST_CODE_GALLERY and becomes the custom logo.
     */
    private void openGallery() {

        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, Constants.REQUEST_CODE_GALLERY);
    }

    /**
     * Writes one page as a JPEG at quality 90 under the app's external Pictures folder, in the
     * watermarks directory plus a subfolder named after the album title. Several saves with the
     * same title add files to the same folder.
     */
    private File createImageFile(Bitmap bitmap, String albumTitle) throws IOException {

        // The date pattern string resource and the default locale give the timestamp; "IMG_" and
        // the trailing "_" form the prefix.
        String timeStamp = "IMG_" + new SimpleDateFormat(getResources().getString(R.string.datetime_pattern), Locale.getDefault()).format(new Date()) + "_";

        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES + Constants.APP_DIR_MYWATERMARKS + "/" + albumTitle);
        // mkdirs creates the whole chain, so the album subfolder is made together with any missing
        // parents.
        if (!storageDir.exists())
            storageDir.mkdirs();

        // unique image file inside the album folder
        File image = File.createTempFile(
                timeStamp,
                ".jpg",
                storageDir);

        // A compression or write failure is only logged, and the file that createTempFile already
        // created is still returned. Only an IOException from createTempFile reaches the caller.
        try {
            FileOutputStream fout = new FileOutputStream(image);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fout);
            fout.flush();
            fout.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return image;
    }

    /**
     * Renders a view at its current width and height into an ARGB_8888 bitmap. Bitmap.createBitmap
     * throws if either size is zero, so the view must have been laid out at least once.
     */
    public Bitmap convertViewToBitmap(View layout) {
        Bitmap bitmap = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A page that is off screen has not laid out the watermarks added since it was last shown.
        if (layout.isLayoutRequested()) {
            // EXACTLY specs keep the view at its current size, and layout reuses its current
            // bounds, so only the children are repositioned before drawing.
            layout.measure(View.MeasureSpec.makeMeasureSpec(layout.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(layout.getHeight(), View.MeasureSpec.EXACTLY));
            layout.layout(layout.getLeft(), layout.getTop(), layout.getRight(), layout.getBottom());
        }
        layout.draw(canvas);
        return bitmap;
    }

    /**
     * Shows a one-time guide circle over the view with id resViewId. action chooses what a tap on
     * the target does, and the dismissal result is stored under that view id.
     */
    private void InitTapView(final int resViewId, int iconResId, int targetRadius, String title, String description, final int action) {

        TapTargetView.showFor(this,                 // `this` is an Activity
                TapTarget.forView(findViewById(resViewId), title, description)
                        // All options below are optional
                        .outerCircleColor(R.color.colorPrimary)      // Specify a color for the outer circle
                        .outerCircleAlpha(0.96f)            // Specify the alpha amount for the outer circle
                        .targetCircleColor(R.color.white)   // Specify a color for the target circle
                        .titleTextSize(15)                  // Specify the size (in sp) of the title text
                        .titleTextColor(R.color.white)      // Specify the color of the title text
                        .descriptionTextSize(12)            // Specify the size (in sp) of the description text
                        .descriptionTextColor(R.color.white)  // Specify the color of the description text
                        .textColor(R.color.white)            // Specify a color for both the title and description text
                        .textTypeface(Typeface.SANS_SERIF)  // Specify a typeface for the text
                        .dimColor(R.color.transparent_black_30)            // If set, will dim behind the view with 30% opacity of the given color
                        .drawShadow(true)                   // Whether to draw a drop shadow or not
                        .cancelable(false)                  // Whether tapping outside the outer circle dismisses the view
                        .tintTarget(true)                   // Whether to tint the target view's color
                        .transparentTarget(false)           // Specify whether the target is transparent (displays the content underneath)
                        .icon(getResources().getDrawable(iconResId))        // Specify a drawable to draw as the target
                        .targetRadius(targetRadius),                  // Specify the target radius (in dp)
                new TapTargetView.Listener() {
                    @Override
                    public void onTargetClick(TapTargetView view) {

                        super.onTargetClick(view);

                        // ACTION_OPEN_NAVIGATION opens the drawer when the target is tapped.
                        if (action == Constants.ACTION_OPEN_NAVIGATION) {

                            if (!mDrawerLayout.isDrawerOpen(Gravity.START))
                                mDrawerLayout.openDrawer(Gravity.START);
                        }
                    }

                    @Override
                    public void onTargetDismissed(TapTargetView view, boolean userInitiated) {
                        super.onTargetDismissed(view, userInitiated);
                        // Storing userInitiated means the guide is remembered as seen only when
                        // the user dismissed it; any other dismissal stores false and the guide
                        // shows again on the next album.
                        SharedPrefs.set(WatermarkAlbumActivity.this, String.valueOf(resViewId), userInitiated);
                    }
                });

    }

    private void showLogoOptionDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.dialog_title_picklogo));
        builder.setMessage(getResources().getString(R.string.dialog_message_picklogo));

        builder.setPositiveButton(getString(R.string.msg_dialog_pickcustom), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                openGallery();
            }
        });

        builder.setNegativeButton(getString(R.string.dialog_message_picksticker), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                startActivityForResult(new Intent(WatermarkAlbumActivity.this, StickerViewActivity.class), Constants.REQUEST_CODE_STICKER);
            }
        });

        // The positive button opens the system image picker (REQUEST_CODE_GALLERY), and the
        // negative button opens the sticker screen (REQUEST_CODE_STICKER).
        builder.setCancelable(true);
        builder.show();

    }

    /**
     * Asks for an album name and saves every page under it. The dialog cannot be cancelled by
     * tapping outside, so OK or Cancel must be chosen.
     */
    private void showSaveAlbumDialog() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.dialog_title_save));
        builder.setCancelable(false);

        final EditText mEditText = new EditText(this);
        mEditText.setHint(getString(R.string.edt_hint_album_save));
        mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        mEditText.setGravity(Gravity.CENTER);
        // The EditText is built in code and used directly as the dialog's content view.
        mEditText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        builder.setView(mEditText);


        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // An empty name saves nothing and shows the not-saved message instead.
                if (mEditText.getText().length() > 0) {
                    new Thread() {
                        public void run() {

                            try {

                                // onSaveAlbum supplies the items whose mFrameLayout holds a page
                                // with its watermarks; each one is rendered and written under the
                                // typed name.
                                if (mAdapter.onSaveAlbum().size() > 0) {

                                    for (int index = 0; index < mAdapter.onSaveAlbum().size(); index++) {
                                        // An IOException ends the loop, so pages written before it
                                        // stay on disk and no confirmation is shown.
                                        createImageFile(convertViewToBitmap(mAdapter.onSaveAlbum().get(index).mFrameLayout), mEditText.getText().toString());
                                    }

                                    // The Snackbar is built on the UI thread because this loop
                                    // runs on a worker thread; its action finishes the activity.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Snackbar.make(mCoodinatorLayout, getString(R.string.msg_watermark_album_save), Snackbar.LENGTH_LONG)
                                                    .setAction(getResources().getString(R.string.msg_finish), new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            finish();
                                                        }
                                                    }).show();
                                        }
                                    });

                                }

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                } else {
                    Snackbar.make(mCoodinatorLayout, getString(R.string.msg_watermark_not_save), Snackbar.LENGTH_LONG).show();
                }
            }
        });

        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * Shown when more images were picked than Constants.MAX_SELECTION_LIMIT allows. It cannot be
     * cancelled, so the user either picks again or leaves the activity.
     */
    private void showLimitDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.dialog_title_limitexceed));
        builder.setMessage(getResources().getString(R.string.dialog_message_limitexceed));

        builder.setPositiveButton(getString(R.string.msg_dialog_limit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Re-opens the multi-select picker; its result comes back through the same
                // REQUEST_CODE_GALLERY_PICK_MULTIPLE branch.
                openGalleryForAlbum();
            }
        });

        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });

        builder.setCancelable(false);
        builder.show();

    }

    /**
     * Changes how the current page's background image is scaled. -1 leaves no option preselected.
     */
    private void showScaleDialog() {

        CharSequence[] mScaleOptions = {" Default ", " Crop From Center ", " Fit Entire Screen "};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Scale Background Image");

        builder.setSingleChoiceItems(mScaleOptions, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {
                    case 0:
                        // mAlbumCount is passed as the 1-based page number shown in the counter.
                        // The three options map in order to FIT_CENTER, CENTER_CROP and FIT_XY.
                        mAdapter.onImageScale(mAlbumCount, ImageView.ScaleType.FIT_CENTER);
                        break;

                    case 1:
                        mAdapter.onImageScale(mAlbumCount, ImageView.ScaleType.CENTER_CROP);
                        break;

                    case 2:
                        mAdapter.onImageScale(mAlbumCount, ImageView.ScaleType.FIT_XY);
                        break;
                }

                // The dialog closes as soon as an option is picked, so every choice applies at
                // once with no confirm button.
                levelDialog.dismiss();
            }
        });

        levelDialog = builder.create();
        levelDialog.show();
    }

}

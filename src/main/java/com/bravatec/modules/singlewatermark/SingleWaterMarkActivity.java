/*
 * Lets the user place movable overlays (gallery images, bundled stickers, saved signatures and
 * text watermarks) over a background photo, then save the composite as a JPEG. onCreate reads the
 * background path from the "filepath" extra, initView loads it into the CustomImageView and finds
 * the menu buttons, and initListeners wires them. Each add button launches a picker with
 * startActivityForResult. onActivityResult dispatches on the request code and adds a
 * StickerImageView or StickerTextView to mFrameLayout. The fields uri, filepath and modal hold the
 * last result and are reset by resetGlobalVariables before most new results and when overlays are
 * removed. Saving draws mFrameLayout into a bitmap and writes it with createImageFile.
 */
package com.bravatec.modules.singlewatermark;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bravatec.R;
import com.bravatec.modals.TextWatermarkConfigModal;
import com.bravatec.modules.customviews.CustomImageView;
import com.bravatec.modules.mysignatures.MySignaturesActivity;
import com.bravatec.modules.mywatermarks.MyWatermarkActivity;
import com.bravatec.modules.stickerview.StickerImageView;
import com.bravatec.modules.stickerview.StickerTextView;
import com.bravatec.modules.stickerview.StickerViewActivity;
import com.bravatec.sharedprefs.SharedPrefs;
import com.bravatec.utils.Constants;
import com.bravatec.utils.Utils;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SingleWaterMarkActivity extends AppCompatActivity {


    private FrameLayout mFrameLayout;
    private FloatingActionMenu mFloatingActionMenu;
    private CustomImageView mImgBgLayoutDragDrop;
    private ConstraintLayout mConstraintLayout;
    /**
     * Background image path from the launching intent; stays null when no extras were passed.
     */
    private String mFilepath;
    /**
     * Kept as a field because the single-choice click listener must dismiss a dialog that is only
     * created after the listener is built.
     */
    AlertDialog levelDialog;

    FloatingActionButton mFabSave;
    FloatingActionButton mFabClose;
    FloatingActionButton mFabRemoveWatermark;
    FloatingActionButton mFabAddText;
    FloatingActionButton mFabAddLogo;
    FloatingActionButton mFabScaleImage;
    FloatingActionButton mFabAddSignature;
    TextWatermarkConfigModal modal;
    /**
     * Last signature path returned by the signature picker, separate from the background path in
     * mFilepath.
     */
    String filepath;
    Uri uri = null;
    AdView mAdView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mFilepath = bundle.getString("filepath");
        }
        setContentView(R.layout.activity_single_watermark);
        initView();
        initListeners();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, so a cancelled picker adds nothing. The branches
        // select on the request code that each launcher used.
        if (resultCode == RESULT_OK) {
            if (requestCode == Constants.REQUEST_CODE_GALLERY) {
                resetGlobalVariables();
                uri = data.getData();
                if (uri != null) {
                    // The gallery URI is turned into a file path before decoding; if decodeFile
                    // returns null, for example for an unreadable path, no overlay is added.
                    Bitmap bitmapFromPath = BitmapFactory.decodeFile(Utils.getFilePathFromUri(SingleWaterMarkActivity.this, uri));
                    if (bitmapFromPath != null) {
                        StickerImageView stickerImageView = new StickerImageView(this);
                        stickerImageView.setImageBitmap(bitmapFromPath);
                        // setTag marks mFrameLayout itself with the kind of overlay added last,
                        // not the new child view.
                        mFrameLayout.setTag("logo");
                        mFrameLayout.addView(stickerImageView);
                    }
                }
            } else if (requestCode == Constants.REQUEST_CODE_STICKER) {
                // -1 is the default when "stickerid" is absent, and that case adds nothing. This
                // branch does not call resetGlobalVariables.
                int stickerId = data.getIntExtra("stickerid", -1);
                if (stickerId != -1) {
                    StickerImageView stickerImageView = new StickerImageView(this);
                    stickerImageView.setImageResource(stickerId);
                    mFrameLayout.setTag("sticker");
                    mFrameLayout.addView(stickerImageView);
                }
            } else if (requestCode == Constants.REQUEST_CODE_SIGNATURE) {
                resetGlobalVariables();
                filepath = data.getStringExtra("filepath");
                // Both null and "" are rejected, so a picker result without a path adds no
                // overlay.
                if (filepath != null && !filepath.isEmpty()) {
                    StickerImageView stickerImageView = new StickerImageView(this);
                    stickerImageView.setImageBitmap(BitmapFactory.decodeFile(filepath));
                    mFrameLayout.setTag("signature");
                    mFrameLayout.addView(stickerImageView);
                }
            } else if (requestCode == Constants.REQUEST_CODE_TEXTWATERMARK) {
                resetGlobalVariables();
                // The cast expects a TextWatermarkConfigModal; a missing extra gives null, and no
                // overlay is added.
                modal = (TextWatermarkConfigModal) data.getSerializableExtra("watermarkconfig");
                if (modal != null) {
                    StickerTextView stickerTextView = new StickerTextView(this, modal);
                    mFrameLayout.setTag("text");
                    mFrameLayout.addView(stickerTextView);
                }
            }
        }
        // The super call runs for every result, handled or not.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initView() {
        // Any exception here is only printed, so views looked up after the failing step stay null.
        try {
            mConstraintLayout = findViewById(R.id.layoutConstDragDrop);
            mFrameLayout = findViewById(R.id.frameLayout);
            mImgBgLayoutDragDrop = findViewById(R.id.imgBgLayoutDragDrop);

            mImgBgLayoutDragDrop.loadBitmap(mFilepath);
            mFloatingActionMenu = findViewById(R.id.fabMenuDragDrop);
            mFabSave = findViewById(R.id.fabSave);
            mFabClose = findViewById(R.id.fabClose);
            mFabRemoveWatermark = findViewById(R.id.fabRemoveWatermarkAlbum);
            mFabAddText = findViewById(R.id.fabAddTextWatermarkAlbum);
            mFabAddLogo = findViewById(R.id.fabAddLogoWatermarkAlbum);
            mFabScaleImage = findViewById(R.id.fabScaleImage);
            mFabAddSignature = findViewById(R.id.fabDrawSignatureWatermarkAlbum);
            mAdView = findViewById(R.id.adViewSinglewatermark);
            Utils.loadAdd(this, mAdView);
            // The onboarding hint keeps appearing until its preference, keyed by the menu's view
            // id as a string, becomes true.
            if (!SharedPrefs.get(this, String.valueOf(R.id.fabMenuDragDrop), false)) {
                // 30 is the target radius. ACTION_OPEN_FAB makes a tap on the target open the menu.
                initTapView(R.id.fabMenuDragDrop, R.drawable.ic_fab_add, 30, getResources().getString(R.string.tap_title_fabMenuWatermark), getResources().getString(R.string.tap_message_fabMenuWatermark), Constants.ACTION_OPEN_FAB);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initListeners() {
        mFabSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    mFloatingActionMenu.close(true);
                    // Only mFrameLayout and its children are drawn, at their current size.
                    // Bitmap.createBitmap rejects a zero width or height, which the view has
                    // before layout.
                    Bitmap bitmap = convertViewToBitmap(mFrameLayout);
                    // Only IOException is caught here; the JPEG write inside createImageFile
                    // catches its own errors.
                    createImageFile(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        mFabClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mFabRemoveWatermark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the stored results before removing overlays, so the next pick starts
                // fresh.
                resetGlobalVariables();
                mFloatingActionMenu.close(true);
                clearAllViews();
            }
        });

        mFabAddText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFloatingActionMenu.close(true);
                // View-only mode; the chosen config returns under REQUEST_CODE_TEXTWATERMARK
                // as "watermarkconfig".
                Intent mIntent = new Intent(SingleWaterMarkActivity.this, MyWatermarkActivity.class).putExtra("isviewonly", true);
                startActivityForResult(mIntent, Constants.REQUEST_CODE_TEXTWATERMARK);
            }
        });

        mFabAddLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFloatingActionMenu.close(true);
                showLogoOptionDialog();
            }
        });

        mFabAddSignature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFloatingActionMenu.close(true);
                // The chosen signature path returns under REQUEST_CODE_SIGNATURE as "filepath".
                Intent mIntent = new Intent(SingleWaterMarkActivity.this, MySignaturesActivity.class).putExtra("dopicksignature", true);
                startActivityForResult(mIntent, Constants.REQUEST_CODE_SIGNATURE);
            }
        });

        mFabScaleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is left open here, unlike the add buttons, which close it first.
                showScaleDialog();
            }
        });
    }

    public Bitmap convertViewToBitmap(View backgroundView) {
        // Width and height are the laid-out size in pixels. For example, a 1080 by 1920 layout
        // gives an ARGB_8888 bitmap of 1080*1920*4 = 8,294,400 bytes.
        int width = backgroundView.getWidth();
        int height = backgroundView.getHeight();
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // draw renders the view and all its children onto the canvas as they are currently shown.
        backgroundView.draw(canvas);
        return bmp;
    }

    private void initTapView(final int id, int drawableId, int targetRadius, String tapTitle, String tapMessage, final int actionType) {
        // With cancelable(false), a tap outside the target does not dismiss the hint.
        TapTargetView.showFor(this,
                TapTarget.forView(findViewById(id), tapTitle, tapMessage)
                        .outerCircleColor(R.color.colorPrimary)
                        .outerCircleAlpha(0.96f)
                        .targetCircleColor(R.color.white)
                        .titleTextSize(15)
                        .titleTextColor(R.color.white)
                        .descriptionTextSize(12)
                        .descriptionTextColor(R.color.white)
                        .textColor(R.color.white)
                        .textTypeface(Typeface.SANS_SERIF)
                        .dimColor(R.color.transparent_black_30)
                        .drawShadow(true)
                        .cancelable(false)
                        .tintTarget(true)
                        .transparentTarget(false)
                        .icon(getResources().getDrawable(drawableId))
                        .targetRadius(targetRadius),
                new TapTargetView.Listener() {
                    @Override
                    public void onTargetClick(TapTargetView view) {
                        super.onTargetClick(view);
                        // Only ACTION_OPEN_FAB triggers an action; any other value just closes the
                        // hint.
                        if (actionType == Constants.ACTION_OPEN_FAB) {
                            mFloatingActionMenu.open(true);
                        }
                    }

                    @Override
                    public void onTargetDismissed(TapTargetView view, boolean userInitiated) {
                        // Stores userInitiated, so the hint counts as seen only when the user
                        // dismissed it; otherwise it shows again on the next launch.
                        SharedPrefs.set(SingleWaterMarkActivity.this, String.valueOf(id), userInitiated);
                        super.onTargetDismissed(view, userInitiated);
                    }
                });
    }

    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // Restricts the picker to images.
        intent.setType("image/*");
        // Result is handled under REQUEST_CODE_GALLERY in onActivityResult.
        startActivityForResult(intent, Constants.REQUEST_CODE_GALLERY);
    }

    private File createImageFile(Bitmap mBitmap) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES + Constants.APP_DIR_MYWATERMARKS);
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        // createTempFile inserts random characters between prefix and suffix, so two saves in the
        // same second still get different names.
        File image = File.createTempFile(
                imageFileName,
                ".jpg",
                storageDir
        );
        FileOutputStream mFileOutputStream;
        try {
            mFileOutputStream = new FileOutputStream(image);
            // JPEG has no alpha channel, so transparent areas of the frame are not written as
            // transparent.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, mFileOutputStream);
            mFileOutputStream.flush();
            mFileOutputStream.close();
            Snackbar.make(mConstraintLayout, getResources().getString(R.string.msg_watermark_save), Snackbar.LENGTH_LONG)
                    .setAction(getResources().getString(R.string.msg_finish), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }).show();
        } catch (Exception e) {
            // A failed write is only printed, and the file created above is still returned,
            // possibly empty.
            e.printStackTrace();
        }
        return image;
    }


    private void showScaleDialog() {
        // Item order matters: indexes 0, 1 and 2 map to FIT_CENTER, CENTER_CROP and FIT_XY in the
        // switch below.
        final CharSequence[] items = {" Default ", " Crop From Center ", " Fit Entire Screen "};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Scale Background Image");
        // -1 preselects no item, so each opening starts unchecked, even after an earlier choice.
        builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:
                        mImgBgLayoutDragDrop.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        break;
                    case 1:
                        mImgBgLayoutDragDrop.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        break;
                    case 2:
                        mImgBgLayoutDragDrop.setScaleType(ImageView.ScaleType.FIT_XY);
                        break;
                }
                // levelDialog is assigned below, before show, so it is set by the time a choice
                // arrives.
                levelDialog.dismiss();
            }
        });
        levelDialog = builder.create();
        levelDialog.show();
    }

    private void showLogoOptionDialog() {
        AlertDialog.Builder mDialog = new AlertDialog.Builder(this);
        mDialog.setTitle(getResources().getString(R.string.dialog_title_picklogo));
        mDialog.setMessage(getResources().getString(R.string.dialog_message_picklogo));
        // The positive button picks a custom image from the gallery and the negative button opens
        // the bundled sticker list; both results return through onActivityResult.
        mDialog.setPositiveButton(getString(R.string.msg_dialog_pickcustom), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openGallery();
            }
        });

        mDialog.setNegativeButton(getString(R.string.dialog_message_picksticker), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivityForResult(new Intent(SingleWaterMarkActivity.this, StickerViewActivity.class), Constants.REQUEST_CODE_STICKER);
            }
        });

        mDialog.setCancelable(true);
        mDialog.show();
    }

    private void clearAllViews() {
        try {
            // Only children with a non-null tag of their own are removed. The tags set in
            // onActivityResult are on mFrameLayout itself, so which overlays go depends on tags
            // the child views carry themselves.
            if (mFrameLayout.getChildCount() > 0) {
                // iterate backwards so removing a child does not skip the next one
                for (int i = mFrameLayout.getChildCount() - 1; i >= 0; i--) {
                    View view = mFrameLayout.getChildAt(i);
                    if (view.getTag() != null) {
                        mFrameLayout.removeView(view);
                    }
                }
            }
        } catch (NullPointerException e) {
            // If removal throws, every child is removed as a fallback.
            e.printStackTrace();
            mFrameLayout.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
            mFrameLayout.removeAllViews();
        }
    }

    /**
     * Clears the fields that hold the last gallery, signature and text results.
     */
    private void resetGlobalVariables() {
        try {
            uri = null;
            // Reset to an empty string, not null, matching the empty check in the
            // REQUEST_CODE_SIGNATURE result branch.
            filepath = "";
            modal = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

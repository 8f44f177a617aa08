/*
 * Builds the home screen, routes its five buttons to one click handler, and on each creation asks
 * for storage read and write access where not yet granted. Four buttons start their screens
 * directly. The single-watermark button first opens the picture picker in single-selection mode,
 * and onActivityResult forwards the returned path to the single-watermark editor.
 */
package com.bravatec.modules.main;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bravatec.R;
import com.bravatec.modules.customgalleryview.GalleryViewActivity;
import com.bravatec.modules.mygallery.MyGalleryActivity;
import com.bravatec.modules.mysignatures.MySignaturesActivity;
import com.bravatec.modules.mywatermarks.MyWatermarkActivity;
import com.bravatec.modules.singlewatermark.SingleWaterMarkActivity;
import com.bravatec.modules.watermarkalbum.WatermarkAlbumActivity;
import com.bravatec.utils.Constants;
import com.bravatec.utils.PermissionConstants;

/**
 * Home screen: one button for each feature.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbarMain);
        setSupportActionBar(toolbar);

        findViewById(R.id.btnSingleWatermark).setOnClickListener(this);
        findViewById(R.id.btnWatermarkAlbum).setOnClickListener(this);
        findViewById(R.id.btnMyWatermarks).setOnClickListener(this);
        findViewById(R.id.btnMySignatures).setOnClickListener(this);
        findViewById(R.id.btnMyGallery).setOnClickListener(this);

        // Read is asked before write. With both missing, two separate requests go out, and the
        // write request is the last one made.
        requestPermissionIfNeeded(PermissionConstants.PERMISSION_READ_EXTERNALSTORAGE, PermissionConstants.REQUESTCODE_PERMISSION_READ_EXTERNALSTORAGE);
        requestPermissionIfNeeded(PermissionConstants.PERMISSION_WRITE_EXTERNALSTORAGE, PermissionConstants.REQUESTCODE_PERMISSION_PERMISSION_WRITE_EXTERNALSTORAGE);
    }

    /**
     * Requests only the one permission, under its own code, and only when it is not granted, so a
     * restart with both granted asks nothing.
     */
    private void requestPermissionIfNeeded(String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    @Override
    public void onClick(View v) {
        // A click from any view whose id matches no case falls through the switch and does
        // nothing.
        switch (v.getId()) {
            case R.id.btnSingleWatermark:
                // The picked picture comes back as "filepath" under REQUEST_CODE_GALLERY.
                startActivityForResult(new Intent(this, GalleryViewActivity.class).putExtra("singleselection", true), Constants.REQUEST_CODE_GALLERY);
                break;
            case R.id.btnWatermarkAlbum:
                startActivity(new Intent(this, WatermarkAlbumActivity.class));
                break;
            case R.id.btnMyWatermarks:
                startActivity(new Intent(this, MyWatermarkActivity.class));
                break;
            case R.id.btnMySignatures:
                startActivity(new Intent(this, MySignaturesActivity.class));
                break;
            case R.id.btnMyGallery:
                // The cast selects the String overload of putExtra. The extra is present but null,
                // which the gallery takes as its top folder.
                startActivity(new Intent(this, MyGalleryActivity.class).putExtra("subdirname", (String) null));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or a missing Intent starts nothing. On RESULT_OK
        // the path passes on unchanged, as null if the extra is absent.
        if (requestCode == Constants.REQUEST_CODE_GALLERY && resultCode == RESULT_OK && data != null) {
            startActivity(new Intent(this, SingleWaterMarkActivity.class).putExtra("filepath", data.getStringExtra("filepath")));
        }
    }
}

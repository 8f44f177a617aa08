/*
 * Lists the files and folders under the app's watermark pictures directory, or under one subfolder
 * of it named by the "subdirname" extra, as a grid of two or four columns. The list is read from
 * disk and the adapter rebuilt on every onResume, so the grid reflects files added or deleted
 * while another screen was in front.
 */
package com.bravatec.modules.mygallery;

import android.os.Bundle;
import android.os.Environment;
import android.view.ActionMode;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravatec.R;
import com.bravatec.utils.Constants;
import com.bravatec.utils.Utils;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyGalleryActivity extends AppCompatActivity {


    /**
     * Subfolder to list; it stays empty when no extras arrive and becomes null when extras lack
     * the key, which selects the root directory.
     */
    private String mSubDirName = "";
    private Toolbar mToolbar;
    private RecyclerView mRecyclerView;
    private AdView adView;
    private ActionMode mActionMode;

    private MyGalleryAdapter mAdapter;


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mSubDirName = extras.getString("subdirname");
        }
        setContentView(R.layout.activity_mygallery);
    }

    @Override
    protected void onResume() {
        // Views, adapter and listeners are rebuilt on each resume, so returning from a subfolder
        // or full-picture screen rereads the directory.
        initView();
        initListeners();
        super.onResume();
    }

    private void initView() {
        mToolbar = findViewById(R.id.toolbarMyGallery);
        setSupportActionBar(mToolbar);
        if (mSubDirName != null) {
            mToolbar.setTitle(mSubDirName);
        }
        adView = findViewById(R.id.adViewMyGallery);
        Utils.loadAdd(this, adView);

        mRecyclerView = findViewById(R.id.rvMyGallery);
        // Two columns on phones, four on tablets.
        if (!Utils.isTablet(this)) {
            mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        } else {
            mRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        }

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new MyGalleryAdapter(this, getWatermarksFromDirectory());
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initListeners() {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private List<File> getWatermarksFromDirectory() {
        List<File> listOfFiles = new ArrayList<>();
        File directory;
        // A null name lists the watermark root; otherwise the named folder inside it, as sent by
        // the adapter when a folder tile is tapped.
        if (mSubDirName == null) {
            directory = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES + Constants.APP_DIR_MYWATERMARKS);
        } else {
            directory = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES + Constants.APP_DIR_MYWATERMARKS + "/" + mSubDirName);
        }

        File[] listAllFiles = directory.listFiles();
        for (int i = 0; i < listAllFiles.length; i++) {
            listOfFiles.add(listAllFiles[i]);
            // The list ends sorted in reverse of File's natural path order, so for example b.jpg
            // comes before a.jpg.
            Collections.sort(listOfFiles, Collections.reverseOrder());
        }
        return listOfFiles;
    }
}

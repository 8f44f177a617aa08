/*
 * Shows device images in a grid and returns the chosen paths to the activity that started it. The
 * "singleselection" extra, read before the layout, decides the mode. In single mode the adapter
 * itself returns one "filepath" result when an image is tapped. In multi mode the adapter reports
 * each check change through updateToolbar, and the Done text returns the list under
 * "listfilepaths". The layout must be set before initView looks up views, and initView must run
 * before initListeners, which uses the toolbar and Done view it finds.
 */
package com.bravatec.modules.customgalleryview;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravatec.R;
import com.bravatec.utils.Utils;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class GalleryViewActivity extends AppCompatActivity {
    private Toolbar mToolbar;
    private RecyclerView mRecyclerView;
    private GalleryViewAdapter mAdapter;
    private LinearLayout mLinearLayoutToolbar;
    private TextView tvNumImageSelected;
    private TextView tvDone;
    private boolean isSingleSelection;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundleExtra = getIntent().getExtras();
        if (bundleExtra!=null){
            // Missing extras or a missing key leave the default false, so the screen opens in
            // multi-selection mode.
            isSingleSelection = bundleExtra.getBoolean("singleselection",false);
        }
        setContentView(R.layout.activity_galleryview);
        initView();
        initListeners();

    }

    private void initView() {
        try{
            mToolbar = findViewById(R.id.toolbarGalleryView);
            setSupportActionBar(mToolbar);
            adView = findViewById(R.id.adViewGalleryView);
            Utils.loadAdd(this,adView);
            mLinearLayoutToolbar = mToolbar.findViewById(R.id.layoutToolbarGalleryView);
            tvNumImageSelected = mToolbar.findViewById(R.id.tvToolbarNumImageSelection);
            tvDone = mToolbar.findViewById(R.id.tvToolbarDone);

            // Multi mode hides the title and back arrow and shows the selection counter and Done
            // in their place; single mode keeps the standard toolbar.
            if(!isSingleSelection)
                enableMultiImageSelection();

            mRecyclerView = findViewById(R.id.rvGalleryView);

            // Tablets get five columns and other devices three.
            if (!Utils.isTablet(this)) {
                mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
            } else {
                mRecyclerView.setLayoutManager(new GridLayoutManager(this, 5));
            }
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());

            // The adapter receives this activity as its context and casts it back, both to call
            // updateToolbar and to set the result.
            mAdapter = new GalleryViewAdapter(this, Utils.getAllImageFiles(this), isSingleSelection);
            mRecyclerView.setAdapter(mAdapter);
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    private void initListeners() {

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing checked, no result is set and the screen stays open, showing a
                // prompt instead.
                if(mAdapter.getCheckedItems().size()>0){
                    Intent intent = new Intent();
                    // The cast holds because the adapter builds its checked list as an ArrayList.
                    intent.putStringArrayListExtra("listfilepaths",(ArrayList<String>)mAdapter.getCheckedItems());
                    setResult(RESULT_OK,intent);
                    finish();
                } else {
                    Toast.makeText(GalleryViewActivity.this, R.string.msg_select_image,Toast.LENGTH_LONG).show();
                }

            }
        });


    }

    public void enableMultiImageSelection() {
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbar.setNavigationIcon(null);
        mLinearLayoutToolbar.setVisibility(View.VISIBLE);
        tvNumImageSelected.setText(R.string.title_image_selected);
    }

    public void disableMultiSelection() {
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setTitle(R.string.msg_select_single_pic);
        mLinearLayoutToolbar.setVisibility(View.GONE);
    }

    public void updateToolbar(int numImageSelected) {
        // The adapter calls this after every check change with the current count, so a count of 3
        // shows "3 Selected".
        tvNumImageSelected.setText(numImageSelected + " Selected");
    }
}

/*
 * Shows one image file full screen, with a toolbar menu to delete or share it. The path and a
 * sharing flag come from the "filepath" and "allowsharing" extras. The path must be present,
 * because initView loads it right away and both deleting and sharing build a File from it. A
 * successful delete closes the screen. Sharing sends the file through a FileProvider content URI
 * and grants the receiving app permission to read it.
 */
package com.bravatec.modules.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.bravatec.R;
import com.bravatec.utils.Utils;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;

import java.io.File;

public class FullPictureViewActivity extends AppCompatActivity {

    private Toolbar mToolbar;
    private AdView adView;
    private ImageView imgFullpictureView;
    private String mFilepath;
    private boolean mAllowSharing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundleExtra = getIntent().getExtras();
        if(bundleExtra!=null){
            mFilepath = bundleExtra.getString("filepath");
            // A missing "allowsharing" key reads as false, which blocks sharing.
            mAllowSharing = bundleExtra.getBoolean("allowsharing");
        }
        setContentView(R.layout.activity_fullpictureview);
        initView();
        initListeners();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_fullpictureview, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_delete: {
                // The screen closes only when the delete succeeded; a file that does not exist
                // counts as a failure.
                if (deleteFile()) {
                    finish();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.file_delete_failure), Toast.LENGTH_SHORT).show();
                }

                break;
            }
            case R.id.action_share: {
                if(mAllowSharing)
                    shareMediaFile();
                else
                    Toast.makeText(this, getResources().getString(R.string.share_message_notallowed), Toast.LENGTH_SHORT).show();

                break;
            }
        }

        return false;
    }

    private void initView() {
        mToolbar = findViewById(R.id.toolbarFullPictureView);
        setSupportActionBar(mToolbar);
        adView = findViewById(R.id.adViewPictureView);
        Utils.loadAdd(this,adView);
        imgFullpictureView = findViewById(R.id.imgFullPictureView);

        Glide.with(this).load(new File(mFilepath)).into(imgFullpictureView);
    }

    private void initListeners(){
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Takes no arguments, so it overloads Context.deleteFile rather than overriding it. It returns
     * true only if the file existed and File.delete reported success.
     */
    private boolean deleteFile(){
        File file = new File(mFilepath);

        if(file.exists()){
            return file.delete();
        } else {
            return false;
        }

    }

    private void shareMediaFile() {
        try {
            // The authority string must match the provider declared for the app; otherwise
            // getUriForFile throws, the catch below takes the exception, and nothing is shared.
            Uri uri = FileProvider.getUriForFile(this, getResources().getString(R.string.app_fileprovider_authority), new File(mFilepath));
            if (uri != null) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                // Lets the receiving app read the content URI without needing file permissions of
                // its own.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                String type = getContentResolver().getType(uri);
                shareIntent.setDataAndType(uri, type);
                // The message text ends with this app's package name.
                shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_watermark_message) + getPackageName());
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                // Calling setType after setDataAndType replaces the resolved type with a fixed
                // image type and clears the data URI; the file still travels in EXTRA_STREAM.
                shareIntent.setType("image/jpg");
                startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_dialog_title)));
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }


}

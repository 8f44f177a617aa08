/*
 * Lists the signature image files stored in the app's external pictures folder as a grid, and lets
 * the user either browse them or pick one and return its path to the caller. onCreate reads the
 * pick flag once. onResume then rebuilds the toolbar, ad, grid and adapter every time the screen
 * comes back, so a signature just saved in SignatureViewActivity appears on return. In pick mode
 * the adapter calls sendActivityBackResult to finish with the chosen file. The add button shows a
 * tap hint until a flag stored in SharedPrefs under the button's view id becomes true.
 */
package com.bravatec.modules.mysignatures;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravatec.R;
import com.bravatec.modules.signatureview.SignatureViewActivity;
import com.bravatec.sharedprefs.SharedPrefs;
import com.bravatec.utils.Constants;
import com.bravatec.utils.Utils;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MySignaturesActivity extends AppCompatActivity {

    private Toolbar mToolbar;
    private ImageView imgToolbarAddSignature;

    private RecyclerView mRecyclerView;
    private MySignaturesAdapter mAdapter;

    private AdView adView;

    /**
     * True when the caller wants a signature chosen and returned. It is handed to the adapter,
     * which then hides share and delete and turns a tap into a result.
     */
    private boolean doPickSignature = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no extras the flag stays false and the screen opens in browse mode. getBoolean also
        // gives false when the "dopicksignature" key is missing.
        if (getIntent().getExtras() != null) {
            doPickSignature = getIntent().getExtras().getBoolean("dopicksignature");
        }
        setContentView(R.layout.activity_mysignatures);
    }

    @Override
    protected void onResume() {
        // Views and listeners are set up on every resume, not once in onCreate, so the file list
        // is read again from storage after returning from SignatureViewActivity.
        initView();
        initListeners();
        super.onResume();
    }

    private void initView() {
        mToolbar = findViewById(R.id.toolbarMySignatures);
        imgToolbarAddSignature = mToolbar.findViewById(R.id.imgToolbarAddSignature);
        setSupportActionBar(mToolbar);

        adView = findViewById(R.id.adViewMySignatures);
        Utils.loadAdd(MySignaturesActivity.this, adView);

        mRecyclerView = findViewById(R.id.rvMySignatures);
        // Phones get a 2-column grid and tablets a 4-column grid, as decided by Utils.isTablet.
        if (!Utils.isTablet(MySignaturesActivity.this)) {
            mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        } else {
            mRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        }
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new MySignaturesAdapter(this, getSignaturesFromDirectory(), doPickSignature);
        mRecyclerView.setAdapter(mAdapter);

        // The preference key is the view id turned into a string. With a false default, the hint
        // keeps appearing until a dismissal stores true.
        if (!SharedPrefs.get(this, String.valueOf(R.id.imgToolbarAddSignature), false)) {
            InitTapView(R.id.imgToolbarAddSignature, R.drawable.ic_fab_add, 40, getResources().getString(R.string.tap_title_addsignature), getResources().getString(R.string.tap_message_addsignature), Constants.ACTION_ADD_SIGNATURE);
        }

    }

    private void initListeners() {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        imgToolbarAddSignature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The editor opens only once the hint flag is true. Until then a tap on the add
                // button shows the hint again, and the hint's own target tap opens the editor.
                if (SharedPrefs.get(MySignaturesActivity.this, String.valueOf(R.id.imgToolbarAddSignature), false))
                    startActivity(new Intent(MySignaturesActivity.this, SignatureViewActivity.class));
                else
                    InitTapView(R.id.imgToolbarAddSignature, R.drawable.ic_fab_add, 40, getResources().getString(R.string.tap_title_addsignature), getResources().getString(R.string.tap_message_addsignature), Constants.ACTION_ADD_SIGNATURE);
            }
        });

    }

    /**
     * Shows a spotlight hint on the view with the given id that cannot be cancelled. The action
     * code decides what a tap on the target does. Only ACTION_ADD_SIGNATURE, which opens
     * SignatureViewActivity, is handled, and any other code just closes the hint.
     */
    private void InitTapView(final int id, int drawable, int targetRadius, String title, String description, final int action) {
        TapTargetView.showFor(this,
                TapTarget.forView(findViewById(id), title, description)
                        .outerCircleColor(R.color.colorPrimary)
                        .outerCircleAlpha(0.96f)
                        .targetCircleColor(R.color.white)
                        .titleTextSize(20)
                        .titleTextColor(R.color.white)
                        .descriptionTextSize(15)
                        .descriptionTextColor(R.color.white)
                        .textColor(R.color.white)
                        .textTypeface(Typeface.SANS_SERIF)
                        .dimColor(R.color.transparent_black_30)
                        .drawShadow(true)
                        .cancelable(false)
                        .tintTarget(true)
                        .transparentTarget(false)
                        .icon(getResources().getDrawable(drawable))
                        .targetRadius(targetRadius),
                new TapTargetView.Listener() {
                    @Override
                    public void onTargetClick(TapTargetView view) {
                        super.onTargetClick(view);
                        switch (action) {
                            case Constants.ACTION_ADD_SIGNATURE:
                                startActivity(new Intent(MySignaturesActivity.this, SignatureViewActivity.class));
                                break;
                        }
                    }

                    @Override
                    public void onTargetDismissed(TapTargetView view, boolean userInitiated) {
                        // Remembers whether the hint for this view has been shown
                        SharedPrefs.set(MySignaturesActivity.this, String.valueOf(id), userInitiated);
                        super.onTargetDismissed(view, userInitiated);
                    }
                });
    }

    private List<File> getSignaturesFromDirectory() {
        // This is the pictures subfolder of the app-specific external files area with
        // APP_DIR_MYSIGNATURES appended. getExternalFilesDir creates it if needed and returns null
        // when storage is unavailable.
        String path = Environment.DIRECTORY_PICTURES + Constants.APP_DIR_MYSIGNATURES;

        File signatureDir = getExternalFilesDir(path);
        List<File> signatureFiles = new ArrayList<File>();

        // A null directory or a null listFiles result throws inside this block. The catch then
        // leaves the list empty, or holding the files added so far, so the grid shows nothing
        // instead of crashing.
        try {
            if (signatureDir.exists()) {
                File[] files = signatureDir.listFiles();
                for (int i = 0; i < files.length; i++) {
                    signatureFiles.add(files[i]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The order is whatever listFiles returns, which is not sorted.
        return signatureFiles;
    }

    /**
     * Only the adapter calls this, in pick mode. It returns the chosen file's absolute path under
     * the "filepath" extra with RESULT_OK and closes the screen.
     */
    public void sendActivityBackResult(String imgPath) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("filepath", imgPath);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

}

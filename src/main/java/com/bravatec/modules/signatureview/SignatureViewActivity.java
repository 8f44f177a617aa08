/*
 * Captures a hand-drawn signature and writes it as a PNG into the app's external pictures folder,
 * under Constants.APP_DIR_MYSIGNATURES. onCreate builds a full-screen layout, adds a SignatureView
 * to the container and wires five floating-menu buttons: save, close, clear, stroke width and ink
 * colour. Save renders the view to a bitmap and writes it through saveSignatureAsBitmap, which
 * records the absolute path in signatureFilePath. The activity then returns that path to the
 * caller under the "filepath" extra. The stroke and colour buttons feed a SeekBar value and a
 * picker colour back into the same SignatureView.
 */
package com.bravatec.modules.signatureview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bravatec.R;
import com.bravatec.utils.Constants;
import com.bravatec.utils.Utils;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SignatureViewActivity extends AppCompatActivity implements ColorPickerDialogListener {

    /**
     * Absolute path of the last PNG written. It stays "" until a save succeeds, and a failed write
     * leaves the previous value, which is what the result intent then carries.
     */
    private String signatureFilePath = "";

    /**
     * Dialog id given to the colour picker; onColorSelected does not check it, so every picked
     * colour goes to the signature ink.
     */
    private int mDialogIdFontColor = 1;
    private LinearLayout mLinearSignatureLayout;
    private SignatureView mSignatureView;
    private ConstraintLayout mConsLayoutSignatureView;
    private AdView adView;

    FloatingActionMenu mFloatingActionMenu;
    FloatingActionButton mFabSave;
    FloatingActionButton mFabClose;
    FloatingActionButton mFabClearAll;
    FloatingActionButton mFabStroke;
    FloatingActionButton mFabChangeColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_signatureview);

        initView();
        initListeners();
    }

    @Override
    public void onBackPressed() {
        // Finishes without calling super, so the caller receives whatever result an earlier save
        // set.
        finish();
    }

    private void initView() {

        adView = findViewById(R.id.adViewSignatureView);
        Utils.loadAdd(this, adView);

        mFloatingActionMenu = findViewById(R.id.fabActionMenu);
        mFabSave = mFloatingActionMenu.findViewById(R.id.fabSave);
        mFabClose = mFloatingActionMenu.findViewById(R.id.fabClose);
        mFabClearAll = mFloatingActionMenu.findViewById(R.id.fabClear);
        mFabStroke = mFloatingActionMenu.findViewById(R.id.fabStroke);
        mFabChangeColor = mFloatingActionMenu.findViewById(R.id.fabFontColor);

        mConsLayoutSignatureView = findViewById(R.id.consLayoutSignatureView);

        mLinearSignatureLayout = findViewById(R.id.layoutSignatureView);
        // The SignatureView is built in code and appended to the container rather than inflated,
        // so mSignatureView is only non-null after initView runs.
        mSignatureView = new SignatureView(this);
        mLinearSignatureLayout.addView(mSignatureView);

        // The menu starts expanded so the actions are visible at once; the clear, stroke and
        // colour buttons collapse it again.
        mFloatingActionMenu.open(true);
    }

    private void initListeners() {
        mFabSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Order matters: the file must be written before the extra is read, because
                // saveSignatureAsBitmap is what updates signatureFilePath. setResult does not
                // finish the activity; it closes through the Done snackbar action, the close
                // button or back.
                Bitmap signatureBitmap = mSignatureView.getSignature();
                saveSignatureAsBitmap(signatureBitmap);
                Intent data = new Intent();
                data.putExtra("filepath", signatureFilePath);
                setResult(RESULT_OK, data);
            }
        });

        mFabClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mFabClearAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSignatureView.clearSignature();
                mFloatingActionMenu.close(true);
            }
        });
        mFabStroke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setUpSnackBar();
                mFloatingActionMenu.close(true);
            }
        });

        mFabChangeColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showColorPickerDialog(mDialogIdFontColor, R.string.dialog_title_fontcolor);
                mFloatingActionMenu.close(true);
            }
        });
    }


    private void setUpSnackBar() {
        // Each tap builds a new snackbar whose default text is hidden and replaced by an inflated
        // layout holding a stroke-width SeekBar.
        final Snackbar snackbar = Snackbar.make(mConsLayoutSignatureView, getString(R.string.msg_set_stroke), Snackbar.LENGTH_LONG);

        Snackbar.SnackbarLayout snackBarView = (Snackbar.SnackbarLayout) snackbar.getView();
        snackBarView.findViewById(R.id.snackbar_text).setVisibility(View.INVISIBLE);

        LayoutInflater inflater = LayoutInflater.from(this);
        View snackView = inflater.inflate(R.layout.layout_custom_snackbar, null);

        SeekBar mSeekBar = snackView.findViewById(R.id.seekBarStroke);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The raw progress is passed as the stroke width, so the SeekBar's range in
                // layout_custom_snackbar decides which widths are allowed.
                mSignatureView.setStroke(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        snackbar.setAction(R.string.action_dismiss, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
            }
        });
        snackbar.setActionTextColor(Color.BLACK);
        snackBarView.setPadding(0, 0, 0, 0);
        snackBarView.setBackgroundColor(getResources().getColor(R.color.transparent_white));
        // Index 0 places the custom view before the built-in action button, which stays as the
        // dismiss control.
        snackBarView.addView(snackView, 0);
        // Overrides the LENGTH_LONG given to make, so the bar stays until the user dismisses it.
        snackbar.setDuration(BaseTransientBottomBar.LENGTH_INDEFINITE);
        snackbar.show();
    }


    public void saveSignatureAsBitmap(Bitmap signature) {
        // The name is "IMG_" plus the timestamp plus "_", with no extension. The fileName File is
        // only used to take that name, and two saves within the same unit of the timestamp pattern
        // reuse it.
        String timeStamp = new SimpleDateFormat(getResources().getString(R.string.datetime_pattern), Locale.getDefault()).format(new Date());
        File fileName = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES + Constants.APP_DIR_MYSIGNATURES), "IMG_" + timeStamp + "_");

        File mSignatureDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES + Constants.APP_DIR_MYSIGNATURES);
        if (!mSignatureDir.exists()) {
            mSignatureDir.mkdirs();
        }
        File mSignatureFile = new File(mSignatureDir, fileName.getName());

        // An existing file with the same name is deleted so the new signature replaces it.
        if (mSignatureFile.exists()) {
            mSignatureFile.delete();
        }
        try {
            FileOutputStream mFileOutStream = new FileOutputStream(mSignatureFile);
            // PNG is lossless, so the quality argument 90 has no effect, and transparency in the
            // bitmap is kept.
            signature.compress(Bitmap.CompressFormat.PNG, 90, mFileOutStream);
            mFileOutStream.flush();
            mFileOutStream.close();
            // Set only after the stream is closed, so the path points at a complete file.
            signatureFilePath = mSignatureFile.getAbsolutePath();
            Snackbar.make(mConsLayoutSignatureView, getString(R.string.msg_signature_save), Snackbar.LENGTH_INDEFINITE)
                    .setAction(getString(R.string.msg_done), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }).show();
        } catch (Exception e) {
            // On failure the exception is only printed; no snackbar appears and signatureFilePath
            // keeps its earlier value.
            e.printStackTrace();
        }
    }

    private void showColorPickerDialog(int dialogId, int titleResId) {
        // Opens with white preselected, an alpha slider and no presets; the choice comes back
        // through onColorSelected.
        ColorPickerDialog.newBuilder()
                .setDialogTitle(titleResId)
                .setAllowPresets(false)
                .setDialogId(dialogId)
                .setColor(Color.WHITE)
                .setShowAlphaSlider(true)
                .show(this);
    }

    @Override
    public void onColorSelected(int dialogId, @ColorInt int color) {
        // Passes the ARGB colour, alpha included, straight to the view.
        mSignatureView.updateFontColor(color);
    }

    @Override
    public void onDialogDismissed(int dialogId) {

    }
}

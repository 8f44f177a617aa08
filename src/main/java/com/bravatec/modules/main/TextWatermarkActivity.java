/*
 * Lets the user compose a text watermark over an image and saves its settings to Realm. onCreate
 * reads the image path from the "filepath" extra. initView then loads that image into the
 * collapsing header and sets up the font spinner, text field, color button and size seekbar.
 * initListeners wires these so that a preview TextView mirrors every change in text, font, color
 * and size. Pressing the done button reads the current widget state through getWatermarkConfig,
 * has buildAndSaveAsRealmObject store a DTO built from it, and finishes; the chosen color is the
 * one setting kept in a field rather than read back from a widget.
 */
package com.bravatec.modules.main;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.bravatec.R;
import com.bravatec.database.repositories.WatermarkConfigDto;
import com.bravatec.database.repositories.WatermarkConfigRealmRepository;
import com.bravatec.modals.TextWatermarkConfigModal;
import com.bravatec.utils.Constants;
import com.bravatec.utils.Utils;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;

import io.realm.Realm;

import java.io.File;
import java.util.UUID;

public class TextWatermarkActivity extends AppCompatActivity implements ColorPickerDialogListener {

    /**
     * Absolute path of the image shown behind the preview; it is set from the launching intent
     * before initView hands it to Glide.
     */
    private String mFilepath;
    private Toolbar mToolbar;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private AppBarLayout mAppBarLayout;
    private FloatingActionButton mFabDone;
    private ImageView imgBaseBitmap;

    private Spinner mSpinnerFont;

    private MaterialButton mBtnFontColor;
    private TextInputEditText mEdtWatermarkText;
    private TextView mTvWatermarkTextSize;
    private TextView mTvWatermarkHint;
    private SeekBar mSeekbarFontSize;
    private AdView adView;

    /**
     * Id passed to the color picker and echoed back in its callbacks; this screen opens only one
     * picker, so the callbacks ignore it.
     */
    private int mDialogIdFontColor = 1;
    /**
     * Last color chosen in the picker; it stays 0 until one is picked, and getDefaultFontColor
     * maps 0 to white.
     */
    private int mSelectedFontColor;

    Window window;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mFilepath = extras.getString("filepath");
        }

        setContentView(R.layout.activity_textwatermark);

        // Views are looked up in initView and only then given listeners, so these two calls cannot
        // be swapped.
        initView();
        initListeners();
    }

    private void initView() {
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        adView = findViewById(R.id.adViewTextWatermark);
        Utils.loadAdd(this, adView);


        mCollapsingToolbarLayout = findViewById(R.id.toolbar_layout);
        mCollapsingToolbarLayout.setTitleEnabled(false);

        mAppBarLayout = findViewById(R.id.app_bar);
        mFabDone = findViewById(R.id.fabDone);

        imgBaseBitmap = mCollapsingToolbarLayout.findViewById(R.id.imgExpandedBaseBitmap);
        // Loads the image from the file path into the header; thumbnail(1f) asks for a thumbnail
        // at full size.
        Glide.with(this).load(new File(mFilepath))
                .thumbnail(1f)
                .into(imgBaseBitmap);

        mSpinnerFont = findViewById(R.id.spinnerFonts);
        // Font names come from a string-array resource; the spinner position, not the name, is
        // later turned into an asset path.
        ArrayAdapter<CharSequence> adapterFonts = ArrayAdapter.createFromResource(this,
                R.array.array_fonts, R.layout.adapter_spinner);
        adapterFonts.setDropDownViewResource(R.layout.adapter_dialogrow_spinner);
        mSpinnerFont.setAdapter(adapterFonts);

        mEdtWatermarkText = findViewById(R.id.edtWatermarkText);
        mBtnFontColor = findViewById(R.id.btnFontColor);
        mTvWatermarkTextSize = findViewById(R.id.tvWatermarkSizeProgress);
        mSeekbarFontSize = findViewById(R.id.seekBarWatermarkSize);
        mTvWatermarkHint = findViewById(R.id.tvWatermarkHint);
        // The preview starts with the font at spinner position 0, white (or the chosen color), and
        // the seekbar's initial progress as its size.
        mTvWatermarkHint.setTypeface(Typeface.createFromAsset(getAssets(), Utils.convertFontPositionToPath(0)));
        mTvWatermarkHint.setTextColor(getDefaultFontColor());
        mTvWatermarkHint.setTextSize(mSeekbarFontSize.getProgress());


        //Make status bar color white
        window = getWindow();
        // Clearing the translucent flag and having the window draw system bar backgrounds is what
        // lets setStatusBarColor in the offset listener take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    private void initListeners() {

        mEdtWatermarkText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // From MAX_CHARACTER_LIMIT characters on, a toast is shown on every change.
                if (s.length() < Constants.MAX_CHARACTER_LIMIT) {
                    mTvWatermarkHint.setText(s);
                } else {
                    Toast.makeText(TextWatermarkActivity.this, getString(R.string.msg_max_characters), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // After each edit the whole current text is copied into the preview.
                mTvWatermarkHint.setText(s.toString());
            }
        });


        mFabDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves a new record built from the widgets' current values, then closes the
                // screen.
                buildAndSaveAsRealmObject(getWatermarkConfig());

                finish();
            }
        });

        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Listener-local state: isShow tracks whether the collapsed title is showing, and
            // scrollRange caches the app bar's total scroll range from the first callback.
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 when expanded down to minus the scroll range, so with
                // a range of 300 an offset of -300 gives 0 here and means fully collapsed.
                if (scrollRange + verticalOffset == 0) {
                    isShow = true;
                    mCollapsingToolbarLayout.setTitle("Setup Watermark");
                    window.setStatusBarColor(ContextCompat.getColor(TextWatermarkActivity.this, R.color.transparent_white));
                } else if (isShow) {
                    isShow = false;
                    mCollapsingToolbarLayout.setTitle(" ");
                    window.setStatusBarColor(ContextCompat.getColor(TextWatermarkActivity.this, R.color.transparent_white));
                }
            }
        });

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mBtnFontColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker always opens at white with an alpha slider; the chosen color arrives
                // in onColorSelected.
                ColorPickerDialog.newBuilder()
                        .setDialogTitle(R.string.dialog_title_fontcolor)
                        .setAllowPresets(false)
                        .setDialogId(mDialogIdFontColor)
                        .setColor(Color.WHITE)
                        .setShowAlphaSlider(true)
                        .show(TextWatermarkActivity.this);
            }
        });

        mSpinnerFont.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The position is mapped to a font asset path; if the asset cannot be loaded
                    // the exception is printed and the preview keeps its previous font.
                    mTvWatermarkHint.setTypeface(Typeface.createFromAsset(getAssets(), Utils.convertFontPositionToPath(position)));
                } catch (Exception ex) {
                    ex.printStackTrace();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mSeekbarFontSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is shown as a number and used directly as the preview text size, which
                // TextView reads as scaled pixels.
                mTvWatermarkTextSize.setText(String.valueOf(progress));
                mTvWatermarkHint.setTextSize(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public void onColorSelected(int dialogId, int color) {
        // Keeping the color in a field lets getWatermarkConfig read it later, since no widget
        // holds it.
        mSelectedFontColor = color;
        mTvWatermarkHint.setTextColor(color);
    }

    @Override
    public void onDialogDismissed(int dialogId) {

    }

    /**
     * Builds the settings from the live widgets: the typed text, the font asset path for the
     * spinner position, the seekbar progress as size, the chosen color (white if none) and full
     * opacity 255.
     */
    public TextWatermarkConfigModal getWatermarkConfig() {
        TextWatermarkConfigModal config = new TextWatermarkConfigModal();
        config.setText(mEdtWatermarkText.getText().toString());
        config.setTypeFace(getTypeface());
        config.setTextSize(mSeekbarFontSize.getProgress());
        config.setTextColor(getDefaultFontColor());
        config.setAlpha(255);

        return config;
    }

    private int getDefaultFontColor() {
        // Zero counts as no color picked, so choosing fully transparent black, whose value is 0,
        // yields white here.
        return mSelectedFontColor == 0 ? Color.WHITE : mSelectedFontColor;
    }

    private String getTypeface() {
        return Utils.convertFontPositionToPath(mSpinnerFont.getSelectedItemPosition());
    }

    /**
     * Builds and shows a cancellable yes/no dialog with the save-watermark title and message; both
     * buttons only dismiss it.
     */
    private void showSignatureOptionDialog() {
        AlertDialog.Builder mAlertDialogBuilder = new AlertDialog.Builder(this);
        mAlertDialogBuilder.setTitle(getResources().getString(R.string.dialog_title_savewatermark));
        mAlertDialogBuilder.setMessage(getResources().getString(R.string.dialog_message_savewatermark));
        mAlertDialogBuilder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        mAlertDialogBuilder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });


        mAlertDialogBuilder.setCancelable(true);
        mAlertDialogBuilder.show();
    }

    /**
     * Each call gets a fresh random UUID as its id, so pressing done twice stores two separate
     * records with the same settings.
     */
    private void buildAndSaveAsRealmObject(TextWatermarkConfigModal config) {
        WatermarkConfigDto dto = new WatermarkConfigDto();
        dto.setWatermarkId(UUID.randomUUID().toString());
        dto.setText(config.getText());
        dto.setTextSize(config.getTextSize());
        dto.setTextColor(config.getTextColor());
        dto.setTypeFace(config.getTypeFace());
        dto.setAlpha(config.getAlpha());

        // The repository works on the default Realm instance of the calling thread, here the UI
        // thread of the click.
        WatermarkConfigRealmRepository repository = new WatermarkConfigRealmRepository(Realm.getDefaultInstance());
        repository.add(dto);

    }
}

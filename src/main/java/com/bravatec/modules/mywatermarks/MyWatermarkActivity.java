/*
 * Lists the text watermark configurations saved in Realm and lets the user add new ones, or pick
 * one to return to the caller when started with "isviewonly". onCreate reads the mode flag, and
 * onPostResume reloads all records and rebuilds the list, so a watermark saved in
 * TextWatermarkActivity appears on return. getAllWatermarks copies the Realm results out before
 * closing the Realm. convertToRequiredModal then maps each record to a TextWatermarkConfigModal,
 * which the adapter shows and can pass back as a result. The add button shows a tap hint until a
 * flag stored in SharedPrefs under the button's view id becomes true.
 */
package com.bravatec.modules.mywatermarks;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravatec.R;
import com.bravatec.database.repositories.WatermarkConfigDto;
import com.bravatec.database.repositories.WatermarkConfigRealmSpecification;
import com.bravatec.modals.TextWatermarkConfigModal;
import com.bravatec.modules.main.TextWatermarkActivity;
import com.bravatec.sharedprefs.SharedPrefs;
import com.bravatec.utils.Constants;
import com.bravatec.utils.Utils;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.gms.ads.AdView;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class MyWatermarkActivity extends AppCompatActivity {

    private Toolbar mToolbar;
    private ImageView imgToolbarAddWatermark;

    private RecyclerView mRecyclerView;
    private MyWatermarkAdapter mAdapter;

    private AdView adView;

    /**
     * When true, the adapter hides delete and makes a row tap return the chosen config to the
     * caller. When false, rows can be deleted and tapping a row does nothing.
     */
    private boolean isViewOnly = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without extras, or without the key, the flag stays false.
        if (getIntent().getExtras() != null)
            isViewOnly = getIntent().getExtras().getBoolean("isviewonly");

        setContentView(R.layout.activity_mywatermarks);
    }

    @Override
    protected void onPostResume() {
        // Setup runs after super.onPostResume and again on every resume, so Realm is queried
        // afresh each time the screen comes back.
        super.onPostResume();
        initView();
        initListeners();
    }

    private void initView() {

        mToolbar = findViewById(R.id.toolbarMyWatermarks);
        imgToolbarAddWatermark = mToolbar.findViewById(R.id.imgToolbarAddWatermark);
        setSupportActionBar(mToolbar);

        adView = findViewById(R.id.adViewMyWatermarks);
        Utils.loadAdd(MyWatermarkActivity.this, adView);

        mRecyclerView = findViewById(R.id.rvMyWatermarks);
        // Watermarks are shown as a single-column vertical list.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new MyWatermarkAdapter(MyWatermarkActivity.this, getAllWatermarks(), isViewOnly);
        mRecyclerView.setAdapter(mAdapter);

        // The key is the view id as a string. The hint shows until a dismissal stores true.
        if (!SharedPrefs.get(this, String.valueOf(R.id.imgToolbarAddWatermark), false)) {
            InitTapView(R.id.imgToolbarAddWatermark, R.drawable.ic_fab_add, 40, getResources().getString(R.string.tap_title_addwatermark), getResources().getString(R.string.tap_message_addwatermark), Constants.ACTION_ADD_WATERMARK);
        }

    }

    private void initListeners() {

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        imgToolbarAddWatermark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once the hint flag is true, the button opens TextWatermarkActivity in create
                // mode ("iseditmode" false) with an empty "filepath". Until then it shows the hint
                // again.
                if (SharedPrefs.get(MyWatermarkActivity.this, String.valueOf(R.id.imgToolbarAddWatermark), false))
                    startActivity(new Intent(MyWatermarkActivity.this, TextWatermarkActivity.class).putExtra("iseditmode", false).putExtra("filepath", ""));
                else
                    InitTapView(R.id.imgToolbarAddWatermark, R.drawable.ic_fab_add, 40, getResources().getString(R.string.tap_title_addwatermark), getResources().getString(R.string.tap_message_addwatermark), Constants.ACTION_ADD_WATERMARK);

            }
        });

    }

    /**
     * Shows a spotlight hint on the view with the given id that cannot be cancelled. Only
     * ACTION_ADD_WATERMARK is handled: it opens TextWatermarkActivity with an empty file path and
     * no "iseditmode" extra. Any other code only closes the hint.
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
                            case Constants.ACTION_ADD_WATERMARK:
                                startActivity(new Intent(MyWatermarkActivity.this, TextWatermarkActivity.class).putExtra("filepath", ""));
                                break;
                        }
                    }

                    @Override
                    public void onTargetDismissed(TapTargetView view, boolean userInitiated) {
                        // Remembers whether the hint for this view has been shown
                        SharedPrefs.set(MyWatermarkActivity.this, String.valueOf(id), userInitiated);
                        super.onTargetDismissed(view, userInitiated);
                    }
                });
    }

    public List<TextWatermarkConfigModal> getAllWatermarks() {
        WatermarkConfigRealmSpecification.All allWatermarksSpec = new WatermarkConfigRealmSpecification.All();
        // Every getDefaultInstance call needs a matching close. Close can come right after copying
        // because no live results are used past this method.
        Realm realm = Realm.getDefaultInstance();
        RealmResults<WatermarkConfigDto> watermarkConfigs = allWatermarksSpec.toRealmResults(realm);
        // copyFromRealm returns detached copies, so the list can still be read after the Realm
        // query results change and the Realm is closed.
        List<WatermarkConfigDto> watermarkConfigDtoList = realm.copyFromRealm(watermarkConfigs);
        realm.close();
        return convertToRequiredModal(watermarkConfigDtoList);
    }

    /**
     * A null input gives an empty list. Otherwise there is one modal per record, in input order,
     * copying id, text, size, color, typeface name and alpha; for example, three records give
     * three modals.
     */
    public List<TextWatermarkConfigModal> convertToRequiredModal(List<WatermarkConfigDto> watermarkConfigDtoList) {
        List<TextWatermarkConfigModal> requiredModalList = new ArrayList<>();

        if (watermarkConfigDtoList != null) {
            for (int i = 0; i < watermarkConfigDtoList.size(); i++) {
                TextWatermarkConfigModal modal = new TextWatermarkConfigModal();
                modal.setId(watermarkConfigDtoList.get(i).getWatermarkId());
                modal.setText(watermarkConfigDtoList.get(i).getText());
                modal.setTextSize(watermarkConfigDtoList.get(i).getTextSize());
                modal.setTextColor(watermarkConfigDtoList.get(i).getTextColor());
                modal.setTypeFace(watermarkConfigDtoList.get(i).getTypeFace());
                modal.setAlpha(watermarkConfigDtoList.get(i).getAlpha());
                requiredModalList.add(modal);
            }
        }

        return requiredModalList;
    }

}

/*
 * Shows each saved text watermark as a row whose title is drawn with the watermark's own text,
 * color, alpha and typeface, beside a swatch of its color. In edit mode the delete icon removes
 * the record from Realm and then the row from the list. In view-only mode delete is hidden, and
 * tapping a row puts the chosen TextWatermarkConfigModal in the "watermarkconfig" extra, sets
 * RESULT_OK and finishes the host, so the context must be an Activity. The list passed in is held
 * by reference and changed in place.
 */
package com.bravatec.modules.mywatermarks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatec.R;
import com.bravatec.database.repositories.WatermarkConfigRealmRepository;
import com.bravatec.database.repositories.WatermarkConfigRealmSpecification;
import com.bravatec.modals.TextWatermarkConfigModal;

import io.realm.Realm;

import java.util.List;

public class MyWatermarkAdapter extends RecyclerView.Adapter<MyWatermarkAdapter.ViewHolderMyWatermarks> {

    private Context mContext;
    private List<TextWatermarkConfigModal> mTextWatermarkConfigModalList;
    /**
     * Copied from the activity's isviewonly flag. Each view holder reads it when built to choose
     * between delete and return-on-tap.
     */
    private boolean mIsViewOnlyMode;

    public MyWatermarkAdapter(Context mContext, List<TextWatermarkConfigModal> mTextWatermarkConfigModalList, boolean isViewOnly) {
        this.mContext = mContext;
        this.mTextWatermarkConfigModalList = mTextWatermarkConfigModalList;
        this.mIsViewOnlyMode = isViewOnly;
    }

    @Override
    public ViewHolderMyWatermarks onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(mContext).inflate(R.layout.item_mywatermarks_adapter, parent, false);
        return new ViewHolderMyWatermarks(mView);
    }

    @Override
    public void onBindViewHolder(ViewHolderMyWatermarks holder, int position) {

        // createFromAsset throws when the font asset is missing. In that case the row keeps the
        // text, color, alpha and color swatch already set, but not the typeface.
        try {

            holder.tvWatermarkTitle.setText(mTextWatermarkConfigModalList.get(position).getText());
            holder.tvWatermarkTitle.setTextColor(mTextWatermarkConfigModalList.get(position).getTextColor());
            holder.tvWatermarkTitle.setAlpha(mTextWatermarkConfigModalList.get(position).getAlpha());
            holder.layoutColorScheme.setBackgroundColor(mTextWatermarkConfigModalList.get(position).getTextColor());
            holder.tvWatermarkTitle.setTypeface(Typeface.createFromAsset(mContext.getAssets(), mTextWatermarkConfigModalList.get(position).getTypeFace()));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mTextWatermarkConfigModalList.size();
    }

    public class ViewHolderMyWatermarks extends RecyclerView.ViewHolder {
        public TextView tvWatermarkTitle;
        public ImageView imgDeleteWatermark;
        public LinearLayout layoutColorScheme;

        public ViewHolderMyWatermarks(View itemView) {
            super(itemView);
            tvWatermarkTitle = itemView.findViewById(R.id.tvWatermarkTitle);
            imgDeleteWatermark = itemView.findViewById(R.id.imgDeleteWatermark);
            layoutColorScheme = itemView.findViewById(R.id.layoutColorScheme);

            // Only one of the two listeners is attached, so a row is never both deletable and
            // returnable.
            if (!mIsViewOnlyMode) {
                imgDeleteWatermark.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The record is found by the row's watermark id and removed from Realm
                        // before the row leaves the list. The position is read at click time, so
                        // it refers to the row as it is now.
                        new WatermarkConfigRealmRepository(Realm.getDefaultInstance()).remove(new WatermarkConfigRealmSpecification.watermarkId(mTextWatermarkConfigModalList.get(getAdapterPosition()).getId()).toRealmObject(Realm.getDefaultInstance()));
                        removeAt(getAdapterPosition());
                    }
                });
            } else {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setUpIntent(mTextWatermarkConfigModalList.get(getAdapterPosition()));
                    }
                });

                imgDeleteWatermark.setVisibility(View.INVISIBLE);
            }

        }

        /**
         * Only the in-memory list and the RecyclerView change here, and the caller handles
         * storage. Rows from position onwards are rebound so their positions match the shorter
         * list.
         */
        public void removeAt(int position) {
            mTextWatermarkConfigModalList.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, mTextWatermarkConfigModalList.size());
        }
    }

    /**
     * Ends the host activity with the chosen config under "watermarkconfig" and RESULT_OK. The
     * cast needs mContext to be an Activity.
     */
    public void setUpIntent(TextWatermarkConfigModal modal) {
        Intent mIntent = new Intent();
        mIntent.putExtra("watermarkconfig", modal);
        ((Activity) mContext).setResult(Activity.RESULT_OK, mIntent);
        ((Activity) mContext).finish();
    }
}

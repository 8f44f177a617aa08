/*
 * Binds each image entry to a grid cell with a Glide thumbnail, the file name and a checkbox. In
 * single-selection mode the checkbox is hidden, and tapping an image ends the hosting activity
 * with that file's absolute path. In multi mode, tapping an image toggles its checkbox. The
 * checkbox listener keeps the entry's selected flag and the checkedItems path list in step and
 * pushes the count to GalleryViewActivity. The context must therefore be that activity.
 */
package com.bravatec.modules.customgalleryview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravatec.R;
import com.bravatec.modals.GalleryModal;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class GalleryViewAdapter extends RecyclerView.Adapter<GalleryViewAdapter.GalleryViewHolder> {

    private Context mContext;
    private List<GalleryModal> listImageFiles;
    private List<String> checkedItems;
    /**
     * The constructor always assigns this, so the initial true is only a default.
     */
    private boolean isSingleSelectionMode = true;

    public GalleryViewAdapter(Context mContext, List<GalleryModal> listImageFiles, boolean isSingleSelectionMode) {
        this.mContext = mContext;
        this.listImageFiles = listImageFiles;
        this.isSingleSelectionMode = isSingleSelectionMode;
        // Paths of checked images, in the order they were checked; getCheckedItems hands out this
        // same list.
        checkedItems = new ArrayList<>();
    }

    @NonNull
    @Override
    public GalleryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_galleryview_adapter, parent, false);
        return new GalleryViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull final GalleryViewHolder galleryViewHolder, final int pos) {
        try {
            Glide.with(mContext)
                    .setDefaultRequestOptions(RequestOptions.placeholderOf(R.drawable.ic_placeholder_default).error(R.drawable.ic_placeholder_error))
                    .load(listImageFiles.get(pos).getFilepath())
                    .thumbnail(0.25f)
                    .into(galleryViewHolder.imgPictureView);
            // A recycled holder may still carry the listener of an earlier row; clearing it first
            // stops setChecked below from adding or removing that row's path.
            galleryViewHolder.checkBoxSelectImage.setOnCheckedChangeListener(null);
            // The checkbox state comes from the entry's flag, not from the reused view, so
            // scrolling keeps each row's selection.
            galleryViewHolder.checkBoxSelectImage.setChecked(listImageFiles.get(pos).isSelected());

            galleryViewHolder.tvImageTitle.setText(listImageFiles.get(pos).getFilepath().getName());

            if (isSingleSelectionMode) {
                galleryViewHolder.checkBoxSelectImage.setVisibility(View.INVISIBLE);
                galleryViewHolder.imgPictureView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // Only this one path goes back, under "filepath", and the activity closes
                        // at once.
                        intent.putExtra("filepath", (listImageFiles.get(pos)).getFilepath().getAbsolutePath());
                        ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
                        ((Activity) mContext).finish();
                    }
                });
            } else {
                galleryViewHolder.checkBoxSelectImage.setVisibility(View.VISIBLE);
                galleryViewHolder.imgPictureView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggling the checkbox fires its change listener, so tapping the image
                        // and tapping the checkbox follow the same path.
                        if (!galleryViewHolder.checkBoxSelectImage.isChecked()) {
                            galleryViewHolder.checkBoxSelectImage.setChecked(true);
                        } else {
                            galleryViewHolder.checkBoxSelectImage.setChecked(false);
                        }
                    }
                });

                galleryViewHolder.checkBoxSelectImage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            // Both branches update the list, the flag and the counter together;
                            // checking two images and then unchecking the first leaves one path
                            // and shows "1 Selected".
                            checkedItems.add(listImageFiles.get(pos).getFilepath().getAbsolutePath());
                            listImageFiles.get(pos).setSelected(true);
                            ((GalleryViewActivity) mContext).updateToolbar(checkedItems.size());
                        } else {
                            // The listener fires only on an actual change, so each path is in the
                            // list at most once, and remove(Object) drops that one string.
                            checkedItems.remove(listImageFiles.get(pos).getFilepath().getAbsolutePath());
                            listImageFiles.get(pos).setSelected(false);
                            ((GalleryViewActivity) mContext).updateToolbar(checkedItems.size());
                        }

                    }
                });
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public int getItemCount() {
        return listImageFiles.size();
    }

    public List<String> getCheckedItems() {
        // Returns the live list rather than a copy, so the caller sees every later change.
        return checkedItems;
    }

    /**
     * Caches the three cell views so that binding does not repeat the lookups.
     */
    public class GalleryViewHolder extends RecyclerView.ViewHolder {
        ImageView imgPictureView;
        TextView tvImageTitle;
        CheckBox checkBoxSelectImage;

        public GalleryViewHolder(@NonNull View itemView) {
            super(itemView);
            imgPictureView = itemView.findViewById(R.id.imgPictureView);
            tvImageTitle = itemView.findViewById(R.id.tvImageTitleGalleryView);
            checkBoxSelectImage = itemView.findViewById(R.id.checkBoxSelectImage);
        }
    }
}

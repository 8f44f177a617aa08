/*
 * Binds a list of image files and folders to grid tiles and handles the three actions each tile
 * offers. Tapping opens a folder in a new MyGalleryActivity or a file in FullPictureViewActivity.
 * The share icon sends one file, or a folder's files, through a chooser using FileProvider URIs.
 * The delete icon removes the file, or a folder's files and then the folder, from disk and drops
 * its entry through removeAt; the list passed in is held and changed in place, so removals also
 * change the caller's list.
 */
package com.bravatec.modules.mygallery;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bravatec.R;
import com.bravatec.modules.main.FullPictureViewActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MyGalleryAdapter extends RecyclerView.Adapter<MyGalleryAdapter.ViewHolderWatermark> {

    private Context mContext;
    /**
     * Backing list shared with the activity that built it; removeAt edits it directly.
     */
    private List<File> listImageFiles;

    public MyGalleryAdapter(Context context, List<File> listImageFiles) {
        mContext = context;
        this.listImageFiles = listImageFiles;

    }

    @NonNull
    @Override
    public ViewHolderWatermark onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // inflate the item layout
        LayoutInflater inflator = LayoutInflater.from(mContext);
        View view = inflator.inflate(R.layout.item_generic_adapter, parent, false);
        return new ViewHolderWatermark(view);
    }

    @Override
    public void onBindViewHolder(ViewHolderWatermark holder, int position) {
        // Folders get a fixed folder icon with 10 px margins and fit-center scaling; files are
        // loaded by Glide with placeholder and error drawables.
        if (listImageFiles.get(position).isDirectory()) {
            RelativeLayout.LayoutParams mRlLayoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mRlLayoutParam.leftMargin = 10;
            mRlLayoutParam.rightMargin = 10;
            mRlLayoutParam.topMargin = 10;
            mRlLayoutParam.bottomMargin = 10;
            mRlLayoutParam.bottomMargin = 10;
            holder.imgWatermark.setLayoutParams(mRlLayoutParam);
            holder.imgWatermark.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_placeholder_folder));
            holder.imgWatermark.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            Glide.with(mContext).setDefaultRequestOptions(RequestOptions.placeholderOf(R.drawable.ic_placeholder_default).error(R.drawable.ic_placeholder_error))
                    .load(listImageFiles.get(position))
                    .thumbnail(1f)
                    .into(holder.imgWatermark);
        }
        // Each tile shows the file or folder name, centered.
        holder.tvImageTitle.setText(listImageFiles.get(position).getName());
        holder.tvImageTitle.setVisibility(View.VISIBLE);
        holder.tvImageTitle.setGravity(Gravity.CENTER);
    }

    @Override
    public int getItemCount() {
        return listImageFiles.size();
    }

    /**
     * Non-static so its click handlers can read the adapter's list and context; each handler looks
     * up the current adapter position at click time rather than a position captured at bind.
     */
    public class ViewHolderWatermark extends RecyclerView.ViewHolder {

        private ImageView imgWatermark;
        private ImageView imgShare;
        private ImageView imgDelete;
        private TextView tvImageTitle;
        private TextView tvImageSize;

        public ViewHolderWatermark(View itemView) {
            super(itemView);

            tvImageTitle = itemView.findViewById(R.id.tvImageTitle);
            imgWatermark = itemView.findViewById(R.id.imgWatermark);
            imgWatermark.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // NO_POSITION means the row is being removed or not yet laid out, so the tap
                    // is ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    if (listImageFiles.get(getAdapterPosition()).isDirectory()) {
                        // Only the folder name is passed; MyGalleryActivity resolves it under the
                        // watermark root.
                        mContext.startActivity(new Intent(mContext, MyGalleryActivity.class)
                                .putExtra("subdirname", listImageFiles.get(getAdapterPosition()).getName()));
                    } else {
                        // Opens the file full screen with sharing allowed, passing its absolute
                        // path.
                        mContext.startActivity(new Intent(mContext, FullPictureViewActivity.class)
                                .putExtra("allowsharing", true)
                                .putExtra("filepath", listImageFiles.get(getAdapterPosition()).getAbsolutePath()));
                    }
                }
            });

            imgShare = itemView.findViewById(R.id.imgShare);
            imgShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    List<File> individualFiles = new ArrayList<>();
                    if (listImageFiles.get(getAdapterPosition()).isDirectory()) {
                        // A folder is shared as all its direct entries, ordered the same reverse
                        // way as the gallery list.
                        List<File> watermarkAlbumFiles = Arrays.asList(listImageFiles.get(getAdapterPosition()).listFiles());

                        Collections.sort(watermarkAlbumFiles, Collections.reverseOrder());
                        shareWatermarkAlbum(watermarkAlbumFiles);

                    } else {
                        individualFiles.add(listImageFiles.get(getAdapterPosition()));
                        shareWatermarkAlbum(individualFiles);
                    }
                }
            });

            imgDelete = itemView.findViewById(R.id.imgDelete);
            imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row that is being removed has no position.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    if (listImageFiles.get(getAdapterPosition()).isDirectory()) {
                        File[] files = listImageFiles.get(getAdapterPosition()).listFiles();
                        if (files.length > 0) {
                            // The entries are deleted one by one first because File.delete does
                            // not remove a directory that still has entries.
                            for (int i = 0; i < files.length; i++) {
                                if (files[i].exists()) {
                                    files[i].delete();
                                }
                            }
                            listImageFiles.get(getAdapterPosition()).delete();
                        } else {
                            listImageFiles.get(getAdapterPosition()).delete();
                        }
                        // Both branches drop the entry from the list whatever the delete calls
                        // returned.
                        removeAt(getAdapterPosition());
                    } else {
                        if (listImageFiles.get(getAdapterPosition()).exists()) {
                            listImageFiles.get(getAdapterPosition()).delete();
                        }
                        removeAt(getAdapterPosition());
                    }
                }
            });
        }

    }

    private void shareWatermarkAlbum(List<File> subAlbumFiles) {
        // Builds one content URI per file from the app's FileProvider authority and sends them all
        // in a single ACTION_SEND_MULTIPLE, granting the receiver read permission.
        ArrayList<Uri> files = new ArrayList<Uri>();
        try {
            for (int i = 0; i < subAlbumFiles.size(); i++) {
                Uri uri = FileProvider.getUriForFile(mContext, mContext.getResources().getString(R.string.app_fileprovider_authority), subAlbumFiles.get(i));
                files.add(uri);
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The share text is a string resource followed directly by the package name.
            intent.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.share_watermark_message) + mContext.getApplicationContext().getPackageName());
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);


            intent.setType("image/jpg");
            mContext.startActivity(Intent.createChooser(intent, mContext.getString(R.string.share_dialog_title)));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void removeAt(int position) {
        listImageFiles.remove(position);
        notifyItemRemoved(position);
        // After a removal the later rows shift up by one, so they are rebound from this position
        // onward.
        notifyItemRangeChanged(position, listImageFiles.size());
    }

    /**
     * Ids are just positions, so they change when items are removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


}

/*
 * Binds the list of signature files to grid cells that show a Glide-loaded image and the file
 * name. The doPickSignature flag, fixed at construction, decides what a cell does. In browse mode
 * a tap opens the image in FullPictureViewActivity with sharing off, and delete removes the file
 * from disk and from the list. In pick mode delete is hidden and a tap passes the path to
 * MySignaturesActivity.sendActivityBackResult, so the context must be that activity. The list
 * passed in is held by reference, not copied, and removeAt changes it in place.
 */
package com.bravatec.modules.mysignatures;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatec.R;
import com.bravatec.modules.main.FullPictureViewActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.List;

public class MySignaturesAdapter extends RecyclerView.Adapter<MySignaturesAdapter.MySignaturesViewHolder> {

    private Context mContext;
    private List<File> listSignatureFiles;
    private boolean doPickSignature = false;

    public MySignaturesAdapter(Context mContext, List<File> listSignatureFiles, boolean doPickSignature) {
        this.mContext = mContext;
        this.listSignatureFiles = listSignatureFiles;
        this.doPickSignature = doPickSignature;
    }

    @Override
    public MySignaturesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(mContext).inflate(R.layout.item_generic_adapter, parent, false);
        return new MySignaturesViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(MySignaturesViewHolder holder, int position) {

        // A placeholder shows while the file loads, and the error drawable shows if it cannot be
        // decoded.
        Glide.with(mContext)
                .setDefaultRequestOptions(
                        RequestOptions
                                .placeholderOf(R.drawable.ic_placeholder_default)
                                .error(R.drawable.ic_placeholder_error))
                .load(listSignatureFiles.get(position))
                .thumbnail(1)
                .into(holder.imgSignature);

        holder.tvImageTitle.setText(listSignatureFiles.get(position).getName());

        // Share is hidden on every bind. This overrides the INVISIBLE set in pick mode, so the
        // share icon shows in neither mode.
        holder.imgShare.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return listSignatureFiles.size();
    }

    /**
     * The file is deleted first. Only when delete returns true does the entry leave the list and
     * the views update, which keeps the list matching the disk. A failed delete leaves the row in
     * place and shows a toast.
     */
    public void removeAt(int position) {
        if (listSignatureFiles.get(position).delete()) {
            listSignatureFiles.remove(position);
            notifyItemRemoved(position);
            // Rows from position onwards are rebound, so their cached positions match the
            // shortened list.
            notifyItemRangeChanged(position, listSignatureFiles.size());
        } else {
            Toast.makeText(mContext, R.string.msg_error_delete, Toast.LENGTH_SHORT).show();
        }
    }

    public class MySignaturesViewHolder extends RecyclerView.ViewHolder {
        private TextView tvImageTitle;
        private TextView tvImageSize;
        private ImageView imgSignature;
        private ImageView imgShare;
        private ImageView imgDelete;

        public MySignaturesViewHolder(View itemView) {
            super(itemView);

            tvImageTitle = itemView.findViewById(R.id.tvImageTitle);
            imgShare = itemView.findViewById(R.id.imgShare);

            if (doPickSignature) {
                imgShare.setVisibility(View.INVISIBLE);
            }

            imgSignature = itemView.findViewById(R.id.imgWatermark);
            imgSignature.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time, so the tapped row maps to the
                    // right file even after earlier rows were removed.
                    if (!doPickSignature)
                        mContext.startActivity(new Intent(mContext, FullPictureViewActivity.class).putExtra("allowsharing", false).putExtra("filepath", listSignatureFiles.get(getAdapterPosition()).getAbsolutePath()));
                    else
                        ((MySignaturesActivity) mContext).sendActivityBackResult(listSignatureFiles.get(getAdapterPosition()).getAbsolutePath());
                }
            });

            imgDelete = itemView.findViewById(R.id.imgDelete);

            if (!doPickSignature)
                imgDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // A position of NO_POSITION (-1) during a pending layout makes get
                            // throw. The catch swallows that, and the tap does nothing.
                            if (listSignatureFiles.get(getAdapterPosition()).exists())
                                removeAt(getAdapterPosition());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            else
                imgDelete.setVisibility(View.INVISIBLE);
        }
    }
}

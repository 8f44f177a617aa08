package com.bravatec.modules.watermarkalbum;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatec.R;
import com.bravatec.modals.TextWatermarkConfigModal;
import com.bravatec.modules.customviews.CustomImageView;
import com.bravatec.modules.stickerview.StickerImageView;
import com.bravatec.modules.stickerview.StickerTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter class of all watermark operations
 * Inflates and manages adapter row
 */
public class WatermarkAlbumAdapter extends RecyclerView.Adapter<WatermarkAlbumAdapter.WatermarkAlbumViewHolder> {

    private Context mContext;
    private Activity mActivityContext;
    private List<String> mSelectedFiles;
    private ArrayList<WatermarkAlbumAdapter.WatermarkAlbumViewHolder> mListViewHolder = new ArrayList<>();
    /**
     * Constructor
     * @param c activity context
     * @param selectedFiles paths of the images shown in the album
     */
    public WatermarkAlbumAdapter(Context c, List<String> selectedFiles) {
        super();
        mContext = c;
        // The context must be an Activity, because the watermark methods post their work through
        // runOnUiThread. Any other Context makes this cast throw ClassCastException.
        mActivityContext = (Activity) mContext;
        mSelectedFiles = selectedFiles;
    }

    @Override
    public WatermarkAlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v =
                LayoutInflater.from(mContext)
                        .inflate(R.layout.adapter_row_watermarkalbum, parent, false);
        return new WatermarkAlbumViewHolder(v);
    }

    @Override
    public void onBindViewHolder(WatermarkAlbumViewHolder holder, int position) {

        // Each row's holder loads its bitmap and is tracked on its first bind only. A holder that
        // is bound again for its own position already shows its picture and watermarks.
        if (position < mSelectedFiles.size() && !mListViewHolder.contains(holder)) {
            holder.mCustomImageView.loadBitmap(mSelectedFiles.get(position));
            // Holders are kept in first-bind order. The watermark methods and onSaveAlbum work on this
            // list, not on adapter positions.
            mListViewHolder.add(holder);
        }
    }

    @Override
    public int getItemCount() {
        return mSelectedFiles.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so RecyclerView never hands one row's holder, with
        // its added watermark views, to a different position.
        return position;
    }

    /**
     * Adds a text watermark to every bound row
     * @param modal text watermark configuration
     */
    public void onTextWatermarkConfigReceived(final TextWatermarkConfigModal modal) {
        // The background thread only posts a Runnable back to the main thread. Every view change
        // here runs on the UI thread.
        new Thread() {
            public void run() {
                mActivityContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mListViewHolder.size() > 0) {
                            for (int i = 0; i < mListViewHolder.size(); i++) {
                                if (mListViewHolder.get(i) != null) {
                                    StickerTextView tv = new StickerTextView(mContext, modal);
                                    mListViewHolder.get(i).mFrameLayout.setTag(i);
                                    // Each call adds a new sticker, so repeated calls stack
                                    // watermarks on the same row.
                                    mListViewHolder.get(i).mFrameLayout.addView(tv);
                                }
                            }
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Adds a logo watermark to every bound row
     * @param filepath path of the logo image, or null to use the resource id
     * @param id drawable resource used when no file path is given
     */
    public void onLogoWatermarkConfigReceived(final String filepath, final int id) {
        new Thread() {
            public void run() {
                mActivityContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mListViewHolder.size() > 0) {
                            for (int i = 0; i < mListViewHolder.size(); i++) {
                                if (mListViewHolder.get(i) != null) {
                                    StickerImageView iv = new StickerImageView(mContext);
                                    // A null path falls back to the drawable resource id.
                                    if (filepath != null) {
                                        iv.setImageBitmap(BitmapFactory.decodeFile(filepath));
                                    } else {
                                        iv.setImageResource(id);
                                    }
                                    mListViewHolder.get(i).mFrameLayout.setTag(i);
                                    mListViewHolder.get(i).mFrameLayout.addView(iv);
                                }
                            }
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Adds a signature watermark to every bound row
     * @param filepath path of the signature image
     */
    public void onSignatureWatermarkConfigReceived(final String filepath) {
        new Thread() {
            public void run() {
                mActivityContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mListViewHolder.size() > 0) {
                            for (int i = 0; i < mListViewHolder.size(); i++) {
                                if (mListViewHolder.get(i) != null) {
                                    StickerImageView iv = new StickerImageView(mContext);
                                    iv.setImageBitmap(BitmapFactory.decodeFile(filepath));
                                    mListViewHolder.get(i).mFrameLayout.setTag(i);
                                    mListViewHolder.get(i).mFrameLayout.addView(iv);
                                }
                            }
                        }
                    }
                });
            }
        }.start();
    }

    public void onImageScale(final int imagePos, final ImageView.ScaleType scaleType) {
        new Thread() {
            public void run() {
                mActivityContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // imagePos is 1-based: imagePos 1 targets the first tracked holder. A
                        // value of 0, or one past the tracked count, throws
                        // IndexOutOfBoundsException.
                        mListViewHolder.get(imagePos - 1).mCustomImageView.setScaleType(scaleType);
                    }
                });
            }
        }.start();
    }

    /**
     * Removes every tagged child view from each tracked row, on the UI thread.
     */
    public void removeAllWatermarks() {
        // Run straight away when called on the UI thread, so a watermark added right after is not
        // removed with the old ones.
        mActivityContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mListViewHolder.size() > 0) {
                    for (int i = 0; i < mListViewHolder.size(); i++) {
                        if (mListViewHolder.get(i) != null) {
                            clearAllViews(mListViewHolder.get(i).mFrameLayout);
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns the live holder list, not a copy, so the caller sees later binds and edits.
     */
    public ArrayList<WatermarkAlbumViewHolder> onSaveAlbum() {
        return mListViewHolder;
    }

    /**
     * View Holder class for all watermark dropping actions
     */
    public class WatermarkAlbumViewHolder extends RecyclerView.ViewHolder {
        public CustomImageView mCustomImageView;
        public FrameLayout mFrameLayout;

        public WatermarkAlbumViewHolder(View itemView) {
            super(itemView);
            mFrameLayout = itemView.findViewById(R.id.frameLayoutWatermarkAlbum);
            mCustomImageView = itemView.findViewById(R.id.imgBgLayoutDragDrop);
        }
    }
    /**
     * Exceptions are caught and logged per layout, so a failure in one row does not stop
     * removeAllWatermarks from clearing the rows after it.
     */
    private void clearAllViews(FrameLayout fl) {
        try{
            if(fl.getChildCount() > 0) {
                // iterate backwards so removing a child does not skip the next one
                for (int i = fl.getChildCount() - 1; i >= 0; i--) {
                    View v = fl.getChildAt(i);
                    // Children without a tag are kept. Only tagged children count as removable
                    // here.
                    if (v.getTag() != null)
                        fl.removeView(v);
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

package com.bravatec.modules.stickerview;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image overlay (logo, sticker or signature) that a finger drags over the picture.
 */
public class StickerImageView extends AppCompatImageView {

    public StickerImageView(Context context) {
        super(context);
        StickerDragListener.attach(this, "image");
    }
}

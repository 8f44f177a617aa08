/*
 * Builds a draggable text overlay tagged "text" from a style modal, applying its text, size in sp,
 * colour, asset font and opacity.
 */
package com.bravatec.modules.stickerview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.bravatec.modals.TextWatermarkConfigModal;

/**
 * A text overlay in a saved watermark style, which a finger drags over the picture.
 */
public class StickerTextView extends AppCompatTextView {

    public StickerTextView(Context context, TextWatermarkConfigModal modal) {
        super(context);
        StickerDragListener.attach(this, "text");
        setText(modal.getText());
        setTextSize(TypedValue.COMPLEX_UNIT_SP, modal.getTextSize());
        setTextColor(modal.getTextColor());
        setTypeface(Typeface.createFromAsset(context.getAssets(), modal.getTypeFace()));
        // Maps the 0–255 alpha onto View's 0–1 range; for example, 128 gives about 0.5.
        setAlpha(modal.getAlpha() / 255f);
    }
}

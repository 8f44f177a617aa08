/*
 * Lays the sticker drawables out in a code-built LinearLayout, one ImageView each. A tap finishes
 * with RESULT_OK and that sticker's resource id; leaving without a tap returns RESULT_CANCELED
 * with no data.
 */
package com.bravatec.modules.stickerview;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.bravatec.R;

/**
 * Shows the stickers; a tap returns the chosen one's drawable id as "stickerid".
 */
public class StickerViewActivity extends AppCompatActivity {

    private static final int[] STICKERS = {R.drawable.sticker_circle, R.drawable.sticker_square, R.drawable.sticker_triangle};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        // Each listener captures its own iteration's id, so a tap returns exactly the sticker that
        // was tapped.
        for (final int stickerId : STICKERS) {
            ImageView sticker = new ImageView(this);
            sticker.setImageResource(stickerId);
            sticker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_OK, new Intent().putExtra("stickerid", stickerId));
                    finish();
                }
            });
            layout.addView(sticker);
        }
        setContentView(layout);
    }
}

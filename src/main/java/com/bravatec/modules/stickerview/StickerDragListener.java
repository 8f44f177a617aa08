package com.bravatec.modules.stickerview;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * What the overlay views share: a finger moves the view it touches. Positions follow the raw
 * screen coordinates, so the view's own movement does not feed back into the drag.
 */
class StickerDragListener implements View.OnTouchListener {

    private float mOffsetX;
    private float mOffsetY;

    /**
     * Tags the overlay, which marks it as removable, keeps it at its own size in the frame it is
     * added to, and lets a finger drag it.
     */
    static void attach(View sticker, String tag) {
        sticker.setTag(tag);
        sticker.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        sticker.setOnTouchListener(new StickerDragListener());
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mOffsetX = view.getX() - event.getRawX();
                mOffsetY = view.getY() - event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                view.setX(event.getRawX() + mOffsetX);
                view.setY(event.getRawY() + mOffsetY);
                return true;
            default:
                return false;
        }
    }
}
